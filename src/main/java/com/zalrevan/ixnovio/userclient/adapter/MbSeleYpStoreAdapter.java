/*
 * Binds pharmacy entries into rows that show a checkbox, a store name, a distance and a total
 * price, and keeps at most one row selected. A user tap on a checkbox flips that item's seleted
 * flag and reports the item, or null on deselect, through SelectYdListener. It then calls
 * setSelect, which rewrites every item's flag and redraws the list. Binding a row that is already
 * selected reports that item again, so the listener must be set before the list is first shown.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.ixnovio.data.MBStep2YaoDianInfoData;

import java.util.List;

/**
 * 慢病->  选择药品 步骤二   ：适配器
 */
public class MbSeleYpStoreAdapter extends MyBaseAdapter<MBStep2YaoDianInfoData> {

	public MbSeleYpStoreAdapter(Context context) {
		super(context);
	}
	
	
	/**
	 * 选择变化
	 * @param index
	 * @param seleted
	 */
	public void setSelect(int index,boolean seleted){
		// With seleted true, only the item at index ends up true and every other item false; with
		// false, every item is cleared whatever the index, e.g. index 2 of 4 with true gives
		// false, false, true, false.
		List<MBStep2YaoDianInfoData> list = getList();
		for(int i=0,len=list.size();i<len;++i){
			if(seleted){
				if(i==index){
					list.get(i).seleted = seleted;
				}else{
					list.get(i).seleted = !seleted;
				}
			}else{
				list.get(i).seleted = seleted;
			}
		}
		// Redraws the rows so each checkbox picks up its item's new flag.
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getContentView() {
		return R.layout.adapter_mb_sele_ypstore;
	}

	@Override
	public void onInitView(View v, final int position) {
		TextView tv_name = (TextView) get(v, R.id.tv_ydname);
		CheckBox check_select = (CheckBox) get(v, R.id.check_select);
		TextView tv_totalprice = (TextView) get(v, R.id.tv_total_price);
		TextView tv_distance = (TextView) get(v, R.id.tv_juli);
		final MBStep2YaoDianInfoData data = getItem(position);
		
		// This runs on every bind, including the redraw that setSelect triggers, so the listener
		// hears the same selected item again each time its row is drawn.
		if(data.seleted){
			check_select.setChecked(true);
			//产生第一次选择的初始化
			listener.response(data);
		}else{
			check_select.setChecked(false);
		}
		//店铺名称
		if(!TextUtils.isEmpty(data.storename)){
			tv_name.setText(data.storename);
		}else{
			tv_name.setText(" ");
		}
		//距离
		if(!TextUtils.isEmpty(data.distance)){
			tv_distance.setText("距离您约:"+data.distance);
		}else{
			tv_distance.setText("未知");
		}
		//总价
		tv_totalprice.setText("药品总价:"+Function.PriceFen2YuanFormat(data.totalprice));
		check_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean seleted) {
				// isPressed is true only for a user touch, so the setChecked calls made while
				// binding are ignored, even when they reach a listener left from the row this
				// recycled view showed before.
				if(buttonView.isPressed()){
					if(data.seleted){
						data.seleted=false;
						setSelect(position, false);
						listener.response(null);
					}else{
						data.seleted=true;
						listener.response(data);
						setSelect(position, true);
					}
				}
			}
		});
	}
	//接口回调实现  步骤二 看 如果选中了则button变色
	private SelectYdListener listener ;
	/**
	 * Receives the chosen store, or null when the selection is cleared.
	 */
	public interface SelectYdListener{
		void response(MBStep2YaoDianInfoData data);
	}
	public void setSelectYdListener(SelectYdListener listener){
		this.listener = listener;
	}

}
