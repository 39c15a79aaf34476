/*
 * Shows feedback categories as selectable items, highlighting the one whose type value equals posi
 * with a different background and red text. posi stores a category type, not a row index, and -1
 * means nothing matches unless some type is -1. Clicks report both the row position and that row's
 * type, using the listener each holder received when it was created. setOnItemClickListener must
 * therefore come before the first holders are built, and selectPosition is how the caller moves
 * the highlight.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.data.IdeaBackBean;
import com.zalrevan.ixnovio.userclient.R;

import java.util.List;

/**
 * 
 * @ClassName: IdeaFeedAdapter
 * 
 * @Description: 意见反馈适配器 分类显示
 * 
 */
public class IdeaFeedAdapter extends RecyclerView.Adapter<IdeaFeedAdapter.IdeaFeedVHolder> {

	private List<IdeaBackBean> mDatas;
	private Context ctx;
	/**
	 * Compared against getType() in onBindViewHolder, so selectPosition must be given a type
	 * value, not a position.
	 */
	private int posi = -1;

	public IdeaFeedAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Only a non-empty list replaces the data, and it is kept by reference; a null or empty
	 * argument keeps the old items but still refreshes.
	 */
	public void addDatas(List<IdeaBackBean> mDatas) {
		if (mDatas != null && mDatas.size() != 0) {
			this.mDatas = mDatas;
		}
		notifyDataSetChanged();
	}

	public void selectPosition(int type) {
		posi = type;
		notifyDataSetChanged();
	}

	// 申明监听器
	private onItemClickListener myOnClickListener;

	@Override
	public IdeaFeedVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(ctx).inflate(R.layout.adapter_idea_feed, parent, false);
		// The listener is copied into each new holder here, so one set later does not reach
		// holders that already exist.
		return new IdeaFeedVHolder(v, myOnClickListener);
	}

	@Override
	public void onBindViewHolder(IdeaFeedVHolder holder, int position) {
		// mDatas is non-null here, because getItemCount returns 0 while it is null and no rows are
		// bound.
		holder.tvType.setText(mDatas.get(position).getText());
		if (posi == (mDatas.get(position).getType())) {
			holder.lay_item.setBackgroundResource(R.drawable.idea_back_item_bg);
			holder.tvType.setTextColor(ctx.getResources().getColor(R.color.red_light));
		} else {
			holder.lay_item.setBackgroundResource(R.drawable.idea_back_item_bg2);
			holder.tvType.setTextColor(ctx.getResources().getColor(R.color.black_eight));
		}
	}

	// 2.公开应用在activity中函数
	public void setOnItemClickListener(onItemClickListener myOnClickListener) {
		this.myOnClickListener = myOnClickListener;
	}

	// 1.创建接口
	public interface onItemClickListener {
		public void onItemClick(int posi, int type);
	}

	@Override
	public int getItemCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	public class IdeaFeedVHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private LinearLayout lay_item;
		private TextView tvType;
		// 申明监听器
		private onItemClickListener onClickListener;

		public IdeaFeedVHolder(View paramView, onItemClickListener clickListener) {
			super(paramView);
			lay_item = (LinearLayout) paramView.findViewById(R.id.lay_item);
			tvType = (TextView) paramView.findViewById(R.id.tvType);
			onClickListener = clickListener;
			paramView.setOnClickListener(this);
		}

		@Override
		public void onClick(View paramView) {
			// The click is ignored without a listener or without a non-null entry at this
			// position; otherwise the row's position and its category type are passed on.
			if (onClickListener != null && mDatas != null && mDatas.size() > 0 && mDatas.get(getPosition()) != null) {
				onClickListener.onItemClick(getPosition(), mDatas.get(getPosition()).getType());
			}
		}
	}
}
