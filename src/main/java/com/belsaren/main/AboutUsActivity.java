/*
 * Shows a static About screen: a title bar whose left button closes the screen, and a text view
 * filled with the contents of the about.txt asset. Resume and pause are reported to the statistics
 * service.
 */
package com.belsaren.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belsaren.android.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * @explain 关于我们
 *
 */
public class AboutUsActivity extends Activity {
	private Button leftButton;
	private Button rightButton;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		initView();
	}

	private void initView() {
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightButton = (Button) findViewById(R.id.rightButton);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("关于我们");
		rightButton.setVisibility(View.GONE);
		TextView tv = (TextView) findViewById(R.id.about);
		String about = getFromAssets("about.txt");
		tv.setText(about);
	}

	/**
	 * Reads the asset as UTF-8 and joins its lines with no separator after two leading tabs, so
	 * line breaks in the file are lost; any read error is printed and the text falls back to
	 * empty.
	 */
	public String getFromAssets(String fileName) {
		try {
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName), "UTF-8");
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String result = "\t\t";
			while ((line = bufReader.readLine()) != null)
				result += line;
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// 统计

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the StatService.onPause call below so the statistics service can bracket the
		// time spent on this screen.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
