/*
 * Static helpers that send GET and POST requests through one shared AsyncHttpClient to fixed
 * endpoints, with results delivered asynchronously to the caller's response handler. get and post
 * both target the handler endpoint, and post_new targets the second, newer endpoint. Because the
 * client is shared, the timeout that post or post_new sets stays on it for every later request,
 * including get.
 */
package com.renvarex.schoolconnect.client;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 请求接口类
 */
public class CopyOfClient{
	public static final String BASE_ASP_URL_IP = "http://203.0.113.20:20667/";
	/**
	 * The handler endpoint is the base address with the handler path appended, so changing the
	 * base address moves this endpoint too.
	 */
	public static final String BASE_ASP_URL = BASE_ASP_URL_IP + "jxlltfamInterface.ashx";
	/** 最新接口时候的http地址 */
	public static final String BASE_ASP_URL_NEW_TEST = "http://app.classspace.example/classspace/info/info.aspx";
	/** 最新接口时候的http图片地址 */
	public static final String BASE_ASP_URL_NEW_IMAGE_TEST = "http://app.classspace.example/classspace";
	
	/**
	 * One client serves the whole process, so a setting made on it in one method affects later
	 * calls from every method.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * get请求
	 * @param method 请求的方法名称
	 * @param params 请求携带参数
	 * @param responseHandler 请求响应事件
	 */
	public static void get(String url, String method, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// The library attaches the params to the endpoint as a query string.
		client.get(BASE_ASP_URL, params, responseHandler);
	}

	/**
	 * post请求
	 * @param params 请求携带参数
	 * @param responseHandler 请求响应事件
	 */
	public static void post(Context context, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		Log.i("test", "params="+params.toString());
		// The 5000 ms timeout is set on the shared client before each post, not per request.
		client.setTimeout(5000);
		client.post(BASE_ASP_URL, params, responseHandler);
	}
	
	/**
	 * post请求
	 * @param params 请求携带参数
	 * @param responseHandler 请求响应事件
	 */
	public static void post_new(Context context, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		Log.i("test", "params="+params.toString());
		client.setTimeout(5000);
		// Same flow as post, only the target endpoint differs.
		client.post(BASE_ASP_URL_NEW_TEST, params, responseHandler);
	}
}
