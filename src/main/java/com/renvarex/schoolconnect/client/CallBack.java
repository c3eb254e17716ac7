/*
 * Receives the outcome of a plain text request: the response text on success, or a failure
 * message.
 */
package com.renvarex.schoolconnect.client;

/**
 * 普通文本请求的回调: 服务器返回的文本或失败原因
 */
public interface CallBack {

	void onSuccess(String response);

	void onFailure(String message);
}
