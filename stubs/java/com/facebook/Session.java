/* Stand-in for the Facebook Android SDK 3.x (com.facebook, not served here). Facebook sign-in is an outside
 * service this build cannot reach: a plain stand-in that lets the code run. Opening a session for sign-in fails
 * (CLOSED_LOGIN_FAILED), a session restored from a saved token is opened with it, and every Graph request
 * completes on the main thread with an error Response. */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {
    public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 64206;

    private static Session activeSession;

    private SessionState state = SessionState.CREATED;
    private AccessToken token;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /**
     * All three setters discard their values, unlike the SDK's OpenRequest, which carries them
     * into the login.
     */
    public static class OpenRequest {
        public OpenRequest(Activity activity) {
        }

        public OpenRequest setDefaultAudience(SessionDefaultAudience audience) {
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }

        public OpenRequest setRequestCode(int requestCode) {
            return this;
        }
    }

    public static class NewPermissionsRequest {
        public NewPermissionsRequest(Activity activity, List<String> permissions) {
        }
    }

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public static Session openActiveSessionWithAccessToken(Context context, AccessToken accessToken,
            StatusCallback callback) {
        Session session = new Session(context);
        session.token = accessToken;
        if (callback != null) {
            session.callbacks.add(callback);
        }
        setActiveSession(session);
        session.setState(SessionState.OPENED, null);
        return session;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public SessionState getState() {
        return state;
    }

    public List<String> getPermissions() {
        return token == null ? new ArrayList<String>() : token.getPermissions();
    }

    public String getAccessToken() {
        return token == null ? null : token.getToken();
    }

    public void openForRead(OpenRequest request) {
        setState(SessionState.CLOSED_LOGIN_FAILED, new UnsupportedOperationException("Facebook is not reachable"));
    }

    /**
     * Does nothing and fires no callback, where the SDK asks the user to grant the extra
     * permissions.
     */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
    }

    /**
     * Always returns false; the SDK's session handles the result of its own authorization request
     * and returns true for it.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void close() {
        if (!state.isClosed()) {
            setState(SessionState.CLOSED, null);
        }
    }

    public void closeAndClearTokenInformation() {
        token = null;
        close();
    }

    private void setState(SessionState newState, Exception exception) {
        state = newState;
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, newState, exception);
        }
    }
}
