/*
 * Builds an expandable contact list grouped by initial, where groups and children hold UUid
 * strings and each child is resolved back to a ContactUser for display. sortData copies the
 * non-null UUids out of users, and sort rebuilds assort, grouping the keys with AssortPinyinList
 * and ordering groups and their members with LanguageComparator_CN. Every group and child lookup
 * reads assort, so sortData must run after users changes, followed by notifyDataSetChanged, since
 * sortData does not notify. In edit mode each row shows a checkbox bound to the user's check flag.
 */
package com.renvarex.schoolconnect.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvarex.schoolconnect.bean.ContactUser;
import com.renvarex.schoolconnect.utils.BaseUtils;
import com.renvarex.schoolconnect.utils.LanguageComparator_CN;
import com.renvarex.schoolconnect.utils.map.AssortPinyinList;
import com.belsaren.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 好友列表适配器
 */
public class ContactUserAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ContactUser> users;
	private List<String> strList = new ArrayList<String>();
	private LanguageComparator_CN cnSort = new LanguageComparator_CN();
	private AssortPinyinList assort;
	private boolean isEdit = true;

	public ContactUserAdapter(Context context, List<ContactUser> userList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The caller's list is kept by reference; a null list becomes an empty one, so sortData
		// and getUser never iterate over null.
		users = userList;
		if (users == null) {
			users = new ArrayList<ContactUser>();
		}
		sortData();
	}

	public void sortData() {
		strList.clear();
		for (ContactUser user : users) {
			String key = user.getUUid();
			// Users without a UUid are left out and never appear as rows, because rows come only
			// from these keys.
			if (key != null) {
				strList.add(key);
			}
		}

		System.currentTimeMillis();
		sort();
	}

	/**
	 * Linear search, so each bound child costs one pass over users. With duplicate UUids the first
	 * match wins, and a null key or a key with no match returns null.
	 */
	private ContactUser getUser(String key) {
		if (key != null) {
			for (ContactUser user : users) {
				if (key.equals(user.getUUid())) {
					return user;
				}
			}
		}
		return null;
	}

	/**
	 * 排序
	 */
	private void sort() {
		// A new AssortPinyinList replaces the previous one on every call, so keys from an earlier
		// sort do not remain.
		assort = new AssortPinyinList();
		// 添加数据
		for (String str : strList) {
			assort.getHashList().add(str);
		}
		// 按首字母排序分组
		assort.getHashList().sortKeyComparator(cnSort);

		// 对每个分组内的数据排序
		int length = assort.getHashList().size();
		for (int i = 0; i < length; i++) {
			Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
		}
	}

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPostion, int childPosition) {
		return assort.getHashList().getValueIndex(groupPostion, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean arg2, View contentView, ViewGroup arg4) {
		ViewHolder holder = null;
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.item_contact_list, null);
			holder = new ViewHolder(contentView);
			contentView.setTag(holder);
		}
		holder = (ViewHolder) contentView.getTag();
		String key = (String) assort.getHashList().getValueIndex(groupPosition, childPosition);
		ContactUser user = getUser(key);
		if (user != null) {
			if (user.getRemark() != null && !user.getRemark().equals("")) {
				holder.nameText.setText(user.getRemark());
			} else if (user.getFnvrUsername() != null && !user.getFnvrUsername().equals("")) {
				holder.nameText.setText(user.getFnvrUsername());
			} else {
				holder.nameText.setText(user.getFriendac());
			}
			holder.imageView.setImageResource(BaseUtils.getHeadResId(user.getHeadIconId()));

			// In edit mode the checkbox mirrors user.isCheck(). Outside edit mode the flag is
			// cleared, but only for rows that are actually bound, so users never scrolled into
			// view keep their flag.
			if (isEdit) {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setChecked(user.isCheck());
				holder.checkBox.setOnClickListener(new MyOnClickListener(user));
			} else {
				user.setCheck(false);
				holder.checkBox.setVisibility(View.GONE);
			}
		}
		return contentView;
	}

	public ContactUser getSelectContactUser(int groupPosition, int childPosition) {
		String account = (String) assort.getHashList().getValueIndex(groupPosition, childPosition);
		ContactUser user = getUser(account);
		return user;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return assort.getHashList().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean arg1, View contentView, ViewGroup arg3) {
		ChildViewHolder holder = null;
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.item_group_list, null);
			contentView.setClickable(true);
			holder = new ChildViewHolder(contentView);
			contentView.setTag(holder);
		}
		holder = (ChildViewHolder) contentView.getTag();
		// The header text is the first character that assort.getFirstChar derives from the group's
		// child at index 0.
		holder.textView.setText(assort.getFirstChar((String) assort.getHashList().getValueIndex(groupPosition, 0)));
		return contentView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	public AssortPinyinList getAssort() {
		return assort;
	}

	private class ChildViewHolder {
		TextView textView;

		public ChildViewHolder(View view) {
			textView = (TextView) view.findViewById(R.id.name);
		}
	}

	private class ViewHolder {
		ImageView imageView;
		TextView nameText;
		CheckBox checkBox;

		public ViewHolder(View view) {
			imageView = (ImageView) view.findViewById(R.id.head);
			nameText = (TextView) view.findViewById(R.id.name);
			checkBox = (CheckBox) view.findViewById(R.id.checkBox);
		}
	}
	

	class MyOnClickListener implements View.OnClickListener {
		private ContactUser user;

		public MyOnClickListener(ContactUser user) {
			this.user = user;
		}

		@Override
		public void onClick(View v) {
			if (user != null) {
				// Only the model flag is toggled; the CheckBox flips its own display on click, and
				// the adapter is not notified.
				user.setCheck(!user.isCheck());
			}
		}
	}
}
