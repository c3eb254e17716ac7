/*
 * Plain holder for one local user-settings row: account, campus, classes, subject, phone, name,
 * icon, balance, version, device and three switches for news, shake and voice. All values except
 * id and userIcon are Strings and pass through the accessors without conversion, so the database
 * layer decides how the switches and the money value are encoded.
 */
package com.belsaren.bean;

/**
 * 本地保存的用户设置记录，对应UserInfo表的一行（由UserInfoDB读写）。
 * 与服务器返回的用户资料 com.renvarex.schoolconnect.bean.UserInfo 不是同一个类。
 */
public class UserInfo {

	private int id;
	private String account;
	private String campus;
	private String classes;
	private String device;
	/**
	 * The three is* switches are kept as text, not booleans, and come back exactly as they were
	 * stored.
	 */
	private String isnews;
	private String isshake;
	private String isvoice;
	private String money;
	private String pwd;
	private String subject;
	private String tel;
	/**
	 * userIcon is the only int field besides id.
	 */
	private int userIcon;
	private String userName;
	private String version;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getCampus() {
		return campus;
	}

	public void setCampus(String campus) {
		this.campus = campus;
	}

	public String getClasses() {
		return classes;
	}

	public void setClasses(String classes) {
		this.classes = classes;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getIsnews() {
		return isnews;
	}

	public void setIsnews(String isnews) {
		this.isnews = isnews;
	}

	public String getIsshake() {
		return isshake;
	}

	public void setIsshake(String isshake) {
		this.isshake = isshake;
	}

	public String getIsvoice() {
		return isvoice;
	}

	public void setIsvoice(String isvoice) {
		this.isvoice = isvoice;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(int userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
