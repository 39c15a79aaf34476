/*
 * Fills rows for MBChuFangLieBiaoData entries on top of MyBaseAdapter, which supplies the item and
 * the view lookup; each row shows name with count, line total, an empty spec and the manufacturer.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.ixnovio.data.MBChuFangLieBiaoData;

public class FromMBAdapter extends MyBaseAdapter<MBChuFangLieBiaoData> {

	public FromMBAdapter(Context context) {
		super(context);
	}

	@Override
	public void onInitView(View convertView, int index) {
		TextView tv_drug_name = (TextView) get(convertView, R.id.tv_drug_name);
		TextView tv_drug_price = (TextView) get(convertView, R.id.tv_drug_price);
		TextView tv_drug_guige = (TextView) get(convertView, R.id.tv_drug_guige);
		TextView tv_drug_factory = (TextView) get(convertView, R.id.tv_drug_factory);
		MBChuFangLieBiaoData mb = getItem(index);
		tv_drug_name.setText(mb.mxbypname + "   * " + mb.mxbcount);
		// The line total is mxbprice times the parsed mxbcount, divided by 100: price 250 and
		// count "3" give 7.5; mxbcount must parse as a number.
		tv_drug_price.setText("¥" + Function.PriceFormat(mb.mxbprice*Double.parseDouble(mb.mxbcount)/100));
		tv_drug_guige.setText("");
		tv_drug_factory.setText("生产厂家:" + mb.mxbypqyname);
	}

	@Override
	public int getContentView() {
		return R.layout.adapter_manage_address;
	}
}
