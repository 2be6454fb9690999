package unnamed;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * Tilt-shift focus: keeps the picture sharp near a shape and mixes in the blurred copy (the second
 * input) farther away. radius is the sharp distance and minRatio the width of the band over which
 * sharp turns into blurred, both as fractions of the picture's longer side. The mix is computed
 * on the CPU by apply, which GpuImageProcessor uses for these filters.
 */
public abstract class FocusFilter extends GPUImageTwoInputFilter {
	protected float radius = 0.3f;
	protected float minRatio = 0.1f;

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setMinRatio(float minRatio) {
		this.minRatio = minRatio;
	}

	public void setBlurredBitmap(Bitmap blurredBitmap) {
		setBitmap(blurredBitmap);
	}

	/**
	 * Distance of the point (x, y), given as fractions of width and height, from the shape, as a
	 * fraction of the longer side.
	 */
	abstract float distance(float x, float y, float width, float height);

	/**
	 * Returns a new bitmap: src where sharp, the blurred input where out of focus.
	 */
	public Bitmap apply(Bitmap src) {
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap blurred = Bitmap.createScaledBitmap(getBitmap(), w, h, true);
		int[] sharp = new int[w * h];
		int[] soft = new int[w * h];
		src.getPixels(sharp, 0, w, 0, 0, w, h);
		blurred.getPixels(soft, 0, w, 0, 0, w, h);
		if (blurred != getBitmap()) {
			blurred.recycle();
		}
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float t = (distance((x + 0.5f) / w, (y + 0.5f) / h, w, h) - radius) / Math.max(minRatio, 1e-6f);
				t = Math.max(0f, Math.min(1f, t));
				t = t * t * (3 - 2 * t);
				int i = y * w + x;
				int a = sharp[i];
				int b = soft[i];
				int mixed = 0;
				for (int shift = 0; shift < 32; shift += 8) {
					int ca = (a >>> shift) & 0xFF;
					int cb = (b >>> shift) & 0xFF;
					mixed |= Math.round(ca + (cb - ca) * t) << shift;
				}
				sharp[i] = mixed;
			}
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(sharp, 0, w, 0, 0, w, h);
		return result;
	}
}
