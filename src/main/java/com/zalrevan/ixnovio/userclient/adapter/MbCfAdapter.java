/*
 * Shows the drugs of a prescription in a list, one row per drug with nine text fields: tag, name,
 * spec, company, usage, storage, count, formatted price and insurance type. The list is either
 * empty from the first constructor or supplied by the caller through the second. The class adds no
 * method of its own to change the list, so edits made to a supplied list reach the rows only after
 * notifyDataSetChanged.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.PriceUtil;
import com.zalrevan.ixnovio.userclient.data.PrescriptionDrug;

import java.util.ArrayList;
import java.util.List;

public class MbCfAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The wildcard type lets it hold a list of any PrescriptionDrug subtype; inside this class it
	 * is only written by the constructors.
	 */
	List<? extends PrescriptionDrug> drugs;

	public MbCfAdapter(Context context) {
		this.context = context;
		this.drugs = new ArrayList<PrescriptionDrug>();
	}

	public MbCfAdapter(Context context, List<? extends PrescriptionDrug> drugs) {
		this.context = context;
		// Keeps the caller's list reference, so changes the caller makes to that list appear here
		// after a refresh. A null list gives a count of zero.
		this.drugs = drugs;
	}

	@Override
	public int getCount() {
		return drugs != null ? drugs.size() : 0;
	}

	public PrescriptionDrug getDrug(int position) {
		return drugs.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getDrug(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, not anything taken from the drug.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrugViewHolder holder = null;

		// Also inflates when a recycled view has no tag, so the else branch only sees views that
		// carry a tag.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_zg_cfinfo, null);
			holder = new DrugViewHolder();
			holder.tagText = (TextView) convertView
					.findViewById(R.id.tv_yp_zdbq);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_yp_name);
			holder.specText = (TextView) convertView.findViewById(R.id.tv_yp_gg);
			holder.companyText = (TextView) convertView
					.findViewById(R.id.tv_yp_qyname);
			holder.usageText = (TextView) convertView
					.findViewById(R.id.tv_yp_dcyl);
			holder.storageText = (TextView) convertView
					.findViewById(R.id.tv_yp_tjyf);
			holder.countText = (TextView) convertView
					.findViewById(R.id.tv_yp_count);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.tv_yp_price);
			holder.insuranceText = (TextView) convertView
					.findViewById(R.id.tv_yp_bxlx);
			convertView.setTag(holder);
		} else {
			holder = (DrugViewHolder) convertView.getTag();
		}

		PrescriptionDrug d = drugs.get(position);

		holder.tagText.setText(d.tag);
		holder.nameText.setText(d.name);
		holder.specText.setText(d.spec);
		holder.companyText.setText(d.company);
		holder.usageText.setText(d.usage);
		holder.storageText.setText(d.storage);
		holder.countText.setText(d.count);
		// Concatenating with an empty string turns whatever PriceUtil.format returns into a
		// String, so the CharSequence overload of setText is used.
		holder.priceText.setText(PriceUtil.format(d.price)+"");
		holder.insuranceText.setText(d.insuranceType);

		return convertView;
	}

	class DrugViewHolder {
		public TextView tagText;
		public TextView nameText;
		public TextView specText;
		public TextView companyText;
		public TextView usageText;
		public TextView storageText;
		public TextView countText;
		public TextView priceText;
		public TextView insuranceText;
	}

}
