/*
 * Stand-in for JPush's JPushInterface (the hosted push service is not rebuilt), written from what the
 * app calls. It keeps the device's state locally in SharedPreferences: a registration id made once per
 * install, whether push is stopped, and the alias and tags last set. setAliasAndTags answers success on the
 * main thread; onResume and onPause fed the service's usage statistics, which are not kept here.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class JPushInterface {

	/** The action of the broadcast that hands a custom push message to the app, and its extra. */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static final String PREFS = "jpush_standin";
	private static final String KEY_REGISTRATION_ID = "registration_id";
	private static final String KEY_STOPPED = "push_stopped";
	private static final String KEY_ALIAS = "alias";
	private static final String KEY_TAGS = "tags";

	private JPushInterface() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Usage statistics of the hosted service; nothing is kept locally. */
	public static void onResume(Context context) {
	}

	/** Usage statistics of the hosted service; nothing is kept locally. */
	public static void onPause(Context context) {
	}

	/** Stops push for this install until resumePush. */
	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, false).commit();
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean(KEY_STOPPED, false);
	}

	/** This install's registration id: made on the first call and kept from then on. */
	public static synchronized String getRegistrationID(Context context) {
		SharedPreferences prefs = prefs(context);
		String id = prefs.getString(KEY_REGISTRATION_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
		return id;
	}

	/**
	 * Keeps the alias and/or the tags of this install (null leaves that one as it was) and calls back on the
	 * main thread with code 0 and what was set.
	 */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		SharedPreferences.Editor edit = prefs(context).edit();
		if (alias != null) {
			edit.putString(KEY_ALIAS, alias);
		}
		if (tags != null) {
			edit.putStringSet(KEY_TAGS, new HashSet<String>(tags));
		}
		edit.commit();
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}
}
