/* Stand-in for GPUImage for Android's GPUImageContrastFilter (jp.co.cyberagent.android.gpuimage.filter; OpenGL ES
 * is not available here): keeps its parameters and renders nothing (see GPUImage). */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageContrastFilter extends GPUImageFilter {
    private final float contrast;

    public GPUImageContrastFilter() {
        this(1.2f);
    }

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }
}
