/*
 * Signs the user in through Facebook or Twitter, picked by the "type" intent extra, and finishes
 * at once for any other value. The Facebook path clears any old session, authenticates, takes the
 * authorize result in onActivityResult and continues through facebookHelper, which has this
 * activity as its callback for onSuccess and onFailure. The Twitter path shows a login dialog and
 * gets onAuthorized or onAuthFailed. Both successful paths enqueue a register request whose result
 * goes to registerCallback. On success, registerCallback notifies other screens, tracks loginType
 * and finishes; on error, it clears the Facebook session and finishes.
 */
package com.renvavan.ubox.activity.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.actionbarsherlock.view.MenuItem;
import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.WelcomeActivity;
import com.renvavan.ubox.view.widgets.TwitterOAuthView;
import com.facebook.Session;

import twitter4j.auth.AccessToken;

import unnamed.AuthCallback;
import unnamed.BaseActivity;
import unnamed.DialogHelper;
import unnamed.EventListener;
import unnamed.FacebookSessionHelper;
import unnamed.LoginTracker;
import unnamed.OAuthListener;
import unnamed.OAuthResult;
import unnamed.SettingsStore;
import unnamed.StartLoginRegisterActivity;
import unnamed.TwitterLoginTask2;
import unnamed.UboxLog;

public class StartConnectOpenidActivity extends BaseActivity implements AuthCallback, OAuthListener {
    static final String TAG = StartConnectOpenidActivity.class.getSimpleName();

    private DialogHelper twitterHelper;
    private FacebookSessionHelper facebookHelper;

    /**
     * Holds "type_facebook" or "type_twitter". onCreate sets it before any login starts, and
     * onLoginSuccess passes it to LoginTracker.
     */
    private String loginType;

    /**
     * Shared by both register requests. A 401 shows the login-failed message and any other code
     * shows the connecting error. Both error cases end in cancelLogin.
     */
    private EventListener registerCallback = new EventListener() {
        @Override
        public void onStatusChanged(String key, int requestCode, String err) {
            UboxLog.debug(TAG, "onError");
            if (requestCode == 401) {
                showCenterToast(getResources().getString(R.string.msg_err_login_failed));
            } else {
                showCenterToast(getResources().getString(R.string.msg_err_connecting_error));
            }
            cancelLogin();
        }

        @Override
        public void onValueChanged(String key, Object resultData) {
            UboxLog.debug(TAG, "onSuccess");
            onLoginSuccess();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        actionBarEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_connect_openid);

        twitterHelper = new DialogHelper(this);
        facebookHelper = new FacebookSessionHelper(this, this);

        // Runs before either path starts, so a Facebook session or token left from an earlier
        // login is not reused.
        clearFacebookSession();

        Intent openIntent = getIntent();
        // Only the exact values "Facebook" and "Twitter" start a login. Null or any other value
        // finishes the screen.
        String stringExtra = openIntent.getStringExtra("type");
        if ("Facebook".equals(stringExtra)) {
            loginType = "type_facebook";
            startFacebookLogin();
        } else if ("Twitter".equals(stringExtra)) {
            loginType = "type_twitter";
            twitterHelper.showTwitterLogin(this);
        } else {
            finish();
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Session currentSession;
        // RESULT_OK for the Facebook authorize request is fed to the active session. An opened
        // session then goes on to the publish-permission step; a missing or unopened session
        // cancels the login.
        if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE && resultCode == Activity.RESULT_OK) {
            currentSession = Session.getActiveSession();
            if (currentSession != null) {
                currentSession.onActivityResult(this, requestCode, resultCode, data);
                if (!currentSession.isOpened()) {
                    showToastRes(R.string.msg_err_not_connect_facebook);
                    cancelLogin();
                } else {
                    facebookHelper.ensurePublishPermissions(currentSession, this);
                }
            } else {
                showToastRes(R.string.msg_err_not_connect_facebook);
                cancelLogin();
            }
        } else if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
            // not permit
            cancelLogin();
        }
    }

    /**
     * Sends message 0 to each of the two static handlers that is currently set, so screens not
     * created are skipped. It then records the login type and closes this screen.
     */
    final void onLoginSuccess() {
        if (WelcomeActivity.handler != null) {
            WelcomeActivity.handler.sendEmptyMessage(0);
        }
        if (StartLoginRegisterActivity.handler4 != null) {
            StartLoginRegisterActivity.handler4.sendEmptyMessage(0);
        }
        new LoginTracker(this).track(loginType);

        finish();
    }

    private void startFacebookLogin() {
        facebookHelper.authenticate();
    }

    /** Clear previous Facebook session (if has) and other information about it */
    private void clearFacebookSession() {
        try {
            // Blanks MyFacebookToken, the key onSuccess later reads as the token to register.
            SettingsStore.getInstance().saveString("MyFacebookToken", "");
            Session session = Session.getActiveSession();
            if (session != null) {
                if (!session.isClosed()) {
                    session.closeAndClearTokenInformation();
                }
            } else {
                // With no active session, a fresh one is made active and then cleared. This leaves
                // a closed active session rather than none.
                Session session2 = new Session(this);
                Session.setActiveSession(session2);
                session2.closeAndClearTokenInformation();
            }
        } catch (Exception e) {
            e.printStackTrace();
            UboxLog.error(TAG, e.getMessage());
        }
    }

    /**
     * Used by registerCallback errors and by failed Facebook results. It clears the Facebook
     * session even when the Twitter path was taken.
     */
    final void cancelLogin() {
        clearFacebookSession();
        finish();
    }

    @Override
    public void onAuthorized(TwitterOAuthView oAuthView, AccessToken twitterToken) {
        twitterHelper.dismissLoginDialog();

        // This task is started with the token and not awaited. The register request below is sent
        // regardless of its outcome.
        TwitterLoginTask2 millionLoginTask = new TwitterLoginTask2(twitterToken, "type_use_at_start");
        millionLoginTask.execute();

        String token = twitterToken.getToken();
        String tokenSecret = twitterToken.getTokenSecret();
        // The register request is sent only when the token is non-empty. The secret is passed
        // without a check, and the result arrives in registerCallback.
        if (!TextUtils.isEmpty(token)) {
            Bundle params = new Bundle();
            params.putString("access_token", token);
            params.putString("token_secret", tokenSecret);

            session.enqueue("com.renvavan.ubox.REGISTER_WITH_TWITTER", params, registerCallback);
        } else {
            showToastRes(R.string.msg_err_login_failed);
            finish();
        }
    }

    @Override
    public void onAuthFailed(TwitterOAuthView oAuthView, OAuthResult oAuthResult) {
        twitterHelper.dismissLoginDialog();

        showToastRes(R.string.msg_err_login_failed);
        finish();
    }

    @Override
    public void onSuccess() {
        // Marks the login as Facebook and registers with the stored token. If no token was saved,
        // it sends an empty string.
        prefs.saveBoolean("LoginbyFacebook", true);
        Bundle params = new Bundle();
        params.putString("token", prefs.getStringOrEmpty("MyFacebookToken"));
        session.enqueue("com.renvavan.ubox.REGISTER_WITH_FACEBOOK", params, registerCallback);
    }

    @Override
    public void onFailure() {
        // Unlike cancelLogin, this shows the not-connected message before clearing the session.
        showToastRes(R.string.msg_err_not_connect_facebook);
        clearFacebookSession();
        finish();
    }
}
