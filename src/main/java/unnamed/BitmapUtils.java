/*
 * Decodes images for display and saves them back to storage. A content URI is first resolved to a
 * file path, then read once for its bounds only, and finally decoded with a power-of-two sample
 * size chosen against the screen size. Drawable resources get a similar two-pass decode that uses
 * a rounded ratio instead. saveBitmap writes a bitmap out as JPEG.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore.Images.ImageColumns;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {
	public static int maxSize = 512;

	/**
	 * Returns null if resolving, measuring or decoding throws, since the catch only prints the
	 * stack trace.
	 */
	public static Bitmap decodeBitmapFromUri(Activity activity, Uri imageUri) {
		Bitmap resultBitmap = null;
		try {
			int targetWidth = activity.getResources().getDisplayMetrics().widthPixels;
			int targetHeight = activity.getResources().getDisplayMetrics().heightPixels;

			String imagePath = getFilePathFromUri(activity, imageUri);
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// The first pass fills only outWidth and outHeight, so no pixel memory is allocated
			// before the sample size is known.
			bitmapOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, bitmapOptions);

			int x = bitmapOptions.outWidth;
			int y = bitmapOptions.outHeight;
			int sampleSize = 1;
			// Halves until one more halving would bring either side down to the screen size or
			// below. For example, 4000x3000 against 720x1280 stops at sample 2, because 1000x750
			// fails the height test.
			while (x / 2 > targetWidth && y / 2 > targetHeight) {
				x /= 2;
				y /= 2;
				sampleSize *= 2;
			}

			bitmapOptions.inSampleSize = sampleSize;
			bitmapOptions.inJustDecodeBounds = false;
			resultBitmap = BitmapFactory.decodeFile(imagePath, bitmapOptions);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return resultBitmap;
	}

	public static String getFilePathFromUri(Activity activity, Uri imageUri) {
		Cursor cursor = activity.getContentResolver().query(imageUri, null, null, null, null);
		String result;
		// When the resolver returns no cursor, the URI's own path is used.
		if (cursor == null) {
			result = imageUri.getPath();
		} else {
			try {
				// Reads the DATA column of the first row only, and the cursor is closed even if
				// reading throws.
				cursor.moveToFirst();
				int idx = cursor.getColumnIndex(ImageColumns.DATA);
				result = cursor.getString(idx);
			} finally {
				cursor.close();
			}
		}
		return result;
	}

	public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Both ratios are rounded and the smaller one is taken, so the result need not be a power
		// of two. For example, 2000x1500 against 500x500 gives min(3, 4) = 3. If only one side
		// exceeds its target, the other side's ratio can round to 0, as 100 against 500 does.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = Math.round((float) height / (float) reqHeight);
			final int halfWidth = Math.round((float) width / (float) reqWidth);

			inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
		}
		return inSampleSize;
	}

	/**
	 * Writes bitmap to file as JPEG; false when the file cannot be written.
	 */
	public static boolean saveBitmap(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The return value of compress is passed on, so false can come from the encoder as
			// well as from the catch; the JPEG quality is 90.
			boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return saved;
		} catch (Exception e) {
			UboxLog.errorWithException("BitmapUtils", "bitmap not saved", e);
			return false;
		}
	}
}
