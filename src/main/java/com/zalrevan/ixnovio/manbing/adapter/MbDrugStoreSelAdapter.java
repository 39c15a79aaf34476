/*
 * Shows candidate stores (MBSelYaoDianInfoData) in a RecyclerView as single-choice rows. Each row
 * shows the name, the distance, a total computed from druglist by totalPrice, and a highlighted
 * count, with a checkbox mirroring the item's seleted flag. Tapping the row body or the checkbox
 * marks that item, clears every other item through setSeled, rebinds the list and passes the item
 * to the MbStoreSelListerner. A separate onItemClickListener is copied into each holder when the
 * holder is created, so it must be set before the list first lays out rows.
 */
package com.zalrevan.ixnovio.manbing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.manbing.bean.MBSelYaoDianInfoData;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.ixnovio.data.MBStep1YaoListData;
import com.ixnovio.utils.TextViewSetDiffColorString;

import java.util.ArrayList;
import java.util.List;

public class MbDrugStoreSelAdapter extends RecyclerView.Adapter<MbDrugStoreSelAdapter.RotViewHolder>{

    private Context ctx;
    private List<MBSelYaoDianInfoData> mDatas = new ArrayList<>();
    private MbStoreSelListerner listener;
    /**
     * Read only in onCreateViewHolder. Holders created before setOnItemClickListener is called
     * keep the earlier value.
     */
    private onItemClickListener myOnClickListener;

    public MbDrugStoreSelAdapter(Context ctx){
        this.ctx = ctx;
    }

    /**
     * Replaces the list by reference. Null or empty input leaves the current stores in place but
     * still refreshes.
     */
    public void addDatas(List<MBSelYaoDianInfoData> datas){
        if(datas != null && datas.size()>0){
            mDatas = datas;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so callers can scan the seleted flags to find the chosen store.
     */
    public List<MBSelYaoDianInfoData> getDatas(){
        return mDatas;
    }

    @Override
    public int getItemCount() {
        return mDatas == null?0 :mDatas.size();
    }

    @Override
    public void onBindViewHolder(final RotViewHolder holder, final int position) {
        final MBSelYaoDianInfoData data = mDatas.get(position);
        holder.tv_yd_name.setText(TextUtils.isEmpty(data.storename) ?"" :data.storename);
        holder.tv_distance.setText(TextUtils.isEmpty(data.distance)?"" :data.distance);

        // The price is the sum from totalPrice, formatted by Function.PriceFen2YuanFormat.
        holder.tv_drug_price.setText("¥"+Function.PriceFen2YuanFormat(totalPrice(data)));
        // Only the count digits inside the sentence are coloured, in ARGB 0x80FF0000
        // (half-transparent red).
        holder.tv_drug_text.setText(TextViewSetDiffColorString.getDiffColorString("可提供"+data.getCount()+"种药品", String.valueOf(data.getCount()),Color.parseColor("#80FF0000")));
        // Set on every bind so that a recycled holder shows this item's state, not the state of
        // the item it showed before.
        holder.sub_item_checkbox.setChecked(data.seleted);

        // setOnStoreSelkListener must be called before any tap, because listener is invoked
        // without a null check. The position is the one captured at bind time.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.seleted = true;
                setSeled(position);
                notifyDataSetChanged();
                listener.responseDatas(data);
            }
        });

        // A CheckBox toggles itself before onClick runs. Resetting the flags and rebinding forces
        // the box back to checked, so tapping the chosen store's box cannot uncheck it.
        holder.sub_item_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.seleted = true;
                setSeled(position);
                notifyDataSetChanged();
                listener.responseDatas(data);
            }
        });
    }

    // Sums the price of drugs that are on the shelf and have enough stock for the requested quantity
    private float totalPrice(MBSelYaoDianInfoData data){
        // For example, a drug with isxj "0", ypkc "5", quantity "2" and ypdj 150 adds 300, while
        // the same drug with ypkc "1" adds nothing. A non-numeric ypkc or quantity throws
        // NumberFormatException out of onBindViewHolder.
        float total_price = 0.00f;
        List<MBStep1YaoListData> datas =   data.druglist;
        if (datas != null && datas.size()>0){
            for (MBStep1YaoListData drugdata : datas){
                if (!TextUtils.isEmpty(drugdata.isxj) && !TextUtils.isEmpty(drugdata.ypkc) &&!TextUtils.isEmpty(drugdata.quantity)){
                    // Any non-empty isxj other than "1" counts as available.
                    if(!"1".equals(drugdata.isxj)){
                        if(Integer.parseInt(drugdata.ypkc)>=Integer.parseInt(drugdata.quantity)){
                            total_price = total_price+(drugdata.ypdj*Integer.parseInt(drugdata.quantity));
                        }
                    }
                }
            }
        }
        return total_price;
    }

    // Marks only the item at the given position as selected
    private void setSeled(int postion){
        if(mDatas != null && mDatas.size()>0){
            int size = mDatas.size();
            for (int i=0; i<size; i++){
                if(i == postion){
                    mDatas.get(i).seleted =true;
                }else{
                    mDatas.get(i).seleted =false;
                }
            }
        }
    }

    @Override
    public RotViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View inflaterView = LayoutInflater.from(this.ctx).inflate(R.layout.adapter_mb_sele_yd, parent, false);
        // Hands the holder whatever item-click listener is set at this moment.
        final RotViewHolder holder = new RotViewHolder(inflaterView, myOnClickListener);

        return holder;
    }

    /**
     * Holds the row views and forwards whole-item taps to the onItemClickListener given at
     * construction.
     */
    public  class RotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_yd_name, tv_distance,tv_drug_price, tv_drug_text;
        LinearLayout ll_item;
        CheckBox sub_item_checkbox;
        private onItemClickListener onClickListener;
        public RotViewHolder(View itemView , onItemClickListener listener) {
            super(itemView);
            this.ll_item = (LinearLayout)itemView.findViewById(R.id.ll_item);
            this.sub_item_checkbox = (CheckBox)itemView.findViewById(R.id.sub_item_checkbox);
            this.tv_yd_name = (TextView)itemView.findViewById(R.id.tv_yd_name);
            this.tv_drug_price = (TextView)itemView.findViewById(R.id.tv_drug_price);
            this.tv_distance = (TextView)itemView.findViewById(R.id.tv_distance);
            this.tv_drug_text = (TextView)itemView.findViewById(R.id.tv_drug_text);
            this.onClickListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Fires only when a listener exists, the list is non-empty and the entry at the
            // holder's position is non-null.
            if(onClickListener != null &&MbDrugStoreSelAdapter.this.mDatas != null && MbDrugStoreSelAdapter.this.mDatas.size()>0 && MbDrugStoreSelAdapter.this.mDatas.get(getPosition())!= null)
                onClickListener.onItemClick(v, getPosition(), MbDrugStoreSelAdapter.this.mDatas.get(getPosition()));
        }
    }

    public interface onItemClickListener  {
        void onItemClick(View v, int position, MBSelYaoDianInfoData data);
    }

    public void setOnItemClickListener(onItemClickListener listener){
        this.myOnClickListener = listener;
    }

    public void setOnStoreSelkListener(MbStoreSelListerner listener){
        this.listener = listener;
    }

    /**
     * Receives the store the user just selected, after the flags and the view have been updated.
     */
    public interface MbStoreSelListerner{
        void responseDatas(MBSelYaoDianInfoData data);
    }
}
