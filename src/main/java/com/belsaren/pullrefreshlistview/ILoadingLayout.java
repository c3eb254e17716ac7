/*
 * Contract for a pull-to-refresh header or footer: it holds a State, reacts to pull progress
 * through onPull and reports its content size.
 */
package com.belsaren.pullrefreshlistview;

public interface ILoadingLayout {
	
	public enum State {
		// 非下拉刷新状态
		NONE,
		// 重置状态
		RESET,
		// 下拉刷新
		PULL_TO_REFRESH,
		// 松手下载刷新
		RELEASE_TO_REFRESH,
		// 正在刷新
		REFRESHING,
		// 正在加载更多
		@Deprecated
		LOADING,
		// 没有更多数据
		NO_MORE_DATA
	};

	public State getState();
	
	public void setState(State state);
	
	public void onPull(float scaleOfLayout);
	
	public int getContentSize();
}
