/*
 * Backs a list view with history messages, showing each message's content text in a single-line
 * item layout. Callers append batches with addMessages or empty the list with clearMessages, and
 * both refresh the view, which then rereads getCount and getView.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.HistoryMessage;

import java.util.ArrayList;
import java.util.List;

public class HistoryMsgAdapter extends BaseAdapter {

	private Context context;
	private List<HistoryMessage> messages;

	public HistoryMsgAdapter(Context context) {
		this.context = context;
		messages = new ArrayList<HistoryMessage>();
	}

	/**
	 * Appends after the existing entries rather than replacing them; a null argument adds nothing
	 * but still triggers a refresh.
	 */
	public void addMessages(List<? extends HistoryMessage> messages) {
		if (messages != null) {
			this.messages.addAll(messages);
		}

		this.notifyDataSetChanged();
	}

	public void clearMessages() {
		if (messages != null && messages.size() > 0) {
			messages.clear();
		}
		// The refresh runs even when the list was already empty and nothing was removed.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	public HistoryMessage getMessage(int position) {
		return messages.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id follows the row, not the message.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder = null;

		// A recycled row already carries its holder in its tag, so inflating and looking up the
		// view happen once per created row and only the text is rebound on each call.
		if (convertView == null) {
			holder = new HistoryViewHolder();
			convertView = View
					.inflate(context, R.layout.item_listview_textview2, null);
			holder.typeText = (TextView) convertView
					.findViewById(R.id.tv_type_drug2);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}
		holder.typeText.setText(messages.get(position).content);
		return convertView;
	}

	class HistoryViewHolder {
		TextView typeText;
	};
}
