/*
 * Binds CXYaoPinInfoData items to list rows showing an image, the name with its spec, a sale price
 * and a struck-through original price. Rows are inflated once and their views are cached in a
 * ViewHolder tag. Images go through the supplied ImageLoader, using options built in each
 * constructor with one default drawable for the loading, empty and failed states. The
 * three-argument constructor uses the caller's list directly, and clear() empties that same list.
 */
package com.torteBex.drugInfo;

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
import com.ixnovio.data.CXYaoPinInfoData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class YaoPinZYOtherLookAdapter extends BaseAdapter {

    Context ctx;
    ImageLoader imageLoader;
    List<CXYaoPinInfoData> list;
    DisplayImageOptions options;

    private CXYaoPinInfoData drugInfo;

    /**
     * Starts with its own empty list and no ImageLoader.
     */
    public YaoPinZYOtherLookAdapter(Context ctx) {
        this.ctx = ctx;
        list = new ArrayList<CXYaoPinInfoData>();
        initLoadingImg();
    }

    public YaoPinZYOtherLookAdapter(Context ctx, List<CXYaoPinInfoData> list, ImageLoader imageLoader) {
        this.ctx = ctx;
        this.list = list;
        this.imageLoader = imageLoader;
        initLoadingImg();
    }

    /**
     * Disk and memory caching are on, and images are drawn with corners rounded by 2 pixels.
     */
    private void initLoadingImg() {

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.yaodian_or_yaopin_def)
                .showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)
                .showImageOnFail(R.drawable.yaodian_or_yaopin_def)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(2)).build();

    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public CXYaoPinInfoData getItem(int position) {
        // Returns null for an empty list. Otherwise the position must be within range, or List.get
        // throws.
        return list.size() != 0 ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears the shared list in place, so a list passed in by a caller is emptied too, then
     * refreshes the view.
     */
    public void clear() {
        if (list != null) {
            list.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view without a tag is inflated fresh, so only views this adapter created are reused.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(ctx).
                    inflate(R.layout.item_drug_classify_info, parent, false);
            holder = new ViewHolder();
            holder.galleryLayout = (RelativeLayout) convertView.findViewById(R.id.gallery_body);

            holder.drug_img = (ImageView) convertView.findViewById(R.id.imgv_yp);
            holder.drug_name = (TextView) convertView.findViewById(R.id.yp_name);
            holder.drug_orgprice = (TextView) convertView.findViewById(R.id.yp_org_price);
            holder.drug_price = (TextView) convertView.findViewById(R.id.yp_price);

            convertView.setTag(holder);
        }
        // drugInfo is shared adapter state that is overwritten on every getView call, so it only
        // holds the row being bound.
        drugInfo = list.get(position);

        // Missing parts become empty strings, so a name "A" with no spec shows "A ", and both
        // missing shows a single space.
        String keyhint = TextUtils.isEmpty(drugInfo.ypname) ? "" : drugInfo.ypname;
        String keyhint2 = TextUtils.isEmpty(drugInfo.ypgg) ? "" : drugInfo.ypgg;
        holder.drug_name.setText(keyhint + " " + keyhint2);
        // cxprice goes to Function.PriceFen2YuanFormat as it is, while price is first cast to
        // double, and both are prefixed with "¥".
        holder.drug_price.setText("¥" + Function.PriceFen2YuanFormat(drugInfo.cxprice));
        holder.drug_orgprice.setText("¥" + Function.PriceFen2YuanFormat((double) drugInfo.price));
        // Adds strike-through to the existing paint flags of this text.
        holder.drug_orgprice.getPaint().setFlags(holder.drug_orgprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Only the first image URL is used. A missing list or an empty first entry passes an empty
        // URI, which the options show as the default drawable.
        if (drugInfo != null && drugInfo.ypimg != null && drugInfo.ypimg.size() > 0) {
            if (!TextUtils.isEmpty(drugInfo.ypimg.get(0))) {
                imageLoader.displayImage(drugInfo.ypimg.get(0), holder.drug_img, options);
            } else {
                imageLoader.displayImage("", holder.drug_img, options);
            }
        } else {
            imageLoader.displayImage("", holder.drug_img, options);
        }
        return convertView;
    }

    /**
     * Caches one row's views so recycled rows skip findViewById. galleryLayout is looked up but
     * not bound to anything in getView.
     */
    class ViewHolder {

        public RelativeLayout galleryLayout;
        public ImageView drug_img;
        public TextView drug_name;
        public TextView drug_price;
        public TextView drug_orgprice;
    }
}
