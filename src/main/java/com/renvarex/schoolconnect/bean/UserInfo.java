/*
 * Groups seventeen String values into one record. The long constructor fills sixteen of them, each
 * of those sixteen also has a setter, and the getters return the stored text unchanged. No field
 * is checked or converted, so identifiers and text alike come in and go out as plain strings.
 */
package com.renvarex.schoolconnect.bean;

public class UserInfo {

	private String pk_t_ac_account;
	private String fnvrnokename;
	private String fnvrgrade;
	private String fintroleid;
	private String schoolurl;
	private String fnvraddress;
	private String fintschoolid;
	private String schoolname;
	private String fnvrloginname;
	private String fnvrtelphone;
	private String fintclassid;
	private String finthead;
	private String fnvrarea;
	private String fnvrname;
	private String fnvrrolename;
	private String fnvrheadimg;
	/**
	 * Neither constructor nor any setter in this class assigns this field, so objects built by
	 * either constructor return null from getaccountid.
	 */
	private String accountid;

	/**
	 * Leaves every field null.
	 */
	public UserInfo() {

	}

	/**
	 * Takes sixteen values in declaration order, ending with fnvrheadimg, and accountid is not
	 * among them. Because all parameters are String, a swapped pair compiles and ends up under the
	 * wrong getters.
	 */
	public UserInfo(String pk_t_ac_account, String fnvrnokename,
			String fnvrgrade, String fintroleid, String schoolurl,
			String fnvraddress, String fintschoolid, String schoolname,
			String fnvrloginname, String fnvrtelphone, String fintclassid,
			String finthead, String fnvrarea, String fnvrname,
			String fnvrrolename, String fnvrheadimg) {
		// Each field is assigned straight from its argument, with no copying, trimming or null
		// checks.
		this.pk_t_ac_account = pk_t_ac_account;
		this.fnvrnokename = fnvrnokename;
		this.fnvrgrade = fnvrgrade;
		this.fintroleid = fintroleid;
		this.schoolurl = schoolurl;
		this.fnvraddress = fnvraddress;
		this.fintschoolid = fintschoolid;
		this.schoolname = schoolname;
		this.fnvrloginname = fnvrloginname;
		this.fnvrtelphone = fnvrtelphone;
		this.fintclassid = fintclassid;
		this.finthead = finthead;
		this.fnvrarea = fnvrarea;
		this.fnvrname = fnvrname;
		this.fnvrrolename = fnvrrolename;
		this.fnvrheadimg = fnvrheadimg;
	}

	public String getPk_t_ac_account() {
		return pk_t_ac_account;
	}

	public void setPk_t_ac_account(String pk_t_ac_account) {
		this.pk_t_ac_account = pk_t_ac_account;
	}

	public String getFnvrnokename() {
		return fnvrnokename;
	}

	public void setFnvrnokename(String fnvrnokename) {
		this.fnvrnokename = fnvrnokename;
	}

	public String getFnvrgrade() {
		return fnvrgrade;
	}

	public void setFnvrgrade(String fnvrgrade) {
		this.fnvrgrade = fnvrgrade;
	}

	public String getFintroleid() {
		return fintroleid;
	}

	public void setFintroleid(String fintroleid) {
		this.fintroleid = fintroleid;
	}

	public String getSchoolurl() {
		return schoolurl;
	}

	public void setSchoolurl(String schoolurl) {
		this.schoolurl = schoolurl;
	}

	public String getFnvraddress() {
		return fnvraddress;
	}

	public void setFnvraddress(String fnvraddress) {
		this.fnvraddress = fnvraddress;
	}

	public String getFintschoolid() {
		return fintschoolid;
	}

	public void setFintschoolid(String fintschoolid) {
		this.fintschoolid = fintschoolid;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public String getFnvrloginname() {
		return fnvrloginname;
	}
	/**
	 * Read-only: no matching setter exists, so this value can only change from inside the class.
	 */
	public String getaccountid(){
		return accountid;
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

	public String getFintclassid() {
		return fintclassid;
	}

	public void setFintclassid(String fintclassid) {
		this.fintclassid = fintclassid;
	}

	public String getFinthead() {
		return finthead;
	}

	public void setFinthead(String finthead) {
		this.finthead = finthead;
	}

	public String getFnvrarea() {
		return fnvrarea;
	}

	public void setFnvrarea(String fnvrarea) {
		this.fnvrarea = fnvrarea;
	}

	public String getFnvrname() {
		return fnvrname;
	}

	public void setFnvrname(String fnvrname) {
		this.fnvrname = fnvrname;
	}

	public String getFnvrrolename() {
		return fnvrrolename;
	}

	public void setFnvrrolename(String fnvrrolename) {
		this.fnvrrolename = fnvrrolename;
	}

	public String getFnvrheadimg() {
		return fnvrheadimg;
	}

	public void setFnvrheadimg(String fnvrheadimg) {
		this.fnvrheadimg = fnvrheadimg;
	}
}
