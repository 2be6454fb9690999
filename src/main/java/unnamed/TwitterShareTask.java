/*
 * Posts a tweet for a talk on a background thread and then shows a toast with the result. The
 * talk's web address is first shortened through a URL-shortening service, and any error there
 * falls back to the long address. The address then follows a formatted text containing the tag,
 * and the tag is cut when the tweet would exceed 140 characters.
 */
package unnamed;

import android.os.AsyncTask;

import com.renvavan.ubox.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterShareTask extends AsyncTask<String, Integer, Boolean> {

    @Override
    protected Boolean doInBackground(String... params) {
        return postTweet(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    private Twitter twitter;
    private BaseActivity host;

    public TwitterShareTask(BaseActivity host, Twitter twitter) {
        super();
        this.twitter = twitter;
        this.host = host;
    }

    /**
     * params[0] is the talk id and params[1] the tag. Returns false when no Twitter client is set
     * or the status update fails.
     */
    protected Boolean postTweet(String... params) {
        String talkId = params[0];
        String talkUrl = "http://www.talkapp.example/c/{id}".replace("{id}", talkId);
        try {

            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(
                    "http://tinyurl.com/api-create.php?url=" + talkUrl);
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // The response body replaces the long address; without a body the long one is
                // kept.
                talkUrl = EntityUtils.toString(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UboxLog.error(SocialSharer.TAG, e.getMessage());
        }
        String tag = params[1];
        String contentFormat = this.host.getResources().getString(
                R.string.create_talk_auto_share_twitter_content);
        String content = String.format(contentFormat, tag) + " " + talkUrl;
        // For example, a 150-character tweet with a 20-character tag gives offset 13, so the tag
        // keeps 7 characters plus "..." and the tweet becomes 140, if the format inserts the tag
        // once. A tag shorter than offset becomes just "...".
        if (content.length() > 140) { // Tweets' max length
            int offset = content.length() - 140;
            offset += 3; // for "..."
            tag = tag.substring(0, Math.max(0, tag.length() - offset));
            tag += "...";
        }
        content = String.format(contentFormat, tag) + " " + talkUrl;
        Boolean successful = false;
        try {
            if (twitter == null) {
                successful = false;
            } else {
                twitter.updateStatus(content);
                UboxLog.debug(SocialSharer.TAG, "Shared to twitter");
                successful = true;
            }
        } catch (TwitterException e) {
            UboxLog.error(SocialSharer.TAG, e.getErrorMessage());
            e.printStackTrace();
            successful = false;
        }

        return successful;
    }

    /**
     * Runs on the UI thread through onPostExecute and shows a success or an error toast.
     */
    protected void showResult(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            host.showCenterToast(host.getResources().getString(
                    R.string.common_share_twitter_successful));
        } else {
            host.showCenterToast(host.getResources().getString(
                    R.string.talk_room_msg_share_twitter_error));
        }

    }

}
