/*
 * Shows a web page chosen by the web_view_type extra. The values about, blog and help load fixed
 * addresses and set matching titles, and any other value loads the link_url extra only when its
 * scheme is http or https. The page runs in a WebView with JavaScript, zoom and DOM storage on and
 * file access off. A progress bar follows the load, and the home button finishes the screen. On
 * pause the view is loaded with empty data.
 */
package com.renvavan.ubox.activity.box;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.MenuItem;
import com.renvavan.ubox.R;

import org.holoeverywhere.widget.ProgressBar;

import unnamed.BaseActivity;

public class WebViewActivity extends BaseActivity{
	private WebView webView;
	ProgressBar progressBar;
	private String mimeType = "text/html";
	private String encoding = "utf-8";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays empty when link_url is missing or not http(s), and that empty string is then
		// passed to loadUrl.
		String url = "";
		String webViewType = getIntent().getStringExtra("web_view_type");
		if ("about".equals(webViewType)) {
			url = "http://blog.messenger.example/post/58298146525/chuyen-ve-giac-mo-ien";
            setActionBarTitle(getResources().getString(R.string.title_activity_about));
        } else if ("blog".equals(webViewType)) {
        	url = "http://blog.chatapp.example/";
            setActionBarTitle(getResources().getString(R.string.title_activity_blog));
        } else if ("help".equals(webViewType)) {
        	url = "http://chatapp.example/help.html";
            setActionBarTitle(getResources().getString(R.string.title_activity_helps));
        }else {
			String linkUrl = getIntent().getStringExtra("link_url");
			if (isWebUrl(linkUrl)) {
				url = linkUrl;
			}
		}
		setContentView(R.layout.activity_web_view);
		progressBar = (ProgressBar) findViewById(R.id.prgLoading);
		webView = (WebView) findViewById(R.id.webView); 
		webView.getSettings().setJavaScriptEnabled(true); 
		webView.getSettings().setSupportZoom(true); 
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
	        webView.setWebChromeClient(new WebChromeClient() {
	            // Shows the bar again for any progress below 100 if it was hidden, and hides it at
	            // 100 or more, so each new page load brings it back.
	            public void onProgressChanged(WebView view, int progress) {
	            	super.onProgressChanged(view, progress);
	            	if (progress < 100 && progressBar.getVisibility()  == ProgressBar.GONE) {
	            		progressBar.setVisibility(ProgressBar.VISIBLE);                 
	            	}
	            	progressBar.setProgress(progress);
	            	if (progress >= 100) {
	            		progressBar.setVisibility(ProgressBar.GONE);
	            	}
	            	
	            }
	         });
        // With a plain WebViewClient set, links the user follows load inside this WebView instead
        // of opening another app.
        webView.setWebViewClient(new WebViewClient());  
        webView.loadUrl(url); 

	}

	/**
	 * Null, schemeless and non-web strings return false. The scheme check ignores case, so an
	 * upper-case HTTPS scheme passes.
	 */
	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Action Bar home button
			finish();
			result = true;
			break;

		default:
			break;
		}

		return result;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Replaces the page with empty content on pause. onCreate is the only place in this class
		// that loads the chosen address.
		webView.loadData("", mimeType, encoding);
	}
}
