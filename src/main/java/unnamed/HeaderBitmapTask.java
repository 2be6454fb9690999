/*
 * Rounds a header bitmap on a background thread (getRoundedBitmap with 4 as its last argument) and
 * puts the result into the fragment's cover image in onPostExecute.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Async task to process header bitmap
 */
public class HeaderBitmapTask extends AsyncTask<Bitmap, Void, Bitmap> {
	final TagTopicFragment fragment;

	public HeaderBitmapTask(TagTopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Bitmap doInBackground(Bitmap... params) {
		return processBitmap(params);
	}

	protected Bitmap processBitmap(Bitmap... params) {
		if (fragment.getHost() == null) {
			return null;
		}
		Bitmap bmp = ImageDownloader.getRoundedBitmap(fragment.getHost(), params[0], 4);
		// The input is recycled only when a different bitmap came back, because a returned input
		// is the one that gets displayed.
		if (bmp != params[0]) {
			params[0].recycle();
		}
		return bmp;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	}

	protected void showBitmap(Bitmap result) {
		if (result != null) {
			fragment.coverImage.setImageBitmap(result);
		}
	}
}
