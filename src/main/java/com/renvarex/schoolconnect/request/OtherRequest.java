/*
 * Base for requests whose uri is already a full address. sendHttpRequest gathers headers and body
 * from overridable builders and hands them, with this object as the callback, to
 * CommonThreadPool.processRequest. onReceiveData routes an error or an empty response to
 * noticeNetworkError and any other response to the subclass's onReceiveDataPostProcess. Subclasses
 * set uri, mHandler and context before sending.
 */
package com.renvarex.schoolconnect.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renvarex.schoolconnect.utils.CommonThreadPool;
import com.renvarex.schoolconnect.utils.MyConstant;
import com.renvarex.schoolconnect.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class OtherRequest implements IRequestCallback<String> {
    private static final String TAG = "Request";
    protected String uri;
    protected Handler mHandler;
    protected Context context;

    public void sendHttpRequest() {
        Log.i(TAG, "sendHttpRequest");
        Map<String, String> header = buildHeaderMap();
        Map<String, Object> map = buildBodyMap();
        // buildBodyMap must not return null: toString is called here, outside the try, so a null
        // map would throw before the request is queued.
        Log.i(TAG, map.toString());
        try {
            // Unlike Request, uri is passed without a server prefix. An exception thrown
            // synchronously here is only printed.
            CommonThreadPool.processRequest(uri, header, map, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onReceiveDataPostProcess(String t);

    @Override
    public void onReceiveData(String t, Exception err) {
        Log.i(TAG, "onReceiveData");
        if (err != null || StringUtils.isEmpty(t)) {
            noticeNetworkError();
            Log.i(TAG, "error");
        } else {
            onReceiveDataPostProcess(t);
        }
    }
    
    protected void noticeNetworkError() {
        // With no handler, the error is dropped silently.
        if (mHandler == null)
            return;
        Message message = mHandler.obtainMessage();
        message.what = MyConstant.HANDLER_ID_NETWORK_ERROR;
        mHandler.sendMessage(message);
    }

    protected Map<String, String> buildHeaderMap() {
        Map<String, String> map = new HashMap<String, String>();
        return map;
    }

    protected Map<String, Object> buildBodyMap() {
        return new HashMap<String, Object>();
    }

}
