/*
 * Binds drug entries to a row layout through MyBaseAdapter. Each row shows name with count, total
 * price, specification and manufacturer.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.ixnovio.data.CXYaoPinInfoData;

/**
 * 药品列表适配器
 */
public class ManagerAddressAdapter extends MyBaseAdapter<CXYaoPinInfoData> {

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public ManagerAddressAdapter(Context context) {
		super(context);
	}

	@Override
	public void onInitView(View convertView, int position) {
		TextView tv_name = get(convertView, R.id.tv_drug_name);
		TextView tv_drug_price = get(convertView, R.id.tv_drug_price);
		TextView tv_drug_guige = get(convertView, R.id.tv_drug_guige);
		TextView tv_drug_factory = get(convertView, R.id.tv_drug_factory);

		CXYaoPinInfoData cxj = getItem(position);

		// An empty name still leaves the count, e.g. "   * 2".
		tv_name.setText((TextUtils.isEmpty(cxj.ypname) ? "" : cxj.ypname)
				+ "   * " + cxj.ypcount);
		// 计算金额
		tv_drug_price.setText("¥"
				+ Function.PriceFormat((double) cxj.price * cxj.ypcount / 100.0));
		tv_drug_guige.setText("商品规格:" + cxj.ypgg);
		tv_drug_factory.setText("生产厂家:" + cxj.sccj);
	}

	@Override
	public int getContentView() {
		return R.layout.adapter_manage_address;
	}

}
