// Stand-in for xUtils 2's RequestCallBack<T>: the outcome callback of HttpUtils.send.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Receives the outcome of a request; both methods are called on the main thread.
 */
public abstract class RequestCallBack<T> {

	/** The server answered 2xx; responseInfo.result holds the body. */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** The request failed; msg describes why. */
	public abstract void onFailure(HttpException error, String msg);
}
