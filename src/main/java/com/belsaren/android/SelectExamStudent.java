/*
 * Lets the user pick a student from the class given in the "classid" extra. It loads that class's
 * students through Api.getExamStudent and lists them. A tap returns the student's name and id to
 * the caller with result code RESULT_STUDENT, then finishes.
 */
package com.belsaren.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvarex.schoolconnect.bean.ExamStudentInfo;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.utils.JSONUtils;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.adapter.SelectStudentAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectExamStudent extends MyActivity {

	private  ArrayList<ExamStudentInfo> list;
	private ListView lv;
	private SelectStudentAdapter ssa;
	private Button leftButton,rightButton;
	private TextView tv_title;
	/**
	 * The caller sees 123 as the resultCode, not RESULT_OK, and must compare against this
	 * constant.
	 */
	public static final int RESULT_STUDENT=123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		list=new ArrayList<ExamStudentInfo>();
		lv = (ListView) findViewById(R.id.showdata);
		ssa=new SelectStudentAdapter(SelectExamStudent.this,list);
		tv_title = (TextView) findViewById(R.id.titleText);
		tv_title.setText("选择学生");
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectExamStudent.this.finish();
			}
		});
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.GONE);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// append turns a null real name or student id into the text "null" rather than a
				// null extra.
				StringBuffer nameString = new StringBuffer();
				StringBuffer idString = new StringBuffer();
				nameString.append(list.get(position).getFnvrrealname());
				idString.append(list.get(position).getPk_t_ac_student());
				Intent in=new Intent();
				in.putExtra("studentname", nameString.toString());
				in.putExtra("studentid", idString.toString());
				setResult(RESULT_STUDENT, in);
				finish();
			}
		});
		Log.i("aaa", "sdasdasdadas"+getIntent().getStringExtra("classid"));
		getdata();
	}
	
	public void getdata() {
		// 获取该班级的学生列表
		Api api_One = new Api(SelectExamStudent.this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jObject = new JSONObject(response);
					// The list is replaced only when flag is 1 and data is present. The adapter is
					// set after filling, so no notify is needed.
					if (jObject.has("flag")&& jObject.getInt("flag") == 1) {
						list.clear();
						if (jObject.has("data")) {
							JSONArray jsonArray = jObject.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								ExamStudentInfo esi = JSONUtils.fromJson(jsonArray.getString(i), ExamStudentInfo.class);
								list.add(esi);
							}
							lv.setAdapter(ssa);
							lv.setCacheColorHint(0);
						}
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// A failure does nothing, so the list stays empty with no message shown.
			@Override 
			public void onFailure(String message) { 
			}
		});
		// getStringExtra returns null when "classid" was not supplied, and that null is passed on
		// unchanged.
		api_One.getExamStudent(getIntent().getStringExtra("classid"),"-1","-1");
	}
}
