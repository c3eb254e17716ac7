/*
 * Plain holder for one chat message with one getter and one setter per field and no checks. The
 * numeric codes listed on the class for msgType, msgStatus and contentType are not enforced here,
 * so any int is stored as given.
 */
package com.renvarex.schoolconnect.bean;

/**
 * 聊天消息(单聊/讨论组), 对应本地表 table_message 的一行。
 * msgType: 1 单聊, 2 讨论组; msgStatus: 1 发送中, 2 已发送, 3 发送失败;
 * contentType: 1 文字, 2 图片, 3 语音, 4 文件。date 为 "yyyy-MM-dd HH:mm:ss"。
 */
public class ChatMsgEntity {

	/**
	 * Text key of the message; MsgSession documents its mid as holding this kind of id for a
	 * session's last message.
	 */
	private String mid;
	private int msgType;
	private int msgStatus;
	private String msgContent;
	/**
	 * date keeps the formatted message time, separate from inserTime, which holds the storage time
	 * as millisecond text.
	 */
	private String date;
	private String sender;
	private String receiver;
	private int contentType;
	/** 入库时间(毫秒数的文本) */
	private String inserTime;
	/** 会话id */
	private String session;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getInserTime() {
		return inserTime;
	}

	public void setInserTime(String inserTime) {
		this.inserTime = inserTime;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

}
