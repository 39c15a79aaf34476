/*
 * Lists coupons, each row showing three texts from a YouHuiQuanData. Coupons arrive one at a time
 * through addCoupon, which adds any non-null coupon without checking duplicates, or in batches
 * through addCoupons, which skips any coupon whose type is already present. clear empties the
 * list. Every call that changes the list notifies observers.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.YouHuiQuanData;

import java.util.ArrayList;
import java.util.List;

public class YouHuiQuanAdapter extends BaseAdapter {
private Context context;
List<YouHuiQuanData> coupons;
public YouHuiQuanAdapter(Context context) {
	this.context = context;
	coupons=new ArrayList<YouHuiQuanData>();
	coupons.clear();
}

@Override
public int getCount() {
	
	return coupons!=null ? coupons.size() : 0;
}

@Override
public Object getItem(int position) {
	
	return getCoupon(position);
}

public void addCoupon(YouHuiQuanData coupon) {
	
	if(coupon!=null){
		coupons.add(coupon);
		notifyDataSetChanged();
	}
	
}

public void clear() {
	if(coupons!=null){
		coupons.clear();
		notifyDataSetChanged();
	}
	
}

/**
 * Null or empty input does nothing. Each coupon is checked against the growing list, so duplicates
 * within one batch are dropped too: types 2, 2, 3 added to an empty list keep the first 2 and the
 * 3.
 */
public void addCoupons(List<YouHuiQuanData> coupon) {
	if(coupon!=null){
		if(coupon.size()>0){
			for(int i=0;i<coupon.size();i++){
				if(!containsCoupon(coupon.get(i))){
					coupons.add(coupon.get(i));
				}
			}
			notifyDataSetChanged();
		}
	}
	
	
}
/**
 * Matches on type alone, compared with ==; no other field is considered.
 */
private boolean containsCoupon(YouHuiQuanData coupon) {
	boolean is=false;
	for(int i=0;i<coupons.size();i++){
		if(coupons.get(i).type == coupon.type){
			is=true;
		}
	}
	return is;
}

public YouHuiQuanData getCoupon(int position) {
	
	return coupons.get(position);
}

@Override
public long getItemId(int position) {
	
	return position;
}
class ViewHolder{
	TextView name;
	TextView use;
	TextView validity;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	// A view without a holder tag is treated like a missing one and a new row is inflated.
	ViewHolder holder;
	if(convertView==null || convertView.getTag()==null){
		convertView =LayoutInflater.from(context).inflate(R.layout.item_yhq, null);
		holder=new ViewHolder();
		holder.name=(TextView)convertView.findViewById(R.id.tv_yhq_name);
		holder.use=(TextView)convertView.findViewById(R.id.tv_yhq_use);
		holder.validity=(TextView)convertView.findViewById(R.id.tv_yhq_yxq);
		convertView.setTag(holder);
	}else{
		holder=(ViewHolder) convertView.getTag();
	}
	// The name view shows the coupon's rules, the use view its couponName and the validity view
	// its remark.
	holder.name.setText(coupons.get(position).rules);
	holder.use.setText(coupons.get(position).couponName);
	holder.validity.setText(coupons.get(position). remark);
	
	return convertView;
}
}
