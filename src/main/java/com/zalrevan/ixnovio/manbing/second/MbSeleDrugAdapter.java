/*
 * List adapter for the drug list on the choose-drug screen. addData replaces the whole backing
 * list, and getView binds each row with the drug's name line, maker, price and first image. Each
 * row's cart icon reports its window position, the icon and the row's drug to the listener set
 * through setOnShopClickListener. That listener has to be set before the user taps an icon,
 * because the click handler calls it directly.
 */
package com.zalrevan.ixnovio.manbing.second;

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

/**
 * 选择药界面中药品列表页面中adapter
 */
public class MbSeleDrugAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so getCount returns 0 before any data arrives.
     */
    private List<MBStep1YaoListData> mDatas = new ArrayList<MBStep1YaoListData>();

    private Context ctx;
    private MbShopFileListerner shopListener;

    public MbSeleDrugAdapter(Context ctx){
        this.ctx = ctx;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so clearData later empties that
     * same list. A null or empty argument leaves the current rows in place but still refreshes the
     * view.
     */
    public void addData(List<MBStep1YaoListData> mDatas) {
        if (mDatas != null && mDatas.size()>0) {
            this.mDatas = mDatas;
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        if (mDatas!=null && mDatas.size() > 0) {
            this.mDatas.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so ids are only stable while the list stays the same.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // Inflates the row and caches its views in a ViewHolder only when there is no recycled
        // view; recycled rows reuse the holder stored in their tag.
        if(convertView == null){
            convertView = LayoutInflater.from(ctx).inflate( R.layout.adapter_mb_select_drug_list, null);
            viewHolder = new ViewHolder();

            viewHolder.drug_img = (ImageView) convertView.findViewById(R.id.drug_img);
            viewHolder.tv_drug_name = (TextView) convertView.findViewById(R.id.tv_drug_name);
            viewHolder.tv_drug_price = (TextView) convertView.findViewById(R.id.tv_drug_price);
            viewHolder.tv_drug_factory = (TextView) convertView.findViewById(R.id.tv_drug_factory);
            viewHolder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
            convertView.setTag(viewHolder);
        }else{

            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MBStep1YaoListData data = mDatas.get(i);

        // Empty parts drop out of the name line, and only alias and name get a trailing space. For
        // example, alias "A", name "B" and spec "10mg" give "A B 10mg", while a missing alias
        // gives "B 10mg".
        String alias = TextUtils.isEmpty(data.ypalias) ? "" : (data.ypalias+" ");
        String name = TextUtils.isEmpty(data.ypname) ? "" : (data.ypname+" ");
        String dosage = TextUtils.isEmpty(data.ypgg) ? "" : data.ypgg;
        viewHolder.tv_drug_name.setText(alias + name + dosage);
        String factory = TextUtils.isEmpty(data.qyname) ? "" : data.qyname;
        viewHolder.tv_drug_factory.setText(factory);
        // The stored price is formatted by Function.PriceFen2YuanFormat and shown after the "¥"
        // sign.
        viewHolder.tv_drug_price.setText("¥"+Function.PriceFen2YuanFormat(data.ypdj));

        // These final copies let the anonymous click listener reach this row's holder and icon.
        final ViewHolder shopHolder = viewHolder;
        final ImageView shopImage = viewHolder.iv_shop;
        viewHolder.iv_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getLocationInWindow fills the array with the icon's x and y in window pixels.
                // The listener then knows where on screen the tap came from.
                int[] startLocation = new int[2];
                shopHolder.iv_shop.getLocationInWindow(startLocation);
                shopHolder.iv_shop.getDrawable();
                shopListener.responseDatas(shopImage,startLocation,data);
            }
        });
        //设置控件的数据
        if (data.imgs !=null && data.imgs.size()>0){
            Picasso.with(ctx)
                    .load(data.imgs.get(0).toString())
                    .fit()
                    .placeholder(R.drawable.yaodian_or_yaopin_def)
                    .error(R.drawable.yaodian_or_yaopin_def)
                    .into(viewHolder.drug_img);
        }else {
            // Loading the default drawable explicitly replaces any image left on a recycled row.
            Picasso.with(ctx)
                    .load(R.drawable.yaodian_or_yaopin_def)
                    .fit()
                    .placeholder(R.drawable.yaodian_or_yaopin_def)
                    .error(R.drawable.yaodian_or_yaopin_def)
                    .into(viewHolder.drug_img);
        }
        return convertView;
    }

    public void setOnShopClickListener(MbShopFileListerner shopListener) {
        this.shopListener = shopListener;
    }

    //声明一个接口
    public interface MbShopFileListerner {
        /**
         * Receives the tapped cart icon, its window position as {x, y}, and the drug of that row.
         */
        void responseDatas(ImageView image,int[] startLocation,MBStep1YaoListData data);
    }

    class ViewHolder{
        ImageView drug_img;
        ImageView iv_shop;
        TextView tv_drug_name;
        TextView tv_drug_price;
        TextView tv_drug_factory;
    }
}
