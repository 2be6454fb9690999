/*
 * Each test drives one or more sign-up or sign-in screens against the base class's server by
 * typing into fields and clicking. It then checks the field errors, toasts, alerts or message bar
 * shown, whether the user is now signed in, the SettingsStore flags and the activity queued next.
 * Some steps go around the screens: accounts are made with register or send before a screen opens,
 * and the Facebook and Twitter screens are driven by calling their callbacks or by a helper that
 * completes the Twitter authorization. WelcomeActivity is started several times with different
 * SettingsStore state to check where it routes.
 */
package com.renvavan.ubox.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.WelcomeActivity;
import com.renvavan.ubox.activity.home.HomeNewActivity;
import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;
import com.renvavan.ubox.stubserver.StubServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SettingsStore;
import unnamed.UrlClickableSpan;
import unnamed.UserTable;

/** Sign-up and sign-in screens: email, phone with an SMS code, Facebook, Twitter, the terms gate and the entry routing. */
public class SignInTest extends AccountTestBase {
    @Test
    public void registerByEmailOpensProfileStep() throws Exception {
        StartRegisterActivity a = start(StartRegisterActivity.class, null);
        String email = "reg" + (++n) + "@example.com";
        submitEmail(a, email, "secret1", "secret1");
        // Registration needs a server reply, so the test waits for the screen to finish before
        // reading where it went.
        waitFor(a::isFinishing);
        assertStarted(a, StartEnterProfileActivity.class);
        assertTrue(signedIn());
        assertTrue(SettingsStore.getInstance().getFlag("LoginbyEmail"));
        assertEquals(400, register(email).status); // the server holds the account
    }

    @Test
    public void registerRulesStopBeforeAnyRequest() throws Exception {
        StartRegisterActivity a = start(StartRegisterActivity.class, null);
        // Three bad inputs in turn: a malformed email, a repeat password that does not match, and
        // the five-character "abc12"; each stops with an error on its own field.
        submitEmail(a, "bad@", "secret1", "secret1");
        assertEquals(str(R.string.msg_err_email_invalid), error(a, R.id.etEmail));
        submitEmail(a, "ok" + (++n) + "@example.com", "secret1", "secret2");
        assertEquals(str(R.string.msg_err_password_not_match), error(a, R.id.etRePassword));
        submitEmail(a, "ok" + n + "@example.com", "abc12", "abc12");
        assertEquals(str(R.string.msg_err_password_invalid), error(a, R.id.etPassword));
        // The terms panel never appears and the screen neither finishes nor signs in, which is how
        // the test checks that nothing was sent.
        assertEquals(View.GONE, a.findViewById(R.id.rlTermsPolicy).getVisibility());
        assertFalse(a.isFinishing());
        assertFalse(signedIn());
        // the terms sentence links exactly its two labels
        Spanned terms = (Spanned) ((TextView) a.findViewById(R.id.tvTermsPolicy)).getText();
        // Spans are read in order: the first must cover exactly the terms-of-use label and the
        // second the privacy-policy label.
        UrlClickableSpan[] links = terms.getSpans(0, terms.length(), UrlClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals(str(R.string.start_agree_terms_lbl_terms_of_use),
                terms.subSequence(terms.getSpanStart(links[0]), terms.getSpanEnd(links[0])).toString());
        assertEquals(str(R.string.start_agree_terms_lbl_privacy_policy),
                terms.subSequence(terms.getSpanStart(links[1]), terms.getSpanEnd(links[1])).toString());
    }

    @Test
    public void registerTakenEmailAndSignInWrongPasswordSayWhy() throws Exception {
        String email = "taken" + (++n) + "@example.com";
        register(email);
        // Signing out after register leaves the account at the server and the app signed out, so
        // both screens start fresh.
        signOut();
        StartRegisterActivity r = start(StartRegisterActivity.class, null);
        submitEmail(r, email, "secret1", "secret1");
        // The message bar exists only once the server's answer is shown, so the test waits for the
        // view itself.
        waitFor(() -> r.findViewById(R.id.tvMessageBar) != null);
        assertEquals(str(R.string.msg_err_email_incorrect_or_existed), text(r, R.id.tvMessageBar));
        StartLoginActivity s = start(StartLoginActivity.class, null);
        // null is passed for the repeat password on the sign-in screen.
        submitEmail(s, email, "wrong12", null);
        waitFor(() -> s.findViewById(R.id.tvMessageBar) != null);
        assertEquals(str(R.string.msg_err_login_failed), text(s, R.id.tvMessageBar));
        assertFalse(s.isFinishing());
        assertFalse(signedIn());
    }

    @Test
    public void signInByEmailGoesHomeForAnOnboardedUser() throws Exception {
        String email = "back" + (++n) + "@example.com";
        register(email);
        Bundle b = new Bundle();
        b.putString("myId", SettingsStore.getInstance().getMyId());
        b.putString("token", token());
        b.putString("name", "Back");
        // Giving the account a name at the server before signing out is what this test pairs with
        // going home instead of to the profile step.
        send("com.renvavan.ubox.UPDATE_PROFILE", b);
        signOut(); // as on a new device
        // With the local user table cleared, the profile can only come from the server.
        RuntimeEnvironment.getApplication().getContentResolver().delete(UserTable.contentUri, null, null);
        StartLoginActivity a = start(StartLoginActivity.class, null);
        submitEmail(a, email, "secret1", null);
        waitFor(a::isFinishing);
        assertStarted(a, HomeNewActivity.class);
        assertTrue(signedIn());
    }

    @Test
    public void phoneSignInVerifiesTheSmsCode() throws Exception {
        StartEnterPhoneActivity a = start(StartEnterPhoneActivity.class, null);
        pickVietnam(a);
        // If ++n yields 2, the number is 910000002; it is typed with a leading 0, which the
        // confirmation drops: "+84 910000002", area "84", phone "84910000002".
        String number = "9" + (10000000 + (++n));
        type(a, R.id.edtPhone, "0" + number);
        a.findViewById(R.id.btnContinue).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("+84 " + number, ((TextView) confirm.findViewById(R.id.tvFullPhoneConfirm)).getText().toString());
        // Confirming sends the code request; the verify screen opens only after the server
        // answers.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent verify = assertStarted(a, StartVerifyCodeActivity.class);
        assertEquals("84", verify.getStringExtra("area"));
        String phone = "84" + number;
        assertEquals(phone, verify.getStringExtra("phone"));

        StartVerifyCodeActivity v = start(StartVerifyCodeActivity.class, verify);
        // Appending "9" to the code the server issued for this phone makes a wrong code, which is
        // shown as an alert.
        type(v, R.id.edtVerificationCode, StubServer.verificationCode(phone) + "9");
        v.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> str(R.string.msg_err_wrong_verification_code).equals(alert()));
        type(v, R.id.edtVerificationCode, StubServer.verificationCode(phone));
        v.findViewById(R.id.btnVerify).performClick();
        waitFor(v::isFinishing);
        assertStarted(v, StartEnterProfileActivity.class);
        assertTrue(signedIn());
        assertEquals(phone, SettingsStore.getInstance().getPhone());
        assertTrue(SettingsStore.getInstance().getFlag("LoginbyPhone"));
        // A correct code signs in and stores the full phone, and the phone-entry screen is
        // finished too.
        assertTrue(a.isFinishing());
    }

    @Test
    public void phoneRulesAndACodeAlreadySent() throws Exception {
        StartEnterPhoneActivity a = start(StartEnterPhoneActivity.class, null);
        pickVietnam(a);
        // "000" counts as no number and "1234" as too short; each alert is dismissed before the
        // next try.
        type(a, R.id.edtPhone, "000");
        a.findViewById(R.id.btnContinue).performClick();
        assertEquals(str(R.string.msg_warn_need_enter_phone), alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(a, R.id.edtPhone, "1234");
        a.findViewById(R.id.btnContinue).performClick();
        assertEquals(str(R.string.msg_warn_phone_too_short), alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // a second request for a number that already has a code (400, code "2") still opens the code screen
        String number = "8" + (10000000 + (++n));
        Bundle first = new Bundle();
        first.putString("area", "84");
        first.putString("phone", "84" + number);
        // Asking for a code directly first means the screen's own request finds one already sent.
        assertEquals(0, send("com.renvavan.ubox.PHONE_VERIFICATION", first).status);
        type(a, R.id.edtPhone, number);
        a.findViewById(R.id.btnContinue).performClick();
        // The confirmation dialog must be accepted before any request is made.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent verify = assertStarted(a, StartVerifyCodeActivity.class);
        // resend tells the user it went out
        StartVerifyCodeActivity v = start(StartVerifyCodeActivity.class, verify);
        // Resending from the code screen reports success in a toast.
        v.findViewById(R.id.btnGetCodeAgain).performClick();
        waitFor(() -> str(R.string.msg_info_sent_code_successfully).equals(toast()));
    }

    @Test
    public void facebookSignInFailsAndTheScreenCloses() throws Exception {
        StartConnectOpenidActivity a = start(StartConnectOpenidActivity.class, new Intent().putExtra("type", "Facebook"));
        // The screen stays open until the authorize result arrives.
        assertFalse(a.isFinishing());
        // the stand-in session never opens, so the authorize result finds it closed
        a.onActivityResult(com.facebook.Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, Activity.RESULT_OK, null);
        assertEquals(str(R.string.msg_err_not_connect_facebook), toast());
        assertTrue(a.isFinishing());
        assertNull(next(a));
        assertFalse(signedIn());
        // No Facebook token is stored when the session did not open.
        assertEquals("", SettingsStore.getInstance().getStringOrEmpty("MyFacebookToken"));
        // a token the server refuses ends in "login failed"
        StartConnectOpenidActivity b = start(StartConnectOpenidActivity.class, new Intent().putExtra("type", "Facebook"));
        // onSuccess is called directly, skipping the Facebook session; the screen closes only
        // after the server's refusal.
        b.onSuccess();
        waitFor(b::isFinishing);
        assertEquals(str(R.string.msg_err_login_failed), toast());
        assertFalse(signedIn());
    }

    @Test
    public void twitterSignInThroughOAuthSteps() throws Exception {
        StartConnectOpenidActivity a = start(StartConnectOpenidActivity.class, new Intent().putExtra("type", "Twitter"));
        // The helper completes the Twitter authorization for a unique handle and returns the
        // dialog it used, which must be closed by the end.
        Dialog dialog = authorizeTwitter("tw" + (++n));
        waitFor(a::isFinishing);
        assertStarted(a, StartEnterProfileActivity.class);
        assertFalse(dialog.isShowing());
        assertTrue(signedIn());
        SettingsStore prefs = SettingsStore.getInstance();
        // The Twitter flag is set after the screen finishes, so the test waits for it; the token
        // begins with the Twitter id and a hyphen.
        waitFor(() -> prefs.getFlag("LoginByTwitter"));
        assertTrue(prefs.getStringOrEmpty("MyTwitterToken").startsWith(prefs.getMyTwitterId() + "-"));
    }

    @Test
    public void termsGateForwardsToTheChosenSignIn() throws Exception {
        // LOGIN_TYPE_TWITTER maps to the open-id screen with type "Twitter", and LOGIN_TYPE_PHONE
        // to the phone screen; agreeing also finishes the gate.
        StartTermsAndPolicyActivity t = start(StartTermsAndPolicyActivity.class, new Intent().putExtra("LOGIN_TYPE", "LOGIN_TYPE_TWITTER"));
        t.findViewById(R.id.btnAgreeTerm).performClick();
        Intent i = assertStarted(t, StartConnectOpenidActivity.class);
        assertEquals("Twitter", i.getStringExtra("type"));
        assertTrue(t.isFinishing());
        t = start(StartTermsAndPolicyActivity.class, new Intent().putExtra("LOGIN_TYPE", "LOGIN_TYPE_PHONE"));
        t.findViewById(R.id.btnAgreeTerm).performClick();
        assertStarted(t, StartEnterPhoneActivity.class);
        // on the sign-in screen a choice waits for the terms panel: Cancel drops it, Continue follows it
        StartLoginActivity s = start(StartLoginActivity.class, null);
        s.findViewById(R.id.rlFacebook).performClick();
        assertEquals(View.VISIBLE, s.findViewById(R.id.rlTermsPolicy).getVisibility());
        s.findViewById(R.id.btnCancel).performClick();
        assertEquals(View.GONE, s.findViewById(R.id.rlTermsPolicy).getVisibility());
        s.findViewById(R.id.rlPhone).performClick();
        s.findViewById(R.id.btnContinue).performClick();
        assertStarted(s, StartEnterPhoneActivity.class);
        s.findViewById(R.id.rlFacebook).performClick();
        s.findViewById(R.id.btnContinue).performClick();
        assertEquals("Facebook", next(s).getStringExtra("type"));
    }

    @Test
    public void welcomeRoutesBySignInAndStartStep() throws Exception {
        WelcomeActivity w = start(WelcomeActivity.class, null);
        // While signed out the screen stays open, and its links open sign-in or register.
        w.findViewById(R.id.tvSignIn).performClick();
        assertStarted(w, StartLoginActivity.class);
        w.findViewById(R.id.tvRegister).performClick();
        assertStarted(w, StartRegisterActivity.class);
        SettingsStore prefs = SettingsStore.getInstance();
        // A stored id with start step 2 sends the user straight to follow tags and closes the
        // welcome screen.
        prefs.setMyId("u1");
        prefs.setStartStep(2);
        w = start(WelcomeActivity.class, null);
        assertStarted(w, StartFollowTagsActivity.class);
        assertTrue(w.isFinishing());
        prefs.setStartStep(0);
        w = start(WelcomeActivity.class, null);
        // Home is opened after a delay, so the main looper's clock is moved one second ahead
        // first.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertStarted(w, HomeNewActivity.class);
        // A launch URI naming a talk after /c/ opens that room instead of home. The id taken is
        // t42, without the text after the &, and the room starts with FLAG_ACTIVITY_CLEAR_TASK.
        w = start(WelcomeActivity.class, new Intent().putExtra("extra_launch_uri", "http://www.talkapp.example/c/t42&market_uri=x"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent room = assertStarted(w, TalkRoomActivity.class);
        assertEquals("t42", room.getStringExtra("talk_room_id"));
        assertTrue((room.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
