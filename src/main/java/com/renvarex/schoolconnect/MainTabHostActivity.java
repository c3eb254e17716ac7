/*
 * Hosts the main screen, where four tab buttons switch among four fragments that share one
 * container: the current fragment is hidden and the target is added on first use. While the
 * activity is resumed, incoming RongIM messages become one-line summaries. These are merged into a
 * per-login JSON list kept through SharePreferenceHelper and announced with a
 * "_receiver_message_broadcast" broadcast. This class also receives that broadcast, registering in
 * onResume and unregistering in onStop, to update the counters in the "RedPoint" preferences and
 * refresh two red-dot views. Logging out or destroying the activity stops JPush and calls
 * finishpush for the account.
 */
package com.renvarex.schoolconnect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.bean.NoticeSummaryBean;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.dao.Dao;
import com.renvarex.schoolconnect.utils.BaseUtils;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.belsaren.main.AboutUsActivity;
import com.belsaren.main.FeedBackActivity;
import com.belsaren.main.LocationActivity;
import com.belsaren.main.VersionActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.HighLightUtils;
import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTabHostActivity extends FragmentActivity {

	/**
	 * One receiver instance is reused: onResume registers it and onStop unregisters it, so each
	 * register is matched by exactly one unregister.
	 */
	private SessionReceiveBroadCast sessionReceiveBroadCast = new SessionReceiveBroadCast();

	public static final String ACTION_DMEO_RECEIVE_MESSAGE = "action_demo_receive_message";

	private UserSession app;

	/**
	 * Profile of the last sender resolved by lookUpSenderAndAddSummary, so later messages from the
	 * same sender are summarised without another server call.
	 */
	private String userid;
	private String userName;
	private String userHeadImage;

	private Dao dao;

	private View RedPointInfomation;// 信息中心下的红点
	private View RedPointFunction;// 作业展示，表情展示，指数展示下的红点

	/**
	 * Order is functions, session, contacts, settings, matching mTabs, so one index selects both
	 * the button and its fragment.
	 */
	private Fragment[] fragments;
	private Button[] mTabs; // 4个按钮组成的数组
	private ContastGroupListActivity contastGroupListActivity;
	private FunctionsActivity functionsActivity;
	private SessionActivity sessionActivity;
	private SettingActivity settingActivity;
	private int index; // 当前选中按钮的下标
	private int numbermessage=0;
	/**
	 * Starts at 0 because initView shows the functions fragment and selects the first button.
	 */
	private int currentTabIndex = 0; // 当前所在界面的下标
	private String msg = "";

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	/**
	 * Copies of the "RedPoint" preference counters; the receiver below only ever writes 0 or 1
	 * into them.
	 */
	private int homework;// 作业
	private int expression;// 表情
	private int exponent;// 指数
	private int sum;// 总和

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tabhost);
		RedPointInfomation = findViewById(R.id.v_RedPointInfomation);
		RedPointFunction = findViewById(R.id.v_RedPointFunction);

		// Holds the red-point counters; the editor is kept for the receiver's writes.
		preferences = getSharedPreferences("RedPoint", MODE_PRIVATE);
		editor = preferences.edit();
		
		// The application object must be a UserSession, or this cast throws.
		app = (UserSession) getApplication();

		initView();
		
		// Must run after preferences and RedPointFunction are assigned above, since showRedPoint
		// reads both.
		showRedPoint();
	}

	private void updateMessageView() {
	}

	/**
	 * @Title getDao
	 * @Description 获取Dao
	 * @see Dao 数据库访问对象
	 */
	private Dao getDao() {
		// Created lazily; onDestroy calls this too, so a Dao is built there just to be closed if
		// none existed yet.
		if (dao == null) {
			dao = new Dao(this);
		}
		return dao;
	}

	private void initView() {
		mTabs = new Button[4];
		mTabs[0] = (Button) findViewById(R.id.firstTab);
		mTabs[1] = (Button) findViewById(R.id.twoTab);
		mTabs[2] = (Button) findViewById(R.id.threeTab);
		mTabs[3] = (Button) findViewById(R.id.fourTab);

		contastGroupListActivity = new ContastGroupListActivity();
		functionsActivity = new FunctionsActivity();
		sessionActivity = new SessionActivity();
		settingActivity = new SettingActivity();
		fragments = new Fragment[] { functionsActivity, sessionActivity,
				contastGroupListActivity, settingActivity };
		if (msg.equals("setting")) {
			mTabs[3].setSelected(true);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, settingActivity)
					.add(R.id.fragment_container, sessionActivity)
					.hide(sessionActivity)
					.show(settingActivity).commit();
		}
		mTabs[0].setSelected(true);
		// Adds the functions and session fragments but hides session, so the session fragment
		// already exists before the first switch. Contacts and settings are added only when
		// onTabSelect first reaches them.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, functionsActivity)
				.add(R.id.fragment_container, sessionActivity)
				.hide(sessionActivity)
				.show(functionsActivity).commit();
	}

	private void initTab() {
	}

	/**
	 * Maps the tapped button id to a tab index. For example, with currentTabIndex 0, tapping
	 * threeTab gives index 2: the functions fragment is hidden, the contacts fragment is added
	 * because it is not yet added, then shown and committed. Button 0 is deselected and button 2
	 * is selected. An unknown id leaves index at its previous value.
	 */
	public void onTabSelect(View view) {

		switch (view.getId()) {
		case R.id.firstTab:
			index = 0;
			break;
		case R.id.twoTab:
			index = 1;
			break;
		case R.id.threeTab:
			index = 2;
			break;
		case R.id.fourTab:
			index = 3;
			break;
		}
		// Tapping the tab already shown skips the transaction, but the selection flags below are
		// still reapplied.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index]);
			}
			
			// The session fragment reloads its data each time it becomes the visible tab.
			if (fragments[index] instanceof SessionActivity) {
				
				SessionActivity sessionActivity = (SessionActivity)fragments[index];
				sessionActivity.initDataInActivity();
			}
			
			trx.show(fragments[index]).commit();
		}
		mTabs[currentTabIndex].setSelected(false);

		mTabs[index].setSelected(true);
		currentTabIndex = index;

	}

	@Override
	protected void onDestroy() {
		// Closes the database first, then reports the end of push to the server using the account
		// key; both results of that call are ignored.
		if (getDao() != null) {
			getDao().closeDb();
		}
		super.onDestroy();

		new Api(MainTabHostActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {

			}

			@Override
			public void onFailure(String message) {

			}
		}).finishpush(app.getPk_t_ac_account());

		// Detaches this activity's listener so RongIM no longer delivers messages to it; onResume
		// installs a new one each time.
		RongIM.getInstance().setReceiveMessageListener(null);
		JPushInterface.stopPush(MainTabHostActivity.this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent so later getIntent calls see the newest one.
		setIntent(intent);
		super.onNewIntent(intent);

	}

	private RongIM.OnReceiveMessageListener receiveMessageListener;

	@Override
	protected void onResume() {

		IntentFilter sessionFilter = new IntentFilter();
		sessionFilter.addAction("_receiver_message_broadcast");
		// Receiving here only while resumed means broadcasts sent while stopped are missed; the
		// red-dot refresh at the end of onResume covers that gap.
		registerReceiver(sessionReceiveBroadCast, sessionFilter);

		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(ACTION_DMEO_RECEIVE_MESSAGE);

		// Builds the summary text: text messages get their emoji replaced, image, voice and
		// location messages get a bracketed label, and any other type keeps the default sentence.
		receiveMessageListener = new RongIM.OnReceiveMessageListener() {

			@Override
			public void onReceived(RongIMClient.Message message, int left) {

				String content = "发送过来一条新的消息";

				if (message.getContent() instanceof TextMessage) {
					TextMessage textMessage = (TextMessage) message.getContent();
					content = HighLightUtils.replaceEmoji(textMessage.getContent());
				}
				if (message.getContent() instanceof ImageMessage) {
					content = "[图片]";
				}
				if (message.getContent() instanceof VoiceMessage) {
					content = "[语音]";
				}
				if (message.getContent() instanceof LocationMessage) {
					content = "[位置]";
				}

				// A sender equal to the cached userid reuses the cached name and head image. Any
				// other sender is looked up on the server first, and that lookup replaces the
				// cache.
				if (userid != null && message.getSenderUserId().equals(userid)) {

					NoticeSummaryBean nsb = new NoticeSummaryBean();
					nsb.setType("SL");
					nsb.setUserId(userid);
					nsb.setFnvrcontents(content);
					nsb.setUserName(userName);
					nsb.setUserHeadImage(userHeadImage);
					nsb.setTime(message.getSentTime());

					addNoticeSummaryBean(nsb);

				} else {

					lookUpSenderAndAddSummary(message.getSenderUserId(), content, message.getSentTime());

				}

			}
		};

		if (RongIM.getInstance() != null) {

			RongIM.getInstance().setReceiveMessageListener(receiveMessageListener);

			// Supplies a name and head image only for the logged-in user, matched by login name;
			// every other id gets null.
			RongIM.setGetUserInfoProvider(new RongIM.GetUserInfoProvider() {

				@Override
				public RongIMClient.UserInfo getUserInfo(String userId) {

					RongIMClient.UserInfo info = null;

					if (userId.equals(app.getFnvrloginname())) {

						info = new RongIMClient.UserInfo(userId, app.getFnvrnokename(), app.getFnvrheadimg());

						Log.i("test", "getUserInfo");

						Log.i("test", app.getFnvrheadimg());

					}

					return info;

				}
			}, false);

			// Stores RongIM's callback through SharePreferenceHelper before opening
			// LocationActivity, so the chosen location can be handed back after that screen
			// finishes.
			RongIM.setLocationProvider(new RongIM.LocationProvider() {

				@Override
				public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback callback) {

					SharePreferenceHelper.getInstance(MainTabHostActivity.this).setLastLocationCallback(callback);

					context.startActivity(new Intent(context, LocationActivity.class));

				}
			});

		}

		super.onResume();

		StatService.onResume(this);

		// Refreshes both dots because counters or flags may have changed while the receiver was
		// unregistered.
		showRedPoint();

		ShowInfomationRedPoint();

	}

	/**
	 * Asks the server for the sender's profile. Only a reply with flag 1 is used: the nickname and
	 * head image come from the first element of "data" and are cached as the current sender before
	 * the summary is added. Other flags are ignored, and a reply without that structure ends in a
	 * logged JSONException.
	 */
	protected void lookUpSenderAndAddSummary(final String account, final String text, final long time) {

		new Api(MainTabHostActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {

				Log.i("test", "response = " + response);

				try {

					JSONObject json = new JSONObject(response);

					if (json.has("flag")) {

						if (json.getInt("flag") == 1) {

							userid = account;

							NoticeSummaryBean nsb = new NoticeSummaryBean();
							nsb.setType("SL");
							nsb.setUserId(account);
							nsb.setFnvrcontents(text);
							nsb.setUserName(json.getJSONArray("data").getJSONObject(0).getString("fnvrnokename"));

							userName = json.getJSONArray("data").getJSONObject(0).getString("fnvrnokename");

							nsb.setUserHeadImage(json.getJSONArray("data").getJSONObject(0).getString("fnvrheadimg"));

							userHeadImage = json.getJSONArray("data").getJSONObject(0).getString("fnvrheadimg");

							nsb.setTime(time);

							addNoticeSummaryBean(nsb);

						}

					}

				} catch (JSONException e) {

					Log.i("test", "JSONException = " + e.getMessage());

				}

			}

			@Override
			public void onFailure(String message) {

				Log.i("test", "message = " + message);

			}
		}).getIminfo(account);

	}

	/**
	 * Keeps one summary per userId in the JSON array stored under the login name. A matching entry
	 * gets its contents and time replaced and isRead reset to false, while its name and head image
	 * stay as they were; otherwise a new entry is appended. For example, stored [{userId:"a"}]
	 * plus a message from "b" becomes two entries. Each branch saves the array and broadcasts all
	 * of it with msg "SL", limited to this package.
	 */
	protected void addNoticeSummaryBean(NoticeSummaryBean nsb) {

		String summaryJson = SharePreferenceHelper.getInstance(MainTabHostActivity.this)
				.getNoticeSummaryBeanList(app.getFnvrloginname());

		if (summaryJson == null || summaryJson.isEmpty()) {

			try {

				JSONArray jsonArray = new JSONArray();

				JSONObject json = new JSONObject();

				json.put("fnvrcontents", nsb.getFnvrcontents());
				json.put("time", nsb.getTime());
				json.put("type", nsb.getType());
				json.put("userId", nsb.getUserId());
				json.put("userName", nsb.getUserName());
				json.put("userHeadImage", nsb.getUserHeadImage());
				json.put("isRead", false);

				jsonArray.put(json);

				Log.i("test", "jsonArray3 = " + jsonArray.toString());

				SharePreferenceHelper.getInstance(MainTabHostActivity.this).setNoticeSummaryBeanList(
						app.getFnvrloginname(), jsonArray.toString());

				Intent it = new Intent("_receiver_message_broadcast");// 发送广播
				it.setPackage(getPackageName());
				it.putExtra("msg", "SL");
				it.putExtra("content", jsonArray.toString());

				sendBroadcast(it);

			} catch (JSONException e) {

				e.printStackTrace();

			}

		} else {

			try {

				// If the stored string is not a valid JSON array, the exception is swallowed and
				// nothing is saved or broadcast.
				JSONArray jsonArray = new JSONArray(summaryJson);

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject json = jsonArray.getJSONObject(i);

					if (json.getString("userId").equals(nsb.getUserId())) {

						json.put("fnvrcontents", nsb.getFnvrcontents());
						json.put("time", nsb.getTime());
						json.put("isRead", false);

						Log.i("test", "jsonArray1 = " + jsonArray.toString());

						SharePreferenceHelper.getInstance(MainTabHostActivity.this).setNoticeSummaryBeanList(
								app.getFnvrloginname(), jsonArray.toString());

						Intent it = new Intent("_receiver_message_broadcast");// 发送广播
						it.setPackage(getPackageName());
						it.putExtra("msg", "SL");
						it.putExtra("content", jsonArray.toString());

						sendBroadcast(it);

						return;

					}

				}

				JSONObject json = new JSONObject();

				json.put("fnvrcontents", nsb.getFnvrcontents());
				json.put("time", nsb.getTime());
				json.put("type", nsb.getType());
				json.put("userId", nsb.getUserId());
				json.put("userName", nsb.getUserName());
				json.put("userHeadImage", nsb.getUserHeadImage());
				json.put("isRead", false);

				jsonArray.put(json);

				Log.i("test", "jsonArray2 = " + jsonArray.toString());

				SharePreferenceHelper.getInstance(MainTabHostActivity.this).setNoticeSummaryBeanList(
						app.getFnvrloginname(), jsonArray.toString());

				Intent it = new Intent("_receiver_message_broadcast");// 发送广播
				it.setPackage(getPackageName());
				it.putExtra("msg", "SL");
				it.putExtra("content", jsonArray.toString());

				sendBroadcast(it);

			} catch (JSONException e) {

			}

		}

	}

	@Override
	protected void onStart() {

		super.onStart();

	}

	@Override
	protected void onStop() {

		unregisterReceiver(sessionReceiveBroadCast);

		super.onStop();
		Log.i("test", "onStop");

	}

	public void versionOnClick(View v) {

		startActivity(new Intent(this, VersionActivity.class));

	}

	public void aboutOnClick(View v) {
		startActivity(new Intent(this, AboutUsActivity.class));
	}

	public void questionOnClick(View v) {
		startActivity(new Intent(this, FeedBackActivity.class));
	}

	/**
	 * Logout sequence: stop JPush, run BaseUtils.cancellation, report finishpush for the account,
	 * clear the saved password, then close this screen.
	 */
	public void qiuteOnclick(View v) {
		JPushInterface.stopPush(MainTabHostActivity.this);

		BaseUtils.cancellation(MainTabHostActivity.this);

		new Api(MainTabHostActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {
			}

			@Override
			public void onFailure(String message) {
			}
		}).finishpush(app.getPk_t_ac_account());

		SharePreferenceHelper.getInstance(MainTabHostActivity.this).setUserPass(null);

		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Handles this app's message broadcast by its "msg" extra. "redPoint" and "SL" refresh the
	 * information dot. "3", "5" and "6" raise the homework, expression and exponent counters from
	 * 0 to 1, leaving any nonzero value alone. The "view…" values reset the matching counter to 0.
	 * Every broadcast ends by refreshing the function dot.
	 */
	private class SessionReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String msg = intent.getStringExtra("msg");
			Log.e("yuan", "msg=" + msg);
			
			if (msg.equals("redPoint") | msg.equals("SL")) {
				ShowInfomationRedPoint();
			}
			
			if (msg.equals("3")) {
				homework = preferences.getInt("homework", 0);
				if (homework == 0) {
					homework= homework + 1;
					editor.putInt("homework", homework);
					editor.commit();
				}
			}
			Log.e("shen", "homework="+homework);
			if (msg.equals("5")) {
				expression = preferences.getInt("expression", 0);
				if (expression == 0) {
					expression = expression + 1;
					editor.putInt("expression", expression);
					editor.commit();
				}
			}
			if (msg.equals("6")) {
				exponent = preferences.getInt("exponent", 0);
				if (exponent == 0) {
					exponent = exponent +1;
					editor.putInt("exponent", exponent);
					editor.commit();
				}
			}
			if (msg.equals("viewHomework")) {
				editor.putInt("homework", 0);
				editor.commit();
			}
			if (msg.equals("viewExpression")) {
				editor.putInt("expression", 0);
				editor.commit();
			}
			if (msg.equals("viewExponent")) {
				editor.putInt("exponent", 0);
				editor.commit();
			}

			showRedPoint();
			
		}
	}

	/**
	 * 
	 * <br/>
	 * 作业、表情、指数展示下的红点
	 */
	private void showRedPoint() {
		// Role 3 skips this method entirely, so the dot keeps whatever visibility it had. For role
		// 4 only homework counts: with homework 0 and expression 1, the sum of 1 first shows the
		// dot, then the role-4 check hides it.
		if (app.getRole() != 3) {
			homework = preferences.getInt("homework", 0);
			expression = preferences.getInt("expression", 0);
			exponent = preferences.getInt("exponent", 0);
			sum = homework + expression + exponent;
			if (sum > 0) {
				RedPointFunction.setVisibility(View.VISIBLE);
			}else {
				RedPointFunction.setVisibility(View.INVISIBLE);
			}
			
			if (app.getRole() == 4) {
				if (homework > 0) {
					RedPointFunction.setVisibility(View.VISIBLE);
				}else{
					RedPointFunction.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * 
	 * <br/>
	 * 信息中心的红点push、信件、公示
	 */
	private void ShowInfomationRedPoint() {
		// The dot shows when any of the three static MyActivity flags is set.
		if (MyActivity.HASNEW_XT || MyActivity.HASNEW_XX || MyActivity.HASNEW_BJ) {
			RedPointInfomation.setVisibility(View.VISIBLE);
		} else {
			RedPointInfomation.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Starting at 0 makes the first back press always more than 2000 ms after exitTime, so it
	 * shows the toast.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second press within 2000 ms finishes the activity. A press at t+1500 after one at
			// t exits, while one at t+2500 shows the toast again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast toast = Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Consuming the back key prevents the default handling from finishing the activity on
			// the first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
