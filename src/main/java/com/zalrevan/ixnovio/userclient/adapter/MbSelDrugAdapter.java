/*
 * Lists drugs to choose from, each row with a picture, name with specification, and manufacturer.
 * Tapping a row's select text passes that row's data to the DrugCallback. The constructor sets up
 * the image loader and a placeholder; setDrugDataCallback must be called before any tap, as the
 * click handler calls the callback directly.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.ixnovio.data.MBStep1YaoListData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 药品选择 listview的适配器 所需数据类型为 MBStep1YaoListData
 * 
 */
public class MbSelDrugAdapter extends MyBaseAdapter<MBStep1YaoListData> {
	private Context ctx;
	/**
	 * 图片加载
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DrugCallback callback;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public MbSelDrugAdapter(Context context) {
		super(context);
		this.ctx = context;
		initLoadingImg(context);
	}

	/**
	 * 利用 图片加载引擎 加载默认图片
	 */
	private void initLoadingImg(Context context) {
		// 加载图片
		imageLoader = ImageLoader.getInstance();
		// The same placeholder is used for loading, empty and failed images, with corners rounded
		// by 3 px.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// 利用 图片加载引擎 加载默认图片
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.yaodian_or_yaopin_def) // 加载中
				.showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def) // 为空
				.showImageOnFail(R.drawable.yaodian_or_yaopin_def) // 失败
				.cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(3)).build();
	}

	@Override
	public void onInitView(View convertView, int position) {
		// 实例化响应的view
		ImageView iv_drug_pic = (ImageView) convertView
				.findViewById(R.id.iv_drug_pic);
		TextView tv_drug_name = (TextView) convertView
				.findViewById(R.id.tv_drugname_gg);
		TextView tv_drug_factory = (TextView) convertView
				.findViewById(R.id.tv_drug_fac);
		// 药品选择
		TextView tv_select = (TextView) convertView
				.findViewById(R.id.tv_select);

		final MBStep1YaoListData data = getItem(position);
		// A null item leaves the row's views as they were and sets no click handler.
		if (data == null) {
			return;
		}

		// 设置 药品的名称 生产厂家信息
		if (!TextUtils.isEmpty(data.ypname)) {
			tv_drug_name.setText(data.ypname);
			// 规格不为空显示
			if (!TextUtils.isEmpty(data.ypgg)) {
				// With a specification the name reads like "name(spec)"; without one it is the
				// bare name.
				tv_drug_name.setText(data.ypname + "(" + data.ypgg + ")");
			} else {
				tv_drug_name.setText("" + data.ypname);
			}
		} else {
			tv_drug_name.setText("");
		}
		if (!TextUtils.isEmpty(data.qyname)) {
			tv_drug_factory.setText(data.qyname);
		} else {
			tv_drug_factory.setText("");
		}
		if (data.imgs != null && data.imgs.size() > 0) {
			// Only the first image is used. An empty URI shows the placeholder set in
			// initLoadingImg.
			imageLoader.displayImage(data.imgs.get(0), iv_drug_pic, options);
		} else {
			// 默认图片
			imageLoader.displayImage("", iv_drug_pic, options);
		}
		// 响应选择药品
		tv_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onResponse(data);
			}
		});
	}

	/**
	 * 设置药品选择回调，点击选择时返回列表的item数据
	 */
	public void setDrugDataCallback(DrugCallback callback) {
		this.callback = callback;
	}

	@Override
	public int getContentView() {
		return R.layout.adapter_mb_sel_drug;
	}

	/**
	 * 对外公开回调方法 用于注册 每个药品的选择事件
	 */
	public interface DrugCallback {
		void onResponse(MBStep1YaoListData data);
	}

}
