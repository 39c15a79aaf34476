/*
 * Renders a two-level shopping list: each outer row is one store (DrugItem) with a checkbox
 * showing the store name and a nested MyListView of its drugs, driven by a MyListViewAdapter built
 * for that row. Each drug checkbox change calls back into the outer adapter, which mirrors the
 * state onto the store checkbox and adds or subtracts that drug's price times count from a running
 * total shown in tvTotalCount. A store checkbox the user presses sets isAllSelect, so the inner
 * adapter marks every drug of that store and redraws. Tapping a drug opens DrugInfoActivity, and
 * every drug row bind posts a message with what 20 to mHandler.
 */
package com.ixnovio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.ixnovio.custem.view.MyListView;
import com.ixnovio.data.CXYaoPinInfoData;
import com.ixnovio.data.DrugItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torteBex.drugInfo.DrugInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoShopAdapter extends BaseAdapter{
	
	private Handler mHandler;
	private Context ctx;
	
	TextView tvTotalCount;
	TextView tvYunFei;
	/**
	 * Running sum of price times ypcount for the drugs reported as ticked, across all stores; it
	 * starts at 0 and changes only inside the drug callback.
	 */
	double totalCountPrice;
	
	
	/**
	 * Constructor that keeps the total and freight labels; both constructors load the image
	 * settings at once, so ctx must already be assigned.
	 */
	public GoShopAdapter(TextView tvTotalCount, TextView tvYunFei,Context ctx,Handler mHandler) {
		super();
		this.tvTotalCount = tvTotalCount;
		this.tvYunFei = tvYunFei;
		this.ctx = ctx;
		this.mHandler = mHandler;
		initLoadingImg();
	}
	public GoShopAdapter(Handler mHandler, Context ctx, CallBack call) {
		super();
		this.mHandler = mHandler;
		this.ctx = ctx;
		initLoadingImg();
		
	}

	private List<DrugItem> mDatas;
	public List<DrugItem> getmDatas() {
		return mDatas;
	}
	public void setmDatas(List<DrugItem> mDatas) {
		this.mDatas = mDatas;
	}

	class ViewHolder {
		MyListView itemListView;
		CheckBox checkBox;
	}

	ViewHolder vHolder = null;
	private ViewHolder viewHolder;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private boolean isCheck;
	boolean isAllSelect = false;
	/**
	 * A missing key counts as unchecked; for store row 1 and drug 2 the key is "1_2".
	 */
	private Map<String, Boolean> checkedFlags = new HashMap<String, Boolean>();
	private int pos;
	private int tempPosition;
	private List<CXYaoPinInfoData> tempListData = new ArrayList<CXYaoPinInfoData>();
	
	/**
	 * Initialises the shared ImageLoader singleton with the default configuration for ctx and
	 * builds the options every drug thumbnail uses: img_def while loading, for an empty URI and on
	 * failure, memory and disk caching, and corners rounded by 4.
	 */
	private void initLoadingImg() {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_def)
		.showImageForEmptyUri(R.drawable.img_def)
		.showImageOnFail(R.drawable.img_def)
		.cacheInMemory().cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(4))
		.build();
	}

	/**
	 * Replaces the list rather than appending, and only for a non-empty argument; null or empty
	 * keeps the old data but still refreshes.
	 */
	public void addDatas(List<DrugItem> mDatas) {
		if(mDatas!=null&&mDatas.size()>0){
			this.mDatas = mDatas;
		}
		notifyDataSetChanged();
	}

	/**
	 * Clears the adapter's own list, not the argument; the argument only decides whether the clear
	 * happens.
	 */
	public void clearDatas(List<DrugItem> mDatas) {
		if(mDatas!=null&&mDatas.size()>0){
			this.mDatas.clear();
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}
	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}
	@Override
	public long getItemId(int position) {
		return mDatas == null ? 0 : position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses the holder stored in the tag of a recycled row, so the lookups happen once per
		// inflated view.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_go_shop, null);
			vHolder.checkBox = (CheckBox)convertView.findViewById(R.id.cb_select);
			vHolder.itemListView = (MyListView)convertView.findViewById(R.id.lv_drug_list);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		// getStoreinfo() is read without a null check, so every store row must carry store info.
		final DrugItem di = mDatas.get(position);

		if(!TextUtils.isEmpty(di.getStoreinfo().ydname)){
			vHolder.checkBox.setText((di.getStoreinfo().ydname));
		}else{
			vHolder.checkBox.setText("");
		}
		
		// itemPosition indexes di.druglist, the same list given to the inner adapter below, so
		// clicked rows and drugs line up; the extras carry the drug under "di" and the store id
		// under "ydid".
		vHolder.itemListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView, int itemPosition,
					long itemId) {
				Intent in = new Intent(ctx, DrugInfoActivity.class);
				Bundle bb = new Bundle();
				bb.putSerializable("di", di.druglist.get(itemPosition));
				bb.putInt("ydid", di.getStoreinfo().ydid);
				in.putExtras(bb);
				ctx.startActivity(in);
				
			}
		});
		//设置checkbox选中效果
		final CheckBox cb = vHolder.checkBox;
		final int storePosition = position;
		// A new inner adapter is built on every bind, so its flags live only until the row is
		// rebound; the selection itself is kept in each drug's isSelect.
		final MyListViewAdapter itemAdater = new MyListViewAdapter(ctx, new CallBack() {	
			
			@Override
			public void response(boolean b, CXYaoPinInfoData cd,int countSize,int position) {
				
				// Cleared before cb.setChecked so that this programmatic change of the store
				// checkbox, which is not pressed, makes setIsSelected return early instead of
				// pushing b onto every drug.
				isAllSelect = false;
				cb.setChecked(b);
				// checkedFlags keeps the last reported state per store row and item position.
				String key = storePosition + "_" + position;
				// Previous state for this drug; an absent key means it was unchecked.
				boolean ii = checkedFlags.containsKey(key) && checkedFlags.get(key);
				// The total only moves when the state really flips, so repeated reports of the
				// same state during redraws don't count twice; e.g. a parsed price of 12.5 with
				// ypcount 2 adds 25.0 on ticking and removes it on unticking.
				if(ii ^ b) {
					// 如果原来的状态和当前的状态不一样
					if (b) {
						// 如果选中
						totalCountPrice += (Double.parseDouble(Function.PriceFen2YuanFormat(cd.price))*cd.ypcount);
					} else {
						// 如果取消选中
						totalCountPrice -= (Double.parseDouble(Function.PriceFen2YuanFormat(cd.price))*cd.ypcount);
					}
					tvTotalCount.setText("合计: ¥" +Function.PriceFormat(totalCountPrice));
				}
				// Stored even when unchanged, so the next report compares against the latest
				// state.
				checkedFlags.put(key, b);
			}
		});
		// false lets the nested list's parent keep intercepting touch events.
		vHolder.itemListView.getParent().requestDisallowInterceptTouchEvent(false);
		vHolder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// isPressed separates a user tap from setChecked calls made in code; only a tap
				// lets setIsSelected mark all drugs, and the flag is reset right after so later
				// programmatic changes don't.
				if (buttonView.isPressed()) {
					// 手动选中
					isAllSelect = true;
				}
				itemAdater.setIsSelected(isChecked);
				isAllSelect = false;
			}
		});
				
		// The adapter is attached before addData, whose notifyDataSetChanged then redraws the
		// nested list.
		vHolder.itemListView.setAdapter(itemAdater);
		
		itemAdater.addData(di.druglist);
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		
		return super.getItemViewType(position);
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}


	// 这个是listview的自定义适配器
	class MyListViewAdapter extends BaseAdapter {
		private Context ctx;
		private List<CXYaoPinInfoData> iDatas;
		private CallBack call;
		private CallBack2 icall;
		/**
		 * True only while a checkbox change the user pressed is handled; it decides whether the
		 * drug's isSelect follows the checkbox.
		 */
		private boolean isZhuDongCheck = false;
		List<CXYaoPinInfoData> tempDatas;

		public MyListViewAdapter(Context ctx, CallBack2 call) {
			super();
			this.ctx = ctx;
			this.icall = call;
			tempDatas = new ArrayList<CXYaoPinInfoData>();
		}
		
		public MyListViewAdapter(Context ctx,CallBack call) {
			super();
			this.ctx = ctx;
			this.call = call;
		}

		class ItemHolder {
			LinearLayout innerItem;
			CheckBox isSelect;
			ImageView imgSubImg;
			TextView tvDrugName;
			TextView tvDrugGuiGe;
			TextView tvDrugFactory;
			TextView tvDrugNumber;
			TextView tvDrugTotalPrice;
		}

		/**
		 * Same rule as the outer addDatas: a null or empty list keeps the current data.
		 */
		public void addData(List<CXYaoPinInfoData> iDatas) {
			if (iDatas != null && iDatas.size() > 0) {
				this.iDatas = iDatas;
			}
			notifyDataSetChanged();
		}

		public void clearData(List<CXYaoPinInfoData> iDatas) {
			if (iDatas != null && iDatas.size() > 0) {
				this.iDatas.clear();
			}
			notifyDataSetChanged();
		}

		/**
		 * Acts only while the outer isAllSelect flag is set by a pressed store checkbox; it marks
		 * every drug and redraws, and the redraw re-applies each row's checkbox, whose listener
		 * reports the changed rows through the callback.
		 */
		public void setIsSelected(boolean b) {
			if (!isAllSelect)
				return;
			for (CXYaoPinInfoData id : iDatas) {
				id.isSelect = b;
			}
			isZhuDongCheck = false;
			notifyDataSetChanged();
		}

		/**
		 * Also returns true for an empty list.
		 */
		public boolean IsAllNoSelected() {
			for (CXYaoPinInfoData d : iDatas) {
				if (d.isSelect) {
					return false;
				}
			}
			return true;
		}

		@Override
		public int getCount() {
			return iDatas == null ? 0 : iDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return iDatas == null ? null : iDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return iDatas == null ? 0 : position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ItemHolder itemHolder = null;
			
			if (convertView == null) {
				itemHolder = new ItemHolder();
				convertView = LayoutInflater.from(ctx).inflate(R.layout.item_go_shop_subitem, null);
				itemHolder.innerItem = (LinearLayout)convertView.findViewById(R.id.inner_item);
				itemHolder.isSelect = (CheckBox) convertView.findViewById(R.id.sub_item_checkbox);
				itemHolder.imgSubImg = (ImageView) convertView.findViewById(R.id.sub_item_img);
				itemHolder.tvDrugName = (TextView) convertView.findViewById(R.id.tv_drug_name);
				itemHolder.tvDrugGuiGe = (TextView)convertView.findViewById(R.id.tv_drug_guige);
				itemHolder.tvDrugFactory = (TextView)convertView.findViewById(R.id.tv_drug_factory);
				itemHolder.tvDrugNumber = (TextView)convertView.findViewById(R.id.tv_drug_number);
				itemHolder.tvDrugTotalPrice = (TextView)convertView.findViewById(R.id.tv_drug_totalprice);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			
			final CXYaoPinInfoData cp = iDatas.get(position);
			
			if (!TextUtils.isEmpty(cp.ypname)) {
				itemHolder.tvDrugName.setText(cp.ypname);
			} else {
				itemHolder.tvDrugName.setText("");
			}
			if (!TextUtils.isEmpty(cp.ypgg)) {
				itemHolder.tvDrugGuiGe.setText(cp.ypgg);
			} else {
				itemHolder.tvDrugGuiGe.setText("");
			}
			if (!TextUtils.isEmpty(cp.sccj)) {
				itemHolder.tvDrugFactory.setText(cp.sccj);
			} else {
				itemHolder.tvDrugFactory.setText("");
			}
			// A zero count leaves the quantity label blank.
			if (cp.ypcount != 0) {
				itemHolder.tvDrugNumber.setText("数量:"+cp.ypcount);
			} else {
				itemHolder.tvDrugNumber.setText("");
			}
			// The line total uses the same formula as the running total, so the line amounts and
			// the sum agree; it stays blank when price or count is zero.
			if (cp.price != 0 && cp.ypcount != 0) {
				
				double p = (Double.parseDouble(Function.PriceFen2YuanFormat(cp.price))*cp.ypcount);
				itemHolder.tvDrugTotalPrice.setText("¥"+Function.PriceFormat(p));
			} else {
				itemHolder.tvDrugTotalPrice.setText("");
			}
			
			// Only the first image URL is shown, so ypimg must hold at least one entry.
			imageLoader.displayImage(cp.ypimg.get(0), itemHolder.imgSubImg, options);
			itemHolder.isSelect.getParent().requestDisallowInterceptTouchEvent(true);
			// The listener is replaced before setChecked below, so a state change on a recycled
			// view is reported for this drug and position, not the previous one.
			itemHolder.isSelect.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Only a user tap writes isSelect; programmatic changes already mirror
					// cp.isSelect.
					if (buttonView.isPressed()) {
						isZhuDongCheck = true;
					}
					if (isZhuDongCheck) {
						cp.isSelect = isChecked;
					}
					// Every change is reported, pressed or not; position is the drug index,
					// combined with the store row to form the key.
					call.response(isChecked,cp,getCount(),position);
					isZhuDongCheck = false;
				}
			});
			
			itemHolder.isSelect.setChecked(cp.isSelect);
			// Posted on every drug row bind, carrying the whole store list as obj.
			Message msg = Message.obtain();
			Bundle b = new Bundle();
			msg.what = 20;
		    msg.obj = mDatas;
			mHandler.sendMessage(msg);
			
			return convertView;
		}
	}

	public interface CallBack {
		/**
		 * 选中以后的回调（checkBox）
		 * @param isCheck  是否选中
		 * @param position 选中的位置
		 * */
		void response(boolean isCheck, CXYaoPinInfoData cp,int countSize,int position);
	}

	public interface CallBack2 {
		/**
		 * @param isAllCheck 是否选中
		 * @param tempData   集合中保存的是药品
		 * */
		void response2(boolean isAllCheck, List<CXYaoPinInfoData> tempData);
	}

}
