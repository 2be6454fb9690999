/* Stand-in for GPUImage for Android's GPUImageSharpenFilter (jp.co.cyberagent.android.gpuimage.filter; OpenGL ES
 * is not available here): keeps its parameters and renders nothing (see GPUImage). */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private final float sharpness;

    public GPUImageSharpenFilter() {
        this(0f);
    }

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }
}
