/*
 * Carries two integer lists and two int values through plain getters and setters, with no logic.
 * The ints read 0 and the lists read null until set.
 */
package com.zalrevan.ixnovio.volley_net.userbean;

import java.io.Serializable;
import java.util.List;

/**
 * 确认订单下载结果数据结构的Down_Confirm_Three_Body 描述：
 */
public class Down_Confirm_Three_Body implements Serializable
{
	/**
	 * Same fields as Down_Confirm_Two_Body minus isotc. The two classes are unrelated types, so
	 * one cannot be assigned to the other.
	 */
	private List<Integer> kclist;
	private int orderid;
	private List<Integer> xjlist;
	private int yue;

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
