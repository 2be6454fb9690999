/*
 * Tests the own-profile screen and its password and phone screens, each on a freshly signed-up
 * account named Ann. Edits are typed into the screens and Done is clicked. The outcome is then
 * checked on the stub server's stored user, in field errors and toasts, or by signing in again.
 * Screens opened for a result are built separately, so their results are passed back by hand in
 * the order the app would deliver them.
 */
package com.renvavan.ubox.activity.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.box.myprofile.MyProfileActivity;
import com.renvavan.ubox.activity.box.myprofile.MyProfileChangePassword;
import com.renvavan.ubox.activity.box.myprofile.MyProfileEditPhoneActivity;
import com.renvavan.ubox.activity.box.myprofile.MyProfileVerifyCodeActivity;
import com.renvavan.ubox.activity.start.AccountTestBase;
import com.renvavan.ubox.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.SettingsStore;
import unnamed.User2;

/** My profile: edit and save, change the password, change the phone. */
public class MyProfileTest extends AccountTestBase {
    /**
     * Email of the latest signUp(); the profile's email field and the final sign-in are checked
     * against it.
     */
    String email;

    String signUp() throws Exception {
        // ++n keeps the email unique on the shared server.
        email = "me" + (++n) + "@example.com";
        return signUp(email, "Ann");
    }

    @Test
    public void doneSavesTheEditedProfile() throws Exception {
        String me = signUp();
        MyProfileActivity a = start(MyProfileActivity.class, null);
        assertEquals("Ann", text(a, R.id.edtMyProfileDisplayName));
        assertEquals(email, text(a, R.id.edtEmail));
        // The email is shown but cannot be edited.
        assertFalse(a.findViewById(R.id.edtEmail).isEnabled());
        type(a, R.id.edtMyProfileDisplayName, "Anna");
        type(a, R.id.edtMyProfileWhatsUp, "at sea");
        ((Spinner) a.findViewById(R.id.spnMyProfileGender)).setSelection(2);
        // rlRight is Done. Saving runs a request, so the test waits for the screen to finish
        // before reading the stored user.
        a.findViewById(R.id.rlRight).performClick();
        waitFor(a::isFinishing);
        User2 saved = storedUser(me);
        assertEquals("Anna", saved.getName());
        assertEquals("at sea", saved.getNote());
        assertEquals(0, saved.getSex()); // [other, female, male]: male is 0
    }

    @Test
    public void doneChecksTheNameAndLeavesAnUnchangedProfile() throws Exception {
        signUp();
        MyProfileActivity a = start(MyProfileActivity.class, null);
        // A name containing the reserved admin word is refused on the field, and the screen stays
        // open.
        type(a, R.id.edtMyProfileDisplayName, "UboxAdmin");
        a.findViewById(R.id.rlRight).performClick();
        assertEquals(str(R.string.msg_warn_name_contain_ubox_admin), error(a, R.id.edtMyProfileDisplayName));
        assertFalse(a.isFinishing());
        // Back to the signed-up name, so nothing has changed and Done finishes at once.
        type(a, R.id.edtMyProfileDisplayName, "Ann");
        a.findViewById(R.id.rlRight).performClick();
        assertTrue(a.isFinishing());
        assertNull(ShadowDialog.getLatestDialog()); // no saving progress: nothing was sent
    }

    @Test
    public void changePasswordAsksForTheCurrentOne() throws Exception {
        String me = signUp();
        Bundle self = new Bundle(); // home loads the own profile, which tells whether it has a password
        self.putString("token", token());
        self.putString("_id", me);
        send("com.renvavan.ubox.GET_USER", self);
        MyProfileActivity profile = start(MyProfileActivity.class, null);
        profile.findViewById(R.id.rlChangePass).performClick();
        Intent open = assertStarted(profile, MyProfileChangePassword.class);
        MyProfileChangePassword a = start(MyProfileChangePassword.class, open);
        // The screen loads through a loader, so the old-password row is checked only after loading
        // ends.
        waitFor(() -> !a.getSupportLoaderManager().hasRunningLoaders());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlOldPassword).getVisibility());
        type(a, R.id.etOldPassword, "secret1");
        type(a, R.id.etPassword, "secret2");
        type(a, R.id.etRePassword, "secret3");
        a.findViewById(R.id.tvDone).performClick();
        // Mismatched new passwords are caught on the form, before any request.
        assertEquals(str(R.string.msg_err_password_not_match), error(a, R.id.etRePassword));
        // Now the new pair matches but the old password is wrong: the server refuses, a message
        // bar appears and the screen stays open.
        type(a, R.id.etOldPassword, "wrong12");
        type(a, R.id.etRePassword, "secret2");
        a.findViewById(R.id.tvDone).performClick();
        waitFor(() -> a.findViewById(R.id.tvMessageBar) != null);
        assertFalse(a.isFinishing());
        type(a, R.id.etOldPassword, "secret1");
        // With every field right, the screen finishes and shows the success toast.
        a.findViewById(R.id.tvDone).performClick();
        waitFor(a::isFinishing);
        assertEquals(str(R.string.my_profile_msg_change_pass_success), toast());
        Bundle signIn = new Bundle();
        signIn.putString("user[email]", email);
        signIn.putString("user[password]", "secret2");
        // The sign-in with the new password must report no failure status.
        assertEquals(0, send("com.renvavan.ubox.LOGIN_REGISTER_WITH_EMAIL", signIn).status);
    }

    @Test
    public void changePhoneVerifiesTheNewNumberAndKeepsTheAccount() throws Exception {
        String me = signUp();
        String token = token();
        MyProfileActivity profile = start(MyProfileActivity.class, null);
        profile.findViewById(R.id.rlMyProfilePhoneId).performClick();
        // Opened for a result; the intent is kept to hand the result back later.
        ShadowActivity.IntentForResult toEdit = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MyProfileEditPhoneActivity.class.getName(), toEdit.intent.getComponent().getClassName());

        MyProfileEditPhoneActivity edit = start(MyProfileEditPhoneActivity.class, toEdit.intent);
        pickVietnam(edit);
        // A fresh nine-digit number; the code lookup and the displayed number below both use it
        // with the 84 prefix.
        String number = "97" + (1000000 + (++n));
        type(edit, R.id.edtPhone, number);
        edit.findViewById(R.id.btnContinue).performClick();
        // Continue asks for confirmation, and the verify screen opens only after the request sent
        // on the positive button answers, hence the wait.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(edit).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toVerify = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MyProfileVerifyCodeActivity.class.getName(), toVerify.intent.getComponent().getClassName());
        assertEquals(100, toVerify.requestCode);

        MyProfileVerifyCodeActivity verify = start(MyProfileVerifyCodeActivity.class, toVerify.intent);
        // The code the stub server issued for 84 plus the number.
        type(verify, R.id.edtVerificationCode, StubServer.verificationCode("84" + number));
        verify.findViewById(R.id.btnVerify).performClick();
        waitFor(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // The same user id and token after verifying mean the number changed on the existing
        // account rather than signing in another.
        assertEquals(me, SettingsStore.getInstance().getMyId());
        assertEquals(token, token());

        // The result goes first to the edit screen, which then finishes with OK, and then to the
        // profile, which shows the number as (+84) followed by the digits.
        shadowOf(edit).receiveResult(toVerify.intent, Activity.RESULT_OK, null);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(profile).receiveResult(toEdit.intent, Activity.RESULT_OK, null);
        assertEquals("(+84)" + number, text(profile, R.id.tvMyProfilePhoneId));
    }
}
