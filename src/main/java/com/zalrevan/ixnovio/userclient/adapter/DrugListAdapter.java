/*
 * Binds a list of StoreInfo to store rows and forwards the two row buttons to a Handler given by
 * the screen. setData replaces the list and redraws. getView reuses rows through a ViewHolder
 * built once per inflated row, then on each bind fills the texts and the logo and sets fresh click
 * listeners. MoreStoreSaleHandler is one receiver: it reads obj as the StoreInfo and arg1 for the
 * favourite request.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;
import com.zalrevan.ixnovio.userclient.widget.CircularImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The stores selling one drug (store row item_store_yibao): logo, name, address, insurance mark
 * with the store's price, distance. Two actions go to the screen's handler with the store as obj:
 * "收藏" (checked once the drug is a favourite at that store) sends MSG_FAVORITE with arg1 1,
 * "加入询价单" sends MSG_ADD_INQUIRY.
 */
public class DrugListAdapter extends BaseAdapter {

	/**
	 * Message codes for msg.what; MoreStoreSaleHandler compares against these constants, so both
	 * sides change together.
	 */
	public static final int MSG_FAVORITE = 1;
	public static final int MSG_ADD_INQUIRY = 2;

	private Context context;
	private Handler handler;
	private List<StoreInfo> stores = new ArrayList<StoreInfo>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public DrugListAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		options = RowImages.options(context, R.drawable.icon_yd_logo);
		imageLoader = ImageLoader.getInstance();
	}

	/** Shows the given stores; the list is kept, so flag changes on it show after a refresh. */
	public void setData(List<StoreInfo> data) {
		// A null list becomes an empty one, so getCount and getView never dereference null.
		stores = data == null ? new ArrayList<StoreInfo>() : data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stores.size();
	}

	@Override
	public Object getItem(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_store_yibao, parent, false);
			holder = new ViewHolder();
			holder.logo = (CircularImage) convertView.findViewById(R.id.imgv_drug_store);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_ydname);
			holder.addressText = (TextView) convertView.findViewById(R.id.tv_ydaddr);
			holder.flagText = (TextView) convertView.findViewById(R.id.tv_isybyd);
			holder.distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.inquiryButton = (Button) convertView.findViewById(R.id.btn_map_item);
			holder.favoriteRadio = (RadioButton) convertView.findViewById(R.id.rb_select);
			// Texts and focusability are the same for every row, so they are set only when a row
			// is inflated; an unfocusable button keeps the row itself clickable in the list.
			holder.inquiryButton.setText("加入询价单");
			holder.inquiryButton.setVisibility(View.VISIBLE);
			holder.inquiryButton.setFocusable(false);
			holder.favoriteRadio.setText("收藏");
			holder.favoriteRadio.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final StoreInfo store = stores.get(position);
		holder.nameText.setText(TextUtils.isEmpty(store.name) ? "" : store.name);
		holder.addressText.setText(TextUtils.isEmpty(store.address) ? "" : store.address);
		// For example, medicalInsurance "1" with refPrice 0 and salePrice 1500 gives "医保定点药店  ￥"
		// followed by formatPrice(1500).
		String flag = "1".equals(store.medicalInsurance) ? "医保定点药店" : "非医保定点药店";
		// refPrice wins whenever it is non-zero, otherwise salePrice; no price is appended when
		// the chosen value is zero or negative.
		int price = store.refPrice != 0 ? store.refPrice : store.salePrice;
		if (price > 0) {
			flag = flag + "  ￥" + CommonUtils.formatPrice(price);
		}
		holder.flagText.setText(flag);
		holder.distanceText.setText(TextUtils.isEmpty(store.distance) ? "未知" : store.distance);
		// The logo URL is preferred, and the store's image URL is used when the logo is empty.
		imageLoader.displayImage(TextUtils.isEmpty(store.logoUrl) ? store.imageUrl : store.logoUrl,
				holder.logo, options);

		// A store that is already a favourite shows checked and disabled, so it cannot send
		// another request.
		boolean favorite = store.favorite == 1;
		holder.favoriteRadio.setChecked(favorite);
		holder.favoriteRadio.setEnabled(!favorite);
		// Listeners are set again on each bind because a recycled row would otherwise still point
		// at its previous store.
		holder.favoriteRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// shown as checked only when the server has taken it
				((RadioButton) v).setChecked(store.favorite == 1);
				// The message goes out only while the store is not yet a favourite;
				// MoreStoreSaleHandler keeps obj in loginInfo and passes arg1 to
				// requestToggleFavorite.
				if (handler != null && store.favorite != 1) {
					handler.obtainMessage(MSG_FAVORITE, 1, 0, store).sendToTarget();
				}
			}
		});
		holder.inquiryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a handler the button does nothing.
				if (handler != null) {
					handler.obtainMessage(MSG_ADD_INQUIRY, store).sendToTarget();
				}
			}
		});
		return convertView;
	}

	/**
	 * Views found once per inflated row and kept in the row's tag for reuse.
	 */
	static class ViewHolder {
		CircularImage logo;
		TextView nameText;
		TextView addressText;
		TextView flagText;
		TextView distanceText;
		Button inquiryButton;
		RadioButton favoriteRadio;
	}
}
