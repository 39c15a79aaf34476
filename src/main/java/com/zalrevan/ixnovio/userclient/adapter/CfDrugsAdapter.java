/*
 * Shows drugs in item_cf_drug rows with name, spec, manufacturer and first image, and can
 * highlight a search keyword inside each name. Callers fill the list with addDrugs, which skips
 * drugs whose name and spec are already present, remove entries with removeDrug and set the
 * keyword with setKeyword. Each of these changes calls notifyDataSetChanged. Images load through
 * the shared Universal Image Loader instance, using the rounded, cached display options built in
 * the constructor.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class CfDrugsAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	ImageLoader imageLoader;
	com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageCache;
	DisplayImageOptions options;
	private boolean editMode = false;
	List<Drug> drugs;
	private String keyword;
	
	public CfDrugsAdapter(Context context) {
		this.context = context;
		drugs = new ArrayList<Drug>();
		// Both constructors initialise the singleton loader with default settings for this context
		// before building the options. img_def is shown while loading, for an empty URL and on
		// failure, and bitmaps are drawn with a rounded-corner radius of 4.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_def)
				.showImageForEmptyUri(R.drawable.img_def)
				.showImageOnFail(R.drawable.img_def)
				.cacheInMemory()
				.cacheOnDisc()
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4)).build();
	}
	
	public CfDrugsAdapter(Context context, Handler h) {
		this.context = context;
		handler = h;
		drugs = new ArrayList<Drug>();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_def)
				.showImageForEmptyUri(R.drawable.img_def)
				.showImageOnFail(R.drawable.img_def)
				.cacheInMemory()
				.cacheOnDisc()
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4)).build();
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
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	public Drug getItemAt(int position) {
		return drugs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void clearDrugs() {
		if(drugs != null) drugs.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Redraws all rows so the names are highlighted again; an empty or null keyword shows plain
	 * names.
	 */
	public void setKeyword(String _keyword) {
		keyword = _keyword;
		notifyDataSetChanged();
	}
	
	/**
	 * Each incoming drug is checked against the growing list, so duplicates inside the same batch
	 * are dropped too. For example, adding A/10mg, A/10mg, A/20mg to an empty list keeps two
	 * drugs. A null list throws on size().
	 */
	public void addDrugs(List<Drug> dr) {
		int size = dr.size();
		for(int i=0; i<size; i++) {
			if (!containsDrug(drugs, dr.get(i)))
				drugs.add(dr.get(i));
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Matches name and spec together, both compared with equals, and stops at the first hit; drug
	 * ids are not compared.
	 */
	public static boolean containsDrug(List<Drug> allDrugs, Drug dr) {
		boolean result = false;
		int size = allDrugs.size();
		for(int i=0; i<size; i++) {
			if(allDrugs.get(i).name.equals(dr.name) && allDrugs.get(i).spec.equals(dr.spec)) {//比较每种药物的名称与规格，防止重复
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	
	public void removeDrug(Drug dr) {
		if (dr != null) {
			int size = drugs.size();
			// Removes every entry whose drugId and id both match. After a removal, the index and
			// size step back so the element that shifted into slot i is checked too; for example,
			// ids [x, x, y] with x removed leave [y].
			for(int i=0; i<size; i++) {
				if (drugs.get(i).drugId == dr.drugId
						&& drugs.get(i).id == dr.id) {
					drugs.remove(i);
					size--;
					i--;
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CfDrugsViewHolder viewHolder = null;
		if (view != null && view.getTag() != null) {
			viewHolder = (CfDrugsViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.item_cf_drug, null);
			viewHolder = new CfDrugsViewHolder();
			viewHolder.imageView = (ImageView)view.findViewById(R.id.imgv_drug);
			viewHolder.nameView = (TextView)view.findViewById(R.id.tv_ypname);
			viewHolder.specView = (TextView)view.findViewById(R.id.tv_guige);
			viewHolder.originView = (TextView)view.findViewById(R.id.tv_ypsccj);
			view.setTag(viewHolder);
		}
		
		Drug item = drugs.get(position);
		// Every occurrence of the keyword in the name is wrapped in a red font tag and the result
		// is parsed as HTML. For name "Amoxicillin" and keyword "cillin" the text becomes
		// "Amoxi<font ...>cillin</font>", so the suffix renders red. String.replace makes the
		// match case-sensitive.
		if(!TextUtils.isEmpty(keyword)) {
			String content = "<font size=\"3\" color=\"red\">" + keyword
					+ "</font>";
			String tempTitle = item.name.replace(keyword, content);
			Spanned sps = Html.fromHtml(tempTitle);
			viewHolder.nameView.setText(sps);
		} else viewHolder.nameView.setText(item.name);
		viewHolder.specView.setText("规格:" + item.spec);
		viewHolder.originView.setText(item.manufacturer);
		// An empty URI still goes through the loader, so a recycled ImageView is reset to the
		// img_def placeholder instead of keeping the previous row's image.
		if (item.imageUrls != null && item.imageUrls.size() > 0)
			imageLoader.displayImage(item.imageUrls.get(0), viewHolder.imageView, options);
		else imageLoader.displayImage("", viewHolder.imageView, options);
	
		return view;
	}

	class CfDrugsViewHolder {
		public ImageView imageView;
		public TextView nameView;
		public TextView specView;
		public TextView originView;
	}
}
