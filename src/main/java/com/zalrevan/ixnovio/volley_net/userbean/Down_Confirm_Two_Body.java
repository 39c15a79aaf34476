/*
 * Stores two integer lists and three ints behind getters and setters. Nothing is validated or
 * copied.
 */
package com.zalrevan.ixnovio.volley_net.userbean;

import java.io.Serializable;
import java.util.List;

/**
 * 确认订单下载结果数据结构的Down_Confirm_Two_Body 描述：
 */
public class Down_Confirm_Two_Body implements Serializable
{
	/**
	 * Defaults to -1 rather than 0, so getIsotc() returns -1 until setIsotc is called with another
	 * value. orderid and yue still default to 0.
	 */
	private int isotc = -1;
	private List<Integer> kclist;
	private int orderid;
	private List<Integer> xjlist;
	private int yue;

	public int getIsotc() {
		return isotc;
	}

	public void setIsotc(int isotc) {
		this.isotc = isotc;
	}

	public void setKclist(List<Integer> kclist)
	{
		this.kclist = kclist;
	}

	public List<Integer> getKclist()
	{
		return kclist;
	}

	public void setXjlist(List<Integer> xjlist)
	{
		this.xjlist = xjlist;
	}

	public List<Integer> getXjlist()
	{
		return xjlist;
	}

	public int getYue()
	{
		return yue;
	}

	public void setYue(int yue)
	{
		this.yue = yue;
	}

	public int getOrderid()
	{
		return orderid;
	}

	public void setOrderid(int orderid)
	{
		this.orderid = orderid;
	}

}
