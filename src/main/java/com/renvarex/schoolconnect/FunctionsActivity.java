/*
 * Builds the feature-tile home screen for a signed-in user, choosing layout and click wiring by
 * role code from UserSession: 3 gets the teacher grid, 5 the parent grid, and 4 or any other value
 * the student grid. Once the host activity exists, it fills the title bar with the school name and
 * logo, requests banner news through Api into a ViewFlow carousel, and restores badge dots from
 * the "RedPoint" preferences. Tile clicks run through one onClick switch that opens screens and,
 * for some tiles, hides a badge and sends a "_receiver_message_broadcast" intent.
 * FunctionBroadcastReceiver listens on that same action between onResume and onPause to show or
 * clear badges and zero stored counts.
 */
package com.renvarex.schoolconnect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.belsaren.adapter.ImageAdapter;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.belsaren.main.QueryScoreActivity;
import com.belsaren.main.ReviewExpressionActivity;
import com.belsaren.main.ReviewNoticeActivity;
import com.belsaren.main.TopNewActivity;
import com.belsaren.main.TopNewActivity2;
import com.belsaren.main.WatchDownloadActivity;
import com.belsaren.parent.CalendarActivity;
import com.belsaren.parent.CheckExponent;
import com.belsaren.parent.ParScheduleActivity;
import com.belsaren.student.ExponentOfParent;
import com.belsaren.teacher.ChildExpression;
import com.belsaren.teacher.HomeWorkHistory;
import com.belsaren.teacher.TeaScheduleActivity;
import com.renvarex.schoolconnect.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class FunctionsActivity extends Fragment implements View.OnClickListener {
   

	/**
	 * Tile views. Which ones get assigned depends on the role branch in onActivityCreated; tiles
	 * not in that role's layout stay null, so only the assigned ones may be touched.
	 */
	private RelativeLayout main_community, main_homework, main_schedule,
			main_report, main_res, main_notice, main_child_expression,
			main_exponent, main_search_child, main_top,main_web;

	private ViewFlow viewFlow;
	/**
	 * Parallel lists filled in the same loop in getPic: index i of picUrls is the banner image,
	 * and index i of newUrls is the page opened when that banner is tapped.
	 */
	private List<String> newUrls, picUrls;
	private ImageView showschoolhead;
	private Button leftButton, rightButton;
	private TextView titleText;

	/**
	 * "isSee" preferences, where the homework click writes the "see" flag through editor.
	 */
	private SharedPreferences sPreferences;
	private SharedPreferences.Editor editor;
	private View redPointExponent, redPointExpression, redPointHomework;

	/**
	 * "RedPoint" preferences holding the "homework", "expression" and "exponent" counts that
	 * initRedPoint reads and the receiver resets to 0 through iEditor.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor iEditor;

	private UserSession app;

	private View isRe;

	private int role;
	private Handler handler;
	
	private RelativeLayout main_signin;

	/**
	 * Registered in onResume and unregistered in onPause, so badge broadcasts are handled only
	 * while the fragment is resumed; mBroadcastReceiver is instead registered for ACTION_NAME in
	 * registerBroadcastReceiver and unregistered in onDestroyView.
	 */
	private FunctionBroadcastReceiver functionBroadcastReceiver = new FunctionBroadcastReceiver();
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent){
		}
	};

	public FunctionsActivity() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View menuView = null;

		// Cached for every later method. The role read here only picks the layout;
		// onActivityCreated reads the role again from a different getter to decide the wiring.
		app = (UserSession) getActivity().getApplication();
		picUrls = new ArrayList<String>();
		newUrls = new ArrayList<String>();
		role = app.getRole();
		Log.e("shen", "--------function");

		// Role 3 inflates the teacher layout and 5 the parent layout. Both 4 and any other value
		// fall through to the student layout.
		if (role == 3) {
			menuView = inflater.inflate(R.layout.activity_teacher_functions_test,
					container, false);
		} else if (role == 5) {
			menuView = inflater.inflate(R.layout.activity_parent_functions,
					container, false);
		}else if(role == 4){
			menuView = inflater.inflate(R.layout.activity_student_functions, container, false);
		}else{
			menuView = inflater.inflate(R.layout.activity_student_functions, container, false);
		}

		return menuView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Parsed from getFintroleid rather than getRole, and it shadows the field. A value other
		// than 3, 5 or 4 sets no tile listeners, and a non-numeric string throws
		// NumberFormatException.
		int role = Integer.parseInt(app.getFintroleid());

		if (role == 3) {
			initTeacherView();
		} else if (role == 5) {
			initParentView();
		} else if (role == 4) {
			initStudentView();
		}

		// Every role layout is expected to contain these title bar ids, because they are looked up
		// with no role check.
		leftButton = (Button) getView().findViewById(R.id.leftButton);
		rightButton = (Button) getView().findViewById(R.id.rightButton);
		titleText = (TextView) getView().findViewById(R.id.titleText);
		titleText.setText(app.getSchoolname());
		showschoolhead = (ImageView) getView().findViewById(R.id.showschoolhead);
		showschoolhead.setVisibility(View.VISIBLE);
		BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
		// An empty decoded school URL falls back to the bundled drawable. Otherwise BitmapUtils
		// loads the image into the view.
		if(Uri.decode(app.getSchoolurls()).equals("")){
			showschoolhead.setImageResource(R.drawable.home_03);
		}else{
			bitmapUtils.display(showschoolhead, Uri.decode(app.getSchoolurls()));
		}
	
		titleText.setTextSize(15.0f);
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);

		// Both editors must exist before any click or broadcast arrives, since onClick writes
		// through editor and the receiver writes through iEditor.
		sPreferences = getActivity()
				.getSharedPreferences("isSee", Context.MODE_PRIVATE);
		editor = sPreferences.edit();

		preferences = getActivity().getSharedPreferences("RedPoint",
				Context.MODE_PRIVATE);
		iEditor = preferences.edit();
		// initRedPoint must come after the "RedPoint" preferences are opened just above, because
		// it reads them.
		getPic();
		registerBroadcastReceiver();
		initRedPoint();
	}

	/**
	 * 老师的view
	 */
	private void initTeacherView() {

		// Teacher grid: it includes the notice and sign-in tiles, and unlike the other grids it
		// has no search_child or exponent tile.
		main_community = (RelativeLayout) getView().findViewById(
				R.id.community);
		main_homework = (RelativeLayout) getView()
				.findViewById(R.id.homework);
		main_notice = (RelativeLayout) getView().findViewById(
				R.id.notice);
		main_report = (RelativeLayout) getView().findViewById(
				R.id.report);
		main_res = (RelativeLayout) getView().findViewById(
				R.id.education_online);
		main_schedule = (RelativeLayout) getView().findViewById(
				R.id.schedule);
		main_child_expression = (RelativeLayout) getView().findViewById(
				R.id.child_expression);
		main_top = (RelativeLayout)getView().findViewById(R.id.top);
		
		main_signin=(RelativeLayout)getView().findViewById(R.id.signin);
		

		main_community.setOnClickListener(this);
		main_homework.setOnClickListener(this);
		main_notice.setOnClickListener(this);
		main_report.setOnClickListener(this);
		main_res.setOnClickListener(this);
		main_schedule.setOnClickListener(this);
		main_child_expression.setOnClickListener(this);
		main_top.setOnClickListener(this);
		main_signin.setOnClickListener(this);
	}

	/**
	 * 家长的view
	 */
	private void initParentView() {

		// Parent grid: it has search_child, exponent and child_expression, but no notice or
		// sign-in tile.
		main_community = (RelativeLayout) getView().findViewById(
				R.id.community);
		main_homework = (RelativeLayout) getView()
				.findViewById(R.id.homework);
		main_search_child = (RelativeLayout) getView().findViewById(
				R.id.search_child);
		main_report = (RelativeLayout) getView().findViewById(
				R.id.report);
		main_res = (RelativeLayout) getView().findViewById(
				R.id.education_online);
		main_schedule = (RelativeLayout) getView().findViewById(
				R.id.schedule);
		main_exponent = (RelativeLayout) getView().findViewById(
				R.id.exponent);
		main_top = (RelativeLayout)getView().findViewById(R.id.top);
		main_child_expression = (RelativeLayout) getView().findViewById(
				R.id.child_expression);
		
		main_community.setOnClickListener(this);
		main_child_expression.setOnClickListener(this);
		main_homework.setOnClickListener(this);
		main_search_child.setOnClickListener(this);
		main_report.setOnClickListener(this);
		main_res.setOnClickListener(this);
		main_schedule.setOnClickListener(this);
		main_exponent.setOnClickListener(this);
		main_top.setOnClickListener(this);
	}

	/**
	 * 学生的view
	 */
	private void initStudentView() {

		// Student grid: the same as the parent grid minus child_expression, so the
		// child_expression case in onClick cannot fire for role 4.
		main_community = (RelativeLayout) getView().findViewById(
				R.id.community);
		main_homework = (RelativeLayout) getView().findViewById(
				R.id.homework);
		main_search_child = (RelativeLayout) getView().findViewById(
				R.id.search_child);
		main_report = (RelativeLayout) getView().findViewById(
				R.id.report);
		main_res = (RelativeLayout) getView().findViewById(
				R.id.education_online);
		main_schedule = (RelativeLayout) getView().findViewById(
				R.id.schedule);
		main_exponent = (RelativeLayout) getView().findViewById(
				R.id.exponent);
		main_top = (RelativeLayout)getView().findViewById(R.id.top);
		
		main_community.setOnClickListener(this);
		main_homework.setOnClickListener(this);
		main_search_child.setOnClickListener(this);
		main_report.setOnClickListener(this);
		main_res.setOnClickListener(this);
		main_schedule.setOnClickListener(this);
		main_exponent.setOnClickListener(this);
		main_top.setOnClickListener(this);
	}

	/**
	 * Action string for the mBroadcastReceiver filter. It is public, static and not final, so its
	 * value is read at registration time.
	 */
	public static String ACTION_NAME = "update";

	/**
	 * 注册广播
	 */
	public void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		Log.e("", "注册广播");
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 显示广播条幅
	 */
	@SuppressWarnings("deprecation")
	public void showPic() {

		// The banner frame is sized to full screen width and 40% of it in height; for example,
		// 1080 px wide gives (int)(1080 * 0.4) = 432 px high.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w = dm.widthPixels;// 拿到屏幕宽度

		FrameLayout frameLayout = (FrameLayout) getView().findViewById(
				R.id.framelayout);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				w, (int) (w * 0.4));
		frameLayout.setLayoutParams(layoutParams);

		viewFlow = (ViewFlow) getView().findViewById(R.id.viewflow);
		if (picUrls != null) {

			// The tapped index is looked up in newUrls, which works because getPic adds to both
			// lists in lock step.
			ImageAdapter.BannerOnClickListener bannerListener = new ImageAdapter.BannerOnClickListener() {
				@Override
				public void onClick(int index) {
					Log.i("", ".....BannerOnClickListener " + index);

					Intent newsintent = new Intent(getActivity(),
							TopNewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", newUrls.get(index));
					newsintent.putExtras(bundle);
					startActivity(newsintent);
				}
			};

			int size = picUrls.size();
			viewFlow.setAdapter(new ImageAdapter(getActivity(), picUrls,
					bannerListener));
			// The side buffer is set to the real number of banner images.
			viewFlow.setmSideBuffer(size); // 实际的图片张数

			CircleFlowIndicator indic = (CircleFlowIndicator) getView()
					.findViewById(R.id.viewflowindic);
			viewFlow.setFlowIndicator(indic);
			viewFlow.setTimeSpan(4500);
			// The carousel starts at position 3000 and then auto-advances with a time span of
			// 4500.
			viewFlow.setSelection(3000); // 设置初始位置
			viewFlow.startAutoFlowTimer(); // 启动定时器
		}
	}

	/**
	 * 网络获取轮播图资源
	 */
	public void getPic() {
		// The callback runs when getHeadNews for the account key answers. It receives either the
		// raw response string or an error text.
		new Api(getActivity().getApplicationContext(), new CallBack() {

			@Override
			public void onSuccess(String responseFunction) {
				// By the time the response arrives the fragment may be detached, and then
				// getActivity() returns null; returning early avoids touching views or a null
				// context.
				if (getActivity() == null) {
					return;
				}
				try {

					Log.i("aaa", "responseFunction = " + responseFunction);
					JSONObject jObject = new JSONObject(responseFunction);
					// Only a response with flag 1 replaces the lists and redraws. Any other flag
					// leaves the current banner unchanged.
					if (jObject.has("flag") && jObject.getInt("flag") == 1) {
						// 广播条幅
						JSONArray jArray = jObject.getJSONArray("data");

						// 清空图片列表
						picUrls.clear();
						// Both lists are cleared together before refilling, so a repeated load
						// does not append duplicates and indices stay aligned.
						newUrls.clear();
						// Each data item needs both "newsurl" and "fileurl". If one is missing,
						// JSONException jumps to the toast, the lists may be partly filled, and
						// showPic is skipped.
						for (int i = 0; i < jArray.length(); i++) {
							newUrls.add(jArray.getJSONObject(i).getString(
									"newsurl"));
							picUrls.add(jArray.getJSONObject(i).getString(
									"fileurl"));
						}
						// 显示图片
						showPic();
					}
				} catch (JSONException e) {
					BaseUtils
							.showToaskShort(getActivity().getApplicationContext(),
									"json数据异常");
				}
			}

			@Override
			public void onFailure(String ex) {
				// Same detach guard as in onSuccess, needed before building the toast from the
				// activity context.
				if (getActivity() == null) {
					return;
				}
				BaseUtils
						.showToaskShort(getActivity().getApplicationContext(),
								"网络连接失败" + ex);
			}
		}).getHeadNews(app.getPk_t_ac_account());
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {

		// Dispatches on the clicked view id. Only tiles given this listener by the role's init
		// method can reach a case.
		switch (v.getId()) {

		case R.id.top:
			openFunction(1);
			break;

		/** 查看通知 */
		case R.id.notice:
			startActivity(new Intent(getActivity(), ReviewNoticeActivity.class));
			break;

		// Teachers open homework history. Others open the calendar, hide the homework dot, store
		// "see" as false, and broadcast "viewHomework" so the receiver zeroes the stored homework
		// count.
		case R.id.homework:
			Log.e("test", "app.getrole = " + app.getRole());
			if (app.getRole() == 3) {// 老师
				startActivity(new Intent(getActivity(), HomeWorkHistory.class));
			} else {
				startActivity(new Intent(getActivity(), CalendarActivity.class));
				redPointHomework = getView().findViewById(R.id.isRe);
				redPointHomework.setVisibility(View.GONE);

				app.isHomework = false;
				editor.putBoolean("see", app.isHomework);
				editor.commit();

				Intent it = new Intent("_receiver_message_broadcast");
				it.putExtra("msg", "viewHomework");
				getActivity().sendBroadcast(it);
			}

			break;

		// A teacher with an empty class list gets a toast instead of the schedule screen.
		case R.id.schedule:
			if (app.getRole() == 3) {
				if (app.getClassList().size() > 0) {
					startActivity(new Intent(getActivity(),
							TeaScheduleActivity.class));
				} else {
					BaseUtils.showToaskShort(getActivity(), "您暂时没有课程表");
				}
			} else {
				startActivity(new Intent(getActivity(), ParScheduleActivity.class));
			}
			break;

		/** 成绩查询 */
		case R.id.report:
			startActivity(new Intent(getActivity(), QueryScoreActivity.class));
			break;

		/** 查看动态 */
		case R.id.child_expression:
			// Teachers need at least one class. Other roles clear the expression dot and broadcast
			// "viewExpression", and the receiver acts on that only for role 5.
			if (app.getRole() == 3) {// 老师
				if (app.getClassList().size() > 0) {
					startActivity(new Intent(getActivity(),
							ChildExpression.class));
				} else {
					BaseUtils.showToaskShort(getActivity(), "您还没有在班级授课");
				}
			} else {
				redPointExpression = getView().findViewById(
						R.id.v_RedPointExpression);
				redPointExpression.setVisibility(View.GONE);

				Intent it = new Intent("_receiver_message_broadcast");
				it.putExtra("msg", "viewExpression");
				getActivity().sendBroadcast(it);

				startActivity(new Intent(getActivity(),
						ReviewExpressionActivity.class));
			}
			break;

		// Opens an external web page through the generic VIEW action, so whatever browser the
		// system picks handles it.
		case R.id.education_online:
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://www.gankao.com");
			intent.setData(content_url);
			startActivity(intent);

			break;

		case R.id.community:
			openFunction(2);
			break;

		// Role 4 opens ExponentOfParent. Other roles hide the exponent dot and broadcast
		// "viewExponent" before opening CheckExponent.
		case R.id.exponent:
			if (app.getRole() == 4) {

				startActivity(new Intent(getActivity(), ExponentOfParent.class));

			} else {
				redPointExponent = getView().findViewById(
						R.id.v_RedPointExponent);
				redPointExponent.setVisibility(View.GONE);

				Intent it = new Intent("_receiver_message_broadcast");
				it.putExtra("msg", "viewExponent");
				getActivity().sendBroadcast(it);

				startActivity(new Intent(getActivity(), CheckExponent.class));

			}
			break;

		case R.id.search_child:
			startActivity(new Intent(getActivity(), WatchDownloadActivity.class));
			break;
			
		// Does nothing unless the role is 3, which matches the tile existing only in the teacher
		// grid.
		case R.id.signin:
			if (app.getRole() == 3) {
				startActivity(new Intent(getActivity(), com.belsaren.main.StudentSignInActivity.class));
			}
			break;
		}

	}

	/**
	 * The index extra tells TopNewActivity2 which section to show: 1 for the top tile and 2 for
	 * the community tile.
	 */
	private void openFunction(int index) {
		Intent intent = new Intent(getActivity(), TopNewActivity2.class);
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		// The receiver is registered here and removed in onPause, so each registration is matched
		// exactly once per resume cycle.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("_receiver_message_broadcast");
		getActivity().registerReceiver(functionBroadcastReceiver, intentFilter);

		super.onResume();
		// StatService.onResume is paired with StatService.onPause in onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(functionBroadcastReceiver);
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onDestroyView() {
		// Matches the registration done in registerBroadcastReceiver from onActivityCreated.
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroyView();
	}

	/**
	 * Turns stored counts into visible dots: any count above 0 shows its dot. Teachers get none,
	 * and expression and exponent dots apply only to role 5. For example, homework=2 and
	 * expression=1 with role 4 show only the homework dot.
	 */
	private void initRedPoint() {

		int homework = preferences.getInt("homework", 0);
		int expression = preferences.getInt("expression", 0);
		int exponent = preferences.getInt("exponent", 0);
		int role = app.getRole();

		if (role != 3) {
			if (homework > 0) {
				Log.e("shen", "here");
				redPointHomework = getView().findViewById(R.id.isRe);
				redPointHomework.setVisibility(View.VISIBLE);
			}

			if (role == 5) {
				if (expression > 0) {
					redPointExpression = getView().findViewById(
							R.id.v_RedPointExpression);
					redPointExpression.setVisibility(View.VISIBLE);
				}
				if (exponent > 0) {
					redPointExponent = getView().findViewById(
							R.id.v_RedPointExponent);
					redPointExponent.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Messages "3", "5" and "6" show the homework, expression and exponent dots. The "view…"
	 * messages hide a dot and write its "RedPoint" count back to 0. For example, role 5 receiving
	 * "6" shows the exponent dot but leaves the stored count untouched.
	 */
	private class FunctionBroadcastReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("msg");

			// The role is read from getRole here, the same getter initRedPoint uses, rather than
			// the parsed getFintroleid value.
			int role = app.getRole();

			if (role != 3) {

				// 作业
				if (type.equals("3")) {
					redPointHomework = getView().findViewById(R.id.isRe);
					redPointHomework.setVisibility(View.VISIBLE);
				}
				if (type.equals("viewHomework")) {
					redPointHomework = getView().findViewById(R.id.isRe);
					redPointHomework.setVisibility(View.GONE);
					iEditor.putInt("homework", 0);
					iEditor.commit();
				}

				if (role == 5) {

					// 表达
					if (type.equals("5")) {
						redPointExpression = getView().findViewById(
								R.id.v_RedPointExpression);
						redPointExpression.setVisibility(View.VISIBLE);
					}

					// 指数
					if (type.equals("6")) {
						redPointExponent = getView().findViewById(
								R.id.v_RedPointExponent);
						redPointExponent.setVisibility(View.VISIBLE);
					}

					// 查看指数
					if (type.equals("viewExponent")) {
						redPointExponent = getView().findViewById(
								R.id.v_RedPointExponent);
						redPointExponent.setVisibility(View.GONE);
						iEditor.putInt("exponent", 0);
						iEditor.commit();
					}

					// 查看表达
					if (type.equals("viewExpression")) {
						redPointExpression = getView().findViewById(
								R.id.v_RedPointExpression);
						redPointExpression.setVisibility(View.GONE);
						iEditor.putInt("expression", 0);
						iEditor.commit();
					}
				}
			}

		}
	}

}
