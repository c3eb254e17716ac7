/*
 * Holds one entry of LoginReturn.listallchild: twelve Strings plus a list of Login_return_class,
 * with getters and setters and no logic of its own. It implements Serializable, and ArrayList and
 * Login_return_class are serializable too. So a child entry can be written, together with its
 * classes, by standard Java serialization.
 */
package com.renvarex.schoolconnect.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * isdefault and isprimaryaccount are Strings, not booleans, so this class fixes no encoding for
 * true or false; any comparison on them is up to the caller.
 */
public class Login_return_child implements Serializable {
	/**
	 * 称谓
	 */
	private String fnvrappellation;
	/**
	 * 是否默认
	 */
	private String isdefault;
	/**
	 * 是否主账号
	 */
	private String isprimaryaccount;
	/**
	 * 孩子ID
	 */
	private String pk_t_ac_account;
	/**
	 * 孩子登入名
	 */
	private String fnvrloginname;
	/**
	 * 孩子角色ID
	 */
	private String fintroleid;
	/**
	 * 孩子用户名
	 */
	private String fnvrnokename;
	/**
	 * 孩子手机号
	 */
	private String fnvrtelphone;
	/**
	 * 孩子地址
	 */
	private String fnvraddress;
	/**
	 * 孩子姓名
	 */
	private String fnvrrealname;
	/**
	 * 孩子头像是否包含图标
	 */
	private String finthead;
	/**
	 * 孩子头像地址
	 */
	private String fnvrheadimg;
	/**
	 * 孩子班级列表
	 */
	private ArrayList<Login_return_class> listallclass;

	/**
	 * Leaves all fields null, listallclass included.
	 */
	public Login_return_child() {
	}

	/**
	 * Assigns all thirteen arguments unchecked and in field order. The list is kept by reference,
	 * so the caller and this entry share one list, and later changes made through either show in
	 * both.
	 */
	public Login_return_child(String fnvrappellation, String isdefault, String isprimaryaccount, String pk_t_ac_account, String fnvrloginname, String fintroleid, String fnvrnokename, String fnvrtelphone, String fnvraddress, String fnvrrealname, String finthead, String fnvrheadimg, ArrayList<Login_return_class> listallclass) {
		this.fnvrappellation = fnvrappellation;
		this.isdefault = isdefault;
		this.isprimaryaccount = isprimaryaccount;
		this.pk_t_ac_account = pk_t_ac_account;
		this.fnvrloginname = fnvrloginname;
		this.fintroleid = fintroleid;
		this.fnvrnokename = fnvrnokename;
		this.fnvrtelphone = fnvrtelphone;
		this.fnvraddress = fnvraddress;
		this.fnvrrealname = fnvrrealname;
		this.finthead = finthead;
		this.fnvrheadimg = fnvrheadimg;
		this.listallclass = listallclass;
	}

	public String getFnvrappellation() {
		return fnvrappellation;
	}

	public void setFnvrappellation(String fnvrappellation) {
		this.fnvrappellation = fnvrappellation;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

	public String getIsprimaryaccount() {
		return isprimaryaccount;
	}

	public void setIsprimaryaccount(String isprimaryaccount) {
		this.isprimaryaccount = isprimaryaccount;
	}

	public String getPk_t_ac_account() {
		return pk_t_ac_account;
	}

	public void setPk_t_ac_account(String pk_t_ac_account) {
		this.pk_t_ac_account = pk_t_ac_account;
	}

	public String getFnvrloginname() {
		return fnvrloginname;
	}

	public void setFnvrloginname(String fnvrloginname) {
		this.fnvrloginname = fnvrloginname;
	}

	public String getFintroleid() {
		return fintroleid;
	}

	public void setFintroleid(String fintroleid) {
		this.fintroleid = fintroleid;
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

	public String getFnvraddress() {
		return fnvraddress;
	}

	public void setFnvraddress(String fnvraddress) {
		this.fnvraddress = fnvraddress;
	}

	public String getFnvrrealname() {
		return fnvrrealname;
	}

	public void setFnvrrealname(String fnvrrealname) {
		this.fnvrrealname = fnvrrealname;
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

	/**
	 * Returns that same list, not a copy. Login_return_class has its own childid field, but
	 * nothing here sets it from pk_t_ac_account or checks that the two match.
	 */
	public ArrayList<Login_return_class> getListallclass() {
		return listallclass;
	}

	public void setListallclass(ArrayList<Login_return_class> listallclass) {
		this.listallclass = listallclass;
	}
}
