/*
 * Holds ten String values for one student row, either passed together through the constructor or
 * set one by one on an empty object. No field is checked or converted, so birthdate and allnum
 * keep whatever text they were given.
 */
package com.renvarex.schoolconnect.bean;

public class ExamStudentInfo {

	private String pk_t_ac_student;
	private String fnvrstuschid;
	private String fnvrloginname;
	private String fnvrrealname;
	private String fnvrsex;
	private String fnvraddress;
	private String fnvrnokename;
	private String fnvrtelphone;
	private String birthdate;
	/**
	 * Kept as text; a caller needing a number must parse it and deal with null or non-numeric
	 * content itself.
	 */
	private String allnum;

	/**
	 * Leaves every field null until its setter is called.
	 */
	public ExamStudentInfo() {
	}

	/**
	 * Takes ten Strings by position in field order, pk_t_ac_student through allnum; the compiler
	 * cannot catch two swapped arguments, so callers must be checked against this order whenever a
	 * field is added.
	 */
	public ExamStudentInfo(String pk_t_ac_student, String fnvrstuschid,
			String fnvrloginname, String fnvrrealname, String fnvrsex,
			String fnvraddress, String fnvrnokename, String fnvrtelphone,
			String birthdate, String allnum) {
		super();
		this.pk_t_ac_student = pk_t_ac_student;
		this.fnvrstuschid = fnvrstuschid;
		this.fnvrloginname = fnvrloginname;
		this.fnvrrealname = fnvrrealname;
		this.fnvrsex = fnvrsex;
		this.fnvraddress = fnvraddress;
		this.fnvrnokename = fnvrnokename;
		this.fnvrtelphone = fnvrtelphone;
		this.birthdate = birthdate;
		this.allnum = allnum;
	}

	public String getPk_t_ac_student() {
		return pk_t_ac_student;
	}

	public void setPk_t_ac_student(String pk_t_ac_student) {
		this.pk_t_ac_student = pk_t_ac_student;
	}

	public String getFnvrstuschid() {
		return fnvrstuschid;
	}

	public void setFnvrstuschid(String fnvrstuschid) {
		this.fnvrstuschid = fnvrstuschid;
	}

	public String getFnvrloginname() {
		return fnvrloginname;
	}

	public void setFnvrloginname(String fnvrloginname) {
		this.fnvrloginname = fnvrloginname;
	}

	public String getFnvrrealname() {
		return fnvrrealname;
	}

	public void setFnvrrealname(String fnvrrealname) {
		this.fnvrrealname = fnvrrealname;
	}

	public String getFnvrsex() {
		return fnvrsex;
	}

	public void setFnvrsex(String fnvrsex) {
		this.fnvrsex = fnvrsex;
	}

	public String getFnvraddress() {
		return fnvraddress;
	}

	public void setFnvraddress(String fnvraddress) {
		this.fnvraddress = fnvraddress;
	}

	public String getFnvrnokename() {
		return fnvrnokename;
	}

	public void setFnvrnokename(String fnvrnokename) {
		this.fnvrnokename = fnvrnokename;
	}

	public String getFnvrtelphone() {
		return fnvrtelphone;
	}

	public void setFnvrtelphone(String fnvrtelphone) {
		this.fnvrtelphone = fnvrtelphone;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public String getAllnum() {
		return allnum;
	}

	public void setAllnum(String allnum) {
		this.allnum = allnum;
	}

	
}
