/*
 * Holds one row of three String values and one int, set by the constructor or setters and read
 * back unchanged.
 */
package com.renvarex.schoolconnect.bean;

public class StudentSchedule {

	private String fintdate;
	private String fintnode;
	/**
	 * Being a primitive int, this reads 0 rather than null after the no-argument constructor, so a
	 * missing value cannot be told apart from a real 0.
	 */
	private int fintsubid;
	private String subname;

	public StudentSchedule() {

	}

	public StudentSchedule(String fintdate, String fintnode, int fintsubid,String subname) {
		this.fintdate = fintdate;
		this.fintnode = fintnode;
		this.fintsubid = fintsubid;
		this.subname = subname;
	}

	public String getFintdate() {
		return fintdate;
	}

	public void setFintdate(String fintdate) {
		this.fintdate = fintdate;
	}

	public String getFintnode() {
		return fintnode;
	}

	public void setFintnode(String fintnode) {
		this.fintnode = fintnode;
	}

	public int getFintsubid() {
		return fintsubid;
	}

	public void setFintsubid(int fintsubid) {
		this.fintsubid = fintsubid;
	}

	public String getSubname() {
		return subname;
	}

	public void setSubname(String subname) {
		this.subname = subname;
	}
}
