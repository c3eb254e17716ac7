/*
 * Stand-in for Baidu Mobstat's StatService (the hosted statistics service is not rebuilt), written from
 * what the app calls: each activity and fragment reports onResume/onPause; this only remembers which
 * page is currently shown.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

public final class StatService {

	private static String sCurrentPage;

	private StatService() {
	}

	public static void onResume(Context context) {
		pageStarted(context.getClass().getName());
	}

	public static void onPause(Context context) {
		pageEnded(context.getClass().getName());
	}

	public static void onResume(Fragment fragment) {
		pageStarted(fragment.getClass().getName());
	}

	public static void onPause(Fragment fragment) {
		pageEnded(fragment.getClass().getName());
	}

	/** The class name of the last page resumed and not yet paused, or null. */
	public static synchronized String getCurrentPage() {
		return sCurrentPage;
	}

	private static synchronized void pageStarted(String page) {
		sCurrentPage = page;
	}

	private static synchronized void pageEnded(String page) {
		if (page.equals(sCurrentPage)) {
			sCurrentPage = null;
		}
	}
}
