/*
 * Removes the logged-in account from one discussion group on the server and, on flag 1, deletes
 * that group from the ChatUtils cache before posting HANDLER_ID_SUCCESS. Any other flag posts
 * HANDLER_ID_FAIL with the server's msg. The body carries groupid, set in the constructor, plus
 * account, added by buildBodyMap.
 */
package com.renvarex.schoolconnect.request.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renvarex.schoolconnect.request.Request;
import com.renvarex.schoolconnect.utils.ChatUtils;
import com.renvarex.schoolconnect.utils.MyConstant;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;
import com.belsaren.android.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuitDisscussGroupRequest extends Request{

	private Map<String,Object> map = new HashMap<String,Object>();
	
	/**
	 * Kept so that a successful reply removes the same group locally that the request named.
	 */
	private int groupId;
	
	public QuitDisscussGroupRequest(Handler mHandler,int groupid,Context context){
		
		this.uri = MyConstant.HTTP_REQUEST_URI_QIUT_DISCUSS_GROUP;
		this.mHandler = mHandler;
		this.context=context;
		this.groupId=groupid;
		map.put("groupid", groupid);
	}
	
	public void parseJSONObject(JSONObject o) {
		Message msg = mHandler.obtainMessage();
		try {
			if(o.optInt("flag")==1)
			{
				// The local delete happens only after the server confirms, so a failed reply
				// leaves the cache unchanged.
				ChatUtils.deleteDiscussGroup(groupId);
				msg.what = MyConstant.HANDLER_ID_SUCCESS;
			}
			else
			{
				msg.obj = o.opt("msg");
				msg.what = MyConstant.HANDLER_ID_FAIL;
			}
		} catch (Exception e) {
			msg.obj = context.getResources().getString(R.string.msg_chat_server_response_wrong);
			msg.what = MyConstant.HANDLER_ID_FAIL;
		}
		finally
		{
			mHandler.sendMessage(msg);
		}
		
	}

	@Override
	public void onReceiveDataPostProcess(String d){
		JSONObject o = null;
		try {
			o = new JSONObject(d);
		} catch (JSONException e) {
			e.printStackTrace();
			noticeNetworkError();
			return;
		}
		parseJSONObject(o);
	}

	@Override
	protected Map<String, Object> buildBodyMap() {
		map.put("account", SharePreferenceHelper.getInstance(context).getFnvrLoginname());
		return map;
	}
}
