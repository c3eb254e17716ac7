// Stand-in for xUtils 2's LogUtils: logging tagged with the calling class, through android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Log helper whose tag is the simple name of the calling class.
 */
public class LogUtils {

	private LogUtils() {
	}

	/** Logs content at INFO level. */
	public static void i(String content) {
		Log.i(callerTag(), String.valueOf(content));
	}

	private static String callerTag() {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		if (stack.length < 3) {
			return "LogUtils";
		}
		String name = stack[2].getClassName();
		name = name.substring(name.lastIndexOf('.') + 1);
		int inner = name.indexOf('$');
		return inner > 0 ? name.substring(0, inner) : name;
	}
}
