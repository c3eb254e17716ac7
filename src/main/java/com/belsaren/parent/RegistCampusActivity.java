/*
 * Shows the schools of one area and passes the chosen school on to RegistActivity. onCreate sets
 * up the title bar and then calls initView, which reads the areaid extra and sends a GET request
 * for that area's schools. When the request succeeds, httpHandler turns the returned data array
 * into list rows and binds them to the ListView. onItemClick writes the school name and id into
 * the incoming intent's extras and forwards that same intent, so every extra gathered on earlier
 * screens is carried along.
 */
package com.belsaren.parent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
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

public class RegistCampusActivity extends Activity implements AdapterView.OnItemClickListener{
	private Button leftButton;
	private Button rightButton;
	private TextView titleText;
	private UserSession app;
	private ListView lv;
	/**
	 * School-name-to-id lookup, rebuilt from scratch on each successful response; if two schools
	 * share a name, the id of the later one wins.
	 */
	Map<String, String> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist_location);
		leftButton=(Button)findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		rightButton=(Button)findViewById(R.id.rightButton);
		rightButton.setVisibility(View.GONE);
		titleText=(TextView)findViewById(R.id.titleText);
		titleText.setText("选择学校");
		app=(UserSession) getApplication();
		
		initView();
	}	
	
	private Handler httpHandler=new HttpHandler(this){
		@Override
		protected void succeed(JSONObject jObject){
			super.succeed(jObject);
			map = new HashMap<String, String>();
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			try {
				// If a JSONException is thrown, the loop stops and only the rows parsed before it
				// are shown.
				JSONArray data=jObject.getJSONArray("data");
				for(int i=0;i<data.length();i++) {
					map.put(data.getJSONObject(i).getString("schoolname"), data.getJSONObject(i).getString("schoolid"));
					Map<String, String> _map = new HashMap<String, String>();
					_map.put("item", data.getJSONObject(i).getString("schoolname"));
					// Each row keeps its schoolid next to the displayed item text, so onItemClick
					// can read the id back from the adapter by position.
					_map.put("schoolid", data.getJSONObject(i).getString("schoolid"));
					list.add(_map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			lv = (ListView) findViewById(R.id.regist_location);
	        SimpleAdapter adapter = new SimpleAdapter(RegistCampusActivity.this, list, R.layout.regist_item, new String[] { "item" }, new int[] { R.id.regist_item });
	        lv.setAdapter(adapter);
	        lv.setCacheColorHint(0);
	        lv.setOnItemClickListener(RegistCampusActivity.this);
		}
	};

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String campus = ((TextView)view.findViewById(R.id.regist_item)).getText().toString();
		Intent i=getIntent();
		// getExtras returns a copy of the intent's extras, so the changed bundle must be written
		// back with putExtras before the intent is reused.
		Bundle b=i.getExtras();
		b.putString("campus", campus);
		// getItemAtPosition returns the HashMap row built in succeed, so the schoolid always
		// belongs to the tapped row.
		b.putString("campusid", ((Map<String, String>) parent.getItemAtPosition(position)).get("schoolid"));
		i.putExtras(b);
		i.setClass(this,RegistActivity.class);
		startActivity(i);
	}
	
	private void initView(){
		Intent i = getIntent();
		String areaid = i.getExtras().getString("areaid");
		// Without an areaid no request is sent and the list stays empty.
		if(areaid!=null){
			String savekey=app.getSavekey();
			String url = "http://203.0.113.10:2518/commond/registration.ashx?action=getinfo&savekey=" + savekey + "&areaid=" + areaid;
			new HttpConnectionUtils(httpHandler).get(url);
		}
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
