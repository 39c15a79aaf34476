/*
 * Shows the caller's list as it is: a null list becomes an empty one, and there is no method to
 * add or remove items. Rows come from item_drug2 through DrugRow, whose shared fields show name,
 * function, spec, maker and picture. The row's tv_price field is reused for the count.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
			holder = new ViewHolder(convertView);
			// tv_price is found once per inflated row; the mask below clears only the
			// strike-through flag and keeps the other paint flags, and recycled rows keep that
			// setting.
			holder.countText = (TextView) convertView.findViewById(R.id.tv_price);
			// Hiding this layout removes the row's action buttons, so these rows are read only.
			convertView.findViewById(R.id.layout_favedt).setVisibility(View.GONE);
			// this field shows the count here, not a struck-through old price
			holder.countText.setPaintFlags(holder.countText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Drug drug = goods.get(position);
		holder.show(drug.name, drug.function, drug.spec, drug.manufacturer, drug.imageUrls, imageLoader, options);
		// The unit price is shown, not multiplied by the count: price 1200 with count 3 shows
		// formatPrice(1200), not 3600.
		holder.priceText.setText("￥" + CommonUtils.formatPrice(drug.price));
		// For example, a count of 3 shows "x3".
		holder.countText.setText("x" + drug.count);
		return convertView;
	}

	/**
	 * Adds the count field to the shared DrugRow views; it is kept in the row's tag.
	 */
	static class ViewHolder extends DrugRow {
		TextView countText;

		ViewHolder(View row) {
			super(row);
		}
	}
}
