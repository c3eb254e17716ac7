/*
 * Holds one child entry of sixteen String fields with the same names as the fields of
 * HomeworkDetailBean, and serves as the element type of that bean's childrenList. It implements
 * Serializable, and since every field is a String, standard Java serialization can write the whole
 * object with no extra handling. Values arrive through the sixteen-argument constructor or through
 * setters, unchecked.
 */
package com.renvarex.schoolconnect.bean;

import java.io.Serializable;

public class Homework_Child implements Serializable {

	private String fnvrnokename;
	private String noticeid;
	private String fnvrsubjectname;
	private String fintcid;
	/**
	 * Kept as text, so any size arithmetic needs parsing first.
	 */
	private String filelen;
	private String contenttype;
	private String hmid;
	private String ctime;
	private String ftxtcontents;
	private String fintsubjectid;
	/**
	 * Kept as a String here, matching HomeworkDetailBean, while ExpressionInfo holds finthead as
	 * an int.
	 */
	private String finthead;
	private String fintaccountid;
	private String fnvrname;
	private String fnvrheadimg;
	/**
	 * Declared before fnvrtitle, and the constructor takes them in that order, whereas the
	 * HomeworkDetailBean constructor takes fnvrtitle first; the two Strings swap silently if
	 * arguments are copied between the calls.
	 */
	private String fnvrreducefileurl;
	private String fnvrtitle;
	
	/**
	 * Leaves all sixteen fields null; this form lets code create the object and fill it field by
	 * field with setters.
	 */
	public Homework_Child() {
	}

	/**
	 * Arguments are assigned by position to fields in declaration order; since all sixteen are
	 * Strings, a misplaced argument compiles and is stored under the wrong name.
	 */
	public Homework_Child(String fnvrnokename, String noticeid,
			String fnvrsubjectname, String fintcid, String filelen,
			String contenttype, String hmid, String ctime, String ftxtcontents,
			String fintsubjectid, String finthead, String fintaccountid,
			String fnvrname, String fnvrheadimg, String fnvrreducefileurl,String fnvrtitle) {
		super();
		this.fnvrnokename = fnvrnokename;
		this.noticeid = noticeid;
		this.fnvrsubjectname = fnvrsubjectname;
		this.fintcid = fintcid;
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
		this.fnvrreducefileurl = fnvrreducefileurl;
		this.fnvrtitle = fnvrtitle;
	}

	public String getFnvrtitle() {
		return fnvrtitle;
	}

	public void setFnvrtitle(String fnvrtitle) {
		this.fnvrtitle = fnvrtitle;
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

	public String getFnvrreducefileurl() {
		return fnvrreducefileurl;
	}

	public void setFnvrreducefileurl(String fnvrreducefileurl) {
		this.fnvrreducefileurl = fnvrreducefileurl;
	}
	

}
