/*
 * Fetches one image on a background thread through the shared ImageLoader disk cache and turns it
 * into a SelectOption when it is large enough. doInBackground reuses the cached file or downloads
 * and saves it, decodes it with BitmapUtils, and appends results that pass the size check to the
 * fragment's imageItems. Every run that gets past the cancel check bumps loadedImageCount.
 * onPostExecute runs on the main thread and either shows the new option in imageAdapter or, once
 * every expected image has been counted and the adapter is still empty, passes the collected
 * imageItems to addImages.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image into the disk cache (unless it is already there) and
 * adds it to the fragment's results when it is at least 120px on each side.
 */
class AvatarLoadTask extends AsyncTask<Void, Void, SelectOption> {
    final CreateTalkFromUrlFragment fragment;
    private String friendName;
    private String imageUrl;

    public AvatarLoadTask(CreateTalkFromUrlFragment fragment, String friendName, String imageUrl) {
        this.fragment = fragment;
        this.friendName = friendName;
        this.imageUrl = imageUrl;
    }

    @Override
    protected SelectOption doInBackground(Void... params) {
        // Returning here skips the finally below, so a cancelled task is not counted in
        // loadedImageCount.
        if (fragment.cancelled) {
            return null;
        }

        SelectOption selectOption = null;
        try {
            File f = ImageLoader.getInstance().getDiskCache().get(imageUrl);
            // A missing or zero-length file counts as not cached, so the image is downloaded into
            // the cache again.
            if (f == null || f.length() <= 0) {
                URL url = null;
                HttpURLConnection connection = null;
                InputStream is = null;
                url = new URL(imageUrl);

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);

                connection.connect();

                is = connection.getInputStream();
                try {
                    ImageLoader.getInstance().getDiskCache().save(imageUrl, is, null);
                } finally {
                    IoUtils.closeSilently(is);
                }
                // The cache is read again so f points at the file just saved rather than the
                // earlier null or empty entry.
                f = ImageLoader.getInstance().getDiskCache().get(imageUrl);
            }

            Bitmap bmp = BitmapUtils.decodeBitmapFromUri(fragment.getHost(),
                    Uri.fromFile(f));

            // Images under 120 pixels on either side, e.g. 200x100, are dropped and null is
            // returned; the bitmap is recycled first because only its size was used.
            if (bmp.getWidth() < 120 || bmp.getHeight() < 120) {
                bmp.recycle();
                return selectOption;
            }
            selectOption = new SelectOption();
            selectOption.setSubtitle(imageUrl);
            selectOption.setTitle(friendName);
            // The option carries the image width in its count field and the height in its position
            // field.
            selectOption.setCount(bmp.getWidth());
            selectOption.setPosition(bmp.getHeight());
            fragment.imageItems.add(selectOption);

            bmp.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            UboxLog.error(CreateTalkFromUrlFragment.TAG,
                    "ERROR when create input stream: " + e.getMessage());
        } finally {
            // This runs whether the image was kept, rejected or failed, so onPostExecute can tell
            // when every task has finished.
            fragment.loadedImageCount++;
        }
        return selectOption;
    }

    @Override
    protected void onPostExecute(SelectOption selectOption) {
        super.onPostExecute(selectOption);
        if (fragment.cancelled) {
            return;
        }
        if (selectOption != null) {
            fragment.imageAdapter.add(selectOption);
            fragment.imageAdapter.notifyDataSetChanged();
            fragment.setResultsVisible(true);
            return;
        }
        // Reached only for rejected or failed images. When this was the last one, e.g.
        // loadedImageCount 5 of totalImageCount 5, and nothing has reached the adapter, the
        // collected imageItems go to addImages.
        if (fragment.loadedImageCount >= fragment.totalImageCount
                && fragment.imageAdapter.getCount() <= 0) {
            fragment.addImages(fragment.imageItems);
        }
    }
}
