/*
 * Shows drug categories in item_listview_textview rows. The selected row gets a pressed background
 * and green text, and every other row gets a normal background and black text. The selection is
 * only an index: setSelectedPosition stores it without redrawing, so callers must call
 * notifyDataSetChanged afterwards for the change to show. Categories are only appended, through
 * addCategories.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.DrugCategory;

import java.util.ArrayList;
import java.util.List;

public class DrugCategoryAdapter extends BaseAdapter {
	private List<DrugCategory> categories;
	public Context context;
	/**
	 * Starts at 0, so the first row is highlighted until another position is set; a value outside
	 * the list highlights no row.
	 */
	public int selectedPosition;// 选中的位置
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public DrugCategoryAdapter(Context context) {
		this.context = context;
		categories = new ArrayList<DrugCategory>();
	}

	/**
	 * Null input adds nothing but still triggers a redraw.
	 */
	public void addCategories(List<DrugCategory> cats) {
		if (cats != null) {
			categories.addAll(cats);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int position) {
		return getCategoryAt(position);
	}

	public DrugCategory getCategoryAt(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrugCategoryViewHolder holder;
		if (convertView == null) {
			holder = new DrugCategoryViewHolder();
			convertView = View.inflate(context,
					R.layout.item_listview_textview, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_type_drug);
			convertView.setTag(holder);
		} else {
			holder = (DrugCategoryViewHolder) convertView.getTag();
		}
		// Both branches set the background and the text colour, so a recycled row that was
		// selected before is reset when it shows another position.
		if (selectedPosition == position) {// 如果是当前选中的item，给背景和字体颜色 另赋值
			holder.nameView.setBackgroundResource(R.drawable.shape_bg_list_item_tv_press);
			holder.nameView.setTextColor(Color.parseColor("#66db77"));
		} else {
			holder.nameView.setBackgroundResource(R.drawable.shape_bg_list_item_tv_normal);
			holder.nameView.setTextColor(Color.parseColor("#000000"));
		}
		holder.nameView.setText(categories.get(position).name);

System.out.println("");

		return convertView;
	}

	class DrugCategoryViewHolder {
		TextView nameView;
	}

}
