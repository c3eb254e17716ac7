/*
 * Stand-in for Baidu Mobstat's StatService (the hosted statistics service is not rebuilt), written from
 * what the app calls: each activity and fragment reports onResume/onPause, and no statistics are sent.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

public final class StatService {

	private StatService() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Fragment fragment) {
	}

	public static void onPause(Fragment fragment) {
	}
}
