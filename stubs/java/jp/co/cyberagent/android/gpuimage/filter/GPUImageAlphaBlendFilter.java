/* Stand-in for GPUImage for Android's GPUImageAlphaBlendFilter (jp.co.cyberagent.android.gpuimage.filter; OpenGL
 * ES is not available here): keeps its parameters and renders nothing (see GPUImage). */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageAlphaBlendFilter extends GPUImageMixBlendFilter {
    public GPUImageAlphaBlendFilter() {
        super(0.5f);
    }
}
