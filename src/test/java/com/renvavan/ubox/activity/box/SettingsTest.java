/*
 * Robolectric tests that drive the box hub and settings screens by clicking views, then check the
 * launched intents, the values in SettingsStore, the content provider tables and the test server's
 * replies. Each test starts screens with start() and reads the next launched screen with
 * assertStarted(). The privacy and sign-out tests first register a fresh account, so the server
 * holds a live session for them. Notification and widget switches are checked only after a back
 * key, because the assertions expect them to be written on leaving the screen. Privacy switches
 * are expected in the store only after the screen finishes. All tests share the SettingsStore
 * singleton, so a value saved in one step is what the next started screen reads.
 */
package com.renvavan.ubox.activity.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.WelcomeActivity;
import com.renvavan.ubox.activity.box.addfriends.BoxAddFriendActivity;
import com.renvavan.ubox.activity.box.myprofile.MyProfileActivity;
import com.renvavan.ubox.activity.box.settings.SettingsActivity;
import com.renvavan.ubox.activity.box.settings.SettingsNotificationActivity;
import com.renvavan.ubox.activity.box.settings.SettingsPrivacyActivity;
import com.renvavan.ubox.activity.box.settings.SettingsWidgetActivity;
import com.renvavan.ubox.activity.start.AccountTestBase;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SettingsStore;
import unnamed.TagsBoardTable;
import unnamed.UserTable;

/** The box hub and settings: notification and widget switches, Facebook privacy, sign out. */
public class SettingsTest extends AccountTestBase {
    /**
     * Returns the process-wide SettingsStore from getInstance(), so every read and seed in these
     * tests goes through the same instance the screens under test are expected to use.
     */
    static final SettingsStore prefs() {
        return SettingsStore.getInstance();
    }

    /**
     * Sends only the key-up half of a back press, with no key-down, straight to onKeyUp. The
     * notification and widget tests rely on this alone to make the screen save its switches and
     * finish.
     */
    static void back(android.app.Activity a) {
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void boxTilesAndSettingsRowsOpenTheirScreens() throws Exception {
        // Seeds a connection count of 3 before the hub starts. The add-friend badge must then show
        // "3", while the stream badge, which has no seeded count, must stay gone.
        prefs().setHomeNotificationCount("connection_count", 3);
        BoxActivity box = start(BoxActivity.class, null);
        assertEquals(View.VISIBLE, box.findViewById(R.id.tvNotifyAddfriend).getVisibility());
        assertEquals("3", text(box, R.id.tvNotifyAddfriend));
        assertEquals(View.GONE, box.findViewById(R.id.tvNotifyStream).getVisibility());
        box.findViewById(R.id.rlBoxAddfriend).performClick();
        assertStarted(box, BoxAddFriendActivity.class);
        box.findViewById(R.id.rlBoxSetting).performClick();
        assertStarted(box, SettingsActivity.class);
        // A second SettingsActivity is started by hand, because the tile click above only records
        // the intent and Robolectric does not launch the target screen.
        SettingsActivity s = start(SettingsActivity.class, null);
        s.findViewById(R.id.rlSettingsProfile).performClick();
        assertStarted(s, MyProfileActivity.class);
        s.findViewById(R.id.rlSettingsHelp).performClick();
        // The help row must reuse the shared web view screen, passing "help" as web_view_type.
        Intent web = assertStarted(s, WebViewActivity.class);
        assertEquals("help", web.getStringExtra("web_view_type"));
    }

    @Test
    public void notificationAndWidgetSwitchesAreSavedOnLeaving() throws Exception {
        SettingsNotificationActivity n = start(SettingsNotificationActivity.class, null);
        // Sound starts selected, which matches the 1 read back for settings_sound after leaving,
        // although it is never clicked.
        assertTrue(n.findViewById(R.id.imgSettingsSoundOnOff).isSelected());
        n.findViewById(R.id.imgSettingsNotificationOnOff).performClick();
        // Vibrate is clicked twice so the two toggles cancel out: after leaving it is still 1,
        // while notifications, clicked once, become 0.
        n.findViewById(R.id.imgSettingsVibrateOnOff).performClick();
        n.findViewById(R.id.imgSettingsVibrateOnOff).performClick();
        assertEquals(1, prefs().readInt("settings_notification", 1)); // only leaving saves
        back(n);
        assertTrue(n.isFinishing());
        assertEquals(0, prefs().readInt("settings_notification", 1));
        assertEquals(1, prefs().readInt("settings_vibrate", 0));
        assertEquals(1, prefs().readInt("settings_sound", 0));
        // A freshly started notification screen must read the saved 0 back and show the switch
        // unselected.
        assertFalse(start(SettingsNotificationActivity.class, null).findViewById(R.id.imgSettingsNotificationOnOff).isSelected());

        // The widget screen follows the same save-on-leave rule: trending, clicked once, becomes
        // 0, and fresh, left alone, keeps 1.
        SettingsWidgetActivity w = start(SettingsWidgetActivity.class, null);
        w.findViewById(R.id.imgSettingsTrendingOnOff).performClick();
        back(w);
        assertEquals(0, prefs().readInt("settings_widget_trending", 1));
        assertEquals(1, prefs().readInt("settings_widget_fresh", 0));
    }

    @Test
    public void privacySwitchesAreSavedOnTheServer() throws Exception {
        // The pre-incremented counter gives each call its own address, so every registration
        // creates a new account on the shared server.
        register("priv" + (++n) + "@example.com");
        SettingsPrivacyActivity a = start(SettingsPrivacyActivity.class, null);
        // Waits until the server's settings have loaded, because the vote switch is only selected
        // once they arrive.
        waitFor(() -> a.findViewById(R.id.imgPrivacyVote).isSelected());
        a.findViewById(R.id.imgPrivacyVote).performClick();
        // The top-left button sends the switches. The test then waits for isFinishing, and only
        // after that are the stored values read.
        a.findViewById(R.id.rlLeft).performClick();
        waitFor(a::isFinishing);
        // the reply is kept as ints, which the Facebook posts read
        assertEquals(0, prefs().readInt("settings_facebook_activity_vote", 1));
        assertEquals(1, prefs().readInt("settings_facebook_activity_comment", 0));
        // Putting vote back to 1 locally, while the server still holds 0, shows that the next
        // screen takes its state from the server: the wait below expects vote unselected.
        prefs().saveInt("settings_facebook_activity_vote", 1);
        SettingsPrivacyActivity b = start(SettingsPrivacyActivity.class, null);
        waitFor(() -> !b.findViewById(R.id.imgPrivacyVote).isSelected());
        // the master switch turns every action off and hides the rows
        b.findViewById(R.id.imgPrivacyFacebookActivity).performClick();
        // Runs up to two seconds of posted or delayed main-thread work, so the rows have been
        // hidden before their visibility is checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, b.findViewById(R.id.rlPrivacyComment).getVisibility());
        b.findViewById(R.id.rlLeft).performClick();
        waitFor(b::isFinishing);
        // Comment was never clicked on its own, yet it is saved as 0, because turning the master
        // switch off turns every action off.
        assertEquals(0, prefs().readInt("settings_facebook_activity_comment", 1));
        SettingsPrivacyActivity c = start(SettingsPrivacyActivity.class, null);
        // A third screen loads the state back from the server: the rows stay hidden and the master
        // switch is unselected.
        waitFor(() -> c.findViewById(R.id.rlPrivacyVote).getVisibility() == View.GONE);
        assertFalse(c.findViewById(R.id.imgPrivacyFacebookActivity).isSelected());
    }

    @Test
    public void signOutEndsTheSessionAndClearsLocalData() throws Exception {
        register("out" + (++n) + "@example.com");
        // The token is kept so the end of the test can show that the server no longer accepts it.
        String oldToken = token();
        ContentValues board = new ContentValues();
        board.put("_id", "b1");
        board.put("tag", "sea");
        // Puts a row into the tag board table, so the loop below can prove that sign-out empties
        // that table as well as the user table.
        RuntimeEnvironment.getApplication().getContentResolver().insert(TagsBoardTable.contentUri, board);
        SettingsActivity s = start(SettingsActivity.class, null);
        s.findViewById(R.id.rlSettingsSignOut).performClick();
        // Lets 500 ms of main-thread work run, so the sign-out steps that follow the click have
        // completed before the launched screen is checked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent welcome = assertStarted(s, WelcomeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK must be set on the welcome intent, so the old task and its
        // screens are dropped rather than left on the back stack.
        assertTrue((welcome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(s.isFinishing());
        assertFalse(signedIn());
        // The stored user id must be reset to the empty string, not just left in place.
        assertEquals("", prefs().getMyId());
        // Both the user table and the tag board table must be empty, including the row inserted
        // above.
        for (android.net.Uri table : new android.net.Uri[] {UserTable.contentUri, TagsBoardTable.contentUri}) {
            Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, null, null, null);
            assertEquals(0, c.getCount());
            c.close();
        }
        // the server forgets the old token
        Bundle b = new Bundle();
        b.putString("token", oldToken);
        // Repeats a privacy request signed with the old token until the server answers 401, which
        // shows the session was ended on the server too.
        waitFor(() -> send("com.renvavan.ubox.GET_SETTING_PRIVACY", b).status == 401);
    }
}
