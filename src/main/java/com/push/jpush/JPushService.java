/*
 * An unbound service that resumes push delivery on every start and logs the device's push
 * registration ID.
 */
package com.push.jpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

/**
 * 登录成功后启动的推送服务: 恢复极光推送, 使本账号能收到推送消息。
 * 注销时由 MainTabHostActivity / LoginActivity 调用 JPushInterface.stopPush 停止推送。
 */
public class JPushService extends Service {

	private static final String TAG = "JPush";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		JPushInterface.resumePush(getApplicationContext());
		Log.i(TAG, "push resumed, registrationId=" + JPushInterface.getRegistrationID(getApplicationContext()));
		// START_STICKY lets the system restart the service after it is killed. The intent is never
		// read, so a restart with a null intent still resumes push.
		return START_STICKY;
	}
}
