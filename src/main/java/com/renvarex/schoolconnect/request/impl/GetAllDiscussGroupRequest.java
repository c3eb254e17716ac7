/*
 * Fetches the logged-in user's discussion groups and rebuilds the shared list kept by ChatUtils
 * from the reply. The body holds only the account, added when the request is sent.
 * onReceiveDataPostProcess parses the JSON and sends a network-error notice if that fails.
 * parseJSONObject then clears the ChatUtils list on flag 1, adds one DiscussGroup per data element
 * and reports HANDLER_ID_SUCCESS, or reports HANDLER_ID_FAIL with a message. Unlike the other
 * requests here, handler messages are guarded against a null handler.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取所有讨论组
 * 
 */
public class GetAllDiscussGroupRequest extends Request {
    private Map<String, Object> map = new HashMap<String, Object>();
    private String keyUrl = null;

    /**
     * 
     * 
     * @param handler
     * @param mContext
     */
    public GetAllDiscussGroupRequest(Handler handler, Context mContext) {

        this.uri = MyConstant.HTTP_REQUEST_URI_GET_DISCUSS_GROUP;
        this.mHandler = handler;
        this.context = mContext;
        // Runs before buildBodyMap has added anything, so the map is empty and keyUrl equals uri.
        keyUrl = getKey();
    }

    /**
     * Concatenates uri with each key and value in map iteration order, with no separators; e.g.
     * uri u with {account=a} gives "uaccounta".
     */
    private String getKey() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.uri);
        if (this.map != null && this.map.size() > 0) {
            for (String key : map.keySet()) {
                buffer.append(key);
                buffer.append(map.get(key));
            }
        }
        return buffer.toString();
    }

    public void parseJSONObject(JSONObject jsons) {
        // Starts at -100, and every path through the try below replaces it. The handler sees -100
        // only if an exception other than JSONException escapes; finally still sends that message,
        // and the exception propagates.
        int msgWhat = -100;
        String msgs = null;
        try {
            if (jsons.optInt("flag") == 1) {
                // The list is reset before parsing. If a later element fails with JSONException,
                // the groups added so far remain and the handler gets HANDLER_ID_FAIL.
                ChatUtils.resetDiscussGroups();
                JSONArray array = jsons.optJSONArray("data");
                // A missing or non-array data field leaves the just-reset list with nothing added,
                // and success is still reported.
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        DiscussGroup group = new DiscussGroup();
                        // optString and optInt give "" and 0 for absent fields, so an element
                        // lacking them still yields a group rather than an error.
                        group.setGroupName(array.
                                getJSONObject(i).optString("FnvrGroupname"));
                        group.setGroupId(array.
                                getJSONObject(i).optInt("groupid"));
                        ChatUtils.addDiscussGroup(group);

                    }

                }
                msgWhat = MyConstant.HANDLER_ID_SUCCESS;

            } else {
                // optString returns "" for a missing msg, so the fail message carries an empty
                // string rather than no object.
                msgs = jsons.optString("msg");
                msgWhat = MyConstant.HANDLER_ID_FAIL;
            }
        } catch (JSONException e) {
            msgs = context.getResources().getString(
                    R.string.msg_chat_server_response_wrong);
            msgWhat = MyConstant.HANDLER_ID_FAIL;
        } finally {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = msgWhat;
                // On success msgs stays null, so the message carries no obj.
                if (msgs != null)
                    msg.obj = msgs;
                mHandler.sendMessage(msg);
            }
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
        map.put("account", SharePreferenceHelper.getInstance(context)
                .getFnvrLoginname());
        return this.map;
    }
}
