/*
 * Lists the drugs of an order in a RecyclerView. Each row shows name, specification and maker, the
 * quantity, a unit price formatted by Function.PriceFen2YuanFormat, and the first drug image
 * loaded with Picasso. setList swaps in a new list and redraws every row. Binding picks one of
 * three looks from the item's isNull and isXJ flags: overlay frame1, overlay frame2, or no overlay
 * with normal colours.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.zalrevan.ixnovio.volley_net.userbean.Down_Confirm_One_Body;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ConfirmYPAdapter extends RecyclerView.Adapter<ConfirmYPAdapter.MyViewHolder> {

    private Context mContext;
    private List<Down_Confirm_One_Body.Druginfo> mList;

    public ConfirmYPAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list by reference. A null list makes the adapter show no rows.
     */
    public void setList (List<Down_Confirm_One_Body.Druginfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_confirm, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Down_Confirm_One_Body.Druginfo yp = mList.get(position);
        // 设置frame1的显示
        if(yp.isNull() && !yp.isXJ()) {
            holder.ll_frame2.setVisibility(View.GONE);
            holder.ll_frame1.setVisibility(View.VISIBLE);
            holder.tv_yp_name.setTextColor(Color.parseColor("#999999"));
            holder.tv_sigle_price.setTextColor(Color.parseColor("#999999"));
            holder.tv_yp_num.setTextColor(Color.parseColor("#999999"));
        }
        // 设置frame2的显示
        else if(yp.isXJ()){
            holder.ll_frame1.setVisibility(View.GONE);
            holder.ll_frame2.setVisibility(View.VISIBLE);
            holder.tv_yp_name.setTextColor(Color.parseColor("#999999"));
            holder.tv_sigle_price.setTextColor(Color.parseColor("#999999"));
            holder.tv_yp_num.setTextColor(Color.parseColor("#999999"));
        }else {
            // Every branch sets both frames and all three text colours because holders are
            // recycled. Leaving one out would let a greyed or overlaid row carry its look into the
            // next item.
            holder.ll_frame1.setVisibility(View.GONE);
            holder.ll_frame2.setVisibility(View.GONE);
            holder.tv_yp_name.setTextColor(mContext.getResources().getColor(R.color.font_color));
            holder.tv_sigle_price.setTextColor(mContext.getResources().getColor(R.color.tomat));
            holder.tv_yp_num.setTextColor(mContext.getResources().getColor(R.color.font_color));
        }

        // Fields are joined with two spaces, giving for example "name  spec  maker".
        holder.tv_yp_name.setText(yp.getYpname() + "  " + yp.getYpgg() + "  " + yp.getSccj());
        holder.tv_yp_num.setText("x " + yp.getYpcount());
        holder.tv_sigle_price.setText("¥"+Function.PriceFen2YuanFormat(yp.getPrice()));
        // The URL path is taken only when the image list is non-null and non-empty and its first
        // entry's text is non-empty. The default drawable shows while loading and on error.
        if(yp.getYpimg() != null && yp.getYpimg().size() > 0 && !TextUtils.isEmpty(yp.getYpimg().get(0).toString())) {
            Picasso.with(mContext).load(yp.getYpimg().get(0)).fit().placeholder(R.drawable.yaodian_or_yaopin_def)
                    .error(R.drawable.yaodian_or_yaopin_def).into(holder.iv_yaopin);
        }else {
            // A request is still issued with the default drawable so that a recycled holder does
            // not keep the previous drug's image.
            Picasso.with(mContext).load(R.drawable.yaodian_or_yaopin_def).fit().placeholder(R.drawable.yaodian_or_yaopin_def)
                    .error(R.drawable.yaodian_or_yaopin_def).into(holder.iv_yaopin);
        }
    }

    @Override
    public int getItemCount() {
        if(mList == null) return 0;
        return mList.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        private ImageView iv_yaopin;
        private TextView tv_yp_name;
        private TextView tv_sigle_price;
        private TextView tv_yp_num;
        private LinearLayout ll_frame1;
        private LinearLayout ll_frame2;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_yaopin = (ImageView) itemView.findViewById(R.id.iv_yaopin);
            tv_yp_name = (TextView) itemView.findViewById(R.id.tv_yp_name);
            tv_sigle_price = (TextView) itemView.findViewById(R.id.tv_sigle_price);
            tv_yp_num = (TextView) itemView.findViewById(R.id.tv_yp_num);
            ll_frame1 = (LinearLayout) itemView.findViewById(R.id.ll_frame1);
            ll_frame2 = (LinearLayout) itemView.findViewById(R.id.ll_frame2);
        }
    }
}
