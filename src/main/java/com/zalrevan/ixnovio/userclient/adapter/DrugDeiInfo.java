/*
 * Fills order-line rows for a ListView. Each row shows the drug name followed by its spec, the
 * quantity as "×n", the price divided by 100 and formatted, and the first of the drug's images
 * loaded with Picasso, or a default drawable when there is none. Two static helpers normalise
 * text: ToDBC turns full-width characters into half-width ones, and stringFilter replaces some
 * Chinese punctuation and strips 『』.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.ixnovio.javabean.OrderDrugList;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DrugDeiInfo extends BaseAdapter{

	private Context ctx;
	private List<OrderDrugList> mDatas;

	public DrugDeiInfo(Context ctx) {
		this.ctx = ctx;
	}

	public void addData(List<OrderDrugList> lDrugPrint){
		if(lDrugPrint != null && lDrugPrint.size() > 0){
			// A null or empty list keeps the current data; a given list is adopted as is, and
			// getCount reports 0 until one arrives.
			this.mDatas = lDrugPrint;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mDatas == null ? 0 : position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_drug_dei_info, null);
			holder = new ViewHolder();

			holder.ll_item = (LinearLayout)convertView.findViewById(R.id.ll_item);
			holder.iv_drug_icon = (ImageView)convertView.findViewById(R.id.iv_drug_icon);
			holder.iv_wuhuo = (ImageView)convertView.findViewById(R.id.iv_wuhuo);
			holder.tv_drug_price = (TextView)convertView.findViewById(R.id.tv_drug_price);
			holder.tvDrugName = (TextView)convertView.findViewById(R.id.tv_drugName_and_guige);
			holder.tv_drug_num = (TextView)convertView.findViewById(R.id.tv_drug_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		OrderDrugList odl = mDatas.get(position);
		
		if (!TextUtils.isEmpty(odl.ypname)) {
			StringBuilder sb = new StringBuilder();
			sb.append(odl.ypname);
			if (!TextUtils.isEmpty(odl.ypgg)) {//规格
				sb.append(" ");
				sb.append(odl.ypgg);
			}
			holder.tvDrugName.setText(sb.toString());
		} else {
			holder.tvDrugName.setText("");
		}
		
		holder.tv_drug_num.setText(" ×" + odl.ypcount);
		// price is divided by 100 as a double before formatting, so 1250 becomes 12.5 when passed
		// to Function.PriceFormat.
		holder.tv_drug_price.setText("¥" + Function.PriceFormat(odl.price/100D));
		if(odl.ypcount == 0){
			holder.iv_wuhuo.setVisibility(View.GONE);//无货
		}else{
			holder.iv_wuhuo.setVisibility(View.GONE);
		}
		
		// Without images the default drawable is loaded directly; otherwise only the first entry
		// of ypimg is used, with the same drawable as placeholder and error image.
		if (odl.ypimg == null || odl.ypimg.size() == 0) {
			Picasso.with(ctx).load(R.drawable.yaodian_or_yaopin_def).fit().placeholder(R.drawable.yaodian_or_yaopin_def).error(R.drawable.yaodian_or_yaopin_def).into(holder.iv_drug_icon);
		} else {
			Picasso.with(ctx).load(odl.ypimg.get(0)).fit().placeholder(R.drawable.yaodian_or_yaopin_def).error(R.drawable.yaodian_or_yaopin_def).into(holder.iv_drug_icon);
		}

		return convertView;
	}

	/**
	 * 全角转半角
	 * @param input
	 * @return
	 */
	public static String ToDBC(String input) { 
		// input must not be null, since toCharArray is called on it directly.
		char[] c = input.toCharArray(); 
		for (int i = 0; i < c.length; i++) { 
			if (c[i] == 12288) { // 全角空格为12288，半角空格为32 
				c[i] = (char) 32; 
				continue; 
			} 

			// Full-width forms 65281 to 65374 shift down by 65248 to their ASCII counterparts,
			// e.g. full-width '！' (65281) becomes '!' (33); other characters stay unchanged.
			if (c[i] > 65280 && c[i] < 65375) 
				c[i] = (char) (c[i] - 65248); 
		} 

		return new String(c); 
	} 

	/**
	 * 过滤字符
	 * @param str
	 * @return
	 */
	public static String stringFilter(String str) {
		str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("：", ":");// 替换中文标号
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		// Also trims surrounding whitespace; a null str throws at the first replaceAll.
		return m.replaceAll("").trim();
	}
	
	class ViewHolder {
		LinearLayout ll_item;
		ImageView iv_drug_icon;
		ImageView iv_wuhuo;
		TextView tv_drug_price;
		TextView tvDrugName;
		TextView tv_drug_num;
	}

}
