/*
 * Start screen for logging in or registering by email, phone, Facebook or Twitter. Each choice
 * records a login type and shows a terms-and-policy panel; Continue hides the panel and acts on
 * the recorded type, either sending an email login through the session or opening the phone or
 * OpenID screen. The terms text is built from string resources, with marked parts turned into
 * links. Subclasses fill in addLoginExtras, onLoginSuccess and onLoginError, and the static
 * handler lets other code close this screen by sending message 0.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import com.actionbarsherlock.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.start.StartConnectOpenidActivity;
import com.renvavan.ubox.activity.start.StartEnterPhoneActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StartLoginRegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static and reassigned in each onCreate, so it always points at the latest instance's
	 * handler; message 0 finishes that activity.
	 */
	public static Handler handler4;
	protected static final String TAG = StartLoginRegisterActivity.class.getSimpleName();

	/**
	 * These match markers of the form "{terms: X}" and "{policy: X}" without regard to case,
	 * capturing X lazily up to the first closing brace.
	 */
	protected static final Pattern TERMS_PATTERN = Pattern.compile("\\{terms: (.*?)\\}",
			Pattern.CASE_INSENSITIVE);
	protected static final Pattern POLICY_PATTERN = Pattern.compile("\\{policy: (.*?)\\}",
			Pattern.CASE_INSENSITIVE);

	protected RelativeLayout rlTermsPolicy;
	protected RelativeLayout rlPhone;
	protected RelativeLayout rlFacebook;
	protected RelativeLayout rlTwitter;

	protected EditText etEmail;
	protected EditText etPassword;

	protected TextView tvNext;

	protected TextView tvDescription;
	protected TextView tvTermsPolicy;

	protected Button btnCancel;
	protected Button btnContinue;

	/**
	 * The {string} placeholder is filled in setupTermsPolicyLinks, turning each template into the
	 * marker the patterns later find.
	 */
	protected String termsTemplate = "{terms: {string}}";
	protected String policyTemplate = "{policy: {string}}";

	/**
	 * 0 means nothing chosen, 1 email, 2 phone, 3 Facebook and 4 Twitter, as set in onClick and
	 * read when Continue is pressed.
	 */
	protected int loginType = 0;
	/**
	 * Reset to true on each Next click and cleared only by a failed email check.
	 */
	protected boolean emailValid = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		actionBarEnabled = false;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_start_login_register);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setupActionBar();
		handler4 = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					finish();
					break;

				default:
					break;
				}
			}
			
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the screen forgets any earlier choice, so Continue does nothing until an
		// option is picked again.
		loginType = 0;
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (getCurrentFocus() != null) {
			hideKeyboard(getCurrentFocus());
		}
	}

	/**
	 * Binds the screen's views and click listeners, then builds the terms and policy links;
	 * onCreate calls it after setContentView, which the lookups depend on.
	 */
	public void setupActionBar() {
		rlTermsPolicy = (RelativeLayout) findViewById(R.id.rlTermsPolicy);
		rlPhone = (RelativeLayout) findViewById(R.id.rlPhone);
		rlFacebook = (RelativeLayout) findViewById(R.id.rlFacebook);
		rlTwitter = (RelativeLayout) findViewById(R.id.rlTwitter);

		etEmail = (EditText) findViewById(R.id.etEmail);
		etPassword = (EditText) findViewById(R.id.etPassword);

		tvNext = (TextView) findViewById(R.id.tvNext);
		tvDescription = (TextView) findViewById(R.id.tvDescription);
		tvTermsPolicy = (TextView) findViewById(R.id.tvTermsPolicy);

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnContinue = (Button) findViewById(R.id.btnContinue);

		rlTermsPolicy.setOnClickListener(this);
		rlPhone.setOnClickListener(this);
		rlFacebook.setOnClickListener(this);
		rlTwitter.setOnClickListener(this);
		tvNext.setOnClickListener(this);

		btnCancel.setOnClickListener(this);
		btnContinue.setOnClickListener(this);

		setupTermsPolicyLinks();
	}

	protected void setupTermsPolicyLinks() {
		String termsUrl = getResources().getString(R.string.start_link_terms_of_use);
		String policyUrl = getResources().getString(R.string.start_link_privacy_and_policy);

		String termsString = getResources().getString(R.string.start_agree_terms_lbl_terms_of_use);
		String policyString = getResources().getString(
				R.string.start_agree_terms_lbl_privacy_policy);

		termsTemplate = termsTemplate.replace("{string}", termsString);
		policyTemplate = policyTemplate.replace("{string}", policyString);

		// The format string takes the two markers as arguments, so the message contains for
		// example "{terms: Terms}" and "{policy: Policy}".
		String termMessage = String.format(
				getResources().getString(R.string.start_msg_terms_policy), termsTemplate,
				policyTemplate);

		SpannableStringBuilder spannable = new SpannableStringBuilder(termMessage);

		// Matches are found on a fixed copy of the text while the spannable shrinks as each marker
		// is replaced by its inner text, so offset tracks the characters removed so far. For
		// example, "{terms: Terms}" is 14 characters with 5 inside. A match at 4 to 18 gives start
		// 4, offset 9 and end 9, so the span covers "Terms".
		Matcher termMatch = TERMS_PATTERN.matcher(spannable.toString());
		int offset = 0;
		while (termMatch.find()) {
			int start = termMatch.start() - offset;
			offset += termMatch.group(0).length() - termMatch.group(1).length();
			int end = termMatch.end() - offset;
			spannable.replace(start, start + termMatch.group(0).length(), termMatch.group(1));
			UrlClickableSpan clickableSpanLink = new UrlClickableSpan(this, this, termsUrl);
			spannable.setSpan(clickableSpanLink, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// Matching starts again on the updated text because the terms replacements shifted
		// positions, and offset restarts at zero.
		Matcher policyMatch = POLICY_PATTERN.matcher(spannable.toString());
		offset = 0;
		while (policyMatch.find()) {
			int start = policyMatch.start() - offset;
			offset += policyMatch.group(0).length() - policyMatch.group(1).length();
			int end = policyMatch.end() - offset;
			spannable.replace(start, start + policyMatch.group(0).length(), policyMatch.group(1));
			UrlClickableSpan clickableSpanLink = new UrlClickableSpan(this, this, policyUrl);
			spannable.setSpan(clickableSpanLink, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		tvTermsPolicy.setText(spannable);
		// LinkMovementMethod routes taps on the text to the clickable spans.
		tvTermsPolicy.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void onNextClicked() {
		// tvNext resets emailValid before calling this, so the panel appears only when this check
		// passes.
		if (!isValidEmail(etEmail.getText().toString().trim())) {
			etEmail.setError(getResources().getString(R.string.msg_err_email_invalid));
			etEmail.requestFocus();
			emailValid = false;
		}

		if (emailValid) {
			if (getCurrentFocus() != null) {
				hideKeyboard(getCurrentFocus());
			}
			rlTermsPolicy.setVisibility(View.VISIBLE);
		}
	}

	protected boolean isValidEmail(String email) {
		// Empty text fails before the pattern is tried.
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	protected void submitEmailLogin() {
		Bundle extras = new Bundle();

		// Subclass extras go in first, so the email and password keys put after them replace any
		// entries of the same name; both values are trimmed.
		addLoginExtras(extras);

		extras.putString("user[email]", etEmail.getText().toString().trim());
		extras.putString("user[password]", etPassword.getText().toString().trim());

		session.enqueue("com.renvavan.ubox.LOGIN_REGISTER_WITH_EMAIL", extras, loginCallback);
	}

	/**
	 * On success it hides progress and the message bar, stores the LoginbyEmail flag and calls
	 * onLoginSuccess. On failure it hides progress and passes the status and body to onLoginError.
	 */
	protected EventListener loginCallback = new EventListener() {

		@Override
		public void onValueChanged(String requestTag, Object value) {
			hideProgress();
			hideMessageBar();

			SettingsStore.getInstance().saveBoolean("LoginbyEmail", true);

			onLoginSuccess();
		}

		@Override
		public void onStatusChanged(String requestTag, int statusCode, String response) {
			hideProgress();
			onLoginError(statusCode, response);
		}
	};

	protected void addLoginExtras(Bundle extras) {

	}

	protected void onLoginSuccess() {
	}

	protected void onLoginError(int code, String message) {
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

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back finishes the activity on key up and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == rlPhone) {
			loginType = 2;
			rlTermsPolicy.setVisibility(View.VISIBLE);
		} else if (v == rlFacebook) {
			loginType = 3;
			rlTermsPolicy.setVisibility(View.VISIBLE);
		} else if (v == rlTwitter) {
			loginType = 4;
			rlTermsPolicy.setVisibility(View.VISIBLE);
		} else if (v == tvNext) {
			emailValid = true;
			loginType = 1;
			onNextClicked();
		} else if (v == btnCancel) {
			rlTermsPolicy.setVisibility(View.GONE);
		} else if (v == btnContinue) {
			rlTermsPolicy.setVisibility(View.GONE);
			Intent intent;
			// Acts on the option chosen before the panel was shown; with type 0, only the panel is
			// hidden.
			switch (loginType) {
			case 1:
				showLoginProgress();
				submitEmailLogin();
				break;
			case 2:
				intent = new Intent(this, StartEnterPhoneActivity.class);
				startActivity(intent);
				break;
			case 3:
				intent = new Intent(this, StartConnectOpenidActivity.class);
				intent.putExtra("type", "Facebook");
				startActivity(intent);
				break;
			case 4:
				intent = new Intent(this, StartConnectOpenidActivity.class);
				intent.putExtra("type", "Twitter");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
}
