/*
 * Shows ContactGroup names with a check mark on the chosen group and moves that mark when a row is
 * clicked. getView renders the rows and also records in chooseGroup the checked group it comes
 * across. Each row's click listener unchecks that remembered group, checks its own group and
 * refreshes the list.
 */
package com.renvarex.schoolconnect.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvarex.schoolconnect.bean.ContactGroup;
import com.belsaren.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 选择分组适配器
 * 
 */
public class ChooseGroupListAdapter extends BaseAdapter {
	protected Context mContaxt;
	protected List<ContactGroup> list;
	/**
	 * The last group seen checked, either while rendering or through a click; while it is null, a
	 * click unchecks nothing.
	 */
	private ContactGroup chooseGroup;

	public ChooseGroupListAdapter(Context context, List<ContactGroup> list) {
		this.mContaxt = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ContactGroup getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View chatItemView, ViewGroup arg2) {
		ContactGroup group = getItem(position);
		ViewHolder holder = null;
		if (chatItemView == null) {
			holder = new ViewHolder();
			chatItemView = LayoutInflater.from(mContaxt).inflate(R.layout.item_group_choose, null);
			holder.textView = (TextView) chatItemView.findViewById(R.id.textView);
			holder.imageView = (ImageView) chatItemView.findViewById(R.id.checkImage);
			chatItemView.setTag(holder);
		} else {
			holder = (ViewHolder) chatItemView.getTag();
		}

		holder.textView.setText(group.getFnvrGroupname());
		// INVISIBLE rather than GONE keeps the row's layout unchanged; both branches set
		// visibility because rows are recycled.
		if (group.isCheck()) {
			holder.imageView.setVisibility(View.VISIBLE);
			chooseGroup = group;
		}else{
			holder.imageView.setVisibility(View.INVISIBLE);
		}
		// A new listener is attached on each bind so a recycled row always acts on the group it
		// currently shows.
		chatItemView.setOnClickListener(new MyOnClickListener(group));
		return chatItemView;
	}

	/**
	 * 把一个毫秒数转换成：2006-10-10 19:37:15
	 * 
	 * @param t
	 */
	public static String getDateTimeString(long t) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(t));
	}

	class MyOnClickListener implements View.OnClickListener {
		private ContactGroup group;

		public MyOnClickListener(ContactGroup group) {
			this.group = group;
		}

		@Override
		public void onClick(View v) {
			// The remembered group is unchecked before this one is checked, and
			// notifyDataSetChanged redraws both marks. Clicking the group that is already checked
			// leaves it checked.
			if(chooseGroup!=null){
				chooseGroup.setCheck(false);	
			}
			group.setCheck(true);
			chooseGroup = group;
			notifyDataSetChanged();
		}
	}
	
	public class ViewHolder {
		TextView textView;
		ImageView imageView;
	}
}
