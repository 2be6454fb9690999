/*
 * Exercises ActionBarLayout, the bar of a signed-in FriendsActivity opened through
 * BaseActivityTest.open, with a new user registered before each test. Tests click views inside the
 * bar and then check panel visibility, the bar type, stored notification counts, started intents
 * and listener calls. ShadowLooper idling runs the spinner callbacks the bar posts, so the
 * assertions see the selections that followed.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.BaseActivityTest.back;
import static unnamed.BaseActivityTest.open;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.ServerTestBase;
import com.renvavan.ubox.activity.box.BoxActivity;
import com.renvavan.ubox.activity.home.SearchActivity;
import com.renvavan.ubox.activity.timeline.FriendsActivity;
import com.renvavan.ubox.view.widgets.AutoCompleteSearchView;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.widget.AdapterView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The signed-in bar, ActionBarLayout, on a BaseActivity screen. */
public class ActionBarTest extends ServerTestBase {
    FriendsActivity a;
    ActionBarLayout bar;

    @Before
    public void signIn() throws Exception {
        // A nanoTime-based address gives each test its own new user.
        register("ui-" + System.nanoTime() + "@example.com");
    }

    void openScreen() {
        a = open();
        // getActionBarView is cast to ActionBarLayout, so the screen must use that bar for these
        // tests to run.
        bar = (ActionBarLayout) a.getActionBarView();
    }

    void click(int id) {
        bar.findViewById(id).performClick();
    }

    /** The public icon opens its panel and zeroes its badge and stored count; back then closes the panel, uncounted. */
    @Test
    public void notifyIconOpensPanelBackClosesIt() throws Exception {
        // The count is stored before the screen opens, so the badge reads 5 when it is built.
        SettingsStore.getInstance().setHomeNotificationCount("talk_count", 5);
        openScreen();
        // The screen is marked as not the task root. The test then expects back to close the
        // panel, start nothing and leave the screen open.
        shadowOf(a).setIsTaskRoot(false);
        TextView badge = (TextView) bar.findViewById(R.id.tvNotifyPublic);
        assertEquals("5", badge.getText().toString());
        View panel = a.publicNotificationFragment.rootView;
        assertEquals(View.GONE, panel.getVisibility());
        click(R.id.rlNotifyPublic);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(0, SettingsStore.getInstance().getHomeNotificationCount("talk_count"));
        // The bar type is 12 while the public panel is open and returns to 8 once back closes it.
        assertEquals(12, bar.getCurrentType());
        back(a);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(8, bar.getCurrentType());
        // A BACK_COUNT of 0 shows that the back which closed the panel was not counted.
        assertEquals(0, SettingsStore.getInstance().getInt("BACK_COUNT", -1));
        assertNull(next(a));
        assertFalse(a.isFinishing());
    }

    /** The title sub-menu: the spinner's own first selection is dropped (for each new list), a chosen item shows in
     * the title and reaches the listener, and the title stays a working sub-menu after a panel was opened and closed. */
    @Test
    public void subMenuTitleShowsChosenItem() throws Exception {
        openScreen();
        final List<Integer> picked = new ArrayList<Integer>();
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                picked.add(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        // A list is set twice, and the looper is idled after each, so the spinner's own first
        // selection of either list could be reported. The empty list proves that neither was.
        a.setSpinnerListener(R.array.array_tagtopic_title, listener);
        ShadowLooper.idleMainLooper();
        a.setSpinnerListener(R.array.array_timeline_title, listener);
        ShadowLooper.idleMainLooper();
        assertTrue(picked.isEmpty());
        a.selectSubMenu(2);
        ShadowLooper.idleMainLooper();
        // After an explicit choice of 2, the listener's last reported position is 2. The title
        // shows entry 2 of the same string array.
        assertEquals(2, (int) picked.get(picked.size() - 1));
        assertEquals(a.getResources().getStringArray(R.array.array_timeline_title)[2], bar.getTitleText().getText().toString());
        // The tag panel is opened and closed again. The title must then still be visible with the
        // spinner hidden behind it.
        click(R.id.rlNotifyTag);
        click(R.id.rlNotifyTag);
        assertEquals(View.VISIBLE, bar.getTitleText().getVisibility());
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.spinerMenu).getVisibility());
    }

    /** Home bar (type 0): the left logo opens search, the right icon opens the box on top. */
    @Test
    public void homeBarOpensSearchAndBox() throws Exception {
        openScreen();
        a.setActionBarType(0);
        click(R.id.rlLeft);
        assertStarted(a, SearchActivity.class);
        click(R.id.rlRight);
        Intent box = assertStarted(a, BoxActivity.class);
        // The box is started with FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing box are
        // cleared.
        assertTrue((box.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** Search bar (type 11): the right icon opens it, two letters ask for suggestions, the IME search submits, and
     * Back in the field closes it. */
    @Test
    public void searchBarQueriesSubmitsAndClosesOnBack() throws Exception {
        openScreen();
        final List<String> heard = new ArrayList<String>();
        a.setActionBarType(11);
        a.setSearchAutoComplete2(true);
        a.setSearchListener2(new SearchListener() {
            public void onSearchOpened() { heard.add("opened"); }
            public void onSearchClosed() { heard.add("closed"); }
            public void onSearchTextChanged(String text) { heard.add("text " + text); }
            public void onSuggestionClick(String suggestion) { heard.add("click " + suggestion); }
            public void onSuggestionQuery(String suggestion) { heard.add("query " + suggestion); }
            public void onSearchSubmit(String suggestion) { heard.add("submit " + suggestion); }
        });
        click(R.id.rlRight);
        View searchBar = bar.findViewById(R.id.rlSearchTop);
        assertEquals(View.VISIBLE, searchBar.getVisibility());
        AutoCompleteSearchView field = (AutoCompleteSearchView) bar.findViewById(R.id.etSearch);
        // One letter only reports a text change. At two letters a suggestion query is reported
        // first, then the text change, as the expected order shows.
        field.setText("s");
        field.setText("se");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Back reaches the field before the IME as a down and an up event. Together they close the
        // search bar without finishing the screen.
        field.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        field.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, searchBar.getVisibility());
        // The whole listener sequence is checked in order, so an extra or missing callback fails
        // the test.
        assertEquals("[opened, text s, query se, text se, submit se, closed]", heard.toString());
        assertFalse(a.isFinishing());
    }
}
