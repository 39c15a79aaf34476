/*
 * Serializable drug record of plain public fields: int ids and flags, text details, a list of
 * image strings and a list of DrugStoreInfo entries.
 */
package com.torteBex.entityData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DrugInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public int ypid;
	public int isotc;
	public int isybyp;
	public String pzwh;
	public String ypname;
	public String ypxq;
	public String ypgg;
	public String ypcs;
	public String spjs;
	public String pssm;
	public String zzgn;
	public String ypalias;
	public ArrayList<String> ypimg;
	public List<DrugStoreInfo> storedrug;
	public int issc;
}
