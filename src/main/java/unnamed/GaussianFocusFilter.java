package unnamed;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter;

/**
 * 3x3 Gaussian smoothing with the given sampling steps.
 */
public class GaussianFocusFilter extends GPUImage3x3ConvolutionFilter {
	public GaussianFocusFilter(float stepX, float stepY) {
		super(new float[] { 0.0625f, 0.125f, 0.0625f, 0.125f, 0.25f, 0.125f, 0.0625f, 0.125f, 0.0625f });
		setTexelWidth(stepX);
		setTexelHeight(stepY);
	}
}
