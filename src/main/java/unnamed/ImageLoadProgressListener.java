/*
 * Image-loading listener that hides a loading spinner when an image finishes, whether it loaded or
 * failed. The spinner is looked up by id under the image view's parent, and nothing happens when
 * the view, its parent or the spinner is missing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renvavan.ubox.R;

/**
 * Hides the cell's loading spinner (R.id.content_loading, a sibling of the image) once the image
 * has loaded or failed.
 */
public class ImageLoadProgressListener extends SimpleImageLoadingListener {

	public ImageLoadProgressListener(Context context) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		hideSpinner(view);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		hideSpinner(view);
	}

	private void hideSpinner(View view) {
		// Searches only the direct parent's subtree, so the spinner must sit inside the same
		// container as the image.
		View spinner = view == null || view.getParent() == null ? null
				: ((View) view.getParent()).findViewById(R.id.content_loading);
		if (spinner != null) {
			spinner.setVisibility(View.GONE);
		}
	}
}
