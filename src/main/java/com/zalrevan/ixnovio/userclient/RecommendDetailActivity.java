package com.zalrevan.ixnovio.userclient;

import com.zalrevan.ixnovio.userclient.data.Drug;

/** A drug of the store page's recommend gallery ("recommendinfo") and the store, shown as a discount is. */
public class RecommendDetailActivity extends DiscountDetailActivity {

	@Override
	Drug item() {
		return (RecommendInfo) getIntent().getSerializableExtra("recommendinfo");
	}

	@Override
	String title() {
		return "推荐详情";
	}
}
