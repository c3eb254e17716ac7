/*
 * Creates or saves a discussion group from caller-supplied parameters. On flag 1, it builds a
 * DiscussGroup from the returned data object, adds it to the ChatUtils cache, and posts
 * HANDLER_ID_SUCCESS; otherwise it posts HANDLER_ID_FAIL with the server's msg or a localized
 * error.
 */
package com.renvarex.schoolconnect.request.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renvarex.schoolconnect.bean.DiscussGroup;
import com.renvarex.schoolconnect.request.Request;
import com.renvarex.schoolconnect.utils.ChatUtils;
import com.renvarex.schoolconnect.utils.MyConstant;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;
import com.belsaren.android.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveDisscussGroupRequest extends Request{

	private Map<String,Object> map ;
	
	public SaveDisscussGroupRequest(Handler mHandler,Map<String,Object> param,Context context){
		
		this.uri = MyConstant.HTTP_REQUEST_URI_SAVE_DISCUSS_GROUP;
		this.mHandler = mHandler;
		this.context=context;
		// The caller's map is stored as is, and account is later put into it; it must be non-null
		// and mutable.
		this.map=param;
	}
	
	public void parseJSONObject(JSONObject o) {
		Message msg = mHandler.obtainMessage();
		try {
			if(o.optInt("flag")==1)
			{
				// The group id comes from the reply, not the request, so the cached group uses the
				// server's id; a missing data object makes j null, and that is caught below.
				JSONObject j = o.optJSONObject("data");
				DiscussGroup g = new DiscussGroup();
				g.setGroupName(j.optString("FnvrGroupname"));
				g.setGroupId(j.optInt("groupid"));
				ChatUtils.addDiscussGroup(g);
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
