/*
 * Tests the add-friends screen as a hub and as each finder, chosen by the box_add_friend_type
 * extra: 1 address book, 2 Facebook, 3 Twitter, 4 search, following the hub's row order. Accounts
 * are made through the app's own requests to the stub server. Each finder's list is then searched
 * with row until the expected user appears. Each test bumps the counter n, so emails, phone
 * numbers and Twitter names stay unique across tests sharing one server.
 */
package com.renvavan.ubox.activity.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.box.addfriends.BoxAddFriendActivity;
import com.renvavan.ubox.activity.start.AccountTestBase;
import com.renvavan.ubox.activity.start.StartConnectOpenidActivity;
import com.renvavan.ubox.stubserver.StubServer;
import com.renvavan.ubox.view.widgets.TwitterOAuthView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import unnamed.Friend;
import unnamed.SettingsStore;
import unnamed.User2;

/** The add-friends hub and its address book, Facebook and Twitter finders. */
public class AddFriendsTest extends AccountTestBase {
    /**
     * Starts the screen as a finder of the given type; the hub is started with no intent.
     */
    static BoxAddFriendActivity finder(int type) {
        return start(BoxAddFriendActivity.class, new Intent().putExtra("box_add_friend_type", type));
    }

    /** The list position of the user's row, or -1. */
    static int row(ListView list, String id) {
        // Scans the adapter in order; only Friend items can match, so other rows are skipped. id
        // must not be null.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Friend && id.equals(((Friend) item).getId())) return i;
        }
        return -1;
    }

    /** Signs in with Twitter through the sign-in screen's OAuth dialog, as a user does; gives the app's user id. */
    static String twitterSignIn(String screenName) throws Exception {
        StartConnectOpenidActivity a = start(StartConnectOpenidActivity.class, new Intent().putExtra("type", "Twitter"));
        authorizeTwitter(screenName);
        // Approving in the OAuth dialog finishes the screen, but the LoginByTwitter flag may be
        // set later, so both are awaited before the stored user id is read.
        waitFor(a::isFinishing);
        waitFor(() -> SettingsStore.getInstance().getFlag("LoginByTwitter"));
        return SettingsStore.getInstance().getMyId();
    }

    @Test
    public void hubShowsConnectionsAndOpensEachFinder() throws Exception {
        // A saved Twitter token alone makes the Twitter row read connected; Facebook has no token,
        // so its row reads not connected.
        SettingsStore.getInstance().saveString("MyTwitterToken", "t1");
        BoxAddFriendActivity hub = start(BoxAddFriendActivity.class, null);
        View twitter = hub.findViewById(R.id.layoutTwitter), facebook = hub.findViewById(R.id.layoutFacebook);
        assertEquals(str(R.string.common_connected), ((android.widget.TextView) twitter.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals(str(R.string.common_not_connect), ((android.widget.TextView) facebook.findViewById(R.id.tvStatus)).getText().toString());
        int[] rows = {R.id.layoutContact, R.id.layoutFacebook, R.id.layoutTwitter, R.id.layoutSearch};
        // Type t is opened from rows[t-1]. assertStarted takes the next started intent, so each
        // iteration checks only the intent from its own click.
        for (int type = 1; type <= 4; type++) {
            hub.findViewById(rows[type - 1]).performClick();
            Intent i = assertStarted(hub, BoxAddFriendActivity.class);
            assertEquals(type, i.getIntExtra("box_add_friend_type", 0));
        }
    }

    /** The device's address book: one contact, whose number is a user's. */
    public static class Contacts extends ContentProvider {
        /**
         * Set by the test before the provider is registered; every query returns it.
         */
        static String number;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row has three values, so MatrixCursor needs the projection to name exactly three
            // columns; uri, selection and sort order are ignored.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {"Bobby", number, null});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void addressBookFindsUsersByTheirPhone() throws Exception {
        // A fresh nine-digit number for each run, for example 931000005 when n becomes 5.
        String number = "93" + (1000000 + (++n));
        Bundle phone = new Bundle();
        phone.putString("area", "84");
        phone.putString("phone", "84" + number);
        // Phone sign-up: the first request asks for a code, and the second verifies it with the
        // code the stub server issued for that number, creating Bob.
        send("com.renvavan.ubox.PHONE_VERIFICATION", phone);
        phone.putString("code", StubServer.verificationCode("84" + number));
        String bob = ((User2) send("com.renvavan.ubox.CODE_VERIFICATION_ACTION", phone).value).getId();
        Bundle name = new Bundle();
        name.putString("token", token());
        name.putString("name", "Bob");
        send("com.renvavan.ubox.UPDATE_PROFILE", name);
        // Bob signs out and a new account registers, so the finder looks Bob up as someone else.
        signOut();
        register("book" + n + "@example.com");
        // For 931000005 this gives 0931 000005: the address book holds a local format with a
        // leading zero and a space, while Bob registered as 84931000005.
        Contacts.number = "0" + number.substring(0, 3) + " " + number.substring(3);
        // Registered under the contacts authority so the app's address-book queries reach
        // Contacts.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);

        BoxAddFriendActivity a = finder(1);
        // Continue accepts the contacts step, after which the permission panel is hidden.
        a.findViewById(R.id.tvContinue).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.layoutPermiss).getVisibility());
        ListView list = (ListView) a.findViewById(R.id.listViewCommon);
        waitFor(() -> row(list, bob) >= 0);
        assertTrue(SettingsStore.getInstance().isLoadContacts());
    }

    @Test
    public void facebookFinderEndsEmptyWhenFacebookAnswersNothing() throws Exception {
        register("fbf" + (++n) + "@example.com");
        // With a Facebook token the finder skips the permission panel, and its header must end on
        // the no-friend message.
        SettingsStore.getInstance().saveString("MyFacebookToken", "fb-token");
        BoxAddFriendActivity a = finder(2);
        assertEquals(View.GONE, a.findViewById(R.id.layoutPermiss).getVisibility());
        waitFor(() -> str(R.string.txt_no_friend_on_facebook).equals(text(a, R.id.txtHeader)));
    }

    @Test
    public void twitterFinderBeforeAnyConnectOffersTheTwitterLogin() throws Exception {
        register("twf" + (++n) + "@example.com");
        BoxAddFriendActivity a = finder(3);
        // No Twitter account is connected, so the permission panel shows and Continue opens a
        // dialog whose content is the OAuth view.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutPermiss).getVisibility());
        a.findViewById(R.id.tvContinue).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        assertTrue(((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0) instanceof TwitterOAuthView);
    }

    @Test
    public void twitterFinderListsFollowersWhoUseTheAppAndAddsThem() throws Exception {
        // Both Twitter names share the same n; Ann signs in first, then Ben, who stays signed in
        // and looks for Ann.
        String ann = twitterSignIn("ann" + (++n));
        signOut();
        twitterSignIn("ben" + n);
        assertEquals("ben" + n, SettingsStore.getInstance().getStringOrEmpty("MyTwitterEmail"));
        BoxAddFriendActivity a = finder(3);
        assertEquals(View.GONE, a.findViewById(R.id.layoutPermiss).getVisibility());
        ListView list = (ListView) a.findViewById(R.id.listViewCommon);
        waitFor(() -> row(list, ann) >= 0);
        // getView builds Ann's row as the list would, giving a view whose controls can be clicked
        // directly.
        View item = list.getAdapter().getView(row(list, ann), null, list);
        item.performClick();
        android.widget.TextView add = (android.widget.TextView) item.findViewById(R.id.tvStatus1);
        assertEquals(str(R.string.common_add_friend), add.getText().toString());
        add.performClick();
        // the request reached the stand-in: the finder opened again shows it from the server's answer
        ListView again = (ListView) finder(3).findViewById(R.id.listViewCommon);
        // The list loads from the server again, so the test waits for Ann's row and for its status
        // to read requested.
        waitFor(() -> row(again, ann) >= 0 && "requested".equals(((Friend) again.getAdapter().getItem(row(again, ann))).getFriendshipStatus()));
    }
}
