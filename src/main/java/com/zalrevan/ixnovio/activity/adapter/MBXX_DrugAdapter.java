/*
 * Lists prescription drug rows in a RecyclerView, each with a name line, a total price and a
 * collapsible detail panel showing condition, insurance type and vendor. At most one row is
 * expanded at a time. The opened index is shared by all holders and starts at 0, so the first row
 * begins expanded. A tap on a row header either collapses that row or moves the expansion to it,
 * and only the affected rows are refreshed.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.ixnovio.data.MBChuFangLieBiaoData;

import java.util.ArrayList;
import java.util.List;

public class MBXX_DrugAdapter extends RecyclerView.Adapter<MBXX_DrugAdapter.MyViewHolder> {
    private Context mContext;
    private List<MBChuFangLieBiaoData> mList = new ArrayList<>();


    public MBXX_DrugAdapter(Context context) {
        mContext = context;

    }

    /**
     * Keeps the caller's list by reference and sends no change notice, so the caller must refresh.
     * A null list is tolerated by getItemCount.
     */
    public void setList(List<MBChuFangLieBiaoData> list) {
        mList = list;
    }


    @Override
    public void onBindViewHolder(final MBXX_DrugAdapter.MyViewHolder holder, int position) {
        MBChuFangLieBiaoData data = mList.get(position);
        // Joins name, spec and "x" plus count with single spaces, so a missing field leaves a gap;
        // name "A", empty spec and count "2" give "A  x2".
        holder.tv_drug_name.setText((TextUtils.isEmpty(data.mxbypname) ? "" : data.mxbypname) + " " + (TextUtils.isEmpty(data.mxbypgg) ? "" : data.mxbypgg) + " " + (TextUtils.isEmpty(data.mxbcount) ? "" : "x" + data.mxbcount));
        // Unit price times count, or 0 when the count is empty; a non-empty count must parse as an
        // int. Price 150 with count "3" passes 450.0 to the formatter.
        holder.tv_total_price.setText("¥" + Function.PriceFen2YuanFormat((double) data.mxbprice * (TextUtils.isEmpty(data.mxbcount) ? 0 : Integer.parseInt(data.mxbcount))));
        holder.tv_bingqing.setText(TextUtils.isEmpty(data.mxbzdbq) ? "" : data.mxbzdbq);
        holder.tv_bx_type.setText(TextUtils.isEmpty(data.mxbbxlx) ? "" : data.mxbbxlx);
        holder.tv_vendor.setText(TextUtils.isEmpty(data.mxbypqyname) ? "" : data.mxbypqyname);
        // The panel and the arrow drawable both follow opened, so a recycled holder is reset on
        // every bind.
        if (position == opened) {
            holder.ll_detail.setVisibility(View.VISIBLE);
            holder.iv_jiantou.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_page_jiantou_up));
        } else {
            holder.ll_detail.setVisibility(View.GONE);
            holder.iv_jiantou.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_page_jiantou));
        }
    }

    /**
     * Index of the expanded row, or -1 when no row is expanded.
     */
    int opened = 0;

    @Override
    public MBXX_DrugAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                mContext).inflate(R.layout.item_elv_group, parent, false));

        return holder;
    }

    @Override
    public int getItemCount() {
        if (mList != null && mList.size() > 0) {
            return mList.size();
        } else {
            return 0;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_drug_name, tv_total_price, tv_bingqing, tv_bx_type, tv_vendor;
        private ImageView iv_jiantou;
        private LinearLayout ll_detail, ll_group;

        public MyViewHolder(View view) {
            super(view);
            ll_group = (LinearLayout) view.findViewById(R.id.ll_group);
            tv_drug_name = (TextView) view.findViewById(R.id.tv_drug_name);
            iv_jiantou = (ImageView) view.findViewById(R.id.iv_jiantou);
            ll_detail = (LinearLayout) view.findViewById(R.id.ll_detail);
            tv_total_price = (TextView) view.findViewById(R.id.tv_jin_e);
            tv_bingqing = (TextView) view.findViewById(R.id.tv_bingqing);
            tv_bx_type = (TextView) view.findViewById(R.id.tv_bx_type);
            tv_vendor = (TextView) view.findViewById(R.id.tv_vendor);
            ll_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the expanded row collapses it. Otherwise the old index is saved
                    // before opened moves, so both rows rebind; with opened 2, a tap on row 5
                    // refreshes rows 2 and 5.
                    if (opened == getPosition()) {
                        opened = -1;
                        notifyItemChanged(getPosition());
                    } else {
                        int oldopened = opened;
                        opened = getPosition();
                        notifyItemChanged(oldopened);
                        notifyItemChanged(opened);
                    }
                }
            });
        }
    }

}
