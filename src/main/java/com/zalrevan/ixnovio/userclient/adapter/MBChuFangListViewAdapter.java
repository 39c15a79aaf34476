/*
 * Shows a list of drug entries, one map of strings per row, in six text fields. The adapter reads
 * the caller's list directly, so the list must be non-null and changes to it appear after a data
 * refresh.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;

import java.util.List;
import java.util.Map;

/**
 * 处方药品列表的适配器
 * 
 */
public class MBChuFangListViewAdapter extends BaseAdapter {
	/**
	 * Each map's keys carry its own row index as a suffix (see getView).
	 */
	List<Map<String, String>> list; // ListView中的数据（数据为药品信息map组成的list）
	Context context;

	// 构造方法
	public MBChuFangListViewAdapter(List<Map<String, String>> list,
			Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row reuses the holder stored in its tag, so findViewById runs only for newly
		// inflated rows.
		MBChuFangViewHolder mbChuFangViewHolder = null;

		if (convertView == null) {
			mbChuFangViewHolder = new MBChuFangViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mb_chufang_listview, null);
			// 实例化viewHolder中的控件
			mbChuFangViewHolder.tv_datas = (TextView) convertView
					.findViewById(R.id.tv_datas);
			mbChuFangViewHolder.tv_guige = (TextView) convertView
					.findViewById(R.id.tv_guige);
			mbChuFangViewHolder.tv_shuliang = (TextView) convertView
					.findViewById(R.id.tv_shuliang);
			mbChuFangViewHolder.tv_baoxiao = (TextView) convertView
					.findViewById(R.id.tv_baoxiao);
			mbChuFangViewHolder.tv_jine = (TextView) convertView
					.findViewById(R.id.tv_jine);
			mbChuFangViewHolder.tv_changshang = (TextView) convertView
					.findViewById(R.id.tv_changshang);
			// 控件与viewHolder绑定
			convertView.setTag(mbChuFangViewHolder);
		} else {
			mbChuFangViewHolder = (MBChuFangViewHolder) convertView.getTag();

		}
		// Keys are the field name plus the row position, e.g. row 2 reads "mxbcount2". A map whose
		// keys use another index yields null for these lookups.
		mbChuFangViewHolder.tv_datas.setText(this.list.get(position).get(
				"mxbzdbq" + position));
		mbChuFangViewHolder.tv_guige.setText(this.list.get(position).get(
				"mxbypname_guige" + position));
		mbChuFangViewHolder.tv_shuliang.setText(this.list.get(position).get(
				"mxbcount" + position));
		mbChuFangViewHolder.tv_baoxiao.setText(this.list.get(position)
				.get("mxbbxlx" + position));
		mbChuFangViewHolder.tv_jine.setText(this.list.get(position).get(
				"mxbprice" + position));
		mbChuFangViewHolder.tv_changshang.setText(this.list.get(position).get(
				"mxbypqyname" + position));

		return convertView;
	}

	/**
	 * 处方药品列表的 viewholder
	 */
	class MBChuFangViewHolder {

		TextView tv_datas, tv_guige, tv_shuliang, tv_baoxiao, tv_jine,
				tv_changshang;
	}
}
