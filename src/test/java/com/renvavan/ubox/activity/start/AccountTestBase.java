package com.renvavan.ubox.activity.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvavan.ubox.R;
import com.renvavan.ubox.ServerTestBase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccessTokenStore;
import unnamed.ContactEntry;
import unnamed.SettingsStore;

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

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String token() {
        return AccessTokenStore.getInstance(RuntimeEnvironment.getApplication()).getAccessToken();
    }

    public static boolean signedIn() {
        return !TextUtils.isEmpty(token());
    }

    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView()).getText().toString();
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

    public static Class<?> next(Activity a) throws ClassNotFoundException {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : Class.forName(i.getComponent().getClassName());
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
