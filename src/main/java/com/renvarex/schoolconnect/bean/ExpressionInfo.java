/*
 * Holds one entry of text, a float level, a time string and name and head values, built in one
 * call or through setters; values are stored as given without checks.
 */
package com.renvarex.schoolconnect.bean;

public class ExpressionInfo {

	private String fnvrcontent;
	/**
	 * Held as a float, so a value such as 0.1 is stored as the nearest float rather than exactly,
	 * while whole numbers and halves such as 4.5 are exact.
	 */
	private float fintlevel;
	private String fdtmdatetime;
	private String fnvrrealname;
	private int finthead;
	private String fintheadimg;

	/**
	 * Leaves fintlevel at 0.0 and finthead at 0, which read the same as values explicitly set to
	 * zero.
	 */
	public ExpressionInfo() {
	}

	public ExpressionInfo(String fnvrcontent, float fintlevel,
			String fdtmdatetime, String fnvrrealname, int finthead,
			String fintheadimg) {
		super();
		this.fnvrcontent = fnvrcontent;
		this.fintlevel = fintlevel;
		this.fdtmdatetime = fdtmdatetime;
		this.fnvrrealname = fnvrrealname;
		this.finthead = finthead;
		this.fintheadimg = fintheadimg;
	}

	public String getFnvrcontent() {
		return fnvrcontent;
	}

	public void setFnvrcontent(String fnvrcontent) {
		this.fnvrcontent = fnvrcontent;
	}

	public float getFintlevel() {
		return fintlevel;
	}

	public void setFintlevel(float fintlevel) {
		this.fintlevel = fintlevel;
	}

	public String getFdtmdatetime() {
		return fdtmdatetime;
	}

	public void setFdtmdatetime(String fdtmdatetime) {
		this.fdtmdatetime = fdtmdatetime;
	}

	public String getFnvrrealname() {
		return fnvrrealname;
	}

	public void setFnvrrealname(String fnvrrealname) {
		this.fnvrrealname = fnvrrealname;
	}

	public int getFinthead() {
		return finthead;
	}

	public void setFinthead(int finthead) {
		this.finthead = finthead;
	}

	public String getFintheadimg() {
		return fintheadimg;
	}

	public void setFintheadimg(String fintheadimg) {
		this.fintheadimg = fintheadimg;
	}

}
