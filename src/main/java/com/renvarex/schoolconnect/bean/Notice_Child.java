/*
 * Holds one record as nine String fields, filled by the constructor or the setters and read back
 * through matching getters. No value is parsed, checked or converted, so whatever text a caller
 * stores comes back unchanged, and any conversion to another type falls to the code that reads it.
 */
package com.renvarex.schoolconnect.bean;

public class Notice_Child {

	private String noticeid;
	private String ftxtcontents;
	private String fintcid;
	private String fnvrname;
	private String filelen;
	private String contenttype;
	private String hmid;
	private String ctime;
	private String fnvrreducefileurl;
	
	/**
	 * Leaves every field null until a setter runs, so callers must allow for null from any getter.
	 */
	public Notice_Child(){}
	
	/**
	 * Takes the nine values in field order. Because all of them are String, swapping two arguments
	 * still compiles and quietly stores each value in the other's field.
	 */
	public Notice_Child(String noticeid,String ftxtcontents,String fintcid,String fnvrname,String filelen,String contenttype,String hmid,String ctime,String fnvrreducefileurl)
	{
		this.noticeid = noticeid;
		this.ftxtcontents = ftxtcontents;
		this.fintcid = fintcid;
		this.fnvrname = fnvrname;
		this.filelen = filelen;
		this.contenttype = contenttype;
		this.hmid = hmid;
		this.ctime = ctime;
		this.fnvrreducefileurl = fnvrreducefileurl;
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

	public String getFnvrreducefileurl() {
		return fnvrreducefileurl;
	}

	public void setFnvrreducefileurl(String fnvrreducefileurl) {
		this.fnvrreducefileurl = fnvrreducefileurl;
	}
	
	
}
