/*
 * Feeds ArticlesData records to a list view, one item_info row per article. Callers append pages
 * with addData, which grows the adapter-owned list and triggers a redraw. getView then binds the
 * text fields and asks Universal Image Loader to fetch the picture, using the options built once
 * in the constructor.
 */
package com.torteBex.healthy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ContentItemAdapter extends BaseAdapter
{
	Context context;
	List<ArticlesData> list;
	private ImageLoader loader;
	private DisplayImageOptions options;
	@Override
	public int getCount()
	{
		
		return list!=null?list.size():0;
	}

	public ContentItemAdapter(Context context)
	{
		this.context = context;
		this.list = new ArrayList<ArticlesData>();
		initImageLoader(context);
		
	}

	/**
	 * Gets the loader singleton, initialises it with the default configuration, and builds options
	 * that show one placeholder while loading, for an empty URI and on failure, cache in memory
	 * and on disc, and round corners with radius 4.
	 */
	private void initImageLoader(Context ctx)
	{
		loader = ImageLoader.getInstance();
		loader.init(ImageLoaderConfiguration.createDefault(ctx));
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.yaodian_or_yaopin_def)
		.showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)
		.showImageOnFail(R.drawable.yaodian_or_yaopin_def)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(4))
		.build();
	}

	/**
	 * Appends rather than replaces, so earlier pages stay; a null or empty list adds nothing but
	 * still notifies the view.
	 */
	public void addData(List<ArticlesData> datas){
		if(datas!=null){
			if(datas.size()>0){
				this.list.addAll(datas);
			}
		}
		this.notifyDataSetChanged();
	}
	@Override
	public Object getItem(int arg0)
	{
		return list!=null?list.get(arg0):null;
	}

	@Override
	public long getItemId(int arg0)
	{
		// The row position serves as the id.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// Rows are inflated only when no recycled view is passed in; the holder is kept as the tag
		// so reused rows skip the findViewById lookups.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_info, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_look = (TextView) convertView.findViewById(R.id.tv_look);
			holder.tv_forward=(TextView) convertView.findViewById(R.id.tv_forward);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.image_health=(ImageView) convertView.findViewById(R.id.image_health);
			holder.image_health_new=(ImageView) convertView.findViewById(R.id.image_health_new);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// title, content and releasedate must be non-null, since toString is called on each.
		holder.tv_title.setText(list.get(position).title.toString());
		holder.tv_content.setText(list.get(position).content.toString());
		holder.tv_time.setText(list.get(position).releasedate.toString());
		holder.tv_forward.setText(""+list.get(position).sharecount);
		holder.tv_look.setText(""+list.get(position).readcount);
		
		loader.displayImage(list.get(position).img, holder.image_health, options);
		list.size();
		 
		return convertView;
	}

	class ViewHolder
	{
		TextView tv_title,tv_content,tv_look,tv_forward,tv_time;
		ImageView image_health,image_health_new;
	}
}
