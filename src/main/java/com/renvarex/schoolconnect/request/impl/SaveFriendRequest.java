/*
 * Saves a friend entry from caller-supplied parameters. On flag 1, it updates the cached contact
 * in ChatUtils from the returned data object and reports success to the handler. Otherwise it
 * reports failure with the server's msg or a localized error.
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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveFriendRequest extends Request{

	private Map<String,Object> map;
	public SaveFriendRequest(Handler mHandler,Map<String,Object> param,Context context){
		
		this.uri = MyConstant.HTTP_REQUEST_URI_SAVE_USER;
		this.mHandler = mHandler;
		this.context=context;
		// The caller's map is reused as the request body; buildBodyMap adds account to it, so it
		// must be non-null and mutable.
		this.map=param;
	}
	
	public void parseJSONObject(JSONObject o) {
		Message msg = mHandler.obtainMessage();
		try {
			if(o.optInt("flag")==1)
			{
				JSONObject j = o.optJSONObject("data");
				// Reads the same keys as the full contact-list fetch, so a saved friend matches
				// users loaded in bulk.
				ContactUser u = new ContactUser();
				u.setFnvrUsername(j.optString("NAME"));
				u.setFriendac(j.optString("friendac"));
				u.setFriendId(j.optInt("friendid"));
				u.setRemark(j.optString("remark"));
				u.setGroupId(j.optInt("GROUPID"));
				u.setHeadIconId(j.optInt("FintHead"));
				u.setOnline(j.optInt("online"));
				u.setPhoneNumber(j.optString("TELPHONE"));
				// Changes only this one user in the cache, instead of resetting the whole list.
				ChatUtils.updateUser(u);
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
