/*
 * Shows a list of expression records: a teacher's (role 3) evaluation history, or the first
 * child's expressions for any other role. ExpressionAdapter_New reads listExpression.
 * getStudentList fills that list from the matching Api call, once, from onCreate. Only the teacher
 * branch swaps the list for an empty-content image when the reply is not flag 1.
 */
package com.belsaren.main;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.bean.ExpressionInfo;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.utils.JSONUtils;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.adapter.ExpressionAdapter;
import com.belsaren.adapter.ExpressionAdapter_New;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewExpressionActivity extends MyActivity {
	private TextView titleText;
	private Button leftButton, rightButton;
	private ListView lv;
	private ArrayList<ExpressionInfo> listExpression;
	private ExpressionAdapter adapter;
	private List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
	private UserSession app;
	/**
	 * Shown instead of the list only by the teacher branch, when the reply's flag is missing or
	 * not 1.
	 */
	private ImageView iv_nullcontent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_review_expression);

		app = (UserSession) getApplication();

		listExpression = new ArrayList<ExpressionInfo>();
		// Created before initView, which attaches it to the ListView.
		ea = new ExpressionAdapter_New(this, listExpression);

		initView();
		getStudentList();
	}

	/**
	 * Bound to listExpression; each reload clears and refills that list and then calls
	 * notifyDataSetChanged.
	 */
	ExpressionAdapter_New ea;

	private void initView() {
		leftButton = (Button) findViewById(R.id.leftButton);
		rightButton = (Button) findViewById(R.id.rightButton);
		titleText = (TextView) findViewById(R.id.titleText);

		lv = (ListView) findViewById(R.id.expression_list);
		iv_nullcontent = (ImageView) findViewById(R.id.nullcontent);
		if (app.getRole() == 3) {
			titleText.setText("历史评价");
		} else {
			titleText.setText("孩子表现");
		}
		lv.setAdapter(ea);

		// Both header buttons are hidden, so leaving the screen relies on the system back key.
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);

	}

	public void getStudentList() {
		// teachers see their evaluation history, parents the first child's expressions
		if (app.getRole() == 3) {
			showProgressDialog();
			Api api = new Api(this, new CallBack() {

				@Override
				public void onSuccess(String str_result) {
					dismissProgressDialog();
					JSONObject jObject;
					try {
						jObject = new JSONObject(str_result);
						// A flag-1 reply with an empty "data" array keeps the list visible but
						// empty instead of showing the empty-content image.
						if (jObject.has("flag") && jObject.getInt("flag") == 1) {

							listExpression.clear();

							if (jObject.has("data")) {

								JSONArray jsonArray = jObject
										.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {

									ExpressionInfo expression = JSONUtils
											.fromJson(
													jsonArray.getString(i),
													ExpressionInfo.class);

									listExpression.add(expression);
								}

								ea.notifyDataSetChanged();
							}

						} else {
							lv.setVisibility(View.GONE);
							iv_nullcontent.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dismissProgressDialog();
					}
				}

				@Override
				public void onFailure(String reason) {
					dismissProgressDialog();
				}

			});
			// Teachers query by their own account id.
			api.getExpressionHistory(app.getPk_t_ac_account());
		} else {
			// Parent branch: a reply with a missing or non-1 flag leaves the list untouched and
			// shows no empty-content image.
			showProgressDialog();
			Api api = new Api(this, new CallBack() {

				@Override
				public void onSuccess(String str_result) {

					dismissProgressDialog();

					try {

						JSONObject jObject = new JSONObject(str_result);
						if (jObject.has("flag")) {

							if (jObject.getInt("flag") == 1) {

								listExpression.clear();
								if (jObject.has("data")) {

									JSONArray jsonArray = jObject
											.getJSONArray("data");
									for (int i = 0; i < jsonArray.length(); i++) {
										ExpressionInfo expression = JSONUtils
												.fromJson(
														jsonArray.getString(i),
														ExpressionInfo.class);

										listExpression.add(expression);

									}
									ea.notifyDataSetChanged();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();

					}

				}

				@Override
				public void onFailure(String reason) {
					dismissProgressDialog();
				}

			});

			// Requires at least one child in the session; get(0) on an empty child list throws
			// IndexOutOfBoundsException.
			api.getExpressionByParent(app.getChildList().get(0)
					.getPk_t_ac_account());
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
