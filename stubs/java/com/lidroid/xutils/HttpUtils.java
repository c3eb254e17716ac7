// Stand-in for xUtils 2's HttpUtils: asynchronous form and multipart requests over HttpURLConnection.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends requests on background threads; their callbacks run on the main thread.
 */
public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private int timeout = 15000;

	/** Sets the connect and read timeout, in milliseconds, of later requests. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Sends params to url: multipart/form-data when a File field is present,
	 * form-urlencoded otherwise. The body reaches callBack.onSuccess as the
	 * String result of its ResponseInfo.
	 */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method.name(), url, params, callBack, timeout);
		EXECUTOR.execute(handler);
		return handler;
	}
}
