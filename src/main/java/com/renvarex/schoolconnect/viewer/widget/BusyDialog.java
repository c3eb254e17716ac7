/*
 * A ProgressDialog preset to an endless spinner that outside touches do not close; showBusyDialog
 * builds and shows one with a message.
 */
package com.renvarex.schoolconnect.viewer.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 忙碌对话框: 转圈加提示文字, 由 BaseUtils.openBusyDialog 打开、closeBusyDialog 关闭,
 * 中途可用 showResult 更换提示文字 (如 "正在获取好友信息...")。
 */
public class BusyDialog extends ProgressDialog {

	public BusyDialog(Context context) {
		super(context);
		setIndeterminate(true);
		// Only outside touches are blocked; the back key can still cancel the dialog unless
		// setCancelable(false) is called.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 打开并显示一个忙碌对话框
	 */
	public static BusyDialog showBusyDialog(Context context, String message) {
		BusyDialog dialog = new BusyDialog(context);
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}

	/**
	 * 更换对话框上的提示文字
	 */
	public void showResult(String result) {
		setMessage(result);
	}
}
