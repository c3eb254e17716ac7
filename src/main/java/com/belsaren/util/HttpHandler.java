/*
 * Receives the messages from HttpConnectionUtils on the main looper. It passes an error text to
 * BaseUtils.showToaskShort for network or JSON failures, and hands parsed replies to the succeed
 * or failed hooks that subclasses override.
 */
package com.belsaren.util;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvarex.schoolconnect.utils.BaseUtils;

/**
 * 接收 {@link HttpConnectionUtils} 的请求结果: flag 为 1 时交给 succeed, 否则交给 failed
 */
public class HttpHandler extends Handler {

	public static final int DID_SUCCEED = 1;
	public static final int DID_ERROR = 2;

	protected Context context;

	public HttpHandler(Context context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	protected void succeed(JSONObject jObject) {
	}

	protected void failed(JSONObject jObject) {
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == DID_ERROR) {
			BaseUtils.showToaskShort(context, "网络连接失败");
			return;
		}
		try {
			JSONObject jObject = new JSONObject((String) msg.obj);
			// A missing flag, or any value other than 1, goes to failed; a non-numeric flag throws
			// JSONException and is caught below.
			if (jObject.has("flag") && jObject.getInt("flag") == 1) {
				succeed(jObject);
			} else {
				failed(jObject);
			}
		} catch (JSONException e) {
			BaseUtils.showToaskShort(context, "json数据异常");
		}
	}
}
