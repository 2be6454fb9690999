/*
 * Posts Open Graph actions to Facebook and shares talks to Twitter. A Facebook post goes ahead
 * only when a token is stored and the per-action setting allows it. It then reopens the session,
 * builds the target's web address from the target type and posts it asynchronously, leaving the
 * result to PostCallback. Twitter sharing is handed to TwitterShareTask.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;

import twitter4j.Twitter;

public class SocialSharer {

    /**
     * Log tag shared with PostCallback and TwitterShareTask.
     */
    static final String TAG = SocialSharer.class.getSimpleName();

    public static final String[] PERMISSIONS = {"email", "user_about_me",
            "publish_actions", "publish_stream", "manage_pages"};

    /**
     * Each setting is read with default 1, so an unset setting leaves the action enabled and only
     * a stored 0 disables it. The followed action is checked against two settings and is refused
     * if either is 0. Actions not listed are always enabled.
     */
    private static boolean isActivityEnabled(final String action) {
        if ("me/YOUR_APP_NAMESPACE:vote".equals(action)
                && SettingsStore.getInstance().readInt(
                "settings_facebook_activity_vote",
                1) == 0) {
            return false;
        }

        if ("me/YOUR_APP_NAMESPACE:retag".equals(action)
                && SettingsStore.getInstance().readInt(
                "settings_facebook_activity_retag",
                1) == 0) {
            return false;
        }

        if ("me/YOUR_APP_NAMESPACE:followed".equals(action)
                && SettingsStore
                .getInstance()
                .readInt(
                        "settings_facebook_activity_follow_chat",
                        1) == 0) {
            return false;
        }

        if ("{id}/og.follows".equals(action)
                && SettingsStore
                .getInstance()
                .readInt(
                        "settings_facebook_activity_follow_user",
                        1) == 0) {
            return false;
        }

        if ("me/YOUR_APP_NAMESPACE:followed".equals(action)
                && SettingsStore
                .getInstance()
                .readInt(
                        "settings_facebook_activity_follow_tag",
                        1) == 0) {
            return false;
        }

        if ("me/YOUR_APP_NAMESPACE:reply".equals(action)
                && SettingsStore
                .getInstance()
                .readInt(
                        "settings_facebook_activity_comment",
                        1) == 0) {
            return false;
        }

        return true;
    }

    public static void postToFacebookWall(final Context context,
                                          final String targetId, final String action,
                                          final String targetType, final boolean isTag, final double lng,
                                          final double lat) {
        // Returns silently when no token is stored or this activity is turned off in settings.
        if (TextUtils.isEmpty(SettingsStore.getInstance().getStringOrEmpty(
                "MyFacebookToken"))
                || !isActivityEnabled(action)) {
            return;
        }

        FacebookSessionHelper.restoreSession(context);

        // An unrecognised targetType leaves the address empty, but the post still goes out.
        String targetUrl = "";
        final Bundle params = new Bundle();

        if ("talk".equals(targetType)) {
            targetUrl = "http://www.talkapp.example/c/{id}".replace("{id}", targetId);
        } else if ("tag".equals(targetType)) {
            String encodedTag = Uri.encode(targetId);
            if (!isTag) {
                targetUrl = "http://www.talkapp.example/tag/" + encodedTag;
            } else {
                // For a location tag the coordinates follow the encoded tag; for example, tag cafe
                // with lng 1.5 and lat 2.0 ends in location/cafe&lng=1.5&lat=2.0.
                targetUrl = "http://www.talkapp.example/location/" + encodedTag + "&lng="
                        + lng + "&lat=" + lat;
            }
        } else if ("profile".equals(targetType)) {
            targetUrl = "http://www.talkapp.example/timeline/" + targetId;
        }

        String realAction = action;
        // Fills the placeholder with the stored Facebook id, so id 123 gives 123/og.follows; other
        // actions are used as given.
        if ("{id}/og.follows".equals(action)) {
            realAction = action.replace(
                    "{id}",
                    SettingsStore.getInstance().getMyFacebookId());
        }
        // The parameter key is the target type itself; for example, talk maps to the talk page
        // address.
        params.putString(targetType, targetUrl);

        // Gets the original action, not realAction, since PostCallback compares it with the reply
        // action.
        PostCallback callback = new PostCallback(action, targetId, context);

        Request request = new Request(Session.getActiveSession(), realAction,
                params, HttpMethod.POST, callback);
        RequestAsyncTask task = new RequestAsyncTask(request);
        task.execute();
    }

    public static void shareTalkToTwitter(BaseActivity host, String talkId,
                                          String tag, Twitter twitter) {
        // talkId and tag must be passed in this order, because postTweet reads them by position.
        new TwitterShareTask(host, twitter).execute(talkId, tag);
    }

}
