/*
 * Drives a settings menu screen in which nine tappable rows share one click handler that opens a
 * sub-screen, opens a web page or signs the user out. Sign-out shows a progress indicator. Half a
 * second later it queues a sign-out request carrying the current access token and drops the stored
 * token. It then restarts at the welcome screen in a fresh task and tears down notifications, push
 * registration, the Facebook session and every listed local table, the image caches and the
 * preferences. The clear row empties the image caches first and then follows the same sign-out
 * path.
 */
package com.renvavan.ubox.activity.box.settings;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.MenuItem;
import com.renvavan.ubox.GCMIntentService;
import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.WelcomeActivity;
import com.renvavan.ubox.activity.box.WebViewActivity;
import com.renvavan.ubox.activity.box.myprofile.MyProfileActivity;
import com.facebook.Session;
import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.AccessTokenStore;
import unnamed.BaseActivity;
import unnamed.FriendTypeMappingTable;
import unnamed.FriendshipTable;
import unnamed.HomeFeatureTable;
import unnamed.HomeTalkTable;
import unnamed.NotificationsTable;
import unnamed.PopularTable;
import unnamed.PostTable;
import unnamed.SearchTagsTable;
import unnamed.SettingsStore;
import unnamed.StickerCollectionTable;
import unnamed.StickerTable;
import unnamed.TagsBoardTable;
import unnamed.TalkTable;
import unnamed.UserTable;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setActionBarType(10);

        setContentView(R.layout.activity_settings);

        privacyLayout = (RelativeLayout) findViewById(R.id.rlSettingsPrivacy);
        notificationLayout = (RelativeLayout) findViewById(R.id.rlSettingsNotification);
        widgetLayout = (RelativeLayout) findViewById(R.id.rlSettingsWidget);
        profileLayout = (RelativeLayout) findViewById(R.id.rlSettingsProfile);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.rlSettingsAboutUs);
        blogLayout = (RelativeLayout) findViewById(R.id.rlSettingsBlog);
        helpLayout = (RelativeLayout) findViewById(R.id.rlSettingsHelp);
        signOutLayout = (RelativeLayout) findViewById(R.id.rlSettingsSignOut);
        clearLayout = (RelativeLayout) findViewById(R.id.rlSettingsClear);


        // All nine rows use this activity as their listener, so onClick tells them apart only by
        // the clicked view's id.
        privacyLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        widgetLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        blogLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        signOutLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
    }

/* action on action bar*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) button is consumed, and it closes this screen; any other item returns
        // false, which leaves the menu event to other handlers.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = false;
        }
        return result;
    }

/* Handling event*/
    @Override
    public void onClick(View view) {
        // Built before the switch and reused by the about, blog and help rows, which differ only
        // in the web_view_type extra; the other rows never start it.
        Intent intent = new Intent(this, WebViewActivity.class);

        switch (view.getId()) {
            case R.id.rlSettingsProfile:
                Intent intentProfile = new Intent(this, MyProfileActivity.class);
                startActivity(intentProfile);
                break;

            case R.id.rlSettingsNotification:
                Intent intentNotification = new Intent(this, SettingsNotificationActivity.class);
                startActivity(intentNotification);
                break;

            case R.id.rlSettingsWidget:
                Intent intentWidget = new Intent(this, SettingsWidgetActivity.class);
                startActivity(intentWidget);
                break;

            case R.id.rlSettingsPrivacy:
                Intent intentPriavcy = new Intent(this, SettingsPrivacyActivity.class);
                startActivity(intentPriavcy);
                break;

            case R.id.rlSettingsAboutUs:
                intent.putExtra("web_view_type", "about");
                startActivity(intent);
                break;

            case R.id.rlSettingsBlog:
                intent.putExtra("web_view_type", "blog");
                startActivity(intent);
                break;

            case R.id.rlSettingsHelp:
                intent.putExtra("web_view_type", "help");
                startActivity(intent);
                break;

            case R.id.rlSettingsClear:
                // Both the in-memory and the on-disk image caches are emptied before the sign-out
                // below runs.
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                // falls through to sign out
            case R.id.rlSettingsSignOut:
                signOut();
                break;
            default:
                break;
        }
    }

	private RelativeLayout privacyLayout;
    private RelativeLayout notificationLayout;
    private RelativeLayout widgetLayout;
    private RelativeLayout profileLayout;
    private RelativeLayout aboutUsLayout;
    private RelativeLayout blogLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout signOutLayout;
    private RelativeLayout clearLayout;

    /**
     * Runs in two stages: the progress indicator appears at once, and all teardown happens in the
     * delayed runnable.
     */
    private void signOut() {
        showLoginProgress();

        // The Handler is created on the main thread, where onClick runs, so the teardown also runs
        // on that thread, 500 ms after the progress indicator is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle data = new Bundle();
                // The token is read into the request before it is set to null two steps later, so
                // the queued sign-out still carries the current value.
                data.putString("token", AccessTokenStore.getInstance(SettingsActivity.this).getAccessToken());
                session.enqueue("com.renvavan.ubox.SIGN_OUT", data, null);

                AccessTokenStore.getInstance(SettingsActivity.this).setAccessToken(null);

                Intent i = new Intent(SettingsActivity.this, WelcomeActivity.class);
                i.putExtra("finish", true);
                // CLEAR_TASK combined with NEW_TASK makes the welcome screen the root of a fresh
                // task, so back cannot return to this or any earlier screen.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);

                // The remaining cleanup runs after the welcome screen has been started, and finish
                // comes last.
                clearNotificationsAndUnregister();
                closeFacebookSession();
                clearLocalData();
                finish();
            }
        }, 500);

    }

    /**
     * Passing null as the selection deletes every row of each listed content-provider table. The
     * image caches are then emptied and the stored preferences reset.
     */
    final void clearLocalData() {
        getContentResolver().delete(FriendshipTable.contentUri, null, null);
        getContentResolver().delete(FriendTypeMappingTable.contentUri, null, null);
        getContentResolver().delete(HomeFeatureTable.contentUri, null, null);
        getContentResolver().delete(NotificationsTable.contentUri, null, null);
        getContentResolver().delete(PostTable.contentUri, null, null);
        getContentResolver().delete(SearchTagsTable.searchTagsUri, null, null);
        getContentResolver().delete(TagsBoardTable.contentUri, null, null);
        getContentResolver().delete(TalkTable.contentUri, null, null);
        getContentResolver().delete(UserTable.contentUri, null, null);
        getContentResolver().delete(PopularTable.contentUri, null, null);
        getContentResolver().delete(HomeTalkTable.contentUri, null, null);
        getContentResolver().delete(StickerTable.contentUri, null, null);
        getContentResolver().delete(StickerCollectionTable.contentUri, null, null);
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        SettingsStore.getInstance().resetPreferences();
    }

    /**
     * An open active session is closed and its token information cleared, while one that is
     * already closed is left alone. With no active session, a new one is made active just so its
     * cached token information can be cleared as well.
     */
    final void closeFacebookSession() {
        Session session = Session.getActiveSession();

        if (session != null) {
            if (!session.isClosed())
                session.closeAndClearTokenInformation();
        } else {
            session = new Session(this);
            Session.setActiveSession(session);
            session.closeAndClearTokenInformation();
        }
    }

    /**
     * Cancels every notification this app has posted, then calls GCMRegistrar.unregister and
     * GCMIntentService.unregisterOnServer, both with the application context.
     */
    final void clearNotificationsAndUnregister() {
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        GCMRegistrar.unregister(getApplicationContext());
        GCMIntentService.unregisterOnServer(getApplicationContext());
    }
}
