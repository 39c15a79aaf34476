/*
 * Serializable store record of public fields: int ids, prices and flags, text details, int
 * latitude and longitude, and four lists of strings; DrugInfo and DrugInfoZhuYe both nest it.
 */
package com.torteBex.entityData;

import java.io.Serializable;
import java.util.List;

public class DrugStoreInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int ydid;
	public int price;
	public int cxprice;
	public int iscx;
	public int ypkc;
	public String ydname;
	public String ydaddr;
	public String ydphone;
	public String ismcyf;
	public String ismcyf_name;
	public String isyb;
	public String juli;
	public int juli_comp;
	public int latitude;
	public int longitude;
	public String psfs;
	public int ishasyhq;
	public String yddesc;
	public String ydimg;
	public List<String> pssm;
	public List<String> psfwsm;
	public List<String> ydzsimg;
	public List<String> ydzzxyimg;
}
