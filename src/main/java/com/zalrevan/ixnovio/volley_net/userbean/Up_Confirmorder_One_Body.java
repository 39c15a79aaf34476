/*
 * Carries a list of CXYaoPinInfoData and four int values through getters and setters with no
 * checks. Unset ints read 0 and the list reads null.
 */
package com.zalrevan.ixnovio.volley_net.userbean;

import com.ixnovio.data.CXYaoPinInfoData;

import java.io.Serializable;
import java.util.List;

/**
 * 确认订单上传数据结构的Up_Confirmorder_One_Body 描述：
 */
public class Up_Confirmorder_One_Body implements Serializable
{

	private List<CXYaoPinInfoData> druginfo;
	private int paytype;
	private int userid;
	private int ydid;
	private int iszt;

	public int getIszt() {
		return iszt;
	}

	public void setIszt(int iszt) {
		this.iszt = iszt;
	}

	public void setUserid(int userid)
	{
		this.userid = userid;
	}

	public int getUserid()
	{
		return userid;
	}

	public void setYdid(int ydid)
	{
		this.ydid = ydid;
	}

	public int getYdid()
	{
		return ydid;
	}

	public void setPaytype(int paytype)
	{
		this.paytype = paytype;
	}

	public int getPaytype()
	{
		return paytype;
	}

	public void setDruginfo(List<CXYaoPinInfoData> druginfo)
	{
		this.druginfo = druginfo;
	}

	public List<CXYaoPinInfoData> getDruginfo()
	{
		return druginfo;
	}

	/**
	 * Inner class holding a ypid and ypcount pair. Creating one needs an enclosing
	 * Up_Confirmorder_One_Body, as in body.new Druginfo(), and serializing it also writes that
	 * enclosing object.
	 */
	public class Druginfo implements Serializable
	{

		private int ypcount;
		private int ypid;

		public void setYpcount(int ypcount)
		{
			this.ypcount = ypcount;
		}

		public int getYpcount()
		{
			return ypcount;
		}

		public void setYpid(int ypid)
		{
			this.ypid = ypid;
		}

		public int getYpid()
		{
			return ypid;
		}

	}

}
