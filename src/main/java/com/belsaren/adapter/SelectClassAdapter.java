/*
 * Backs a list of exam class records, binding each ExamDetail's name and grade into the two text
 * fields of the item_select_exam row. Rows are inflated only when no recycled view is offered, and
 * item ids are simply list positions.
 */
package com.belsaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvarex.schoolconnect.bean.ExamDetail;
import com.belsaren.android.R;

import java.util.ArrayList;

/**
 * 考试的班级列表：每行显示班级名和年级。
 */
public class SelectClassAdapter extends BaseAdapter {
	private ArrayList<ExamDetail> list;
	private LayoutInflater inflater;

	public SelectClassAdapter(Context context, ArrayList<ExamDetail> list) {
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
			convertView = inflater.inflate(R.layout.item_select_exam, parent, false);
		}
		// The student list adapter uses this same row layout, so here the tv_sub field holds the
		// grade rather than a student number.
		ExamDetail ed = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(ed.getFnvrname());
		((TextView) convertView.findViewById(R.id.tv_sub)).setText(ed.getFnvrgrade());
		return convertView;
	}
}
