/*
 * Checks TimelineActivity for another user and for the user's own timeline, including the friend,
 * follower and tag screens its header opens. Each test first builds users, tags, talks and
 * friendships through FeedTestBase helpers, and their order decides whose account each action
 * uses. It then opens the timeline and waits until the list, the header, the local database or the
 * server shows the expected state.
 */
package com.renvavan.ubox.activity.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.home.FeedTestBase;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

import unnamed.Friend;
import unnamed.TalkListFragment;
import unnamed.User2;
import unnamed.UserTable;

public class TimelineTest extends FeedTestBase {
    /** Gives the current user a 40x30 cover through the profile update, as the cover picker does. */
    private static void setCover() throws Exception {
        // A 40x30 JPEG is written to a temp file and passed by path to the profile update action.
        File f = File.createTempFile("cover", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
        act("com.renvavan.ubox.UPDATE_PROFILE", "cover", f.getPath());
    }

    private static Bitmap cover(TimelineActivity a) {
        // Reads the cover straight from TalkListFragment's image view. Anything other than a
        // BitmapDrawable counts as no cover yet, so waitFor keeps polling.
        Drawable d = ((TalkListFragment) a.getSupportFragmentManager().findFragmentById(R.id.layoutFragmentTimeline)).coverImage.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** Another user's timeline shows that user's name and talks, the tags both follow, and the user's cover; the menu's follow follows on the server. */
    @Test
    public void othersTimeline() throws Exception {
        User2 bob = user("Bob");
        // Bob follows the tag and gets the cover before ann exists, so both belong to bob. ann
        // then follows the same tag, which makes it common to both.
        String tag = followedTag("tide", "low water");
        setCover();
        User2 ann = user("Ann");
        act("com.renvavan.ubox.FOLLOW_TAG", "tag", tag, "type", "follow");
        TimelineActivity a = open(TimelineActivity.class, "user_id", bob.getId());
        ListView lv = listShowing(a, "low water");
        TextView common = (TextView) a.findViewById(R.id.tvCommonTagsTwoUsers);
        waitFor(() -> "Bob".equals(((TextView) a.findViewById(R.id.tvUserName)).getText().toString())
                && common.isShown() && common.getText().toString().contains(tag));
        // The 40x30 upload is shown as a 30x30 bitmap, so the test waits for that square size, not
        // for the uploaded one.
        waitFor(() -> cover(a) != null && cover(a).getWidth() == 30 && cover(a).getHeight() == 30);
        // Menu item 10 is the follow item. The server's followings list for ann is then polled for
        // bob's id.
        shadowOf(a).clickMenuItem(10);
        waitFor(() -> serverPage("/users/" + ann.getId() + "/followings.json").toString().contains(bob.getId()));
    }

    /** The own timeline switches to private talks from the title spinner; the header counts open the friend, follower and tag lists. */
    @Test
    public void ownTimeline() throws Exception {
        User2 bob = user("Bob");
        User2 ann = user("Ann");
        // One public talk with a unique tag and one private talk with bob, so the sub-menu switch
        // has exactly one talk to hide and one to show.
        talk(uniq("sun"), "daylight");
        privateTalk("Bob", "whisper", bob);
        TimelineActivity a = open(TimelineActivity.class, "user_id", ann.getId());
        ListView lv = listShowing(a, "daylight");
        // Sub-menu item 2 selects private talks. The list must then show the private talk and no
        // longer the public one.
        a.selectSubMenu(2);
        waitFor(() -> row(lv, "whisper") != null && row(lv, "daylight") == null);

        a.findViewById(R.id.rlTotalFriend).performClick();
        Intent i = assertStarted(a, FriendListActivity.class);
        assertEquals(ann.getId(), i.getStringExtra("ID"));
        a.findViewById(R.id.rlTotalFollow).performClick();
        i = assertStarted(a, FollowersActivity.class);
        // The follower list is opened with type 4, and the tag list below with type 1.
        assertEquals(4, i.getIntExtra("type", 0));
        a.findViewById(R.id.rlTotalTagLocation).performClick();
        i = assertStarted(a, ListTagsTopicAndLocationActivity.class);
        assertEquals(1, i.getIntExtra("type", 0));
    }

    /** Unfriending from a friend's timeline ends the friendship on the server; back then reports the new state to the opener. */
    @Test
    public void unfriendFromTimeline() throws Exception {
        User2 bob = user("Bob");
        User2 ann = user("Ann");
        befriend(ann, bob);
        // The user_dialog extra set to "1" is passed in before opening, and the test then checks
        // the result the screen returns on back.
        TimelineActivity a = open(TimelineActivity.class, "user_id", bob.getId(), "user_dialog", "1");
        waitFor(() -> "Bob".equals(((TextView) a.findViewById(R.id.tvUserName)).getText().toString()));
        // Menu item 18 is the unfriend item.
        shadowOf(a).clickMenuItem(18);
        waitFor(() -> {
            Cursor c = a.getContentResolver().query(UserTable.findFriendUri, null, "_id=?", new String[] {bob.getId()}, null);
            // An empty friendship status in the local friend row means the friendship has ended.
            // The cursor is closed on every poll, including failed ones.
            boolean ended = c.moveToFirst() && "".equals(new Friend(c, 0).getFriendshipStatus());
            c.close();
            return ended;
        });
        assertFalse(serverPage("/users/" + ann.getId() + "/friendships.json").toString().contains(bob.getId()));
        // Back is sent as a key-up event. The result intent then carries an empty friendship
        // status and a following status of 1.
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("", result.getStringExtra("friendship_status"));
        assertEquals(1, result.getIntExtra("following_status", -1));
    }
}
