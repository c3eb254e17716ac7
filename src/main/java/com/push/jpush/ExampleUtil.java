/*
 * Provides two stateless checks: whether any network is currently connected, and whether a tag or
 * alias uses only the allowed characters.
 */
package com.push.jpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 极光推送的辅助方法: 网络是否可用, tag/alias 是否合法
 */
public class ExampleUtil {

	/** tag 与 alias 只能由字母、数字、汉字和 _!@#$&*+=.| 组成 */
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA5A-Za-z0-9_!@#$&*+=.|]+$");

	/**
	 * 当前是否连着网络
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn == null) {
			return false;
		}
		NetworkInfo info = conn.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 检查 tag 或 alias 是否合法
	 */
	public static boolean isValidTagAndAlias(String s) {
		// Null or empty fails before the regex runs. "class_1" passes, while "a b" and "a-b" fail
		// because space and '-' are not in the set.
		return !TextUtils.isEmpty(s) && TAG_ALIAS.matcher(s).matches();
	}
}
