/*
 * Plain holder for three String values, set by the three-argument constructor or by setters; the
 * no-argument constructor leaves all three null.
 */
package com.renvarex.schoolconnect.bean;

public class ExamDetail {

	private String pk_t_cm_class;
	private String fnvrname;
	private String fnvrgrade;

	public ExamDetail() {
	}

	/**
	 * All three parameters are Strings, so arguments passed in the wrong order compile and are
	 * stored in the wrong fields.
	 */
	public ExamDetail(String pk_t_cm_class, String fnvrname, String fnvrgrade) {
		super();
		this.pk_t_cm_class = pk_t_cm_class;
		this.fnvrname = fnvrname;
		this.fnvrgrade = fnvrgrade;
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

	public String getFnvrgrade() {
		return fnvrgrade;
	}

	public void setFnvrgrade(String fnvrgrade) {
		this.fnvrgrade = fnvrgrade;
	}
	
	
}
