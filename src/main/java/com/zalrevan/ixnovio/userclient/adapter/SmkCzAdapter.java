/*
 * Binds place entries into rows of one layout, filling a name text and an address text for each
 * row through MyBaseAdapter's view lookup.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.SmkCzData;

public class SmkCzAdapter extends MyBaseAdapter<SmkCzData> {

	public SmkCzAdapter(Context context) {
		super(context);
	}

	@Override
	public int getContentView() {
		return R.layout.adapter_smk_recharge;
	}

	@Override
	public void onInitView(View v, int position) {
		TextView tv_shop = (TextView) get(v, R.id.tv_shop);
		TextView tv_location = (TextView) get(v, R.id.tv_address);
		SmkCzData data = getItem(position);
		// Empty or null fields are set to an empty string, so a recycled row does not keep the
		// previous entry's text.
		if(!TextUtils.isEmpty(data.placename)){
			tv_shop.setText(data.placename);
		}else{
			tv_shop.setText("");
		}
		if(!TextUtils.isEmpty(data.placeaddr)){
			tv_location.setText(data.placeaddr);
		}else{
			tv_location.setText("");
		}
	}

}
