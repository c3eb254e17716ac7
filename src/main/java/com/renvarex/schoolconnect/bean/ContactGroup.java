/*
 * Holds one friend group: its name, sort value, id and a list selection flag; isAddItem tells the
 * sentinel "add" entry apart by id alone.
 */
package com.renvarex.schoolconnect.bean;

/**
 * 好友分组, 由 getFriendGroup / saveGroup 的返回数据填充。
 * groupId 为 -1 的是默认分组(不能删除); {@link #ADD_ITEM_ID} 是列表里"添加分组"的那一项。
 */
public class ContactGroup {

	/** 分组管理列表中"添加分组"项的 groupId */
	public static final int ADD_ITEM_ID = -1002;

	private String fnvrGroupname;
	/** 排序 */
	private int sort;
	/**
	 * ADD_ITEM_ID is -1002, distinct from the default group's -1, so isAddItem is false for the
	 * default group and true only for the sentinel entry.
	 */
	private int groupId;
	/** 列表中是否被选中 */
	private boolean check = false;

	public String getFnvrGroupname() {
		return fnvrGroupname;
	}

	public void setFnvrGroupname(String fnvrGroupname) {
		this.fnvrGroupname = fnvrGroupname;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	/**
	 * 是否是"添加分组"项(显示添加图标, 点击进入编辑而不是删除)
	 */
	public boolean isAddItem() {
		return groupId == ADD_ITEM_ID;
	}

}
