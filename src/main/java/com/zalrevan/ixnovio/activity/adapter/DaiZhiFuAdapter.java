/*
 * Binds orders into rows with status text, store name, number of drug entries, total price and a
 * rounded store image loaded through Universal Image Loader. On each bind, the button with the
 * logistics id opens BeginPayActivity with the order id and pay type, and the button with the
 * QR-code id opens a dialog that can place a phone call. A row click opens a screen chosen by the
 * order status. The loader and its options are set up in the constructor, before any bind uses
 * them.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.AllPayOrderDetailInfoActivity;
import com.zalrevan.ixnovio.activity.BeginPayActivity;
import com.zalrevan.ixnovio.activity.mime.TuiKuanFailInfoActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.MyBaseAdapter;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.ixnovio.javabean.OrderInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class DaiZhiFuAdapter extends MyBaseAdapter<OrderInfo> {
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private Context ctx;
	public DaiZhiFuAdapter(Context mContext) {
		super(mContext);
		this.ctx = mContext;
		// onInitView depends on imageLoader and options, so they are set up here once per adapter.
		initLoadingImg(mContext);

	}
	
	private void initLoadingImg(Context mContext){
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.yaodian_or_yaopin_def) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.yaodian_or_yaopin_def) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory() // 设置下载的图片是否缓存在内存中
		.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
		.displayer(new RoundedBitmapDisplayer(3)) // 设置成圆角图片
		.build();
	}

	@Override
	public void onInitView(View convertView, int position) {
		LinearLayout ii_item = (LinearLayout) convertView.findViewById(R.id.ii_item);
		ImageView iv_is_delete = (ImageView) convertView.findViewById(R.id.iv_is_delete);
		ImageView iv_drug_store = (ImageView) convertView.findViewById(R.id.iv_drug_store);
		TextView tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
		TextView tv_drug_store = (TextView) convertView.findViewById(R.id.tv_drug_store);
		TextView tv_drug_all_price = (TextView) convertView.findViewById(R.id.tv_drug_all_price);
		TextView tv_drug_count = (TextView) convertView.findViewById(R.id.tv_drug_count);
		Button btn_logistics_query = (Button) convertView.findViewById(R.id.btn_logistics_query);
		Button btn_erwei_code = (Button) convertView.findViewById(R.id.btn_erwei_code);
		final OrderInfo data = getItem(position);
		
		if (!TextUtils.isEmpty(data.orderstatustext)) {
			tv_order_status.setText(data.orderstatustext);
		} else {
			tv_order_status.setText("");
		}

		if (!TextUtils.isEmpty(data.ydname)) {
			tv_drug_store.setText(data.ydname);
		} else {
			tv_drug_store.setText("");
		}

		// Counts entries only, so three entries show "3" whatever their quantities.
		if(data.druglist != null && data.druglist.size() > 0){
			tv_drug_count.setText(data.druglist.size() + "");
		}else{
			tv_drug_count.setText("");
		}

		// Negative totals show " 0.00". Otherwise, for example, 2500 fen gives 25.0 to
		// Function.PriceFormat.
		if(data.totalprice < 0){
			tv_drug_all_price.setText("¥" + " 0.00");
		}else{
			double priceYuan = (double) data.totalprice/100;
			tv_drug_all_price.setText("¥"+ Function.PriceFormat(priceYuan));
		}

		// An empty URL passes null, so the options' empty-URI drawable replaces whatever a
		// recycled view showed.
		if (!TextUtils.isEmpty(data.ydimg)) {
			imageLoader.displayImage(data.ydimg,
					iv_drug_store , options);
		} else {
			imageLoader.displayImage(null, iv_drug_store, options);
		}

		// this button starts payment for the order
		btn_logistics_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

                intent.setClass(ctx , BeginPayActivity.class);
                // The receiving screen reads the id from "orderid" and the payment type from
                // "payways", and paytype is sent unchanged.
                bundle.putInt("orderid" , data.orderid);
                bundle.putInt("payways" , data.paytype);
                intent.putExtras(bundle);
                ctx.startActivity(intent);
			}
		});

		btn_erwei_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                showKeFu();
			}
		});

		// Status 14 opens TuiKuanFailInfoActivity and any other status opens
		// AllPayOrderDetailInfoActivity, both with the int "orderid" extra.
		ii_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if(data.orderstatus == 14){
					intent.setClass(ctx , TuiKuanFailInfoActivity.class);
					intent.putExtra("orderid" , data.orderid);
					ctx.startActivity(intent);
				}else{
					intent.setClass(ctx , AllPayOrderDetailInfoActivity.class);
					intent.putExtra("orderid" , data.orderid);
					ctx.startActivity(intent);
				}
			}
		});

	}

    /**
     * Builds and shows a confirmation dialog. The confirm text sits on the negative button and the
     * cancel text on the neutral one, whose null listener just closes the dialog.
     */
    private void showKeFu(){
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("拨打客服热线").setMessage("您确定要拨打客服电话吗？")
                .setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_CALL places the call at once instead of opening the
                                // dialer. It needs the CALL_PHONE permission, and without it
                                // startActivity throws a SecurityException.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400 - 0000000"));
                                ctx.startActivity(intent);
                            }
                        })
                .setNeutralButton("取消", null);
        builder.create().show();
    }

	@Override
	public int getContentView() {
		return R.layout.adapter_dai_zhi_fu;
	}

}
