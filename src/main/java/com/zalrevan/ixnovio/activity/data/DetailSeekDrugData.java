package com.zalrevan.ixnovio.activity.data;

import java.io.Serializable;

/**
 * One pharmacy's offer for a drug. The ids are ints, while distance and price are kept as text.
 */
public class DetailSeekDrugData implements Serializable{
	private static final long serialVersionUID = 1L;
	public String address; //地址
	public String mf; //所在地ad
	public String distance; //距离
	public String name; //药店名
	public String price; //药店价格
	public String distancecompare; //距离比较
	public int ydid; //药店id
	public int ypid; //药品id
	public String spec; //规格
	public String imgurl; //图标
}
