/*
 * Saves a contact group from caller-supplied parameters. On flag 1, it writes the returned name,
 * order and id into the ChatUtils cache through updateGroup and posts HANDLER_ID_SUCCESS;
 * otherwise it posts HANDLER_ID_FAIL with the server's msg or a localized error text.
 */
package com.renvarex.schoolconnect.request.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renvarex.schoolconnect.bean.ContactGroup;
import com.renvarex.schoolconnect.request.Request;
import com.renvarex.schoolconnect.utils.ChatUtils;
import com.renvarex.schoolconnect.utils.MyConstant;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;
import com.belsaren.android.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveGroupRequest extends Request{

	private Map<String,Object> map;
	public SaveGroupRequest(Handler mHandler,Map<String,Object> param,Context context){
		
		this.uri = MyConstant.HTTP_REQUEST_URI_SAVE_GROUP;
		this.mHandler = mHandler;
		this.context=context;
		// The caller's map becomes the body, and account is put into it later; it must be non-null
		// and mutable.
		this.map=param;
	}
	
	public void parseJSONObject(JSONObject o) {
		Message msg = mHandler.obtainMessage();
		try {
			if(o.optInt("flag")==1)
			{
				JSONObject j = o.optJSONObject("data");
				ContactGroup c = new ContactGroup();
				c.setFnvrGroupname(j.optString("NAME"));
				// The reply's px value becomes the group's sort value; optInt gives 0 when px is
				// missing.
				c.setSort(j.optInt("px"));
				c.setGroupId(j.optInt("groupid"));
				ChatUtils.updateGroup(c);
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
