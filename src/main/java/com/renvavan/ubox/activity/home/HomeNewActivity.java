/*
 * Hosts the home screen and joins three background flows through shared fields. For a logged-in
 * user, registerGcm, gcmReceiver and updateGcmToken keep the server's gcm_token current through
 * postProfile, and tokenCallback retries failures. A Facebook flow runs from the invite options in
 * onResume, or from onSuccess, through friendsCallback and loadNonFacebookUsers to
 * nonFacebookCallback, which opens the friend-invite dialog. A version check runs from
 * requestGooglePlayInfo to versionCallback, which may call showUpdateDialog; onConfirm then opens
 * the store page.
 */
package com.renvavan.ubox.activity.home;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.box.addfriends.BoxAddFriendActivity;
import com.renvavan.ubox.activity.box.settings.SettingsActivity;
import com.facebook.Request;
import com.facebook.Session;
import com.google.android.gcm.GCMRegistrar;

import unnamed.AccessTokenStore;
import unnamed.AuthCallback;
import unnamed.BaseActivity;
import unnamed.ConfirmListener;
import unnamed.DialogHelper;
import unnamed.EventListener;
import unnamed.FacebookInviteDialog;
import unnamed.FacebookSessionHelper;
import unnamed.GuideHomeFragment;
import com.renvavan.ubox.activity.fragment.home.HomeFragment;
import unnamed.MenuCreateTalkFragment;
import unnamed.SettingsStore;
import unnamed.UboxLog;
import unnamed.UserTable;

public class HomeNewActivity extends BaseActivity implements View.OnClickListener, ConfirmListener,
        AuthCallback {
    /**
     * Parameters for UPDATE_PROFILE, filled by updateGcmToken. Retries through postProfile resend
     * this same bundle, so they carry the values of the latest token update.
     */
    private Bundle                   requestParams = new Bundle();
    static final String              logTag        = HomeNewActivity.class.getSimpleName();

    private ImageView                settingsButton;
    public ImageView                 coverImage;
    private ImageView                addFriendButton;
    private GuideHomeFragment        guideFragment;
    private HomeFragment             contentFragment;
    private MenuCreateTalkFragment   menuFragment;
    DialogHelper                     dialogManager;

    /**
     * Holds the server-registration task while it runs; its onPostExecute clears it, and onDestroy
     * cancels it if still set.
     */
    AsyncTask<Void, Void, Void>      registerTask  = null;
    /**
     * Counts UPDATE_PROFILE failures with status 600 since the last reset; updateGcmToken and a
     * successful post set it back to 0.
     */
    int                              registerRetryCount = 0;
    private FacebookSessionHelper    shareManager;
    private Request.GraphUserListCallback  friendsCallback;

    private BroadcastReceiver gcmReceiver = new HomeNewActivity$1(this);

    private EventListener tokenCallback = new HomeNewActivity$2(this);

    private EventListener versionCallback = new HomeNewActivity$3(this);

    private EventListener nonFacebookCallback = new HomeNewActivity$4(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UboxLog.info(logTag, "IN onCreate");
        // Set before super.onCreate, so it is already true when the base class's onCreate runs.
        actionBarOverlayEnabled = true;
        super.onCreate(savedInstanceState);
        setActionBarType(0);
        setContentView(R.layout.activity_home_new);
        if (isLoggedIn()) {
            GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);
            // The receiver is registered before registerGcm, so a registration-id broadcast that
            // follows that call has a receiver; for a logged-out user neither happens.
            registerReceiver(gcmReceiver, new IntentFilter("GCM_Broadcast_Receiver"));
            registerGcm();
        }
        dialogManager = new DialogHelper(this);

        shareManager = new FacebookSessionHelper(this, this);
        friendsCallback = new HomeNewActivity$5(this);
        setupFragments();
        requestGooglePlayInfo();
    }

    /**
     * Static forwarder that lets HomeNewActivity$5 reach the private loadNonFacebookUsers.
     */
    static void access$5400(HomeNewActivity activity, String listID) {
        activity.loadNonFacebookUsers(listID);
    }

    private void loadNonFacebookUsers(String listID) {
        Bundle requestParam = new Bundle();
        requestParam.putString("ID", listID);
        // The semicolon-separated ids go under key ID; nonFacebookCallback hides the progress
        // indicator whatever the outcome.
        session.enqueue("com.renvavan.ubox.GET_LIST_NON_FACEBOOK_USERS", requestParam,
                nonFacebookCallback);
    }

    @Override
    protected void onResume() {
        UboxLog.debug(logTag, "IN onResume");
        super.onResume();
        prefs.setInt("BACK_COUNT", 0);

        // The invite options appear only when the usage count is exactly 5, not on any later
        // launch, and only for a logged-in user.
        if (prefs.getUsingAppCount() == 5 && isLoggedIn()) {
            new FacebookInviteDialog(shareManager).showInviteOptions(this, friendsCallback);
        }
        // guideFragment is created only in setupFragments, for a logged-in user with a guide count
        // of 0 or 1, so it may be null here.
        if (guideFragment != null) {
            guideFragment.updateGuide();
        }
    }

    @Override
    protected void onDestroy() {
        UboxLog.debug(logTag, "onDestroy()");
        if (registerTask != null) {
            registerTask.cancel(true);
        }
        // If the user was not logged in at onCreate, gcmReceiver was never registered.
        // unregisterReceiver then throws IllegalArgumentException and control lands in the catch,
        // so GCMRegistrar.onDestroy is not reached.
        try {
            unregisterReceiver(gcmReceiver);
            GCMRegistrar.onDestroy(getApplicationContext());
        } catch (Exception e) {
            UboxLog.error(logTag, "onDestroy(). Exception:" + e.getMessage());
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 64206 with RESULT_OK is passed to the active Facebook session, followed by
        // the publish-permission check; without an active session nothing happens.
        if (requestCode == 64206 && resultCode == RESULT_OK) {
            Session currentSession = Session.getActiveSession();
            if (currentSession != null) {
                currentSession.onActivityResult(this, requestCode, resultCode, data);
                shareManager.ensurePublishPermissions(currentSession, this);
            }
        }
        else if (requestCode == 9) {
            contentFragment.loadNearby();
        }
    }

    private void requestGooglePlayInfo() {
        session.enqueue("com.renvavan.ubox.GET_GOOGLE_PLAY_APP_INFO_ACTION", null, versionCallback);
    }

    private void setupFragments() {
        // An existing contentFragment is reused, so a later call puts the same instance back into
        // the container.
        if (contentFragment == null) {
            contentFragment = new HomeFragment();
        }
        coverImage = (ImageView) findViewById(R.id.imgCover);
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.layoutContentFragment, contentFragment);
        if (isLoggedIn()) {
            // show the guide fragment only for the first launches
            int guideCount = prefs.loadInt("guide_home_new_activity", 0);
            // loadInt defaults to 0, so a missing key counts as a first launch, and counts 0 and 1
            // show the guide. The count itself is not changed here.
            if (guideCount <= 1) {
                if (guideFragment == null) {
                    guideFragment = new GuideHomeFragment();
                }
                tx.replace(R.id.rlGuideline, guideFragment);
            }
        }
        // Both replacements are applied together by this single commit.
        tx.commit();
    }

    /**
     * Static forwarder that lets the GCM receiver reach the private updateGcmToken.
     */
    static void access$5600(HomeNewActivity activity, String registerId) {
        activity.updateGcmToken(registerId);
    }

    private void updateGcmToken(String registerId) {
        String currentToken = "";
        // Selects the user row whose _ID equals the id from prefs, compared as a quoted string.
        String query = BaseColumns._ID + "=" + "'" + prefs.getMyId() + "'";
        Cursor cursor = getContentResolver().query(UserTable.contentUri, null, query, null,
                null);
        if (cursor != null && cursor.moveToFirst()) {
            int tokenIndex = cursor.getColumnIndex("gcm_token");
            // A null cursor, no row, or no gcm_token column (index -1) leaves currentToken empty,
            // which forces a post below.
            if (tokenIndex > -1) {
                currentToken = cursor.getString(tokenIndex);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // Posts only on a change. Stored abc with new abc sends nothing, while stored abc with new
        // xyz, or no stored token at all, sends xyz.
        if (TextUtils.isEmpty(currentToken) || !currentToken.equals(registerId)) {
            requestParams.putString("token", AccessTokenStore.getInstance(this)
                    .getAccessToken());
            requestParams.putString("gcm_token", registerId);
            requestParams.putString("myId", SettingsStore.getInstance().getMyId());
            // Reset before the first attempt, so each new token gets the full three resends on
            // status 600.
            registerRetryCount = 0;
            postProfile();
        }
    }

    /**
     * Package-private so HomeNewActivity$2 can resend the request after a failure.
     */
    final void postProfile() {
        session.enqueue("com.renvavan.ubox.UPDATE_PROFILE", requestParams, tokenCallback);
    }

    private void registerGcm() {
        // NOTE: make sure to call GCMRegistrar.checkDevice(this);
        // and GCMRegistrar.checkManifest(this) in your app
        // before registering for GCM

        String registrationId = GCMRegistrar.getRegistrationId(getApplicationContext());
        UboxLog.debug(logTag, "GCM REGISTER ID:" + registrationId);
        // This branch posts no token; updateGcmToken is reached only through gcmReceiver or the
        // server-registered branch below.
        if (registrationId.equals("")) {
            // App is not currently registered to GCM
            GCMRegistrar.register(getApplicationContext(), "YOUR_GCM_SENDER_ID");
        }
        else {
            // Already Registered on GCM
            // We need to check if the app is registered on the server
            if (GCMRegistrar.isRegisteredOnServer(getApplicationContext())) {
                UboxLog.debug(logTag, "Device is already registered on server");
                // Even when the device is registered on the server, the id is compared with the
                // stored gcm_token and posted only if it differs.
                updateGcmToken(registrationId);
            }
            else {
                UboxLog.debug(logTag, "Chua dang ky voi server");
                // Kept in registerTask so onDestroy can cancel it.
                registerTask = new HomeNewActivity$6(this);
                registerTask.execute();
            }
        }
    }

    @Override
    public void exitToHome() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The clicked view is compared with equals against addFriendButton and settingsButton; any
        // other view does nothing.
        if (v.equals(this.addFriendButton)) {
            startActivity(new Intent(this, BoxAddFriendActivity.class));
        }
        else if (v.equals(settingsButton)) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
    }

    public void setupActionBar() {
        // add bottom menu
        if (menuFragment == null) {
            menuFragment = new MenuCreateTalkFragment();
        }
        menuFragment.setSource("use_at_home");
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.layoutBottomMenu, menuFragment);
        tx.commit();
    }

    public void refreshContent() {
        if (contentFragment != null) {
            contentFragment.scrollToTop();
        }
    }

    @Override
    public void onSuccess() {
        // After a successful Facebook login the friend list is requested, and friendsCallback
        // continues the invite flow.
        shareManager.loadFriends(this, friendsCallback);
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onAfterRender() {
        // menuFragment is created only in setupActionBar, so onAfterRender and onBeforeRender rely
        // on that having run first.
        menuFragment.show();
    }

    @Override
    public void onBeforeRender() {
        menuFragment.hide();
    }

    final void showUpdateDialog(String message) {
        // This activity is the ConfirmListener, so accepting leads to onConfirm and declining to
        // the empty onCancel.
        dialogManager.showConfirm(null, message, this);
    }

    /**
     * Static forwarder that lets HomeNewActivity$3 show the release history through the private
     * showMessage.
     */
    static void access$7400(HomeNewActivity activity, CharSequence message) {
        activity.showMessage(message);
    }

    private void showMessage(CharSequence message) {
        dialogManager.showMessage(message, null);
    }

    @Override
    public void onConfirm() {
        final String packageName = getPackageName();
        try {
            // The market URI is tried first; if no app handles it, ActivityNotFoundException leads
            // to the web store page for the same package name.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public void onCancel() {
    }
}
