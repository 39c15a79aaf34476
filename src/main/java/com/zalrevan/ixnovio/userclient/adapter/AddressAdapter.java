/*
 * Lists saved delivery addresses through a ViewHolder-based BaseAdapter and marks the default
 * address with a badge. Each row has three actions: delete, which reports the entry through
 * AddressListener and then drops it locally; edit, which opens EditShouHuoAddressActivity for a
 * result; and a row tap, which makes the row the single default and reports it back. Selection
 * state is written onto the ShouHuoAddressInfo objects themselves through setSelected and
 * isdefault, so the list the caller passed in is changed in place.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.AddressGuanLiActivity;
import com.zalrevan.ixnovio.activity.EditShouHuoAddressActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.ShouHuoAddressInfo;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private Context ctx;
	private List<ShouHuoAddressInfo> addressDatas;
	/**
	 * Starts as an empty list so getCount works before any data arrives; addDatas later replaces
	 * it with the caller's own list object.
	 */
	public List<ShouHuoAddressInfo> mDatas;
	//记录当前选中的位置
	private static int selectPosition = -1; 
	private AddressListener listener;
	
	public AddressAdapter(Context ctx) {
		this.ctx = ctx;
		mDatas = new ArrayList<ShouHuoAddressInfo>();
	}

	public void addDatas(List<ShouHuoAddressInfo> datas){
		if(datas != null && datas.size() > 0){
			// A null or empty argument keeps the current list, so this cannot empty the adapter; a
			// non-empty list is adopted by reference.
			this.mDatas = datas;
		}
		notifyDataSetChanged();
	}
	
	public void removeData(int position){
		if (mDatas != null && mDatas.size() > 0) {
			// position must be a valid index, or remove throws IndexOutOfBoundsException.
			mDatas.remove(position);
		}
		notifyDataSetChanged();
	}
	
	public void clearDatas(List<ShouHuoAddressInfo> mDatasTemp){
		if(mDatasTemp != null && mDatasTemp.size() > 0){
			// The argument only gates the clear: the adapter's own list is emptied when mDatasTemp
			// is non-empty.
			this.mDatas.clear();
		}
		notifyDataSetChanged();
	}
	
	//选中某个item时的处理
	private void setSelected(int position,boolean isSelected){
		int len = mDatas.size();
		for (int i = 0; i < len; i++) {
			if (i == position) {
				//选中
				mDatas.get(i).setSelected(isSelected);
				// With isSelected true, the chosen entry gets isdefault 1 and every other entry
				// gets setSelected(false) and isdefault 0, leaving one default.
				mDatas.get(i).isdefault = 1;
				clearOtherSelected(position);
			}else{
				mDatas.get(i).setSelected(!isSelected);
				mDatas.get(i).isdefault = 0;
			}
		}
		notifyDataSetChanged();
	}
	
	//只能选中一处，所以清除其他选中的状态
	private void clearOtherSelected(int notClearPosition){
		int len = mDatas.size();
		for (int i = 0; i < len; i++) {
			if (i != notClearPosition) {
				mDatas.get(i).setSelected(false);
				mDatas.get(i).isdefault = 0;
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder=null;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_query_address2, null);
			holder = new ViewHolder();
			holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.ivEdit = (TextView) convertView.findViewById(R.id.iv_edit);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tvTel = (TextView)  convertView.findViewById(R.id.tv_tel);
			holder.btn_del = (TextView)  convertView.findViewById(R.id.btn_del);
			holder.tv_default = (TextView) convertView.findViewById(R.id.tv_default);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ShouHuoAddressInfo shaInfo = mDatas.get(position);
		// Empty fields are set to "" explicitly so a recycled row never keeps text from the
		// address it showed before.
		if(!(TextUtils.isEmpty(shaInfo.sjrname))){
			holder.tvName.setText(shaInfo.sjrname);
		}else{
			holder.tvName.setText("");
		}

		if(!(TextUtils.isEmpty(shaInfo.sjraddr))){
			holder.tvAddress.setText(shaInfo.sjraddr);
		}else{
			holder.tvAddress.setText("");
		}
		
		if(!(TextUtils.isEmpty(shaInfo.sjrtel))){
			holder.tvTel.setText(shaInfo.sjrtel);
		}else{
			holder.tvTel.setText("");
		}
		
		if (shaInfo.isdefault == 1) {
			holder.tv_default.setVisibility(View.VISIBLE);
		}else {
			// INVISIBLE keeps the badge's layout space, so row layout does not shift between
			// default and other rows.
			holder.tv_default.setVisibility(View.INVISIBLE);
		}
		
		
		holder.btn_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// listener must be set through setAddressListener before rows are clicked; it is
				// told first, then the entry at the row's captured position is removed locally.
				listener.deleteItemAddress(shaInfo);
				//移除item
				removeData(position);
				
			}
		});
		
		holder.ivEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx , EditShouHuoAddressActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("addressData", mDatas.get(position));
				b.putString("modifiedAddress", "modifiedAddress");
				intent.putExtras(b);
				((AddressGuanLiActivity)ctx).startActivityForResult(intent, 1);
			}
		});
		
		//条目点击事件
		holder.llItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only clicks made while the view reports the pressed state select the row and
				// call listener.response.
				if (v.isPressed()) {
					setSelected(position, true);
					listener.response(shaInfo);
				}
			}
		});
		
		return convertView;
	}
	
	public void setAddressListener(AddressListener listener){
		this.listener = listener;
	}
	
	public interface AddressListener { 
	    public void deleteItemAddress(ShouHuoAddressInfo addressInfo);
	    public void response(ShouHuoAddressInfo addressInfo);
	}

	class ViewHolder{
		LinearLayout llItem;
		TextView ivEdit;
		TextView tvName;
		TextView tvAddress;
		TextView tvTel;
		TextView btn_del;
		TextView tv_default;
	}
	
}
