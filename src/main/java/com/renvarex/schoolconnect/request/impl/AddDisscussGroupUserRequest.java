/*
 * Posts a caller-supplied parameter map, plus the logged-in account, to the createIchatGroup
 * action and reports the server's verdict to the handler. onReceiveDataPostProcess parses the body
 * as JSON and falls back to a network-error notice if parsing fails. parseJSONObject maps flag 1
 * to HANDLER_ID_SUCCESS and any other flag to HANDLER_ID_FAIL with the server's msg.
 */
package com.renvarex.schoolconnect.request.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renvarex.schoolconnect.request.Request;
import com.renvarex.schoolconnect.utils.MyConstant;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;
import com.belsaren.android.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加讨论组用户
 * 
 */
public class AddDisscussGroupUserRequest extends Request {
	private Map<String, Object> map;

	/**
	 * 
	 * @param handler
	 * @param map
	 *            请求参数
	 * @param mContext
	 */
	public AddDisscussGroupUserRequest(Handler handler, Map<String, Object> map,
			Context mContext) {

		this.uri = "ichatController.spd?action=createIchatGroup";
		this.mHandler = handler;
		this.context=mContext;
		this.map=map;
		
	}

	public void parseJSONObject(JSONObject jsons) {
		// Needs a non-null handler; unlike noticeNetworkError, nothing checks for null here.
		Message msg = mHandler.obtainMessage();
		try {
			// optInt returns 0 for a missing or non-numeric flag, so such a response is treated as
			// failure.
			if (jsons.optInt("flag") == 1) {
				msg.what = MyConstant.HANDLER_ID_SUCCESS;
			} else {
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
	    // Writes into the map the caller passed in, so that map gains an account entry,
	    // overwriting any account the caller set.
	    map.put("account",SharePreferenceHelper.getInstance(context).getFnvrLoginname());
		return map;
	}
}
