/*
 * Binds drug cells for a grid using item_gridview_4cell, showing the name, effective price,
 * struck-through original price, manufacturer and first image via the shared ImageLoader. Drugs
 * come either from a new empty list or from the caller's list object, which the adapter reads
 * directly and clearDrugs empties in place. The class has no add method, so contents change only
 * through that shared list or clearDrugs. Outside changes to the list show only after
 * notifyDataSetChanged.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class GridView4CellAdapter extends BaseAdapter {
	Context context;
	List<Drug> drugs;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageDisplayer;
	/**
	 * Holds the drug of the latest getView call and is overwritten on each bind.
	 */
	private Drug curDrug;

	public GridView4CellAdapter(Context ctx) {
		this.context = ctx;
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		drugs = new ArrayList<Drug>();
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

	public GridView4CellAdapter(Context ctx, List<Drug> drugs) {
		this.context = ctx;
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		// Keeps the caller's list itself, so clearDrugs also empties the caller's list; a null
		// list gives a count of 0.
		this.drugs = drugs;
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

	@Override
	public int getCount() {
		return drugs == null ? 0 : drugs.size();
	}

	@Override
	public Object getItem(int index) {
		return getDrug(index);
	}

	public Drug getDrug(int index) {
		// Returns null for an empty list; on a non-empty list, an out-of-range index still throws.
		return drugs.size() != 0 ? drugs.get(index) : null;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}
	
	public void clearDrugs(){
		if(drugs != null) drugs.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridCellViewHolder holder;
		// Reuses a cell that has a holder tag; otherwise it inflates one against parent without
		// attaching it.
		if(convertView != null && convertView.getTag() != null){
			holder = (GridCellViewHolder) convertView.getTag();
		} else{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_4cell, parent, false);
			holder = new GridCellViewHolder();
			holder.cellBody = (RelativeLayout) convertView.findViewById(R.id.gallery_body);
			holder.image = (ImageView) convertView.findViewById(R.id.imgv_yp);
			holder.nameText = (TextView) convertView.findViewById(R.id.yp_name);
			holder.functionText = (TextView) convertView.findViewById(R.id.yp_func);
			holder.originalPriceText = (TextView) convertView.findViewById(R.id.yp_org_price);
			holder.priceText = (TextView) convertView.findViewById(R.id.yp_price);
			convertView.setTag(holder);
		}
		curDrug = drugs.get(position);
		holder.nameText.setText(curDrug.name);
		holder.priceText.setText("￥"
				+ CommonUtils.formatPrice(curDrug.discountPrice != 0 ? curDrug.discountPrice : curDrug.price));
		// The original price has no ￥ prefix, and setPaintFlags then replaces its paint flags with
		// strike-through alone.
		holder.originalPriceText.setText("" + CommonUtils.formatPrice(curDrug.originalPrice));
		holder.originalPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// The view held as functionText shows the manufacturer here, and a null manufacturer
		// prints as "null".
		holder.functionText.setText("" + curDrug.manufacturer);
		// A drug with no image URLs gets an empty URI, which the options map to the img_def
		// placeholder.
		if(curDrug.imageUrls != null && curDrug.imageUrls.size() > 0){
			imageLoader.displayImage(curDrug.imageUrls.get(0), holder.image, displayOptions);
		} else {
			imageLoader.displayImage("", holder.image, displayOptions);
		}

		return convertView;
	}
	
	/**
	 * Caches one cell's views so recycled cells skip findViewById.
	 */
	class GridCellViewHolder{
		public RelativeLayout cellBody;// 药品元素总体
		public TextView nameText;
		public TextView functionText;
		public TextView priceText;
		public TextView originalPriceText;
		public ImageView image;
	}

}
