/*
 * Holds one conversation row for the message list: its kind, owning account, last message id,
 * insert time and an unread counter. The counter is the only field with behavior beyond get and
 * set.
 */
package com.renvarex.schoolconnect.bean;

/**
 * 消息会话, 对应本地表 table_session 的一行。
 * type: 1 单聊, 2 讨论组, 3 其他(通知)消息; mid 为会话最后一条消息的id。
 */
public class MsgSession {

	private int type;
	/** 未读消息数 */
	private int unReadMessage;
	/** 会话id */
	private String session;
	/** 所属登录账号 */
	private String account;
	private String mid;
	private String insertTime;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUnReadMessage() {
		return unReadMessage;
	}

	public void setUnReadMessage(int unReadMessage) {
		this.unReadMessage = unReadMessage;
	}

	/**
	 * 未读消息数加一
	 */
	public void addUnReadMessage() {
		// There is no upper bound and no reset here; only setUnReadMessage lowers the count, e.g.
		// setUnReadMessage(0) clears it.
		unReadMessage++;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}

}
