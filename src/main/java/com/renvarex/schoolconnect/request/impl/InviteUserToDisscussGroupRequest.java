/*
 * Asks the server to add users to a discussion group, using parameters the caller supplies, and
 * reports only success or failure to the handler. No local cache is changed, and on flag 1 the
 * message carries no obj.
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

public class InviteUserToDisscussGroupRequest extends Request{

	private Map<String,Object> map ;
	
	public InviteUserToDisscussGroupRequest(Handler mHandler,Map<String,Object> param,Context context){
		
		this.uri = MyConstant.HTTP_REQUEST_URI_INVITE_USER_TO_DISCUSS_GROUP;
		this.mHandler = mHandler;
		this.context=context;
		// The caller's map is kept, not copied, so buildBodyMap later puts account into that same
		// map; it must be non-null and must accept put.
		this.map=param;
	}
	
	public void parseJSONObject(JSONObject o) {
		Message msg = mHandler.obtainMessage();
		try {
			if(o.optInt("flag")==1)
			{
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
			// The handler receives exactly one message per parsed reply.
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
