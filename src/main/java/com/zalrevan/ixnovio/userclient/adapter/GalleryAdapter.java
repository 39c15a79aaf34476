/*
 * Lays out drug cards in a gallery of 2 or 3 columns. addDrugs appends Drug objects without
 * duplicates and clearDrugs empties them, each followed by notifyDataSetChanged. The column count
 * chosen at construction picks the card layout and fixes each card's width at the screen width
 * divided by that count. getView binds the name, effective price, struck-through original price,
 * function text and first image through the shared ImageLoader.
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

public class GalleryAdapter extends BaseAdapter {
	Context context;
	List<Drug> drugs;
	/**
	 * Cards per row: 3 unless the second constructor sets it, and only the values 2 and 3 select a
	 * layout and a width.
	 */
	private int columns = 3;
	/**
	 * Screen width in pixels, read from the display metrics in both constructors and used to size
	 * each card.
	 */
	private int screenWidth = 120;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageDisplayer;

	public GalleryAdapter(Context ctx) {
		this.context = ctx;
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		// The width is read once here, so a later change in screen width does not resize cards
		// built by this adapter.
		screenWidth = dm.widthPixels;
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

	public GalleryAdapter(Context ctx, int columns) {
		this.context = ctx;
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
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
		// getView is the only reader of columns, so setting it last in the constructor still
		// applies to every card.
		this.columns = columns;
	}

	@Override
	public int getCount() {
		return drugs == null ? 0 : drugs.size();
	}

	@Override
	public Object getItem(int index) {
		return getDrug(index);
	}

	public Drug getDrug(int idx) {
		// An empty list yields null instead of an index error; a non-empty list with a bad index
		// still throws.
		return drugs.size() != 0 ? drugs.get(idx) : null;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}
	
	public void clearDrugs(){
		if(drugs != null) drugs.clear();
		this.notifyDataSetChanged();
	}

	public void addDrugs(List<Drug> drugs) {
		Drug d;
		int size = drugs.size();
		for(int i=0; i<size; i++){
			d = drugs.get(i);
			// The duplicate check runs against the drugs already held, delegated to
			// CommonUtils.containsDrug.
			if(!CommonUtils.containsDrug(this.drugs, d))
				this.drugs.add(drugs.get(i));
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryViewHolder holder;
		
		// A holder tag marks a reusable card. A new card uses item_gallery_two_column for 2
		// columns and item_gallery for 3, inflated against parent without attaching it.
		if(convertView != null && convertView.getTag() != null){
			holder = (GalleryViewHolder) convertView.getTag();
		} else{
			LayoutInflater flater = LayoutInflater.from(context);
			if(columns == 2)
				convertView = flater.inflate(R.layout.item_gallery_two_column, parent, false);
			else if(columns == 3)
				convertView = flater.inflate(R.layout.item_gallery, parent, false);
			holder = new GalleryViewHolder();
			holder.galleryBody = (RelativeLayout) convertView.findViewById(R.id.gallery_body);
			holder.image = (ImageView) convertView.findViewById(R.id.imgv_yp);
			holder.nameText = (TextView) convertView.findViewById(R.id.yp_name);
			holder.functionText = (TextView) convertView.findViewById(R.id.yp_func);
			holder.originalPriceText = (TextView) convertView.findViewById(R.id.yp_org_price);
			holder.priceText = (TextView) convertView.findViewById(R.id.yp_price);
			convertView.setTag(holder);
		}
		final Drug drug = drugs.get(position);
		holder.nameText.setText(drug.name);
		// A nonzero discountPrice wins over price; e.g. discountPrice 0 and price 12.5 show ￥
		// followed by the formatted 12.5.
		holder.priceText.setText("￥"
				+ CommonUtils.formatPrice(drug.discountPrice != 0 ? drug.discountPrice : drug.price));
		// The original price carries no ￥ prefix, and setPaintFlags then replaces its paint flags
		// with strike-through alone.
		holder.originalPriceText.setText("" + CommonUtils.formatPrice(drug.originalPrice));
		holder.originalPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// Concatenating with "" turns a null function into the text "null" rather than throwing.
		holder.functionText.setText("" + drug.function);
		if(drug.imageUrls != null && drug.imageUrls.size() > 0){
			imageLoader.displayImage(drug.imageUrls.get(0), holder.image, displayOptions);
		} else {
			imageLoader.displayImage("", holder.image, displayOptions);
		}
		// Fresh params are built on every bind, and the MATCH_PARENT width is overwritten with the
		// per-column width while the height wraps the content; e.g. a 1080-pixel screen gives 540
		// for 2 columns and 360 for 3.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if(columns == 2){
			layoutParams.width = screenWidth / 2;
			holder.galleryBody.setLayoutParams(layoutParams);
		} else if(columns == 3){
			layoutParams.width = screenWidth / 3;
			holder.galleryBody.setLayoutParams(layoutParams);
		}
		
		return convertView;
	}
	
	/**
	 * Holds the card root and child views so recycled cards skip findViewById.
	 */
	class GalleryViewHolder{
		public RelativeLayout galleryBody;// 药品元素总体
		public TextView nameText;
		public TextView functionText;
		public TextView priceText;
		public TextView originalPriceText;
		public ImageView image;
	}

}
