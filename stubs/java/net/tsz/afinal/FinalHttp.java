// Stand-in for afinal's FinalHttp: asynchronous form POSTs and file downloads over HttpURLConnection.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends requests on background threads; their callbacks run on the main thread.
 */
public class FinalHttp {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp");
			t.setDaemon(true);
			return t;
		}
	});

	private int timeout = 10000;

	/** Sets the connect and read timeout, in milliseconds, of later requests. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Posts the params as an application/x-www-form-urlencoded UTF-8 body; the
	 * response body reaches callBack.onSuccess as a String.
	 */
	@SuppressWarnings("unchecked")
	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		AjaxParams body = params != null ? params : new AjaxParams();
		EXECUTOR.execute(new HttpHandler<Object>(url, body, null, (AjaxCallBack<Object>) callBack, timeout));
	}

	/**
	 * GETs url and saves the body to target, reporting progress through
	 * callBack.onLoading; the saved File reaches callBack.onSuccess.
	 * @return the handle that can cancel the download
	 */
	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(url, null, new File(target), callBack, timeout);
		EXECUTOR.execute(handler);
		return handler;
	}
}
