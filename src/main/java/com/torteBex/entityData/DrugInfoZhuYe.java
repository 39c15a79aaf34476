/*
 * Serializable pairing of one DrugStoreInfo with a list of DrugInfo records.
 */
package com.torteBex.entityData;

import java.io.Serializable;
import java.util.List;

public class DrugInfoZhuYe implements Serializable {

	private static final long serialVersionUID = 1L;

	public DrugStoreInfo storeinfo;
	
	public List<DrugInfo> datas;
	
}
