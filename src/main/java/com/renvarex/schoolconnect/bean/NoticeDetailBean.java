/*
 * Holds one notice detail: eight String fields plus childrenList, a list of Notice_Child, with
 * only a getter and setter per field. All eight String names also appear in Info_Child, which adds
 * fnvrreducefileurl. Nothing here converts between the two classes.
 */
package com.renvarex.schoolconnect.bean;

import java.util.ArrayList;

public class NoticeDetailBean {


	private String noticeid;
	private String ftxtcontents;
	private String fintcid;
	private ArrayList<Notice_Child> childrenList;
	private String fnvrname;
	private String filelen;
	private String contenttype;
	private String hmid;
	private String ctime;

	/**
	 * Leaves childrenList null, not empty, so callers must check it before iterating.
	 */
	public NoticeDetailBean() {
		super();
	}

	/**
	 * The argument order differs from Info_Child's constructor, which starts with hmid, so code
	 * that moves values between the two must match them by name, not by position. childrenList is
	 * stored by reference, not copied.
	 */
	public NoticeDetailBean(String noticeid, String ftxtcontents, String fintcid, ArrayList<Notice_Child> childrenList,
			String fnvrname, String filelen, String contenttype, String hmid, String ctime) {
		super();
		this.noticeid = noticeid;
		this.ftxtcontents = ftxtcontents;
		this.fintcid = fintcid;
		this.childrenList = childrenList;
		this.fnvrname = fnvrname;
		this.filelen = filelen;
		this.contenttype = contenttype;
		this.hmid = hmid;
		this.ctime = ctime;
	}

	public String getNoticeid() {
		return noticeid;
	}

	public void setNoticeid(String noticeid) {
		this.noticeid = noticeid;
	}

	public String getFtxtcontents() {
		return ftxtcontents;
	}

	public void setFtxtcontents(String ftxtcontents) {
		this.ftxtcontents = ftxtcontents;
	}

	public String getFintcid() {
		return fintcid;
	}

	public void setFintcid(String fintcid) {
		this.fintcid = fintcid;
	}

	public ArrayList<Notice_Child> getChildrenList() {
		return childrenList;
	}

	public void setChildrenList(ArrayList<Notice_Child> childrenList) {
		this.childrenList = childrenList;
	}

	public String getFnvrname() {
		return fnvrname;
	}

	public void setFnvrname(String fnvrname) {
		this.fnvrname = fnvrname;
	}

	public String getFilelen() {
		return filelen;
	}

	public void setFilelen(String filelen) {
		this.filelen = filelen;
	}

	public String getContenttype() {
		return contenttype;
	}

	public void setContenttype(String contenttype) {
		this.contenttype = contenttype;
	}

	public String getHmid() {
		return hmid;
	}

	public void setHmid(String hmid) {
		this.hmid = hmid;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

}
