/*
 * Shows one drug per list row: its first image, name, manufacturer, spec, current price and a
 * struck-through original price. Both prices are formatted by CommonUtils.formatPrice and prefixed
 * with the yuan sign. Rows come only from addDrugs, which appends without checking for duplicates;
 * nothing here removes rows. Views are recycled through a ViewHolder stored on each row's tag.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class StoreDrugAdapter extends BaseAdapter {
private List<Drug> drugs;
private Context context;
ImageLoader imageLoader;
DisplayImageOptions displayOptions;
com.nostra13.universalimageloader.core.assist.ImageLoadingListener loadListener;
public StoreDrugAdapter(Context context) {
	this.context = context;
	drugs = new ArrayList<Drug>();
	// Shared ImageLoader initialised with a default configuration; img_def covers loading, empty
	// URLs and failures, with memory and disk caching and corners rounded by 4 pixels.
	imageLoader = ImageLoader.getInstance();
	imageLoader.init(ImageLoaderConfiguration.createDefault(context));

	displayOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.img_def)
			.showImageForEmptyUri(R.drawable.img_def)
			.showImageOnFail(R.drawable.img_def)
			.cacheInMemory()
			.cacheOnDisc()
			.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4))
			.build();

}

/**
 * A null or empty list adds nothing, but notifyDataSetChanged still runs.
 */
public void addDrugs(List<Drug> drugs) {
	if (drugs != null && drugs.size() > 0) {
		this.drugs.addAll(drugs);
	}
	this.notifyDataSetChanged();
}

@Override
public int getCount() {
	return drugs != null ? drugs.size() : 0;
}

@Override
public Object getItem(int position) {
	return getDrug(position);
}

public Drug getDrug(int position) {
	return drugs.get(position);
}

@Override
public long getItemId(int position) {
	return position;
}
/**
 * Instance field reassigned on every getView call, so it holds only the holder of the row most
 * recently bound.
 */
ViewHolder holder;

@Override
public View getView(int position, View convertView, ViewGroup parent) {

	// A null convertView inflates a new row; a non-null one is taken to be a row made here,
	// carrying its holder in the tag.
	if (convertView == null) {
		holder = new ViewHolder();
		convertView = View.inflate(context,
				R.layout.item_activity_store_search_drug_info, null);
		holder.image = (ImageView) convertView
				.findViewById(R.id.item_activity_store_search_drug_imgv_drug);
		holder.name = (TextView) convertView
				.findViewById(R.id.item_search_store_drug_tv_name);
		holder.producer = (TextView) convertView
				.findViewById(R.id.item_store_search_drug_tv_sccs_name);
		holder.price = (TextView) convertView
				.findViewById(R.id.item_store_search_drug_tv_price);
		holder.prePrice = (TextView) convertView
				.findViewById(R.id.item_store_search_drug_tv_pre_price);
		holder.spec = (TextView) convertView
				.findViewById(R.id.item_store_search_drug_tv_ypgg);
		convertView.setTag(holder);
	} else {
		holder = (ViewHolder) convertView.getTag();
	}
	// Original price is shown struck through
	holder.prePrice.getPaint().setFlags(holder.prePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

	drugs.get(position);
	// Only the first URL is used; with none, the empty URL makes the loader show img_def.
	if (drugs.get(position).imageUrls != null && drugs.get(position).imageUrls.size() > 0) {
		imageLoader.displayImage(drugs.get(position).imageUrls.get(0), holder.image, displayOptions);
	}else{
		imageLoader.displayImage("", holder.image, displayOptions);
	}

	holder.name.setText(drugs.get(position).name);
	holder.producer.setText(drugs.get(position).manufacturer);
	// Both prices go through CommonUtils.formatPrice before the yuan sign is prefixed.
	holder.price.setText("￥" + CommonUtils.formatPrice(drugs.get(position).price));
	holder.prePrice.setText("￥" + CommonUtils.formatPrice(drugs.get(position).originalPrice));
	holder.spec.setText(drugs.get(position).spec);

	return convertView;
}

class ViewHolder {
	ImageView image;
	TextView name;
	TextView producer;
	TextView price;
	TextView prePrice;
	TextView spec;
}
}
