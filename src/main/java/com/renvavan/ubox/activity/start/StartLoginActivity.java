package com.renvavan.ubox.activity.start;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.WelcomeActivity;

import java.net.HttpURLConnection;

import unnamed.LoginTracker;
import unnamed.StartLoginRegisterActivity;

/**
 * Sign-in with email: the shared login form without the register flag.
 */
public class StartLoginActivity extends StartLoginRegisterActivity {

	@Override
	protected void onLoginSuccess() {
		if (WelcomeActivity.handler != null) {
			WelcomeActivity.handler.sendEmptyMessage(0);
		}
		new LoginTracker(this).track("type_email");
		finish();
	}

	@Override
	protected void onLoginError(int requestCode, String reason) {
		if (requestCode == HttpURLConnection.HTTP_UNAUTHORIZED || requestCode == HttpURLConnection.HTTP_BAD_REQUEST) {
			showMessage(getResources().getString(R.string.msg_err_login_failed));
		} else {
			handleErrorCode(requestCode, reason);
		}
	}
}
