/*
 * Shows a list of CommentInfo rows, each with an avatar loaded through Universal Image Loader, a
 * name, a drug count, a time, the text and two star ratings. The constructor initialises the
 * ImageLoader singleton and builds one set of display options that every row reuses. addItems and
 * clear change the backing list and notify the view. getView binds either a recycled row or a
 * freshly inflated one through a holder kept in the view's tag.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.CommentInfo;
import com.zalrevan.ixnovio.userclient.widget.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class PingJiaItemAdapter extends BaseAdapter {
	List<CommentInfo> items;
	private Context context;
	DisplayImageOptions displayOptions;
	ImageLoader imageLoader;
	com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageEngine;
	
	@Override
	public Object getItem(int position) {
		return getComment(position);
	}
	
	public PingJiaItemAdapter(Context context) {
		this.context = context;
		items = new ArrayList<CommentInfo>();
		
		// ImageLoader is a process-wide singleton and is initialised here with the library's
		// default configuration. The options built next use the head icon while loading, for an
		// empty URL and on failure, cache images in memory and on disk, and round the corners.
		imageLoader = ImageLoader.getInstance();
    	imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    	
    	// 头像图片的显示配置
    	displayOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.icon_headimg)
                    .showImageForEmptyUri(R.drawable.icon_headimg)
                    .showImageOnFail(R.drawable.icon_headimg)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4))
                    .build();
	}
	
	/**
	 * The parameter shadows the field, so entries are copied one by one into this.items with no
	 * duplicate check. A null list throws when its size is read.
	 */
	public void addItems(List<CommentInfo> items){
		for(int i = 0, l = items.size(); i < l; i++ ){
			this.items.add(items.get(i));
		}
		this.notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}
	
	public void clear(){
		if(items != null){
			items.clear();
		}
		notifyDataSetChanged();
	}
	
	
	public CommentInfo getComment(int position){
		return items.get(position);
	}

	

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PingJiaItemViewHolder holder;
		
		if(convertView != null && convertView.getTag() != null){
			holder = (PingJiaItemViewHolder)convertView.getTag();
		}else{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pingjia_info, null);
			holder = new PingJiaItemViewHolder();
			holder.headImage = (CircularImage)convertView.findViewById(R.id.imgv_head);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.countView = (TextView) convertView.findViewById(R.id.tv_yp_count);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_createtime);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			holder.ypRatingBar = (RatingBar) convertView.findViewById(R.id.ratingBar_yp);
			holder.psRatingBar = (RatingBar) convertView.findViewById(R.id.ratingBar_ps);
			convertView.setTag(holder);
		}
		CommentInfo item = items.get(position);
        // Called on every bind so a recycled row's avatar is replaced by this item's image, or by
        // the placeholder.
        imageLoader.displayImage(item.headUrl, holder.headImage, displayOptions);
		holder.nameView.setText(item.name);
		holder.countView.setText("数量:"+item.drugCount);
		holder.timeView.setText(item.createTime);
		holder.contentView.setText(item.content);
		// Scores are halved before display; for example, a drugScore of 8 shows as 4 stars.
		holder.ypRatingBar.setRating(item.drugScore/2);
		holder.psRatingBar.setRating(item.deliveryScore/2);

		return convertView;
	}

	class PingJiaItemViewHolder{
		public CircularImage headImage;
		public TextView nameView;
		public TextView countView;
		public TextView timeView;
		public TextView contentView;
		public RatingBar ypRatingBar;
		public RatingBar psRatingBar;
	}
}
