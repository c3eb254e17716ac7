/*
 * Stand-in for handmark's Android-PullToRefresh PullToRefreshListView: a PullToRefreshBase wrapping a
 * plain ListView, inflatable from XML. The ListView's OnScrollListener reports reaching the last item
 * to the OnLastItemVisibleListener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mLastItemShown;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				checkLastItem(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		return list;
	}

	/** Sets the adapter of the wrapped ListView. */
	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	/**
	 * Calls the listener once each time the last item comes into view after the list was scrolled
	 * away from its top. A list whose rows all fit on screen cannot be scrolled, so it never calls it.
	 */
	private void checkLastItem(AbsListView view, int first, int visible, int total) {
		boolean scrolled = first > 0
				|| (view.getChildCount() > 0 && view.getChildAt(0).getTop() < view.getPaddingTop());
		boolean shown = total > 0 && visible > 0 && first + visible >= total && scrolled;
		if (shown && !mLastItemShown && mOnLastItemVisibleListener != null) {
			mLastItemShown = true;
			mOnLastItemVisibleListener.onLastItemVisible();
			return;
		}
		mLastItemShown = shown;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView list = getRefreshableView();
		if (list.getAdapter() == null || list.getChildCount() == 0) {
			return true;
		}
		View firstChild = list.getChildAt(0);
		return list.getFirstVisiblePosition() == 0 && firstChild.getTop() >= list.getPaddingTop();
	}
}
