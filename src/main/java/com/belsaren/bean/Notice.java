/*
 * Plain holder for one notice row: id, title, type, attachment id, content, date-time and owning
 * account. Every field except the int id is a String, and the accessors apply no validation or
 * conversion, so the table code decides how type and annexid are encoded.
 */
package com.belsaren.bean;

/**
 * 本地保存的通知，对应Notice表的一行（由NoticeDB读写）。
 * 与服务器返回的 com.renvarex.schoolconnect.bean.Notice 不是同一个类。
 */
public class Notice {

	private int id;
	private String title;
	private String type;
	private String annexid;
	private String content;
	private String datetime;
	private String account;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAnnexid() {
		return annexid;
	}

	public void setAnnexid(String annexid) {
		this.annexid = annexid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
