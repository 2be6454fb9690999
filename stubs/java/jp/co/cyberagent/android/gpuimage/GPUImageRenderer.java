/* Stand-in for GPUImage for Android (jp.co.cyberagent.android.gpuimage), which renders through OpenGL ES, which
 * the host here lacks: a plain stand-in where the view shows its bitmap, filters keep their parameters and
 * rendering hands the bitmap back unchanged. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageRenderer {
    private Bitmap bitmap;

    public GPUImageRenderer(GPUImageFilter filter) {
    }

    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
        this.bitmap = bitmap;
    }

    public void deleteImage() {
        bitmap = null;
    }

    Bitmap render() {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
