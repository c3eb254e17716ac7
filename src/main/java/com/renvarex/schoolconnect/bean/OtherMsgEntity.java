/*
 * Holds one notice-type message: the local mid and session, plus the id, type, title, datetime and
 * content taken from the server's JSON, and the insertion time. All members are plain accessors
 * with no checks.
 */
package com.renvarex.schoolconnect.bean;

/**
 * 其他类型消息(MSGTYPE 3, 通知类), 对应本地表 table_other_message 的一行。
 * id/type/datetime/title/content 来自服务器消息 CONTENT 中的 JSON。
 */
public class OtherMsgEntity {

	private String mid;
	/**
	 * id is the number from the message content JSON and is kept apart from mid, which is a
	 * separate text field.
	 */
	private int id;
	/**
	 * type is text here, unlike the int type codes in MsgSession and ChatMsgEntity, so it is
	 * stored exactly as the JSON gives it.
	 */
	private String type;
	private String title;
	/** "yyyy-MM-dd HH:mm:ss" */
	private String datetime;
	private String content;
	/** 会话id */
	private String session;
	/** 入库时间(毫秒数的文本) */
	private String inserTime;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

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

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public void setInserTime(String inserTime) {
		this.inserTime = inserTime;
	}

}
