/*
 * Lists cities as buttons, with setDatas feeding a lazily created list that getView reads by
 * position. Each row shows a fixed label chosen from the numeric city id.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.CityListData;

import java.util.ArrayList;
import java.util.List;

public class LaunchAreaCitySwhAdapter extends BaseAdapter {

	private Context ctx;
	private List<CityListData> mDatas;
	public LaunchAreaCitySwhAdapter(Context context){
		this.ctx =context;
	}
	
	/**
	 * Appends rather than replaces, so repeated calls accumulate entries; null or empty input only
	 * refreshes.
	 */
	public void setDatas(List<CityListData> list){
		if(list!=null && list.size()>0){
			if(mDatas==null){
				mDatas = new ArrayList<CityListData>();
			}
			mDatas.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mDatas==null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas ==null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mDatas == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView ==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_city_list,null);
			holder.btnCity = (Button)convertView.findViewById(R.id.btn_city_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The id must parse as an integer, or parseInt throws NumberFormatException. Ids 1, 2 and
		// 3 get fixed labels; any other id sets no text.
		int id = Integer.parseInt(mDatas.get(position).getCityId());
		switch(id){
		case 1:
			holder.btnCity.setText("嘉兴");
			break;
		case 2:
			holder.btnCity.setText("白城");
			break;
		case 3:
			holder.btnCity.setText("佛山");
			break;
		}
		return convertView;
	}
	
	

	class ViewHolder{
		Button btnCity;
	}
	
}
