/*
 * Carries five String values for one exam entry; nothing is parsed, so stdate and isschooltest are
 * kept exactly as given and any conversion is left to the code reading them.
 */
package com.renvarex.schoolconnect.bean;

public class ExamInfo {

	private String st_id;
	private String stname;
	private String stdate;
	private String isschooltest;
	private String subname;
	
	public ExamInfo() {
	}

	/**
	 * Parameter order is st_id, stname, stdate, isschooltest, subname; since all are Strings, a
	 * swapped argument still compiles.
	 */
	public ExamInfo(String st_id, String stname, String stdate, String isschooltest,String subname) {
		super();
		this.st_id = st_id;
		this.stname = stname;
		this.stdate = stdate;
		this.isschooltest = isschooltest;
		this.subname = subname;
	}

	public String getSt_id() {
		return st_id;
	}

	public void setSt_id(String st_id) {
		this.st_id = st_id;
	}

	public String getStname() {
		return stname;
	}

	public void setStname(String stname) {
		this.stname = stname;
	}

	public String getStdate() {
		return stdate;
	}

	public void setStdate(String stdate) {
		this.stdate = stdate;
	}

	public String getIsschooltest() {
		return isschooltest;
	}

	public void setIsschooltest(String isschooltest) {
		this.isschooltest = isschooltest;
	}

	public String getSubname() {
		return subname;
	}

	public void setSubname(String subname) {
		this.subname = subname;
	}
	
}
