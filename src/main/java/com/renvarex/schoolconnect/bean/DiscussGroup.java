/*
 * Holds a discussion group's name and numeric id, filled from the server responses named in the
 * class comment and exposed through plain getters and setters.
 */
package com.renvarex.schoolconnect.bean;

/**
 * 讨论组, 由 viewIchatGroup / viewGroup / createIchatGroup 的返回数据填充。
 */
public class DiscussGroup {

	private String groupName;
	private int groupId;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

}
