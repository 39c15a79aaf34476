/*
 * Shows recommendation records in a plain BaseAdapter, each row giving a numbered date, a masked
 * phone number and the tail of a card number. The list comes from the constructor or setmData and
 * is held by reference. getCount treats a null list as empty, while getItem and getView read it
 * directly.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.RecommendData;

import java.util.List;

/**
 * 推荐好友进行中记录
 */
public class RecommendAdapter extends BaseAdapter {
	private Context context;
	private List<RecommendData> mData;
	
	public RecommendAdapter(Context context) {
		this.context = context;
	}

	public RecommendAdapter(Context context, List<RecommendData> mData) {
		this.context = context;
		this.mData = mData;
	}

	public List<RecommendData> getmData() {
		return mData;
	}

	public void setmData(List<RecommendData> mData) {
		this.mData = mData;
	}

	@Override
	public int getCount() {
		if(mData != null){
			return mData.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and caches the three text views only for a new row; recycled rows reuse the
		// holder stored in the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_recommend_recond, null);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			holder.tvShiMinKa = (TextView) convertView.findViewById(R.id.tvShiMinKaHao);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecommendData  data = mData.get(position);
		// Numbering starts at 1, so position 0 shows as "1." before the date.
		holder.tvDate.setText((position+1)+"."+data.date);
		//隐藏手机号的中间几位
		holder.tvPhone.setText("手机号："+data.mobile.substring(0, Math.min(4, data.mobile.length()))+"****"+data.mobile.substring(Math.min(7, data.mobile.length())));
		// An empty or null card number shows 暂无; otherwise only the characters from index 14 on
		// are shown.
		String smkno=(TextUtils.isEmpty(data.smkno))?"暂无":data.smkno.substring(14);
		holder.tvShiMinKa.setText("市民卡号："+smkno);
		return convertView;
	}
	
	
	class ViewHolder{
		TextView tvDate;
		TextView tvPhone;
		TextView tvShiMinKa;
	}
	
}
