/*
 * Shows a list of PingJiaData reviews, one row each with avatar, name, count, the first part of
 * the creation time, review text and a rating shown at half its stored value. addDatas swaps in a
 * new list but does not refresh the view, so the caller has to call notifyDataSetChanged
 * afterwards. Rows reuse a ViewHolder kept in the view tag. All rows share one image loader and
 * one set of display options, both set up in the constructor.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.data.PingJiaData;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.widget.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class PingJiaAdapter extends BaseAdapter {
	Context   ctx;
	List<PingJiaData> list = new ArrayList<PingJiaData>();
	DisplayImageOptions    options;  // DisplayImageOptions是用于设置图片显示的类
	ImageLoadingListener   animateFirstListener;
	ImageLoader   imageLoader ;
	
	public PingJiaAdapter(Context ctx) {
		this.ctx = ctx;
		// Any exception from setting up the loader or the options is caught, so construction
		// itself never throws.
		try {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
			options = new DisplayImageOptions.Builder()
			        .showStubImage(R.drawable.default_head_icon)          // 设置图片下载期间显示的图片
			        .showImageForEmptyUri(R.drawable.default_head_icon)  // 设置图片Uri为空或是错误的时候显示的图片
			        .showImageOnFail(R.drawable.default_head_icon)       // 设置图片加载或解码过程中发生错误显示的图片	
			        .cacheInMemory()                        // 设置下载的图片是否缓存在内存中
			        .cacheOnDisc()                          // 设置下载的图片是否缓存在SD卡中
					.displayer(new RoundedBitmapDisplayer(3)) // 设置成圆角图片
			        .build();                              // 创建配置过得DisplayImageOption对象
		} catch (Exception e) {
			e.getMessage();
		}
	}
	
	public void addDatas(List<PingJiaData> data) {
		// A non-empty list replaces the current one by reference; null or empty input is ignored
		// and the old rows stay.
		if (data != null && data.size() != 0) {
			list = data;
		}
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Holds a row's views so that getView can rebind a recycled row without searching the layout
	 * again.
	 */
	class ViewHolder {
		CircularImage headImg;	//头像
		TextView      tvName;        //姓名
		TextView      tvYPCount;  //药品数量 
		TextView	  tvCreatetime;  //评论时间
		TextView      tvContent;     //评论内容
		RatingBar    rtBarYP;    //药品的评分
	}
	
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up only when a row is first inflated, and the drug-only rating setup
		// happens here once; a reused row takes its holder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(ctx)
					.inflate(R.layout.item_pingjia_info, null);
			
			viewHolder.headImg  = (CircularImage) convertView.findViewById(R.id.imgv_head);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvYPCount = (TextView)convertView.findViewById(R.id.tv_yp_count);
			viewHolder.tvCreatetime = (TextView)convertView.findViewById(R.id.tv_createtime);
			viewHolder.tvContent = (TextView)convertView.findViewById(R.id.tv_content);
			viewHolder.rtBarYP = (RatingBar)convertView.findViewById(R.id.ratingBar_yp);//药品的评分
			convertView.findViewById(R.id.ratingBar_ps).setVisibility(View.GONE);// binds the drug rating only
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}		
		
		//显示头像
		if (!TextUtils.isEmpty(list.get(position).avatarurl))
			imageLoader.displayImage(list.get(position).avatarurl, viewHolder.headImg,options);
		else 
			viewHolder.headImg.setImageResource(R.drawable.default_head_icon);
		//显示姓名
		viewHolder.tvName.setText(list.get(position).name);
		//显示药品数量		  
		viewHolder.tvYPCount.setText("数量:" + list.get(position).count);
		//显示时间
		if(!TextUtils.isEmpty(list.get(position).createtime)){
			// Only the text before the first space is shown, so a value of the form "d t" displays
			// "d".
			String tempTime[] = list.get(position).createtime.split(" ");
			viewHolder.tvCreatetime.setText(tempTime[0]);
		}
		//显示内容
		viewHolder.tvContent.setText(list.get(position).content);
		
	    //显示评分,评分除以2
		viewHolder.rtBarYP.setRating(list.get(position).level1/2);
		return convertView;
	}

}
