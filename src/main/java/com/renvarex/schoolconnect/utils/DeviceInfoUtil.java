/*
 * Reads the version name of the running app from the package manager.
 */
package com.renvarex.schoolconnect.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 设备与应用信息
 */
public class DeviceInfoUtil {

	/** 当前应用的版本名 (清单中的 versionName) */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// A missing package yields an empty string, not null, so callers can display the
			// result directly.
			return "";
		}
	}
}
