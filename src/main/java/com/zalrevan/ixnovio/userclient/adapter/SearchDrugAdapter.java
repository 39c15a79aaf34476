package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.DrugInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Drug search results (drug row item_drug2): picture, name, indications, spec, maker and how
 * many stores sell it. "加入询价单" hands the drug to the screen's handler: message what
 * MSG_ADD_TO_INQUIRY (100), obj the DrugInfo.
 */
public class SearchDrugAdapter extends BaseAdapter {

	public static final int MSG_ADD_TO_INQUIRY = 100;

	private Context context;
	private Handler handler;
	private List<DrugInfo> drugs = new ArrayList<DrugInfo>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public SearchDrugAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		options = RowImages.options(context, R.drawable.img_def);
		imageLoader = ImageLoader.getInstance();
	}

	/** Appends a page of results. */
	public void addItems(List<DrugInfo> items) {
		if (items != null) {
			drugs.addAll(items);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return drugs.size();
	}

	@Override
	public Object getItem(int position) {
		return drugs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_drug2, parent, false);
			holder = new ViewHolder(convertView);
			holder.addButton = DrugRow.action(convertView, "加入询价单");
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DrugInfo drug = drugs.get(position);
		String function = !TextUtils.isEmpty(drug.indication) ? drug.indication : drug.function;
		holder.show(drug.name, function, drug.spec, drug.manufacturer, drug.imageUrls, imageLoader, options);
		int stores = drug.stores == null ? 0 : drug.stores.size();
		// the price field of the row shows how many stores sell the drug
		holder.priceText.setText(stores > 0 ? stores + "家药店有售" : "");
		// adding needs a spec to put on the inquiry list
		holder.addButton.setEnabled(drug.specs != null && drug.specs.size() > 0);
		holder.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					handler.obtainMessage(MSG_ADD_TO_INQUIRY, drug).sendToTarget();
				}
			}
		});
		return convertView;
	}

	static class ViewHolder extends DrugRow {
		Button addButton;

		ViewHolder(View row) {
			super(row);
		}
	}
}
