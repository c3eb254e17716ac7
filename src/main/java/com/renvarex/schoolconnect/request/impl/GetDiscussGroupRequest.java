/*
 * Looks up a discussion group by id, caches its name and id through ChatUtils.addDiscussGroup, and
 * then returns the chat Message that prompted the lookup to the handler. That Message is the CIM
 * type imported here, which is why the handler message is written as android.os.Message. The reply
 * enters through onReceiveDataPostProcess and is parsed in parseJSONObject, and each outcome ends
 * in one handler message.
 */
package com.renvarex.schoolconnect.request.impl;

import android.content.Context;
import android.os.Handler;

import com.farsunset.cim.nio.mutual.Message;
import com.renvarex.schoolconnect.bean.DiscussGroup;
import com.renvarex.schoolconnect.request.Request;
import com.renvarex.schoolconnect.utils.ChatUtils;
import com.renvarex.schoolconnect.utils.MyConstant;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;
import com.belsaren.android.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDiscussGroupRequest extends Request{

	private Map<String,Object> map = new HashMap<String,Object>();
	
	private String keyUrl=null;
	
	/**
	 * Passed unchanged from the constructor to msg.obj on success, so the receiver can carry on
	 * with that message once the group is cached.
	 */
	private Message message = null;
	
	public GetDiscussGroupRequest(Handler mHandler,int groupId,Context context,Message message){
		
		this.uri = MyConstant.HTTP_REQUEST_URI_GET_DISCUSS_GROUP_INFO;
		this.mHandler = mHandler;
		this.context=context;
		this.message=message;
		
		map.put("groupid",groupId);
		keyUrl = getKey();
	}
	
	private String getKey()
	{
		StringBuffer key = new StringBuffer();
		key.append(uri);
		if(map!=null&&map.size()>0)
		{
			Set<String> keySet = map.keySet();
			for(String s:keySet)
			{
				key.append(s);
				key.append(map.get(s));
			}
		}
		return key.toString();
	}
	
	public void parseJSONObject(JSONObject o) {
		android.os.Message msg = mHandler.obtainMessage();
		try {
			if(o.optInt("flag")==1)
			{
				// If data is absent, j is null and the next call throws; the broad catch below
				// turns that into the localized error reply.
				JSONObject j = o.optJSONObject("data");
				DiscussGroup g = new DiscussGroup();
				g.setGroupName(j.optString("FnvrGroupname"));
				g.setGroupId(j.optInt("groupid"));
				ChatUtils.addDiscussGroup(g);
				msg.obj = message;
				msg.what = MyConstant.HANDLER_ID_SUCCESS;
			}
			else
			{
				// optString always hands the handler a String here, where the sibling requests
				// pass whatever opt returns.
				msg.obj = o.optString("msg");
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
