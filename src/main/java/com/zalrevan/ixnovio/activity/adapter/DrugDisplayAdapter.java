/*
 * Shows the drugs of one order as a strip of thumbnails, loading each drug's first image through
 * the shared ImageLoader with options that use the default drawable for loading, empty and failed
 * images. When the order holds fewer than two drugs, the item also shows the drug's name and spec;
 * with two or more, only icons appear. addDatas appends, so each order needs its own adapter
 * instance, which is how DeleteOrderadapter uses it. orderstatus and orderid are stored from the
 * constructor.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.ixnovio.javabean.OrderDrugList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class DrugDisplayAdapter extends RecyclerView.Adapter<DrugDisplayAdapter.DrugDisplayVHolder> {

	private Context mCtx;
	private List<OrderDrugList> mDatas = new ArrayList<>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private int orderstatus;
	private int orderid;

	public DrugDisplayAdapter(Context mCtx, int orderstatus, int orderid) {
		this.mCtx = mCtx;
		this.orderstatus = orderstatus;
		this.orderid = orderid;
		initLoadingImg(mCtx);
	}

	/**
	 * Sets up the singleton loader and the options that onBindViewHolder passes to displayImage: a
	 * default drawable while loading, for an empty URL and on failure, memory and disk caching,
	 * and corners rounded by 3.
	 */
	private void initLoadingImg(Context mCtx) {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mCtx));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.yaodian_or_yaopin_def) // 加载开始默认的图片
				.showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def) // url爲空會显示该图片，自己放在drawable里面的
				.showImageOnFail(R.drawable.yaodian_or_yaopin_def)// 加载图片出现问题，会显示该图片
				.cacheInMemory() // 缓存用
				.cacheOnDisc() // 缓存到sd卡
				.displayer(new RoundedBitmapDisplayer(3)).build();// 设置用户加载设置
															// 比如让图片圆角
															// 还是啥的
	}

	/**
	 * Appends instead of replacing, and refreshes even when the argument is null or empty.
	 */
	public void addDatas(List<OrderDrugList> mDatas) {
		if (mDatas != null && mDatas.size() > 0) {
			this.mDatas.addAll(mDatas);
		}
		notifyDataSetChanged();
	}

	@Override
	public DrugDisplayVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mCtx).inflate(R.layout.recy_adapter_drugicon_display, parent, false);
		return new DrugDisplayVHolder(view);
	}

	@Override
	public void onBindViewHolder(DrugDisplayVHolder holder, int position) {
		OrderDrugList odb = mDatas.get(position);
		// Every branch sets an image, so a recycled holder never keeps the previous drug's
		// picture; a missing list or an empty first URL gets the default drawable.
		if (odb.ypimg != null && odb.ypimg.size() != 0 ) {
			if (!TextUtils.isEmpty(odb.ypimg.get(0))) {
				imageLoader.displayImage(odb.ypimg.get(0), holder.drugIcon, options);
			} else {
				holder.drugIcon.setImageResource(R.drawable.yaodian_or_yaopin_def);
			}
		} else {
			holder.drugIcon.setImageResource(R.drawable.yaodian_or_yaopin_def);
		}
		// The check is on the whole list size, not on this row: with exactly one drug the name
		// line shows, and with two or more every row hides it.
		if (mDatas.size() < 2) {
			holder.layDrugInfo.setVisibility(View.VISIBLE);
			String ypname = "", ypgg = "";
			if (!TextUtils.isEmpty(odb.ypname)) {
				ypname = odb.ypname;
			}
			if (!TextUtils.isEmpty(odb.ypgg)) {
				ypgg = odb.ypgg;
			}
			// Missing parts become empty strings; for example, a name with no spec gives the name
			// followed by a single space.
			String name = ypname + " " + ypgg;
			holder.tvDrugName.setText(name);
		} else {
			holder.layDrugInfo.setVisibility(View.GONE);
		}

	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	public class DrugDisplayVHolder extends RecyclerView.ViewHolder {
		private ImageView drugIcon;
		private LinearLayout layDrugInfo, lay_item;
		private TextView tvDrugName;

		public DrugDisplayVHolder(View view) {
			super(view);
			drugIcon = (ImageView) view.findViewById(R.id.drugIcon);
			layDrugInfo = (LinearLayout) view.findViewById(R.id.layDrugInfo);
			lay_item = (LinearLayout) view.findViewById(R.id.lay_item);
			tvDrugName = (TextView) view.findViewById(R.id.tvDrugName);
			// Item views take no clicks of their own; taps on the strip are left to whoever owns
			// the RecyclerView, as in DeleteOrderadapter's touch listener.
			view.setClickable(false);
		}
	}
}
