/*
 * Lists the subjects that have homework for the logged-in account and opens HomeworkDetail for the
 * tapped one. initData calls Api.queryAllHomework. On a reply whose flag is 1, it fills the shared
 * map from subject name to subject id, builds display rows and binds them with a SimpleAdapter.
 * onItemClick looks up the tapped row's text in that map, so the map and the adapter must come
 * from the same reply. httpHandler builds the same structures from subname and subid fields and
 * shows role-dependent toasts when a request fails.
 */
package com.belsaren.parent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.belsaren.util.HttpHandler;
import com.renvarex.schoolconnect.utils.BaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryHomeworkActivity extends MyActivity implements OnItemClickListener{
	private Button leftButton;
	private Button rightButton;
	private TextView titleText;
	private UserSession app;
	private ListView lv;
	/**
	 * Subject name to subject id, rebuilt on every reply. When two subjects share a name, the last
	 * id wins, so both rows open that subject.
	 */
	Map<String,String> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);     
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);  
		// Reuses the score-query layout; initView takes its query_score list for the homework
		// rows.
		setContentView(R.layout.activity_query_score);
		app = (UserSession) getApplication();
		initView();
		initData();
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
		titleText.setText("今日作业");
		rightButton.setVisibility(View.GONE);
		lv = (ListView) findViewById(R.id.query_score);
		
	}


	private Handler httpHandler = new HttpHandler(this) {

		@Override
		protected void succeed(JSONObject jObject) {
			super.succeed(jObject);
			// The map is reset before parsing. If a JSONException stops the loop, the adapter
			// still receives the rows read before the failure.
			map = new HashMap<String,String>();
			List<Map<String,String>> listdata = new ArrayList<Map<String,String>>();
			try {
				JSONArray data = jObject.getJSONArray("data");
				Log.e("data", String.valueOf(data));
				for(int i=0;i<data.length();i++){
					map.put(data.getJSONObject(i).getString("subname"), data.getJSONObject(i).getString("subid"));
					Map<String,String> _map = new HashMap<String,String>();
					_map.put("report", data.getJSONObject(i).getString("subname"));
					listdata.add(_map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SimpleAdapter adapter = new SimpleAdapter(QueryHomeworkActivity.this, listdata, R.layout.query_score_item, 
					new String[]{"report"}, 
					new int[]{R.id.query_score_item_report});
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(QueryHomeworkActivity.this);
			// An empty data array still sets an empty adapter and then shows the no-homework
			// toast.
			if(listdata.size()==0){
				BaseUtils.showToaskShort(QueryHomeworkActivity.this, "当日无作业!");
			}
		}
		@Override
		    protected void failed(JSONObject jObject) {
		        super.failed(jObject);
		        // Role 3 gets a permission-error toast; every other role is told there is no
		        // homework today.
		        if(app.getRole() ==3){
		        	BaseUtils.showToaskShort(QueryHomeworkActivity.this, "权限错误!");
		        }else
		        	BaseUtils.showToaskShort(QueryHomeworkActivity.this, "当日无作业!");
		}

	};
	private void initData() {
		// Each callback dismisses the dialog as its first step, so a parse error does not leave it
		// showing.
		showProgressDialog();
		new Api(this, new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jObject = new JSONObject(response);
					Log.e("test","cc"+response);
					map = new HashMap<String,String>();
					// A missing flag, or any value other than 1, leaves the list unset and the map
					// empty, with no message.
					if (jObject.has("flag")&&jObject.getInt("flag")==1) {
						JSONArray data = jObject.getJSONArray("data");
						List<Map<String,String>> listdata = new ArrayList<Map<String,String>>();
						for(int i=0;i<data.length();i++){
							map.put(data.getJSONObject(i).getString("fnvrsubjectname"), data.getJSONObject(i).getString("fintsubjectid"));
							Map<String,String> _map = new HashMap<String,String>();
							_map.put("report", data.getJSONObject(i).getString("fnvrsubjectname"));
							listdata.add(_map);
						}
						SimpleAdapter adapter = new SimpleAdapter(QueryHomeworkActivity.this, listdata, R.layout.query_score_item, 
								new String[]{"report"}, 
								new int[]{R.id.query_score_item_report});
						lv.setAdapter(adapter);
						// The listener is attached only after the map and the adapter are filled
						// from the same data.
						lv.setOnItemClickListener(QueryHomeworkActivity.this);
						if(listdata.size()==0){
							BaseUtils.showToaskShort(QueryHomeworkActivity.this, "当日无作业!");
						}
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
							
			}
			
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		}).queryAllHomework( app.getPk_t_ac_account(), "0");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The map key is the row's visible text, not its position, so the lookup depends on the
		// shown name matching the stored one. HomeworkDetail receives the subject id and the date
		// extra this activity was started with, or null if there was none.
		String subname = ((TextView)view.findViewById(R.id.query_score_item_report)).getText().toString();
		
		Intent i = new Intent(this, HomeworkDetail.class);
		i.putExtra("subid", map.get(subname));
		i.putExtra("date", getIntent().getStringExtra("date"));
		startActivity(i);
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with StatService.onPause so the analytics library can track time spent on this
	    // screen.
	    StatService.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}
}
