/*
 * Binds rows of unused coupons from YhqData items: the price in whole units, the applicable
 * stores, the condition and the validity text. Tapping a row opens YouHuiJuanDetail and passes the
 * same store text that the row displays.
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
 * 优惠券未使用的adapter
 */
public class YhqAdapterOfPdsecond extends MyBaseAdapter<YhqData> {
    /**
     * Used for the price font and for starting the detail screen.
     */
    private Context ctx;

    public YhqAdapterOfPdsecond (Context ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    @Override
    public void onInitView(final View convertView, final int position) {
        TextView tv_price = get (convertView, R.id.tv_price);
        tv_price.setTypeface (Typeface.createFromAsset (ctx.getAssets (),
                "fonts/YHQNUMBER.TTF"));
        TextView tv_apply_store = get (convertView, R.id.tv_apply_store);
        TextView tv_yhq_explain = get (convertView, R.id.tv_yhq_explain);
        TextView tv_used_state = get (convertView, R.id.tv_used_state);

        LinearLayout ii_item = get (convertView, R.id.ii_item);

        YhqData data = getItem (position);
        // 优惠券价格除以100显示，超过上限显示999+
        if (!TextUtils.isEmpty (data.yhqprice + "")) {
            // Cents are shown by integer division, so 2550 shows as 25. A value of 100000 or more
            // shows as "999+".
            if (data.yhqprice < 100000) {
                tv_price.setText(data.yhqprice / 100 + "");
            } else {
                tv_price.setText("999+");
            }
        } else {
            tv_price.setText("");
        }
        // Declared final so the click handler can read it. Names are joined with 、 and end with 。,
        // so A and B give "A、B。".
        final StringBuilder sb = new StringBuilder ();
        if (null != data.storeInfos && data.storeInfos.size () > 0) {
            int size = data.storeInfos.size ();

            for (int i = 0; i < size; i ++) {
                if (i != data.storeInfos.size () - 1) {
                    sb.append (data.storeInfos.get(i).name + "、");
                } else {
                    sb.append (data.storeInfos.get(i).name + "。");
                }
            }
        }
        if (!TextUtils.isEmpty (sb + "")) {
            tv_apply_store.setText (sb);
        } else {
            tv_apply_store.setText ("");
        }
        if (!TextUtils.isEmpty(data.condition)) {
            // A trailing space is kept, and an empty condition shows a single space.
            tv_yhq_explain.setText(data.condition + " ");
        } else {
            tv_yhq_explain.setText (" ");
        }
        if (!TextUtils.isEmpty(data.yxq)) {
            tv_used_state.setText(data.yxq);
        } else {
            tv_used_state.setText("");
        }
        // 点击条目跳转优惠券详情，传入适用店铺
        ii_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, YouHuiJuanDetail.class);
                // With no stores, the detail screen gets an empty string under "detailStore".
                intent.putExtra("detailStore", sb.toString());
                ctx.startActivity(intent);
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.pd_adapter_yhq_unused;
    }
}
