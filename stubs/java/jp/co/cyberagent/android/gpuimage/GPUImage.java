/* Stand-in for GPUImage for Android (jp.co.cyberagent.android.gpuimage), which renders through OpenGL ES, which
 * the host here lacks: a plain stand-in where the view shows its bitmap, filters keep their parameters and
 * rendering hands the bitmap back unchanged. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class GPUImage {
    public enum ScaleType { CENTER_INSIDE }

    private final ImageView view;

    GPUImage(ImageView view) {
        this.view = view;
    }

    public void setScaleType(ScaleType scaleType) {
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    void setImage(Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }

    public void deleteImage() {
        view.setImageDrawable(null);
    }
}
