// Stand-in for xUtils 2's ResponseInfo<T>: the successful answer handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

/**
 * A 2xx answer; result is the response body read as a String.
 */
public class ResponseInfo<T> {

	public final T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
