/*
 * Backs a grid of subcategory cells, each showing a name and an image that Picasso loads from a
 * URL. Rows are appended with addDatas and removed with clearDatas, and each notifies the grid
 * only when the data actually changed. getView reuses cells through ViewHolder and, on every bind,
 * resets both the text and the image, so a recycled cell never shows the previous item's content.
 */
package com.ixnovio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.torteBex.entityData.Children2InfoData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CateRightAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list, so the Context constructor yields a grid with no cells until
	 * addDatas is called.
	 */
	private List<Children2InfoData> list = new ArrayList<Children2InfoData>();
	private Context ctx;

	public CateRightAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * The caller's list is kept by reference, so later add and clear calls change that same list.
	 */
	public CateRightAdapter(List<Children2InfoData> list) {
		this.list = list;
	}

	/**
	 * A null or empty input is ignored and causes no refresh.
	 */
	public void addDatas(List<Children2InfoData> datas) {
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

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable across clearDatas and addDatas.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx.getApplicationContext()).inflate(R.layout.item_gridview_ypfl,
					null);
			holder.iv_yplm = (ImageView) convertView.findViewById(R.id.iv_yplm);
			holder.tv_ypflm = (TextView) convertView.findViewById(R.id.tv_yplm);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Children2InfoData item = list.get(position);
		// With an empty name or image the view is cleared to blank text and the default drawable.
		if (!TextUtils.isEmpty(item.name)) {
			holder.tv_ypflm.setText(item.name);
		} else {
			holder.tv_ypflm.setText("");
		}
		if (TextUtils.isEmpty(item.image)) {
			// Cancelling any pending load for this recycled ImageView stops an earlier request for
			// another item from replacing the default drawable when it finishes.
			Picasso.with(ctx).cancelRequest(holder.iv_yplm);
			holder.iv_yplm.setImageResource(R.drawable.home_page_def_lhm);
		} else {
			// fit() scales the image to the ImageView's measured size. The default drawable is
			// shown while loading and again if the load fails.
			Picasso.with(ctx).load(item.image).fit()
					.placeholder(R.drawable.home_page_def_lhm).error(R.drawable.home_page_def_lhm)
					.into(holder.iv_yplm);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_ypflm;
		ImageView iv_yplm;

	}
}
