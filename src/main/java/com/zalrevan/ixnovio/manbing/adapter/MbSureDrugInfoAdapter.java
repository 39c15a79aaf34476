/*
 * Lists chosen drugs in a RecyclerView with plus and minus buttons that edit each item's ypCount
 * in place. After each tap the adapter reports the item, together with the goshop_btn_jia view, to
 * the MbShopFileListerner and then rebinds. When minus brings the count to zero, the item is first
 * removed from the held list. The onItemClickListener is copied into each holder at creation and
 * fires on whole-row taps.
 */
package com.zalrevan.ixnovio.manbing.adapter;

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

import java.util.ArrayList;
import java.util.List;

public class MbSureDrugInfoAdapter  extends RecyclerView.Adapter<MbSureDrugInfoAdapter.RotViewHolder>{

    private Context ctx;
    private List<MBStep1YaoListData> mDatas = new ArrayList<>();
    /**
     * Must be set through setOnShopClickListener before any plus or minus tap, since both handlers
     * call it without a null check.
     */
    private MbShopFileListerner shopListener;
    private onItemClickListener myOnClickListener;

    public MbSureDrugInfoAdapter(Context ctx){
        this.ctx = ctx;
    }

    /**
     * Keeps the caller's list object, so removals made by the minus button also change that list.
     */
    public void addDatas(List<MBStep1YaoListData> datas){
        if(datas != null && datas.size()>0){
            mDatas = datas;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, including the current ypCount values.
     */
    public List<MBStep1YaoListData> getDatas(){
        return mDatas;
    }

    @Override
    public int getItemCount() {
        return mDatas == null?0 :mDatas.size();
    }

    @Override
    public void onBindViewHolder(final RotViewHolder vHolder, int position) {
        final MBStep1YaoListData data = mDatas.get(position);
        vHolder.tv_drug_name.setText(mDatas.get(position).ypname);
        // Builds the text as ypname, a space, then ypgg, skipping empty parts. This overwrites the
        // text set just above.
        vHolder.tv_drug_name.setText((TextUtils.isEmpty(data.ypname)? "":data.ypname +" ")+(TextUtils.isEmpty(data.ypgg)?"":data.ypgg));

        // Shows ypdj through Function.PriceFen2YuanFormat, without the ¥ prefix used by the other
        // adapters.
        vHolder.tv_drug_totalprice.setText(Function.PriceFen2YuanFormat(data.ypdj));
        // Shows the count the buttons edit, for example "3" after three plus taps from 0.
        vHolder.edt_drug_number.setText(String.valueOf(data.ypCount));

        // Changes the bound item object directly, so the new count survives rebinding. There is no
        // upper limit.
        vHolder.goshop_btn_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.ypCount++;
                shopListener.responseDatas(vHolder.goshop_btn_jia, data);
                notifyDataSetChanged();
            }
        });

        // For example, with ypCount 1 a tap makes it 0, removes the object through
        // List.remove(Object), then still reports it, so the listener sees a count of 0.
        vHolder.goshop_btn_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.ypCount--;
                // Drop the drug from the list once its count reaches zero
                if(data.ypCount == 0){
                    mDatas.remove(data);
                    notifyDataSetChanged();
                }
                // Both button handlers pass goshop_btn_jia as the view argument.
                shopListener.responseDatas(vHolder.goshop_btn_jia, data);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RotViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View inflaterView = LayoutInflater.from(this.ctx).inflate(R.layout.mb_sele_drug_dialog,parent, false);
        // Reads myOnClickListener now, so it must be set before the first holder is created.
        final RotViewHolder holder = new RotViewHolder(inflaterView, myOnClickListener);

        return holder;
    }

    public  class RotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView drug_img, goshop_btn_jian, goshop_btn_jia;
        TextView tv_drug_name, tv_drug_totalprice, edt_drug_number;
        private onItemClickListener onClickListener;
        public RotViewHolder(View itemView , onItemClickListener listener) {
            super(itemView);
            this.drug_img = (ImageView)itemView.findViewById(R.id.drug_img);
            this.goshop_btn_jian = (ImageView)itemView.findViewById(R.id.goshop_btn_jian);
            this.goshop_btn_jia = (ImageView)itemView.findViewById(R.id.goshop_btn_jia);
            this.tv_drug_name = (TextView)itemView.findViewById(R.id.tv_drug_name);
            this.tv_drug_totalprice = (TextView)itemView.findViewById(R.id.tv_drug_totalprice);
            this.edt_drug_number = (TextView)itemView.findViewById(R.id.edt_drug_number);

            this.onClickListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Fires only when a listener exists, the list is non-empty and the entry at the
            // holder's position is non-null.
            if(onClickListener != null &&MbSureDrugInfoAdapter.this.mDatas != null && MbSureDrugInfoAdapter.this.mDatas.size()>0 && MbSureDrugInfoAdapter.this.mDatas.get(getPosition())!= null)
                onClickListener.onItemClick(v, getPosition(), MbSureDrugInfoAdapter.this.mDatas.get(getPosition()));
        }
    }

    public interface onItemClickListener  {
        void onItemClick(View v, int position, MBStep1YaoListData data);
    }

    public void setOnItemClickListener(onItemClickListener listener){
        this.myOnClickListener = listener;
    }

    public void setOnShopClickListener(MbShopFileListerner listener){
        this.shopListener = listener;
    }

    /**
     * Notified after every count change. It receives the goshop_btn_jia view of the row and the
     * changed item.
     */
    public interface MbShopFileListerner{
        void responseDatas(ImageView v,MBStep1YaoListData data);
    }
}
