package com.renvarex.schoolconnect.bean;

/**
 * 消息列表的一条摘要: 通知摘要 (服务器 selectnoticesummary 返回, type 为空, 按 finttotype 区分
 * 系统/学校/班级通知) 或私聊摘要 (type 为 "SL", 存在本地 SharedPreferences 中)。
 * 字段名即 JSON 键名。
 */
public class NoticeSummaryBean {

	/** "SL" 为私聊, 空为通知 */
	private String type;
	/** 私聊对方的账号 */
	private String userId;
	/** 内容 (通知内容为 URI 编码) */
	private String fnvrcontents;
	private String userName;
	private String userHeadImage;
	/** 私聊消息的发送时间 (毫秒) */
	private long time;
	private boolean isRead;
	/** 通知类型: 0 系统通知, 1 学校通知, 2 班级通知 */
	private String finttotype;
	/** 通知的创建时间 */
	private String fdtmcreatetime;

	public NoticeSummaryBean() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFnvrcontents() {
		return fnvrcontents;
	}

	public void setFnvrcontents(String fnvrcontents) {
		this.fnvrcontents = fnvrcontents;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserHeadImage() {
		return userHeadImage;
	}

	public void setUserHeadImage(String userHeadImage) {
		this.userHeadImage = userHeadImage;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getFinttotype() {
		return finttotype;
	}

	public String getFdtmcreatetime() {
		return fdtmcreatetime;
	}
}
