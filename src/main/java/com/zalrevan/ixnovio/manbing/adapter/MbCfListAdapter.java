/*
 * Supplies a BaseAdapter-backed list with one row per MBStep1YaoListData. addData swaps in a new
 * list and clearData empties it, and both trigger a refresh. getView inflates adapter_mb_cf_list
 * rows showing a name line, a price and an image. Each inflated row keeps its ViewHolder as the
 * view tag, so its three view lookups happen only once.
 */
package com.zalrevan.ixnovio.manbing.adapter;

import android.content.Context;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MbCfListAdapter extends BaseAdapter {
    private Context ctx;
    private List<MBStep1YaoListData> mDatas = new ArrayList<>();
    private MbShopFileListerner shopListener;

    public MbCfListAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Stores the given list by reference rather than copying it. A null or empty argument keeps
     * the current rows, but the refresh still runs.
     */
    public void addData(List<MBStep1YaoListData> datas){
        if(datas != null && datas.size() > 0){
            this.mDatas = datas;
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the held list in place. Because addData keeps the caller's list object, that same
     * object is emptied too.
     */
    public void clearData(){
        if(mDatas != null&&mDatas.size()>0){
            mDatas.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // mDatas is never null here: it starts as an empty ArrayList, and addData only assigns
        // non-null lists.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null){
            convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_mb_cf_list,null);
            vh = new ViewHolder();
            vh.drug_img = (ImageView)convertView.findViewById(R.id.drug_img);
            vh.tv_drug_name = (TextView)convertView.findViewById(R.id.tv_drug_name);
            vh.tv_drug_price = (TextView)convertView.findViewById(R.id.tv_drug_price);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder)convertView.getTag();
        }
        final MBStep1YaoListData drugData = this.mDatas.get(position);
        // Joins ypname and ypgg with a space, skipping empty parts. For example, "A" and "10mg"
        // give "A 10mg", an empty ypname gives "10mg", and two empty parts give "".
        vh.tv_drug_name.setText((TextUtils.isEmpty(drugData.ypname)? "":drugData.ypname +" ")+(TextUtils.isEmpty(drugData.ypgg)?"":drugData.ypgg));


        // Prefixes ¥ to ypdj as formatted by Function.PriceFen2YuanFormat.
        vh.tv_drug_price.setText("¥"+ Function.PriceFen2YuanFormat(drugData.ypdj));

        // Loads the first imgs entry, or otherwise the default drawable. Both branches load into
        // drug_img, so a recycled row never keeps the previous item's picture, and the same
        // drawable covers loading and failure.
        if(drugData.imgs != null && drugData.imgs.size()>0){
            Picasso.with(ctx).load(drugData.imgs.get(0).toString()).fit().placeholder(R.drawable.yaodian_or_yaopin_def).error(R.drawable.yaodian_or_yaopin_def).into(vh.drug_img);
        }else{
            Picasso.with(ctx).load(R.drawable.yaodian_or_yaopin_def).fit().placeholder(R.drawable.yaodian_or_yaopin_def).error(R.drawable.yaodian_or_yaopin_def).into(vh.drug_img);
        }

        return convertView;
    }

    class ViewHolder{
        ImageView drug_img;
        TextView tv_drug_name, tv_drug_price;
    }

    /**
     * Callback carrying one item. It is registered through setOnShopClickListener.
     */
    public interface MbShopFileListerner{
        void responseDatas(MBStep1YaoListData data);
    }

    public void setOnShopClickListener(MbShopFileListerner listener){
        this.shopListener = listener;
    }
}
