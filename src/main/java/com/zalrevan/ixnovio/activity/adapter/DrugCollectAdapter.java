/*
 * Shows the user's collected drugs, building each row through MyBaseAdapter's get, getItem and
 * getContentView hooks. A row shows the store name, name plus spec, a price and the first product
 * image loaded with Picasso. The add-to-cart button reports the item with state 1. The cancel
 * button calls delItem for the row and then reports the item with state 2. setListener must be
 * called before either button is clicked, since both call the listener directly.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.MyBaseAdapter;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.common.LSharePreference;
import com.ixnovio.custem.view.SmartImageView;
import com.ixnovio.data.CXYaoPinInfoData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.Picasso;

/**
 * 
 * @ClassName: DrugCollectAdapter
 * 
 * @Description: 收藏药品
 * 
 */
public class DrugCollectAdapter extends MyBaseAdapter<CXYaoPinInfoData> {
	private Context ctx;
	private JoinShopListener listener;
	LSharePreference share;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	public DrugCollectAdapter(Context mCtx) {
		super(mCtx);
		share = new LSharePreference(mCtx);
		this.ctx = mCtx;
		initLoadingImg(mCtx);
	}

	private void initLoadingImg(Context mCtx) {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mCtx));
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.yaodian_or_yaopin_def) // 加载开始默认的图片
			.showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def) // url爲空會显示该图片，自己放在drawable里面的
			.showImageOnFail(R.drawable.yaodian_or_yaopin_def)// 加载图片出现问题，会显示该图片
			.cacheInMemory() // 缓存用
			.cacheOnDisc() // 缓存到sd卡
			.displayer(new RoundedBitmapDisplayer(3)).build();// 设置用户加载设置 比如让图片圆角 还是啥的
	}

	@Override
	public void onInitView(View view, final int position) {
		TextView tvStore = get(view, R.id.tv_drug_store);
		SmartImageView ivIcon = get(view, R.id.iv_drug_icon);
		TextView tvName = get(view, R.id.tv_drug_name);
		TextView tvPrice = get(view, R.id.tv_drug_price);
		ImageView btnJoin = get(view, R.id.btn_join_shop);
		ImageView btnCancel = get(view, R.id.btn_qxscs);
		final CXYaoPinInfoData dataInfo = getItem(position);

		if (!TextUtils.isEmpty(dataInfo.ydname)) {
			tvStore.setText(dataInfo.ydname);
		} else {
			tvStore.setText("");
		}
		// The name line stays blank if either the name or the spec is empty, rather than showing
		// half of it.
		if (TextUtils.isEmpty(dataInfo.ypname) || TextUtils.isEmpty(dataInfo.ypgg)) {
			tvName.setText("");
		} else {
			tvName.setText(dataInfo.ypname + " " + dataInfo.ypgg);
		}
		// ydprice is divided by 100.0 before formatting; for example, 1250 becomes 12.5 and is
		// then passed to Function.PriceFormat.
		tvPrice.setText("¥" + Function.PriceFormat(dataInfo.ydprice / 100.0));
		ivIcon.setRatio(2.43f);

		// Uses the first image URL only when the list is non-empty and that entry's text is
		// non-empty.
		if (dataInfo.ypimg != null && dataInfo.ypimg.size() > 0 && !TextUtils.isEmpty(dataInfo.ypimg.get(0).toString())) {
			Picasso.with(ctx).load(dataInfo.ypimg.get(0)).fit().placeholder(R.drawable.yaodian_or_yaopin_def).error(R.drawable.yaodian_or_yaopin_def).into(ivIcon);
		}else{
			// Loading the default drawable through Picasso as well, not only setting it directly,
			// replaces any pending request on a recycled view, so the previous row's image cannot
			// arrive late.
			Picasso.with(ctx).load(R.drawable.yaodian_or_yaopin_def).fit().placeholder(R.drawable.yaodian_or_yaopin_def).error(R.drawable.yaodian_or_yaopin_def).into(ivIcon);
		}

		btnJoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.response(dataInfo, 1);
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dataInfo was captured at bind time, so the listener still receives the removed
				// bean after delItem runs.
				delItem(position);
				listener.response(dataInfo, 2);
			}
		});

	}

	public void setListener(JoinShopListener listener) {
		this.listener = listener;
	}

	@Override
	public int getContentView() {
		return R.layout.adapter_drug_collect;
	}

	/**
	 * The state argument tells the two actions apart: 1 for adding to the cart, 2 for cancelling
	 * the collection.
	 */
	public interface JoinShopListener {
		// state 1：加入购物车，2：取消收藏
		void response(CXYaoPinInfoData bean, int state);
	}

}
