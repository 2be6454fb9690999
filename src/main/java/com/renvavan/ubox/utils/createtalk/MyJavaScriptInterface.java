package com.renvavan.ubox.utils.createtalk;

import android.webkit.JavascriptInterface;

import unnamed.MessageListener;

/**
 * Bridge a web page calls (window.UBOXHTMLOUT.processUBOXHTML) to hand its html to the listener.
 */
public class MyJavaScriptInterface {
	private MessageListener listener;

	public MyJavaScriptInterface(MessageListener listener) {
		this.listener = listener;
	}

	@JavascriptInterface
	public void processUBOXHTML(String html) {
		listener.onMessage(html);
	}
}
