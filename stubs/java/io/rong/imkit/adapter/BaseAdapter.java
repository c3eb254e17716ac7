/*
 * Stand-in for RongCloud IMKit 1.x's io.rong.imkit.adapter.BaseAdapter, written from what the app uses:
 * an android.widget.BaseAdapter built from a context and a list. Subclasses supply getCount, getItem,
 * getItemId and getView.
 */
package io.rong.imkit.adapter;

import android.content.Context;

import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

	protected final Context mContext;
	protected final List<T> mList;

	public BaseAdapter(Context context, List<T> list) {
		mContext = context;
		mList = list;
	}
}
