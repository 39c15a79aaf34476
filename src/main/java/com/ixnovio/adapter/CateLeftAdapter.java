/*
 * Backs a list of category names in which one row can be drawn as selected. addDatas appends rows
 * and clearDatas removes them, and each refreshes the list only when it actually changed
 * something. getView inflates a row or reuses one through ViewHolder, then styles it by comparing
 * its position with selecteditem. The selected row gets login_normal text, a white background and
 * a hidden divider. Every other row uses black_eight text, a whitesmoke background and a visible
 * divider.
 */
package com.ixnovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.torteBex.entityData.ChildrenInfoData;

import java.util.ArrayList;
import java.util.List;

public class CateLeftAdapter extends BaseAdapter {
	private List<ChildrenInfoData> list = new ArrayList<ChildrenInfoData>();
	private Context ctx;
	/**
	 * The value -1 matches no position, so until setSelectedItem is called every row is drawn
	 * unselected.
	 */
	private int selecteditem = -1;

	public CateLeftAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * The given list becomes the backing store directly, so addDatas and clearDatas change the
	 * caller's list.
	 */
	public CateLeftAdapter(List<ChildrenInfoData> list) {
		this.list = list;
	}

	/**
	 * A null or empty input is ignored and triggers no refresh.
	 */
	public void addDatas(List<ChildrenInfoData> datas) {
		if (null != datas && datas.size() > 0) {
			this.list.addAll(datas);
			notifyDataSetChanged();
		}
	}

	public void clearDatas() {
		if (null != list && list.size() > 0) {
			this.list.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list before the new
	 * highlight shows.
	 */
	public void setSelectedItem(int selectedItem) {
		this.selecteditem = selectedItem;
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids describe slots and do not follow an item across
		// clearDatas and addDatas.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx.getApplicationContext()).inflate(R.layout.item_listview_ypfl,
					null);
			holder.item_fl = (LinearLayout) convertView.findViewById(R.id.item_fl);
			holder.tv_ypflm = (TextView) convertView.findViewById(R.id.tv_yplm);
			holder.view_divide = convertView.findViewById(R.id.view_divide);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_ypflm.setText(list.get(position).name);
		// Both branches set all three styled properties. A recycled row can still carry the look
		// of the row it showed before, so each bind must overwrite every one of them.
		if (selecteditem == position) {
			holder.tv_ypflm.setTextColor(ctx.getResources().getColor(R.color.login_normal));
			holder.item_fl.setBackgroundColor(ctx.getResources().getColor(R.color.white));
			holder.view_divide.setVisibility(View.INVISIBLE);
		} else {
			holder.tv_ypflm.setTextColor(ctx.getResources().getColor(R.color.black_eight));
			holder.item_fl.setBackgroundColor(ctx.getResources().getColor(R.color.whitesmoke));
			holder.view_divide.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_ypflm;
		LinearLayout item_fl;
		View view_divide;
	}
}
