/*
 * Holds one friend with account, names, group, head index, online flag, phone and a selection
 * flag. getUUid combines the names and the account into the sort key for friend lists; every other
 * member is a plain accessor.
 */
package com.renvarex.schoolconnect.bean;

/**
 * 好友(聊天联系人), 由 getFriends / saveFriend 的返回数据填充。
 * groupId 为 -1 表示不在任何分组; online 为 1 表示在线; headIconId 为头像序号(0-22)。
 */
public class ContactUser {

	private String fnvrUsername;
	/** 好友账号 */
	private String friendac;
	private int friendId;
	/** 备注名 */
	private String remark;
	private int groupId;
	private int headIconId;
	private int online;
	private String phoneNumber;
	/** 列表中是否被勾选 */
	private boolean check = false;

	public String getFnvrUsername() {
		return fnvrUsername;
	}

	public void setFnvrUsername(String fnvrUsername) {
		this.fnvrUsername = fnvrUsername;
	}

	public String getFriendac() {
		return friendac;
	}

	public void setFriendac(String friendac) {
		this.friendac = friendac;
	}

	public int getFriendId() {
		return friendId;
	}

	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getHeadIconId() {
		return headIconId;
	}

	public void setHeadIconId(int headIconId) {
		this.headIconId = headIconId;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	/**
	 * 好友列表的排序键: 显示名(备注, 其次用户名, 再次账号)后接账号, 
	 * 按显示名的拼音排序, 同名的好友也各有一个键。没有账号时返回 null(列表中不显示)。
	 */
	public String getUUid() {
		// Without an account there is no key: null is returned even when a remark or user name is
		// set.
		if (friendac == null || friendac.equals("")) {
			return null;
		}
		String name;
		// Only null and "" fall through, so a remark made of spaces is used as the name. With
		// remark "", user name "Wang" and account "w01" the key is "Wangw01".
		if (remark != null && !remark.equals("")) {
			name = remark;
		} else if (fnvrUsername != null && !fnvrUsername.equals("")) {
			name = fnvrUsername;
		} else {
			name = "";
		}
		// Appending the account keeps the keys distinct for two friends with the same name, e.g.
		// "Wangw01" and "Wangw02".
		return name + friendac;
	}

}
