/*
 * Shows one class's statistic records in a list with a fixed title and a back button. onCreate
 * builds the view, which creates the list and its adapter, then requests records for today's
 * yyyy-MM-dd date through Api.ShowNotice. The callback fills the list, and the request uses the
 * same session ids and fixed arguments as the other statistics screens.
 */
package com.belsaren.main;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvarex.schoolconnect.bean.NoticeDetailBean;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.utils.JSONUtils;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.adapter.StatisticsClassAdapter;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsClassActivity extends MyActivity {
	private UserSession app;

	private StatisticsClassAdapter adapter;
	private ArrayList<NoticeDetailBean> listdata;
	private String date;

	private TextView tvTitle;
	private Button btLeft;
	private Button btRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_class_statistics);
		app = (UserSession) getApplication();
		// initView must come before initData because it creates listdata and the adapter that the
		// callback fills.
		initView();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		date = formatter.format(curDate);
		initData(date);
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.titleText);
		tvTitle.setText("二年级1班");
		btLeft = (Button) findViewById(R.id.leftButton);
		btLeft.setVisibility(View.VISIBLE);
		btLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsClassActivity.this.finish();
			}
		});
		btRight = (Button) findViewById(R.id.rightButton);
		// INVISIBLE keeps the button's space in the title bar, unlike GONE, which would let the
		// title layout shift.
		btRight.setVisibility(View.INVISIBLE);
		listdata = new ArrayList<NoticeDetailBean>();
		ListView lvList = (ListView) findViewById(R.id.lv_list);
		adapter = new StatisticsClassAdapter(StatisticsClassActivity.this,
				listdata);
		lvList.setAdapter(adapter);
	}

	private void initData(String date) {
		listdata.clear();
		new Api(StatisticsClassActivity.this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jObject = new JSONObject(response);
					// Rows are appended only when flag exists and equals 1 and data is present;
					// any other response leaves the list empty.
					if (jObject.has("flag") && jObject.getInt("flag") == 1
							&& jObject.has("data")) {
						JSONArray data = jObject.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							// Each array element is read as a JSON string and deserialized into a
							// NoticeDetailBean.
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
}
