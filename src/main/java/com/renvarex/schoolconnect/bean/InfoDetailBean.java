/*
 * Holds one top-level entry of twelve String fields plus a list of Info_Child items, built in one
 * call or filled through setters. All twelve field names also appear in Homework_Child, but there
 * is no fnvrsubjectname, fintsubjectid, fintaccountid or fnvrtitle, so this bean cannot hold those
 * four values.
 */
package com.renvarex.schoolconnect.bean;

import java.util.ArrayList;

public class InfoDetailBean {

	private String hmid;
	private String noticeid;
	private String fintcid;
	private String fnvrname;
	private String fnvrnokename;
	private String ftxtcontents;
	private String fnvrreducefileurl;
	private String contenttype;
	/**
	 * Kept as text; any size arithmetic must parse it first and handle null or non-numeric values.
	 */
	private String filelen;
	private String ctime;
	private String finthead;
	private String fnvrheadimg;
	/**
	 * Stored and returned as the same reference without copying, so changes a caller makes to the
	 * list are visible here; null until assigned.
	 */
	private ArrayList<Info_Child> childrenList;

	/**
	 * Leaves every field, including childrenList, null.
	 */
	public InfoDetailBean() {
	}

	/**
	 * Thirteen positional parameters in field order, hmid first and childrenList last; the first
	 * twelve are Strings, so two swapped among them still compile.
	 */
	public InfoDetailBean(String hmid, String noticeid, String fintcid,
			String fnvrname, String fnvrnokename, String ftxtcontents,
			String fnvrreducefileurl, String contenttype, String filelen,
			String ctime, String finthead, String fnvrheadimg,
			ArrayList<Info_Child> childrenList) {
		super();
		this.hmid = hmid;
		this.noticeid = noticeid;
		this.fintcid = fintcid;
		this.fnvrname = fnvrname;
		this.fnvrnokename = fnvrnokename;
		this.ftxtcontents = ftxtcontents;
		this.fnvrreducefileurl = fnvrreducefileurl;
		this.contenttype = contenttype;
		this.filelen = filelen;
		this.ctime = ctime;
		this.finthead = finthead;
		this.fnvrheadimg = fnvrheadimg;
		this.childrenList = childrenList;
	}

	public String getHmid() {
		return hmid;
	}

	public void setHmid(String hmid) {
		this.hmid = hmid;
	}

	public String getNoticeid() {
		return noticeid;
	}

	public void setNoticeid(String noticeid) {
		this.noticeid = noticeid;
	}

	public String getFintcid() {
		return fintcid;
	}

	public void setFintcid(String fintcid) {
		this.fintcid = fintcid;
	}

	public String getFnvrname() {
		return fnvrname;
	}

	public void setFnvrname(String fnvrname) {
		this.fnvrname = fnvrname;
	}

	public String getFnvrnokename() {
		return fnvrnokename;
	}

	public void setFnvrnokename(String fnvrnokename) {
		this.fnvrnokename = fnvrnokename;
	}

	public String getFtxtcontents() {
		return ftxtcontents;
	}

	public void setFtxtcontents(String ftxtcontents) {
		this.ftxtcontents = ftxtcontents;
	}

	public String getFnvrreducefileurl() {
		return fnvrreducefileurl;
	}

	public void setFnvrreducefileurl(String fnvrreducefileurl) {
		this.fnvrreducefileurl = fnvrreducefileurl;
	}

	public String getContenttype() {
		return contenttype;
	}

	public void setContenttype(String contenttype) {
		this.contenttype = contenttype;
	}

	public String getFilelen() {
		return filelen;
	}

	public void setFilelen(String filelen) {
		this.filelen = filelen;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getFinthead() {
		return finthead;
	}

	public void setFinthead(String finthead) {
		this.finthead = finthead;
	}

	public String getFnvrheadimg() {
		return fnvrheadimg;
	}

	public void setFnvrheadimg(String fnvrheadimg) {
		this.fnvrheadimg = fnvrheadimg;
	}

	public ArrayList<Info_Child> getChildrenList() {
		return childrenList;
	}

	/**
	 * Replaces the stored reference; null clears it, and getChildrenList then returns null.
	 */
	public void setChildrenList(ArrayList<Info_Child> childrenList) {
		this.childrenList = childrenList;
	}

}
