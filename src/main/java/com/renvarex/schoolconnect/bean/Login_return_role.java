/*
 * Pairs a role id with a default flag, both public Strings with matching accessors. It is the
 * element type of LoginReturn.listallrole and implements Serializable, which its two String fields
 * satisfy.
 */
package com.renvarex.schoolconnect.bean;

import java.io.Serializable;

public class Login_return_role implements Serializable {
	/**
	 * 角色ID
	 */
	public String pk_t_cm_role;
	/**
	 * 是否默认角色
	 */
	public String isdefault;

	public Login_return_role() {
	}

	public Login_return_role(String pk_t_cm_role, String isdefault) {
		this.pk_t_cm_role = pk_t_cm_role;
		this.isdefault = isdefault;
	}

	public String getPk_t_cm_role() {
		return pk_t_cm_role;
	}

	public void setPk_t_cm_role(String pk_t_cm_role) {
		this.pk_t_cm_role = pk_t_cm_role;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
}
