/*
 * Lists chosen drugs, each with a name, an editable count, plus and minus buttons and a delete
 * button. Plus and minus read the typed count, clamp it and store it on the item. Delete asks for
 * confirmation, then removes the entry at the same index from this list and from
 * ManBingInfoData.list, MBYaoXinXiData.drugid and drugtype, and clears drugquantity as a whole.
 * Those static lists must therefore stay index-aligned with this one. When the last row goes,
 * GetDrugNumberLister hears 0.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.ixnovio.data.MBYaoXinXiData;
import com.ixnovio.data.ManBingInfoData;
import com.ixnovio.data.ManBingYaoPinName;

import java.util.List;

/**
 * 展示药品列表 适配器
 */
public class ZhanShiYaoListViewAdapter extends BaseAdapter {

	private Context context;
	private List<ManBingYaoPinName> list;
	private GetDrugNumberLister listener;

	public ZhanShiYaoListViewAdapter(List<ManBingYaoPinName> zhanshiyao_list,
			Context context) {
		// The list is kept by reference, so deletes made here change the caller's list too.
		this.list = zhanshiyao_list;
		this.context = context;
	}

	class YaoZhanShiViewHolder {
		TextView tv_ypname_zhanshi;
		Button btn_jian_zhanshi;
		Button btn_jia_zhanshi;
		Button btn_delete;
		EditText edit_num;
	}

	@Override
	public int getCount() {
		// Unlike a null-checked count, this needs a non-null list from the constructor.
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
		final YaoZhanShiViewHolder mHolder;
		if (convertView == null) {
			mHolder = new YaoZhanShiViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_manbing_step1_zhanshi, null);

			mHolder.tv_ypname_zhanshi = (TextView) convertView
					.findViewById(R.id.tv_ypname_zhanshi);
			mHolder.btn_jian_zhanshi = (Button) convertView
					.findViewById(R.id.btn_jian_zhanshi);
			mHolder.btn_jia_zhanshi = (Button) convertView
					.findViewById(R.id.btn_jia_zhanshi);
			mHolder.btn_delete = (Button)convertView.findViewById(R.id.btn_delete);
			mHolder.edit_num = (EditText) convertView
					.findViewById(R.id.edit_num);
			convertView.setTag(mHolder);
		} else {
			mHolder = (YaoZhanShiViewHolder) convertView.getTag();
		}
		mHolder.tv_ypname_zhanshi.setText(list.get(position).yaopinname);
		// The count is shown as text; the item's count is what plus, minus and delete rely on
		// afterwards.
		mHolder.edit_num.setText("" + list.get(position).count);
		mHolder.btn_jia_zhanshi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plus stops at 5 and minus at 1, and both write the result back to the field and
				// to the item.
				int num = Math.min(typedCount(mHolder.edit_num) + 1, 5);
				mHolder.edit_num.setText(num + "");
				list.get(position).count = num;
			}
		});
		mHolder.btn_jian_zhanshi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A typed 9 drops to 8, while empty text, counted as 0, becomes 1.
				int num = Math.max(typedCount(mHolder.edit_num) - 1, 1);
				mHolder.edit_num.setText(num + "");
				list.get(position).count = num;
			}
		});
		mHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);  
				builder.setTitle("删除");  
				builder.setMessage("确定删除么？");  
				  
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  

				@Override  
				public void onClick(DialogInterface dialog, int which) { 
					// position is the one captured when this row was last bound, and it indexes
					// each static list as if they held one entry per row in the same order.
					ManBingInfoData.list.remove(position);
					MBYaoXinXiData.drugid.remove(position);
					// Quantities are dropped entirely rather than by index, so after any delete no
					// per-drug quantity remains in that list.
					if(MBYaoXinXiData.drugquantity.size()!=0){
						MBYaoXinXiData.drugquantity.clear();
					}
					MBYaoXinXiData.drugtype.remove(position);
					list.remove(position);
					
					// The listener must be set before the last row can be deleted, because this is
					// where it is called.
					if(list.size()==0){
						listener.response(0);
					}
					
					// Redraws so the remaining rows rebind with their new positions.
					notifyDataSetChanged();
				  
				} 
				});  
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
				@Override  
				public void onClick(DialogInterface dialog, int which) {  
				  
				}  
				});  
				builder.show();  
				
			}
		});
		return convertView;
	}

	/** The count typed in the box; text that is not an integer counts as 0. */
	private static int typedCount(EditText edit) {
		// Integer.parseInt also rejects values beyond the int range, and those count as 0 as well.
		try {
			return Integer.parseInt(edit.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setDrugNumberListener(GetDrugNumberLister listener) {
		this.listener = listener;
		
	}
	/**
	 * Receives a drug count; the code here only ever reports 0, after the last row is removed.
	 */
	public interface GetDrugNumberLister{
		public void response(int drugnumber);
	}

}
