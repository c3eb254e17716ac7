/*
 * Plain holder for one news item with id, title, content, date-time and image ids. The accessors
 * store and return values unchanged, and imgids stays a single string that is not split into
 * separate ids.
 */
package com.belsaren.bean;

/**
 * 本地保存的新闻，对应News表的一行（由NewsDB读写）。
 */
public class News {

	private int id;
	private String title;
	private String content;
	private String datetime;
	private String imgids;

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

	public String getImgids() {
		return imgids;
	}

	public void setImgids(String imgids) {
		this.imgids = imgids;
	}
}
