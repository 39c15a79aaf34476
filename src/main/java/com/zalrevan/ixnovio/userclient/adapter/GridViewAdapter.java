/*
 * Manages a grid of local image files. Each entry is a map holding the file path under "imgurl"
 * and a delete-button flag under "showdelbtn", where 1 shows the button and any other value hides
 * it. The add methods run hideDeleteButtons first, so adding content takes the grid out of delete
 * mode. showDeleteButtons and hideDeleteButtons rewrite every entry's flag and set deleteMode, and
 * each change calls notifyDataSetChanged. A cell's delete button calls removeItem for the entry at
 * that cell's position.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.zalrevan.ixnovio.userclient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridViewAdapter extends BaseAdapter {
	Context context;
	List<Map<String, Object>> items;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageDisplayer;
	
	/**
	 * Map keys shared by every entry; getView reads them, so maps passed to addItems must use the
	 * same keys.
	 */
	private final String imageUrlKey = "imgurl";
	private final String deleteButtonKey = "showdelbtn";
	
	/**
	 * Set by showDeleteButtons and cleared by hideDeleteButtons, but only when the list is
	 * non-empty.
	 */
	private boolean deleteMode = false;
	
	public GridViewAdapter(Context ctx){
		this.context = ctx;
		items = new ArrayList<Map<String, Object>>();
		initImageLoader();
	}
	
	/**
	 * The caller's list is used directly, not copied, so later add and remove calls change it too.
	 */
	public GridViewAdapter(Context ctx, List<Map<String, Object>> items){
		this.items = items;
		this.context = ctx;
		initImageLoader();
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
	
	public void addImage(String url){
		// A null or empty path is ignored and triggers no refresh.
		if(!TextUtils.isEmpty(url)){
			hideDeleteButtons();
			Map<String, Object> p = new HashMap<String, Object>();
			p.put(imageUrlKey, url);
			p.put(deleteButtonKey, 0);
			items.add(p);
			this.notifyDataSetChanged();
		}
	}

	public void addImages(List<String> urls){
		if(urls != null && urls.size() > 0){
			hideDeleteButtons();
			for(int i=0; i<urls.size(); i++){
				Map<String, Object> p = new HashMap<String, Object>();
				p.put(imageUrlKey, urls.get(i));
				p.put(deleteButtonKey, 0);
				items.add(p);
			}
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * The parameter shadows the field, so this.items is the adapter's list and items is the input.
	 */
	public void addItems(List<Map<String, Object>> items){
		if(items != null && items.size() > 0){
			hideDeleteButtons();
			for(int i=0; i<items.size(); i++){
				// Maps without a flag get 0, written into the caller's map; maps that already
				// carry 1 keep showing their delete button.
				if(!items.get(i).containsKey(deleteButtonKey))
					items.get(i).put(deleteButtonKey, 0);
				this.items.add(items.get(i));
			}
			this.notifyDataSetChanged();
		}
	}
	
	public void removeItem(Map<String, Object> item){
		items.remove(item);
		this.notifyDataSetChanged();
	}
	
	public List<Map<String, Object>> getItems(){
		if(this.items == null)
			return new ArrayList<Map<String, Object>>();
		return this.items;
	}
	
	public void showDeleteButtons(){
		// Each entry is replaced by a new map holding only the path and the flag, so any other
		// keys are dropped. A map reference taken earlier no longer equals the stored entry once
		// the flag differs.
		if(items != null && items.size() >0){
			for(int i=0; i<items.size(); i++){
				Map<String, Object> item = new HashMap<String, Object>();
				item.put(imageUrlKey, items.get(i).get(imageUrlKey));
				item.put(deleteButtonKey, 1);
				items.set(i, item);
			}
			// On an empty list this line is not reached, so deleteMode keeps its old value.
			deleteMode = true;
			this.notifyDataSetChanged();
		}
	}

	public void hideDeleteButtons(){
		if(items != null && items.size() >0){
			for(int i=0; i<items.size(); i++){
				Map<String, Object> item = new HashMap<String, Object>();
				item.put(imageUrlKey, items.get(i).get(imageUrlKey));
				item.put(deleteButtonKey, 0);
				items.set(i, item);
			}
			deleteMode = false;
			this.notifyDataSetChanged();
		}
	}

	public boolean isDeleteMode() {
		return deleteMode;
	}


	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int idx) {
		return items.get(idx);
	}
	
	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
		if(convertView != null && convertView.getTag() != null){
			holder = (GridViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview, null);
			holder = new GridViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.imgv);
			holder.deleteButton = (Button) convertView.findViewById(R.id.btn_del);
			convertView.setTag(holder);
		}

		// A missing flag counts as 0, and a present flag must be an Integer or the cast throws.
		Map<String, Object> item = items.get(position);
		final String imgUrl = (String) item.get(imageUrlKey);
		int deletable = 0;
		if(item.containsKey(deleteButtonKey)){
			deletable = (Integer) item.get(deleteButtonKey);
		}
		if(deletable == 1){
			holder.deleteButton.setVisibility(View.VISIBLE);
		} else {
			holder.deleteButton.setVisibility(View.GONE);
		}
		imageLoader.displayImage("file://"+imgUrl, holder.image,
				displayOptions);
		
		// The listener is rebound on every bind because a recycled cell may now show another
		// position. On click it removes the first entry equal to the map stored at that position.
		holder.deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				removeItem(items.get(position));
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches the image and the delete button of one cell.
	 */
	class GridViewHolder{
		public ImageView image;
		public Button deleteButton;
	}


}
