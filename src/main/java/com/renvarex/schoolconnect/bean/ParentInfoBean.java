/*
 * Carries seven String values for one record. They are filled either all at once by the
 * seven-argument constructor or one by one through setters, and the getters hand them back
 * unchanged. Nothing is validated or trimmed, so empty strings and null pass straight through.
 */
package com.renvarex.schoolconnect.bean;

public class ParentInfoBean {

	/**
	 * Every field starts as null here, so a caller that builds the bean this way must set each
	 * value it later reads.
	 */
	public ParentInfoBean() {
	}

	/**
	 * Parameters run in the same order as the field declarations below. Since all are String, a
	 * misordered call still compiles and stores values under the wrong getters.
	 */
	public ParentInfoBean(String fnvrappellation, String fnvrnokename,
			String fnvrloginname, String fnvrtelphone, String fnvrrealname,
			String finthead, String fnvrheadimg) {
		super();
		this.fnvrappellation = fnvrappellation;
		this.fnvrnokename = fnvrnokename;
		this.fnvrloginname = fnvrloginname;
		this.fnvrtelphone = fnvrtelphone;
		this.fnvrrealname = fnvrrealname;
		this.finthead = finthead;
		this.fnvrheadimg = fnvrheadimg;
	}

	private String fnvrappellation;
	private String fnvrnokename;
	private String fnvrloginname;
	private String fnvrtelphone;
	private String fnvrrealname;
	private String finthead;
	private String fnvrheadimg;

	public String getFnvrappellation() {
		return fnvrappellation;
	}

	public void setFnvrappellation(String fnvrappellation) {
		this.fnvrappellation = fnvrappellation;
	}

	public String getFnvrnokename() {
		return fnvrnokename;
	}

	public void setFnvrnokename(String fnvrnokename) {
		this.fnvrnokename = fnvrnokename;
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

}
