package com.belsaren.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * Only shows the history layout and menu; no data is loaded here.
 */
public class NoticeHistoryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_history);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.notice_history, menu);
		return true;
	}

}
