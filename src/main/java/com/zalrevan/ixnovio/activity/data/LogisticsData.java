/*
 * Serializable record for one delivery step: the time as text, the courier's name and phone, a
 * numeric type and its description. The fields are public and also reachable through getter and
 * setter pairs.
 */
package com.zalrevan.ixnovio.activity.data;

import java.io.Serializable;

public class LogisticsData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String createtime;// 操作时间
	public String psrname;// 配送人
	public String psrtel;// 联系方式
	/**
	 * Nothing in this class ties the type number to typetext, so the sender must keep them
	 * consistent.
	 */
	public int type;// 时间类型
	public String typetext;// 类型描述

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getPsrname() {
		return psrname;
	}

	public void setPsrname(String psrname) {
		this.psrname = psrname;
	}

	public String getPsrtel() {
		return psrtel;
	}

	public void setPsrtel(String psrtel) {
		this.psrtel = psrtel;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypetext() {
		return typetext;
	}

	public void setTypetext(String typetext) {
		this.typetext = typetext;
	}

}
