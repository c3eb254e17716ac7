/*
 * Fetches the logged-in user's contact groups and rebuilds the ChatUtils group list from the
 * reply. The account is added to the body at send time, and a body that is not JSON leads to
 * noticeNetworkError. Otherwise, on flag 1 parseJSONObject clears the list, adds a ContactGroup
 * per data element with its name, sort value and id, and sends HANDLER_ID_SUCCESS. Any other flag
 * sends HANDLER_ID_FAIL with the server's msg. The handler must be non-null, because obtainMessage
 * is called without a check.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取所有分组
 * 
 */
public class GetAllGroupRequest extends Request {
	private Map<String, Object> map = new HashMap<String, Object>();
	private String keyUrl=null;

	/**
	 * 
	 * 
	 * @param handler
	 * @param mContext
	 */
	public GetAllGroupRequest(Handler handler, Context mContext) {

		this.uri = MyConstant.HTTP_REQUEST_URI_GET_GROUP;
		this.mHandler = handler;
		this.context=mContext;
		// The map is still empty here, so keyUrl is just uri; buildBodyMap adds the account later.
		keyUrl=getKey();
	}
	private String getKey(){
		  StringBuffer buffer = new StringBuffer();
		  buffer.append(this.uri);
		  if(this.map != null && this.map.size() > 0){
		    for(String key : map.keySet()){
		       buffer.append(key);
		       buffer.append(map.get(key));
		    }
		  }
		  return buffer.toString();
		 }

	public void parseJSONObject(JSONObject jsons) {
		Message msg = mHandler.obtainMessage();
		try {
			if (jsons.optInt("flag") == 1) {
			    // Cleared before the loop, so a JSONException from getJSONObject on a non-object
			    // element leaves the groups added before it in place and reports failure.
			    ChatUtils.resetGroups();
				JSONArray array = jsons.optJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					ContactGroup coGroup = new ContactGroup();
					// Reads NAME, px and groupid, and absent fields become "" or 0 through
					// optString and optInt. Groups are added in response order; px is only stored
					// through setSort, and nothing is sorted here.
					coGroup.setFnvrGroupname(array.getJSONObject(i).optString("NAME"));
					coGroup.setSort(array.getJSONObject(i).optInt("px"));
					coGroup.setGroupId(array.getJSONObject(i).optInt("groupid"));

					ChatUtils.addGroup(coGroup);

				}
				msg.what = MyConstant.HANDLER_ID_SUCCESS;

			} else {
				// opt returns null for a missing msg, so the fail message may carry no text.
				msg.obj = jsons.opt("msg");
				msg.what = MyConstant.HANDLER_ID_FAIL;
			}
		} catch (JSONException e) {
			msg.obj = context.getResources().getString(R.string.msg_chat_server_response_wrong);
			msg.what = MyConstant.HANDLER_ID_FAIL;
		}finally{
		    mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onReceiveDataPostProcess(String response) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			noticeNetworkError();
			return;
		}
		parseJSONObject(jsonObj);

	}
	@Override
	protected Map<String, Object> buildBodyMap() {
        map.put("account",SharePreferenceHelper.getInstance(context).getFnvrLoginname());
		return this.map;
	}
}
