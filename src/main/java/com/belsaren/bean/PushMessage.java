/*
 * Plain holder for one push message row. Besides id, type, title, content, account and date-time,
 * it carries two int fields, orderId and isRead. The accessors only store and return values.
 */
package com.belsaren.bean;

/**
 * 推送消息，对应PushMessage表的一行（由PushMessageDB读写）。
 * id、type、account三者一起作为主键。
 */
public class PushMessage {

	private int id;
	private String type;
	private String title;
	private String content;
	private String account;
	private String datetime;
	private int orderId;
	/**
	 * isRead is an int rather than a boolean, so the stored flag value passes through unchanged.
	 */
	private int isRead;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}
