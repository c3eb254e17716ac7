/*
 * Lists the exams that have score reports for the current user and opens a detail screen for the
 * tapped exam. onCreate picks the account id and grade from the UserSession according to role and
 * then calls Api.getScoreList. Its callback turns each "data" entry into an ExamInfo in listExam,
 * the list that ExamListAdapter reads. A row tap opens the teacher detail screen for role 3 and
 * the parent one otherwise, passing examid, isschooltest and testname.
 */
package com.belsaren.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.adpater.ExamListAdapter;
import com.renvarex.schoolconnect.bean.ExamInfo;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.utils.JSONUtils;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.belsaren.teacher.QueryScoreDetailActivity;
import com.belsaren.util.HttpHandler;
import com.renvarex.schoolconnect.utils.BaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryScoreActivity extends MyActivity {
	private ListView lv;
	private UserSession app;
	private Button leftButton, rightButton;
	private TextView titleText;
	/**
	 * Reads listExam directly, so clearing or adding to that list followed by notifyDataSetChanged
	 * refreshes the rows.
	 */
	ExamListAdapter adapter;
	private ArrayList<ExamInfo> listExam;
	ExamInfo exam;
	private int roleid = 0;
	private String accountid = "";
	private String schoolid = "";
	private String testgrade = "";

	/**
	 * Filled only by httpHandler.succeed and maps each exam title to its examid.
	 */
	Map<String, String> map;

	/**
	 * Alternative loader: builds a SimpleAdapter of exam titles and installs it in place of the
	 * current list adapter.
	 */
	private Handler httpHandler = new HttpHandler(this) {

		@Override
		protected void succeed(JSONObject jObject) {
			super.succeed(jObject);
			// map keeps title -> examid, the list shows the titles
			map = new HashMap<String, String>();
			List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
			try {
				JSONArray data = jObject.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					// A repeated title overwrites the earlier examid in map, but listdata keeps a
					// row for each occurrence.
					map.put(data.getJSONObject(i).getString("title"),
							data.getJSONObject(i).getString("examid"));
					Map<String, String> item = new HashMap<String, String>();
					item.put("report", data.getJSONObject(i).getString("title"));
					listdata.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SimpleAdapter simpleAdapter = new SimpleAdapter(
					QueryScoreActivity.this, listdata,
					R.layout.query_score_item, new String[] { "report" },
					new int[] { R.id.query_score_item_report });
			lv.setAdapter(simpleAdapter);
			if (listdata.size() == 0) {
				BaseUtils.showToaskShort(QueryScoreActivity.this, "当前无成绩列表!");
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_query_score);

		app = (UserSession) getApplication();
		listExam = new ArrayList<ExamInfo>();
		adapter = new ExamListAdapter(this, listExam);

		initView();

		Log.e("shen", "-------------");

		try {
			roleid = app.getRole();
			accountid = "";
			schoolid = app.getFintschoolid();

			// Role 5 uses the first bound child: its account id and the grade of its first class.
			// With no children, a toast is shown and no request is sent, leaving the list empty.
			if (app.getRole() == 5) {
				if (app.getChildList().size() <= 0) {
					BaseUtils.showToaskShort(this, "您尚未绑定您的孩子");
					return;
				} else {
					testgrade = app.getChildList().get(0).getListallclass()
							.get(0).getFnvrgrade();
					accountid = app.getChildList().get(0).getPk_t_ac_account();
				}
			} else if (app.getRole() == 3) {
				// Role 3 with no classes closes the screen, because there is nothing to query.
				if (app.getClassList().size() <= 0) {

					BaseUtils.showToaskShort(this, "您暂时没有教学任务");
					finish();
					return;
				} else {
					accountid = app.getPk_t_ac_account();
					testgrade = app.getClassList().get(0).getFnvrgrade();
				}
			} else if (app.getRole() == 4) {
				// Role 4 needs a non-empty class list; only the grade of the first class is used.
				accountid = app.getPk_t_ac_account();
				testgrade = app.getClassList().get(0).getFnvrgrade();
			}

			// Any other role sends an empty account id and grade together with its role id.
			initData(schoolid, accountid, roleid, testgrade);
		} catch (Exception e) {
			// An exception in the role lookup above, such as indexing an empty list, is logged
			// here and the request is never sent.
			e.printStackTrace();
			Log.e("shen", e.toString());
		}

	}

	private void initView() {
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rightButton = (Button) findViewById(R.id.rightButton);

		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("成绩查询");

		rightButton.setVisibility(View.GONE);

		lv = (ListView) findViewById(R.id.query_score);

		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// teachers get the teacher detail page, everyone else the parent one
				if (app.getRole() == 3) {

					Intent i = new Intent(QueryScoreActivity.this,
							QueryScoreDetailActivity.class);
					// Both branches send the same three extras; examid is the ExamInfo's st_id.
					i.putExtra("examid",
							listExam.get(position).getSt_id());
					i.putExtra("isschooltest",
							listExam.get(position).getIsschooltest());
					i.putExtra("testname", listExam.get(position).getStname());
					startActivity(i);
				} else {
					Intent i = new Intent(QueryScoreActivity.this,
							com.belsaren.parent.QueryScoreDetailActivity.class);
					i.putExtra("examid",
							listExam.get(position).getSt_id());
					i.putExtra("isschooltest",
							listExam.get(position).getIsschooltest());
					i.putExtra("testname", listExam.get(position).getStname());
					startActivity(i);
				}
			}
		});
	}

	private void initData(String schoolid, String accountid, int roleid,
			String testGrade) {

		showProgressDialog();
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(String str_result) {
				dismissProgressDialog();

				JSONObject jObject;
				try {
					jObject = new JSONObject(str_result);

					if (jObject.has("flag")) {
						if (jObject.getInt("flag") == 1) {
							// The list is cleared only on flag 1, so a reply with another flag
							// keeps whatever was shown before.
							listExam.clear();
							if (jObject.has("data")) {

								JSONArray jsonArray = jObject
										.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {

									exam = JSONUtils.fromJson(
											jsonArray.getString(i),
											ExamInfo.class);

									listExam.add(exam);
								}

								// A flag-1 reply with an empty "data" array shows a toast and
								// closes the screen.
								if (listExam.size() == 0) {
									BaseUtils.showToaskShort(QueryScoreActivity.this,
											"您xxxxx");
									finish();
								}

								adapter.notifyDataSetChanged();
							}
						}
					}
				} catch (JSONException e) {
					// A JSON error still refreshes the list, showing any entries added before the
					// error.
					dismissProgressDialog();
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(String reason) {
				dismissProgressDialog();
				BaseUtils.showToaskShort(QueryScoreActivity.this, "网络连接失败！！");
			}
		});

		// The role id travels as a string, for example 5 becomes "5".
		api.getScoreList(schoolid, accountid, roleid + "", testGrade);

	}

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
