/*
 * Backs a list of exam students, writing each ExamStudentInfo's real name and school student
 * number into the name and subtitle fields of item_select_exam. It follows the class adapter:
 * views are reused when offered, positions double as ids, and the list is read directly on each
 * call.
 */
package com.belsaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvarex.schoolconnect.bean.ExamStudentInfo;
import com.belsaren.android.R;

import java.util.ArrayList;

/**
 * 班级学生列表：每行显示学生姓名和学号。
 */
public class SelectStudentAdapter extends BaseAdapter {
	private ArrayList<ExamStudentInfo> list;
	private LayoutInflater inflater;

	public SelectStudentAdapter(Context context, ArrayList<ExamStudentInfo> list) {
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
		// The position is assumed to be in range of the list as it stood at the last getCount
		// call.
		ExamStudentInfo esi = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(esi.getFnvrrealname());
		((TextView) convertView.findViewById(R.id.tv_sub)).setText(esi.getFnvrstuschid());
		return convertView;
	}
}
