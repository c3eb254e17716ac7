/*
 * Receives download progress as total and current amounts through onLoading, plus success or
 * failure text.
 */
package com.renvarex.schoolconnect.client;

/**
 * 下载文件的回调: 进度, 完成或失败
 */
public interface FileCallBack {

	void onSuccess(String response);

	void onFailure(String message);

	void onLoading(long total, long current);
}
