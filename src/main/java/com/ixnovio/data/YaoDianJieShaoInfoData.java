package com.ixnovio.data;

import java.util.List;

/** A pharmacy's introduction page: the store record of action 105 (storeinfo[]), coordinates as decimals. */
public class YaoDianJieShaoInfoData {
	public String ydname;
	public String ydaddr;
	public String ydphone;
	public String ydimg;
	public String yddesc;
	public String isyb;
	public double latitude;
	public double longitude;
	public List<String> pssm;
	public List<String> ydzsimg;
	public List<String> ydzzxyimg;
}
