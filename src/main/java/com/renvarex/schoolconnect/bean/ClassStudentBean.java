/*
 * Holds one class record with three String fields and a list of Info_Stu entries, filled through
 * the four-argument constructor or through setters, with no validation or conversion.
 */
package com.renvarex.schoolconnect.bean;

import java.util.ArrayList;

public class ClassStudentBean {
	private String classid;
	private String fnvrgrade;
	private String classname;
	/**
	 * Stored and returned as the same list reference, not a copy, so entries a caller adds after
	 * construction or after setStudentList also appear here; null until set.
	 */
	private ArrayList<Info_Stu> studentList;

	public ClassStudentBean() {
	}

	public ClassStudentBean(String classid, String fnvrgrade, String classname,
			ArrayList<Info_Stu> studentList) {
		super();
		this.classid = classid;
		this.fnvrgrade = fnvrgrade;
		this.classname = classname;
		this.studentList = studentList;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getFnvrgrade() {
		return fnvrgrade;
	}

	public void setFnvrgrade(String fnvrgrade) {
		this.fnvrgrade = fnvrgrade;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public ArrayList<Info_Stu> getStudentList() {
		return studentList;
	}

	public void setStudentList(ArrayList<Info_Stu> studentList) {
		this.studentList = studentList;
	}

}
