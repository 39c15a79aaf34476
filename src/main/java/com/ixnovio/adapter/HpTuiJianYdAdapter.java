/*
 * Feeds a RecyclerView of recommended stores, each card showing the store name and an image
 * Picasso loads from imgurl, with a default drawable while loading, on error or when the URL is
 * empty. setData replaces the list, addDatas appends to it and clearData empties it, each ending
 * with a full refresh. A tap on a card is passed with its position and store to the listener
 * registered through setOnItemClickListener.
 */
package com.ixnovio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.ixnovio.custem.view.SmartImageView;
import com.ixnovio.data.TuiJianDrugStore;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HpTuiJianYdAdapter extends RecyclerView.Adapter<HpTuiJianYdAdapter.RecommendViewHolder>{

	private Context ctx;
	private List<TuiJianDrugStore> mDatas;

	public HpTuiJianYdAdapter(Context ctx) {
		super();
		this.ctx = ctx;
	}

	/**
	 * Only a non-empty list replaces the current one; null or empty just refreshes.
	 */
	public void setData(List<TuiJianDrugStore> list){
		if(list!=null&&list.size()>0){
			mDatas = list;
		}
		notifyDataSetChanged();
	}
	/**
	 * Creates the list on first use, so appending works before any setData.
	 */
	public void addDatas(List<TuiJianDrugStore> list) {
		if(list!=null&&list.size()>0){
			if(mDatas==null){
				mDatas = new ArrayList<TuiJianDrugStore>();
			}
			mDatas.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearData(){
		if(mDatas!=null&&mDatas.size()>0){
			mDatas.clear();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public RecommendViewHolder onCreateViewHolder(ViewGroup vg, int type) {
		View v = LayoutInflater.from(ctx).inflate(
				R.layout.adapter_tuijian_drugstore, null);
		// The listener is captured when the holder is created, so setOnItemClickListener must be
		// called before holders exist; earlier holders keep the old, possibly null, listener.
		return new RecommendViewHolder(v, myOnClickListener);
	}
	@Override
	public void onBindViewHolder(RecommendViewHolder vh, int pos) {
		TuiJianDrugStore ps = mDatas.get(pos);
		vh.imgDrugStore.setRatio(2.43f);
		vh.tvName.setText(ps.ydname);
		if (!TextUtils.isEmpty(ps.imgurl)) {
			Picasso.with(ctx)
					.load(ps.imgurl)
					.fit()
					.placeholder(R.drawable.home_page_yaodian_default)
					.error(R.drawable.home_page_yaodian_default).into(vh.imgDrugStore);
		} else {
			vh.imgDrugStore.setImageResource(R.drawable.home_page_yaodian_default);
		}

	}
	@Override
	public int getItemCount() {
		return mDatas==null?0:mDatas.size();
	}
	
	public class RecommendViewHolder extends RecyclerView.ViewHolder implements
	View.OnClickListener {
		
		SmartImageView imgDrugStore;
		TextView tvName;
		private onItemClickListener onClickListener;

		public RecommendViewHolder(View itemView, onItemClickListener listener) {
			super(itemView);
			imgDrugStore = (SmartImageView) itemView.findViewById(R.id.netImg_drugStore);
			tvName = (TextView) itemView.findViewById(R.id.tv_ydname);
			onClickListener = listener;
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Skips the click when no listener is set, the list is empty or the entry at this
			// position is null.
			if (onClickListener != null && mDatas != null && mDatas.size() > 0
					&& mDatas.get(getPosition()) != null) {
				onClickListener.onItemClick(v, getPosition(),
						mDatas.get(getPosition()));
			}
		}
	}
	
	// 给外界提供item点击事件的监听
	public interface onItemClickListener {
		void onItemClick(View v, int position, TuiJianDrugStore tj);
	}

	/**
	 * 给外界提供item的点击事件
	 * */
	private onItemClickListener myOnClickListener;

	public void setOnItemClickListener(onItemClickListener listener) {
		this.myOnClickListener = listener;
	}
	

}
