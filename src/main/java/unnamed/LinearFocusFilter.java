package unnamed;

/**
 * Sharp within a band around the line A*x + B*y + C = 0, blurred beyond it. x and y are fractions
 * of width and height.
 */
public class LinearFocusFilter extends FocusFilter {
	private float[] line = { 0f, 1f, -0.5f };

	public LinearFocusFilter() {
	}

	public LinearFocusFilter(float[] lineCoefficients, float radius, float minRatio) {
		this.line = lineCoefficients;
		this.radius = radius;
		this.minRatio = minRatio;
	}

	public void setLineCoefficients(float[] lineCoefficients) {
		this.line = lineCoefficients;
	}

	@Override
	float distance(float x, float y, float width, float height) {
		float longer = Math.max(width, height);
		double norm = Math.hypot(line[0] * longer / width, line[1] * longer / height);
		return norm == 0 ? 0f : (float) (Math.abs(line[0] * x + line[1] * y + line[2]) / norm);
	}
}
