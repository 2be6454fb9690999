package unnamed;

/**
 * Sharp inside a circle, blurred outside. The centre is given as fractions of width and height.
 */
public class CircleFocusFilter extends FocusFilter {
	private float[] center = { 0.5f, 0.5f };

	public CircleFocusFilter() {
	}

	public CircleFocusFilter(float radius, float[] center, float minRatio, float unused) {
		this.radius = radius;
		this.center = center;
		this.minRatio = minRatio;
	}

	public void setCenter(float[] center) {
		this.center = center;
	}

	@Override
	float distance(float x, float y, float width, float height) {
		float longer = Math.max(width, height);
		float dx = (x - center[0]) * width / longer;
		float dy = (y - center[1]) * height / longer;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
