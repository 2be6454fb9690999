/*
 * Phone-code verification screen: the user enters the code for the phone passed in the "phone"
 * intent extra, and verify or resend requests are queued on the inherited session, each with its
 * own listener. Both listeners hide progress first. On HTTP 400 they build a non-cancelable dialog
 * whose message may be refined from a JSON "code" field in the reason; other failures show a
 * centered toast. A successful verify records the phone login, notifies waiting screens and closes
 * this one, while a successful resend only shows a toast. Apart from TAG, fields and helpers are
 * protected, so subclasses can override the views, request bundle or success step.
 */
package com.renvavan.ubox.activity.start;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.WelcomeActivity;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

import unnamed.BaseActivity;
import unnamed.EventListener;
import unnamed.LoginTracker;
import unnamed.ScreenUtils;
import unnamed.SettingsStore;
import unnamed.StartLoginRegisterActivity;
import unnamed.UboxLog;

public class StartVerifyCodeActivity extends BaseActivity {
	private static final String TAG = "StartVerifyCodeActivity";
	protected EditText codeInput;
	protected Button verifyButton;
	protected Button getCodeAgainButton;
	/**
	 * Holds the trimmed code from the latest buildRequestBundle call.
	 */
	protected String verificationCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.actionBarEnabled = false;
		super.onCreate(savedInstanceState);
		initViews();
	}
	/**
	 * Receives the outcome of the request queued in requestVerify: onStatusChanged handles
	 * failures and onValueChanged success.
	 */
	protected EventListener verifyReceiver = new EventListener() {

		@Override
		public void onStatusChanged(String arg0, int requestCode, String reason) {
			UboxLog.debug(TAG,"onError Verify "+reason+" request code "+requestCode);
			hideProgress();
			if (requestCode == HttpURLConnection.HTTP_BAD_REQUEST) {
				AlertDialog.Builder alert = new AlertDialog.Builder(StartVerifyCodeActivity.this);
				alert.setTitle(R.string.common_error);
				alert.setCancelable(false).setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				// The generic bad-request message is set first and stays unless the reason parses
				// as JSON with "code" equal to "2"; for example {"code":"2"} switches it to the
				// wrong-code message. A reason that is not JSON is only logged.
				alert.setMessage(R.string.msg_err_bad_request);
				try {
					JSONObject obj = new JSONObject(reason);
					if (!obj.isNull("code")) {
						String code = obj.getString("code");
						if ("2".equals(code)) {
							alert.setMessage(R.string.msg_err_wrong_verification_code);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				alert.create().show();
				// Toast error
			} else {
				// Any status other than 400, such as 401 or 500, gets the same connection-error
				// toast.
				Toast basicToast = Toast.makeText(StartVerifyCodeActivity.this, R.string.msg_err_connecting_error,
						Toast.LENGTH_SHORT);
				basicToast.setGravity(Gravity.CENTER, 0, 0);
				basicToast.show();

			}
		}

		@Override
		public void onValueChanged(String field, Object value) {
			UboxLog.debug(TAG, "onSuccess Verify ");
			hideProgress();

			onVerifySuccess();
		}

	};
	/**
	 * Receives the outcome of the resend request queued in requestResendCode.
	 */
	protected EventListener getCodeReceiver = new EventListener() {

		@Override
		public void onStatusChanged(String arg0, int requestCode, String reason) {
			UboxLog.debug(TAG,"onError mGetCodeReceiver "+reason+" request code "+requestCode);
			hideProgress();
			if (requestCode == HttpURLConnection.HTTP_BAD_REQUEST) {
				AlertDialog.Builder alert = new AlertDialog.Builder(StartVerifyCodeActivity.this);
				alert.setCancelable(false).setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				alert.setTitle(R.string.common_error);
				alert.setMessage(R.string.msg_err_bad_request);
				try {
					JSONObject obj = new JSONObject(reason);
					if (!obj.isNull("code")) {
						String code = obj.getString("code");
						// Here code "2" turns the dialog into a notice that a code was already
						// sent, with the phone extra formatted into the message.
						if ("2".equals(code)) {
							alert.setTitle(R.string.common_notice);
							alert.setMessage(String.format(getResources().getString(R.string.msg_info_already_sent_code),
									getIntent().getStringExtra("phone")
									));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				alert.create().show();
				// Toast error
			} else {
				showCenterToast(getResources().getString(R.string.msg_err_connecting_error));

			}
		}

		@Override
		public void onValueChanged(String field, Object value) {
			UboxLog.debug(TAG, "onSuccess mGetCodeReceiver");
			hideProgress();

			showCenterToast(
					getResources().getString(R.string.msg_info_sent_code_successfully)
			);
		}

	};
	/**
	 * Runs only after a successful verify response. Each static handler is messaged only when it
	 * is set, so screens that are not waiting are skipped.
	 */
	protected void onVerifySuccess()
	{
		SettingsStore.getInstance().saveBoolean("LoginbyPhone", true);
		if (StartEnterPhoneActivity.sHandler != null) {
			StartEnterPhoneActivity.sHandler.sendEmptyMessage(0);
		}
		if (StartLoginRegisterActivity.handler4 != null) {
			StartLoginRegisterActivity.handler4.sendEmptyMessage(0);
		}
		if (WelcomeActivity.handler != null) {
			WelcomeActivity.handler.sendEmptyMessage(0);
		}
		LoginTracker tracker = new LoginTracker(this);
		tracker.track("type_phone_number");
		finish();
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	}
	protected void initViews() {
		setContentView(R.layout.activity_start_verify_code);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		codeInput = (EditText) findViewById(R.id.edtVerificationCode);
		codeInput.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(final View v, int keyCode, KeyEvent event) {
				// Only the key-up of ENTER starts a request and is consumed; the ENTER key-down
				// and all other keys return false, so the field still processes them.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
					// ENTER was pressed, perform the verify
					UboxLog.debug(TAG, "on onter call api");
					if (!TextUtils.isEmpty(codeInput.getText().toString())) {
						requestVerify(v);
					}else {
						showCenterToast(getResources().getString(R.string.msg_warn_need_enter_code));
					}
					return true;
				}
				return false;
			}
		});
		codeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the verify button enabled exactly while the field holds any text;
				// whitespace-only text still counts as non-empty here, although buildRequestBundle
				// trims it away.
				verifyButton.setEnabled(!TextUtils.isEmpty(codeInput.getText().toString()));

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		verifyButton = (Button) findViewById(R.id.btnVerify);
		// Sets the starting state, since the watcher fires only on later edits.
		verifyButton.setEnabled(!TextUtils.isEmpty(codeInput.getText().toString()));
		verifyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UboxLog.debug(TAG,"on click verify call api");
				requestVerify(v);

			}
		});
		getCodeAgainButton = (Button) findViewById(R.id.btnGetCodeAgain);
		getCodeAgainButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestResendCode();

			}
		});

	}

	/**
	 * Reads the code field and the phone extra at call time, and as a side effect updates
	 * verificationCode.
	 */
	protected Bundle buildRequestBundle() {
		Bundle sentParams = new Bundle();
		Intent sourceIntent = getIntent();
		verificationCode = codeInput.getText().toString().trim();
		sentParams.putString("phone", sourceIntent.getStringExtra("phone"));
		sentParams.putString("code", verificationCode);

		return sentParams;
	}

	protected void requestVerify(View v) {

		ScreenUtils.hideKeyboard(v);
		// Params are built and progress is shown before enqueueing; the listener's hideProgress
		// call ends the progress state on either outcome.
		Bundle sentParams = buildRequestBundle();
		showLoginProgress();
		session.enqueue("com.renvavan.ubox.CODE_VERIFICATION_ACTION", sentParams, verifyReceiver);
	}

	protected void requestResendCode() {
		Bundle resendParams = new Bundle();
		// The resend request carries only the phone, with no code.
		resendParams.putString("phone", getIntent().getStringExtra("phone"));
		showLoginProgress();
		session.enqueue("com.renvavan.ubox.RESEND_VERIFICATION_CODE", resendParams, getCodeReceiver);
	}
}
