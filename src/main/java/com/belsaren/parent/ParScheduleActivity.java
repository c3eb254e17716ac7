/*
 * Shows a class timetable as a grid of periods by weekdays. onCreate keeps the UserSession and
 * calls initView, which sets up the title bar and list and then calls getStuSchedule with the
 * session's class id. The JSON reply is turned into eight row maps, one per period, each keyed by
 * day column, and handed to ScheSimpleAdapter. initData and httpHandler offer a second route that
 * fetches over HttpConnectionUtils and builds the same grid.
 */
package com.belsaren.parent;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.bean.StudentSchedule;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.adapter.ScheSimpleAdapter;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.belsaren.util.HttpConnectionUtils;
import com.belsaren.util.HttpHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParScheduleActivity extends MyActivity{
	private ArrayList<StudentSchedule> listStuSchedule;
	private Button leftButton;
	private Button rightButton;
	private TextView titleText;
	private UserSession app;
	private ImageView iv_nullcontent1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent_schedule);
		// The cast Application supplies the class id that getStuSchedule reads, so it must be set
		// before initView runs.
		app = (UserSession) getApplication();
		listStuSchedule = new ArrayList<StudentSchedule>();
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
		// The edit button gets a label but stays hidden, so the back button is the only active
		// control here.
		rightButton.setVisibility(View.GONE);
		lv = (ListView) findViewById(R.id.teacher_schedule1);
		lv.setDivider(null);
		lv.setCacheColorHint(0);
		getStuSchedule();
	}
	/**
	 * Assigned in initView before getStuSchedule is called, and read later by the network
	 * callbacks.
	 */
	ListView lv;
	public void getStuSchedule()
	{
		new Api(this, new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				
				try {
					JSONObject jObject = new JSONObject(response);
					List<Map<String,String>> listData = new ArrayList<Map<String,String>>();
					if(jObject.has("data"))
					{
						JSONArray data = jObject.getJSONArray("data");
						Map<String,String> map;
						// Always builds eight rows, periods 1 to 8; a period with no lessons still
						// gets a row holding only its index.
						for(int j =1;j<9;j++)
						{
							map = new HashMap<String, String>();
							for(int i = 0;i<data.length();i++)
							{
								// Matching is by string, so fintnode must be the plain decimal of
								// j. A record with fintnode "3", fintdate "2" and subname "Math"
								// goes into the third row under key "2". A later record with the
								// same node and date replaces it.
								if((""+j).equals(data.getJSONObject(i).getString("fintnode")))
								{
									map.put(data.getJSONObject(i).getString("fintdate"),data.getJSONObject(i).getString("subname"));
								}
							}
							map.put("index", ""+j);
							listData.add(map);
						}
					}else{
						// Without a data array, the weekday header and the list are hidden. The
						// adapter below is still set, with no rows.
						LinearLayout week = (LinearLayout) findViewById(R.id.week);
						week.setVisibility(View.GONE);
						lv.setVisibility(View.GONE);
						iv_nullcontent1 = (ImageView) findViewById(R.id.nullcontent1);
					}
					// Only keys "1" to "5" are bound to columns, so a fintdate outside that range
					// is stored but never shown.
					ScheSimpleAdapter adapter = new ScheSimpleAdapter(ParScheduleActivity.this, listData, R.layout.schedule_item, 
						new String[]{"index","1","2","3","4","5"}, 				
						new int[]{R.id.schedule_index,R.id.schedule_item_col1,R.id.schedule_item_col2, 
							R.id.schedule_item_col3,R.id.schedule_item_col4,R.id.schedule_item_col5});
					lv.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String message) {
				
			}
		}).getStudentSchedule( app.getFintclassid());
	}
	
	/**
	 * Builds the same grid as getStuSchedule but reads data without checking for it. A reply
	 * lacking it throws JSONException, which is only printed.
	 */
	private Handler httpHandler = new HttpHandler(this){
		@Override
		protected void succeed(JSONObject jObject) {
			super.succeed(jObject);
			try {
				List<Map<String,String>> listData = new ArrayList<Map<String,String>>();
				JSONArray data = jObject.getJSONArray("data");
				Map<String,String> map;
				for(int j =1;j<9;j++){
					map = new HashMap<String, String>();
					for(int i = 0;i<data.length();i++)
					{
						if((""+j).equals(data.getJSONObject(i).getString("fintnode"))){
						map.put(data.getJSONObject(i).getString("fintdate"),data.getJSONObject(i).getString("subname"));
						}
					}
					map.put("index", ""+j);
					listData.add(map);
				}
				
				//实例化SimpleAdapter
				ScheSimpleAdapter adapter = new ScheSimpleAdapter(ParScheduleActivity.this, listData, R.layout.schedule_item, 
				new String[]{"index","1","2","3","4","5"}, 				
				new int[]{R.id.schedule_index,R.id.schedule_item_col1,R.id.schedule_item_col2, 
				R.id.schedule_item_col3,R.id.schedule_item_col4,R.id.schedule_item_col5});
				lv.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};
	private void initData() {
		// The query carries the session's savekey and account, and httpHandler is given the reply.
		String url = "http://203.0.113.10:2518/functionmoduel/schedule.ashx?action=viewparent&savekey="+app.getSavekey()+"&account="+app.getPk_t_ac_account();
		new HttpConnectionUtils(httpHandler).get(url);
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with StatService.onPause so the analytics library can time how long this screen
	    // is visible.
	    StatService.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}
}
