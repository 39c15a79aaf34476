package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.ConsigneeAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivery addresses of the user (name, phone, address, a mark on the default one). Rows only
 * show; picking (click) and deleting (long click) are handled by the list's listeners.
 */
public class AddrAdapter extends BaseAdapter {

	private Context context;
	private List<ConsigneeAddress> addresses;

	/** Keeps the caller's list, so changes to it show after notifyDataSetChanged. */
	public AddrAdapter(Context context, List<ConsigneeAddress> addresses) {
		this.context = context;
		this.addresses = addresses == null ? new ArrayList<ConsigneeAddress>() : addresses;
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_query_address2, parent, false);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.telText = (TextView) convertView.findViewById(R.id.tv_tel);
			holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
			holder.defaultText = (TextView) convertView.findViewById(R.id.tv_default);
			// editing and deleting go through the list's own listeners here
			convertView.findViewById(R.id.iv_edit).setVisibility(View.GONE);
			convertView.findViewById(R.id.btn_del).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ConsigneeAddress address = addresses.get(position);
		holder.nameText.setText(TextUtils.isEmpty(address.name) ? "" : address.name);
		holder.telText.setText(TextUtils.isEmpty(address.phone) ? "" : address.phone);
		holder.addressText.setText(TextUtils.isEmpty(address.address) ? "" : address.address);
		holder.defaultText.setVisibility(address.isDefault == 1 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	static class ViewHolder {
		TextView nameText;
		TextView telText;
		TextView addressText;
		TextView defaultText;
	}
}
