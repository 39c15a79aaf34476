/*
 * Binds promotional drug entries to RecyclerView rows. Each row shows alias, name and spec, the
 * promotion price, the struck-through market price, two badge images, and a picture loaded by
 * Universal Image Loader. Data is appended through addDatas. Row taps reach the caller's
 * onItemClickListener through CuXiaoViewHolder, which receives the listener when
 * onCreateViewHolder builds it.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.ixnovio.data.DrugInfoData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 描  述：专题活动，促销
 */
@SuppressWarnings("deprecation")
public class CuXiaoAdapter extends RecyclerView.Adapter<CuXiaoAdapter.CuXiaoViewHolder>{

	private Context mContext;
	private List<DrugInfoData> mDatas = new ArrayList<DrugInfoData>();
	private onItemClickListener mListener;
	
	// 图片缓冲
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public CuXiaoAdapter(Context ctx){
		this.mContext = ctx;

		initLoadingImg();
	}
	
	private void initLoadingImg() {
		imageLoader = ImageLoader.getInstance();
		// Each new adapter initialises the shared ImageLoader singleton with the default
		// configuration; one placeholder drawable covers loading, empty URI and failure, and
		// images are cached in memory and on disk and drawn with corner radius 3.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.yaodian_or_yaopin_def)// 加载中显示的图片
		.showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)// 图片uri为空时显示的图片
		.showImageOnFail(R.drawable.yaodian_or_yaopin_def)// 加载出错，显示的图片
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(3))
		.build();
	}

	public void addDatas(List<DrugInfoData> druginfo){
		if (druginfo != null && druginfo.size() > 0) {
			// New entries are appended after existing ones; a null or empty list adds nothing but
			// still refreshes the view.
			mDatas.addAll(druginfo);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@SuppressLint("NewApi")
	@Override
	public void onBindViewHolder(CuXiaoViewHolder holder, int position) {


		DrugInfoData bmlb = mDatas.get(position);
		// Builds "alias - name - (spec)": ypalias "A", name "B" and spec "10mg" give "A - B -
		// (10mg)"; an empty alias drops its part and separator, giving "B - (10mg)", while an
		// empty spec still leaves "()".
		holder.tvYpname.setText((TextUtils.isEmpty(bmlb.ypalias)? "" : bmlb.ypalias + " - ")
				+ (TextUtils.isEmpty(bmlb.name) ? "" : bmlb.name)
				+" - ("
				+ (TextUtils.isEmpty(bmlb.spec) ? "" : bmlb.spec)+")");
		
		// Both prices become strings by concatenation with "" and are formatted by
		// Function.PriceFen2YuanFormat before the ¥ sign is prefixed.
		holder.tvYpPrice.setText("¥" + Function.PriceFen2YuanFormat(bmlb.promotionprice + ""));
		holder.tvYpMarketPrice.setText("¥" + Function.PriceFen2YuanFormat(bmlb.marketprice + ""));
		
		// Adds strike-through to the existing paint flags of this text.
		holder.tvYpMarketPrice.getPaint().setFlags(holder.tvYpMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
		if(!TextUtils.isEmpty(bmlb.isotc + "")){
			
			// isotc 1 shows the otc drawable, 0 shows the chufang drawable, any other value hides
			// the badge; every branch sets visibility because rows are recycled, and the value
			// must parse as an integer or parseInt throws.
			if(Integer.parseInt(bmlb.isotc + "") == 1){
				
				holder.iv_isOTC_orcf.setVisibility(View.VISIBLE);
				holder.iv_isOTC_orcf.setImageDrawable(mContext.getResources().getDrawable(R.drawable.otc));
				
			}else if(Integer.parseInt(bmlb.isotc + "") == 0){
				
				holder.iv_isOTC_orcf.setVisibility(View.VISIBLE);
				holder.iv_isOTC_orcf.setImageDrawable(mContext.getResources().getDrawable(R.drawable.chufang));
				
			}else{
				
				holder.iv_isOTC_orcf.setVisibility(View.INVISIBLE);
			}
			
		}else{
			
			holder.iv_isOTC_orcf.setVisibility(View.INVISIBLE);
		}
		
		if(!TextUtils.isEmpty(bmlb.isybyp + "")){
			
			// Only isybyp 1 shows iv_isyp; any other value hides it.
			if(Integer.parseInt(bmlb.isybyp + "") == 1){
				
				holder.iv_isyp.setVisibility(View.VISIBLE);
				
			}else{
				
				holder.iv_isyp.setVisibility(View.INVISIBLE);
				
			}
			
		}else{
			
			holder.iv_isyp.setVisibility(View.INVISIBLE);
		}
		
		if (!TextUtils.isEmpty(bmlb.imgurl)) {
			imageLoader.displayImage(bmlb.imgurl , holder.ivYpIcon , options);
		}else {
			// An empty URI still goes through the loader so the empty-URI placeholder is shown and
			// replaces any image left in a recycled row.
			imageLoader.displayImage("" , holder.ivYpIcon , options);
		}
	}

	@Override
	public CuXiaoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_zhuanti_cixiao, parent, false);
		// The holder keeps the listener current at creation time, so setOnItemClickListener
		// reaches only holders created after it is called.
		return new CuXiaoViewHolder(v , mListener);
	}

	public class CuXiaoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

		ImageView ivYpIcon;
		ImageView iv_isOTC_orcf;
		ImageView iv_isyp;
		TextView tvYpname;
		TextView tvYpPrice;
		TextView tvYpMarketPrice;
		private onItemClickListener nListener;

		@SuppressWarnings("deprecation")
		public CuXiaoViewHolder(View itemView, onItemClickListener ls) {
			super(itemView);

			ivYpIcon = (ImageView) itemView.findViewById(R.id.iv_yp_image);
			iv_isOTC_orcf = (ImageView) itemView.findViewById(R.id.iv_isOTC_orcf);
			iv_isyp = (ImageView) itemView.findViewById(R.id.iv_isyp);
			tvYpname = (TextView) itemView.findViewById(R.id.tv_drug_name);
			tvYpPrice =(TextView) itemView.findViewById(R.id.tv_promote_drug_price);
			tvYpMarketPrice =(TextView) itemView.findViewById(R.id.tv_market_drug_price);

			nListener = ls;
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// 条目点击事件
			if (nListener != null) {
				if (mDatas == null || mDatas.size() <= 0) {
					return;
				}
				// getPosition gives the row's adapter position; clicks on an empty list or a null
				// entry are dropped before the listener is called.
				if (mDatas.get(getPosition()) == null) {// 防止崩溃
					return;
				}
				nListener.onItemClick(v, getPosition());
			}
		}
	}

	public interface onItemClickListener { // 1、定义接口
		void onItemClick(View view, int position);
	}

	public void setOnItemClickListener(onItemClickListener l) { // 2、定义设置方法
		mListener = l;
	}
}
