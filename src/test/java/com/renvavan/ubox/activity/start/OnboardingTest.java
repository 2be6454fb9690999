/*
 * Each test runs against its own StubServer, named in the "ubox.api.base" property before the test
 * and swapped back to the shared server after it, so accounts and tags made here stay apart from
 * other tests. Users are created with send-based helpers. A step screen is then started, its start
 * step checked in SettingsStore and its buttons clicked, and the test waits for the next screen.
 * PostedRequests replaces the Facebook Request constructor so the graph posts of the follow-tags
 * screen can be read back as strings.
 */
package com.renvavan.ubox.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.Spinner;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.home.HomeNewActivity;
import com.renvavan.ubox.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import unnamed.SettingsStore;
import unnamed.User2;

/** Onboarding after sign-up: profile, then follow tags, then follow users, each on a server of its own. */
public class OnboardingTest extends AccountTestBase {
    StubServer own;

    @Before
    public void ownServer() throws Exception {
        // The server must be running before the property names it, since requests read their base
        // from that property.
        own = StubServer.start(0);
        System.setProperty("ubox.api.base", own.base());
    }

    @After
    public void sharedServer() {
        // Stopping first and then restoring the shared base means later tests never reach a
        // stopped server.
        own.stop();
        System.setProperty("ubox.api.base", server.base());
    }

    static String signUp(String name) throws Exception {
        // With n at 4, "Bob" gives bob5 at the fixed test domain, so repeated sign-ups never
        // collide.
        return signUp(name.toLowerCase() + (++n) + "@example.com", name);
    }

    /**
     * Posts one public note talk with the tag as the current user, and fails unless the action
     * reports status 0.
     */
    static void talk(String tag) throws Exception {
        Bundle b = new Bundle();
        b.putString("privacy", "public");
        b.putString("tag", tag);
        b.putString("post[type]", "note");
        b.putString("post[note]", "about " + tag);
        assertEquals(0, send("com.renvavan.ubox.CREATE_TALK_ROOM", b).status);
    }

    static String[] suggestedUsers() throws Exception {
        Bundle b = new Bundle();
        b.putString("token", token());
        send("com.renvavan.ubox.START_SUGGEST_FOLLOW_USERS", b);
        // labels is a static field, so the result is only what the send above left there.
        return SettingsStore.labels;
    }

    @Test
    public void profileStepSavesAndOpensFollowTags() throws Exception {
        String me = ((User2) register("pro" + (++n) + "@example.com").value).getId();
        StartEnterProfileActivity a = start(StartEnterProfileActivity.class, null);
        // The profile screen records start step 1; the later screens record 2 and 3.
        assertEquals(1, SettingsStore.getInstance().getStartStep());
        type(a, R.id.edtProfileDisplayName, "Ann");
        type(a, R.id.edtProfileWhatsUp, "hello");
        type(a, R.id.edtProfileCity, "Hanoi");
        ((Spinner) a.findViewById(R.id.spnProfileGender)).setSelection(1);
        a.findViewById(R.id.btnProfileNext).performClick();
        // Saving goes through the server, so the test waits until some activity is queued before
        // checking which one.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertStarted(a, StartFollowTagsActivity.class);
        User2 saved = storedUser(me);
        assertEquals("Ann", saved.getName());
        assertEquals("hello", saved.getNote());
        assertEquals("Hanoi", saved.getCity());
        assertEquals(1, saved.getSex()); // [other, female, male]: female is 1
    }

    @Test
    public void profileStepNeedsANameAndAShortCity() throws Exception {
        register("rule" + (++n) + "@example.com");
        StartEnterProfileActivity a = start(StartEnterProfileActivity.class, null);
        type(a, R.id.edtProfileDisplayName, "  ");
        a.findViewById(R.id.btnProfileNext).performClick();
        assertEquals(str(R.string.msg_warn_need_display_name), error(a, R.id.edtProfileDisplayName));
        type(a, R.id.edtProfileDisplayName, "Ann");
        // Fifty-one NUL characters turned into 'x'; a city this long is refused with a toast, not
        // a field error.
        type(a, R.id.edtProfileCity, new String(new char[51]).replace('\0', 'x'));
        a.findViewById(R.id.btnProfileNext).performClick();
        assertEquals(str(R.string.start_update_profile_msg_city_max_length), toast());
        assertNull(ShadowDialog.getLatestDialog()); // no progress: nothing was sent
    }

    /** Records the Graph posts the app makes, since the Facebook stand-in keeps none. */
    @Implements(Request.class)
    public static class PostedRequests {
        /**
         * Static, so it spans every request of the test; it is cleared before the screen starts.
         */
        static final List<String> posted = new ArrayList<String>();

        @Implementation
        protected void __constructor__(Session session, String graphPath, Bundle params, HttpMethod method, Request.Callback callback) {
            // Stored as graph path, a space, then the "tag" parameter; the test later splits on
            // that space.
            posted.add(graphPath + " " + params.getString("tag"));
        }
    }

    @Test
    @Config(shadows = PostedRequests.class, instrumentedPackages = "com.facebook")
    public void followTagsPostsTheFollowedTagAndMovesOn() throws Exception {
        // Bob posts "sea" twice and "sun" once; Ann signs up last so she is the current user.
        signUp("Bob");
        talk("sea");
        talk("sea");
        talk("sun");
        signUp("Ann");
        // With a Facebook token saved, following a tag also builds a graph request, which the
        // recorder catches.
        SettingsStore.getInstance().saveString("MyFacebookToken", "fb-ann");
        PostedRequests.posted.clear();
        StartFollowTagsActivity a = start(StartFollowTagsActivity.class, null);
        assertEquals(2, SettingsStore.getInstance().getStartStep());
        waitFor(() -> "sea".equals(text(a, R.id.tvTagTopicCenter)));
        a.findViewById(R.id.tvYes).performClick();
        waitFor(() -> "sun".equals(text(a, R.id.tvTagTopicCenter)));
        assertEquals("[me/YOUR_APP_NAMESPACE:followed http://www.talkapp.example/tag/sea]", PostedRequests.posted.toString());
        assertNull(next(a));
        // Skipping wraps round: No on "sun" shows "sea", No on "sea" shows "sun" again, and Yes on
        // it makes the second post and ends the step.
        a.findViewById(R.id.tvNo).performClick();
        assertEquals("sea", text(a, R.id.tvTagTopicCenter));
        a.findViewById(R.id.tvNo).performClick();
        a.findViewById(R.id.tvYes).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertStarted(a, StartFollowUsersActivity.class);
        assertEquals("http://www.talkapp.example/tag/sun", PostedRequests.posted.get(1).split(" ")[1]);
    }

    @Test
    public void followUsersFollowsEachSuggestionThenGoesHome() throws Exception {
        signUp("Bob");
        signUp("Cid");
        signUp("Ann");
        StartFollowUsersActivity a = start(StartFollowUsersActivity.class, null);
        assertEquals(3, SettingsStore.getInstance().getStartStep());
        // The two suggestions come in either order, so the test waits for either name.
        waitFor(() -> text(a, R.id.tvDescription).contains("Bob") || text(a, R.id.tvDescription).contains("Cid"));
        String first = text(a, R.id.tvDescription);
        // No moves to the other suggestion. Yes follows it and the skipped one returns, and Yes on
        // that one follows the last and finishes the screen.
        a.findViewById(R.id.tvNo).performClick();
        assertFalse(first.equals(text(a, R.id.tvDescription)));
        a.findViewById(R.id.tvYes).performClick();
        waitFor(() -> first.equals(text(a, R.id.tvDescription)));
        a.findViewById(R.id.tvYes).performClick();
        waitFor(a::isFinishing);
        assertStarted(a, HomeNewActivity.class);
        // Reaching home resets the start step to 0, and the server then suggests nobody.
        assertEquals(0, SettingsStore.getInstance().getStartStep());
        assertEquals(0, suggestedUsers().length);
    }

    @Test
    public void followUsersWithNoSuggestionGoesHome() throws Exception {
        // Nobody else exists to suggest, so the screen finishes and opens home with no click.
        signUp("Ann");
        StartFollowUsersActivity a = start(StartFollowUsersActivity.class, null);
        waitFor(a::isFinishing);
        assertStarted(a, HomeNewActivity.class);
        assertEquals(0, SettingsStore.getInstance().getStartStep());
    }
}
