package com.renvavan.ubox.activity.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.ServerTestBase;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;

import unnamed.AccessTokenStore;
import unnamed.SettingsStore;
import unnamed.Talk;
import unnamed.User2;

/** Shared steps of the feed screens' tests: users, talks and follows made through the app's requests. */
public abstract class FeedTestBase extends ServerTestBase {
    private static final AtomicInteger SEQ = new AtomicInteger();

    /** A name no other test on the shared server uses. */
    protected static String uniq(String s) {
        return s + SEQ.incrementAndGet() + "x" + (System.nanoTime() % 100000);
    }

    /** Signs a named user up; the app then acts as that user. */
    protected static User2 user(String name) throws Exception {
        User2 u = (User2) register(uniq(name) + "@example.com").value;
        Bundle b = new Bundle();
        b.putString("token", u.getAuthenticationToken());
        b.putString("name", name);
        send("com.renvavan.ubox.UPDATE_PROFILE", b);
        return u;
    }

    /** Makes the app act as the given user. */
    protected static void as(User2 u) {
        SettingsStore.getInstance().setMyId(u.getId());
        AccessTokenStore.getInstance(RuntimeEnvironment.getApplication()).setAccessToken(u.getAuthenticationToken());
    }

    /** The create request of a note talk in a tag. */
    private static Bundle noteRequest(String privacy, String tag, String note) {
        Bundle b = new Bundle();
        b.putString("privacy", privacy);
        b.putString("tag", tag);
        b.putString("post[type]", "note");
        b.putString("post[note]", note);
        return b;
    }

    /** Creates a public note talk in a tag as the current user, as CreateTalkActivity sends it. */
    protected static Talk talk(String tag, String note) throws Exception {
        Bundle b = noteRequest("public", tag, note);
        b.putString("post[note_bgcolor]", "ffffff");
        return (Talk) send("com.renvavan.ubox.CREATE_TALK_ROOM", b).value;
    }

    /** A new tag the current user follows and has a talk in, with the note given. */
    protected static String followedTag(String name, String note) throws Exception {
        String tag = uniq(name);
        act("com.renvavan.ubox.FOLLOW_TAG", "tag", tag, "type", "follow");
        talk(tag, note);
        return tag;
    }

    /** A private note talk the current user makes with the given user invited. */
    protected static Talk privateTalk(String tag, String note, User2 invited) throws Exception {
        Bundle b = noteRequest("private", tag, note);
        b.putStringArray("invitation_ids", new String[] {invited.getId()});
        return (Talk) send("com.renvavan.ubox.CREATE_TALK_ROOM", b).value;
    }

    /** Makes the current user, me, and the other user friends (asking back accepts); the app then acts as me again. */
    protected static void befriend(User2 me, User2 other) throws Exception {
        act("com.renvavan.ubox.ADD_FRIEND", "friendId", other.getId());
        as(other);
        act("com.renvavan.ubox.ADD_FRIEND", "friendId", me.getId());
        as(me);
    }

    /** A talk at a place, as CreateTalkActivity sends one with a location. */
    protected static Talk talkAt(String tag, double lat, double lng) throws Exception {
        Bundle b = noteRequest("public", tag, tag);
        b.putString("post[geo_address]", tag);
        b.putDouble("geo_loc[lat]", lat);
        b.putDouble("geo_loc[lng]", lng);
        return (Talk) send("com.renvavan.ubox.CREATE_TALK_ROOM", b).value;
    }

    /** What the server itself answers to a page request, to compare a screen with. */
    protected static JSONArray serverPage(String path) throws Exception {
        try (InputStream in = new URL(server.base() + path).openStream()) {
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** The list of a talk-list page, once it shows a row with the given text. */
    protected static ListView listShowing(Activity a, String text) throws Exception {
        ListView lv = (ListView) a.findViewById(R.id.listViewTagsBoard);
        waitFor(() -> row(lv, text) != null);
        return lv;
    }

    protected static Reply act(String action, String... kv) throws Exception {
        Bundle b = new Bundle();
        b.putString("token", token());
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        return send(action, b);
    }

    /** Starts a screen as the app does, with extras given as name, value pairs. */
    protected static <T extends Activity> T open(Class<T> c, Object... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k < extras.length; k += 2) {
            Object v = extras[k + 1];
            if (v instanceof Double) {
                i.putExtra((String) extras[k], (double) (Double) v);
            } else if (v instanceof Integer) {
                i.putExtra((String) extras[k], (int) (Integer) v);
            } else {
                i.putExtra((String) extras[k], (String) v);
            }
        }
        return start(c, i);
    }

    /** Lets the main looper's clock run on, so the app's delayed posts fall due (waitFor does not move it). */
    protected static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A row view made by the list's adapter for the first item whose text shows the given text. */
    protected static View row(ListView lv, String text) {
        int i = indexOf(lv, text);
        return i < 0 ? null : lv.getAdapter().getView(i, null, lv);
    }

    protected static int indexOf(ListView lv, String text) {
        Adapter a = lv.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View v = a.getView(i, null, lv);
            if (v != null && find(v, text) != null) {
                return i;
            }
        }
        return -1;
    }

    protected static TextView find(View v, String text) {
        return (TextView) find(v, t -> t instanceof TextView && t.getVisibility() == View.VISIBLE && ((TextView) t).getText().toString().contains(text));
    }
}
