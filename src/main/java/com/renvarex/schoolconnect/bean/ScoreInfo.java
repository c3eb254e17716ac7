/*
 * Gathers nine String values and a list of ScoreInfoDetail objects into one record, set by the
 * constructor or setters and read back by getters. All scalar values stay as text with no parsing.
 * The list is held by reference, so this object shares it with whoever passed it in.
 */
package com.renvarex.schoolconnect.bean;

import java.util.ArrayList;

public class ScoreInfo {

	private String num;
	private String pk_t_ac_account;
	private String totalscore;
	private String graderanking;
	private String fnvrrealname;
	private String scoretea;
	private String classrankingtea;
	private String fnvrstuschid;
	private String allnum;
	/**
	 * Null after the no-argument constructor until a list is set, so code that iterates it must
	 * check for null first.
	 */
	private ArrayList<ScoreInfoDetail> listScoreInfoDetail;

	public ScoreInfo() {

	}

	/**
	 * Arguments follow the field order, and the list argument is kept as the same object rather
	 * than copied.
	 */
	public ScoreInfo(String num, String pk_t_ac_account, String totalscore,
			String graderanking, String fnvrrealname, String scoretea,
			String classrankingtea, String fnvrstuschid, String allnum,
			ArrayList<ScoreInfoDetail> listScoreInfoDetail) {
		super();
		this.num = num;
		this.pk_t_ac_account = pk_t_ac_account;
		this.totalscore = totalscore;
		this.graderanking = graderanking;
		this.fnvrrealname = fnvrrealname;
		this.scoretea = scoretea;
		this.classrankingtea = classrankingtea;
		this.fnvrstuschid = fnvrstuschid;
		this.allnum = allnum;
		this.listScoreInfoDetail = listScoreInfoDetail;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPk_t_ac_account() {
		return pk_t_ac_account;
	}

	public void setPk_t_ac_account(String pk_t_ac_account) {
		this.pk_t_ac_account = pk_t_ac_account;
	}

	public String getTotalscore() {
		return totalscore;
	}

	public void setTotalscore(String totalscore) {
		this.totalscore = totalscore;
	}

	public String getGraderanking() {
		return graderanking;
	}

	public void setGraderanking(String graderanking) {
		this.graderanking = graderanking;
	}

	public String getFnvrrealname() {
		return fnvrrealname;
	}

	public void setFnvrrealname(String fnvrrealname) {
		this.fnvrrealname = fnvrrealname;
	}

	public String getScoretea() {
		return scoretea;
	}

	public void setScoretea(String scoretea) {
		this.scoretea = scoretea;
	}

	public String getClassrankingtea() {
		return classrankingtea;
	}

	public void setClassrankingtea(String classrankingtea) {
		this.classrankingtea = classrankingtea;
	}

	public String getFnvrstuschid() {
		return fnvrstuschid;
	}

	public void setFnvrstuschid(String fnvrstuschid) {
		this.fnvrstuschid = fnvrstuschid;
	}

	public String getAllnum() {
		return allnum;
	}

	public void setAllnum(String allnum) {
		this.allnum = allnum;
	}

	/**
	 * Returns the stored list itself, so adding or removing items through the result also changes
	 * this record.
	 */
	public ArrayList<ScoreInfoDetail> getListScoreInfoDetail() {
		return listScoreInfoDetail;
	}

	/**
	 * Only replaces the reference. The previous list is left untouched, and later edits to the
	 * passed list show up here.
	 */
	public void setListScoreInfoDetail(
			ArrayList<ScoreInfoDetail> listScoreInfoDetail) {
		this.listScoreInfoDetail = listScoreInfoDetail;
	}
}
