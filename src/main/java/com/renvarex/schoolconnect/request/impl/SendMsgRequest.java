/*
 * Sends one direct chat message to the message endpoint and reports the result to a Handler. The
 * constructor copies five fields of the ChatMsgEntity into a body map and sets the inherited uri,
 * handler and context. buildBodyMap returns that same map. A response string goes through
 * onReceiveDataPostProcess into parseJSONObject, which sets the entity's status and posts the
 * outcome with the mid. Network errors go through noticeNetworkError instead.
 */
package com.renvarex.schoolconnect.request.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renvarex.schoolconnect.bean.ChatMsgEntity;
import com.renvarex.schoolconnect.request.Request;
import com.renvarex.schoolconnect.utils.MyConstant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgRequest extends Request {

	private Map<String, Object> map = new HashMap<String, Object>();
	private ChatMsgEntity msgEntity = null;

	/**
	 * msgEntity must be non-null, because its getters fill the body map at once.
	 */
	public SendMsgRequest(Handler handler, ChatMsgEntity msgEntity,
			Context context) {
		this.msgEntity = msgEntity;
		map.put("content", msgEntity.getMsgContent());
		map.put("receiver", msgEntity.getReceiver());
		map.put("contentType", msgEntity.getContentType());
		map.put("msgType", msgEntity.getMsgType());
		map.put("sender", msgEntity.getSender());
		uri = MyConstant.HTTP_REQUEST_URI_SEND_MESSAGE;
		mHandler = handler;
		this.context = context;
	}

	public void parseJSONObject(JSONObject jsonObject) {
		int msgWhat = -1;
		try {
			// A missing flag reads as 0 and counts as failure. Only 1 sets status 2. A null object
			// from a failed parse throws here and falls into the catch, giving status 3.
			if (jsonObject.optInt("flag") == 1) {
				msgWhat = MyConstant.HANDLER_ID_SUCCESS;
				msgEntity.setMsgStatus(2);
			} else {
				msgEntity.setMsgStatus(3);
				msgWhat = MyConstant.HANDLER_ID_FAIL;
			}
		} catch (Exception e) {
			msgEntity.setMsgStatus(3);
			msgWhat = MyConstant.HANDLER_ID_FAIL;
		} finally {
			// The message is posted from finally, so success, failure and exceptions all reach the
			// handler, with the mid in msg.obj.
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = msgWhat;
				msg.obj = msgEntity.getMid();
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onReceiveDataPostProcess(String responseJson) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(responseJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Called even with a null object, so a bad response body ends up as a posted failure.
		parseJSONObject(jsonObject);
	}

	@Override
	protected void noticeNetworkError() {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.obj = msgEntity.getMid();
			msg.what = MyConstant.HANDLER_ID_FAIL;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected Map<String, Object> buildBodyMap() {
		return map;
	}
}
