/*
 * Scans incoming SMS PDUs for one sent from Client.SMS_NUB and hands the six characters after its
 * first full-width colon to the Handler given at construction, as message what 3. It stops after
 * the first matching PDU, so at most one code is sent per broadcast.
 */
package com.renvarex.schoolconnect.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;

/**
 * 短信验证码接收：收到服务号 {@link Client#SMS_NUB} 发来的短信时，取出正文里“：”后面的 6 位验证码，
 * 以 what=3、obj=验证码 的消息交给构造时给出的 Handler（与找回密码、注册页面的 handler 约定一致）。
 * 需在代码里用 registerReceiver 注册 android.provider.Telephony.SMS_RECEIVED。
 */
public class SMSReceiver extends BroadcastReceiver {

	public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	private final Handler handler;

	public SMSReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Other broadcasts and intents without extras are ignored, so the cast below only ever
		// sees an SMS bundle.
		if (!SMS_RECEIVED.equals(intent.getAction()) || bundle == null) {
			return;
		}
		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null) {
			return;
		}
		// format names the PDU encoding and is passed with each PDU to createFromPdu.
		String format = bundle.getString("format");
		for (Object pdu : pdus) {
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu, format);
			if (sms == null || !Client.SMS_NUB.equals(sms.getOriginatingAddress())) {
				continue;
			}
			String body = sms.getMessageBody();
			// E.g. body "验证码：123456": the colon is at index 3 and the length 10 reaches 3 + 7, so
			// substring(4, 10) gives "123456". The six characters are not checked to be digits.
			int i = body == null ? -1 : body.indexOf("：");
			if (i >= 0 && body.length() >= i + 7) {
				Message m = handler.obtainMessage(3, body.substring(i + 1, i + 7));
				handler.sendMessage(m);
				return;
			}
		}
	}
}
