/*
 * Lists DrugCategory names in item_listview_textview1 rows, one TextView per row. Items are
 * appended with addItems and all removed at once with clearItems. getView inflates a row only when
 * no convert view is given, and otherwise reuses its tagged holder.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.DrugCategory;

import java.util.ArrayList;
import java.util.List;

public class DrugDetailAdapter extends BaseAdapter {
	private List<DrugCategory> items;
	public Context context;

	public DrugDetailAdapter(Context context) {
		this.context = context;
		items = new ArrayList<DrugCategory>();
	}

	/**
	 * Null input adds nothing but still calls notifyDataSetChanged.
	 */
	public void addItems(List<DrugCategory> cats) {
		if (cats != null) {
			items.addAll(cats);
		}

		notifyDataSetChanged();
	}

	/**
	 * Notifies only when entries were actually removed.
	 */
	public void clearItems() {
		if (items != null && items.size() > 0) {
			items.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public DrugCategory getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrugDetailViewHolder holder;
		// Every convert view is expected to come from this method, since its tag is cast to
		// DrugDetailViewHolder without a check.
		if (convertView == null) {
			holder = new DrugDetailViewHolder();
			convertView = View.inflate(context,
					R.layout.item_listview_textview1, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_type_drug1);
			convertView.setTag(holder);
		} else {
			holder = (DrugDetailViewHolder) convertView.getTag();
		}

		DrugCategory item = items.get(position);
		holder.nameView.setText(item.name);

		return convertView;
	}

	class DrugDetailViewHolder {
		TextView nameView;
	}

}
