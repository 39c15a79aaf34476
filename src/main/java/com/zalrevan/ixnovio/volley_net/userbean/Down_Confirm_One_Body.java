/*
 * Models a result as a tree of plain beans: int fields, an address object, one Ydinfo, and lists
 * of Druginfo, Yhqlist_ky and Yhqlist_bky entries. Every member is a field with a getter and
 * setter and no checks, so whatever a caller or a reflection-based mapper stores comes back
 * unchanged, including null lists. The four nested classes are inner (not static) classes, so each
 * instance is tied to an enclosing Down_Confirm_One_Body. Java serialization of a nested instance
 * therefore writes that enclosing object too. Yhqlist_ky nests one more inner class, StoreInfos,
 * two levels deep.
 */
package com.zalrevan.ixnovio.volley_net.userbean;

import com.zalrevan.ixnovio.userclient.data.ShouHuoAddressInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单下载结果数据结构的Down_Confirm_One_Body 描述：
 */
public class Down_Confirm_One_Body implements Serializable
{

	/**
	 * Int fields default to 0 when never set, so a getter cannot tell an unset value from a real
	 * 0.
	 */
	private int isoct;
	/**
	 * Null until set; there is no empty default here, unlike ypimg inside Druginfo.
	 */
	private List<Druginfo> druginfo;
	private int kdprice;
	private int isupload;
	/**
	 * Stored by reference. ShouHuoAddressInfo must itself be Serializable at runtime, or
	 * serializing this object throws NotSerializableException.
	 */
	private ShouHuoAddressInfo sjr;
	private int userid;
	private int ybprice;
	private Ydinfo ydinfo;
	/**
	 * Yhqlist_bky and Yhqlist_ky are separate element types with different field sets. Yhqlist_bky
	 * keeps its mprice, price and count values as String, while Yhqlist_ky keeps mprice and
	 * yhqprice as int, so code moving values between them must parse or format.
	 */
	private List<Yhqlist_bky> yhqlist_bky;
	private List<Yhqlist_ky> yhqlist_ky;
	private int yptotalprice;
	private int zfprice;

	public int getIsoct() {
		return isoct;
	}

	public void setIsoct(int isoct) {
		this.isoct = isoct;
	}

	public void setDruginfo(List<Druginfo> druginfo)
	{
		this.druginfo = druginfo;
	}

	public List<Druginfo> getDruginfo()
	{
		return druginfo;
	}

	public void setKdprice(int kdprice)
	{
		this.kdprice = kdprice;
	}

	public int getKdprice()
	{
		return kdprice;
	}

	public int getIsupload()
	{
		return isupload;
	}

	public void setIsupload(int isupload)
	{
		this.isupload = isupload;
	}

	public void setSjr(ShouHuoAddressInfo sjr)
	{
		this.sjr = sjr;
	}

	public ShouHuoAddressInfo getSjr()
	{
		return sjr;
	}

	public void setUserid(int userid)
	{
		this.userid = userid;
	}

	public int getUserid()
	{
		return userid;
	}

	public void setYbprice(int ybprice)
	{
		this.ybprice = ybprice;
	}

	public int getYbprice()
	{
		return ybprice;
	}

	public void setYdinfo(Ydinfo ydinfo)
	{
		this.ydinfo = ydinfo;
	}

	public Ydinfo getYdinfo()
	{
		return ydinfo;
	}

	public void setYhqlist_bky(List<Yhqlist_bky> yhqlist_bky)
	{
		this.yhqlist_bky = yhqlist_bky;
	}

	public List<Yhqlist_bky> getYhqlist_bky()
	{
		return yhqlist_bky;
	}

	public void setYhqlist_ky(List<Yhqlist_ky> yhqlist_ky)
	{
		this.yhqlist_ky = yhqlist_ky;
	}

	public List<Yhqlist_ky> getYhqlist_ky()
	{
		return yhqlist_ky;
	}

	public void setYptotalprice(int yptotalprice)
	{
		this.yptotalprice = yptotalprice;
	}

	public int getYptotalprice()
	{
		return yptotalprice;
	}

	public void setZfprice(int zfprice)
	{
		this.zfprice = zfprice;
	}

	public int getZfprice()
	{
		return zfprice;
	}

	/**
	 * Inner class: creating one outside an instance method of the outer class needs an enclosing
	 * object, as in outer.new Druginfo(). The hidden outer reference is serialized along with it.
	 */
	public class Druginfo implements Serializable
	{
		private int cxprice;
		private int id;
		/**
		 * isSelect and select are two independent flags. isSelect() and getIsSelect() both read
		 * isSelect, while getSelect() reads select, so setting one never changes the other.
		 */
		private boolean isSelect;
		private int isotc;
		private int isybyp;
		private int kucun;
		private int origprice;
		private int price;
		private String pssm;
		private String pzwh;
		private String sccj;
		private int sccjid;
		private boolean select;
		private String spjs;
		private int ydprice;
		private int ypcount;
		private String ypgg;
		private int ypid;
		/**
		 * Starts as an empty list, so getYpimg returns non-null on a fresh object. setYpimg
		 * replaces the reference, and passing null makes getYpimg return null.
		 */
		private List<String> ypimg = new ArrayList<>();
		private String ypname;
		private String ypxq;
		private String zzgn;
		/**
		 * For JavaBeans introspection, isNull()/setNull() form a boolean property named null, and
		 * isXJ()/setXJ() form one named XJ. Both default to false.
		 */
		private boolean isNull;
		private boolean isXJ;

		/**
		 * Reads the same field as getIsSelect().
		 */
		public boolean isSelect() {
			return isSelect;
		}

		public boolean isNull() {
			return isNull;
		}

		public void setNull(boolean aNull) {
			isNull = aNull;
		}

		public boolean isXJ() {
			return isXJ;
		}

		public void setXJ(boolean XJ) {
			isXJ = XJ;
		}

		public void setCxprice(int cxprice)
		{
			this.cxprice = cxprice;
		}

		public int getCxprice()
		{
			return cxprice;
		}

		public void setId(int id)
		{
			this.id = id;
		}

		public int getId()
		{
			return id;
		}

		public void setIsSelect(boolean isSelect)
		{
			this.isSelect = isSelect;
		}

		public boolean getIsSelect()
		{
			return isSelect;
		}

		public void setIsotc(int isotc)
		{
			this.isotc = isotc;
		}

		public int getIsotc()
		{
			return isotc;
		}

		public void setIsybyp(int isybyp)
		{
			this.isybyp = isybyp;
		}

		public int getIsybyp()
		{
			return isybyp;
		}

		public void setKucun(int kucun)
		{
			this.kucun = kucun;
		}

		public int getKucun()
		{
			return kucun;
		}

		public void setOrigprice(int origprice)
		{
			this.origprice = origprice;
		}

		public int getOrigprice()
		{
			return origprice;
		}

		public void setPrice(int price)
		{
			this.price = price;
		}

		public int getPrice()
		{
			return price;
		}

		public void setPssm(String pssm)
		{
			this.pssm = pssm;
		}

		public String getPssm()
		{
			return pssm;
		}

		public void setPzwh(String pzwh)
		{
			this.pzwh = pzwh;
		}

		public String getPzwh()
		{
			return pzwh;
		}

		public void setSccj(String sccj)
		{
			this.sccj = sccj;
		}

		public String getSccj()
		{
			return sccj;
		}

		public void setSccjid(int sccjid)
		{
			this.sccjid = sccjid;
		}

		public int getSccjid()
		{
			return sccjid;
		}

		public void setSelect(boolean select)
		{
			this.select = select;
		}

		public boolean getSelect()
		{
			return select;
		}

		public void setSpjs(String spjs)
		{
			this.spjs = spjs;
		}

		public String getSpjs()
		{
			return spjs;
		}

		public void setYdprice(int ydprice)
		{
			this.ydprice = ydprice;
		}

		public int getYdprice()
		{
			return ydprice;
		}

		public void setYpcount(int ypcount)
		{
			this.ypcount = ypcount;
		}

		public int getYpcount()
		{
			return ypcount;
		}

		public void setYpgg(String ypgg)
		{
			this.ypgg = ypgg;
		}

		public String getYpgg()
		{
			return ypgg;
		}

		public void setYpid(int ypid)
		{
			this.ypid = ypid;
		}

		public int getYpid()
		{
			return ypid;
		}

		public void setYpimg(List<String> ypimg)
		{
			this.ypimg = ypimg;
		}

		public List<String> getYpimg()
		{
			return ypimg;
		}

		public void setYpname(String ypname)
		{
			this.ypname = ypname;
		}

		public String getYpname()
		{
			return ypname;
		}

		public void setYpxq(String ypxq)
		{
			this.ypxq = ypxq;
		}

		public String getYpxq()
		{
			return ypxq;
		}

		public void setZzgn(String zzgn)
		{
			this.zzgn = zzgn;
		}

		public String getZzgn()
		{
			return zzgn;
		}

	}

	/**
	 * Holds four strings with no logic. Like the other nested classes, it is an inner class bound
	 * to an enclosing instance.
	 */
	public class Ydinfo implements Serializable
	{
		private String psfs;
		private String ydaddr;
		private String ydname;
		private String ydtel;

		public String getPsfs()
		{
			return psfs;
		}

		public void setPsfs(String psfs)
		{
			this.psfs = psfs;
		}

		public void setYdaddr(String ydaddr)
		{
			this.ydaddr = ydaddr;
		}

		public String getYdaddr()
		{
			return ydaddr;
		}

		public void setYdname(String ydname)
		{
			this.ydname = ydname;
		}

		public String getYdname()
		{
			return ydname;
		}

		public void setYdtel(String ydtel)
		{
			this.ydtel = ydtel;
		}

		public String getYdtel()
		{
			return ydtel;
		}

	}

	/**
	 * Mixes String and int fields and owns a list of StoreInfos. imglist starts as an empty list
	 * but storeInfos starts as null, so on an object nobody filled only storeInfos needs a null
	 * check.
	 */
	public class Yhqlist_ky implements Serializable
	{
		private String condition;
		private String content;
		private String img;
		private List<String> imglist = new ArrayList<>();
		private String jetext;
		private int mprice;
		private List<StoreInfos> storeInfos;
		private String title;
		private String type;
		private int typeid;
		private int useryhqid;
		private int yhqid;
		private int yhqprice;
		private String yhtj;
		private String yxq;
		private String zdmc;

		public void setCondition(String condition)
		{
			this.condition = condition;
		}

		public String getCondition()
		{
			return condition;
		}

		public void setContent(String content)
		{
			this.content = content;
		}

		public String getContent()
		{
			return content;
		}

		public void setImg(String img)
		{
			this.img = img;
		}

		public String getImg()
		{
			return img;
		}

		public void setImglist(List<String> imglist)
		{
			this.imglist = imglist;
		}

		public List<String> getImglist()
		{
			return imglist;
		}

		public void setJetext(String jetext)
		{
			this.jetext = jetext;
		}

		public String getJetext()
		{
			return jetext;
		}

		public void setMprice(int mprice)
		{
			this.mprice = mprice;
		}

		public int getMprice()
		{
			return mprice;
		}

		public void setStoreInfos(List<StoreInfos> storeInfos)
		{
			this.storeInfos = storeInfos;
		}

		public List<StoreInfos> getStoreInfos()
		{
			return storeInfos;
		}

		public void setTitle(String title)
		{
			this.title = title;
		}

		public String getTitle()
		{
			return title;
		}

		public void setType(String type)
		{
			this.type = type;
		}

		public String getType()
		{
			return type;
		}

		public void setTypeid(int typeid)
		{
			this.typeid = typeid;
		}

		public int getTypeid()
		{
			return typeid;
		}

		public void setUseryhqid(int useryhqid)
		{
			this.useryhqid = useryhqid;
		}

		public int getUseryhqid()
		{
			return useryhqid;
		}

		public void setYhqid(int yhqid)
		{
			this.yhqid = yhqid;
		}

		public int getYhqid()
		{
			return yhqid;
		}

		public void setYhqprice(int yhqprice)
		{
			this.yhqprice = yhqprice;
		}

		public int getYhqprice()
		{
			return yhqprice;
		}

		public void setYhtj(String yhtj)
		{
			this.yhtj = yhtj;
		}

		public String getYhtj()
		{
			return yhtj;
		}

		public void setYxq(String yxq)
		{
			this.yxq = yxq;
		}

		public String getYxq()
		{
			return yxq;
		}

		public void setZdmc(String zdmc)
		{
			this.zdmc = zdmc;
		}

		public String getZdmc()
		{
			return zdmc;
		}

		/**
		 * Inner class of an inner class. An instance needs an enclosing Yhqlist_ky, which in turn
		 * needs an enclosing Down_Confirm_One_Body, and serializing it writes both.
		 */
		public class StoreInfos implements Serializable
		{
			private int id;
			private String name;

			public void setId(int id)
			{
				this.id = id;
			}

			public int getId()
			{
				return id;
			}

			public void setName(String name)
			{
				this.name = name;
			}

			public String getName()
			{
				return name;
			}

		}
	}

	/**
	 * Every field here is a String except yhqid. starttime and endtime are kept as raw text, so
	 * ordering or comparing them needs parsing first.
	 */
	public class Yhqlist_bky implements Serializable
	{
		private String count_all;
		private String count_dl;
		private String endtime;
		private String img;
		/**
		 * Stored as a String, unlike the int mprice in Yhqlist_ky. Arithmetic needs
		 * Integer.parseInt or similar, which throws NumberFormatException on null or non-numeric
		 * text.
		 */
		private String mprice;
		private String price;
		private String starttime;
		private String title;
		private String type;
		private String yhcontent;
		/**
		 * The only int field in this class; it reads 0 when never set.
		 */
		private int yhqid;
		private String yhyd;

		public int getYhqid()
		{
			return yhqid;
		}

		public void setYhqid(int yhqid)
		{
			this.yhqid = yhqid;
		}

		public String getTitle()
		{
			return title;
		}

		public void setTitle(String title)
		{
			this.title = title;
		}

		public String getType()
		{
			return type;
		}

		public void setType(String type)
		{
			this.type = type;
		}

		public String getPrice()
		{
			return price;
		}

		public void setPrice(String price)
		{
			this.price = price;
		}

		public String getYhyd()
		{
			return yhyd;
		}

		public void setYhyd(String yhyd)
		{
			this.yhyd = yhyd;
		}

		public String getStarttime()
		{
			return starttime;
		}

		public void setStarttime(String starttime)
		{
			this.starttime = starttime;
		}

		public String getEndtime()
		{
			return endtime;
		}

		public void setEndtime(String endtime)
		{
			this.endtime = endtime;
		}

		public String getMprice()
		{
			return mprice;
		}

		public void setMprice(String mprice)
		{
			this.mprice = mprice;
		}

		public String getYhcontent()
		{
			return yhcontent;
		}

		public void setYhcontent(String yhcontent)
		{
			this.yhcontent = yhcontent;
		}

		public String getImg()
		{
			return img;
		}

		public void setImg(String img)
		{
			this.img = img;
		}

		public String getCount_all()
		{
			return count_all;
		}

		public void setCount_all(String count_all)
		{
			this.count_all = count_all;
		}

		public String getCount_dl()
		{
			return count_dl;
		}

		public void setCount_dl(String count_dl)
		{
			this.count_dl = count_dl;
		}

	}

}
