/*
 * Handles the result of a Facebook action post by logging failure or success. After a successful
 * reply action it also marks the talk as posted and notifies observers of the first-post URI. The
 * active session is closed afterwards in both cases.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

class PostCallback implements Request.Callback {

    private final String action;
    private final String talkId;
    private final Context context;

    PostCallback(final String action, final String talkId, final Context context) {
        this.action = action;
        this.talkId = talkId;
        this.context = context;
    }

    @Override
    public void onCompleted(final Response response) {
        if (response.getError() != null) {
            UboxLog.error(SocialSharer.TAG, "post on facebook wall failed");
        } else {
            UboxLog.debug(SocialSharer.TAG,
                    "post on facebook wall successfully");

            // Compares against the unreplaced action string that SocialSharer passes in, so only
            // reply posts update the talk row.
            if ("me/YOUR_APP_NAMESPACE:reply".equals(action)) {
                ContentValues values = new ContentValues();
                values.put("post_on_facebook_when_reply",
                        "posted");

                // Selection on the talks table's _id column, bound to talkId.
                String where = UboxUris.joinWithDot("talks",
                        "_id")
                        + "=?";

                context.getContentResolver().update(
                        TalkTable.contentUri, values, where, new String[]{talkId});
                context.getContentResolver().notifyChange(
                        TalkTable.firstPostUri, null);
            }
        }
        Session.getActiveSession().close();
    }

}
