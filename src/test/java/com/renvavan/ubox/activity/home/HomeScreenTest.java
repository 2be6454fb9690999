/*
 * Drives the home screen against the shared test server. Each test first builds users, follows and
 * talks through the app's own requests, then opens HomeNewActivity and polls with waitFor until
 * the section data or the drawn rows show that state. openHome fills the list and sections fields
 * that shows, row and badge read, so it must run before any of them. The tests check the screens
 * that taps start, the badge count, the hot-talk setting, a pull to refresh, and a GCM id written
 * back to the users table.
 */
package com.renvavan.ubox.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.home.childpage.StreamActivity;
import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;
import com.renvavan.ubox.activity.timeline.TimelineActivity;
import com.renvavan.ubox.view.common.RefreshableListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import unnamed.HomeSection;
import unnamed.HomeSectionAdapter;
import unnamed.HomeTalk;
import unnamed.SettingsStore;
import unnamed.Talk;
import unnamed.User2;
import unnamed.UserTable;

/**
 * row() only looks through the list's child views, which exist only for rows laid out on screen,
 * so a 3000dp-tall screen gives every section row room to be drawn.
 */
@Config(qualifiers = "w360dp-h3000dp")
public class HomeScreenTest extends FeedTestBase {
    private ListView list;
    private HomeSectionAdapter sections;

    @Before
    public void freshInstall() {
        // Clears the stored home update time and switches hot talks on before each test, because
        // badgesSettingsAndPull saves 0 under the same key.
        SettingsStore.getInstance().setHomeLastUpdate(0);
        SettingsStore.getInstance().saveIntValue("settings_widget_hottalk", 1);
    }

    private HomeNewActivity openHome() {
        HomeNewActivity a = open(HomeNewActivity.class);
        list = (ListView) a.findViewById(R.id.lvHomeNew);
        // The home list carries a header, so its adapter is a HeaderViewListAdapter, and the
        // section adapter has to be unwrapped from it.
        sections = (HomeSectionAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return a;
    }

    /**
     * Reads the adapter's data rather than its views, so this is true as soon as a section of the
     * given type holds the talk id. Sections whose talk list is null are skipped.
     */
    private boolean shows(int type, String talkId) {
        for (int i = 0; i < sections.getCount(); i++) {
            HomeSection s = sections.getItem(i);
            if (s.getType() == type && s.getTalks() != null) {
                for (HomeTalk h : s.getTalks()) {
                    if (h.getId().equals(talkId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private View row(String title) {
        // Runs pending main-looper posts so that adapter changes reach the laid-out children.
        // Titles must match exactly, unlike find, which matches a contained substring.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.tvTitle);
            if (t != null && t.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private String badge() {
        View r = row("News feed");
        TextView b = r == null ? null : (TextView) r.findViewById(R.id.tvNotifyCount);
        // Gives "" when the row, the badge view or its visibility is missing, so a waitFor
        // comparing against "1" keeps polling instead of failing with a null error.
        return b == null || b.getVisibility() != View.VISIBLE ? "" : b.getText().toString();
    }

    /** Each section is asked from the server, stored and read back into its row; the header shows the user; taps open their screens. */
    @Test
    public void sectionsFromServerAndTheirTaps() throws Exception {
        User2 ann = user("Ann");
        String tag = uniq("sea");
        Talk t = talk(tag, "waves");
        HomeNewActivity home = openHome();
        // Waits until the talk appears in sections of types 1, 3 and 5, and until the header shows
        // the profile name "Ann".
        waitFor(() -> shows(1, t.getTalkId()) && shows(3, t.getTalkId()) && shows(5, t.getTalkId()) && find(list, "Ann") != null);

        View news = row("News feed");
        find(news, tag).performClick();
        Intent i = assertStarted(home, TagTopicAndLocationActivity.class);
        assertEquals(tag, i.getStringExtra("tag"));
        news.findViewById(R.id.imgContent1).performClick();
        i = assertStarted(home, TalkRoomActivity.class);
        assertEquals(t.getTalkId(), i.getStringExtra("talk_room_id"));
        news.findViewById(R.id.imgAvatar1).performClick();
        // next gives the started intent without checking its class, so only the user id is
        // compared here.
        assertEquals(ann.getId(), next(home).getStringExtra("user_id"));
        news.performClick();
        assertStarted(home, StreamActivity.class);
        home.findViewById(R.id.rlUserInfo).performClick();
        i = assertStarted(home, TimelineActivity.class);
        assertEquals(ann.getId(), i.getStringExtra("user_id"));
    }

    /** Badge counts come from the count request, a section switched off in settings is left out, and a pull reaches the server at once. */
    @Test
    public void badgesSettingsAndPull() throws Exception {
        User2 bob = user("Bob");
        User2 ann = user("Ann");
        // Runs as Ann, the last user signed up, who follows Bob so that Bob's talks reach her feed
        // and badge count.
        act("com.renvavan.ubox.FOLLOW_USERS_ACTION", "type", "follow", "user_ids", bob.getId());
        as(bob);
        Talk first = talk(uniq("hill"), "up");
        as(ann);
        // Hot talks are switched off before the screen opens, so that section's row must never be
        // drawn.
        SettingsStore.getInstance().saveIntValue("settings_widget_hottalk", 0);
        HomeNewActivity home = openHome();
        waitFor(() -> shows(1, first.getTalkId()) && shows(5, first.getTalkId()) && "1".equals(badge()));
        assertNull(row("Hot talks"));

        as(bob);
        Talk second = talk(uniq("hill"), "down");
        as(ann);
        ((RefreshableListView) list).refresh();
        waitFor(() -> shows(1, second.getTalkId()));
        row("News feed").performClick();
        assertEquals(0, SettingsStore.getInstance().getHomeNotificationCount("newsfeed_count"));
    }

    /** A GCM id heard by the home screen's receiver is sent with the profile update and comes back on the user's row. */
    @Test
    public void gcmIdReachesTheServer() throws Exception {
        User2 ann = user("Ann");
        HomeNewActivity home = openHome();
        home.sendBroadcast(new Intent("GCM_Broadcast_Receiver").putExtra("GCMRegisterId", "reg-7"));
        waitFor(() -> {
            // Polls the provider's users table for Ann's row; moveToFirst is false until the row
            // exists, and the cursor is closed on every try.
            Cursor c = home.getContentResolver().query(UserTable.contentUri, null, "_id=?", new String[] {ann.getId()}, null);
            boolean sent = c.moveToFirst() && "reg-7".equals(c.getString(c.getColumnIndex("gcm_token")));
            c.close();
            return sent;
        });
    }
}
