/*
 * Sends one chat message to the discussion-message endpoint and reports the result to a Handler.
 * The constructor copies five fields of the ChatMsgEntity into a body map and sets the inherited
 * uri, handler and context. buildBodyMap returns that same map. When a response string arrives,
 * onReceiveDataPostProcess parses it and parseJSONObject sets the entity's status and posts a
 * message keyed by its mid.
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

public class SendDiscussMsgRequest extends Request {

	private Map<String, Object> map = new HashMap<String, Object>();
	private ChatMsgEntity msgEntity = null;

	/**
	 * msgEntity must be non-null, because its getters are read right away to fill the body.
	 */
	public SendDiscussMsgRequest(Handler handler, ChatMsgEntity msgEntity,
			Context context) {
		this.msgEntity = msgEntity;
		map.put("content", msgEntity.getMsgContent());
		map.put("receiver", msgEntity.getReceiver());
		map.put("contentType", msgEntity.getContentType());
		map.put("msgType", msgEntity.getMsgType());
		map.put("sender", msgEntity.getSender());
		uri = MyConstant.HTTP_REQUEST_URI_SEND_DISCUSS_MESSAGE;
		mHandler = handler;
		this.context = context;
	}

	public void parseJSONObject(JSONObject jsonObject) {
		int msgWhat = -1;
		try {
			// optInt gives 0 for a missing flag, so only an explicit flag of 1 sets status 2. If
			// parsing failed, jsonObject is null and this line throws, which lands in the catch
			// and gives status 3 with HANDLER_ID_FAIL.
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
			// Posting from finally means the handler hears about every outcome, and msg.obj
			// carries the mid so the receiver can tell which message it was.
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
		// Runs even when parsing failed. The null object is then turned into a failure by the
		// catch in parseJSONObject.
		parseJSONObject(jsonObject);
	}

	@Override
	protected Map<String, Object> buildBodyMap() {
		return map;
	}
}
