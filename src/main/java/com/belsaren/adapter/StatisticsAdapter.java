/*
 * Adapts a list of NoticeDetailBean to rows inflated from item_statistics, creating a new row on
 * each getView call instead of reusing convertView. getCount, getItem and getItemId read the list
 * directly, and each row's id is its position.
 */
package com.belsaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvarex.schoolconnect.bean.NoticeDetailBean;
import com.belsaren.android.R;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Attendance statistics, one row per class: the class name, then the early, late and not-punched
 * columns, which all show the bean's fintcid.
 */
public class StatisticsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so changes the caller makes to this list appear only after
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<NoticeDetailBean> list;

	private LayoutInflater myInflater = null;

	public StatisticsAdapter(Context context, ArrayList<NoticeDetailBean> list) {

		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating with a null root means layout attributes on the root of item_statistics are
		// not applied.
		View view = myInflater.inflate(R.layout.item_statistics, null);
		NoticeDetailBean ndb = list.get(position);

		TextView tvClass = (TextView) view.findViewById(R.id.tv_class);
		tvClass.setText(ndb.getFnvrname());

		TextView tvEarly = (TextView) view.findViewById(R.id.tv_early);
		tvEarly.setText(ndb.getFintcid());

		TextView tvLate = (TextView) view.findViewById(R.id.tv_late);
		tvLate.setText(ndb.getFintcid());

		TextView tvNopunch = (TextView) view.findViewById(R.id.tv_notpunch);
		tvNopunch.setText(ndb.getFintcid());
		return view;
	}
}
