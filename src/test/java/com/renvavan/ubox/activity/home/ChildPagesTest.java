/*
 * Tests of the home feed's child pages against the test server, using the FeedTestBase helpers.
 * Most tests create one user and post a talk under a unique tag, then create a second user and
 * open the page. Each test then waits, through listShowing, for a row containing the expected
 * text. Taps on list rows are checked through the intents they launch, and star taps through the
 * server's likers page.
 */
package com.renvavan.ubox.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.createtalk.CreateTalkActivity;
import com.renvavan.ubox.activity.home.childpage.CommonTagsActivity;
import com.renvavan.ubox.activity.home.childpage.FreshActivity;
import com.renvavan.ubox.activity.home.childpage.HotTalksActivity;
import com.renvavan.ubox.activity.home.childpage.NearByActivity;
import com.renvavan.ubox.activity.home.childpage.StreamActivity;
import com.renvavan.ubox.activity.home.childpage.TrendingActivity;
import com.renvavan.ubox.activity.timeline.TimelineActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import unnamed.Talk;
import unnamed.User2;

public class ChildPagesTest extends FeedTestBase {
    /** Fresh lists the newest talk; a row's taps open the talk room, the tag board, the owner's timeline and a retalk. */
    @Test
    public void freshRowsAndTheirTaps() throws Exception {
        User2 bob = user("Bob");
        String tag = uniq("lake");
        Talk t = talk(tag, "calm");
        user("Ann");
        FreshActivity a = open(FreshActivity.class);
        // Waits until the list shows the tag, then takes that row so that each of its tap targets
        // can be pressed.
        View row = row(listShowing(a, tag), tag);
        row.findViewById(R.id.layoutItemTalk).performClick();
        // The row body opens the talk room for the posted talk.
        assertEquals(t.getTalkId(), next(a).getStringExtra("talk_room_id"));
        row.findViewById(R.id.tvTag).performClick();
        Intent i = assertStarted(a, TagTopicAndLocationActivity.class);
        assertEquals(tag, i.getStringExtra("tag"));
        row.findViewById(R.id.imgAvatar).performClick();
        i = assertStarted(a, TimelineActivity.class);
        assertEquals(bob.getId(), i.getStringExtra("user_id"));
        row.findViewById(R.id.tvRetag).performClick();
        i = assertStarted(a, CreateTalkActivity.class);
        // Retag opens the composer with request code 22, the retalk mode that
        // CreateTalkActivityTest exercises.
        assertEquals(22, i.getIntExtra("request_code", 0));
    }

    /** A star tap is sent and counted; past the server's five stars the tap is refused with the no-star message and the count goes back. */
    @Test
    public void starsUpToTheLimit() throws Exception {
        user("Bob");
        String tag = uniq("star");
        Talk t = talk(tag, "shine");
        user("Ann");
        FreshActivity a = open(FreshActivity.class);
        ListView lv = listShowing(a, tag);
        // Five star taps. After each one the test waits until the server's total equals the tap
        // count and the star button is enabled again, so the taps never overlap.
        for (int n = 1; n <= 5; n++) {
            row(lv, tag).findViewById(R.id.tvLike).performClick();
            // The loop counter is copied into an effectively final local so the lambda can use it.
            int stars = n;
            waitFor(() -> serverPage("/conferences/" + t.getTalkId() + "/likers.json").toString().contains("\"total_voted_stars\":" + stars)
                    && row(lv, tag).findViewById(R.id.tvLike).isEnabled());
        }
        // A sixth tap must be refused: the no-star message is shown as a toast, and the row
        // returns to "5 Stars".
        row(lv, tag).findViewById(R.id.tvLike).performClick();
        waitFor(() -> a.getString(R.string.msg_err_have_no_star).equals(toast()));
        waitFor(() -> row(lv, "5 Stars") != null);
    }

    /** Hot talks and trending tags show the server's ranking. */
    @Test
    public void hotAndTrendingFollowTheServer() throws Exception {
        user("Ann");
        talk(uniq("rank"), "one");
        HotTalksActivity hot = open(HotTalksActivity.class);
        // The first tag on page 1 of the server's hot talks must be among the rows, and the
        // trending list is checked the same way below.
        listShowing(hot, serverPage("/api2/popular/hot_talks.json?page=1").getJSONObject(0).getString("tag"));
        TrendingActivity trending = open(TrendingActivity.class);
        listShowing(trending, serverPage("/api2/popular/trending.json?page=1").getJSONObject(0).getString("tag"));
    }

    /** Nearby asks for the talks around the location fix. */
    @Test
    public void nearbyAtTheFix() throws Exception {
        user("Ann");
        // Picks a latitude between -60 and about -50 from the clock. For example, nanoTime % 1000
        // = 437 gives -55.63, which makes a match with talks from other runs less likely.
        double lat = -60 + (System.nanoTime() % 1000) / 100.0;
        String tag = uniq("cove");
        talkAt(tag, lat, 40);
        // Location permissions and the network provider are set up before the page opens, so the
        // page can ask for a location fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        NearByActivity a = open(NearByActivity.class);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(40);
        fix.setTime(System.currentTimeMillis());
        // The fix is delivered after the page is open, at the same point where the talk was
        // placed.
        shadowOf(lm).simulateLocation(fix);
        listShowing(a, tag);
    }

    /** The stream shows what followed people did, and common tags the tags the user follows. */
    @Test
    public void streamAndCommonTags() throws Exception {
        User2 bob = user("Bob");
        String tag = uniq("moss");
        talk(tag, "green");
        user("Ann");
        // Follows bob and the tag, so the stream must show Bob and the common tags page must show
        // the tag.
        act("com.renvavan.ubox.FOLLOW_USERS_ACTION", "type", "follow", "user_ids", bob.getId());
        act("com.renvavan.ubox.FOLLOW_TAG", "tag", tag, "type", "follow");
        listShowing(open(CommonTagsActivity.class), tag);
        listShowing(open(StreamActivity.class), "Bob");
    }
}
