/*
 * Adapter for a list of pharmacies: each row shows one pharmacy's name, address, distance, price
 * and insurance status, with a checkbox for choosing it. addData swaps in the rows and pre-selects
 * the first; getView binds them. Ticking a box runs setSelected, which keeps at most one row
 * selected. The chosen pharmacy goes to the YaoDianIdListener set through setYaoDianId. The
 * view-drugs link writes the shared price field, then opens showDialogsss, which lists that
 * pharmacy's drugs.
 */
package com.ixnovio.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.adapter.YaoDianManBingYaoListViewAdapter;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.DrugListInfoData;
import com.ixnovio.data.MBStep2YaoDianInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :选择药店的适配器
 */
public class YaoDianManBingStep2ListViewAdapter extends BaseAdapter{
	List<MBStep2YaoDianInfoData> list;//列表数据
	private Context context;
	List<DrugListInfoData> yaopin_list;
	/**
	 * Shared between getView and the view-drugs click: binding a row overwrites it, so the click
	 * handler recomputes it before showDialogsss reads it.
	 */
	double price;
	TextView tv_mb_price;
	YaoDianManBingYaoListViewAdapter adapter;
	Button bt_mb_sure;
	LoadProgressDialog dialog;
	

	public YaoDianManBingStep2ListViewAdapter(Context context,LoadProgressDialog dialog) {
		super();
		this.context = context;
		list = new ArrayList<MBStep2YaoDianInfoData>();
	}
	
	/**
	 * 添加列表数据
	 * @param _list
	 */
	public void addData(List<MBStep2YaoDianInfoData> _list){
		if(_list!=null&&_list.size()>0){
			// The caller's list becomes the backing list, so clearData later empties that same
			// list object. Null or empty input keeps the old rows.
			this.list = _list;
			if(list.size()>0){
				// Pre-selects the first pharmacy, so binding row 0 reports it to the listener
				// without a tap.
				list.get(0).setSeleted(true);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 清除数据列表
	 */
	public void clearData(){
		if(list!=null&&list.size()>0){
			list.clear();
		}
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MBStep2ViewHolder holder = null;
			if (convertView == null) {
				holder = new MBStep2ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_mbstep2_listview, null);
				holder.lay_mbstep2_listitem = (LinearLayout) convertView.findViewById(R.id.lay_mbstep2_listitem);
				holder.cb_item_manbing_choce = (CheckBox) convertView.findViewById(R.id.cb_item_manbing_choce);
				holder.tv_item_manbing_ydname = (TextView) convertView.findViewById(R.id.tv_item_manbing_ydname);
				holder.tv_item_manbing_ydaddress = (TextView) convertView.findViewById(R.id.tv_item_manbing_ydaddress);
				holder.tv_item_manbing_yibaoyd = (TextView) convertView.findViewById(R.id.tv_item_manbing_yibaoyd);
				holder.tv_item_manbing_ydjuli = (TextView) convertView.findViewById(R.id.tv_item_manbing_ydjuli);
				holder.tv_totalprice = (TextView) convertView.findViewById(R.id.tv_totalprice);
				holder.tv_chakan_yaopin = (TextView) convertView.findViewById(R.id.tv_chakan_yaopin);
				convertView.setTag(holder);
		} else {
			holder = (MBStep2ViewHolder) convertView.getTag();
		}
		holder.tv_item_manbing_ydname.setText(list.get(position).storename);
		holder.tv_item_manbing_ydaddress.setText(list.get(position).address);
		holder.tv_item_manbing_ydjuli.setText(list.get(position).distance);
		// totalprice is a numeric string divided by 100, e.g. "1250" becomes 12.5 and shows as
		// "12.5元"; a non-numeric or null string makes parseDouble throw.
		price = (Double.parseDouble(list.get(position).totalprice))/100;
		holder.tv_totalprice.setText(price+"元");
		// Values other than 1 or 0 leave the label untouched, so a recycled row can keep its
		// earlier text.
		if(list.get(position).isyb==1){
			holder.tv_item_manbing_yibaoyd.setText("医保定点药店");
		}else if(list.get(position).isyb==0){
			holder.tv_item_manbing_yibaoyd.setText("非医保定点药店");
		}
		
		holder.cb_item_manbing_choce.setChecked(list.get(position).isSeleted());
		// The listener is called without a null check on every bind of a selected row, so
		// setYaoDianId must run before the list is shown. It may also be told about the same
		// pharmacy many times.
		if(list.get(position).isSeleted()){
			listener.reSpone(list.get(position));	
		}
		holder.cb_item_manbing_choce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// On a recycled row the old listener is still attached when setChecked runs above.
				// The isPressed check limits reactions to real touches, so binding never changes
				// the selection.
				if(buttonView.isPressed())
				if (isChecked) {
					setSelected(position, isChecked);
					listener.reSpone(list.get(position));
				} else{
					// Unticking clears every row, leaving no pharmacy selected and telling the
					// listener nothing.
					setSelected(position, isChecked);
				}
			}
		});
		holder.tv_chakan_yaopin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yaopin_list = list.get(position).druglist;
				// 弹窗显示所点药店的总价
				price = (Double.parseDouble(list.get(position).totalprice))/100;
				showDialogsss(yaopin_list);
			}
		});
		return  convertView;
	}
	
	/**
	 * 设置某条目选中
	 * @param position
	 * @param isSelect
	 */
	private void setSelected(int position, boolean isSelect){
		int count = list.size();
		for (int i=0; i<count; i++) {
			// Selecting marks only the given position true and all others false. Deselecting sets
			// all rows false.
			if (isSelect) {
				if (i==position)
				list.get(i).setSeleted(isSelect);
				else
				list.get(i).setSeleted(!isSelect);
			}else{
				list.get(i).setSeleted(isSelect);				
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 清除其他条目
	 * @param position
	 */
	private void clearOtherSelected(int position){
		int count = list.size();
		for (int i=0; i<count; i++) {
			if (i != position){
				list.get(i).setSeleted(false);
			}
		}
		notifyDataSetChanged();
	}
	class MBStep2ViewHolder{
		LinearLayout lay_mbstep2_listitem;//整个条目
		CheckBox cb_item_manbing_choce; // 是否选中
		TextView tv_item_manbing_ydname; // 药店名称
		TextView tv_item_manbing_ydaddress; // 药店地址
		TextView tv_item_manbing_ydjuli; // 药店距离
		TextView tv_item_manbing_yibaoyd; // 是否医保定点药店
		TextView tv_totalprice; //药店总价格
		TextView tv_chakan_yaopin; //查看药品
	}
	/**
	 * 药店ID监听
	 */
	public interface YaoDianIdListener{
		public void reSpone(MBStep2YaoDianInfoData yaidianIf);
	}
	private YaoDianIdListener listener;
	/**
	 * 设置药店ID
	 * @param listener
	 */
	public void setYaoDianId(YaoDianIdListener listener){
		this.listener = listener;
	}
	
	private ListView lv_mbstep2_yaodianchaxun;
	@SuppressLint("InflateParams") 
	public void showDialogsss(List<DrugListInfoData> yaopin_list){
		// A new dialog is built on each call. If the drug list is null or empty, the ListView gets
		// no adapter and only the price and confirm button appear.
		final Dialog bindDialog = new Dialog(context,R.style.dialog_mb);
		View view = View.inflate(context, R.layout.listview_mbstep2_yaodianchaxun, null);
		lv_mbstep2_yaodianchaxun = (ListView) view.findViewById(R.id.lv_mbstep2_yaodianchaxun);
		tv_mb_price = (TextView) view.findViewById(R.id.tv_mb_price);
		tv_mb_price.setText(price+"元");
			if(yaopin_list!=null&&yaopin_list.size()!=0){
				adapter = new YaoDianManBingYaoListViewAdapter(yaopin_list, context);
				lv_mbstep2_yaodianchaxun.setAdapter(adapter);
				}
			bt_mb_sure = (Button) view.findViewById(R.id.bt_mb_sure);
			bt_mb_sure.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					bindDialog.dismiss();
				}
			});
			bindDialog.setContentView(view);
			bindDialog.show();
	}

}
