/*
 * Tests TagTopicAndLocationActivity in tag mode and location mode against the shared server. Setup
 * talks are made as Bob, then Ann opens the board. Follow changes are checked both in the screen's
 * follow state and in the server's JSON pages.
 */
package com.renvavan.ubox.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.renvavan.ubox.R;

import org.junit.Test;

import unnamed.User2;

public class TagBoardTest extends FeedTestBase {
    private static boolean serverHas(String path, String text) throws Exception {
        // Matches the text anywhere in the serialized page, so uniq tag names keep a hit from
        // coming from some unrelated entry.
        return serverPage(path).toString().contains(text);
    }

    /** A tag board lists the tag's talks; "be fan" and the menu's unfollow change the server and the screen's follow state at once. */
    @Test
    public void tagBoardFollowAndUnfollow() throws Exception {
        user("Bob");
        String tag = uniq("pier");
        talk(tag, "boards");
        User2 ann = user("Ann");
        TagTopicAndLocationActivity a = open(TagTopicAndLocationActivity.class, "type", "tag", "tag", tag);
        ListView lv = listShowing(a, "boards");
        a.findViewById(R.id.tvBeFan).performClick();
        assertEquals(1, a.getFollowState());
        waitFor(() -> serverHas("/users/" + ann.getId() + "/list_tag_topics.json", tag) && find(lv, "1 Follower") != null);
        assertEquals(1, a.getFollowState());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutCreateChat).getVisibility());
        // Menu item id 11 is the unfollow entry that the test comment refers to; it sets the state
        // back to 0 at once.
        shadowOf(a).clickMenuItem(11);
        assertEquals(0, a.getFollowState());
        waitFor(() -> !serverHas("/users/" + ann.getId() + "/list_tag_topics.json", tag) && find(lv, "0 Follower") != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutBeFan).getVisibility());
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The -1 default makes a missing is_following extra fail the check.
        assertEquals(0, shadowOf(a).getResultIntent().getIntExtra("is_following", -1));
    }

    /** The followers tab lists the tag's fans; "+" on one follows that user on the server. */
    @Test
    public void followersTab() throws Exception {
        User2 bob = user("Bob");
        // followedTag runs as Bob, so he becomes the tag's follower and posts "coral" in it.
        String tag = followedTag("reef", "coral");
        User2 ann = user("Ann");
        TagTopicAndLocationActivity a = open(TagTopicAndLocationActivity.class, "type", "tag", "tag", tag);
        ListView lv = listShowing(a, "coral");
        a.findViewById(R.id.tvFollowerTab).performClick();
        waitFor(() -> row(lv, "Bob") != null && row(lv, "Bob").findViewById(R.id.imgFollow) != null);
        row(lv, "Bob").findViewById(R.id.imgFollow).performClick();
        waitFor(() -> serverHas("/users/" + ann.getId() + "/followings.json", bob.getId()));
    }

    /** A location board lists the talks made at that place. */
    @Test
    public void locationBoard() throws Exception {
        user("Bob");
        String place = uniq("Harbour");
        // Varies the latitude per run. For example, nanoTime ending in 437 gives 10 + 4.37 =
        // 14.37.
        double lat = 10 + (System.nanoTime() % 1000) / 100.0;
        talkAt(place, lat, -30);
        user("Ann");
        // -30.0 is boxed as a Double, so open() stores lng as a double extra; a plain -30 would be
        // stored as an int.
        listShowing(open(TagTopicAndLocationActivity.class, "type", "location", "tag", place, "lat", lat, "lng", -30.0), place);
    }
}
