/*
 * Registration screen built on the shared login/register flow. setupActionBar reveals a
 * password-confirmation row, and onNextClicked checks both password fields before handing over to
 * the parent. The parent's result hooks then route to profile entry on success or to a message on
 * failure, while addLoginExtras marks the request as a registration.
 */
package com.renvavan.ubox.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.renvavan.ubox.R;
import com.renvavan.ubox.UboxApplication;
import com.renvavan.ubox.activity.WelcomeActivity;
import com.google.analytics.tracking.android.MapBuilder;

import java.net.HttpURLConnection;

import unnamed.StartLoginRegisterActivity;

public class StartRegisterActivity extends StartLoginRegisterActivity {
	private RelativeLayout rePasswordLayout;
	private EditText rePasswordField;

	@Override
	public void setupActionBar() {
		super.setupActionBar();
		// The confirmation views are looked up here, so onNextClicked depends on setupActionBar
		// having run first.
		this.rePasswordLayout = (RelativeLayout) findViewById(R.id.rlRePassword);
		this.rePasswordField = (EditText) findViewById(R.id.etRePassword);
		this.rePasswordLayout.setVisibility(View.VISIBLE);
	}


	@Override
	public void onNextClicked() {
		String password = etPassword.getText().toString().trim();
		String rePassword = this.rePasswordField.getText().toString().trim();

		// A failed check clears the inherited emailValid flag instead of returning, and
		// super.onNextClicked still runs in every case. The password check runs last, so when both
		// fields are bad the password field ends up with focus.
		if (TextUtils.isEmpty(rePassword)) {
			this.rePasswordField.setError(getResources().getString(R.string.msg_err_password_invalid));
			this.rePasswordField.requestFocus();
			emailValid = false;
		} else if (!rePassword.equals(password)) {
			this.rePasswordField.setError(getResources().getString(R.string.msg_err_password_not_match));
			this.rePasswordField.requestFocus();
			emailValid = false;
		}

		// The length test uses the trimmed text, so "abc12" (five characters) fails, as does "
		// abc12  ".
		if (TextUtils.isEmpty(password) || (password.length() < 6)) {
			etPassword.setError(getResources().getString(R.string.msg_err_password_invalid));
			etPassword.requestFocus();
			emailValid = false;
		}
		super.onNextClicked();
	}

	@Override
	protected void addLoginExtras(Bundle param) {
		param.putString("type", "register_flag");
	}

	@Override
	protected void onLoginSuccess() {
		// WelcomeActivity's static handler is messaged only when it is set.
		if (WelcomeActivity.handler != null) {
			WelcomeActivity.handler.sendEmptyMessage(0);

		}

		Intent registerById = new Intent(StartRegisterActivity.this, StartEnterProfileActivity.class);
		startActivity(registerById);
		UboxApplication.getTracker().send(MapBuilder.createEvent("LOGIN_REGISTER", "REGISTER_FROM_EMAIL", "", null).build());

		finish();
	}

	@Override
	protected void onLoginError(int requestCode, String reason) {
		// Both 401 and 400 produce the same email message; every other code goes to the shared
		// handleErrorCode.
		if (requestCode == HttpURLConnection.HTTP_UNAUTHORIZED || requestCode == HttpURLConnection.HTTP_BAD_REQUEST) {
			showMessage(getResources().getString(R.string.msg_err_email_incorrect_or_existed));
		} else {
			handleErrorCode(requestCode, reason);
		}

	}

}
