package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.data.AreaData;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of the area picker (provinces, cities or zones): one name per row. An item's list
 * holds the next level, which the screens put into the next adapter with replace().
 */
public class AreaAdapter extends BaseAdapter {

	private Context context;
	private List<AreaData> items = new ArrayList<AreaData>();

	public AreaAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public AreaData getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Shows exactly the given areas (none for null). */
	public void replace(List<AreaData> areas) {
		items.clear();
		if (areas != null) {
			items.addAll(areas);
		}
		notifyDataSetChanged();
	}

	public void addAll(List<AreaData> areas) {
		if (areas != null) {
			items.addAll(areas);
		}
		notifyDataSetChanged();
	}

	public void addItems(List<AreaData> areas) {
		addAll(areas);
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	public void clearItems() {
		clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView nameText = (TextView) convertView.findViewById(android.R.id.text1);
		String name = items.get(position).name;
		nameText.setText(TextUtils.isEmpty(name) ? "" : name);
		return convertView;
	}
}
