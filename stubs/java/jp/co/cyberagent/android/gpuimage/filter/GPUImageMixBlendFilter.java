/* Stand-in for GPUImage for Android's GPUImageMixBlendFilter (jp.co.cyberagent.android.gpuimage.filter; OpenGL ES
 * is not available here): keeps its parameters and renders nothing (see GPUImage). */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageMixBlendFilter extends GPUImageTwoInputFilter {
    private float mix;

    public GPUImageMixBlendFilter(float mix) {
        this.mix = mix;
    }

    public void setMix(float mix) {
        this.mix = mix;
    }
}
