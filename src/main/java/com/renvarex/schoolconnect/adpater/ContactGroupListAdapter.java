/*
 * Feeds an ExpandableListView with classes as groups and their members as children, reading
 * straight from the list handed to the constructor. Group rows show the class name and a member
 * count. Child rows pick a display name and a head picture for each member. Every child lookup
 * goes through members(), so a class whose student list is null behaves as an empty group. Row
 * views are reused when convertView is given and inflated otherwise.
 */
package com.renvarex.schoolconnect.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.renvarex.schoolconnect.bean.ClassStudentBean;
import com.renvarex.schoolconnect.bean.Info_Stu;
import com.renvarex.schoolconnect.utils.BaseUtils;
import com.belsaren.android.R;

import java.util.ArrayList;

/**
 * 联系人列表适配器: 每个分组是一个班级 (ClassStudentBean), 子项是该班的成员 (Info_Stu)。
 * 列表由调用者原地清空、填充, 之后调用 notifyDataSetChanged。
 */
public class ContactGroupListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ClassStudentBean> classList;

	public ContactGroupListAdapter(Context context, ArrayList<ClassStudentBean> classList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.classList = classList;
	}

	/**
	 * A null member list is treated as empty: a fresh empty list is returned each time and not
	 * stored back into the bean, so getChildrenCount reports 0 and the group row shows "0".
	 */
	private ArrayList<Info_Stu> members(int groupPosition) {
		ArrayList<Info_Stu> list = classList.get(groupPosition).getStudentList();
		return list == null ? new ArrayList<Info_Stu>() : list;
	}

	@Override
	public int getGroupCount() {
		return classList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return members(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return classList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return members(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so an id identifies a row only until
		// the lists change.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_contact_class, parent, false);
		}
		ClassStudentBean csb = classList.get(groupPosition);
		TextView name = (TextView) convertView.findViewById(R.id.class_name);
		TextView count = (TextView) convertView.findViewById(R.id.member_count);
		name.setText(csb.getClassname());
		// The count comes from getChildrenCount, so the header always matches the number of child
		// rows, including 0 for a null member list.
		count.setText(String.valueOf(getChildrenCount(groupPosition)));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_contact_member, parent, false);
		}
		Info_Stu member = members(groupPosition).get(childPosition);
		ImageView head = (ImageView) convertView.findViewById(R.id.head);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView role = (TextView) convertView.findViewById(R.id.member_role);

		// 优先显示真实姓名, 其次昵称, 再次登录账号
		if (!isEmpty(member.getFnvrrealname())) {
			name.setText(member.getFnvrrealname());
		} else if (!isEmpty(member.getFnvrnokename())) {
			name.setText(member.getFnvrnokename());
		} else {
			name.setText(member.getFnvrloginname());
		}
		role.setText(member.getFintrolename());

		// 内置头像 (finthead) 优先, 否则加载网络头像 (fnvrheadimg)
		String localhead = member.getFinthead();
		String imagehead = member.getFnvrheadimg();
		// A numeric finthead wins even when a URL is also set, and surrounding spaces are allowed:
		// " 7 " is trimmed and 7 is passed to getHeadResId.
		if (!isEmpty(localhead) && localhead.trim().matches("\\d+")) {
			head.setImageResource(BaseUtils.getHeadResId(Integer.parseInt(localhead.trim())));
		} else if (!isEmpty(imagehead)) {
			// The default head (-1) is set first, so a reused row does not keep showing the
			// previous member's picture while BitmapUtils loads the URL.
			head.setImageResource(BaseUtils.getHeadResId(-1));
			new BitmapUtils(context).display(head, imagehead);
		} else {
			head.setImageResource(BaseUtils.getHeadResId(-1));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Unlike StringUtils.isEmpty this does not trim, so a real name made only of spaces is shown
	 * as it is rather than falling back to the nickname.
	 */
	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
