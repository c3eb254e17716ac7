/*
 * Plain holder for one homework entry: an integer id plus content, date-time and account text,
 * each set and read through accessors with no checks.
 */
package com.belsaren.bean;

/**
 * 本地保存的作业，对应Homework表的一行（由HomeworkDB读写）。
 */
public class Homework {

	private int id;
	private String content;
	private String datetime;
	private String account;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
