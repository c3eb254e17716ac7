/*
 * Stand-in for JPush's TagAliasCallback: the result of JPushInterface.setAliasAndTags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/**
	 * @param code 0 on success (the hosted service also used e.g. 6002 for a timeout)
	 * @param alias the alias that was set, or null when only tags were set
	 * @param tags the tags that were set, or null when only the alias was set
	 */
	void gotResult(int code, String alias, Set<String> tags);
}
