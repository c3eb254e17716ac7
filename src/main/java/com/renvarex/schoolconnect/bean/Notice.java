/*
 * Stores three public Strings for one notice, with matching accessors and no other logic.
 * fdtmcreatetime and finttotype are kept as text, so sorting by time or branching on type needs
 * parsing by the caller.
 */
package com.renvarex.schoolconnect.bean;

public class Notice {

	public String fnvrcontents;
	public String finttotype;
	public String fdtmcreatetime;

	public Notice() {
		super();
	}

	public Notice(String fnvrcontents, String finttotype, String fdtmcreatetime) {
		super();
		this.fnvrcontents = fnvrcontents;
		this.finttotype = finttotype;
		this.fdtmcreatetime = fdtmcreatetime;
	}

	public String getFnvrcontents() {
		return fnvrcontents;
	}

	public void setFnvrcontents(String fnvrcontents) {
		this.fnvrcontents = fnvrcontents;
	}

	public String getFinttotype() {
		return finttotype;
	}

	public void setFinttotype(String finttotype) {
		this.finttotype = finttotype;
	}

	public String getFdtmcreatetime() {
		return fdtmcreatetime;
	}

	public void setFdtmcreatetime(String fdtmcreatetime) {
		this.fdtmcreatetime = fdtmcreatetime;
	}

}
