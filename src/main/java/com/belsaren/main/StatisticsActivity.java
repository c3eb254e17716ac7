/*
 * Lists statistic records in a ListView and lets the user pick begin and end dates in
 * CalendarActivity. onCreate fills both date labels with today and loads the list for today's
 * yyyy-MM-dd date. Each onResume reads the current intent's extras, shows any returned dates and,
 * when an end date came back, reloads the list for it. onNewIntent swaps in the new intent so
 * onResume sees the latest extras, and tapping any row opens StatisticsClassActivity.
 */
package com.belsaren.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarex.schoolconnect.bean.NoticeDetailBean;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.utils.JSONUtils;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.adapter.StatisticsAdapter;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists statistics for the current day, or for the end date chosen in CalendarActivity. The begin
 * and end dates come back as extras on a new intent.
 */
public class StatisticsActivity extends MyActivity {
	private UserSession app;
	private String beginTime;
	private String endTime;

	private StatisticsAdapter adapter;
	private ArrayList<NoticeDetailBean> listdata;
	/**
	 * Used for two formats: initView sets it to the yyyy年MM月dd日 label text, then onCreate
	 * overwrites it with yyyy-MM-dd before passing it to initData.
	 */
	private String date;

	private RelativeLayout rlBeginTime;
	private RelativeLayout rlEndTime;
	private TextView tvTitle;
	private Button btLeft;
	private Button btRight;
	private TextView tvBeginTime;
	private TextView tvEndTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_statistics);
		app = (UserSession) getApplication();
		// initView must run before initData because it creates listdata and the adapter that
		// initData clears and notifies.
		initView();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		date = formatter.format(curDate);
		initData(date);
	}

	private void initView() {
		// This label pattern is the one BeginEndTime parses when turning a returned end date back
		// into the request format.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());
		date = formatter.format(curDate);
		tvBeginTime = (TextView) findViewById(R.id.tv_begintime);
		tvBeginTime.setText(date);
		tvEndTime = (TextView) findViewById(R.id.tv_endtime);
		tvEndTime.setText(date);
		tvTitle = (TextView) findViewById(R.id.titleText);
		tvTitle.setText("异常统计");
		btLeft = (Button) findViewById(R.id.leftButton);
		btLeft.setVisibility(View.VISIBLE);
		btLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsActivity.this.finish();
			}
		});
		btRight = (Button) findViewById(R.id.rightButton);
		btRight.setVisibility(View.INVISIBLE);
		rlBeginTime = (RelativeLayout) findViewById(R.id.rl_begintime);
		rlEndTime = (RelativeLayout) findViewById(R.id.rl_endtime);

		rlBeginTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StatisticsActivity.this,
						CalendarActivity.class);
				// The msg extra carries which label was tapped, begintime or endtime.
				intent.putExtra("msg", "begintime");
				startActivity(intent);
			}
		});
		rlEndTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StatisticsActivity.this,
						CalendarActivity.class);
				intent.putExtra("msg", "endtime");
				startActivity(intent);
			}
		});

		listdata = new ArrayList<NoticeDetailBean>();
		ListView lvList = (ListView) findViewById(R.id.lv_list);
		adapter = new StatisticsAdapter(StatisticsActivity.this, listdata);
		lvList.setAdapter(adapter);
		// The row position is not passed on, so every row opens the same class screen.
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(StatisticsActivity.this,
						StatisticsClassActivity.class);
				startActivity(intent);

			}
		});
	}

	private void initData(String date) {
		// Clearing and notifying before the request empties the list at once, so rows from an
		// earlier date are not shown while the new response is pending.
		listdata.clear();
		adapter.notifyDataSetChanged();
		new Api(StatisticsActivity.this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jObject = new JSONObject(response);
					// Rows are added only when flag exists and equals 1 and data is present; any
					// other response leaves the list empty.
					if (jObject.has("flag") && jObject.getInt("flag") == 1
							&& jObject.has("data")) {
						JSONArray data = jObject.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							// Each array element is read back as a JSON string and turned into a
							// NoticeDetailBean by JSONUtils.
							NoticeDetailBean ndb = JSONUtils.fromJson(
									data.getString(i),
									NoticeDetailBean.class);
							listdata.add(ndb);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message) {
			}
		})
				.ShowNotice(app.getFintclassid(), app.getFintschoolid(), "0",
						"9", date, app.getPk_t_ac_account());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate on first start and again on every return, including after
		// onNewIntent has replaced the intent.
		BeginEndTime();
	};

	private void BeginEndTime() {
		Intent intent = getIntent();
		// If the extra is absent, getStringExtra returns null and the equals call below throws;
		// the empty catch then leaves the label as initView set it.
		String beginTime = intent.getStringExtra("begintime");
		Log.e("demo", "beginTime=" + beginTime);
		String endTime = intent.getStringExtra("endtime");
		try {
			if (!beginTime.equals("")) {
				TextView tvBeginTime = (TextView) findViewById(R.id.tv_begintime);
				tvBeginTime.setText(beginTime);
			}
		} catch (Exception e) {
		}
		try {
			// The end label is in yyyy年MM月dd日 form; it is parsed with that pattern and reformatted
			// as yyyy-MM-dd for the request. Text that does not match makes parse throw, and the
			// catch swallows it after the label has already been updated.
			if (!endTime.equals("")) {
				TextView tvEndTime = (TextView) findViewById(R.id.tv_endtime);
				tvEndTime.setText(endTime);
				// The request takes one date, the end of the range, so the list is asked for again.
				initData(new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy年MM月dd日").parse(endTime)));
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent in onResume would keep returning the launch intent, and
		// dates sent back through a new intent would not be read.
		setIntent(intent);
	}
}
