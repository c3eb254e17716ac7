/*
 * Asks the server to delete the group with a given id for the logged-in account and notifies the
 * handler. The id goes into the body at construction, and buildBodyMap adds the account at send
 * time. A JSON reply with flag 1 yields HANDLER_ID_SUCCESS carrying the group id. Any other flag
 * yields HANDLER_ID_FAIL with the server's msg, and an unparseable body triggers
 * noticeNetworkError.
 */
package com.renvarex.schoolconnect.request.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renvarex.schoolconnect.request.Request;
import com.renvarex.schoolconnect.utils.MyConstant;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;
import com.belsaren.android.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteGroupRequest extends Request {
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Kept apart from the map so the success message can return the id; the constructor always
	 * replaces the -1.
	 */
	private int groupID=-1;

	/**
	 * 
	 * @param handler
	 * @param groupId
	 * @param mContext
	 */
	public DeleteGroupRequest(Handler handler, int groupId, Context mContext) {

		this.uri = MyConstant.HTTP_REQUEST_URI_DEL_GROUP;
		this.mHandler = handler;
		this.groupID = groupId;
		this.map.put("groupid", groupId);
		this.context=mContext;
	}

	public void parseJSONObject(JSONObject jsons) {
		Message msg = mHandler.obtainMessage();
		try {
			if (jsons.optInt("flag") == 1) {
				// Autoboxed to Integer, so the receiver must read msg.obj as an Integer.
				msg.obj=groupID;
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
	    // Read at each send, so the account reflects the login stored at that moment; sending
	    // again overwrites the same key.
	    map.put("account",SharePreferenceHelper.getInstance(context).getFnvrLoginname());
		return this.map;
	}
}
