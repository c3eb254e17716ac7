/*
 * Shows a teacher's weekly timetable for one class at a time, with back and next buttons that
 * cycle through the classes held in the user session. initView builds the parallel classnames and
 * classids arrays without repeated ids, then loads the first class. Each click moves the shared
 * index, wrapping at either end, and calls initData. The initData callback rebuilds listData into
 * eight period rows keyed by weekday, replaces the list adapter and sets the header from
 * classnames[index], so the index and both arrays must stay in step.
 */
package com.belsaren.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.adapter.ScheSimpleAdapter;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.renvarex.schoolconnect.utils.BaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeaScheduleActivity extends MyActivity implements View.OnClickListener{

	private Button leftButton;
	private Button rightButton;
	private TextView titleText;
	ListView lv;
	private TextView classes;
	private Button left;
	private Button right;
	private List<Map<String, String>> listData;
	/**
	 * Position of the class now shown; it indexes classnames and classids alike, because both
	 * arrays are filled at matching positions.
	 */
	private int index = 0;
	private UserSession app;
	String[] classnames;
	String[] classids;
	ScheSimpleAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_schedule);
		app = (UserSession) getApplication();
		listData = new ArrayList<Map<String, String>>();
		initView();
	}
	private void initView() {
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightButton = (Button) findViewById(R.id.rightButton);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("课程表");
		rightButton.setText("编辑");
		rightButton.setVisibility(View.GONE);
		lv = (ListView) findViewById(R.id.teacher_schedule1);
		lv.setDivider(null);
		classes = (TextView) findViewById(R.id.teacher_schedule_class);
		
		left = (Button) findViewById(R.id.teacher_schedule_class_back);
		right = (Button) findViewById(R.id.teacher_schedule_class_next);
		
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		// one entry per class (the session lists a class once for each subject taught there)
		List<String> names = new ArrayList<String>(), ids = new ArrayList<String>();
		// Keeps the first-seen order, so session entries with class ids A, B, A produce the names
		// and ids for A and then B.
		for(int k=0;k<app.getClassList().size();k++) {
			if (!ids.contains(app.getClassList().get(k).getClassid())) {
				names.add(app.getClassList().get(k).getClassname());
				ids.add(app.getClassList().get(k).getClassid());
			}
		}
		classnames = names.toArray(new String[0]);
		classids = ids.toArray(new String[0]);
		
		// With no classes, nothing is requested and both navigation buttons are hidden, so onClick
		// is never reached with empty arrays.
		if(classids.length > 0) {
			initData(classids[0]);
		} else {
			classes.setText("暂无");
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.teacher_schedule_class_back:
			// Wraps backwards: with three classes, pressing back from index 0 gives index 2.
			index--;
			if (index < 0)
				index = classnames.length - 1;
			classes.setText(classnames[index]);
			break;
		case R.id.teacher_schedule_class_next:
			// Wraps forwards: with three classes, pressing next from index 2 gives index 0.
			index++;
			if (index >= classnames.length)
				index = 0;
			classes.setText(classnames[index]);
			break;
		}
		// Runs after either case, so every click reloads the timetable for the class now selected.
		initData(classids[index]);
	}
	
	private void initData(String classid) {
		showProgressDialog();
		Api api = new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jObject = new JSONObject(response);
						// Only a flag equal to 1 counts as success; a missing flag or any other
						// value takes the else branch, which empties the table.
						if(jObject.has("flag") && jObject.getInt("flag") == 1) {
							listData.clear();
							if(jObject.has("data")) {
								JSONArray data = jObject.getJSONArray("data");
								Map<String, String> map = null;
								// Always builds eight rows, one per period number from 1 to 8.
								// Each record whose fintnode string equals the period goes into
								// that row under its fintdate, so a record with fintnode "3",
								// fintdate "2" and subname X puts X in row 3 under key "2". A
								// later record with the same node and date overwrites the earlier
								// one.
								for (int j = 1; j <= 8; j++) {
									map = new HashMap<String, String>();
									for (int i = 0; i < data.length(); i++) {
										if((j+"").equals(data.getJSONObject(i).getString("fintnode"))) {
											map.put(data.getJSONObject(i).getString("fintdate"), data.getJSONObject(i).getString("subname"));
										}
									}
									// The row's period number, bound to the first column.
									map.put("index", j + ""); 
									listData.add(map);
								}
								// Only the keys "1" to "5" are bound to columns, so a record whose
								// fintdate is anything else is stored in the map but never
								// displayed.
								ScheSimpleAdapter adapter = new ScheSimpleAdapter(TeaScheduleActivity.this,listData, R.layout.schedule_item, new String[]{"index","1", "2", "3", "4","5"}, new int[]{R.id.schedule_index,R.id.schedule_item_col1, R.id.schedule_item_col2, R.id.schedule_item_col3,R.id.schedule_item_col4,R.id.schedule_item_col5});
								lv.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								classes.setText(classnames[index]);
							}
						} else {
							listData.clear();
							// An empty listData leaves a blank list, and the toast explains that
							// there is no timetable for this class.
							ScheSimpleAdapter adapter = new ScheSimpleAdapter(TeaScheduleActivity.this,listData, R.layout.schedule_item, new String[]{"index","1", "2", "3", "4","5"}, new int[]{R.id.schedule_index,R.id.schedule_item_col1, R.id.schedule_item_col2, R.id.schedule_item_col3,R.id.schedule_item_col4,R.id.schedule_item_col5});
							lv.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							classes.setText(classnames[index]);
							BaseUtils.showToaskShort(TeaScheduleActivity.this, "您在该班暂无上课需求");
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message) {
				// A failed request only closes the dialog and keeps whatever table was last shown.
				dismissProgressDialog();
			}

		});
		// The request is asynchronous and keyed by the session account and the class id; the table
		// changes only inside the callback above.
		api.getTeacherSchedule(app.getPk_t_ac_account(),classid);
	}
	@Override
	public void onResume() {
	  super.onResume();
	  // Baidu StatService page tracking expects onResume and onPause to be called as a pair.
	  StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
	  super.onPause();
	  StatService.onPause(this);
	}
}
