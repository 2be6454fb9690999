package com.renvavan.ubox.activity.youtube;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BaseActivity;

/**
 * Plays the YouTube video "video_id" in YouTube's embedded web player (the YouTube player library
 * is not at hand).
 */
public class YouTubePlayerActivity extends BaseActivity {

	private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/|/v/)([\\w-]{11})");

	private WebView webView;

	/** The 11-character video id in a YouTube url, or "" when there is none. */
	public static String getVideoId(String url) {
		Matcher m = VIDEO_ID.matcher(url == null ? "" : url);
		return m.find() ? m.group(1) : "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		setContentView(webView);
		webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("video_id") + "?autoplay=1");
	}

	@Override
	protected void onPause() {
		webView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
