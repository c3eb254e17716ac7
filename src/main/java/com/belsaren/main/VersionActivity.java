/*
 * Shows a title bar with only a back button and fills a text view with the app version from
 * DeviceInfoUtil, passed as the format argument of the version_current string resource.
 */
package com.belsaren.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renvarex.schoolconnect.utils.DeviceInfoUtil;
import com.belsaren.android.R;

/**
 * @explain 版本信息: 显示当前应用的版本名
 */
public class VersionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_version);

		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.rightButton).setVisibility(View.GONE);
		((TextView) findViewById(R.id.titleText)).setText("版本信息");

		TextView version = (TextView) findViewById(R.id.version_name);
		// getString with an argument formats the resource, so version_current needs a placeholder
		// for the version text.
		version.setText(getString(R.string.version_current, DeviceInfoUtil.getAppVersion(this)));
	}
}
