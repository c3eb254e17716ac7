/*
 * Turns a push message's code into an app-internal broadcast on
 * MyConstant.BROADCAST_MESSAGE_RECEIVER. The broadcast's "msg" extra is either "redPoint" or the
 * code itself.
 */
package com.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvarex.schoolconnect.utils.MyConstant;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收极光推送的自定义消息, 交给红点: 消息内容是类型码,
 * "0"/"1"/"2" 为新的系统/学校/班级通知, "3"/"5"/"6" 为作业、孩子表现、家长指数。
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String msg = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
		String point = "redPoint";
		if ("0".equals(msg)) {
			MyActivity.HASNEW_XT = true;
		} else if ("1".equals(msg)) {
			MyActivity.HASNEW_XX = true;
		} else if ("2".equals(msg)) {
			MyActivity.HASNEW_BJ = true;
		} else if ("3".equals(msg) || "5".equals(msg) || "6".equals(msg)) {
			point = msg;
		} else {
			// Unknown codes and a null message end here, with no flag set and no broadcast sent.
			return;
		}
		Intent it = new Intent(MyConstant.BROADCAST_MESSAGE_RECEIVER);
		// Setting the package limits delivery to this app's own receivers.
		it.setPackage(context.getPackageName());
		it.putExtra("msg", point);
		context.sendBroadcast(it);
	}
}
