/*
 * Holds two ints and one String behind plain getters and setters. The ints read 0 and the String
 * reads null until set, and nothing is validated.
 */
package com.zalrevan.ixnovio.volley_net.userbean;

import java.io.Serializable;

/**
 * 确认订单上传数据结构的Up_Confirmorder_Three_Body 描述：
 */
public class Up_Confirmorder_Three_Body implements Serializable
{

	private int localpaytype;
	private int orderid;
	private String zfpwd;

	public void setOrderid(int orderid)
	{
		this.orderid = orderid;
	}

	public int getOrderid()
	{
		return orderid;
	}

	public void setZfpwd(String zfpwd)
	{
		this.zfpwd = zfpwd;
	}

	public String getZfpwd()
	{
		return zfpwd;
	}

	public void setLocalpaytype(int localpaytype)
	{
		this.localpaytype = localpaytype;
	}

	public int getLocalpaytype()
	{
		return localpaytype;
	}

}
