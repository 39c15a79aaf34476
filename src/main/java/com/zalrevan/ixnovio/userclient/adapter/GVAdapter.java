/*
 * Shows a grid of images from a list of URL strings. Each cell is an item_gridview_2 ImageView
 * loaded through the shared ImageLoader, with img_def as the placeholder. The list either starts
 * empty or is the caller's own list object, so removeItem and any outside change act on the same
 * list; removeItem also refreshes the grid.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrevan.ixnovio.userclient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class GVAdapter extends BaseAdapter{
	Context context;
	List<String> imageUrls;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageDisplayer;
	
	public GVAdapter(Context ctx){
		this.context = ctx;
		imageUrls = new ArrayList<String>();
		initImageLoader();
	}
	
	public GVAdapter(Context ctx, List<String> imgUrls){
		this.context = ctx;
		initImageLoader();
		// The caller's list is kept, not copied; a null list makes getCount return 0.
		this.imageUrls = imgUrls;
	}
	
	private void initImageLoader() {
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
	 * Removes only the first entry equal to the given string, then refreshes.
	 */
	public void removeItem(String item){
		imageUrls.remove(item);
		this.notifyDataSetChanged();
	}
	
	public List<String> getImageUrls(){
		// A null list yields a fresh empty list that is not attached to this adapter, so adding to
		// it changes nothing shown.
		if(this.imageUrls == null)
			return new ArrayList<String>();
		return this.imageUrls;
	}

	@Override
	public int getCount() {
		return imageUrls != null ? imageUrls.size() : 0;
	}

	@Override
	public Object getItem(int idx) {
		return getImageUrl(idx);
	}
	
	public String getImageUrl(int idx){
		return imageUrls.get(idx);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder;
		if(convertView != null && convertView.getTag() != null){
			holder = (ImageViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_2, null);
			holder = new ImageViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.imgv);
			// The scale type is set once at inflation, since recycled cells keep it.
			holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			convertView.setTag(holder);
		}

		// The URL is handed to the loader unchanged; an empty string shows the img_def
		// placeholder.
		imageLoader.displayImage(imageUrls.get(position), holder.image,
				displayOptions);
		return convertView;
	}
	
	class ImageViewHolder{
		public ImageView image;
	}


}
