/*
 * Drives an accordion-style question-and-answer list of eight fixed entries, which are built in
 * memory when the adapter is constructed. Each row always shows its question. When the entry is
 * expanded, the answer is shown and a down-pointing triangle leads the question; otherwise the
 * answer is hidden and a right-pointing triangle is used. Callers invoke toggleExpanded, which
 * flips one entry, closes the rest and refreshes the list, so getView redraws every row from the
 * expanded flags.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.GuideItem;

import java.util.ArrayList;
import java.util.List;

public class MbGuideAdapter extends BaseAdapter {
	
	/**
	 * Filled by populateItems from either constructor. Nothing else in the class adds or removes
	 * entries, so the count stays at eight.
	 */
	List<GuideItem> items = new ArrayList<GuideItem>();
	Context context;
	
	public MbGuideAdapter(Context context) {
		this.context = context;
		populateItems();
	}
	
	/**
	 * Same body as the Context constructor; an Activity argument selects this overload and gets
	 * the same result.
	 */
	public MbGuideAdapter(Activity context) {
		this.context = context;
		populateItems();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Keeps at most one entry open: the chosen position flips and every other entry is forced
	 * closed. For example, with entry 2 open, toggleExpanded(2) leaves all entries closed, while
	 * toggleExpanded(5) opens 5 and closes 2. A position outside 0..7 matches no index, so the
	 * call just collapses everything.
	 */
	public void toggleExpanded(int position) {
		if ( items != null ) {
			int count = items.size();
			for (int i = 0; i < count; i++) {
				if ( position == i ) {
					items.get(i).setExpanded( !items.get(i).expanded);
				} else {					
					items.get(i).setExpanded(false);
				}
			}
			this.notifyDataSetChanged(); 
	    }
	  }
	
	public GuideItem getGuideItem(int position) {
		return items.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getGuideItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuideViewHolder holder = null;
		// Rows whose tag is missing are inflated afresh, so the holder cast only runs on views
		// this adapter set up.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mb_guide, null);
			holder = new GuideViewHolder();
			holder.questionText = (TextView) convertView
					.findViewById(R.id.tv_Que);
			holder.answerText = (TextView) convertView
					.findViewById(R.id.tv_Ans);
			convertView.setTag(holder);
		} else {
			holder = (GuideViewHolder) convertView.getTag();
		}
		holder.questionText.setText(items.get(position).getQuestion());
		// Both branches set the icon and the answer visibility because rows are recycled.
		// Otherwise a row that showed an open answer would keep it when reused for a closed entry.
		if (items.get(position).isExpanded()) {
			Drawable d = context.getResources().getDrawable(
					R.drawable.icon_triangle_down);
			holder.questionText.setCompoundDrawablesWithIntrinsicBounds(d,
					null, null, null);
			holder.answerText.setVisibility(View.VISIBLE);
			holder.answerText.setText(items.get(position).getAnswer());
		} else {
			Drawable d = context.getResources().getDrawable(
					R.drawable.icon_triangle_right);
			holder.questionText.setCompoundDrawablesWithIntrinsicBounds(d,
					null, null, null);
			holder.answerText.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Clearing first means the eight entries cannot be duplicated, and each entry starts
	 * collapsed. The text is fixed here, so changing the guide means editing this method.
	 */
	private void populateItems() {
		items.clear();
		
		GuideItem item = new GuideItem();
		item.setQuestion("1. 可以网上开药的慢性病资格有几种");
		item.setAnswer("糖尿病、高血压。");
		item.setExpanded(false);
		items.add(item);
		
		item = new GuideItem();
		item.setQuestion("2. 资格申请方式");
		item.setAnswer("慢性病网上开药资格可以自行通过安康通业务平台上传申请，也可以携带材料到开通的药店进行申请，到药店申请需先在安康通平台进行注册，并通过实名验证。");
		item.setExpanded(false);
		items.add(item);
		
		item = new GuideItem();
		item.setQuestion("3. 需要提交哪些资料？");
		item.setAnswer("需要提交同一家医保定点医疗机构开具的诊断证明和有效处方。");
		item.setExpanded(false);
		items.add(item);
		
		item = new GuideItem();
		item.setQuestion("4. 诊断证明有什么要求？");
		item.setAnswer("诊断证明要求医院诊断医师本人签字及医院公章方为有效，开具日期距离申请提交日期不超过3天。");
		item.setExpanded(false);
		items.add(item);
		
		item = new GuideItem();
		item.setQuestion("5. 什么是有效处方");
		item.setAnswer("有效处方是指当天由定点医疗机构出具处方并加盖“处方专用章”，必须由医师本人签字。");
		item.setExpanded(false);
		items.add(item);
		
		item = new GuideItem();
		item.setQuestion("6. 网上免处方开药资格有效期为多久？");
		item.setAnswer("按照规定，糖尿病和高血压两个病种的资格有效期为6个月。");
		item.setExpanded(false);
		items.add(item);
		
		item = new GuideItem();
		item.setQuestion("7. 资格到期后如何进行复审？");
		item.setAnswer("6个月到期后必须重新持医院诊断证明和有效处方进行申请复核，病情和处方有变更的，以最新的处方为准。");
		item.setExpanded(false);
		items.add(item);
		
		item = new GuideItem();
		item.setQuestion("8. 有效期内病情发生变化怎么办？");
		item.setAnswer("务必更新您的处方，请按照资格复审的要求更新您的诊断证明和有效处方。");
		item.setExpanded(false);
		items.add(item);
	}

	class GuideViewHolder {
		public TextView questionText;
		public TextView answerText;
	}
}
