package com.zalrevan.ixnovio.userclient.adapter;

import com.zalrevan.ixnovio.userclient.data.Drug;

/** "加入询价单" on a favourite drug row: asks the favourites screen to add the drug to the inquiry list. */
public class AddToInquiryListListener extends DrugMessageListener {

	/** Same value as the favourites screen's REQUEST_ADD. */
	public static final int MSG_ADD_TO_INQUIRY = 3;

	public AddToInquiryListListener(DrugsAdapter adapter, Drug drug) {
		super(adapter, drug, MSG_ADD_TO_INQUIRY);
	}
}
