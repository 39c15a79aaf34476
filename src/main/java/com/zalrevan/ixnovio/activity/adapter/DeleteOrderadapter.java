/*
 * Shows a list of deleted orders, one row per OrderInfo, each with its status text, store name, a
 * drug count and total line, and a horizontal strip of drug thumbnails. The strip is filled by a
 * new DrugDisplayAdapter on every bind. The right button restores an order: it passes the order id
 * to the RestoreListener and then drops the row locally. Tapping the store name opens the store
 * page with the row's ydid. A finger lifted on the drug strip while it is not scrolling opens the
 * order details with delOrder set to 1. setListener must be called before any restore click,
 * because the click handler calls the listener directly.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.AllPayOrderDetailInfoActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.ixnovio.javabean.OrderInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torteBex.ydStoreInfo.YaoDianShouYeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: DeleteOrderadapter
 * 
 * @Description:已删除订单
 * 
 */
public class DeleteOrderadapter extends BaseAdapter {
	/**
	 * setList and addData store the caller's list reference, so this adapter and the caller share
	 * one list; clearData empties it in place, which the caller also sees.
	 */
	private List<OrderInfo> list = new ArrayList<OrderInfo>();
	private Context ctx;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private RestoreListener listener;

	public DeleteOrderadapter(Context ctx) {
		this.ctx = ctx;
		initLoadingImg(ctx);
	}

	/**
	 * ImageLoader.getInstance() returns a process-wide singleton, so every adapter that runs this
	 * shares one loader and the configuration given to it.
	 */
	private void initLoadingImg(Context mCtx) {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mCtx));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.yaodian_or_yaopin_def) // 加载开始默认的图片
				.showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def) // url爲空會显示该图片，自己放在drawable里面的
				.showImageOnFail(R.drawable.yaodian_or_yaopin_def)// 加载图片出现问题，会显示该图片
				.cacheInMemory() // 缓存用
				.cacheOnDisc() // 缓存到sd卡
				.displayer(new RoundedBitmapDisplayer(3)).build();// 设置用户加载设置
															// 比如让图片圆角
															// 还是啥的
	}

	/**
	 * Removes the element only when posi lies in 0..size-1; for example, with 3 rows and posi 5
	 * the loop never matches and nothing is removed, yet the refresh still runs.
	 */
	public void delItem(int posi) {
		int i = list.size();
		for (int j = 0; j < i; j++) {
			if (j == posi) {
				list.remove(posi);
				list.size();
				break;
			}
		}
		notifyDataSetChanged();
	}

	public List<OrderInfo> getList() {
		return list;
	}

	public void setList(List<OrderInfo> list) {
		this.list = list;
	}

	/**
	 * Notifies only when something was actually removed; an empty or null list leaves the view
	 * untouched.
	 */
	public void clearData() {
		if (list != null && list.size() > 0) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the list rather than appending to it, and a null argument keeps the current data.
	 */
	public void addData(List<OrderInfo> list_) {
		if (list_ != null && list_ != null) {
			this.list = list_;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Row ids are just positions, so they change when a row is removed.
		return arg0;
	}

	@Override
	public View getView(final int posi, View v, ViewGroup parent) {
		ViewHolder holder;
		// The first inflation of a row finds its views once and stores them in the tag; recycled
		// rows reuse that holder, so only the binding below runs for them.
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(ctx).inflate(R.layout.adapter_alr_all_order, null);

			holder.iiItem = (LinearLayout) v.findViewById(R.id.ii_item);
			holder.tv_order_status = (TextView) v.findViewById(R.id.tv_order_status);
			holder.tv_drug_store = (TextView) v.findViewById(R.id.tv_drug_store);
			holder.tv_order_info = (TextView) v.findViewById(R.id.tv_order_info);
			holder.btnLeft = (Button) v.findViewById(R.id.btn_left);
			holder.btnRight = (Button) v.findViewById(R.id.btn_right);
			holder.rvDrugInfo = (RecyclerView) v.findViewById(R.id.rvDrugInfo);
			LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
			holder.rvDrugInfo.setLayoutManager(mLinearLayoutManager);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		final OrderInfo data = (OrderInfo) getItem(posi);
		// A fresh DrugDisplayAdapter is needed per bind, because its addDatas appends; reusing one
		// on a recycled row would mix in the previous order's drugs.
		DrugDisplayAdapter ddAdapter = new DrugDisplayAdapter(ctx, data.orderstatus, data.orderid);
		holder.rvDrugInfo.setAdapter(ddAdapter);
		ddAdapter.addDatas(data.druglist);

		if (!TextUtils.isEmpty(data.orderstatustext)) {
			holder.tv_order_status.setText(data.orderstatustext);
		} else {
			holder.tv_order_status.setText("");
		}
		if (!TextUtils.isEmpty(data.ydname)) {
			holder.tv_drug_store.setText(data.ydname);
		} else {
			holder.tv_drug_store.setText("");
		}
		// For example, 2 drugs give "共2件药品 合计: ¥<total>(含运费¥<shipping>)", with both amounts
		// formatted by Function.PriceFen2YuanFormat; a null or empty drug list prints 0 with the
		// same amounts.
		if (data.druglist != null && data.druglist.size() > 0) {
			holder.tv_order_info.setText("共" + data.druglist.size() + "件药品 合计: ¥" + Function.PriceFen2YuanFormat(data.totalprice) + "(含运费¥"
					+ Function.PriceFen2YuanFormat(data.kdprice) + ")");
		} else {
			holder.tv_order_info.setText("共0件药品 合计: ¥" + Function.PriceFen2YuanFormat(data.totalprice) + "(含运费¥" + Function.PriceFen2YuanFormat(data.kdprice) + ")");

		}
		// INVISIBLE rather than GONE keeps the left button's space, so the right button stays in
		// place.
		holder.btnLeft.setVisibility(View.INVISIBLE);
		holder.btnRight.setText("还原订单");
		// posi and data are captured at bind time; the listener hears about the order first, then
		// delItem removes the row and refreshes, which rebinds the later rows with new positions.
		holder.btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (data != null) {
					listener.response(data.orderid);
					delItem(posi);
				}
			}
		});
		holder.tv_drug_store.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(ctx, YaoDianShouYeActivity.class);
				// ydid is read from the list at click time through posi, not from data; if the
				// list has been emptied the bundle goes out without ydid.
				if (list != null && list.size() > 0) {
					bundle.putInt("ydid", list.get(posi).ydid);
				}
				intent.putExtras(bundle);
				ctx.startActivity(intent);
			}
		});
	
		holder.rvDrugInfo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Only an ACTION_UP that ends no scroll opens the details, with delOrder set to 1.
				// Returning false leaves the touch to the RecyclerView, so it still scrolls.
				if (arg1.getAction() == MotionEvent.ACTION_UP
						&& ((RecyclerView) arg0).getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
					Intent intent = new Intent();
					intent.setClass(ctx, AllPayOrderDetailInfoActivity.class);
					intent.putExtra("orderid", data.orderid);
					intent.putExtra("delOrder", 1);
					ctx.startActivity(intent);
				}
				return false;
			}
		});
		return v;
	}

	/**
	 * Holds a row's views between binds so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		LinearLayout iiItem;
		TextView tv_order_status;
		TextView tv_drug_store;
		TextView tv_order_info;
		Button btnLeft, btnRight;
		RecyclerView rvDrugInfo;
	}

	public void setListener(RestoreListener l) {
		this.listener = l;
	}

	/**
	 * Receives the order id of the row being restored; the adapter removes that row itself right
	 * after the call.
	 */
	public interface RestoreListener {
		void response(int orderid);
	}
}
