/*
 * Lets each tab fragment show and hide one loading dialog that it creates lazily and then reuses.
 */
package com.renvarex.schoolconnect.viewer.widget;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

/**
 * 主页各标签页 (Fragment) 的基类, 与 {@link MyActivity} 相同的加载对话框
 */
public class MyFragment extends Fragment {

	protected ProgressDialog dialog;

	/**
	 * 打开一个ProgressDialog
	 */
	public void showProgressDialog() {
		if (dialog == null) {
			// Created on the first call with cancelable set to true, so back dismisses it; later
			// calls reshow this same dialog.
			dialog = ProgressDialog.show(getActivity(), "", "数据加载中，请稍等", true, true);
		} else if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 关闭一个ProgressDialog
	 */
	public void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
