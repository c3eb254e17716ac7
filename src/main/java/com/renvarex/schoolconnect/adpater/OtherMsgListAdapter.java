/*
 * Lists OtherMsgEntity messages as item_other_msg_list rows, each with its content text and a
 * formatted time. Rows are recycled through a ViewHolder kept in the view tag and rebound from the
 * backing list on every getView call. A caller that changes the list must then call
 * notifyDataSetChanged to redraw.
 */
package com.renvarex.schoolconnect.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvarex.schoolconnect.bean.OtherMsgEntity;
import com.renvarex.schoolconnect.utils.BaseUtils;
import com.belsaren.android.R;

import java.util.List;

public class OtherMsgListAdapter extends BaseAdapter {
	protected Context mContaxt;
	protected List<OtherMsgEntity> list;

	public OtherMsgListAdapter(Context context, List<OtherMsgEntity> list) {
		this.mContaxt = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OtherMsgEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View chatItemView, ViewGroup parent) {
		final OtherMsgEntity msg = getItem(position);

		ViewHolder holder = null;
		// Lookups happen only when a fresh row is inflated; a recycled row reuses the holder from
		// its tag.
		if (chatItemView == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = LayoutInflater.from(mContaxt);
			chatItemView = mInflater.inflate(
					R.layout.item_other_msg_list, null);
			holder.head = (ImageView) chatItemView
					.findViewById(R.id.head);
			holder.contant = (TextView) chatItemView
					.findViewById(R.id.contant);
			holder.time = (TextView) chatItemView
					.findViewById(R.id.time);
			chatItemView.setTag(holder);
		} else {
			holder = (ViewHolder) chatItemView.getTag();
		}

		holder.contant.setText(msg.getContent());
		// The time is formatted by BaseUtils.getSessionTime, the same helper the session list uses
		// for its type 3 rows.
		holder.time.setText(BaseUtils.getSessionTime(msg.getDatetime()));
		return chatItemView;
	}

	public class ViewHolder {
		ImageView head;
		TextView contant;
		TextView time;
	}
}
