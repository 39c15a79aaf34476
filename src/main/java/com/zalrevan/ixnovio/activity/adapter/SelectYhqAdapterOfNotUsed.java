/*
 * Binds rows of coupons that are not yet used, showing the price, applicable stores, condition and
 * validity text from each YhqData item. The rows have no checkbox, and onInitView never reads the
 * select flag. setSelect only records which item is chosen, for code that reads the list
 * afterwards.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.data.YhqData;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.MyBaseAdapter;

import java.util.List;

/**
 * 未使用的优惠券
 *
 */
public class SelectYhqAdapterOfNotUsed extends MyBaseAdapter<YhqData> {
    /**
     * Kept to load the price font from assets on each bind.
     */
    private Context ctx;

    public SelectYhqAdapterOfNotUsed (Context ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    /**
     * Marks only pos as selected and clears all the others. An out-of-range pos clears every item,
     * and a null or empty list does nothing. It does not notify the adapter, so nothing is redrawn
     * by this call.
     */
    public void setSelect (int pos) {
        List<YhqData> list = getList ();
        if (null != list && list.size () > 0) {
            int size = list.size ();
            for (int i = 0; i < size; i ++) {
                if (i == pos) {
                    list.get (i).select = true;
                } else {
                    list.get (i).select = false;
                }
            }
        }
    }

    @Override
    public void onInitView(final View convertView, final int position) {
        TextView tv_price = get(convertView, R.id.tv_price);
        tv_price.setTypeface(Typeface.createFromAsset(ctx.getAssets(),
                "fonts/YHQNUMBER.TTF"));
        TextView tv_apply_store = get(convertView, R.id.tv_apply_store);
        TextView tv_yhq_explain = get(convertView, R.id.tv_yhq_explain);
        TextView tv_used_state = get(convertView, R.id.tv_used_state);
        YhqData data = getItem(position);
        // 优惠券价格除以100显示，超过上限显示999+
        if (!TextUtils.isEmpty(data.yhqprice + "")) {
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
        StringBuilder sb = new StringBuilder ();
        if (null != data.storeInfos && data.storeInfos.size () > 0) {
            int size = data.storeInfos.size ();

            // Store names are joined with 、 and end with 。, so A and B give "A、B。".
            for (int i = 0; i < size; i ++) {
                if (i != data.storeInfos.size () - 1) {
                    sb.append (data.storeInfos.get (i).name + "、");
                } else {
                    sb.append (data.storeInfos.get (i).name + "。");
                }
            }
        }
        if (!TextUtils.isEmpty (sb + "")) {
            tv_apply_store.setText (sb);
        } else {
            tv_apply_store.setText ("");
        }
        if (!TextUtils.isEmpty(data.condition)) {
            // A trailing space is kept, and an empty condition still shows a single space.
            tv_yhq_explain.setText(data.condition + " ");
        } else {
            tv_yhq_explain.setText (" ");
        }
        if (!TextUtils.isEmpty(data.yxq)) {
            tv_used_state.setText(data.yxq);
        } else {
            tv_used_state.setText("");
        }
    }

    @Override
    public int getContentView() {
        return R.layout.adapter_select_yhq_noused;
    }
}
