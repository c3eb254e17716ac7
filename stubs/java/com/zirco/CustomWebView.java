/*
 * Stand-in for Zirco browser's CustomWebView, written from what the app calls: a WebView inflatable
 * from XML with JavaScript and DOM storage turned on, so the school's web pages run inside the app.
 * Everything the app calls on it (loadUrl, canGoBack, goBack, setWebViewClient,
 * setHttpAuthUsernamePassword) is WebView's own.
 */
package com.zirco;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class CustomWebView extends WebView {

	public CustomWebView(Context context) {
		super(context);
		initSettings();
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSettings();
	}

	private void initSettings() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
	}
}
