package com.renvarex.schoolconnect.bean;

/**
 * 一门科目的成绩, 由成绩详情里 "scoreinfo" 数组的元素按字段名解析而来。
 * score 保持服务器给的文本; 字段只由 JSON 解析填充。
 */
public class ScoreInfoDetail {

	/** 科目名 */
	private String subname;
	/** 分数 */
	private String score;

	public String getSubname() {
		return subname;
	}

	public String getScore() {
		return score;
	}

}
