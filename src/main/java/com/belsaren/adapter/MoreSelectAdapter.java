/*
 * Backs a list of class names in which each row shows a name and a check box, ticked when the name
 * appears in the static array SelectClassesActivity.className. The adapter keeps the caller's list
 * reference, so the row count and the rows follow whatever that list holds when the view next
 * asks. The selection array is read again for every row that is drawn.
 */
package com.belsaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belsaren.android.R;
import com.belsaren.main.SelectClassesActivity;

import java.util.ArrayList;

/**
 * 班级选择列表：每行一个班级名，调用方已选中的班级（SelectClassesActivity.className）打勾。
 */
public class MoreSelectAdapter extends BaseAdapter {
	private ArrayList<String> list;
	private LayoutInflater inflater;

	public MoreSelectAdapter(ArrayList<String> list, Context context) {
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
			convertView = inflater.inflate(R.layout.item_more_select, parent, false);
		}
		String name = list.get(position);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		CheckBox cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select);
		tvName.setText(name);
		// The check state is recomputed on every bind, so a recycled row never keeps a tick from
		// the name it showed before.
		cbSelect.setChecked(isSelected(name));
		return convertView;
	}

	/** 是否在已选班级里 */
	private boolean isSelected(String name) {
		// A null array means nothing is selected, and names must match exactly, so a name that
		// differs only in case or spacing stays unticked.
		String[] selected = SelectClassesActivity.className;
		if (selected == null) {
			return false;
		}
		for (String s : selected) {
			if (name.equals(s)) {
				return true;
			}
		}
		return false;
	}
}
