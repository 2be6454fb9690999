/*
 * Fetches a site's favicon on a background thread and shows it in the activity's icon view.
 * doInBackground builds the service address from the domain, decodes the downloaded image and
 * hands it over through the activity's pending bitmap. onPostExecute then reads that bitmap on the
 * UI thread and sets it on the icon view.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import cnc.image.editor.AddCaptionActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class FavIconTask extends AsyncTask<Void, Void, Void> {
    final AddCaptionActivity activity;
    String url;

    public FavIconTask(AddCaptionActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The domain is appended as given, with no encoding; url "example.com" ends the address
        // with "domain=example.com".
        String iconUrl = "http://www.google.com/s2/favicons?domain=".concat(url);

        DebugLog.log("GetThumbnailURLTask", "url=" + iconUrl);

        try {
            URL mUrl = new URL(iconUrl);
            InputStream in = mUrl.openStream();
            // If the URL is malformed or the read fails, the pending bitmap is left unchanged.
            AddCaptionActivity.setPendingBitmap(activity, BitmapFactory.decodeStream(in));
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The stored bitmap is displayed whether or not this run set it.
        AddCaptionActivity.getImgUrlIcon(activity).setImageBitmap(AddCaptionActivity.getPendingBitmap(activity));
    }
}
