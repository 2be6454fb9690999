/*
 * Drives Facebook login. With no stored token it opens the active session for read permissions.
 * Once the session is open it asks for publish permissions, and when all are granted it saves the
 * token and fetches the user's profile through ProfileCallback. With a stored token it only
 * reopens a session from that token. Static helpers reopen the session the same way and then ask
 * the Graph API for the friend list, either for a caller's callback or for FriendsListCallback to
 * write into the database. All paths share the active Session and the token kept in SettingsStore
 * under one key.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;

import java.util.Arrays;
import java.util.List;

import org.holoeverywhere.app.Activity;

public class FacebookSessionHelper {

    /**
     * Used as the granted permissions when restoreSession rebuilds a token; it holds every entry
     * of both lists below plus publish_checkins.
     */
    public static final String[] REQUESTED_PERMISSIONS = {"email",
            "user_about_me", "publish_checkins", "read_friendlists",
            "publish_actions", "publish_stream", "user_birthday", "user_location"};

    public static final List<String> READ_PERMISSIONS = Arrays.asList("email",
            "user_about_me", "read_friendlists", "user_birthday", "user_location");

    public static final List<String> PUBLISH_PERMISSIONS = Arrays.asList(
            "publish_actions", "publish_stream");

    /**
     * Activity passed to the open and new-permission requests; context is used only to build a new
     * Session.
     */
    private BaseActivity host;
    private Context context;

    public FacebookSessionHelper(final Context context, final BaseActivity host) {
        this.context = context;
        this.host = host;
    }

    /**
     * An empty stored token means first login, so read permissions are granted before publish
     * permissions are asked for.
     */
    public void authenticate() {
        if (TextUtils.isEmpty(SettingsStore.getInstance().getStringOrEmpty(
                "MyFacebookToken"))) { // login the first time, need to grant the read
            // permissions first.
            Session session = Session.getActiveSession();
            // A missing or closed active session is replaced by a new one, which is set as active
            // before any open attempt.
            if (session == null || session.getState().isClosed()) {
                session = new Session(context);
                Session.setActiveSession(session);
            }
            if (!session.isOpened()) {
                Session.OpenRequest openRequest = new Session.OpenRequest(host);
                if (openRequest != null) {
                    openRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
                    openRequest.setPermissions(READ_PERMISSIONS);
                    openRequest.setRequestCode(64206);
                    // The open completes asynchronously; this method does nothing more on this
                    // path.
                    session.openForRead(openRequest);
                }
            } else {
                // Already open: goes straight to the publish-permission step with no callback, so
                // no success or failure is reported to anyone.
                ensurePublishPermissions(session, null);
            }
        } else { // restore the session
            restoreSession(context);
        }
    }

    /**
     * Acts only on an open session. If every publish permission is already granted, it saves the
     * token and fetches the profile, reporting to callback. Otherwise it starts a request for
     * those permissions and returns without ever touching callback.
     */
    public void ensurePublishPermissions(Session session,
                                         final AuthCallback callback) {
        if (session.isOpened()) {
            if (session.getState().isOpened()) { // if opened, check more permissions
                // here.
                if (session.getPermissions().containsAll(PUBLISH_PERMISSIONS)) {
                    saveTokenAndFetchProfile(session, callback);
                } else {
                    session.requestNewPublishPermissions(new Session.NewPermissionsRequest(host,
                            PUBLISH_PERMISSIONS));
                }
            }
        }
    }

    /**
     * The token is stored before the profile request, so the token checks elsewhere see a
     * logged-in user even if the profile fetch later fails.
     */
    public void saveTokenAndFetchProfile(Session session,
                                         final AuthCallback callback) {
        String accessToken = session.getAccessToken();
        SettingsStore.getInstance().saveString(
                "MyFacebookToken", accessToken);

        // The me request runs asynchronously; ProfileCallback stores the id and email and then
        // signals callback.
        Request.newMeRequest(session, new ProfileCallback(this, callback))
                .executeAsync();
    }


    /**
     * Does nothing while an unclosed active session exists. Otherwise it rebuilds an access token
     * from the stored string, with REQUESTED_PERMISSIONS as its permissions and the other
     * arguments null, and opens it. SessionStatusCallback makes the result the active session once
     * it is opened.
     */
    public static void restoreSession(Context context) {
        if (Session.getActiveSession() == null
                || Session.getActiveSession().isClosed()) {
            Session.openActiveSessionWithAccessToken(context, AccessToken
                    .createFromExistingAccessToken(SettingsStore.getInstance()
                            .getStringOrEmpty(
                                    "MyFacebookToken"),
                            null, null, null, Arrays.asList(REQUESTED_PERMISSIONS)), new SessionStatusCallback());
        }
    }

    /**
     * Reopens the session if needed, then asks for the friend list, which callback receives
     * asynchronously.
     */
    public void loadFriends(final Activity activity,
                            final Request.GraphUserListCallback callback) {
        FacebookSessionHelper.restoreSession(activity);
        FacebookSessionHelper.requestMyFriends(activity, callback);
    }

    /**
     * activity must be a BaseActivity or the cast throws ClassCastException; only friend ids are
     * requested.
     */
    private static void requestMyFriends(final Activity activity,
                                         final Request.GraphUserListCallback callback) {
        ((BaseActivity) activity).showLoginProgress();

        Request request = Request.newMyFriendsRequest(Session.getActiveSession(), callback);
        Bundle params = new Bundle();
        params.putString("fields", "id");
        request.setParameters(params);
        request.executeAsync();
    }

    /**
     * Runs only when a token is stored. It requests ids and names, and leaves writing them to the
     * database and signalling handler to FriendsListCallback.
     */
    public static void syncFriendsToDatabase(final Activity activity,
                                             final Handler handler) {
        if (!TextUtils.isEmpty(SettingsStore.getInstance().getStringOrEmpty(
                "MyFacebookToken"))) {
            FacebookSessionHelper.restoreSession(activity);

            Request request = Request.newMyFriendsRequest(Session.getActiveSession(), new FriendsListCallback(handler, activity));
            Bundle params = new Bundle();
            params.putString("fields", "id,name");
            request.setParameters(params);
            request.executeAsync();
        }
    }

}
