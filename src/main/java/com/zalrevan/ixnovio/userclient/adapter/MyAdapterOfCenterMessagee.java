/*
 * Lists center messages, each row showing a title, the content and the message time split across
 * two views. The list can be given later through setMessagee, which only swaps the reference and
 * makes no notifyDataSetChanged call of its own. Until a list is set, getCount reports zero, so no
 * rows are requested.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.CenterMessage;

import java.util.List;

public class MyAdapterOfCenterMessagee extends BaseAdapter {

	private Context context;
	private List<CenterMessage> messagee; 
	
	public MyAdapterOfCenterMessagee(Context context) {
		this.context = context;
	}
	
	public MyAdapterOfCenterMessagee(Context context,List<CenterMessage> messagees) {
		this.context = context;
		this.messagee=messagees;
	}

	public List<CenterMessage> getMessagee() {
		return messagee;
	}

	public void setMessagee(List<CenterMessage> messagee) {
		this.messagee = messagee;
	}

	@Override
	public int getCount() {
		
		// A null list and an empty list both give a count of zero.
		return messagee == null || messagee.size()==0?0:messagee.size();
	}

	@Override
	public Object getItem(int position) {
		return messagee.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Here the id is the message's own id field rather than its position, so it stays with the
		// message when the message moves.
		return messagee.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MessageViewHolder viewHolder = null;
		// Only a null convertView triggers inflation; a recycled view is assumed to carry this
		// adapter's holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_message, null);
			viewHolder = new MessageViewHolder();

			// 时间
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.tvTime);
			// 标题
			viewHolder.promotionText = (TextView) convertView
					.findViewById(R.id.tvPromotion);
			// 第二时间
			viewHolder.secondTimeText = (TextView) convertView
					.findViewById(R.id.tvSecondTime);
			// 内容
			viewHolder.contentText = (TextView) convertView
					.findViewById(R.id.tvContent);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MessageViewHolder) convertView.getTag();
		}

		CenterMessage item = messagee.get(position);
		
		// the time string is split at the space into date part and time part
		String date = item.time;
		// The text before the first space goes to the first view and the next piece to the second,
		// and any further pieces are dropped. A time with no space yields one part, and the length
		// check then leaves the second view empty.
		String[] dateStrs = date.split(" ");
		viewHolder.timeText.setText(dateStrs[0] == null ? "" : dateStrs[0]);
		viewHolder.secondTimeText.setText(dateStrs.length < 2 || dateStrs[1] == null ? "" : dateStrs[1]);
		// Null title and content are shown as empty text.
		viewHolder.promotionText.setText(item.title == null ? "" : item.title);
		viewHolder.contentText.setText(item.content == null ? "" : item.content);

		return convertView;
	}

	class MessageViewHolder {

		TextView timeText;
		TextView promotionText;
		TextView secondTimeText;
		TextView contentText;
	}
}
