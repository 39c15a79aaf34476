/*
 * Binds coupon rows in a single-choice list, where the user picks at most one coupon by its
 * checkbox. onInitView fills each row from a YhqData item: price in whole units, the applicable
 * store names, the condition and the validity text. It then ties the checkbox to the item's select
 * flag. A touch on the checkbox goes through setSelect, which rewrites the select flag of every
 * item and redraws the list. The registered SelectYhqListener then gets the chosen coupon's id and
 * price, or 0 and 0 when the choice is cleared.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.data.YhqData;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.MyBaseAdapter;

import java.util.List;

/**
 * 选择优惠券的adapter
 *
 */
public class SelectYhqAdapter extends MyBaseAdapter<YhqData> {
    /**
     * Kept so each bind can load the price font from the app's assets.
     */
    private Context ctx;
    /**
     * Must be set through setSelectYhqListener before the user taps a checkbox, because the change
     * handler calls it without a null check.
     */
    private SelectYhqListener listener;

    public SelectYhqAdapter (Context ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    /**
     * 勾选优惠券，一次只能勾选1张；取消勾选时全部取消
     *
     * @param pos
     * @param isSelect
     */
    public void setSelect (int pos, boolean isSelect) {
        List<YhqData> list = getList ();
        int size = list.size ();
        // With isSelect true, only pos ends up selected: pos 2 in a list of four gives false,
        // false, true, false. An out-of-range pos leaves none selected. With isSelect false, every
        // item is cleared whatever pos is.
        for (int i = 0; i < size; i ++) {
            if (isSelect) {
                if (i == pos) {
                    list.get (i).select = isSelect;
                } else {
                    list.get (i).select = !isSelect;
                }
            } else {
                list.get (i).select = isSelect;
            }
        }
        // Redraws the rows so each checkbox follows the rewritten select flags.
        notifyDataSetChanged ();
    }

    @Override
    public void onInitView(final View convertView, final int position) {
        TextView tv_price = get(convertView, R.id.tv_price);
        tv_price.setTypeface(Typeface.createFromAsset(ctx.getAssets(),
                "fonts/YHQNUMBER.TTF"));
        TextView tv_apply_store = get(convertView, R.id.tv_apply_store);
        TextView tv_yhq_explain = get(convertView, R.id.tv_yhq_explain);
        TextView tv_used_state = get(convertView, R.id.tv_used_state);
        final CheckBox check_select = get(convertView, R.id.check_select);
        final YhqData data = getItem(position);
        // 优惠券价格除以100显示，超过上限显示999+
        if (!TextUtils.isEmpty(data.yhqprice + "")) {
            // The price is held in cents and shown by integer division, so 2550 shows as 25. A
            // value of 100000 or more shows as "999+" instead.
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

            // Names are joined with 、 and the last one ends with 。, so stores A and B give "A、B。".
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
            tv_yhq_explain.setText(data.condition + " ");
        } else {
            tv_yhq_explain.setText (" ");
        }
        if (!TextUtils.isEmpty(data.yxq)) {
            tv_used_state.setText(data.yxq);
        } else {
            tv_used_state.setText("");
        }
        // 按选择状态显示勾选框
        if (data.select) {
            check_select.setChecked (true);
        } else {
            check_select.setChecked (false);
        }
        check_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                // On a recycled view, setChecked above still fires the listener left from the row
                // it showed before. The isPressed check lets only a touch change the selection and
                // call the listener.
                if (buttonView.isPressed ()) {
                    if (data.select) {
                        // 取消选择优惠券
                        data.select = false;
                        // Deselecting clears every item first and then reports 0 and 0, meaning no
                        // coupon is in use.
                        SelectYhqAdapter.this.setSelect (position, false);
                        listener.response (0, 0);
                    } else {
                        // 使用优惠券
                        data.select = true;
                        // Selecting reports this coupon first and then makes it the only selected
                        // item.
                        listener.response (data.useryhqid, data.yhqprice);
                        SelectYhqAdapter.this.setSelect (position, true);
                    }
                }
            }
        });

    }

    @Override
    public int getContentView() {
        return R.layout.adapter_select_yhq;
    }

    public interface SelectYhqListener {
        void response (int id, int price);
    }

    public void setSelectYhqListener (SelectYhqListener listener) {
        this.listener = listener;
    }
}
