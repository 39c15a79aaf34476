package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.Drug;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of an order about to be paid (read only): picture, name, spec, maker, unit price and
 * count. Uses the drug row of the drug lists (item_drug2) without its edit buttons.
 */
public class GoodsAdapter extends BaseAdapter {

	private Context context;
	private List<Drug> goods;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public GoodsAdapter(Context context, List<Drug> goods) {
		this.context = context;
		this.goods = goods == null ? new ArrayList<Drug>() : goods;
		options = RowImages.options(context, R.drawable.img_def);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_drug2, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.imgv_drug);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_ypname);
			holder.functionText = (TextView) convertView.findViewById(R.id.tv_ypzzgn);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_ydprice);
			holder.countText = (TextView) convertView.findViewById(R.id.tv_price);
			holder.specText = (TextView) convertView.findViewById(R.id.tv_guige);
			holder.makerText = (TextView) convertView.findViewById(R.id.tv_ypsccj);
			convertView.findViewById(R.id.layout_favedt).setVisibility(View.GONE);
			// this field shows the count here, not a struck-through old price
			holder.countText.setPaintFlags(holder.countText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Drug drug = goods.get(position);
		holder.nameText.setText(TextUtils.isEmpty(drug.name) ? "" : drug.name);
		holder.functionText.setText(TextUtils.isEmpty(drug.function) ? "" : drug.function);
		holder.specText.setText(TextUtils.isEmpty(drug.spec) ? "" : "规格:" + drug.spec);
		holder.makerText.setText(TextUtils.isEmpty(drug.manufacturer) ? "" : drug.manufacturer);
		holder.priceText.setText("￥" + CommonUtils.formatPrice(drug.price));
		holder.countText.setText("x" + drug.count);
		String url = drug.imageUrls != null && drug.imageUrls.size() > 0 ? drug.imageUrls.get(0) : "";
		imageLoader.displayImage(url, holder.image, options);
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView nameText;
		TextView functionText;
		TextView priceText;
		TextView countText;
		TextView specText;
		TextView makerText;
	}
}
