/*
 * Runs HTTP requests through HttpClientUtils.sendRequest in one of two ways. The first overload
 * queues the call on a shared cached pool and reports to an IRequestCallback. The second blocks
 * the calling thread and returns the body, or null.
 */
package com.renvarex.schoolconnect.utils;

import android.util.Log;

import com.renvarex.schoolconnect.httpclient.HttpClientUtils;
import com.renvarex.schoolconnect.request.IRequestCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

public class CommonThreadPool {
	/**
	 * 长度可变的线程池,适用一个任务量波动较大的任务队列
	 */
	public static ExecutorService exec = Executors.newCachedThreadPool();

	/**
	 * 传递url和参数，在线程池中发送网络请求，通过回调返回响应内容
	 */
	public static void processRequest(final String url,
			final Map<String, String> header,
			final Map<String, Object> params,
			final IRequestCallback<String> callback) {
		// The callback runs on the pool thread, not the caller's thread. Any UI work inside it
		// must be posted elsewhere.
		exec.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String responseJson = HttpClientUtils.sendRequest(url,
							header, params);
					Log.e("responseJson", responseJson);
					// Success sends (response, null). Every failure branch below sends (null,
					// exception), so a callback can branch on which argument is null.
					callback.onReceiveData(responseJson, null);
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
					callback.onReceiveData(null, e);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					callback.onReceiveData(null, e);
				} catch (IOException e) {
					e.printStackTrace();
					callback.onReceiveData(null, e);
				} catch (Exception e) {
					e.printStackTrace();
					callback.onReceiveData(null, e);
				}
			}
		});
	}

	/**
	 * 在当前线程中发送请求，只返回响应内容，失败时返回null
	 */
	public static String processRequest(final String url,
			final Map<String, String> header,
			final Map<String, Object> params) {
		// Blocks until sendRequest returns. Any exception is swallowed and comes back as null.
		String responseJson = null;
		try {
			responseJson = HttpClientUtils.sendRequest(url, header, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseJson;
	}
}
