/*
 * Binds each coupon (YhqData) to a row of the pd_adapter_you_hui_juan layout. The base adapter
 * inflates the layout returned by getContentView and calls onInitView for each position.
 * onInitView sets the price in a font loaded from assets, the names of the stores the coupon
 * applies to as one sentence, the condition and the validity text. Tapping the row opens
 * YouHuiJuanDetail and passes it the same store sentence.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.YouHuiJuanDetail;
import com.zalrevan.ixnovio.activity.data.YhqData;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.MyBaseAdapter;

/**
 * 优惠券模块中平台优惠券适配器
 *
 */

public class YouHuiJuanAdapterOfPd extends MyBaseAdapter<YhqData> {

	private Context ctx;

	public YouHuiJuanAdapterOfPd(Context context) {
		super(context);
		this.ctx = context;
	}

	
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}



	@Override
	public void onInitView(View convertView, final int position) {
		
		TextView tvtag = get(convertView, R.id.tv_price);
		Typeface mTypeface = Typeface.createFromAsset(ctx.getAssets(), //获得assets资源管理器  
        	        "fonts/YHQNUMBER.TTF" );							//使用IO流读取Assets下的ttf文件  
		tvtag.setTypeface(mTypeface);									//设置字体  
		    
		TextView tvCompany = get(convertView, R.id.tv_apply_store);		//适用药店
		TextView tvTag = get(convertView, R.id.tv_yhq_explain);			//说明
		TextView tvexpire = get(convertView, R.id.tv_used_state);			//有效期
		LinearLayout iiItem = get(convertView, R.id.ii_item);

		YhqData data = getItem(position);

		
		if (!TextUtils.isEmpty(data.yhqprice+"")) {
			// The price is integer-divided by 100 for display, so the fraction is dropped. For
			// example, 1550 shows "15". Any value of 100000 or more shows "999+".
			if(data.yhqprice < 100000){
				tvtag.setText(data.yhqprice / 100 + "");
			}else{
				tvtag.setText("999+");
			}
			
		} else {
			tvtag.setText("");
		}

		// The store names are joined with "、" and the last is closed with "。". For example, stores
		// A and B give "A、B。". A null or empty list leaves the builder empty, which clears the
		// label below.
		StringBuilder sb=new StringBuilder();
		if(data.storeInfos!=null&&data.storeInfos.size()>0){
			
			final int size =data.storeInfos.size();
			for (int i = 0; i < size; i++) {
				if(i!=(data.storeInfos.size()-1)){
					sb.append(data.storeInfos.get(i).name);
					sb.append("、");
				}else{
					sb.append(data.storeInfos.get(i).name);
					sb.append("。");
				}
			}
		}
		
		if (!TextUtils.isEmpty(sb)) {
			tvCompany.setText(sb);
		} else {
			tvCompany.setText("");
		}
		
		// 说明， 满多少元可用， 什么时候失效
		if (!TextUtils.isEmpty(data.condition)) {
			tvTag.setText(data.condition+" ");
		} else {
			tvTag.setText(" ");
		}
		if (!TextUtils.isEmpty(data.yxq)) {
			tvexpire.setText(data.yxq);
		} else {
			tvexpire.setText("");
		}
		// The listener is set again on every bind so that a recycled row opens the detail for its
		// current coupon. The "detailStore" key is the name the detail screen must read.
		iiItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_detail_yhq=new Intent(ctx, YouHuiJuanDetail.class);
				intent_detail_yhq.putExtra("detailStore", sb.toString());
				ctx.startActivity(intent_detail_yhq);
				
			}
		});
		
	}

	@Override
	public int getContentView() {
		return R.layout.pd_adapter_you_hui_juan;
	}



}
