/*
 * Asks the update endpoint about the installed app version and forwards the outcome to the
 * handler. As an OtherRequest, its uri constant is sent as given, without the server prefix. The
 * body is fixed at construction. On flag 1 the whole parsed JSONObject goes to the handler as
 * msg.obj, so the receiver can read any other response fields; otherwise the server's msg is sent
 * with HANDLER_ID_FAIL.
 */
package com.renvarex.schoolconnect.request.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renvarex.schoolconnect.request.OtherRequest;
import com.renvarex.schoolconnect.utils.DeviceInfoUtil;
import com.renvarex.schoolconnect.utils.MyConstant;
import com.belsaren.android.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测版本信息
 * 
 */
public class CheckUpdateRequest extends OtherRequest {
	private Map<String, Object> map;

	/**
	 * 
	 * @param handler
	 * @param version
	 *            未使用，发送的是当前安装的版本
	 * @param mContext
	 */
	public CheckUpdateRequest(Handler handler, String version,Context mContext) {

		this.uri = MyConstant.HTTP_REQUEST_URI_CHECK_UPDATE_INFO;
		this.mHandler = handler;
		this.map = new HashMap<String, Object>();
		// The version is read from DeviceInfoUtil at construction, so the body reflects the app
		// installed when the request was created.
		this.map.put("version", DeviceInfoUtil.getAppVersion(mContext));
		this.context=mContext;
	}

	public void parseJSONObject(JSONObject jsons) {
		Message msg = mHandler.obtainMessage();
		try {
			if (jsons.optInt("flag") == 1) {
				msg.what = MyConstant.HANDLER_ID_SUCCESS;
				msg.obj=jsons;
			} else {
				// If the response has no msg field, opt returns null and the handler gets a fail
				// message without text.
				msg.obj = jsons.opt("msg");
				msg.what = MyConstant.HANDLER_ID_FAIL;
			}
		} catch (Exception e) {
			msg.obj = context.getResources().getString(R.string.msg_chat_server_response_wrong);
			msg.what = MyConstant.HANDLER_ID_FAIL;
		} finally{
		    mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onReceiveDataPostProcess(String response) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			noticeNetworkError();
			return;
		}
		parseJSONObject(jsonObj);

	}
	@Override
	protected Map<String, Object> buildBodyMap() {
		// Returns the same map on every send; nothing is added at send time.
		return this.map;
	}
}
