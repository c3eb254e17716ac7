/*
 * Opens a news page in a WebView with JavaScript enabled, taking the address from the "url" extra;
 * a missing or empty address leaves the view blank. The back key first steps through the WebView's
 * own history and closes the page only when no earlier page is left.
 */
package com.belsaren.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.belsaren.android.R;

/**
 * @explain 首页轮播新闻: 用 WebView 打开 Bundle 中 "url" 指定的新闻页面
 */
public class TopNewActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_top_new);

		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.rightButton).setVisibility(View.GONE);
		((TextView) findViewById(R.id.titleText)).setText("新闻详情");

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());

		Bundle bundle = getIntent().getExtras();
		// The intent may carry no extras, so the bundle is null-checked before the url is read.
		String url = bundle == null ? null : bundle.getString("url");
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key here keeps the activity open while earlier pages remain in the
		// WebView.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
