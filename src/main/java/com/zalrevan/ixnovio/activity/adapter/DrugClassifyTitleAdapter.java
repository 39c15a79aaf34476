/*
 * Shows category titles in a RecyclerView, highlighting the one whose index equals seletedItem in
 * yellow and drawing the rest in white, all centred. Each RotViewHolder keeps the listener that
 * was set when it was created, and it reports clicks with the position and that position's
 * DrugClassifyData. setSelectedItem only stores the index and does not refresh, so the caller has
 * to trigger a redraw. setOnItemClickListener must come before holders are created, or their
 * clicks are ignored.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.ixnovio.data.DrugClassifyData;

import java.util.ArrayList;
import java.util.List;

public class DrugClassifyTitleAdapter extends RecyclerView.Adapter<DrugClassifyTitleAdapter.RotViewHolder> {

	private Context ctx;
	private List<DrugClassifyData> mDatas = new ArrayList<>();
	// 申明监听器
	private onItemClickListener myOnClickListener;
	/**
	 * Starts at 0, so the first title is highlighted until setSelectedItem is called.
	 */
	private int seletedItem;

	public DrugClassifyTitleAdapter(Context mCtx) {
		this.ctx = mCtx;

	}

	/**
	 * Appends to the current titles and refreshes even when nothing was added; clearDatas is
	 * needed first to replace them.
	 */
	public void addDatas(List<DrugClassifyData> datas) {
		if (datas != null && datas.size() > 0) {
			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	public void clearDatas() {
		if (mDatas != null && mDatas.size() > 0) {
			mDatas.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public void onBindViewHolder(RotViewHolder holder, int position) {
		DrugClassifyData treeBean = mDatas.get(position);
		holder.tv_title.setText(treeBean.name);
		if (seletedItem == position){
			holder.tv_title.setTextColor(ctx.getResources().getColor(R.color.yellow_color));
			holder.tv_title.setGravity(Gravity.CENTER);
		}else{
			holder.tv_title.setTextColor(ctx.getResources().getColor(torvonor.iosdialog.R.color.white));
			holder.tv_title.setGravity(Gravity.CENTER);
		}
	}

	@Override
	public RotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.home_page_drug_classify_title,parent, false);
		// The listener is copied into the holder now; later calls to setOnItemClickListener do not
		// reach holders that already exist.
		return new RotViewHolder(view ,myOnClickListener);
	}
	public void setSelectedItem(int seletedItem) {
		this.seletedItem = seletedItem;
	}
	public class RotViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		TextView tv_title;
		// 申明监听器
		private onItemClickListener onClickListener;

		public RotViewHolder(View view,onItemClickListener clickListener) {
			super(view);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			onClickListener = clickListener;
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// Clicks fire only when a listener exists and the list holds a non-null entry at this
			// holder's position.
			if (onClickListener != null && mDatas != null && mDatas.size() > 0 && mDatas.get(getPosition())!=null) {
				onClickListener.onItemClick(view, getPosition(),mDatas.get(getPosition()));
			}
		}

	}

	// 2.公开应用在activity中函数
	public void setOnItemClickListener(onItemClickListener myOnClickListener) {
		this.myOnClickListener = myOnClickListener;
	}

	// 1.创建接口
	public interface onItemClickListener {
		public void onItemClick(View view, int postion,DrugClassifyData item);
	}
}
