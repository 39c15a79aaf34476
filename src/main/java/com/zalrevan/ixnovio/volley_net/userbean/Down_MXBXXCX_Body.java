/*
 * Holds the same fields as Datas plus an int userid, all behind getters and setters that store and
 * return references unchanged. The two classes share no supertype, so converting between them
 * means copying each field by hand.
 */
package com.zalrevan.ixnovio.volley_net.userbean;

import com.zalrevan.ixnovio.manbing.bean.MBSelYaoDianInfoData;
import com.ixnovio.data.MBStep1YaoListData;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no explicit serialVersionUID. Any field change alters the derived ID and
 * breaks reading back objects serialized before it.
 */
public class Down_MXBXXCX_Body implements Serializable
{

	/**
	 * The only primitive field here, reading 0 when never set; every other field reads null until
	 * assigned.
	 */
	private int userid ;
	private List<String> cfurl;
	private List<Integer> drugid;
	private List<MBStep1YaoListData> druglist;
	private String mxbzdbq;
	private String readme;
	private MBSelYaoDianInfoData storeinfo;
	private List<String> zdurl;
	private Voice voice;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public List<String> getCfurl()
	{
		return cfurl;
	}

	public void setCfurl(List<String> cfurl)
	{
		this.cfurl = cfurl;
	}

	public List<Integer> getDrugid()
	{
		return drugid;
	}

	public void setDrugid(List<Integer> drugid)
	{
		this.drugid = drugid;
	}

	public List<MBStep1YaoListData> getDruglist()
	{
		return druglist;
	}

	public void setDruglist(List<MBStep1YaoListData> druglist)
	{
		this.druglist = druglist;
	}

	public String getMxbzdbq()
	{
		return mxbzdbq;
	}

	public void setMxbzdbq(String mxbzdbq)
	{
		this.mxbzdbq = mxbzdbq;
	}

	public String getReadme()
	{
		return readme;
	}

	public void setReadme(String readme)
	{
		this.readme = readme;
	}

	public MBSelYaoDianInfoData getStoreinfo()
	{
		return storeinfo;
	}

	public void setStoreinfo(MBSelYaoDianInfoData storeinfo)
	{
		this.storeinfo = storeinfo;
	}

	public List<String> getZdurl()
	{
		return zdurl;
	}

	public void setZdurl(List<String> zdurl)
	{
		this.zdurl = zdurl;
	}

	public Voice getVoice()
	{
		return voice;
	}

	public void setVoice(Voice voice)
	{
		this.voice = voice;
	}

}
