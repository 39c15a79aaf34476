/*
 * Binds each DrugListInfoData to the platform two-line list row, reusing a recycled row when one
 * is passed in. Both lines are rebuilt from the data on every bind, so nothing is left over from a
 * reused row.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnovio.data.DrugListInfoData;
import com.zalrevan.ixnovio.userclient.common.Function;

import java.util.List;

/**
 * The drugs a pharmacy would supply for a chronic-disease application, shown in the
 * "查看药品" dialog: name and spec, then quantity and line price (ypdj is the unit price in fen,
 * -1 when the pharmacy has no price).
 */
public class YaoDianManBingYaoListViewAdapter extends BaseAdapter {

	private List<DrugListInfoData> list;
	private Context context;

	public YaoDianManBingYaoListViewAdapter(List<DrugListInfoData> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		TextView nameText = (TextView) convertView.findViewById(android.R.id.text1);
		TextView countText = (TextView) convertView.findViewById(android.R.id.text2);
		DrugListInfoData drug = list.get(position);

		// A missing name becomes "", so a row with only a spec starts with the two spaces.
		String name = TextUtils.isEmpty(drug.ypname) ? "" : drug.ypname;
		if (!TextUtils.isEmpty(drug.ypgg)) {
			name = name + "  " + drug.ypgg;
		}
		nameText.setText(name);

		int quantity = 0;
		try {
			// The quantity goes through String.valueOf and trim, so this works whatever its field
			// type. Unparseable text such as "2.5", "" or "null" counts as 0, which gives a zero
			// total.
			quantity = Integer.parseInt(String.valueOf(drug.quantity).trim());
		} catch (NumberFormatException e) {
			quantity = 0;
		}
		String count = "数量：" + quantity;
		// For example, ypdj 1250 and quantity 3 pass 3750 fen to the formatter; ypdj -1 leaves the
		// price out.
		if (drug.ypdj >= 0) {
			count = count + "    ¥" + Function.PriceFen2YuanFormat((double) drug.ypdj * quantity);
		}
		countText.setText(count);
		return convertView;
	}
}
