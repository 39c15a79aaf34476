/*
 * Shows chosen drugs with a picture, name, count and line total, and lets the user change each
 * count with plus and minus buttons. The count lives twice on each MBStep1YaoListData, as the
 * string quantity and the int ypCount. Binding re-reads ypCount from quantity, and every button
 * click writes both values back and then passes the changed item to shopListener. An item whose
 * count reaches zero is removed from the list. Row taps go to a separate onItemClickListener,
 * which each holder captures when it is created.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.ixnovio.data.MBStep1YaoListData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MbShopSecDrugAdapter extends RecyclerView.Adapter<MbShopSecDrugAdapter.RotViewHolder> {

    private List<MBStep1YaoListData> mDatas=new ArrayList<>();
    private Context ctx;
    private MbShopFileListerner shopListener;

    private onItemClickListener myOnClickListener;

    public MbShopSecDrugAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Replaces the list by reference, so count changes made here modify the caller's objects. Null
     * or empty input is ignored, but a refresh still happens.
     */
    public void addDatas(List<MBStep1YaoListData> mDatas){
        if(mDatas!=null&&mDatas.size()>0) {
            this.mDatas=mDatas;
        }
        notifyDataSetChanged();
    }

    public List<MBStep1YaoListData> getDatas(){
        return mDatas;
    }

    @Override
    public int getItemCount() {
        return mDatas==null?0:mDatas.size();
    }

    @Override
    public void onBindViewHolder(final RotViewHolder vHolder, final int position) {
        final MBStep1YaoListData data=mDatas.get(position);
        // quantity is the value that counts on rebind and must be numeric; when it is empty,
        // ypCount keeps its current value.
        if(!TextUtils.isEmpty(data.quantity)){
            data.ypCount=Integer.parseInt(data.quantity);
        }
        // Alias, name and spec each appear only when present, with the first two followed by a
        // space.
        vHolder.tv_drug_name.setText((TextUtils.isEmpty(data.ypalias)?"":data.ypalias +" ")
                +(TextUtils.isEmpty(data.ypname)?"":data.ypname +" ")
                +(TextUtils.isEmpty(data.ypgg)?"":data.ypgg));
        // ypCount 3 and ypdj 1250 give 3750; the product is computed before the cast to double,
        // then formatted.
        vHolder.tv_drug_totalprice.setText("¥"+ Function.PriceFen2YuanFormat((double)(data.ypCount*data.ypdj)));
        vHolder.edt_drug_number.setText(String.valueOf(data.ypCount));
        vHolder.goshop_btn_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.ypCount++;
                // quantity is kept in step with ypCount so the next bind parses back the same
                // count.
                data.quantity=String.valueOf(data.ypCount);
                vHolder.tv_drug_totalprice.setText(Function.PriceFen2YuanFormat((double)(data.ypCount*data.ypdj)));
                // The full refresh rebinds this row, which redraws the price with its "¥" prefix.
                MbShopSecDrugAdapter.this.notifyDataSetChanged();
                // shopListener must be set before any button tap, since it is called without a
                // null check.
                shopListener.responseDatas(vHolder.goshop_btn_jia,data);
            }
        });
        vHolder.goshop_btn_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.ypCount--;
                data.quantity=String.valueOf(data.ypCount);
                // At zero the item is dropped from the list, yet the listener below still receives
                // it with count 0.
                if(data.ypCount==0){
                    mDatas.remove(data);
                }
                vHolder.tv_drug_totalprice.setText(Function.PriceFen2YuanFormat((double)(data.ypCount*data.ypdj)));
                MbShopSecDrugAdapter.this.notifyDataSetChanged();
                shopListener.responseDatas(vHolder.goshop_btn_jian,data);
                MbShopSecDrugAdapter.this.notifyDataSetChanged();
            }
        });
        // The first image's toString() is used as the URL. The fallback also goes through Picasso,
        // so both paths replace any picture left from a recycled row.
        if(data.imgs!=null&&data.imgs.size()>0){
            Picasso.with(ctx)
                    .load(data.imgs.get(0).toString())
                    .fit()
                    .placeholder(R.drawable.yaodian_or_yaopin_def)
                    .error(R.drawable.yaodian_or_yaopin_def)
                    .into(vHolder.drug_img);
        }else{
            Picasso.with(ctx)
                    .load(R.drawable.yaodian_or_yaopin_def)
                    .fit()
                    .placeholder(R.drawable.yaodian_or_yaopin_def)
                    .error(R.drawable.yaodian_or_yaopin_def)
                    .into(vHolder.drug_img);
        }
    }

    @Override
    public RotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.mb_sele_drug_dialog, parent, false);
        // The holder captures the item listener now, so setOnItemClickListener must be called
        // before the rows are created.
        RotViewHolder holder = new RotViewHolder(view,myOnClickListener);
        return holder;
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener){
        this.myOnClickListener=onItemClickListener;
    }

    public void setOnShopClickListener(MbShopFileListerner shopListener){
        this.shopListener=shopListener;
    }

    public class RotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView drug_img;
        ImageView goshop_btn_jian;
        ImageView goshop_btn_jia;
        TextView tv_drug_name;
        TextView tv_drug_totalprice;
        TextView edt_drug_number;

        private onItemClickListener onClickListener;
        public RotViewHolder(View itemView,onItemClickListener onClickListener) {
            super(itemView);
            drug_img=(ImageView)itemView.findViewById(R.id.drug_img);
            goshop_btn_jian=(ImageView) itemView.findViewById(R.id.goshop_btn_jian);
            goshop_btn_jia=(ImageView) itemView.findViewById(R.id.goshop_btn_jia);
            tv_drug_name=(TextView)itemView.findViewById(R.id.tv_drug_name);
            tv_drug_totalprice=(TextView)itemView.findViewById(R.id.tv_drug_totalprice);
            edt_drug_number=(TextView)itemView.findViewById(R.id.edt_drug_number);

            this.onClickListener=onClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onClickListener != null&&mDatas!=null&&mDatas.size()>0&&mDatas.get(getPosition())!=null) {
                onClickListener.onItemClick(view,getPosition(),mDatas.get(getPosition()));
            }
        }
    }
    public interface onItemClickListener{
        public void onItemClick(View v, int position,MBStep1YaoListData data);
    }
    /**
     * Receives the plus or minus button that was pressed and the item after its count has changed.
     */
    public interface MbShopFileListerner{
        public void responseDatas(ImageView v, MBStep1YaoListData data);
    }
}
