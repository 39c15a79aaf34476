/*
 * Fills one list row per drug search result with a rounded thumbnail, a combined name, the price,
 * an OTC or prescription badge and a medical-insurance badge. getContentView names the row layout,
 * and onInitView fills a row for one position using get for its views and getItem for its data.
 * Each row gets two taps. The join icon passes the drug and store ids to the listener set through
 * setOnJoinShopListener. The row itself opens DrugMainActivity with the same ids as extras.
 */
package com.torteBex.ydStoreInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.MyBaseAdapter;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.ixnovio.custem.view.SmartImageView;
import com.ixnovio.data.SearDrugData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torteBex.drugInfo.DrugMainActivity;

public class YaoDianActAdapter extends MyBaseAdapter<SearDrugData>{

	/**
	 * The same default drawable is used while loading, for an empty URI and on failure.
	 */
	private DisplayImageOptions options;//设置图片显示相关参数
	private ImageLoader imageLoader;
	private Context ctx;
	
	public YaoDianActAdapter(Context context, ImageLoader loader) {
		super(context);
		imageLoader = loader;
		ctx = context;
		initImageLoader(context);
	}
	
	/**
	 * Called once from the constructor. Images are downsampled by an integer factor, cached in
	 * memory and on disk, and drawn with a 4-pixel corner radius.
	 */
	public void initImageLoader(Context context) {
		options = new DisplayImageOptions.Builder()
										.showStubImage(R.drawable.yaodian_or_yaopin_def)
										.showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)
										.showImageOnFail(R.drawable.yaodian_or_yaopin_def)
										.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
										.cacheInMemory()
										.cacheOnDisc()
										.displayer(new RoundedBitmapDisplayer(4)) // 设置成圆角图片
										.build();
	}

	@Override
	public int getContentView() {
		return R.layout.adapter_yaodian_act;
	}

	@Override
	public void onInitView(View convertView, int position) {
		final SmartImageView ivIcon = (SmartImageView)get(convertView, R.id.iv_drug_icon);
		TextView tvName = (TextView)get(convertView, R.id.tv_drug_and_gg);
		ImageView ivOtc = (ImageView)get(convertView, R.id.iv_isOTC_or_cf);
		ImageView ivYiBao = (ImageView)get(convertView, R.id.iv_isybyp);
		TextView tvPrice = (TextView)get(convertView, R.id.tv_drug_price);
		ImageView ivJoin = (ImageView) get(convertView, R.id.iv_join);//参加某药店的特惠活动
		LinearLayout layToDrug = (LinearLayout)get(convertView, R.id.ll_item);
		final SearDrugData data = getItem(position);
		
		// Alias, name and spec are joined with spaces. With an empty alias, name "A" and spec
		// "10mg" the text is " A 10mg", with a leading space.
		String drugName = "";
		if (!TextUtils.isEmpty(data.ypalias)) {
			drugName = drugName + data.ypalias;
		}
		if (!TextUtils.isEmpty(data.ypname)) {
			drugName = drugName + " " + data.ypname;
		}
		if (!TextUtils.isEmpty(data.ypgg)) {
			drugName = drugName + " " +data.ypgg;
		}
		tvName.setText(drugName);
		
		//设置价格
		if (!TextUtils.isEmpty(data.cxjg)) {
			// cxjg is parsed as a double before formatting, so a non-numeric value throws
			// NumberFormatException out of onInitView.
			tvPrice.setText("¥ " + Function.PriceFen2YuanFormat(Double.parseDouble(data.cxjg)));
		} else {
			tvPrice.setText("");
		}
		
		//是否是OTC或处方
		if (!TextUtils.isEmpty(data.isotc)) {
			// 1 shows the OTC drawable and 0 the prescription one. Any other integer hides the
			// badge but keeps its space (INVISIBLE).
			if (Integer.parseInt(data.isotc) == 1) {//是OTC药品
				ivOtc.setVisibility(View.VISIBLE);
				ivOtc.setImageDrawable(ctx.getResources().getDrawable(R.drawable.otc));
			} else if (Integer.parseInt(data.isotc) == 0) {//是处方药
				ivOtc.setVisibility(View.VISIBLE);
				ivOtc.setImageDrawable(ctx.getResources().getDrawable(R.drawable.chufang));
			} else {
				ivOtc.setVisibility(View.INVISIBLE);
			}
		} else {
			ivOtc.setVisibility(View.INVISIBLE);
		}
		
		//是否是医保药品
		int cityId = Function.getCityId(ctx);
		// City 3 always hides the mark and city 1 shows it only when isybyp is 1. For any other
		// city the visibility is left unchanged.
		if (cityId == 3) {
			ivYiBao.setVisibility(View.INVISIBLE);//该城市不显示
		} else if (cityId == 1) {
			if (!TextUtils.isEmpty(data.isybyp)) {
				if (Integer.parseInt(data.isybyp) == 1) {//是医保药品
					ivYiBao.setVisibility(View.VISIBLE);
				} else {
					ivYiBao.setVisibility(View.INVISIBLE);
				}
			} else {
				ivYiBao.setVisibility(View.INVISIBLE);
			}
		}
		
		
		//显示图片
		ivIcon.setRatio(2.43f);
		// Only the first image is used. With no list or an empty first entry, an empty URI is
		// passed so the loader falls back to the default drawable set in options.
		if (data.imgs != null && data.imgs.size() > 0) {
			if (!TextUtils.isEmpty((data.imgs.get(0)))) {
				imageLoader.displayImage(data.imgs.get(0), ivIcon, options);
			} else {
				imageLoader.displayImage("", ivIcon, options);
			}
		} else {
			imageLoader.displayImage("", ivIcon, options);
		}
		
		//参加某药店的特惠活动
		ivJoin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Both ids are parsed to int. listener stays null until setOnJoinShopListener is
				// called, so it must be set before a join icon is tapped.
				if (!TextUtils.isEmpty(data.ypid) && !TextUtils.isEmpty(data.ydid)) {
					listener.response(Integer.parseInt(data.ypid), Integer.parseInt(data.ydid));
				}
			}
		});
		
		//点击跳转到药品详情
		layToDrug.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(ctx, DrugMainActivity.class);
				Bundle b = new Bundle();
				// Like the join click, the tap is ignored unless both ids are non-empty.
				if (TextUtils.isEmpty(data.ypid) || TextUtils.isEmpty(data.ydid)) {
					return;
				}
				// The detail screen receives the ids as int extras under the keys "ypid" and
				// "ydid".
				b.putInt("ypid", Integer.parseInt(data.ypid));
				b.putInt("ydid", Integer.parseInt(data.ydid));
				it.putExtras(b);
				ctx.startActivity(it);
			}
		});
	}
	
	/**
	 * One listener is shared by every row, so replacing it changes the handler for all rows,
	 * including ones already shown.
	 */
	private onJoinShopListener listener;

	/**
	 * 参加那一家药店的特惠活动的回调函数
	 */
	public interface onJoinShopListener {
		/**
		 * Receives the drug id first, then the store id, both parsed from the row's string fields.
		 */
		public void response(int ypid, int ydid);
	}
	
	public void setOnJoinShopListener(onJoinShopListener mListener) {
		listener = mListener;
	}

}
