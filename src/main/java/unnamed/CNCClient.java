package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files shipped in the assets to storage.
 */
public class CNCClient {
	private static final CNCClient instance = new CNCClient();

	public static CNCClient getInstance() {
		return instance;
	}

	/**
	 * Copies the asset into destDir under its own file name and returns the copy's path, or null
	 * when the copy fails.
	 */
	public String loadFileOnAssetToStorage(Context context, String assetPath, String destDir) {
		File dest = new File(destDir, new File(assetPath).getName());
		try {
			InputStream in = context.getAssets().open(assetPath);
			OutputStream out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
			return dest.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
