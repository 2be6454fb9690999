/* Stand-in for GPUImage for Android (jp.co.cyberagent.android.gpuimage), which renders through OpenGL ES, which
 * the host here lacks: a plain stand-in where the view shows its bitmap, filters keep their parameters and
 * rendering hands the bitmap back unchanged. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class PixelBuffer {
    private GPUImageRenderer renderer;

    public PixelBuffer(int width, int height) {
    }

    public void setRenderer(GPUImageRenderer renderer) {
        this.renderer = renderer;
    }

    public Bitmap getBitmap() {
        return renderer.render();
    }

    public void destroy() {
    }
}
