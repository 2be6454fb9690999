/* Stand-in for GPUImage for Android's GPUImage3x3ConvolutionFilter (jp.co.cyberagent.android.gpuimage.filter;
 * OpenGL ES is not available here): keeps its parameters and renders nothing (see GPUImage). */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImage3x3ConvolutionFilter extends GPUImage3x3TextureSamplingFilter {
    private final float[] convolutionKernel;

    public GPUImage3x3ConvolutionFilter(float[] convolutionKernel) {
        this.convolutionKernel = convolutionKernel;
    }
}
