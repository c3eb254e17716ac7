/*
 * Shows a class's sign-in list with today's date and weekday in the header, a back button, and a
 * right button that opens StatisticsActivity. onCreate builds the views, which creates the list
 * and adapter, then loads records for today through Api.ShowNotice. The callback fills the list
 * only when the response has flag 1 and a data array. Three date formats are used: MM/dd/yyyy for
 * the date label, E for the weekday name, and yyyy-MM-dd for the request.
 */
package com.belsaren.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.belsaren.adapter.StudentSignInAdapter;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentSignInActivity extends MyActivity implements
		View.OnClickListener {
	private UserSession app;

	private StudentSignInAdapter adapter;
	private ArrayList<NoticeDetailBean> listdata;
	/**
	 * Holds the yyyy-MM-dd request date set in onCreate; initView declares a local of the same
	 * name, so its label strings never reach this field.
	 */
	private String date;

	private TextView tvTitle;
	private Button btLeft;
	private Button btRight;
	private TextView tvWeekday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_student_signin_new);
		app = (UserSession) getApplication();
		// initView has to run first because initData clears listdata and notifies the adapter it
		// creates.
		initView();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		date = formatter.format(curDate);
		initData(date);
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.titleText);
		tvTitle.setText("二年级一班");

		Drawable drawable = getResources().getDrawable(R.drawable.down_arrow);
		// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
		// minimum size first; with unset bounds the arrow would have no size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tvTitle.setCompoundDrawables(null, null, drawable, null);

		btLeft = (Button) findViewById(R.id.leftButton);
		btLeft.setVisibility(View.VISIBLE);
		btLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StudentSignInActivity.this.finish();
			}
		});
		btRight = (Button) findViewById(R.id.rightButton);
		btRight.setText("统计");
		btRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(StudentSignInActivity.this,
						StatisticsActivity.class));
			}
		});

		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		Date curDate = new Date(System.currentTimeMillis());
		// This local shadows the date field and is reused below for the weekday text.
		String date = formatter.format(curDate);
		TextView tvDate = (TextView) findViewById(R.id.tv_date);
		tvDate.setText(date);

		// Pattern E gives the short weekday name in the default locale.
		SimpleDateFormat formatter1 = new SimpleDateFormat("E");
		Date curDate1 = new Date(System.currentTimeMillis());
		date = formatter1.format(curDate1);
		tvWeekday = (TextView) findViewById(R.id.tv_weekday);
		tvWeekday.setText(date);

		listdata = new ArrayList<NoticeDetailBean>();
		ListView lvList = (ListView) findViewById(R.id.lv_list);
		adapter = new StudentSignInAdapter(StudentSignInActivity.this, listdata);
		lvList.setAdapter(adapter);
	}

	private void initData(String date) {
		listdata.clear();
		new Api(StudentSignInActivity.this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jObject = new JSONObject(response);
					// Rows are appended only when flag exists and equals 1 and data is present;
					// otherwise the list stays empty.
					if (jObject.has("flag") && jObject.getInt("flag") == 1
							&& jObject.has("data")) {
						JSONArray data = jObject.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							// Each array element is read as a JSON string and converted by
							// JSONUtils into a NoticeDetailBean.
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
	public void onClick(View v) {
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				StudentSignInActivity.this);
		builder.setMessage("学生签到").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		builder.show();
	}
}
