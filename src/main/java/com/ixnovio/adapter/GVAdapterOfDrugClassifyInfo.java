/*
 * Fills a grid of drug cells, each with an image, the name followed by the spec, a current price
 * and a struck-through original price. The list is kept by reference, and clear empties it and
 * then refreshes the grid. getView inflates a cell against the parent without attaching it, or
 * reuses a cell whose tag holds a ViewHolder, and then binds the item at that position. Prices
 * arrive as strings, are parsed to double and are formatted by Function.PriceFen2YuanFormat before
 * "¥" is prefixed.
 */
package com.ixnovio.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.ixnovio.data.DrugClassifyInfoData;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GVAdapterOfDrugClassifyInfo extends BaseAdapter {
    /**
     * Held by reference from the constructor, so clear() also empties the caller's list.
     */
    private List<DrugClassifyInfoData> list;
    private Context ctx;
    /**
     * Holds only the item bound most recently in getView. Each call overwrites it, so it tracks no
     * selection.
     */
    private DrugClassifyInfoData drugInfo;

    public GVAdapterOfDrugClassifyInfo(Context ctx, List<DrugClassifyInfoData> list) {
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public DrugClassifyInfoData getItem(int position) {
        // An empty list yields null instead of a lookup.
        return list.size() != 0 ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        // The refresh runs even when the list is null, and getCount then reports 0.
        if (null != list)
            list.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A convertView without a tag is inflated afresh instead of having its tag cast to
        // ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_drug_classify_info, parent, false);
            holder = new ViewHolder();
            holder.galleryLayout = (RelativeLayout) convertView.findViewById(R.id.gallery_body);
            holder.drug_img = (ImageView) convertView.findViewById(R.id.imgv_yp);
            holder.drug_name = (TextView) convertView.findViewById(R.id.yp_name);
            holder.drug_orgprice = (TextView) convertView.findViewById(R.id.yp_org_price);
            holder.drug_price = (TextView) convertView.findViewById(R.id.yp_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        drugInfo = list.get(position);
        holder.drug_name.setText(drugInfo.name + " " + drugInfo.spec);
        // The current price is promotionprice when it is non-empty; otherwise it is marketprice,
        // with an empty value counted as "0". Example: promotionprice "" and marketprice "1990"
        // give 1990.0 to the formatter; both empty give 0.0. Each price string must be empty or
        // parse as a double, or parseDouble throws NumberFormatException.
        holder.drug_price.setText("¥"
                + (!TextUtils.isEmpty(drugInfo.promotionprice) ? Function.PriceFen2YuanFormat(Double.parseDouble(drugInfo.promotionprice)) : Function.PriceFen2YuanFormat(Double.parseDouble(TextUtils.isEmpty(drugInfo.marketprice) ? "0" : drugInfo.marketprice))));
        // The original price always shows marketprice, even when no promotion exists, and an empty
        // value is treated as "0".
        holder.drug_orgprice.setText("¥"
                + Function.PriceFen2YuanFormat(Double.parseDouble(TextUtils.isEmpty(drugInfo.marketprice) ? "0" : drugInfo.marketprice)));
        // OR-ing the flag keeps the paint's existing flags. Every cell gets the strike-through and
        // it is never removed, so recycled cells need no reset.
        holder.drug_orgprice.getPaint().setFlags(holder.drug_orgprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Picasso scales the image to fit the view and shows the default drawable while loading
        // and on failure.
        if (!TextUtils.isEmpty(drugInfo.imgurl)) {
            Picasso.with(ctx).load(drugInfo.imgurl).fit().placeholder(R.drawable.yaodian_or_yaopin_def)
                    .error(R.drawable.yaodian_or_yaopin_def).into(holder.drug_img);
        } else {
            // Without an image URL, the default drawable is set directly.
            holder.drug_img.setImageResource(R.drawable.yaodian_or_yaopin_def);
        }
        return convertView;
    }

    class ViewHolder {
        public RelativeLayout galleryLayout;
        public ImageView drug_img;
        public TextView drug_name;
        public TextView drug_price;
        public TextView drug_orgprice;

    }

}
