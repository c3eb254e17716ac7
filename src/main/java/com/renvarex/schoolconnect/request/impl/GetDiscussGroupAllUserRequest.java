/*
 * Loads the members of one discussion group and returns them to the caller through the Handler,
 * without caching them. The constructor puts the group id into the body map and buildBodyMap adds
 * the account. parseJSONObject maps each element of data to a DiscussGroupUser. On flag 1 the
 * handler receives HANDLER_ID_SUCCESS with the List as msg.obj; otherwise it receives
 * HANDLER_ID_FAIL with the server's msg or a localized error text.
 */
package com.renvarex.schoolconnect.request.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renvarex.schoolconnect.bean.DiscussGroupUser;
import com.renvarex.schoolconnect.request.Request;
import com.renvarex.schoolconnect.utils.MyConstant;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;
import com.belsaren.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDiscussGroupAllUserRequest extends Request{

	private Map<String,Object> map = new HashMap<String,Object>();
	
	private String keyUrl=null;
	
	public GetDiscussGroupAllUserRequest(Handler mHandler,int groupId,Context context){
		
		this.uri = MyConstant.HTTP_REQUEST_URI_GET_DISCUSS_GROUP_USER;
		this.mHandler = mHandler;
		this.context=context;
		// groupid is stored before getKey runs, so keyUrl becomes uri + "groupid" + the id, e.g.
		// uri + "groupid7" for group 7.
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
		Message msg = mHandler.obtainMessage();
		try {
			if(o.optInt("flag")==1)
			{
				JSONArray j = o.optJSONArray("data");
				// A new list is built for each reply; an empty data array still reports success,
				// with an empty list.
				List<DiscussGroupUser> users = new ArrayList<DiscussGroupUser>();
				for(int i=0;i<j.length();i++)
				{
					DiscussGroupUser u = new DiscussGroupUser();
					u.setAccount(j.getJSONObject(i).optString("account"));
					u.setFintHead(j.getJSONObject(i).optInt("FintHead"));
					u.setFintRoleid(j.getJSONObject(i).optInt("FintRoleid"));
					u.setFnvrNokename(j.getJSONObject(i).optString("FnvrNokename"));
					u.setGroupid(j.getJSONObject(i).optInt("groupid"));
					u.setISOWNER(j.getJSONObject(i).optInt("ISOWNER"));
					users.add(u);
				}
				// The handler receives the list itself as msg.obj, so it must cast it back to
				// List<DiscussGroupUser>.
				msg.obj = users;
				msg.what = MyConstant.HANDLER_ID_SUCCESS;
			}
			else
			{
				msg.obj = o.opt("msg");
				msg.what = MyConstant.HANDLER_ID_FAIL;
			}
		} catch (JSONException e) {
			// An element of data that is not an object makes getJSONObject throw; the partly built
			// list is dropped and the localized error text is sent instead.
			msg.obj = context.getResources().getString(R.string.msg_chat_server_response_wrong);
			msg.what = MyConstant.HANDLER_ID_FAIL;
		}
		finally
		{
			// Sent on every exit from the try, so the caller always hears back once per parsed
			// reply.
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
