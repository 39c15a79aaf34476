/*
 * Backs a ListView of drugs being confirmed for one store, showing the name line, price, quantity
 * and image of each. Under items the store cannot fulfil, getView adds a red removal prompt. It
 * picks among three prompts, or none, from quantity, isxj and ypkc. Tapping a prompt opens a
 * confirmation dialog through removeData, and confirming deletes that row from the held list and
 * refreshes. addData and getData share the list by reference, so the caller sees these removals.
 */
package com.zalrevan.ixnovio.manbing.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.ixnovio.data.MBStep1YaoListData;
import com.ixnovio.utils.TextViewSetDiffColorString;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MbSureInfoAdapter extends BaseAdapter {
    private Context ctx;
    private List<MBStep1YaoListData> mDatas = new ArrayList<>();

    public MbSureInfoAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Stores the given list by reference. Null or empty input keeps the current rows but still
     * refreshes.
     */
    public void addData(List<MBStep1YaoListData> datas){
        if(datas != null && datas.size() > 0){
            this.mDatas = datas;
        }
        notifyDataSetChanged();
    }

    /**
     * Clears in place, which also empties the list object that was passed to addData.
     */
    public void clearData(){
        if(mDatas != null&&mDatas.size()>0){
            mDatas.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, reflecting any rows the user has removed.
     */
    public List<MBStep1YaoListData> getData(){
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int posi, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null){
            convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_mb_sure_drug_list,null);
            vh = new ViewHolder();
            vh.drug_img = (ImageView)convertView.findViewById(R.id.drug_img);
            vh.tv_drug_name = (TextView)convertView.findViewById(R.id.tv_drug_name);
            vh.tv_drug_price = (TextView)convertView.findViewById(R.id.tv_drug_price);
            vh.tv_drug_factory = (TextView)convertView.findViewById(R.id.tv_drug_factory);
            vh.tv_count = (TextView)convertView.findViewById(R.id.tv_count);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder)convertView.getTag();
        }
        final MBStep1YaoListData drugData = this.mDatas.get(posi);
        // Joins ypalias, ypname and ypgg with spaces, skipping empty parts. For example, "X", "A"
        // and "10mg" give "X A 10mg".
        vh.tv_drug_name.setText((TextUtils.isEmpty(drugData.ypalias) ? "":drugData.ypalias +" ")
                +(TextUtils.isEmpty(drugData.ypname) ? "":drugData.ypname +" ")
                +(TextUtils.isEmpty(drugData.ypgg) ? "":drugData.ypgg));
        vh.tv_drug_price.setText("¥"+ Function.PriceFen2YuanFormat(drugData.ypdj));
        // Shows the count as, for example, "x3" for a ypCount of 3.
        vh.tv_count.setText("x"+drugData.ypCount);

        // Show a removal hint when the store cannot supply the drug, it is off the shelf, or stock is short
        if(!TextUtils.isEmpty(drugData.quantity) &&Integer.parseInt(drugData.quantity)!=0){
            // An empty isxj is treated like "1" here and gets the off-shelf prompt.
            if(TextUtils.isEmpty(drugData.isxj) || "1".equals(drugData.isxj)){
                // getDiffColorString colours only the "移除" substring, in ARGB 0x80FF0000.
                vh.tv_drug_factory.setText(TextViewSetDiffColorString.getDiffColorString("该药品已下架，请移除", "移除",Color.parseColor("#80FF0000")));
                vh.tv_drug_factory.setClickable(true);
                vh.tv_drug_factory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // posi is the position captured when this row was bound.
                        removeData(posi);
                    }
                });
            }else{
                // For example, quantity "2" with ypkc "5" passes (2 <= 5) and shows no prompt.
                // ypkc "1", or an empty ypkc, falls through to the stock-short prompt. A
                // non-numeric value throws NumberFormatException.
                if(!TextUtils.isEmpty(drugData.ypkc)&&Integer.parseInt(drugData.quantity) <=Integer.parseInt(drugData.ypkc)){
                    // A recycled row may still carry an earlier prompt and listener. Clearing the
                    // text and turning clickable off makes the view ignore taps even though the
                    // old listener stays attached.
                    vh.tv_drug_factory.setText("");
                    vh.tv_drug_factory.setClickable(false);
                }else{
                    vh.tv_drug_factory.setText(TextViewSetDiffColorString.getDiffColorString("该药品库存不足，请移除", "移除",Color.parseColor("#80FF0000")));
                    vh.tv_drug_factory.setClickable(true);
                    vh.tv_drug_factory.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeData(posi);
                        }
                    });
                }
            }
        }else{
            // Reached when quantity is empty or parses to 0.
            vh.tv_drug_factory.setText(TextViewSetDiffColorString.getDiffColorString("该药店不能提供此药品，请移除", "移除",Color.parseColor("#80FF0000")));
            vh.tv_drug_factory.setClickable(true);
            vh.tv_drug_factory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeData(posi);
                }
            });
        }

        // Always loads something into drug_img, so a recycled row cannot keep another item's
        // image. The same default drawable covers loading and failure.
        if(drugData.imgs != null && drugData.imgs.size()>0){
            Picasso.with(ctx).load(drugData.imgs.get(0)).fit().placeholder(R.drawable.yaodian_or_yaopin_def).error(R.drawable.yaodian_or_yaopin_def).into(vh.drug_img);
        }else{
            Picasso.with(ctx).load(R.drawable.yaodian_or_yaopin_def).fit().placeholder(R.drawable.yaodian_or_yaopin_def).error(R.drawable.yaodian_or_yaopin_def).into(vh.drug_img);
        }

        return convertView;
    }

    /**
     * Asks for confirmation first. Only the positive button removes the entry at posi and
     * refreshes, while the negative button has no listener and just closes the dialog.
     */
    private void removeData(final int posi){
        new AlertDialog.Builder(ctx)
                .setTitle("提示")
                .setMessage("您确定要删除该药品吗？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes by index. notifyDataSetChanged then rebinds every row, so the
                        // later rows get their shifted positions.
                        mDatas.remove(posi);
                        notifyDataSetChanged();
                    }
                })
                .setNegativeButton("取消",null)
                .show();
    }

    class ViewHolder{
        ImageView drug_img;
        TextView tv_drug_name, tv_drug_price,tv_drug_factory, tv_count;
    }
}
