/*
 * Saves a shown photo as a PNG in the public Pictures folder and asks the media scanner to index
 * it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves a shown photo into the public Pictures folder as PNG and adds it to the gallery.
 */
public class ImageSaver {

	public static void save(Context context, String url, String fileName) {
		// A synchronous load that blocks until the image is loaded. A null result makes compress
		// throw, and the catch below logs it.
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
		try {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// The mkdirs result is ignored. An existing folder simply stays as it is.
			dir.mkdirs();
			// A file with the same name is overwritten.
			File file = new File(dir, fileName);
			OutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			ImageDownloader.scanFile(context, file);
		} catch (Exception e) {
			UboxLog.errorWithException("ImageSaver", "photo not saved", e);
		}
	}
}
