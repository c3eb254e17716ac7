/*
 * Backs a list of notice detail records, showing each entry's name and creation time in
 * item_statistics_class rows. The sign-in list adapter extends it without changes, so any change
 * to the binding here changes both lists.
 */
package com.belsaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvarex.schoolconnect.bean.NoticeDetailBean;
import com.belsaren.android.R;

import java.util.ArrayList;

/**
 * 班级统计列表：每行显示名称和时间。
 */
public class StatisticsClassAdapter extends BaseAdapter {
	private ArrayList<NoticeDetailBean> list;
	private LayoutInflater inflater;

	public StatisticsClassAdapter(Context context, ArrayList<NoticeDetailBean> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_statistics_class, parent, false);
		}
		// The time is shown as the ctime text from the bean, with no formatting in between.
		NoticeDetailBean ndb = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(ndb.getFnvrname());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(ndb.getCtime());
		return convertView;
	}
}
