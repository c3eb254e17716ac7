/*
 * Each get call starts its own background thread that fetches the address built by Client.url and
 * posts the result to the handler given at construction. On success it posts DID_SUCCEED with the
 * body decoded as UTF-8, and on failure it posts DID_ERROR with the exception message.
 */
package com.belsaren.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;

import com.renvarex.schoolconnect.client.Client;

/**
 * GET 请求, 在后台线程取回文本, 结果交给 Handler ({@link HttpHandler#DID_SUCCEED} 或 {@link HttpHandler#DID_ERROR})
 */
public class HttpConnectionUtils {

	private final Handler handler;

	public HttpConnectionUtils(Handler handler) {
		this.handler = handler;
	}

	public void get(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(Client.url(url)).openConnection();
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(10 * 1000);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					// Reads in 4 KB chunks until read returns 0 or less, buffering the whole body
					// in memory before decoding.
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					in.close();
					handler.obtainMessage(HttpHandler.DID_SUCCEED, out.toString("UTF-8")).sendToTarget();
				} catch (Exception e) {
					// Any exception ends here, including a connect or read that exceeds 10
					// seconds; e.getMessage() may be null.
					handler.obtainMessage(HttpHandler.DID_ERROR, e.getMessage()).sendToTarget();
				}
			}
		}).start();
	}
}
