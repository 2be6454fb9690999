package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

	/**
	 * Returns a copy turned clockwise by the given degrees.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Returns a blurred copy: a box blur of the given radius, run across and then down.
	 */
	public static Bitmap fastBlur(Bitmap bitmap, int radius) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] temp = new int[w * h];
		boxBlur(pixels, temp, w, h, 1, w, radius);
		boxBlur(temp, pixels, h, w, w, 1, radius);
		Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, w, 0, 0, w, h);
		return blurred;
	}

	/**
	 * Averages each pixel with its neighbours within radius along lines of length count; step
	 * moves along a line and lineStep from one line to the next. Edges repeat the edge pixel.
	 */
	private static void boxBlur(int[] in, int[] out, int count, int lines, int step, int lineStep, int radius) {
		int size = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[base + Math.max(0, Math.min(count - 1, i)) * step];
				a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
			}
			for (int i = 0; i < count; i++) {
				out[base + i * step] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | (b / size);
				int p = in[base + Math.min(count - 1, i + radius + 1) * step];
				int q = in[base + Math.max(0, i - radius) * step];
				a += (p >>> 24) - (q >>> 24);
				r += ((p >> 16) & 0xFF) - ((q >> 16) & 0xFF);
				g += ((p >> 8) & 0xFF) - ((q >> 8) & 0xFF);
				b += (p & 0xFF) - (q & 0xFF);
			}
		}
	}

	/**
	 * Degrees (0, 90, 180 or 270) the image at path must turn to stand upright, from its EXIF
	 * orientation.
	 */
	public static int getImageOrientation(Context context, String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Draws caption across the bottom of the image file at uri, white with a black outline, and
	 * writes the file back as JPEG. False when the file cannot be read or written.
	 */
	public static boolean saveCaptionedImage(Context context, Uri uri, String caption) {
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath()).copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(bitmap.getWidth() / 12f);
			float x = bitmap.getWidth() / 2f, y = bitmap.getHeight() - paint.getTextSize() / 2;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(paint.getTextSize() / 8);
			paint.setColor(Color.BLACK);
			canvas.drawText(caption, x, y, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawText(caption, x, y, paint);
			OutputStream out = new FileOutputStream(uri.getPath());
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return true;
		} catch (Exception e) {
			UboxLog.errorWithException("ImageUtils", "caption not drawn", e);
			return false;
		}
	}
}
