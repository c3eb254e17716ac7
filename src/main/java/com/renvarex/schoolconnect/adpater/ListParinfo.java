/*
 * Turns friendinfo records into parentlist rows that show a round head image, a name and a
 * relation. Each row is inflated once, and its widget lookups are cached in a ViewHoldel stored as
 * the view tag. On every getView call the row is rebound from the record at its position.
 */
package com.renvarex.schoolconnect.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renvarex.schoolconnect.viewer.widget.RoundImageView;
import com.belsaren.android.R;
import com.belsaren.model.friendinfo;

import java.util.List;

public class ListParinfo extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<friendinfo> datapar;
	private Context context;

	public ListParinfo(List<friendinfo> datapar, Context context) {
		this.datapar = datapar;
		this.context = context;
	}

	@Override
	public int getCount() {
		return datapar.size();
	}

	@Override
	public Object getItem(int position) {
		return datapar.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the record's own id rather than the position.
		return datapar.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 手动创建 item 视图
		ViewHoldel hl = null;
		// A holder is built only for a fresh view; a recycled view returns its holder through
		// getTag.
		if(convertView == null) {
			mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(R.layout.parentlist, null);
			hl = new ViewHoldel();
			hl.rIV = (RoundImageView) convertView.findViewById(R.id.header_image);
			hl.tv_name = (TextView) convertView.findViewById(R.id.tv_item_name);
			hl.tv_relation = (TextView) convertView.findViewById(R.id.tv_relation);
			hl.btn_sendnotice = (Button) convertView.findViewById(R.id.send_notice);
			hl.btn_call = (Button) convertView.findViewById(R.id.call);
			convertView.setTag(hl);  //将hl存进tag对象中
		}else{
			hl = (ViewHoldel) convertView.getTag();
		}

		//获取 item数据
		hl.rIV.setImageResource(datapar.get(position).getHeadimg());
		// The head image is a resource id from the record. The name and relation overwrite
		// whatever the recycled row showed before.
		hl.tv_name.setText(datapar.get(position).getName());
		hl.tv_relation.setText(datapar.get(position).getRelation());
		return convertView;

	}
	public static class ViewHoldel {
		RoundImageView rIV;
		TextView tv_name;
		TextView tv_relation;
		Button btn_sendnotice;
		Button btn_call;
	}
}
