/*
 * Drives list-screen widgets inside a running activity under Robolectric: each test builds a
 * widget, feeds it synthetic touches or clicks, and checks what it shows or which activity it
 * starts. The screen in field a is opened fresh before each test; it is the widgets' context and
 * the source of the started intents that are read back. The touch and layout helpers stand in for
 * the input and measure passes of a real window.
 */
package unnamed;

import static com.renvavan.ubox.ServerTestBase.assertStarted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.home.TagTopicAndLocationActivity;
import com.renvavan.ubox.activity.talkroom.ListJoinersActivity;
import com.renvavan.ubox.activity.timeline.FriendsActivity;
import com.renvavan.ubox.activity.timeline.TimelineActivity;
import com.renvavan.ubox.view.common.RefreshableListView;
import com.renvavan.ubox.view.widgets.AlphabetSlideBar;
import com.renvavan.ubox.view.widgets.timeline.PrivateTalkJoinerWidget;
import com.renvavan.ubox.view.widgets.timeline.TagLocationWidget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Widgets of the list screens, in a BaseActivity screen. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    FriendsActivity a;

    @Before
    public void openScreen() {
        BaseActivityTest.guest();
        a = BaseActivityTest.open();
    }

    /**
     * x is fixed at 10, so only y matters to the widgets under test; downTime is 0 and eventTime
     * is the current uptime.
     */
    static MotionEvent touch(int action, float y) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0);
    }

    /**
     * EXACTLY specs force the given size, and placing the view at the origin gives it children and
     * positions even outside a window.
     */
    static void layout(View v, int width, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, width, height);
    }

    /** Touching a letter on the A–Z bar shows it and scrolls the friend list to that letter's first friend. */
    @Test
    public void alphabetBarScrollsToLetter() throws Exception {
        // This gives 40 rows in blocks of ten: Anna 0–9, Bob 10–19, Carl 20–29 and Dan 30–39, so
        // the first C friend is at position 20.
        List<Friend> friends = new ArrayList<Friend>();
        for (String name : new String[] {"Anna", "Bob", "Carl", "Dan"}) {
            for (int i = 0; i < 10; i++) {
                friends.add(new Friend(new JSONObject().put("_id", name + i).put("name", name + i)));
            }
        }
        ListView list = new ListView(a);
        InvitedFriendAdapter adapter = new InvitedFriendAdapter(a, friends, null);
        list.setAdapter(adapter);
        layout(list, 320, 200);
        TextView popup = new TextView(a);
        AlphabetSlideBar slideBar = new AlphabetSlideBar(a);
        slideBar.bind(list, adapter, popup);
        slideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 2 * 25 + 5)); // third row of 25 px: C
        // getFirstVisiblePosition reflects a requested scroll only after a layout pass, hence the
        // second layout before the check.
        layout(list, 320, 200);
        assertEquals("C", popup.getText().toString());
        assertEquals(20, list.getFirstVisiblePosition());
        slideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 55));
        assertEquals(View.GONE, popup.getVisibility());
    }

    /** Pulling the list down past the header height and letting go calls its refresh listener; a refresh finished at
     * once (PeopleSearchFragment with no search text) folds the header away. */
    @Test
    public void pullDownRefreshes() throws Exception {
        RefreshableListView list = new RefreshableListView(a);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < 20; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, rows));
        ((FrameLayout) a.findViewById(android.R.id.content)).addView(list);
        // The list is laid out after being added to the activity's content frame, so unlike the
        // alphabet-bar list this one is attached to a window.
        layout(list, 320, 400);
        final List<RefreshableListView> refreshed = new ArrayList<RefreshableListView>();
        // The listener records which list called it and finishes the refresh from inside the
        // callback, before the release handling returns.
        list.setOnRefreshListener(lv -> {
            refreshed.add(lv);
            lv.finishRefresh();
        });
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        // Moves to 40, 70 and 100, a pull of 90 px from the down point at y 10, each followed by a
        // layout pass.
        for (int y = 40; y <= 100; y += 30) {
            list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, y));
            layout(list, 320, 400);
        }
        assertTrue(refreshed.isEmpty());
        // Ten more moves, from 130 through 400 in steps of 30, take the pull to 390 px.
        for (int y = 130; y <= 400; y += 30) {
            list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, y));
            layout(list, 320, 400);
        }
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 400));
        assertEquals(1, refreshed.size());
        assertSame(list, refreshed.get(0));
        // The header is checked only after the main looper is idled, so its folding is expected to
        // come from queued main-thread work.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Child 0 is taken to be the header; a layout height of 0 means it is folded away.
        assertEquals(0, list.getChildAt(0).getLayoutParams().height);
    }

    /** The tag and place of a talk open their topic screen; in a private talk they open nothing, and a row rebound to
     * a public talk opens again. */
    @Test
    public void tagAndPlaceOpenTopicUnlessPrivate() throws Exception {
        TagLocationWidget widget = new TagLocationWidget(a);
        widget.setTextTag("sea");
        widget.setLocation("Hanoi", 105.8, 21.0);
        // Private mode is switched on after the tag and place are set, and both clicks that follow
        // must start nothing.
        widget.setIsPrivateTalk(true);
        widget.findViewById(R.id.tvTag).performClick();
        widget.findViewById(R.id.tvLocation).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        widget.setIsPrivateTalk(false);
        widget.findViewById(R.id.tvTag).performClick();
        Intent tag = assertStarted(a, TagTopicAndLocationActivity.class);
        assertEquals("tag", tag.getStringExtra("type"));
        assertEquals("sea", tag.getStringExtra("tag"));
        widget.findViewById(R.id.tvLocation).performClick();
        // The place reuses the tag extra for its name and carries longitude as lng and latitude as
        // lat, in the order setLocation takes them.
        Bundle place = shadowOf(a).getNextStartedActivity().getExtras();
        assertEquals("location", place.getString("type"));
        assertEquals("Hanoi", place.getString("tag"));
        assertEquals(105.8, place.getDouble("lng", 0), 0);
        assertEquals(21.0, place.getDouble("lat", 0), 0);
    }

    /** A private talk's joiners: past five the count shows and opens the joiner list; a rebind with fewer hides the
     * slots left over; a tap on another joiner opens their timeline, a tap on yourself nothing. */
    @Test
    public void joinerAvatarsAndCount() throws Exception {
        PrivateTalkJoinerWidget widget = new PrivateTalkJoinerWidget(a);
        widget.setTalkId("t1");
        widget.setCurrentUserId("me");
        ArrayList<User2> joiners = new ArrayList<User2>();
        for (int i = 0; i < 7; i++) {
            joiners.add(new User2(new JSONObject().put("_id", i == 0 ? "me" : "u" + i)));
        }
        widget.setListJoiner(joiners);
        TextView count = (TextView) widget.findViewById(R.id.tvMore);
        // Seven is more than five, so the count shows, and it holds the full total rather than
        // only the joiners beyond the slots.
        assertEquals("7", count.getText().toString());
        count.performClick();
        Intent list = assertStarted(a, ListJoinersActivity.class);
        assertEquals("t1", list.getStringExtra("talk_room_id"));
        // Rebinding with only me and u1 must hide the count and every slot past the second.
        widget.setListJoiner(new ArrayList<User2>(joiners.subList(0, 2)));
        assertEquals(View.GONE, count.getVisibility());
        // The slot ids start at layoutJoiner2, so joiner 0 (me) lands in layoutJoiner2 and joiner
        // 1 (u1) lands in layoutJoiner3.
        int[] slots = {R.id.layoutJoiner2, R.id.layoutJoiner3, R.id.layoutJoiner4, R.id.layoutJoiner5, R.id.layoutJoiner6};
        for (int i = 0; i < slots.length; i++) {
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, widget.findViewById(slots[i]).getVisibility());
        }
        // Tapping me starts nothing; tapping u1 opens TimelineActivity with user_id u1.
        widget.findViewById(R.id.layoutJoiner2).findViewById(R.id.imgAvatarJoiner).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        widget.findViewById(R.id.layoutJoiner3).findViewById(R.id.imgAvatarJoiner).performClick();
        Intent timeline = assertStarted(a, TimelineActivity.class);
        assertEquals("u1", timeline.getStringExtra("user_id"));
    }
}
