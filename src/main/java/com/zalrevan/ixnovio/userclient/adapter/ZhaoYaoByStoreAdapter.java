/*
 * Binds stores to rows of item_drug_by_store, which show a logo, the plain name, a coupon badge,
 * the address, the medical-insurance and free-shipping labels, and the distance, with no keyword
 * highlighting. addStores appends only stores that CommonUtils.containsStore does not already
 * find, and clearItems empties the list; both notify observers. Each bind gives the distance text
 * a ZhaoYaoByStoreDistanceClickListener built from this adapter and that row's store.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ZhaoYaoByStoreAdapter extends BaseAdapter {
	Context context;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	com.nostra13.universalimageloader.core.assist.ImageLoadingListener loadListener;
	/**
	 * Backing list, created empty in the constructor; positions index straight into it.
	 */
	private ArrayList<StoreInfo> stores;

	@Override
	public Object getItem(int position) {

		return getStore(position);
	}

	public ZhaoYaoByStoreAdapter(Context context) {
		this.context = context;
		stores = new ArrayList<StoreInfo>();
		imageLoader = ImageLoader.getInstance();
		// Shared singleton loader, initialised with a default configuration for this context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));

		// The logo drawable covers loading, empty URLs and failures; images are cached in memory
		// and on disk and get 4-pixel rounded corners.
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_yd_logo)
				.showImageForEmptyUri(R.drawable.icon_yd_logo)
				.showImageOnFail(R.drawable.icon_yd_logo)
				.cacheInMemory()
				.cacheOnDisc()
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4))
				.build();
	}

	@Override
	public int getCount() {

		return stores == null ? 0 : stores.size();
	}

	public ArrayList<StoreInfo> getStores() {

		// Returns the live list, so edits made through it show only after notifyDataSetChanged.
		return stores != null ? stores : new ArrayList<StoreInfo>();
	}

	public StoreInfo getStore(int position) {

		// Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
		return stores.get(position);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}


	public void clearItems() {
		if (stores != null) {
			stores.clear();
		}

		notifyDataSetChanged();
	}

	/**
	 * as must be non-null; each element is appended only if CommonUtils.containsStore does not
	 * find it already in the list.
	 */
	public void addStores(List<StoreInfo> as) {

		int num = as.size();
		for (int i = 0; i < num; i++) {

			if (!CommonUtils.containsStore(stores, as.get(i))) {
				stores.add(as.get(i));
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// Reuses a row only when it carries a holder; otherwise it inflates a new one and caches
		// its child views on the tag.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_drug_by_store, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.imgv_drug_store);
			holder.name = (TextView) convertView.findViewById(R.id.tv_ydname);
			holder.hasCoupon = (TextView) convertView.findViewById(R.id.tv_has_yhq);
			holder.address = (TextView) convertView.findViewById(R.id.tv_ydaddr);
			holder.medicalInsuranceFlag = (TextView) convertView.findViewById(R.id.tv_isybyd);
			holder.freeShippingFlag = (TextView) convertView.findViewById(R.id.tv_mcyf);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
			convertView.setTag(holder);
		}
		StoreInfo info = stores.get(position);

		holder.name.setText(info.name);

		// Only a couponFlag of 1 shows the badge; the else branch hides it again on recycled rows.
		if (info.couponFlag == 1) {
			holder.hasCoupon.setVisibility(View.VISIBLE);
		} else {
			holder.hasCoupon.setVisibility(View.GONE);
		}
		holder.address.setText(info.address);
		// The insurance label's parent is shown when either flag is "1" and hidden when neither
		// is; for example, medicalInsurance "1" with freeShipping "0" shows the parent with only
		// the insurance label visible.
		if (info.medicalInsurance.equals("1") || info.freeShipping.equals("1")) {
			((View)holder.medicalInsuranceFlag.getParent()).setVisibility(View.VISIBLE);
		} else {
			((View)holder.medicalInsuranceFlag.getParent()).setVisibility(View.GONE);
		}
		// Only visibility is set here, so the labels keep whatever text the layout gives them.
		if (info.medicalInsurance.equals("1")) {
			holder.medicalInsuranceFlag.setVisibility(View.VISIBLE);
		} else {
			holder.medicalInsuranceFlag.setVisibility(View.GONE);
		}

		if (info.freeShipping.equals("1")) {
			holder.freeShippingFlag.setVisibility(View.VISIBLE);
		} else {
			holder.freeShippingFlag.setVisibility(View.GONE);
		}
		// An empty distance and the placeholder itself both show the placeholder; any other value
		// is shown as is.
		holder.distance.setText(TextUtils.isEmpty(info.distance) ? "未知" : info.distance.equals("未知")? "未知" : info.distance);
		holder.distance.setClickable(true);
		imageLoader.displayImage(info.imageUrl, holder.image, displayOptions);

		// A new listener is made on each bind so the distance click on a recycled row refers to
		// its current store.
		holder.distance.setOnClickListener(new ZhaoYaoByStoreDistanceClickListener(this, info));
		return convertView;
	}

	/**
	 * Caches a row's child views on its tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public ImageView image;
		public TextView label;
		public TextView name;
		public TextView hasCoupon;
		public TextView address;
		public TextView medicalInsuranceFlag;
		public TextView freeShippingFlag;
		public TextView distance;
	}


}
