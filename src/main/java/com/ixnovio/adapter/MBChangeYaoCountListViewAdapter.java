/*
 * Shows a fixed list of drug rows, each with a checkbox, name, image, quantity field and price,
 * and lets the user set each quantity between 1 and the row's data count. Row data comes from maps
 * whose keys end in the row position, such as "mxbcount0" for row 0. Edited quantities and tick
 * states live in static fields read through getCountArray and getIsSelected. Each tick change is
 * reported, with the whole counts array, to the listener set with setYaoPinCount.
 */
package com.ixnovio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MBChangeYaoCountListViewAdapter extends BaseAdapter {

	List<Map<String,String>> list;
	Context context;

	/**
	 * 用来控制CheckBox的选中状况
	 */
	static HashMap<Integer, Boolean> isSelected;
	public List<Boolean> mChecked;

	/**
	 * One entry per row, sized at construction; 0 means the row has not been bound yet, so its
	 * data count is shown. Like isSelected it is static, so constructing another adapter replaces
	 * it for every caller.
	 */
	static int[] counts;

	/**
	 * Every row starts ticked; the list must keep its size afterwards, since counts and the tick
	 * map are sized from it here.
	 */
	public MBChangeYaoCountListViewAdapter(List<Map<String,String>> list, Context context){
		this.list = list;
		this.context = context;
		isSelected = new HashMap<Integer, Boolean>();
		counts = new int[list.size()];
		// 初始化选中状态为true
		for (int i = 0; i < list.size(); i++)
			isSelected.put(i, true);
		mChecked = new ArrayList<Boolean>();
		for (int i = 0; i < list.size(); i++) {
			mChecked.add(true);
		}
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

		final MyHolder mHolder;

		if(convertView==null){
			mHolder = new MyHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_change_mbyao_count, null);
			mHolder.cb_change_yao = (CheckBox) convertView.findViewById(R.id.cb_change_yao);
			mHolder.tv_changeyao_name = (TextView) convertView.findViewById(R.id.tv_changeyao_name);
			mHolder.tv_drug_price = (TextView) convertView.findViewById(R.id.tv_drug_price);
			mHolder.btn_jian_count = (Button) convertView.findViewById(R.id.btn_jian_count);
			mHolder.edit_count = (EditText) convertView.findViewById(R.id.edit_count);
			mHolder.btn_jia_count = (Button) convertView.findViewById(R.id.btn_jia_count);
			mHolder.iv_drug_icon = (ImageView) convertView.findViewById(R.id.iv_drug_icon);

			convertView.setTag(mHolder);
		}
		else {
			mHolder = (MyHolder) convertView.getTag();
		}

      // Row 2, for example, reads mxbcount2, mxbypname2, mxbprice2 and mxbypimage2; a missing or
      // non-integer count makes parseInt throw.
      String getNum = list.get(position).get("mxbcount" + position);
		// A stored count above 0 wins over the data count, so an edited quantity survives
		// scrolling.
		int shown = counts[position] > 0 ? counts[position] : Integer.parseInt(getNum);
        String yaoName= list.get(position).get("mxbypname" + position);
        System.out.println("<---adapter药品名称:"+yaoName);
		mHolder.tv_changeyao_name.setText(yaoName);
		// The price shown is the quantity times mxbprice, e.g. 3 times 1250 gives 3750 before
		// formatting.
		mHolder.tv_drug_price.setText("¥" + Function.PriceFen2YuanFormat(shown
				* Double.valueOf(list.get(position).get("mxbprice" + position))));
		if(!TextUtils.isEmpty(list.get(position).get("mxbypimage" + position))){
			Picasso.with(context).load((list.get(position).get("mxbypimage" + position))).fit()
					.placeholder(R.drawable.yaodian_or_yaopin_def).error(R.drawable.yaodian_or_yaopin_def).into(mHolder.iv_drug_icon);
		}
		else{
			Picasso.with(context).load(R.drawable.yaodian_or_yaopin_def).fit()
					.placeholder(R.drawable.yaodian_or_yaopin_def).error(R.drawable.yaodian_or_yaopin_def).into(mHolder.iv_drug_icon);
		}

		mHolder.edit_count.setText(shown + "");
		// Restoring the tick fires the listener still attached to a recycled view, which the
		// isPressed check below ignores.
		mHolder.cb_change_yao.setChecked(getIsSelected().get(position));

		// The data count is the upper limit for the plus button, and each bind writes the shown
		// count into counts[position].
		final int number = Integer.parseInt(getNum);

		counts[position] = shown;

		//调整药品数量
		mHolder.btn_jian_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reading the field back with parseInt throws if the field is empty or holds a
				// non-number.
				int num = Integer.parseInt(mHolder.edit_count.getText().toString());
				if(num > 1){
					num--;
				}
				mHolder.edit_count.setText(num + "");

				counts[position] = num;

				mHolder.tv_drug_price.setText("¥" + Function.PriceFen2YuanFormat(num
						* Double.valueOf(list.get(position).get("mxbprice" + position))));
			}
		});

		mHolder.btn_jia_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(mHolder.edit_count.getText().toString());
				// With a data count of 3, taps go 1, 2, 3 and then stay at 3.
				if (num >= 1 && num < number) {
					num++;
				}
				mHolder.edit_count.setText(num + "");

				counts[position] = num;

				mHolder.tv_drug_price.setText("¥" + Function.PriceFen2YuanFormat(num
						* Double.valueOf(list.get(position).get("mxbprice" + position))));
			}
		});

		mHolder.cb_change_yao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// isPressed separates a user tap from setChecked calls in code; only taps update
				// isSelected and call the listener, with type 1 for ticked and 0 for unticked, so
				// setYaoPinCount must be called before the first tap.
				if(buttonView.isPressed()){
					if(isChecked){
						isSelected.put(position, true);
						mHolder.cb_change_yao.setChecked(MBChangeYaoCountListViewAdapter.getIsSelected().get(position));
						listener.reSpone(counts, 1, position);
					}
					else{
						isSelected.put(position, false);
						mHolder.cb_change_yao.setChecked(MBChangeYaoCountListViewAdapter.getIsSelected().get(position));
						listener.reSpone(counts, 0, position);
					}
				}
			}
		});

		return convertView;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static int[] getCountArray(){
		return counts;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		MBChangeYaoCountListViewAdapter.isSelected = isSelected;
	}

	class MyHolder {
		CheckBox cb_change_yao;
		TextView tv_changeyao_name;
		TextView tv_drug_price;
		Button btn_jian_count;
		EditText edit_count;
		Button btn_jia_count;
		ImageView iv_drug_icon;
	}

	YaoPinChangeListener listener;
	public void setYaoPinCount(YaoPinChangeListener listener){
		this.listener = listener;
	}

	public interface YaoPinChangeListener{
		public void reSpone(int[] ints, int type, int p);
	}

}
