package unnamed;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Renders a bitmap through a filter off screen, as GPUImage.getBitmapWithFilterApplied does but
 * without a Context. Focus filters are applied on the CPU.
 */
public class GpuImageProcessor {
	public static Bitmap process(Bitmap bitmap, GPUImageFilter filter) {
		if (filter instanceof FocusFilter) {
			return ((FocusFilter) filter).apply(bitmap);
		}
		GPUImageRenderer renderer = new GPUImageRenderer(filter);
		renderer.setImageBitmap(bitmap, false);
		PixelBuffer buffer = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
		buffer.setRenderer(renderer);
		Bitmap result = buffer.getBitmap();
		filter.destroy();
		renderer.deleteImage();
		buffer.destroy();
		return result;
	}
}
