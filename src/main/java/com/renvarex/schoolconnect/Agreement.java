/*
 * Sets up the shared title bar with a back button that finishes the activity, then loads the
 * agreement page into a WebView.
 */
package com.renvarex.schoolconnect;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.belsaren.android.R;

/**
 * 用户协议页面：用WebView打开调用者在Bundle的"url"中传入的协议地址。
 */
public class Agreement extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);

		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button rightButton = (Button) findViewById(R.id.rightButton);
		// The title bar's right button has no use on this page, so it is hidden.
		rightButton.setVisibility(View.GONE);
		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("用户协议");

		WebView webView = (WebView) findViewById(R.id.agreement_web);
		// 协议里的链接也在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		// getExtras returns null when the starting intent carries no extras, hence the check on
		// the next line.
		Bundle bundle = getIntent().getExtras();
		String url = bundle != null ? bundle.getString("url") : null;
		// With no extras or an empty url, the WebView stays blank.
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		}
	}
}
