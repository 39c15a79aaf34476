/*
 * Binds a list of OrderInfo records to rows that show the status text, the store name, a
 * horizontal strip of the order's drugs, a quantity and price summary, and up to two action
 * buttons chosen by orderstatus. Button clicks open another activity with the order's ids in a
 * Bundle, hand the order to the PayListener, or open a dialog. Cancelling and re-ordering run
 * MyAsyncTask, which calls the client of the hosting BaseActivity02 off the main thread and
 * reports back through toasts, the RefreshListener or an EventBus event. Deleting first asks the
 * DeleteListener and then drops the row from mDatas. The Context must be a BaseActivity02, and
 * both listener types must be set before a cancel or delete completes.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.zalrevan.ixnovio.activity.RefundRstActivity;
import com.zalrevan.ixnovio.activity.UploadCFImgActivity;
import com.zalrevan.ixnovio.activity.adapter.DrugDisplayAdapter;
import com.zalrevan.ixnovio.activity.mime.PingJiaActivity;
import com.zalrevan.ixnovio.activity.mime.TuiKuanFailInfoActivity;
import com.zalrevan.ixnovio.activity.second.LogisticsQueryActivity;
import com.zalrevan.ixnovio.activity.second.ScanQRCodeAcitvity;
import com.zalrevan.ixnovio.dialog.AleryComDialog;
import com.zalrevan.ixnovio.dialog.CommonDialog;
import com.zalrevan.ixnovio.port.CommonCallback;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MainTabActivity;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.zalrevan.ixnovio.utils.Event;
import com.ixnovio.data.CommonData;
import com.ixnovio.javabean.OrderDrugList;
import com.ixnovio.javabean.OrderInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torteBex.ydStoreInfo.YaoDianShouYeActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部订单Adapter
 *
 */
public class AlrAllOrderAdapter extends BaseAdapter {
	/**
	 * Backing list for every row. setList and addData store the given reference rather than
	 * copying its entries, so the caller and this adapter share the same list object.
	 */
	private List<OrderInfo> mDatas = new ArrayList<OrderInfo>();
	private Context ctx;
	/**
	 * Passed to CommonDialog when the delete confirmation opens; the cancel dialog sizes itself
	 * from the activity's own screenWidth instead.
	 */
	private int screenWidth;
	/**
	 * Action codes that pick which request MyAsyncTask sends and which result handling runs; only
	 * their being distinct matters to the code here.
	 */
	private final int ACTION_ORDER_CLOSE = 18;
	private final int ACTION_REFUND = 19;
	private final int ACT_QUERY_ALL_ODER = 20;
	private final int ACT_AGAIN_BUG = 1;
	/**
	 * Receives pay taps for status 4 orders; when it is null, tapping the pay button does nothing.
	 */
	private PayListener mListener;
	/**
	 * Called after a successful close; it must be set through setListener before any cancel
	 * finishes, since it is called without a null check.
	 */
	private RefreshListener refreshListener;
	private DeleteListener listener;
	private ImageLoader imageLoader;
	private Dialog custDialog;
	private DisplayImageOptions options;
	DrugDisplayAdapter drugAdapter;

	public List<OrderInfo> getList() {
		return this.mDatas;
	}

	public void setList(List<OrderInfo> mDatas) {
		this.mDatas = mDatas;
	}

	/**
	 * Replaces the list with the argument only when that argument has at least one entry; a null
	 * or empty argument keeps the current rows. Either way the views are refreshed.
	 */
	public void addData(List<OrderInfo> mDatas) {
		if (mDatas != null && mDatas.size() > 0) {
			this.mDatas = mDatas;
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Clears in place, so a list handed in through setList is emptied for its owner too.
	 */
	public void clearData() {
		if (this.mDatas != null && this.mDatas.size() > 0) {
			this.mDatas.clear();
		}
		this.notifyDataSetChanged();
	}

	/**
	 * On an empty list nothing is removed; otherwise position must be within range or List.remove
	 * throws.
	 */
	public void delData(int position) {
		if (this.mDatas != null && this.mDatas.size() > 0) {
			this.mDatas.remove(position);
		}
		this.notifyDataSetChanged();
	}

	public AlrAllOrderAdapter(Context ctx, int screenWidth,
			PayListener mListener) {
		this.ctx = ctx;
		this.screenWidth = screenWidth;
		this.mListener = mListener;
		initLoadingImg(ctx);
	}

	/**
	 * Stub, empty-URI and failure images all use the same default drawable, are cached in memory
	 * and on disk, and are drawn with rounded corners of radius 3 by RoundedBitmapDisplayer.
	 */
	private void initLoadingImg(Context context){
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options= new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.yaodian_or_yaopin_def)
		.showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)
		.showImageOnFail(R.drawable.yaodian_or_yaopin_def)
		.cacheInMemory().cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(3))
		.build();
	}

	/**
	 * orderid and orderstatus come from the order being deleted; the only call, in showExitDialog,
	 * passes 0 for arg.
	 */
	public interface DeleteListener {
		public void response(int orderid, int arg, int orderstatus);
	}

	/**
	 * The only call passes 5, from MyAsyncTask after an order close succeeds.
	 */
	public interface RefreshListener {
		public void response(int arg);
	}

	public void setListener(DeleteListener listener) {
		this.listener = listener;
	}

	public void setListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public int getCount() {
		return (mDatas == null) ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return (mDatas == null) ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id changes when a row above it is deleted.
		return (mDatas == null) ? 0 : (long) position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled row keeps the previous order's button visibility, text, colours and
		// listeners, so every status branch below has to set both buttons itself. A status with no
		// branch gets both buttons hidden.
		ViewHolder holder;
		// 用来导入布局
		LayoutInflater inflater = LayoutInflater.from(ctx);
		// 初始化布局,convertView==null说明没有设置一个布局。
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_alr_all_order, null);
			holder = new ViewHolder();
			holder.iiItem = (LinearLayout) convertView
					.findViewById(R.id.ii_item);
			holder.tv_order_status = (TextView) convertView
					.findViewById(R.id.tv_order_status);
			holder.tv_drug_store = (TextView) convertView
					.findViewById(R.id.tv_drug_store);
			holder.tv_order_info = (TextView) convertView
					.findViewById(R.id.tv_order_info);
			holder.btnLeft = (Button) convertView.findViewById(R.id.btn_left);
			holder.btnRight = (Button) convertView.findViewById(R.id.btn_right);
			holder.rvDrugInfo = (RecyclerView) convertView.findViewById(R.id.rvDrugInfo);
			//水平滚动
			LinearLayoutManager layoutManager = new LinearLayoutManager(ctx,LinearLayoutManager.HORIZONTAL, false);
			// The layout manager is set only when the row is first inflated; recycled rows keep
			// it.
			holder.rvDrugInfo.setLayoutManager(layoutManager);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderInfo data = mDatas.get(position);
		// A new DrugDisplayAdapter is built on every bind with this order's status and id, so a
		// recycled strip never keeps the previous order's drugs.
		DrugDisplayAdapter drugAdapter = new DrugDisplayAdapter(ctx, data.orderstatus,data.orderid);
		holder.rvDrugInfo.setAdapter(drugAdapter);
		drugAdapter.addDatas(data.druglist);
		
		// 设置信息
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
		// Quantities and line totals are summed and shipping is added. Two drugs at price 1500
		// with count 2 and price 300 with count 1, plus kdprice 500, give count1 = 3 and price1 =
		// 3300, so the total passed to the formatter is 3800 and shipping is 500.
		if (data.druglist != null && data.druglist.size() > 0) {
			int count1 = 0;
			double price1 = 0;
			for (OrderDrugList drugLists : data.druglist) {
				count1 = count1 + drugLists.ypcount;
				price1 = price1 + (drugLists.price * drugLists.ypcount);
			}
			holder.tv_order_info.setText("共" + count1 + "件药品" + " 合计: ¥"
					+ Function.PriceFen2YuanFormat(price1 + data.kdprice)
					+ "(含运费¥" + Function.PriceFen2YuanFormat(data.kdprice) + ")");
		} else {
			// A null or empty druglist still shows a total equal to the shipping fee.
			holder.tv_order_info.setText("共0件药品" + " 合计: ¥"
					+ Function.PriceFen2YuanFormat(0.0 + data.kdprice)
					+ "(含运费¥" + Function.PriceFen2YuanFormat(data.kdprice) + ")");
		}

		holder.tv_drug_store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(ctx, YaoDianShouYeActivity.class);
				// Reads mDatas by the bound position when the click happens rather than using
				// data. It sends no ydid when the list has since emptied.
				if (mDatas != null && mDatas.size() > 0) {
					bundle.putInt("ydid", mDatas.get(position).ydid);
				}
				intent.putExtras(bundle);
				ctx.startActivity(intent);
			}

		});

		// One Intent and one Bundle are made per bind and shared by this row's buttons. Repeated
		// clicks keep adding keys to the same Bundle, so extras from an earlier click on the row,
		// such as orderQRCodeImgUrl, travel with later intents.
		final Intent commonIntent = new Intent();
		final Bundle mBundle = new Bundle();
		holder.btnLeft.setVisibility(View.GONE);
		holder.btnRight.setVisibility(View.GONE);
		// 根据订单状态分类处理
		if (data.orderstatus == 1) {
			holder.btnLeft.setVisibility(View.VISIBLE);
			holder.btnLeft.setBackgroundResource(R.drawable.face_seek_btn_bg);
			holder.btnLeft.setTextColor(ctx.getResources().getColor(R.color.login_normal));
			holder.btnRight.setVisibility(View.VISIBLE);
			holder.btnRight.setBackgroundResource(R.drawable.draw_phone_seek);
			holder.btnRight.setTextColor(ctx.getResources().getColor(R.color.white));
			holder.btnRight.setText("上传处方");
			holder.btnLeft.setText("取消订单");

			holder.btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 上传处方
					commonIntent.setClass(ctx,UploadCFImgActivity.class);
					mBundle.putInt("orderid", data.orderid);
					mBundle.putInt("payWays", data.paytype);
					// Holds only the non-OTC drug names, built by drugListString.
					mBundle.putString("drugnameList", drugListString(data));
					// The payable amount is shipping plus zfprice minus yhqprice, floored at zero.
					// For example, zfprice 2000, yhqprice 2500 and kdprice 600 give 0 + 600. The
					// same figure is stored again without the currency sign under cash.
					mBundle.putString("totalprice", "¥" + Function.PriceFen2YuanFormat((double) (data.kdprice+(data.zfprice-data.yhqprice>=0?(data.zfprice-data.yhqprice):0))));
					mBundle.putString("cash", Function.PriceFen2YuanFormat((double) (data.kdprice+(data.zfprice-data.yhqprice>=0?(data.zfprice-data.yhqprice):0))));
					commonIntent.putExtras(mBundle);
					ctx.startActivity(commonIntent);
				}
			});

			holder.btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 取消订单
					tuiKuan(data);
				}
			});

		} else if (data.orderstatus == 4) { // 待支付
			holder.btnLeft.setVisibility(View.VISIBLE);
			holder.btnLeft.setBackgroundResource(R.drawable.face_seek_btn_bg);
			holder.btnLeft.setTextColor(ctx.getResources().getColor(R.color.login_normal));
			holder.btnLeft.setText("取消订单");
			holder.btnRight.setVisibility(View.VISIBLE);
			holder.btnRight.setBackgroundResource(R.drawable.draw_phone_seek);
			holder.btnRight.setTextColor(ctx.getResources().getColor(R.color.white));
			holder.btnRight.setText("去支付");

			holder.btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 去支付
					if (mListener != null) {
						// Payment itself is left to the listener, which receives the position and
						// the order.
						mListener.onPayListener(position, data);
					}
				}
			});

			holder.btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 取消订单
					tuiKuan(data);
				}
			});

		} else if (data.orderstatus == 5) { // 待配送
			holder.btnLeft.setVisibility(View.VISIBLE);
			holder.btnLeft.setBackgroundResource(R.drawable.face_seek_btn_bg);
			holder.btnLeft.setTextColor(ctx.getResources().getColor(R.color.login_normal));
			
			holder.btnRight.setVisibility(View.VISIBLE);
			holder.btnRight.setBackgroundResource(R.drawable.draw_phone_seek);
			holder.btnRight.setTextColor(ctx.getResources().getColor(R.color.white));
			
			holder.btnLeft.setText("取消订单");
			holder.btnRight.setText("物流查询");
			
			holder.btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 取消订单
					tuiKuan(data);
				}
			});

			holder.btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 物流查询
					LogisticsQuery(commonIntent, data,mBundle);
				}
			});

		}else if(data.orderstatus==6){	//配送中
			// Statuses 6 and 10 give both buttons the filled style and the same two actions. In
			// the other two-button statuses the left button is outlined.
			holder.btnLeft.setVisibility(View.VISIBLE);
			holder.btnLeft.setBackgroundResource(R.drawable.draw_phone_seek);
			holder.btnLeft.setTextColor(ctx.getResources().getColor(R.color.white));
			
			holder.btnRight.setVisibility(View.VISIBLE);
			holder.btnRight.setBackgroundResource(R.drawable.draw_phone_seek);
			holder.btnRight.setTextColor(ctx.getResources().getColor(R.color.white));
			
			holder.btnLeft.setText("物流查询");
			holder.btnRight.setText("二维码");
			
			holder.btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 物流查询
					LogisticsQuery(commonIntent, data,mBundle);
				}
			});

			holder.btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//查看二维码
					if(!TextUtils.isEmpty(data.qrcodeimgs)){
						commonIntent.setClass(ctx,ScanQRCodeAcitvity.class);
						mBundle.putString("orderQRCodeImgUrl", data.qrcodeimgs);
						commonIntent.putExtras(mBundle);
						ctx.startActivity(commonIntent);
					}
					
				}
			});

		} else if (data.orderstatus == 7) { // 已完成
			// Commented orders offer delete plus re-buy when ismxb is 0, and delete alone
			// otherwise. Uncommented orders offer delete plus review.
			if(data.commentstatus==1){ //已经评价
				if (data.ismxb==0) {
					holder.btnLeft.setVisibility(View.VISIBLE);
					holder.btnLeft.setBackgroundResource(R.drawable.face_seek_btn_bg);
					holder.btnLeft.setTextColor(ctx.getResources().getColor(R.color.login_normal));
					holder.btnRight.setVisibility(View.VISIBLE);
					holder.btnRight.setBackgroundResource(R.drawable.draw_phone_seek);
					holder.btnRight.setTextColor(ctx.getResources().getColor(R.color.white));
					
					holder.btnLeft.setText("删除订单");
					holder.btnRight.setText("再次购买");
					holder.btnLeft.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 删除订单
							showExitDialog(position, data);
						}
					});

					holder.btnRight.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 再次购买
							againBuyDrug(data);
						}
					});
				}else{
					// INVISIBLE rather than GONE keeps the left button's space, so the lone delete
					// button stays in the right-hand slot.
					holder.btnLeft.setVisibility(View.INVISIBLE);
					holder.btnRight.setVisibility(View.VISIBLE);
					holder.btnRight.setBackgroundResource(R.drawable.face_seek_btn_bg);
					holder.btnRight.setTextColor(ctx.getResources().getColor(R.color.login_normal));
					holder.btnRight.setText("删除订单");
					holder.btnRight.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showExitDialog(position, data);
						}
					});
				}
			}else{ //未评价的订单
				holder.btnLeft.setVisibility(View.VISIBLE);
				holder.btnLeft.setBackgroundResource(R.drawable.face_seek_btn_bg);
				holder.btnLeft.setTextColor(ctx.getResources().getColor(R.color.login_normal));
				holder.btnLeft.setText("删除订单");
				holder.btnRight.setVisibility(View.VISIBLE);
				holder.btnRight.setBackgroundResource(R.drawable.draw_phone_seek);
				holder.btnRight.setTextColor(ctx.getResources().getColor(R.color.white));
				holder.btnRight.setText("去评价");
				holder.btnLeft.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 删除订单
						showExitDialog(position, data);
					}
				});

				holder.btnRight.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 去评价
						Intent intent = new Intent(ctx, PingJiaActivity.class);
						Bundle bundle = new Bundle();
						// The review screen gets the drug list, the order id and the store id.
						bundle.putSerializable("drugList", data.druglist);
						bundle.putInt("orderid", data.orderid);
						bundle.putInt("ydid", data.ydid);
						intent.putExtras(bundle);
						ctx.startActivity(intent);
					}
				});
			}
		} else if (data.orderstatus == 8 || data.orderstatus == 9 || data.orderstatus == 16) { // 用户取消或系统取消或已关闭
			holder.btnLeft.setVisibility(View.INVISIBLE);
			holder.btnRight.setVisibility(View.VISIBLE);
			holder.btnRight.setBackgroundResource(R.drawable.face_seek_btn_bg);
			holder.btnRight.setTextColor(ctx.getResources().getColor(R.color.login_normal));
			holder.btnRight.setText("删除订单");

			holder.btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 删除订单
					showExitDialog(position, data);
				}
			});

		} else if (data.orderstatus == 10) { // 配送完成
			holder.btnLeft.setVisibility(View.VISIBLE);
			holder.btnLeft.setBackgroundResource(R.drawable.draw_phone_seek);
			holder.btnLeft.setTextColor(ctx.getResources().getColor(R.color.white));
			holder.btnRight.setVisibility(View.VISIBLE);
			holder.btnRight.setBackgroundResource(R.drawable.draw_phone_seek);
			holder.btnRight.setTextColor(ctx.getResources().getColor(R.color.white));
			
			holder.btnLeft.setText("物流查询");
			holder.btnRight.setText("二维码");

			holder.btnRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//查看二维码
					if(!TextUtils.isEmpty(data.qrcodeimgs)){
						commonIntent.setClass(ctx,ScanQRCodeAcitvity.class);
						mBundle.putString("orderQRCodeImgUrl", data.qrcodeimgs);
						commonIntent.putExtras(mBundle);
						ctx.startActivity(commonIntent);
					}
					
				}
			});
			holder.btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 查看物流
					LogisticsQuery(commonIntent, data,mBundle);
				}
			});

		} else if (data.orderstatus == 11) { // 用户已退款
			// Statuses 11 to 13 show no buttons. Their rows still open a page through the drug
			// strip's touch handler, which sends status 13 to the refund info screen.
			holder.btnLeft.setVisibility(View.GONE);
			holder.btnRight.setVisibility(View.GONE);

		} else if (data.orderstatus == 12) { // 药店退款完成
			holder.btnLeft.setVisibility(View.GONE);
			holder.btnRight.setVisibility(View.GONE);

		} else if (data.orderstatus == 13) { // 用户退款失败
			holder.btnLeft.setVisibility(View.GONE);
			holder.btnRight.setVisibility(View.GONE);

		} else if (data.orderstatus == 14) { // 药店退款申请中
			// The cancel here goes through tuiKuan, whose second status group includes 14, so the
			// close request is sent for this status too.
			holder.btnLeft.setVisibility(View.VISIBLE);
			holder.btnLeft.setBackgroundResource(R.drawable.face_seek_btn_bg);
			holder.btnLeft.setTextColor(ctx.getResources().getColor(R.color.login_normal));
			
			holder.btnRight.setVisibility(View.VISIBLE);
			holder.btnRight.setBackgroundResource(R.drawable.draw_phone_seek);
			holder.btnRight.setTextColor(ctx.getResources().getColor(R.color.white));
			
			holder.btnRight.setText("物流查询");
			holder.btnLeft.setText("取消订单");

			holder.btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogisticsQuery(commonIntent, data,mBundle);  //物流查询
				}
			});
			holder.btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 用户取消订单
					tuiKuan(data);
				}
			});

		} else if (data.orderstatus == 15) { // 已退款
			// With ismxb 0 the row offers delete on the left and re-buy on the right; otherwise
			// only delete shows, in the right slot.
			if (data.ismxb==0) {
				holder.btnLeft.setVisibility(View.VISIBLE);
				holder.btnRight.setVisibility(View.VISIBLE);
				holder.btnRight.setBackgroundResource(R.drawable.draw_phone_seek);
				holder.btnRight.setTextColor(ctx.getResources().getColor(R.color.white));
				holder.btnRight.setText("再次购买");
				
				holder.btnRight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 再次购买
						againBuyDrug(data);
					}
				});
				
				holder.btnLeft.setBackgroundResource(R.drawable.face_seek_btn_bg);
				holder.btnLeft.setTextColor(ctx.getResources().getColor(R.color.login_normal));
				holder.btnLeft.setText("删除订单");
				
				holder.btnLeft.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 删除订单
						showExitDialog(position, data);
					}
				});
			}else{
				holder.btnLeft.setVisibility(View.INVISIBLE);
				holder.btnRight.setVisibility(View.VISIBLE);
				holder.btnRight.setBackgroundResource(R.drawable.face_seek_btn_bg);
				holder.btnRight.setTextColor(ctx.getResources().getColor(R.color.login_normal));
				holder.btnRight.setText("删除订单");
				holder.btnRight.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 删除订单
						showExitDialog(position, data);
					}
				});
			}

		} 
		
		// 条目的点击事件
		holder.rvDrugInfo.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only an ACTION_UP that ends no scroll on the drug strip opens a detail page.
				// Returning false leaves the event unconsumed, so the RecyclerView still scrolls.
				if (event.getAction() == MotionEvent.ACTION_UP
						&& ((RecyclerView) v).getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
					Intent intent = new Intent();
					// Statuses 13 and 14 open the refund info page with the order id and status.
					// Every other status opens the order detail page, with commentstatus under the
					// key commonStatus.
					if (data.orderstatus == 13 || data.orderstatus == 14) { // 退款详情
						intent.setClass(ctx, TuiKuanFailInfoActivity.class);
						intent.putExtra("orderid", data.orderid);
						intent.putExtra("orderstatus", data.orderstatus);
						ctx.startActivity(intent);
					} else {
						intent.setClass(ctx, AllPayOrderDetailInfoActivity.class);
						intent.putExtra("orderid", data.orderid);
						intent.putExtra("commonStatus", data.commentstatus);
						ctx.startActivity(intent);
					}
				}
				return false;
			}
		});

		// Registering a listener makes the RecyclerView clickable. The handler itself does
		// nothing; detail navigation is done by the touch listener above.
		holder.rvDrugInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout iiItem;
		TextView tv_order_status;
		TextView tv_drug_store;
		TextView tv_order_info;
		RecyclerView rvDrugInfo;
		Button btnLeft;
		Button btnRight;
	}

	/**
	 * Lists only drugs whose isotc is 0, each prefixed with "*" and ending in a newline. For
	 * example, A (0), B (1) and C (0) give "*A\n*C\n", and no qualifying drugs give an empty
	 * string. druglist must not be null.
	 */
	private String drugListString (OrderInfo order) {
		StringBuilder sb = new StringBuilder();
		int size = order.druglist.size();
		int i ;
		for (i = 0; i < size; i++) {
			if (order.druglist.get(i).isotc==0) {
				sb.append("*");
				sb.append(order.druglist.get(i).ypname);
				sb.append("\n");
			}
		}
		return sb.toString();
	}
	 

	/**
	 * 关闭订单
	 */
	@SuppressLint("InflateParams")
	private void tuiKuan(final OrderInfo odInfo) {
		//Umeng统计取消订单
		MobclickAgent.onEvent(ctx,"Cancel_The_Order");
		// Casts ctx to BaseActivity02, so the adapter must be built with that activity. The dialog
		// is 80% of the activity's screenWidth, e.g. 1080 gives 864.
		final AleryComDialog dialog = new AleryComDialog(ctx, ((BaseActivity02) ctx).screenWidth * 8 / 10).builder();
		dialog.setTitle("您确定关闭此订单");
		dialog.setMsgEdtBig("请填写原因");
		dialog.setRightButton2("提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty reason shows a toast and leaves the dialog open. A non-empty reason
				// sends the close request with the reason and the order id as strings, then
				// dismisses.
				if(!TextUtils.isEmpty(dialog.getEdtBigText())){
					// Statuses 1, 3, 4 and 10, and also 5 and 14, each send the same close
					// request, checking the network first. For any other status no request is
					// sent, but the dialog is still dismissed.
					if(odInfo.orderstatus==3||odInfo.orderstatus==10||odInfo.orderstatus==4||odInfo.orderstatus==1){
						if (Function.isNetAvailable(ctx)) {
							new MyAsyncTask(ACTION_ORDER_CLOSE).execute(dialog.getEdtBigText()+"",odInfo.orderid+"");
						}
						else {
							((BaseActivity02)ctx).showToastInfo(ctx.getString(R.string.client_err_net));
						}
					}else if(odInfo.orderstatus==5||odInfo.orderstatus==14){
						if (Function.isNetAvailable(ctx)) {
							new MyAsyncTask(ACTION_ORDER_CLOSE).execute(dialog.getEdtBigText()+"",odInfo.orderid+"");
						} else {
							((BaseActivity02)ctx).showToastInfo(ctx.getString(R.string.client_err_net));
						}
					}
					dialog.dismiss();
				}else{
					((BaseActivity02)ctx).showToastInfo("亲,请填写原因");
				}
			}
		});
		// The cancel handler does nothing itself; any closing is left to AleryComDialog.
		dialog.setLeftButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();
	}
	
	/**
	 * 再次购买
	 */
	private void againBuyDrug (OrderInfo odInfo) {
		// Builds the task with the order, which the re-buy request needs for its drug list and
		// store id.
		if (Function.isNetAvailable(ctx)) {
			new MyAsyncTask(ACT_AGAIN_BUG,odInfo).execute();
		} else {
			((BaseActivity02)ctx).showToastInfo(ctx.getString(R.string.client_err_net));
		}
	}

	/**
	 * For close requests, params[0] is the reason and params[1] is the order id. Re-buy takes no
	 * params and reads its own order field.
	 */
	class MyAsyncTask extends AsyncTask<String, Void, ResultData> {
		private int ask_act = -1;
		private OrderInfo order;

		MyAsyncTask(int ask_act) {
			this.ask_act = ask_act;
		}

		MyAsyncTask(int ask_act, OrderInfo order) {
			this.ask_act = ask_act;
			this.order = order;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismisses any progress dialog already showing, then replaces the activity's shared
			// dialog field. A later task therefore takes over the dialog of an earlier one.
			if (((BaseActivity02)ctx).dialog != null
					&& ((BaseActivity02)ctx).dialog.isShowing()) {
				((BaseActivity02)ctx).dialog.dismiss();
			}
			
			((BaseActivity02)ctx).dialog = LoadProgressDialog.createDialog(ctx);
			if (ask_act == ACTION_ORDER_CLOSE) {
				((BaseActivity02)ctx).dialog.setMessage("取消订单中...");
			} else if (ask_act == ACTION_REFUND) {
				((BaseActivity02)ctx).dialog.setMessage("申请退款中...");
			}else if(ask_act==ACT_QUERY_ALL_ODER){
				((BaseActivity02)ctx).dialog.setMessage("正在刷新列表...");
			}else if(ask_act==ACT_AGAIN_BUG){
				((BaseActivity02)ctx).dialog.setMessage("");
			}
			((BaseActivity02)ctx).dialog.show();
		}

		@Override
		protected ResultData doInBackground(String... params) {
			ResultData resultData = null;
			// Needs logged-in user data; its userid and sessionid go into every request.
			LhmUserData uData = MyAppUserInfo.getMyAppUserInfo().getUserData();
			if (ask_act == ACTION_REFUND) {
				// Refund and close use the same client call on the order id and reason, and differ
				// only in the third argument.
				resultData = ((BaseActivity02)ctx).client.getDelOrResOrderData(params[1],
						uData.userid,3, params[0], ctx);
			} else if (ask_act == ACTION_ORDER_CLOSE) {
				//取消订单
				resultData = ((BaseActivity02)ctx).client.getDelOrResOrderData(params[1],
						uData.userid,2, params[0], ctx);
			} else if(ask_act==ACT_QUERY_ALL_ODER){
				//查询全部订单数据
				resultData = ((BaseActivity02)ctx).client.getAllOrderData(uData.userid, uData.sessionid, 0, 0, 1, 10, ctx);
			} else if(ask_act==ACT_AGAIN_BUG) {
				//再次下单
				JSONArray jArray=new JSONArray();
				// Each drug becomes an object holding ypid and count. The array goes to
				// getSubmitOrderData together with the order's store id.
				try {
					int size = order.druglist.size();
					for (int i = 0; i < size; i++) {
						JSONObject mObject=new JSONObject();
						OrderDrugList orderDrugList=order.druglist.get(i);
						mObject.put("ypid", orderDrugList.ypid);
						mObject.put("count", orderDrugList.ypcount);
						jArray.put(mObject);
					}
				} catch (JSONException e) {
					// On a JSON error the request is still sent with the items added so far.
					e.printStackTrace();
				}
				resultData =((BaseActivity02)ctx).client.getSubmitOrderData(1,uData.userid,uData.sessionid,order.ydid,jArray,ctx);
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(ResultData resultData) {
			super.onPostExecute(resultData);
			if (((BaseActivity02)ctx).dialog != null
					&& ((BaseActivity02)ctx).dialog.isShowing()) {
				((BaseActivity02)ctx).dialog.dismiss();
			}
			// A null result ends the task silently once the progress dialog is closed.
			if (resultData == null){
				return;
			}
			// Both checks must pass before the action-specific handling runs. A failed transport
			// status shows status.text, and a non-matching cmData.code shows cmData.text.
			if (resultData.status.code == 0) {
				CommonData cmData = (CommonData) resultData.obj;
				if ("0000".equals(cmData.code)) {
					if (ask_act == ACTION_REFUND) {
						Intent intent = new Intent(ctx, RefundRstActivity.class);
						Bundle bundle = new Bundle();
						// This refund branch reads the order's store fields, which only the
						// two-argument constructor sets.
						bundle.putString("drugStoreName", order.ydname);
						bundle.putString("drugStoreAddress", order.ydaddr);
						bundle.putString("drugStoreTel", order.ydtel);
						intent.putExtras(bundle);
						ctx.startActivity(intent);
					} else if (ask_act == ACTION_ORDER_CLOSE) {
						((BaseActivity02)ctx).showToastInfo(cmData.text);
						// After a successful close the list owner is told to refresh; the row
						// itself is not changed here.
						refreshListener.response(5);
					} else if (ask_act == ACT_AGAIN_BUG) {
						((BaseActivity02)ctx).showToastInfo(cmData.text);
						// Posts an Event of type 3 on EventBus before opening MainTabActivity, so
						// subscribers see it before the tab screen starts.
						Event event=new Event();
						event.setType(3);
						EventBus.getDefault().post(event);
						ctx.startActivity(new Intent(ctx,MainTabActivity.class));
					}
				} else {
					((BaseActivity02)ctx).showToastInfo(cmData.text);
				}
			} else {
				((BaseActivity02)ctx).showToastInfo(resultData.status.text);
			}
		}
	}
	/**
	 * 显示删除订单对话框
	 */
	protected void showExitDialog(final int position, final OrderInfo data) {
		//Umeng统计删除订单
		MobclickAgent.onEvent(ctx,"Delete_The_Order");
		// Confirming runs onEnsure; cancelling does nothing.
		new CommonDialog(ctx, screenWidth, new CommonCallback() {

			@Override
			public void onEnsure() {
				// The listener is told first, while the row is still in mDatas, and then the row
				// is removed locally without waiting for any server result. position is the one
				// bound when the button was set up. listener must be set.
				listener.response(data.orderid, 0, data.orderstatus);
				delData(position);
			}

			@Override
			public void onCancel() {

			}
		}).showCDLeft(
				ctx.getString(R.string.delete_order_dialog_title),
				"确定", "取消");
	}
	
	/**
	 * 物流查询
	 */
	public void LogisticsQuery(Intent intent,OrderInfo data,Bundle mBundle) {
		// Adds orderid to the Bundle it is given, so when a row's shared Bundle is passed, keys
		// put there by earlier clicks on that row go along too.
		MobclickAgent.onEvent(ctx,"Logistics_Query");
		intent.setClass(ctx, LogisticsQueryActivity.class);
		mBundle.putInt("orderid", data.orderid);
		intent.putExtras(mBundle);
		ctx.startActivity(intent);
	}

	/**
	 * Implemented by the list's owner to start payment for a status 4 order.
	 */
	public interface PayListener {
		public void onPayListener(int position, OrderInfo order);
	}
}
