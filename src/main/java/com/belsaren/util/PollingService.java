/*
 * A started (not bound) background service tied to the app's UserSession. onCreate caches the
 * session, and each start launches a new PollingThread. getData requests today's message list
 * through HttpConnectionUtils, which reports back to httpHandler. showNotification posts a
 * status-bar notification that opens MainTabHostActivity, with sound and vibration taken from the
 * stored user settings.
 */
package com.belsaren.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.belsaren.android.R;
import com.renvarex.schoolconnect.MainTabHostActivity;
import com.belsaren.bean.UserInfo;
import com.belsaren.bean.UserSession;
import com.belsaren.db.UserInfoDB;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PollingService extends Service {

	public static final String ACTION = "com.belsaren.util.PollingService";
	private UserSession app;
	/**
	 * Receives results from HttpConnectionUtils; on success it reads the "data" array and logs a
	 * missing array.
	 */
	private Handler httpHandler = new HttpHandler(this) {
		@Override
		protected void succeed(JSONObject jObject) {
			super.succeed(jObject);

			try {
				jObject.getJSONArray("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		app = ((UserSession) getApplication());
		initNotifiManager();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// onStart runs on the main thread, so work goes to a separate thread, and every start
		// creates one more.
		new PollingThread().start();
	}

	private void initNotifiManager() {

	}

	private void showNotification(String result) {
		NotificationManager mManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		UserSession app = (UserSession) getApplication();
		UserInfoDB db = new UserInfoDB(app.getDB(this));
		UserInfo user = db.getUserInfo(app.getPk_t_ac_account());
		// Only the exact value "on" turns on sound or vibration below; null or any other value
		// leaves it off.
		String isvoice = user.getIsvoice();
		String isshake = user.getIsshake();
		Notification mNotification = new Notification();

		// 设置属性值
		mNotification.icon = R.drawable.ic_launcher;
		mNotification.tickerText = "New Message";
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		if ("on".equals(isvoice)) {
			mNotification.defaults |= Notification.DEFAULT_SOUND;// 系统默认声音
		}
		if ("on".equals(isshake)) {
			mNotification.defaults |= Notification.DEFAULT_VIBRATE;// 系统默认震动
		}
		mNotification.when = System.currentTimeMillis();

		// 初始化通知对应的PendingIntent
		Intent i = new Intent(this, MainTabHostActivity.class);
		// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same
		// activity and replaces it with this one.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i,
				PendingIntent.FLAG_CANCEL_CURRENT);

		// 绑定Notification，发送通知请求
		mNotification.setLatestEventInfo(this, getResources().getString(
				R.string.app_name), result, pendingIntent);
		// The fixed id 0 makes each new notification replace the one shown before.
		mManager.notify(0, mNotification);

	}

	class PollingThread extends Thread {
		@Override
		public void run() {
		}
	}

	private void getData() {
		String account = app.getPk_t_ac_account();
		String savekey = app.getSavekey();
		Date d = new Date();
		// Date only, in the device's default time zone, so lastdatetime names the current day
		// without a time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String date = formatter.format(d);
		String url = "http://203.0.113.10:2518/commond/msglist.ashx?action=getmsg&savekey="
				+ savekey + "&account=" + account + "&lastdatetime=" + date;
		HttpConnectionUtils http = new HttpConnectionUtils(httpHandler);
		http.get(url);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
