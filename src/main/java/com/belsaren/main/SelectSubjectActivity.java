/*
 * Fetches the current account's subjects over HTTP and shows their names in a list. Tapping a row
 * returns the subject name and its id with result code 1. The request uses the session's savekey
 * and account. Its response arrives in the HttpHandler subclass's succeed, which builds the list
 * and map and only then sets the adapter and click listener. Because of this order, rows cannot be
 * tapped before the map exists.
 */
package com.belsaren.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.belsaren.util.HttpConnectionUtils;
import com.belsaren.util.HttpHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectSubjectActivity extends MyActivity implements
		AdapterView.OnItemClickListener {

	private ListView lv;
	private Button leftButton;
	private Button rightButton;
	private TextView titleText;
	private UserSession app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist_location);

		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.GONE);

		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("选择科目");

		app = (UserSession) getApplication();
		initView();
	}

	/**
	 * Both stay null until succeed runs. onItemClick is registered only after they are filled.
	 */
	ArrayList<String> list;
	Map<String, String> map;


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row view is cast to TextView. This matches an ArrayAdapter built with just a layout
		// id, which needs that layout's root to be a TextView.
		String schedule = ((TextView) view).getText().toString();
		Intent i = getIntent();
		i.putExtra("schedule", schedule);
		// map.put runs for every entry, so when two subjects share a name, the id of the later one
		// is returned. For example, {Math,1} then {Math,4} gives 4.
		i.putExtra("subid", map.get(schedule));
		setResult(1, i);
		finish();
	}

	private void initView() {
		 String savekey = app.getSavekey();
		 String account = app.getPk_t_ac_account();
		 // The query string carries the savekey and account taken from the session.
		 String url =
				 "http://203.0.113.10:2518/functionmoduel/results.ashx?action=classsub&savekey="
				 + savekey + "&account=" + account;
		 // The response is delivered to httpHandler, whose succeed fills the list.
		 new HttpConnectionUtils(httpHandler).get(url);
	}

	private Handler httpHandler = new HttpHandler(this) {

		@Override
		protected void succeed(JSONObject jObject) {
			// The superclass's succeed runs before the response is parsed here.
			super.succeed(jObject);
			map = new HashMap<String, String>();
			list = new ArrayList<String>();
			try {
				JSONArray data = jObject.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					map.put(data.getJSONObject(i).getString("subname"), data
							.getJSONObject(i).getString("subid"));
					String name = data.getJSONObject(i).getString("subname");
					boolean have = false;
					// A linear scan skips names that are already listed, so each name appears
					// once, in order of first appearance.
					for (String n : list) {
						if (n.equals(name)) {
							have = true;
							break;
						}
					}
					if (!have) {
						list.add(data.getJSONObject(i).getString("subname"));
					}
				}
			} catch (JSONException e) {
				// On a JSON error, the list built so far is still shown below.
				e.printStackTrace();
			}
			// The adapter and listener are set after the try block, so the list is attached even
			// when parsing stopped partway or there was no data.
			lv = ((ListView) findViewById(R.id.regist_location));
			lv.setAdapter(new ArrayAdapter<String>(
					SelectSubjectActivity.this, R.layout.regist_item, list));
			lv.setCacheColorHint(0);
			lv.setOnItemClickListener(SelectSubjectActivity.this);

		}

	};

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
