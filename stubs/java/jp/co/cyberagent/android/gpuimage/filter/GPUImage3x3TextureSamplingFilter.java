/* Stand-in for GPUImage for Android's GPUImage3x3TextureSamplingFilter (jp.co.cyberagent.android.gpuimage.filter;
 * OpenGL ES is not available here): keeps its parameters and renders nothing (see GPUImage). */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImage3x3TextureSamplingFilter extends GPUImageFilter {
    private float texelWidth, texelHeight;

    public void setTexelWidth(float texelWidth) {
        this.texelWidth = texelWidth;
    }

    public void setTexelHeight(float texelHeight) {
        this.texelHeight = texelHeight;
    }
}
