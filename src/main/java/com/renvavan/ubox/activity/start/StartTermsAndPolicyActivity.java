/*
 * Terms and privacy screen shown before a login route: it loads two pages into in-app WebViews
 * and, on the agree tap, reads the LOGIN_TYPE extra to pick the next screen. Phone leads to phone
 * entry, while Facebook and Twitter both lead to the OpenID connect screen, with a "type" extra
 * naming the provider.
 */
package com.renvavan.ubox.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.MenuItem;
import com.renvavan.ubox.R;

import org.holoeverywhere.widget.Button;

import unnamed.BaseActivity;

public class StartTermsAndPolicyActivity extends BaseActivity {
	private Button agreeButton;
	private WebView termsWebView;
	private WebView policyWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.actionBarEnabled = false;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_start_terms_and_policy);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		termsWebView = (WebView) findViewById(R.id.wvTerm);
		policyWebView = (WebView) findViewById(R.id.wvPolicy);
		agreeButton = (Button) findViewById(R.id.btnAgreeTerm);

		// Setting a plain WebViewClient keeps link navigation inside the WebView rather than
		// handing it to an external browser.
		termsWebView.setWebViewClient(new WebViewClient());
		termsWebView.loadUrl(getResources().getString(R.string.start_link_terms_of_use));

		policyWebView.setWebViewClient(new WebViewClient());
		policyWebView.loadUrl(getResources().getString(R.string.start_link_privacy_and_policy));

		this.agreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extra is matched exactly and case-sensitively against three literal strings.
				String type = getIntent().getStringExtra("LOGIN_TYPE");
				Intent intent = null;
				if ("LOGIN_TYPE_PHONE".equals(type)) {
					intent = new Intent(StartTermsAndPolicyActivity.this, StartEnterPhoneActivity.class);
				} else if ("LOGIN_TYPE_FACEBOOK".equals(type)) {
					intent = new Intent(StartTermsAndPolicyActivity.this, StartConnectOpenidActivity.class);
					intent.putExtra("type", "Facebook");

				} else if ("LOGIN_TYPE_TWITTER".equals(type)) {
					intent = new Intent(StartTermsAndPolicyActivity.this, StartConnectOpenidActivity.class);
					intent.putExtra("type", "Twitter");
				}
				finish();
				startActivity(intent);
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		// Returns true for every item, home or not, so any selection is reported as handled.
		return true;
	}
}
