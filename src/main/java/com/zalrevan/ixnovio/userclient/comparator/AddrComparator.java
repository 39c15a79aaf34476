package com.zalrevan.ixnovio.userclient.comparator;

import com.zalrevan.ixnovio.userclient.data.ConsigneeAddress;

import java.util.Comparator;

/**
 * Puts the default delivery address (isDefault 1) first; the others keep their order
 * (Collections.sort is stable).
 */
public class AddrComparator implements Comparator<ConsigneeAddress> {

	@Override
	public int compare(ConsigneeAddress a, ConsigneeAddress b) {
		int da = a != null && a.isDefault == 1 ? 0 : 1;
		int db = b != null && b.isDefault == 1 ? 0 : 1;
		return da - db;
	}
}
