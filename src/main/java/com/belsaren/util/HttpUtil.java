/*
 * Builds an AsyncHttpClient with a 10-second timeout and at most 10 connections. Its GET overload
 * passes the given url through Client.url before sending the request.
 */
package com.belsaren.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.renvarex.schoolconnect.client.Client;

/**
 * HttpUtil工具类
 */
public class HttpUtil {

	/**
	 * Every call returns a new client, so settings are not shared between callers.
	 */
	public static AsyncHttpClient getInstance() {
		AsyncHttpClient client = new AsyncHttpClient() {
			@Override
			public RequestHandle get(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
				return super.get(context, Client.url(url), params, responseHandler);
			}
		};
		client.setTimeout(10 * 1000);
		client.setMaxConnections(10);
		return client;
	}

}
