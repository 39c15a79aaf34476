/*
 * Feeds a list view with order rows showing the order id, status text, store name, one line per
 * drug as name*count, and the total price turned from fen into yuan. The adapter holds a reference
 * to the caller's list. addData swaps that list in, clearData empties it, and getView reads rows
 * from it by position. Each inflated row keeps its child views in a ViewHolder stored as the
 * view's tag.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.ixnovio.javabean.OrderDrugList;
import com.ixnovio.javabean.OrderInfo;

import java.util.List;

public class AlrAllOrderAdapter2 extends BaseAdapter {
    List<OrderInfo> mDatas;
    private Context ctx;


    public AlrAllOrderAdapter2(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Replaces the data rather than appending to it. A null or empty list leaves the current data
     * in place, but the view is still refreshed.
     */
    public void addData(List<OrderInfo> mDatas) {
        if (mDatas != null && mDatas.size() > 0) {
            this.mDatas = mDatas;
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the stored list in place, so the same list object the caller passed to addData is
     * emptied too.
     */
    public void clearData() {
        if (mDatas != null && mDatas.size() > 0) {
            mDatas.clear();
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas == null ? null : mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return mDatas == null ? 0 : i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // The first time a row is built, the layout is inflated and its child views are looked
            // up once, then kept in a ViewHolder set as the tag.
            view = LayoutInflater.from(ctx).inflate(R.layout.adapter_alr_all_order, null);
            viewHolder = new ViewHolder();
            viewHolder.iiItem = (LinearLayout) view.findViewById(R.id.ii_item);
            viewHolder.tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
            viewHolder.tv_order_status = (TextView) view.findViewById(R.id.tv_order_status);
            viewHolder.tv_drug_store = (TextView) view.findViewById(R.id.tv_drug_store);
            viewHolder.tv_drug_all_price = (TextView) view.findViewById(R.id.tv_drug_all_price);
            viewHolder.tv_drug_detail = (TextView) view.findViewById(R.id.tv_drug_detail);

            viewHolder.btnLeft = (Button) view.findViewById(R.id.btn_left);
            viewHolder.butRight = (Button) view.findViewById(R.id.btn_right);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // getView is only reached for positions below getCount, so the list is non-null here.
        final OrderInfo data = mDatas.get(i);


        // Appending "" turns the numeric id into text, because setText with a bare int would be
        // read as a string resource id.
        viewHolder.tv_order_number.setText(data.orderid + "");
        // Empty values are written as "" rather than skipped, so a recycled row never keeps the
        // previous order's text.
        if (!TextUtils.isEmpty(data.orderstatustext)) {
            viewHolder.tv_order_status.setText(data.orderstatustext);
        } else {
            viewHolder.tv_order_status.setText("");
        }

        if (!TextUtils.isEmpty(data.ydname)) {
            viewHolder.tv_drug_store.setText(data.ydname);
        } else {
            viewHolder.tv_drug_store.setText("");
        }

        // For entries A with count 2 and B with count 1, the text is "A*2\nB*1\n", which ends in a
        // newline.
        if (data.druglist != null && data.druglist.size() > 0) {
            StringBuilder sb = new StringBuilder();
            int len = data.druglist.size();
            for (int j = 0; j < len; j++) {
                sb.append(data.druglist.get(j).ypname);
                sb.append("*");
                sb.append(data.druglist.get(j).ypcount);
                sb.append("\n");
            }
            viewHolder.tv_drug_detail.setText(sb.toString());
        } else {
            viewHolder.tv_drug_detail.setText("");
        }

        // totalprice is in fen; shown in yuan
        double priceYuan = (double) data.totalprice / 100;
        // For example, a totalprice of 1250 becomes 12.5 before Function.PriceFormat formats it
        // after the yuan sign.
        viewHolder.tv_drug_all_price.setText("¥" + Function.PriceFormat(priceYuan));


        return view;
    }

    class ViewHolder {
        LinearLayout iiItem;
        TextView tv_order_number;
        TextView tv_order_status;
        TextView tv_drug_store;
        TextView tv_drug_all_price;
        TextView tv_drug_detail;
        Button btnLeft;
        Button butRight;

    }

    /**
     * Returns null for a null or empty list. Otherwise each name gets a "*" prefix and its own
     * line, so names A and B give "*A\n*B\n".
     */
    public String getDrugNameSubmitdatas(List<OrderDrugList> druglist) {
        StringBuilder sb = new StringBuilder();
        if (druglist != null && druglist.size() > 0) {

            if (druglist != null && druglist.size() > 0) {
                int len = druglist.size();
                for (int j = 0; j < len; j++) {
                    sb.append("*");
                    sb.append(druglist.get(j).ypname);
                    sb.append("\n");
                }
            }
        } else {
            return null;
        }
        return sb.toString();
    }





    private OrderCommonListener listener;

    public void setListener(OrderCommonListener listener) {
        this.listener = listener;
    }

    public interface OrderCommonListener {
        void response(OrderInfo order);
    }


}
