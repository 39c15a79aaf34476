/*
 * Lists recharge outlets from RechargeOutletInfo, one row per outlet showing its address and
 * content text. addItems appends to the backing list and notifies the view. getView inflates a row
 * only when no recycled view is given and caches its two text views in a holder on the tag.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.RechargeOutletInfo;

import java.util.ArrayList;
import java.util.List;

public class ShiMinKaRechargeIntentAdapter extends BaseAdapter {
	
	private Context context;
	private List<RechargeOutletInfo> items;
	
	public ShiMinKaRechargeIntentAdapter(Context context){
		this.context = context;
		this.items = new ArrayList<RechargeOutletInfo>();
	}
	
	/**
	 * A null list appends nothing, but the view is still notified.
	 */
	public void addItems (List<RechargeOutletInfo> items) {
		if(items != null) {
			this.items.addAll(items);
		}
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items != null ? items.size():0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShiMinKaRechargeViewHolder holder = null;
		// Any recycled view passed in is assumed to come from this adapter and to carry a holder
		// in its tag.
		if( convertView == null ) {
			holder = new ShiMinKaRechargeViewHolder();
			
			convertView = View.inflate( context, R.layout.item_activity_shiminka_recharge_intenet, null);
			holder.addressView = (TextView) convertView.findViewById( R.id.item_activity_shiminka_recharge_tv_address );
			holder.contentView = (TextView) convertView.findViewById( R.id.item_activity_shiminka_recharge_tv_content );
			
			convertView.setTag( holder );
		} else {
			holder = (ShiMinKaRechargeViewHolder) convertView.getTag();
		}
		
		holder.addressView.setText( items.get( position ).address );
		holder.contentView.setText( items.get( position ).content );
		
		return convertView;
	}
	
	class ShiMinKaRechargeViewHolder {
		TextView addressView;                        // 充值地址
		TextView contentView;
	}
}
