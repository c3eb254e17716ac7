/*
 * Lets a teacher look up exam scores for a class, and, for school-wide tests, for one student in
 * that class. Class and student are chosen in SelectExamClass and SelectExamStudent, both started
 * for a result. onActivityResult stores the returned ids, and Android delivers that result before
 * onResume, so the next onResume uses them to call getScoreByStuent with the exam id from the
 * launching intent. The reply fills either the per-class ScoreInfo list or the per-student detail
 * list with a totals footer. The isschooltest extra, read once in onCreate, sets the mode for the
 * whole screen.
 */
package com.belsaren.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.bean.ExamDetail;
import com.renvarex.schoolconnect.bean.ScoreInfo;
import com.renvarex.schoolconnect.bean.ScoreInfoDetail;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.utils.JSONUtils;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.adapter.SchoolScoreAdapter;
import com.belsaren.adapter.ScoreAdapter;
import com.belsaren.android.R;
import com.belsaren.android.SelectExamClass;
import com.belsaren.android.SelectExamStudent;
import com.belsaren.bean.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryScoreDetailActivity extends MyActivity implements
		View.OnClickListener {

	private ListView lv;

	private Button leftButton, rightButton;

	private TextView tv_title;

	private UserSession app;

	private ArrayList<ExamDetail> listExamDetail;
	private ArrayList<ScoreInfo> listScoreInfo;
	private ArrayList<ScoreInfoDetail> listScoreInfoDetail;

	ScoreAdapter scoreAdapter;
	SchoolScoreAdapter ssa;
	/**
	 * Mode from the isschooltest extra. 1 shows the student picker and the per-student detail
	 * view, 0 shows the class list. onSuccess treats any value other than 0 as the detail view.
	 */
	private int isschooltest = 0;

	/**
	 * footview is inflated once in onCreate and then attached or detached as the list footer.
	 * Every add is guarded by getFooterViewsCount, so it is never attached twice.
	 */
	private LinearLayout headview, footview;

	TextView tv_2, tv_name, tv_3;

	private ImageView iv_nullcontent;

	TextView tv_gone;

	private ImageView iv_picgone;

	private RelativeLayout select_class, select_student;

	private TextView titleText, classname, studentname;

	private SimpleAdapter adapterClass;

	private List<Map<String, String>> listClass = new ArrayList<Map<String, String>>();

	Map<String, String> classes;

	Map<String, String> subs;
	/**
	 * Request codes passed to startActivityForResult, so onActivityResult can tell the class
	 * picker's result from the student picker's.
	 */
	private static final int SELECTCLASS = 10001;
	private static final int SELECTSTUDENT = 10002;

	private Map<String, String> mapClass = new HashMap<String, String>();

	private PopupWindow spinner;

	TextView totalscorekey, totalscorevalue, classrankingtea, graderankingtea;

	/**
	 * Selected ids. Null means nothing is chosen yet, and onResume sends no query while either is
	 * null.
	 */
	String _classid, _studentid, className;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_teacher_query_score);

		app = (UserSession) getApplication();

		listExamDetail = new ArrayList<ExamDetail>();
		listScoreInfo = new ArrayList<ScoreInfo>();
		listScoreInfoDetail = new ArrayList<ScoreInfoDetail>();

		lv = (ListView) findViewById(R.id.teacher_query_score_detail);

		lv.setDivider(null);
		lv.setCacheColorHint(0);

		// The extra must be present and numeric; otherwise Integer.parseInt throws
		// NumberFormatException inside onCreate.
		isschooltest = Integer.parseInt(getIntent().getStringExtra(
				"isschooltest"));

		// Inflated without a parent because it only appears once addFooterView attaches it. The
		// total and ranking TextViews below are looked up inside it.
		footview = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.footview, null);

		iv_nullcontent = (ImageView) findViewById(R.id.nullcontent);

		headview = (LinearLayout) findViewById(R.id.headview);

		scoreAdapter = new ScoreAdapter(this, listScoreInfo);
		ssa = new SchoolScoreAdapter(this, listScoreInfoDetail);
		tv_name = (TextView) findViewById(R.id.tv1);
		tv_2 = (TextView) findViewById(R.id.tv2);
		tv_3 = (TextView) findViewById(R.id.tv3);
		totalscorekey = (TextView) footview.findViewById(R.id.totalscorekey);
		totalscorevalue = (TextView) footview
				.findViewById(R.id.totalscorevalue);

		classrankingtea = (TextView) footview
				.findViewById(R.id.classrankingtea);

		graderankingtea = (TextView) footview
				.findViewById(R.id.graderankingtea);
		initView();
	}

	private void initView() {

		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		rightButton = (Button) findViewById(R.id.rightButton);

		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("查成绩");
		rightButton.setVisibility(View.GONE);

		if (1 == isschooltest) {

			LinearLayout studentRow = (LinearLayout) findViewById(R.id.select_student_layout);
			studentRow.setVisibility(View.VISIBLE);

		}

		classname = (TextView) findViewById(R.id.classname);

		studentname = (TextView) findViewById(R.id.studentname);

		select_class = (RelativeLayout) findViewById(R.id.select_class);
		select_student = (RelativeLayout) findViewById(R.id.select_student);

		select_class.setOnClickListener(this);
		select_student.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_class:

			Intent intent = new Intent(this, SelectExamClass.class);
			// The label is reset to the prompt before the picker opens. select_student checks for
			// this prompt and refuses to pick a student before a class.
			classname.setText("请选择班级");
			intent.putExtra("examid", getIntent().getStringExtra("examid"));
			startActivityForResult(intent, SELECTCLASS);

			// Clearing _studentid makes onResume skip the query when the class picker returns, so
			// the previous student is never queried with the new class. The old subjects and
			// footer are removed at once.
			if (1 == isschooltest) {
				Log.i("aaa", "选班级时清空学生信息");
				_studentid = null;
				listScoreInfoDetail.clear();
				if (lv.getFooterViewsCount() > 0) {
					lv.removeFooterView(footview);
				}
				studentname.setText("请选择学生");
				ssa.notifyDataSetChanged();
			}
			break;

		case R.id.select_student:
			// A student can only be picked after a class, because the student picker is given
			// _classid.
			if ((classname.getText().equals("请选择班级"))
					|| (classname.getText().equals(""))) {
				return;
			}

			Intent intent1 = new Intent(this, SelectExamStudent.class);

			studentname.setText("请选择学生");

			intent1.putExtra("classid", _classid);

			startActivityForResult(intent1, SELECTSTUDENT);

			ssa.notifyDataSetChanged();
			break;

		}
	}

	/**
	 * Shows adapter in a popup as wide as the screen, dropped 1 pixel below the anchor v. Each
	 * call builds a new PopupWindow and overwrites spinner, which itemClick later dismisses.
	 */
	public void showSpinner(View v, SimpleAdapter adapter) {
		spinner = null;
		View customView = getLayoutInflater().inflate(
				R.layout.spinner_content, null, false);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		spinner = new PopupWindow(customView, metric.widthPixels,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		spinner.setAnimationStyle(R.style.AnimationFade);

		ListView spinnerlist = (ListView) customView
				.findViewById(R.id.spinnerlist);
		spinnerlist.setAdapter(adapter);

		spinner.showAsDropDown(v, 0, 1);

	}

	private String spinner_index = "none";

	/**
	 * The clicked row's R.id.item text becomes the class label and is also the key into mapClass
	 * for the class id. That lookup runs only while spinner_index is "classOpen". showSpinner must
	 * have run first, because spinner is dismissed unconditionally.
	 */
	public void itemClick(View v) {
		TextView text = (TextView) v.findViewById(R.id.item);
		if ("classOpen".equals(spinner_index)) {
			classname.setText(text.getText().toString());
			_classid = mapClass.get(text.getText().toString());
		}

		spinner.dismiss();
		spinner_index = "none";
		showProgressDialog();
	}

	String studentName = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// On return from a picker this runs before onResume, so the ids stored here are already
		// set when onResume decides whether to query. Other result codes leave the stored names
		// and ids unchanged.
		switch (requestCode) {
		case SELECTCLASS:
			// 121: a class was picked in SelectExamClass
			if (resultCode == SelectExamClass.RESULT_CLASS) {
				className = data.getStringExtra("classname");
				classname.setText(data.getStringExtra("classname"));
				_classid = data.getStringExtra("classid");
			}
			break;
		case SELECTSTUDENT:
			// 123: a student was picked in SelectExamStudent
			if (resultCode == SelectExamStudent.RESULT_STUDENT) {
				Log.i("aaa", "resultCode = " + resultCode);
				studentName = data.getStringExtra("studentname");
				studentname.setText(data.getStringExtra("studentname"));
				_studentid = data.getStringExtra("studentid");
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		Log.i("aaa", "_studentid = " + _studentid + "   _classid" + _classid);
		// In class mode both _studentid and the sent account become "-1", so only _classid gates
		// the query. In school-test mode both ids must be set.
		final String accountid;
		if (1 == isschooltest) {
			accountid = _studentid;
		} else {
			_studentid = "-1";
			accountid = "-1";
		}

		if (_studentid == null || _classid == null) {

			return;
		}
		// The exam id and the raw isschooltest string come from the launching intent. "0" and
		// "200" are sent unchanged as the last two arguments.
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {

				JSONObject jObject;
				try {
					jObject = new JSONObject(response);

					Log.i("aaa", "test = " + response);
					// Only a reply with flag 1 and a data key is used. Anything else, including a
					// parse error caught below, leaves the lists and views as they were.
					if (jObject.has("flag")
							&& (1 == jObject.getInt("flag") && jObject
									.has("data"))) {
						JSONArray data = jObject.getJSONArray("data");

						if (0 == isschooltest) {
							listScoreInfo.clear();
							for (int i = 0; i < data.length(); i++) {

								ScoreInfo score = JSONUtils.fromJson(
										data.getString(i), ScoreInfo.class);
								listScoreInfo.add(score);
							}
							// An empty result swaps the list for the empty-content image; a later
							// result with scores switches it back.
							if (listScoreInfo.size() == 0) {
								lv.setVisibility(View.GONE);
								iv_nullcontent.setVisibility(View.VISIBLE);
							} else {
								lv.setVisibility(View.VISIBLE);
								iv_nullcontent.setVisibility(View.GONE);
							}

							select_student.setVisibility(View.INVISIBLE);
							tv_name.setText("姓名");

							lv.setCacheColorHint(0);
							lv.setAdapter(scoreAdapter);
							scoreAdapter.notifyDataSetChanged();
						}

						else {
							// Each element's "scoreinfo" clears and refills the same detail list.
							// With several elements, only the last one's subjects remain. The footer
							// goes until an element fills it, so no earlier student's totals stay.
							listScoreInfoDetail.clear();
							if (lv.getFooterViewsCount() > 0) {
								lv.removeFooterView(footview);
							}
							for (int i = 0; i < data.length(); i++) {
								JSONObject jsonObject = data.getJSONObject(i);
								if (data.getJSONObject(i).has("scoreinfo")) {
									listScoreInfoDetail.clear();
									JSONArray jsonArray = jsonObject
											.getJSONArray("scoreinfo");
									for (int j = 0; j < jsonArray.length(); j++) {

										ScoreInfoDetail scd = JSONUtils
												.fromJson(
														jsonArray.getString(j),
														ScoreInfoDetail.class);
										listScoreInfoDetail.add(scd);
									}
								}
								// Visibility and the footer are set inside the loop, so the state
								// after the last element is what remains.
								if (listScoreInfoDetail.size() == 0) {
									lv.setVisibility(View.GONE);
									iv_nullcontent.setVisibility(View.VISIBLE);
								} else {
									lv.setVisibility(View.VISIBLE);
									iv_nullcontent.setVisibility(View.GONE);
								}

								if (lv.getFooterViewsCount() == 0) {
									int aa = lv.getFooterViewsCount();
									Log.i("aaa", "aa = " + aa);
									lv.addFooterView(footview);
								}

								totalscorekey.setText("总分");

								// getString throws JSONException when TotalScore, ClassRanking or
								// GradeRanking is missing. The catch below then ends the loop
								// before the adapter is set.
								totalscorevalue.setText(jsonObject
										.getString("TotalScore"));

								classrankingtea.setText("班级排名："
										+ jsonObject.getString("ClassRanking"));

								graderankingtea.setText("年级排名："
										+ jsonObject.getString("GradeRanking"));
								ScoreInfo score = JSONUtils.fromJson(
										data.getString(i), ScoreInfo.class);
								// Every ScoreInfo built here keeps its own copy of the details.
								score.setListScoreInfoDetail(new ArrayList<ScoreInfoDetail>(listScoreInfoDetail));
								listScoreInfo.add(score);
							}

							tv_3.setVisibility(View.GONE);

							lv.setCacheColorHint(0);
							lv.setAdapter(ssa);
							ssa.notifyDataSetChanged();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failed request only dismisses the progress dialog; the lists keep their previous
			// contents.
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		}).getScoreByStuent(getIntent().getStringExtra("examid"), _classid,
				getIntent().getStringExtra("isschooltest"), accountid, "0",
				"200");

	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
