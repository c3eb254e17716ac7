/*
 * Carries twelve text values about one account and its class, with a getter and setter per field
 * and no other logic. Several names, such as pk_t_ac_account, fintroleid, finthead and
 * fnvrheadimg, also appear in LoginReturn and Login_return_child, but no code here converts
 * between these classes.
 */
package com.renvarex.schoolconnect.bean;

public class Info_Stu {

	private String pk_t_ac_account;
	private String classid;
	private String finthead;
	private String fnvrheadimg;
	private String fnvrnokename;
	private String fnvrrealname;
	private String fintroleid;
	/**
	 * pk_t_cm_class sits alongside classid, and nothing here ties the two together or keeps them
	 * equal. Each holds whatever the constructor or its own setter last stored.
	 */
	private String pk_t_cm_class;
	private String fnvrname;
	private String fnvrloginname;
	private String fnvrtelphone;
	private String fintrolename;
	/**
	 * Leaves every field null; values arrive only through the setters.
	 */
	public Info_Stu() {
		super();
	}
	/**
	 * Copies its twelve String arguments straight into the fields in declaration order, with no
	 * validation, so null is stored as is. A swapped pair of arguments still compiles but lands in
	 * the wrong fields: if fnvrloginname and fnvrtelphone were exchanged, the login name would end
	 * up in fnvrtelphone.
	 */
	public Info_Stu(String pk_t_ac_account, String classid, String finthead,
			String fnvrheadimg, String fnvrnokename, String fnvrrealname,
			String fintroleid, String pk_t_cm_class, String fnvrname,
			String fnvrloginname, String fnvrtelphone, String fintrolename) {
		super();
		this.pk_t_ac_account = pk_t_ac_account;
		this.classid = classid;
		this.finthead = finthead;
		this.fnvrheadimg = fnvrheadimg;
		this.fnvrnokename = fnvrnokename;
		this.fnvrrealname = fnvrrealname;
		this.fintroleid = fintroleid;
		this.pk_t_cm_class = pk_t_cm_class;
		this.fnvrname = fnvrname;
		this.fnvrloginname = fnvrloginname;
		this.fnvrtelphone = fnvrtelphone;
		this.fintrolename = fintrolename;
	}
	public String getPk_t_ac_account() {
		return pk_t_ac_account;
	}
	public void setPk_t_ac_account(String pk_t_ac_account) {
		this.pk_t_ac_account = pk_t_ac_account;
	}
	public String getClassid() {
		return classid;
	}
	public void setClassid(String classid) {
		this.classid = classid;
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
	public String getFnvrnokename() {
		return fnvrnokename;
	}
	public void setFnvrnokename(String fnvrnokename) {
		this.fnvrnokename = fnvrnokename;
	}
	public String getFnvrrealname() {
		return fnvrrealname;
	}
	public void setFnvrrealname(String fnvrrealname) {
		this.fnvrrealname = fnvrrealname;
	}
	public String getFintroleid() {
		return fintroleid;
	}
	public void setFintroleid(String fintroleid) {
		this.fintroleid = fintroleid;
	}
	public String getPk_t_cm_class() {
		return pk_t_cm_class;
	}
	public void setPk_t_cm_class(String pk_t_cm_class) {
		this.pk_t_cm_class = pk_t_cm_class;
	}
	public String getFnvrname() {
		return fnvrname;
	}
	public void setFnvrname(String fnvrname) {
		this.fnvrname = fnvrname;
	}
	public String getFnvrloginname() {
		return fnvrloginname;
	}
	public void setFnvrloginname(String fnvrloginname) {
		this.fnvrloginname = fnvrloginname;
	}
	public String getFnvrtelphone() {
		return fnvrtelphone;
	}
	public void setFnvrtelphone(String fnvrtelphone) {
		this.fnvrtelphone = fnvrtelphone;
	}
	public String getFintrolename() {
		return fintrolename;
	}
	public void setFintrolename(String fintrolename) {
		this.fintrolename = fintrolename;
	}



	
	
}
