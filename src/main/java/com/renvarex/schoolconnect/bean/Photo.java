/*
 * Keeps five String values for one record and, being Serializable, can be written to and read from
 * Java object streams.
 */
package com.renvarex.schoolconnect.bean;

import java.io.Serializable;

public class Photo implements Serializable {

	/**
	 * Deserialization compares this number with the one declared by the reading class, so changing
	 * it makes instances saved earlier fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 2L;
	private String aid;
	private String showimg;
	private String lshowimg;
	private String remark;
	private String jxtcode;
	
	public Photo()
	{
		
	}
	
	

	public Photo(String aid,String showimg, String lshowimg, String remark,String jxtcode) {
		super();
		this.aid = aid;
		this.showimg = showimg;
		this.lshowimg = lshowimg;
		this.remark = remark;
		this.jxtcode = jxtcode;
	}



	/**
	 * Static, so it returns the constant without needing an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getShowimg() {
		return showimg;
	}

	public void setShowimg(String showimg) {
		this.showimg = showimg;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLshowimg() {
		return lshowimg;
	}

	public void setLshowimg(String lshowimg) {
		this.lshowimg = lshowimg;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getJxtcode() {
		return jxtcode;
	}

	public void setJxtcode(String jxtcode) {
		this.jxtcode = jxtcode;
	}

}
