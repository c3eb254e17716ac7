/*
 * Fetches the logged-in account's contact list and rebuilds the shared ChatUtils user cache from
 * it. onReceiveDataPostProcess parses the raw reply and hands it to parseJSONObject. On flag 1,
 * parseJSONObject replaces every cached user with one ContactUser per entry of data and posts
 * HANDLER_ID_SUCCESS; otherwise it posts HANDLER_ID_FAIL with a reason.
 */
package com.renvarex.schoolconnect.request.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renvarex.schoolconnect.bean.ContactUser;
import com.renvarex.schoolconnect.request.Request;
import com.renvarex.schoolconnect.utils.ChatUtils;
import com.renvarex.schoolconnect.utils.MyConstant;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;
import com.belsaren.android.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllUserRequest extends Request{

	/**
	 * Holds the body parameters; getKey reads it and buildBodyMap fills it.
	 */
	private Map<String,Object> map = new HashMap<String,Object>();
	
	private String keyUrl=null;
	
	public GetAllUserRequest(Handler mHandler,Context context){
		
		this.uri = MyConstant.HTTP_REQUEST_URI_GET_USER;
		this.mHandler = mHandler;
		this.context=context;
		
		// Runs while map is still empty, so keyUrl equals uri here; account is only added later,
		// by buildBodyMap.
		keyUrl = getKey();
	}
	
	private String getKey()
	{
		StringBuffer key = new StringBuffer();
		key.append(uri);
		// Appends each key and then its value after uri, in HashMap iteration order; e.g. a single
		// entry account=abc gives uri + "accountabc".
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
		Message msg = mHandler.obtainMessage();
		try {
			// optInt gives 0 when flag is missing or not numeric, so such a reply takes the
			// failure branch.
			if(o.optInt("flag")==1)
			{
				// Cleared first so the cache holds exactly this reply's users; if getJSONObject
				// throws partway, the cache keeps only the entries added up to that point.
				ChatUtils.resetAllUsers();
				JSONArray j = o.optJSONArray("data");
				for(int i=0;i<j.length();i++)
				{
					ContactUser u = new ContactUser();
					u.setFnvrUsername(j.getJSONObject(i).optString("NAME"));
					u.setFriendac(j.getJSONObject(i).optString("friendac"));
					u.setFriendId(j.getJSONObject(i).optInt("friendid"));
					u.setRemark(j.getJSONObject(i).optString("remark"));
					u.setGroupId(j.getJSONObject(i).optInt("GROUPID"));
					u.setHeadIconId(j.getJSONObject(i).optInt("FintHead"));
					u.setOnline(j.getJSONObject(i).optInt("online"));
					u.setPhoneNumber(j.getJSONObject(i).optString("TELPHONE"));
					ChatUtils.addUser(u);
				}
				msg.what = MyConstant.HANDLER_ID_SUCCESS;
			}
			else
			{
				msg.obj = o.opt("msg");
				msg.what = MyConstant.HANDLER_ID_FAIL;
			}
		} catch (JSONException e) {
			msg.obj = context.getResources().getString(R.string.msg_chat_server_response_wrong);
			msg.what = MyConstant.HANDLER_ID_FAIL;
		}
		finally
		{
			// Posted in finally, so the handler gets this message whichever way the try is left.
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
		// account is read when buildBodyMap runs, so it reflects the login name stored at that
		// moment.
		map.put("account", SharePreferenceHelper.getInstance(context).getFnvrLoginname());
		return map;
	}
}
