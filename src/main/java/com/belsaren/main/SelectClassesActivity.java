/*
 * Lists the distinct class names from the session's class list. Tapping a row returns that class's
 * name and id to the caller with result code 1, then closes the screen. A name-to-id map, built
 * alongside the list, resolves the id. The incoming "className" extra is split into the static
 * className array when it holds real names.
 */
package com.belsaren.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.adapter.MoreSelectAdapter;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectClassesActivity extends MyActivity {

	/**
	 * Static, so it is shared by every instance. It is reassigned only when the incoming name is
	 * neither empty nor the placeholder, so otherwise it keeps an earlier value.
	 */
	public static String[] className;
	public static String name = "";
	private Map<String, String> map = new HashMap<String, String>();
	private ArrayList<String> list = new ArrayList<String>();
	private ListView lv;
	private Button leftButton;
	private TextView titleText;
	private Button rightButton;
	private UserSession app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_more);
		
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.GONE);
		rightButton.setText(R.string.btn_ok);
		
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("选择班级");
		
		app = (UserSession) getApplication();
		
		Intent i = getIntent();
		// The intent must carry a "className" extra. If it is missing, getString returns null and
		// the equals call on the next line throws.
		name = i.getExtras().getString("className");
		if(!name.equals("") && !name.equals("请选择班级")) {
			className = name.split(",");
		}
		lv = ((ListView) findViewById(R.id.list_more));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Each buffer gets one entry plus a comma, and the comma is then removed. For
				// example, "Class 1," becomes "Class 1" and "12," becomes "12".
				StringBuffer name = new StringBuffer();
				StringBuffer id = new StringBuffer();
				name.append(list.get(position) + ",");
				id.append(map.get(list.get(position)) + ",");
				if(name.length() > 0){
					name.deleteCharAt(name.length() -1);
					}
				if(id.length() > 0){
					id.deleteCharAt(id.length() -1);
					}
				// The launching intent is reused as the result, so its original extras go back to
				// the caller together with "classes" and "classid".
				Intent i = getIntent();
				i.putExtra("classes", name.toString());
				i.putExtra("classid", id.toString());
				setResult(1, i);
				finish();
			}
		});
		initView();
	}

	private void initView() {
		// Only the first occurrence of each class name is kept, so the map holds the id of the
		// first class with that name.
		for (int i = 0; i < app.getClassList().size(); i++) {
			if(!list.contains(app.getClassList().get(i).getClassname())){
				map.put(app.getClassList().get(i).getClassname(), app.getClassList().get(i).getClassid());
				list.add(app.getClassList().get(i).getClassname());
			}
		}
		
		

		lv = ((ListView) findViewById(R.id.list_more));
		MoreSelectAdapter adapter = new MoreSelectAdapter(list, this);
		lv.setAdapter(adapter);
		// A cache colour hint of 0 makes the hint transparent while the list scrolls.
		lv.setCacheColorHint(0);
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
