/*
 * Holds five values plus a groupid and an isinvite flag. The class has only the implicit
 * no-argument constructor, so every value arrives through setters.
 */
package com.renvarex.schoolconnect.bean;

public class DiscussGroupUser {

	/**
	 * Unset int fields read as 0, which cannot be told apart from a value explicitly set to 0.
	 */
	private int FintHead;
	private String FnvrNokename;
	private int ISOWNER;
	private String account;
	private int FintRoleid;

	private int groupid;

	private boolean isinvite = false;

	public int getFintHead() {
		return FintHead;
	}

	/**
	 * The parameter differs from the field only in case, and Java names are case-sensitive, so
	 * this assigns the field; renaming the parameter to FintHead would make the line assign it to
	 * itself.
	 */
	public void setFintHead(int fintHead) {
		FintHead = fintHead;
	}

	public String getFnvrNokename() {
		return FnvrNokename;
	}

	public void setFnvrNokename(String fnvrNokename) {
		FnvrNokename = fnvrNokename;
	}

	public int getISOWNER() {
		return ISOWNER;
	}

	public void setISOWNER(int iSOWNER) {
		ISOWNER = iSOWNER;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getFintRoleid() {
		return FintRoleid;
	}

	public void setFintRoleid(int fintRoleid) {
		FintRoleid = fintRoleid;
	}

	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public boolean isIsinvite() {
		return isinvite;
	}

	public void setIsinvite(boolean isinvite) {
		this.isinvite = isinvite;
	}

}
