/*
 * Stand-in for Zirco browser's CustomWebViewClient, written from what the app calls (the constructor
 * taking the hosting activity): web links open inside the same view, other schemes (tel:, mailto:,
 * market:, ...) go to whichever app handles them, and an HTTP auth request is answered with the
 * credentials stored on the view for that host and realm, or cancelled when there are none.
 */
package com.zirco;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebViewClient extends WebViewClient {

	private final Activity mActivity;

	public CustomWebViewClient(Activity activity) {
		mActivity = activity;
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
				|| "file".equalsIgnoreCase(scheme) || "about".equalsIgnoreCase(scheme)) {
			// Stay in this view.
			return false;
		}
		try {
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			// Nothing handles it: drop the click rather than show an error page.
		}
		return true;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
		if (credentials != null && credentials.length == 2 && credentials[0] != null && credentials[1] != null) {
			handler.proceed(credentials[0], credentials[1]);
		} else {
			handler.cancel();
		}
	}
}
