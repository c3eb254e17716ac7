/*
 * Lets the user pick a class for an exam. It loads the classes for the session's school and the
 * "examid" extra through Api.getExamClass and lists them. A tap returns that class's name and id
 * to the caller with result code RESULT_CLASS, then finishes.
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

import com.renvarex.schoolconnect.bean.ExamDetail;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.utils.JSONUtils;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.adapter.SelectClassAdapter;
import com.belsaren.bean.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectExamClass extends MyActivity {

	public ListView lv;
	private ArrayList<ExamDetail> listExamDetail;
	private SelectClassAdapter sca;
	private   UserSession app;
	private TextView tv_title;
	private Button leftButton,rightButton;
	/**
	 * The caller receives 121 as the resultCode in onActivityResult rather than RESULT_OK, so it
	 * must test for this value.
	 */
	public static final int RESULT_CLASS=121;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		lv = (ListView) findViewById(R.id.showdata);
		app=(UserSession)getApplication();
		// The adapter holds this same list, which is cleared and refilled in place on each
		// successful load.
		listExamDetail=new ArrayList<ExamDetail>();
		sca=new SelectClassAdapter(SelectExamClass.this,listExamDetail);
		tv_title = (TextView) findViewById(R.id.titleText);
		tv_title.setText("选择班级");
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectExamClass.this.finish();
			}
		});
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.GONE);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// StringBuffer.append turns a null name or id into the text "null", so the extras
				// are never null.
				StringBuffer nameString = new StringBuffer();
				StringBuffer idString = new StringBuffer();
				nameString.append(listExamDetail.get(position).getFnvrname());
				idString.append(listExamDetail.get(position).getPk_t_cm_class());
				Intent in=new Intent();
				in.putExtra("classname", nameString.toString());
				in.putExtra("classid", idString.toString());
				setResult(RESULT_CLASS, in);
				finish();
			}
		});
		getdata();
	}
	
	public void getdata() {
		// 获取该考试的班级列表
		Api api_One = new Api(SelectExamClass.this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jObject = new JSONObject(response);
					Log.i("aaa", "queryscoredetail = "+response);
					// The list is cleared only on flag 1, and the adapter is attached after
					// filling. The rows therefore appear without a notify, and a failed reply
					// keeps the screen as it was.
					if (jObject.has("flag")&& jObject.getInt("flag") == 1) {
						listExamDetail.clear();
						if (jObject.has("data")) {
							JSONArray data = jObject.getJSONArray("data");
							for (int index = 0; index < data.length(); index++) {
								ExamDetail examDetail = JSONUtils.fromJson(
										data.getString(index),ExamDetail.class);
								listExamDetail.add(examDetail);
							}
							lv.setAdapter(sca);
							// A transparent cache color hint keeps the rows from darkening while
							// scrolling over the layout's background.
							lv.setCacheColorHint(0);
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
		});
		api_One.getExamClass(app.getFintschoolid(),getIntent().getStringExtra("examid"));
	
	}
}
