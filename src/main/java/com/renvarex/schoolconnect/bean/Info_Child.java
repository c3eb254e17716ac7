/*
 * Holds one record of nine text values and only stores and returns them. Every value is a String,
 * including filelen and ctime, so any number or time they carry is neither parsed nor checked
 * here.
 */
package com.renvarex.schoolconnect.bean;

public class Info_Child {

	private String hmid;
	private String noticeid;
	private String fintcid;
	private String fnvrname;
	private String ftxtcontents;
	private String fnvrreducefileurl;
	private String contenttype;
	/**
	 * filelen and ctime are kept as text, so a caller that needs a number or a date must convert
	 * them itself and handle text that does not convert.
	 */
	private String filelen;
	private String ctime;
	

	/**
	 * Leaves all nine fields null until the setters fill them.
	 */
	public Info_Child() {
		super();
	}
	
	
	
	
	/**
	 * Assigns the nine arguments to the fields of the same names, without checks, so null or empty
	 * strings are kept as given. Every parameter is a String, so two swapped arguments still
	 * compile and only show up as wrong values at run time.
	 */
	public Info_Child(String hmid, String noticeid, String fintcid,
			String fnvrname, String ftxtcontents, String fnvrreducefileurl,
			String contenttype, String filelen, String ctime) {
		super();
		this.hmid = hmid;
		this.noticeid = noticeid;
		this.fintcid = fintcid;
		this.fnvrname = fnvrname;
		this.ftxtcontents = ftxtcontents;
		this.fnvrreducefileurl = fnvrreducefileurl;
		this.contenttype = contenttype;
		this.filelen = filelen;
		this.ctime = ctime;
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

	
}
