/*
 * Lists category names, read from maps under the "name" key, in item_category rows. clearItems and
 * addItems edit the internal list and notify only when something changed, and getView reuses the
 * tagged holder of a recycled row.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryAdapter extends BaseAdapter {
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	/**
	 * Skips notifyDataSetChanged when the list is already empty, so clearing twice causes no extra
	 * redraw.
	 */
	public void clearItems() {
		if (items != null && items.size() > 0) {
			items.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Copies the entries of the given list into the adapter's own list; null or empty input is
	 * ignored.
	 */
	public void addItems(List<Map<String, Object>> items) {
		if (items != null && items.size() > 0) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	Context context;

	public CategoryAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		CategoryViewHolder viewHolder = null;
		if (view != null && view.getTag() != null) {
			viewHolder = (CategoryViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.item_category,
					null);
			viewHolder = new CategoryViewHolder();
			viewHolder.nameView = (TextView) view.findViewById(R.id.tv_category);
			view.setTag(viewHolder);
		}

		Map<String, Object> item = items.get(position);
		// String concatenation turns a missing name into the text "null" instead of throwing.
		viewHolder.nameView.setText("" + (String) item.get("name"));

		return view;
	}

	class CategoryViewHolder {
		public TextView nameView;
	}

}
