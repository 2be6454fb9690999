/*
 * Helpers shared by the talk tests, built on ServerTestBase. They create users, friendships, talks
 * and replies through the app's own actions sent with send. They also drive menus and dialogs,
 * read the server's JSON directly, and write small files into the app's cache directory. Sign-in
 * is global: register and signIn change whose token() later calls carry, so the order of calls
 * decides which user acts. Lookups that find nothing fail with an assertion rather than return
 * null.
 */
package com.renvavan.ubox.activity.talkroom;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;
import com.renvavan.ubox.R;
import com.renvavan.ubox.ServerTestBase;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BaseActivity;
import unnamed.Talk;
import unnamed.TalkPost;
import unnamed.User2;

/** Users, talks and looks at the stand-in shared by the talk tests. */
public abstract class TalkTestBase extends ServerTestBase {
    protected String bobEmail, annEmail;
    protected User2 bob, ann;

    /** Registers bob, then ann, who stays signed in. */
    protected void twoUsers() throws Exception {
        // A base-36 nanoTime suffix makes both addresses new on each run, so repeated
        // registrations never hit an existing account.
        String n = Long.toString(System.nanoTime(), 36);
        bobEmail = "bob" + n + "@talk.example";
        annEmail = "ann" + n + "@talk.example";
        bob = user(bobEmail, "Bob");
        ann = user(annEmail, "Ann");
    }

    /** Registers a user with a name; the app then holds this user's token. */
    protected static User2 user(String email, String name) throws Exception {
        // register signs the new user in. The profile update below then runs under that user's
        // token, which is why each user is named right after registering.
        User2 u = (User2) register(email).value;
        Bundle b = new Bundle();
        b.putString("MyProfileUpdate", "MyProfileUpdateAll");
        b.putString("name", name);
        send("com.renvavan.ubox.UPDATE_MY_PROFILE", b);
        return u;
    }

    /** The signed-in user asks the given user for friendship (asking back accepts). */
    protected static void addFriend(String userId) throws Exception {
        Bundle b = new Bundle();
        // The request carries the token of whoever is signed in at this moment, not of a fixed
        // user.
        b.putString("token", token());
        b.putString("friendId", userId);
        send("com.renvavan.ubox.ADD_FRIEND", b);
    }

    /** Makes bob ann's friend; ann stays signed in. */
    protected void befriend() throws Exception {
        // ann asks first, then bob asks back, which turns the request into a friendship. Swapping
        // the order of signIn and addFriend would make one user ask twice.
        addFriend(bob.getId());
        signIn(bobEmail);
        addFriend(ann.getId());
        signIn(annEmail);
    }

    /** Picks a menu item as the action bar would, after the screen built its menu. */
    protected static boolean pick(BaseActivity a, int id) {
        // A fresh MenuBuilder is filled by the screen's own onCreateOptionsMenu, so only items the
        // screen really adds can be picked.
        MenuBuilder menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(id);
        assertNotNull("menu item " + id, item);
        return a.onOptionsItemSelected(item);
    }

    /**
     * Builds the menu the same way as pick, but reports a missing item as false instead of failing
     * the test.
     */
    protected static boolean hasItem(BaseActivity a, int id) {
        MenuBuilder menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        return menu.findItem(id) != null;
    }

    /** Taps the list item with this label in the latest dialog. */
    protected static void clickDialogItem(String label) {
        ListView list = dialogList();
        // Each adapter item is compared by its String.valueOf text, and the first match wins.
        // performItemClick gets a null view, with the index as both position and id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /**
     * Returns the labels of the latest dialog's list in adapter order, compared as String.valueOf
     * text.
     */
    protected static List<String> dialogItems() {
        ListView list = dialogList();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    /**
     * Assumes the latest dialog is an AlertDialog with a positive button. Any other dialog type
     * fails on the cast.
     */
    protected static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The view with this id in the list row that shows the text. */
    protected static View inRow(ListView list, String text, int id) {
        // A ListView's children are only the rows it has laid out, so a row scrolled off screen is
        // not found. The first row containing the text wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i).findViewById(id);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A note talk made through the app's own create request. */
    protected static Talk noteTalk(String privacy, String note, String... invite) throws Exception {
        Bundle b = new Bundle();
        b.putString("post[type]", "note");
        b.putString("post[note]", note);
        b.putString("post[note_bgcolor]", "ffffff");
        b.putString("tag", "sea");
        b.putString("privacy", privacy);
        // invitation_ids is only put into the bundle when at least one id is given.
        if (invite.length > 0) {
            b.putStringArray("invitation_ids", invite);
        }
        return (Talk) send("com.renvavan.ubox.CREATE_TALK_ROOM", b).value;
    }

    protected static String reply(String talkId, String text) throws Exception {
        Bundle b = new Bundle();
        b.putString("token", token());
        b.putString("ID", talkId);
        // A nanoTime-based temporary id keeps each reply distinct. The return value is the
        // server's own id for the created comment.
        b.putString("TempPostID", "t" + System.nanoTime());
        b.putString("post[type]", "text");
        b.putString("post[message]", text);
        return ((TalkPost) send("com.renvavan.ubox.POST_TALK_COMMENT", b).value).getId();
    }

    /** GET on the stand-in as the signed-in user (path without .json). */
    protected static JSONObject get(String path) throws Exception {
        // The token is joined with & when the path already has a query and with ? otherwise. For
        // example, /conferences/5 becomes /conferences/5?auth_token=….
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + path
                + (path.contains("?") ? "&" : "?") + "auth_token=" + token()).openConnection();
        // Responses of 400 and above are read from the error stream, so their body is parsed
        // instead of getInputStream throwing.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            // The \A delimiter makes the whole stream one token. An empty body makes next() throw
            // NoSuchElementException.
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // A top-level JSON array is wrapped as {"list": …}, so callers always get a JSONObject
            // and read arrays with getJSONArray("list").
            return new JSONObject(body.startsWith("[") ? "{\"list\":" + body + "}" : body);
        }
    }

    /** A small real PNG file, 40x30. */
    protected static File png(String name) throws Exception {
        return png(name, 40, 30);
    }

    /**
     * The file goes into the app's cache directory, and a file already there with the same name is
     * overwritten.
     */
    protected static File png(String name, int width, int height) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /**
     * Writes the text as UTF-8 into the cache directory, replacing any earlier file of that name.
     */
    protected static File file(String name, String content) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f;
    }

    /** Makes a gallery app answer the image pick intent. */
    protected static void installGallery() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.gallery";
        info.activityInfo.name = "Gallery";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), info);
    }

    /** The intent the activity last started for a result. */
    protected static Intent forResult(Activity a) {
        // Robolectric returns null when nothing was started for a result, so reading .intent then
        // fails with a NullPointerException.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    protected static TalkRoomActivity openRoom(String talkId) throws Exception {
        TalkRoomActivity room = start(TalkRoomActivity.class, new Intent().putExtra("talk_room_id", talkId));
        View bar = room.findViewById(R.id.rlBottomMenu);
        // The bottom menu only becomes visible once the room has loaded, so waiting on it keeps
        // tests from clicking too early.
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        return room;
    }

    protected static List<String> screen(Activity a) {
        return visibleTexts(a.getWindow().getDecorView());
    }

    /**
     * Queries all columns in the default order, with where and args passed straight to the content
     * resolver.
     */
    protected static Cursor query(Uri uri, String where, String... args) {
        return RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where, args, null);
    }
}
