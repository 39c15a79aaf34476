/*
 * Drives an expandable question list in which each row shows a question and, only when that
 * QuestionInfo is marked expanded, its answer. The expansion state lives on the QuestionInfo
 * objects themselves. toggleExpanded flips one item, collapses every other and then notifies.
 * getView then redraws each row with a down or right triangle and a shown or hidden answer.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.QuestionInfo;

import java.util.ArrayList;
import java.util.List;

public class QuestAdapter extends BaseAdapter {
	List<QuestionInfo> questions;
	Context context;

	@Override
	public Object getItem(int position) {
		return getQuestion(position);
	}
	
	public QuestAdapter(Context context){
		this.questions = new ArrayList<QuestionInfo>();
		this.context = context;
	}

	/**
	 * Behaves the same as the Context constructor, since an Activity is a Context.
	 */
	public QuestAdapter(Activity activity) {
		this.questions = new ArrayList<QuestionInfo>();
		this.context = activity;
	}

	/**
	 * A null question is ignored and causes no notify.
	 */
	public void addQuestion(QuestionInfo field){
		if(field != null && this.questions != null){
			this.questions.add(field);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Null or empty input does nothing. Otherwise the questions are appended, and the list is
	 * recreated first if the field is null.
	 */
	public void addQuestions(List<QuestionInfo> questions) {
		if(questions != null && questions.size() > 0){
			if(this.questions != null){
				this.questions.addAll(questions);
				notifyDataSetChanged();
			}else{
				this.questions = new ArrayList<QuestionInfo>();
				this.questions.addAll(questions);
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		return questions == null ? 0 : questions.size();
	}

	//切换当前项的展开状态，其他项隐藏
	public void toggleExpanded(int position){
		if(questions != null){
			int size = this.questions.size();

			// At most one item ends up expanded. For example, with item 1 open, toggleExpanded(1)
			// closes it and leaves all closed, while toggleExpanded(2) opens 2 and closes 1. A
			// position outside the list just collapses everything.
			for(int i = 0; i < size; i++){
				if(position == i){
					this.questions.get(i).setExpanded(!questions.get(i).expanded);
				}else{
					this.questions.get(i).setExpanded(false);
				}
			}

			notifyDataSetChanged();
		}
	}

	public QuestionInfo getQuestion(int position){
		return this.questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestViewHolder holder;

		if(convertView != null && convertView.getTag() != null){
			holder = (QuestViewHolder)convertView.getTag();
		}else{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mb_guide, null);
			holder = new QuestViewHolder();
			holder.questionView = (TextView) convertView.findViewById(R.id.tv_Que);
			holder.answerView = (TextView) convertView.findViewById(R.id.tv_Ans);
			convertView.setTag(holder);
		}
		holder.questionView.setText(questions.get(position).getQuestion());
		// The answer text is only written when the row is expanded; a collapsed row hides the
		// answer view, so stale text in a recycled row is not shown.
		if(questions.get(position).isExpanded()){
			holder.questionView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_triangle_down),null,null,null);
			holder.answerView.setVisibility(View.VISIBLE);
			holder.answerView.setText(questions.get(position).getAnswer());
		} else {
			holder.questionView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_triangle_right),null,null,null);
			holder.answerView.setVisibility(View.GONE);
		}
		
		return convertView;
	}


	class QuestViewHolder {
		public TextView questionView;
		public TextView answerView;
	}
}
