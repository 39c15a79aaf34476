/*
 * Backs a list of drug rows for an AdapterView. Callers fill the internal list with addDrugs and
 * trim it with removeDrug or clear, and each of those calls notifyDataSetChanged so the list
 * rebinds. getView recycles rows through a DrugViewHolder stored as the row tag. It then renders
 * the name, with optional keyword highlighting and a styled suffix for drugType 0, plus the
 * prices, spec, manufacturer and first image through the shared ImageLoader. The keyword and
 * editMode are read at bind time, so setKeyword refreshes at once while setEditMode shows only on
 * the next rebind.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class DrugsAdapter extends BaseAdapter {
	private Context context;
	List<Drug> drugs;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageDisplayer;
	/**
	 * Search text to highlight in drug names; null or empty turns highlighting off.
	 */
	private String keyword;
	/**
	 * When true, each row shows the favorites edit bar with its add and delete buttons.
	 */
	private boolean editMode = false;
	Handler handler;

	public DrugsAdapter(Context ctx){
		super();
		this.context = ctx;
		drugs = new ArrayList<Drug>();
		imageLoader = ImageLoader.getInstance();
		// ImageLoader.getInstance returns a process-wide singleton, so this adapter shares one
		// loader with the other adapters that fetch it the same way.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Every image state (loading, empty URI, failure) falls back to img_def. Loaded bitmaps
		// are cached in memory and on disk and drawn with 4-pixel rounded corners.
		displayOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.img_def)
			.showImageForEmptyUri(R.drawable.img_def)
			.showImageOnFail(R.drawable.img_def)
			.cacheInMemory()
			.cacheOnDisc()
			.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4))
			.build();
	}
	
	public DrugsAdapter(Context ctx, Handler handler){
		super();
		this.context = ctx;
		this.handler = handler;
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

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	@Override
	public int getCount() {
		return drugs.size();
	}

	@Override
	public Object getItem(int index) {
		return getDrug(index);
	}

	public Drug getDrug(int idx){
		return drugs.get(idx);
	}

	@Override
	public long getItemId(int index) {
		// The row position doubles as the id, so ids shift when drugs are added or removed.
		return index;
	}
	
	public void clear(){
		if(drugs != null) drugs.clear();
		this.notifyDataSetChanged();
	}
	
	public void setKeyword(String keyword){
		this.keyword = keyword;
		this.notifyDataSetChanged();
	}
	
	// 加入并判断是否重复
	public void addDrugs(List<Drug> drugs){
		// Appends in input order, skipping any drug that CommonUtils.containsDrug reports as
		// already held. An empty input still triggers a refresh, and a null input throws on
		// size().
		Drug d;
		int size = drugs.size();
		for(int i=0; i<size; i++){
			d = drugs.get(i);
			if(!CommonUtils.containsDrug(this.drugs, d))
				this.drugs.add(drugs.get(i));
		}
		this.notifyDataSetChanged(); 
	}
	
	public void removeDrug(Drug drug){
		if(drug == null) return;
		int size = drugs.size();
		Drug temp;
		for(int i=0; i<size; i++){
			temp = drugs.get(i);
			// Drugs match by the shopId and drugId pair, not by reference; e.g. a different object
			// with shopId 5 and drugId 12 still removes the stored drug with that same pair.
			if(temp.shopId == drug.shopId && temp.drugId == drug.drugId){
				drugs.remove(i);
				// Shrinking the bound keeps the loop index inside the list after an element is
				// removed.
				size--;
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrugViewHolder holder;
		// A row is reused only when it carries a holder tag; otherwise item_drug2 is inflated and
		// its child views are cached in a new holder.
		if(convertView != null && convertView.getTag() != null){
			holder = (DrugViewHolder) convertView.getTag();
		} else{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_drug2, null);
			holder = new DrugViewHolder();
			holder.drugImage = (ImageView) convertView.findViewById(R.id.imgv_drug);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_ypname);
			holder.functionText = (TextView) convertView.findViewById(R.id.tv_ypzzgn);
			holder.originalPriceText = (TextView) convertView.findViewById(R.id.tv_ydprice);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
			holder.specText = (TextView) convertView.findViewById(R.id.tv_guige);
			holder.manufacturerText = (TextView) convertView.findViewById(R.id.tv_ypsccj);
			// 收藏夹编辑按钮
			holder.favLayout = (LinearLayout) convertView.findViewById(R.id.layout_favedt);
			holder.addButton = (Button) convertView.findViewById(R.id.btn_add_xunjiadan);
			holder.deleteFavButton = (Button) convertView.findViewById(R.id.btn_del_fav);
			convertView.setTag(holder);
		}

		final Drug drug = drugs.get(position);

		// Listeners are set again on every bind because recycled rows move between drugs; each is
		// built with this adapter and the row's current drug.
		if(editMode){
			holder.favLayout.setVisibility(View.VISIBLE);
			holder.addButton.setOnClickListener(new AddToInquiryListListener(this, drug));
			holder.deleteFavButton.setOnClickListener(new DeleteFavoriteListener(this, drug));
		} else {
			holder.favLayout.setVisibility(View.GONE);
		}
		// With a keyword, only its first occurrence in the displayed name turns red. E.g. name
		// "ABC", drugType 0 and keyword "B" give "ABC处方药", with red over index 1 to 2 and the
		// suffix styled from index 3 to the end at 6.
		if(!TextUtils.isEmpty(keyword)){
			String curName;
			// drugType 0 appends the 处方药 suffix, which is then drawn as small blue superscript
			// text.
			if(drug.drugType == 0)
				curName= drug.name + "处方药";
			else
				curName = drug.name;
			SpannableStringBuilder builder = new SpannableStringBuilder(
					curName);
			if(curName.indexOf(keyword) != -1){
				builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), 
					curName.indexOf(keyword), curName.indexOf(keyword) + keyword.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			// The suffix spans run from the first 处方药 occurrence to the end, so a name that
			// already contains it is styled from that earlier point.
			if(curName.indexOf("处方药") != -1){
				builder.setSpan(new SuperscriptSpan(),
						curName.indexOf("处方药"), curName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				builder.setSpan(new TextAppearanceSpan(context, android.R.style.TextAppearance_Small), 
						curName.indexOf("处方药"), curName.length(), 
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue)), 
						curName.indexOf("处方药"), curName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			holder.nameText.setText(builder);
		} else {
			String curName;
			if(drug.drugType == 0)
				curName= drug.name + "处方药";
			else
				curName = drug.name;
			SpannableStringBuilder builder = new SpannableStringBuilder(
					curName);
			if(curName.indexOf("处方药") != -1){
				builder.setSpan(new SuperscriptSpan(),
						curName.indexOf("处方药"), curName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				builder.setSpan(new TextAppearanceSpan(context, android.R.style.TextAppearance_Small), 
						curName.indexOf("处方药"), curName.length(), 
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue)), 
						curName.indexOf("处方药"), curName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			holder.nameText.setText(builder);
		}
		
		// A null or empty function shows as blank text rather than "null".
		holder.functionText.setText(TextUtils.isEmpty(drug.function) ? "" : drug.function);
		// originalPriceText shows drug.price in red through HTML font markup, while priceText
		// below shows drug.originalPrice.
		holder.originalPriceText.setText(Html
				.fromHtml("<font size=\"3\" color=\"red\">￥"
						+ CommonUtils.formatPrice(drug.price)
						+ "</font>"));
		holder.priceText.setText("￥" + CommonUtils.formatPrice(drug.originalPrice));
		// setPaintFlags replaces the view's paint flags with strike-through alone.
		holder.priceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.specText.setText("规格:" + drug.spec);
		holder.manufacturerText.setText(drug.manufacturer);
		
		// A drug with no image URLs gets an empty URI, which the display options turn into the
		// img_def placeholder.
		if(drug.imageUrls != null && drug.imageUrls.size()>0){
			imageLoader.displayImage(drug.imageUrls.get(0), holder.drugImage, displayOptions);
		} else {
			imageLoader.displayImage("", holder.drugImage, displayOptions);
		}

		return convertView;
	}

	/**
	 * Caches the child views of one item_drug2 row so rebinding skips repeated findViewById
	 * lookups.
	 */
	class DrugViewHolder {
		public TextView nameText;// 药品名称
		public TextView functionText; // 功能
		public TextView priceText;
		public TextView originalPriceText;
		public TextView specText;// 规格
		public TextView manufacturerText;// 生产厂家
		public ImageView drugImage;// 图片 
		/**
		 * Container of the favorites edit buttons, shown or hidden by editMode on each bind.
		 */
		public LinearLayout favLayout;
		public Button addButton; 
		public Button deleteFavButton;
	}

}
