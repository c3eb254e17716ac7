/*
 * Mutable holder for one notice record, with every field kept as a String, including the length
 * and the time. It can be built empty and filled through setters, or filled in one call through
 * the eight-argument constructor. Neither path validates or parses anything.
 */
package com.belsaren.bean;

public class NoticeInfom {

	private String noticeid;
	private String ftxtcontents;
	private String fintcid;
	private String fnvrname;
	private String filelen;
	private String contenttype;
	private String hmid;
	private String ctime;

public NoticeInfom(){

}
	
	/**
	 * Arguments are assigned in declaration order, so callers must pass all eight positionally.
	 * Swapping two of them still compiles but stores each value in the wrong field.
	 */
	public NoticeInfom(String noticeid, String ftxtcontents, String fintcid,
			String fnvrname, String filelen, String contenttype, String hmid,
			String ctime) {
		super();
		this.noticeid = noticeid;
		this.ftxtcontents = ftxtcontents;
		this.fintcid = fintcid;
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
