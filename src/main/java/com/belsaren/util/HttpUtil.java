package com.belsaren.util;

import com.loopj.android.http.AsyncHttpClient;

/**
 * HttpUtil工具类
 */
public class HttpUtil {

	public static AsyncHttpClient getInstance() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10 * 1000);
		client.setMaxConnections(10);
		return client;
	}

}
