/*
 * Holds one top-level record of sixteen String fields plus a list of Homework_Child items that
 * carry the same sixteen field names, so a parent entry and each child hold the same set of
 * values. Values come from the seventeen-argument constructor or from setters, and none is
 * validated or converted.
 */
package com.renvarex.schoolconnect.bean;

import java.util.ArrayList;

public class HomeworkDetailBean {

	private String fnvrnokename;
	private String noticeid;
	private String fnvrsubjectname;
	private String fintcid;
	/**
	 * Stored and returned as the same reference, so later changes to the caller's list show up
	 * here; it stays null when the no-argument constructor is used and setChildrenList is never
	 * called.
	 */
	private ArrayList<Homework_Child> childrenList;

	private String filelen;
	private String contenttype;
	private String hmid;
	private String ctime;
	private String ftxtcontents;
	private String fintsubjectid;
	/**
	 * Kept as a String here, while ExpressionInfo keeps a field of the same name as an int, so
	 * data moved between the two needs explicit conversion.
	 */
	private String finthead;
	private String fintaccountid;
	private String fnvrname;
	private String fnvrheadimg;
	private String fnvrtitle;
	private String fnvrreducefileurl;
	
	/**
	 * Leaves all seventeen fields null; no field has a default value.
	 */
	public HomeworkDetailBean() {
	}

	/**
	 * The last two parameters are fnvrtitle then fnvrreducefileurl, the reverse of the
	 * Homework_Child constructor; both are Strings, so copying arguments from one call to the
	 * other compiles with the two values silently swapped.
	 */
	public HomeworkDetailBean(String fnvrnokename, String noticeid,
			String fnvrsubjectname, String fintcid,
			ArrayList<Homework_Child> childrenList, String filelen,
			String contenttype, String hmid, String ctime, String ftxtcontents,
			String fintsubjectid, String finthead, String fintaccountid,
			String fnvrname, String fnvrheadimg, String fnvrtitle,String fnvrreducefileurl) {
		super();
		this.fnvrnokename = fnvrnokename;
		this.noticeid = noticeid;
		this.fnvrsubjectname = fnvrsubjectname;
		this.fintcid = fintcid;
		this.childrenList = childrenList;
		this.filelen = filelen;
		this.contenttype = contenttype;
		this.hmid = hmid;
		this.ctime = ctime;
		this.ftxtcontents = ftxtcontents;
		this.fintsubjectid = fintsubjectid;
		this.finthead = finthead;
		this.fintaccountid = fintaccountid;
		this.fnvrname = fnvrname;
		this.fnvrheadimg = fnvrheadimg;
		this.fnvrtitle = fnvrtitle;
		this.fnvrreducefileurl = fnvrreducefileurl;
	}

	

	public String getFnvrreducefileurl() {
		return fnvrreducefileurl;
	}

	public void setFnvrreducefileurl(String fnvrreducefileurl) {
		this.fnvrreducefileurl = fnvrreducefileurl;
	}

	public String getFnvrnokename() {
		return fnvrnokename;
	}

	public void setFnvrnokename(String fnvrnokename) {
		this.fnvrnokename = fnvrnokename;
	}

	public String getNoticeid() {
		return noticeid;
	}

	public void setNoticeid(String noticeid) {
		this.noticeid = noticeid;
	}

	public String getFnvrsubjectname() {
		return fnvrsubjectname;
	}

	public void setFnvrsubjectname(String fnvrsubjectname) {
		this.fnvrsubjectname = fnvrsubjectname;
	}

	public String getFintcid() {
		return fintcid;
	}

	public void setFintcid(String fintcid) {
		this.fintcid = fintcid;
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

	public String getFtxtcontents() {
		return ftxtcontents;
	}

	public void setFtxtcontents(String ftxtcontents) {
		this.ftxtcontents = ftxtcontents;
	}

	public String getFintsubjectid() {
		return fintsubjectid;
	}

	public void setFintsubjectid(String fintsubjectid) {
		this.fintsubjectid = fintsubjectid;
	}

	public String getFinthead() {
		return finthead;
	}

	public void setFinthead(String finthead) {
		this.finthead = finthead;
	}

	public String getFintaccountid() {
		return fintaccountid;
	}

	public void setFintaccountid(String fintaccountid) {
		this.fintaccountid = fintaccountid;
	}

	public String getFnvrname() {
		return fnvrname;
	}

	public void setFnvrname(String fnvrname) {
		this.fnvrname = fnvrname;
	}

	public String getFnvrheadimg() {
		return fnvrheadimg;
	}

	public void setFnvrheadimg(String fnvrheadimg) {
		this.fnvrheadimg = fnvrheadimg;
	}

	public ArrayList<Homework_Child> getChildrenList() {
		return childrenList;
	}

	/**
	 * Replaces the reference outright; passing null clears the children, and getChildrenList then
	 * returns null.
	 */
	public void setChildrenList(ArrayList<Homework_Child> childrenList) {
		this.childrenList = childrenList;
	}

	public String getFnvrtitle() {
		return fnvrtitle;
	}

	public void setFnvrtitle(String fnvrtitle) {
		this.fnvrtitle = fnvrtitle;
	}
	

}
