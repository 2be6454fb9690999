package com.renvavan.ubox.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.ServerTestBase;
import com.renvavan.ubox.view.widgets.TwitterOAuthView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AccessTokenStore;
import unnamed.ContactEntry;
import unnamed.SettingsStore;
import unnamed.User2;
import unnamed.UserTable;

/** Shared steps of the account screens' tests. */
public abstract class AccountTestBase extends ServerTestBase {
    /** The app's preference and token holders bind the first test's preferences for the whole run: start signed out. */
    @Before
    public void signOut() {
        SettingsStore.getInstance().resetPreferences();
        AccessTokenStore.getInstance(RuntimeEnvironment.getApplication()).setAccessToken(null);
        SettingsStore.labels = null;
    }

    public static int n;

    public static boolean signedIn() {
        return !TextUtils.isEmpty(token());
    }

    /** The message of the newest dialog that has one (progress dialogs come and go in between). */
    public static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() || shadowOf(d).getMessage() == null ? "" : shadowOf(d).getMessage().toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    public static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Registers a user by email and names the user through the profile update; gives the user's id. */
    public static String signUp(String email, String name) throws Exception {
        String id = ((User2) register(email).value).getId();
        Bundle b = new Bundle();
        b.putString("token", token());
        b.putString("name", name);
        assertEquals(0, send("com.renvavan.ubox.UPDATE_PROFILE", b).status);
        return id;
    }

    /** The user's row in the provider's users table. */
    public static User2 storedUser(String id) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(UserTable.contentUri, null, "_id=?", new String[] {id}, null);
        assertTrue(c.moveToFirst());
        User2 u = new User2(c);
        c.close();
        return u;
    }

    /**
     * Authorizes as the given Twitter user in the OAuth dialog the Twitter sign-in screen shows: Twitter redirects to
     * the app's callback, which the dialog's page takes over. Gives the dialog.
     */
    public static Dialog authorizeTwitter(String screenName) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TwitterOAuthView view = (TwitterOAuthView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl() + "&screen_name=" + screenName).openConnection();
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, c.getHeaderField("Location")));
        return dialog;
    }

    /** Picks Vietnam (+84) in the phone screen's country list and lets the choice reach the screen. */
    public static void pickVietnam(Activity a) {
        Spinner countries = (Spinner) a.findViewById(R.id.spinner_country);
        for (int i = 0; i < countries.getCount(); i++) {
            if ("Vietnam".equals(((ContactEntry) countries.getItemAtPosition(i)).getName())) countries.setSelection(i);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Fills the email form, opens the terms panel with Next and agrees with Continue. */
    public static void submitEmail(Activity a, String email, String password, String again) {
        type(a, R.id.etEmail, email);
        type(a, R.id.etPassword, password);
        if (again != null) type(a, R.id.etRePassword, again);
        a.findViewById(R.id.tvNext).performClick();
        if (a.findViewById(R.id.rlTermsPolicy).getVisibility() == View.VISIBLE) a.findViewById(R.id.btnContinue).performClick();
    }
}
