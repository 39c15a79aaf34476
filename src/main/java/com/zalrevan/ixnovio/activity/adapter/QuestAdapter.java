/*
 * Shows a list of GuideInfo question and answer pairs whose answers expand like an accordion.
 * ShowingAns toggles the showing flag of one item, sets every other item's flag to false and
 * refreshes the view. getView then shows the answer with a down triangle for a showing item, and
 * hides it with a right triangle otherwise. addItem and addAll append items and refresh.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.data.GuideInfo;
import com.zalrevan.ixnovio.userclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题与答案列表adapter
 */
public class QuestAdapter extends BaseAdapter {

	Context ctx;
	List<GuideInfo> list = new ArrayList<GuideInfo>();

	public QuestAdapter(Context ctx) {
		this.ctx = ctx;
	}
	public QuestAdapter(Activity ctx) {
		this.ctx = ctx;
	}

	public void addItem(GuideInfo item) {
		// A null item is ignored and nothing is refreshed.
		if (item != null && list != null) {
			list.add(item);
			notifyDataSetChanged();
		}
	}

	public void addAll(List<GuideInfo> items) {
		if (items != null && items.size()>0){
			if(list != null){
				list.addAll(items);
				notifyDataSetChanged();
			}else{
				// Recreates the list if it is null before appending to it.
				list = new ArrayList<GuideInfo>();
				list.addAll(items);
				notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public int getCount() {

		return (list == null) ? 0 : list.size();
	}
	
	/** 显示和隐藏答案  */
	public void ShowingAns(int index){
		if(list != null){
			int count = list.size();
			// For index 2 on a list where item 2 is open, that item closes and all the others stay
			// closed; an index outside the list closes every item.
			for(int i=0; i<count; i++){
				if(index == i){
					list.get(i).setShowing(!list.get(i).isShowing());
				}
				else
					list.get(i).setShowing(false);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public GuideInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		// A view without a holder tag is inflated anew, just as if no view had been given.
		if (convertView ==null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_changjian_question, null);
			holder = new ViewHolder();
			holder.tvQue = (TextView) convertView.findViewById(R.id.tv_Que);
			holder.tvAns = (TextView) convertView.findViewById(R.id.tv_Ans);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvQue.setText(list.get(position).getQuestion());
		
		// Both branches set the icon and the answer's visibility, so a recycled row never keeps
		// the previous item's expanded state.
		if (list.get(position).isShowing()) {
			//显示在左边，参数的顺序是顺时针
			holder.tvQue.setCompoundDrawablesWithIntrinsicBounds(ctx.getResources().getDrawable(R.drawable.icon_triangle_down), null, null, null);
			holder.tvAns.setVisibility(View.VISIBLE);
			holder.tvAns.setText(list.get(position).getAnswer());
		} else {
			holder.tvQue.setCompoundDrawablesWithIntrinsicBounds(ctx.getResources().getDrawable(R.drawable.icon_triangle_right), null, null, null);
			holder.tvAns.setVisibility(View.GONE);
		}
	    
		return convertView;
	}
	
	class ViewHolder {
		public TextView tvQue;
		public TextView tvAns;
	}
}
