/*
 * Binds a list of maps to item_card_smk rows, each showing an icon and a text label. getView
 * reuses the tagged holder of a recycled view when there is one, and otherwise inflates a new row
 * and stores its holder.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardSmkAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> items;
	
	public CardSmkAdapter(Context context) {
		this.context = context;
		items = new ArrayList<Map<String, Object>>();
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to it show up after
	 * notifyDataSetChanged.
	 */
	public CardSmkAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items != null	? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	public Map<String, ?> getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CardSmkViewHolder viewHolder = null;
		if (view != null && view.getTag() != null) {
			viewHolder = (CardSmkViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.item_card_smk, null);
			viewHolder = new CardSmkViewHolder();
			viewHolder.icon = (ImageView)view.findViewById(R.id.iv_icon);
			viewHolder.label = (TextView)view.findViewById(R.id.tv_item);
			view.setTag(viewHolder);
		}
		
		// Each map must hold an Integer drawable resource id under "icon" and a String under
		// "info"; a missing icon unboxes null and throws.
		Map<String, Object> item = items.get(position);
		viewHolder.icon.setImageResource((Integer) item.get("icon"));
		viewHolder.label.setText((String)item.get("info"));
		return view;
	}

	class CardSmkViewHolder {
		public ImageView icon;
		public TextView label;
	}

	
}
