/*
 * Binds drug rows with a checkbox, delete icon and plus/minus buttons. Each row shows the quantity
 * and, when the row is selected, its total price. User actions don't change counts here: each is
 * reported through OnDeleteItemListener as the item's ypid plus an action code. The listener is
 * set only by the four-argument constructor, so the other constructor suits only rows that are
 * never tapped.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.ixnovio.data.DrugListInfoData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;

/**
 * 购药列表适配器
 */
public class MbBuyDrugAdapter extends MyBaseAdapter<DrugListInfoData> {
	private OnDeleteItemListener listener;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public MbBuyDrugAdapter(Context context, ImageLoader imageLoader,
			DisplayImageOptions options) {
		super(context);
		this.imageLoader = imageLoader;
		this.options = options;
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public MbBuyDrugAdapter(Context context, ImageLoader loader,
			OnDeleteItemListener listener, DisplayImageOptions options) {
		super(context);
		this.imageLoader = loader;
		this.options = options;
		this.listener = listener;
	}

	@Override
	public void onInitView(View convertView, int position) {

		LinearLayout inneritem = (LinearLayout) convertView
				.findViewById(R.id.inner_item);
		ImageView iv_delitem = (ImageView) convertView
				.findViewById(R.id.iv_delitem);
		CheckBox subItem_checkBox = (CheckBox) convertView
				.findViewById(R.id.sub_item_checkbox);
		ImageView subItem_iv_item = (ImageView) convertView
				.findViewById(R.id.sub_item_img);
		TextView tv_name = (TextView) convertView
				.findViewById(R.id.tv_drug_name);
		TextView tv_drug_guige = (TextView) convertView
				.findViewById(R.id.tv_drug_guige);
		ImageView goshop_btn_jian = (ImageView) convertView
				.findViewById(R.id.goshop_btn_jian);
		ImageView goshop_btn_jia = (ImageView) convertView
				.findViewById(R.id.goshop_btn_jia);
		EditText edt_drug_number = (EditText) convertView
				.findViewById(R.id.edt_drug_number);
		TextView tv_drug_totalprice = (TextView) convertView
				.findViewById(R.id.tv_drug_totalprice);

		// Captured by the click handlers so each one reports the item bound to this row.
		final DrugListInfoData drugListInfoData = getItem(position);

		// 名字
		if (!TextUtils.isEmpty(drugListInfoData.ypname)) {
			tv_name.setText(drugListInfoData.ypname);
		} else {
			tv_name.setText(" ");
		}

		// 规格
		if (!TextUtils.isEmpty(drugListInfoData.ypgg)) {
			tv_drug_guige.setText(drugListInfoData.ypgg);
		} else {
			tv_drug_guige.setText(" ");
		}

		// 数量
		edt_drug_number.setText("" + drugListInfoData.quantity);
		// quantity is a string and must be numeric, or parseInt throws.
		final int num = Integer.parseInt(drugListInfoData.quantity);

		// 图片
		if (drugListInfoData.imgs != null && drugListInfoData.imgs.size() > 0) {
			// Only the first image is shown. An empty URI makes the loader use the empty-URI image
			// from the caller's options.
			imageLoader.displayImage(drugListInfoData.imgs.get(0),
					subItem_iv_item, options);
		} else {
			// 默认图片
			imageLoader.displayImage("", subItem_iv_item, options);
		}
		// checkbox 是否选中
		if (drugListInfoData.selected == true) {
			// 选中总金额
			subItem_checkBox.setChecked(true);
			// 总价
			if (drugListInfoData.ypdj == -1) {
				tv_drug_totalprice.setText("可取消选择");
			} else {
				// The product ypdj * num is formed before the cast. For example, 350 and 3 pass
				// 1050.0 to PriceFen2YuanFormat.
				tv_drug_totalprice.setText("¥"
						+ Function
								.PriceFen2YuanFormat((double) (drugListInfoData.ypdj * num)));
				Log.i("", "");
			}

		} else { // 设置未点击
			subItem_checkBox.setChecked(false); // 总价
			tv_drug_totalprice.setText(" ");
		}

		// 点击事件监听
		// 多选checkbox监听
		subItem_checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// setChecked above can fire a listener left on a recycled checkbox, so
						// only presses by the user are handled. The selected flag is flipped here
						// and then reported with code 1.
						if (buttonView.isPressed()) {
							// 将选定状态赋值
							drugListInfoData.selected = !drugListInfoData.selected;
							listener.onClickPosition(drugListInfoData.ypid, 1);
						}
					}
				});

		iv_delitem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Code 2 is delete, 4 is plus and 3 is minus. The first argument is the item's
				// ypid, not the row position.
				listener.onClickPosition(drugListInfoData.ypid, 2);

			}
		});
		// 数量加
		goshop_btn_jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				listener.onClickPosition(drugListInfoData.ypid, 4);
			}
		});
		goshop_btn_jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 数量减

				listener.onClickPosition(drugListInfoData.ypid, 3);

			}
		});

	}

	@Override
	public int getContentView() {
		return R.layout.adapter_mb_buy_drug;
	}

	/**
	 * 删除listview的中的item
	 */
	public interface OnDeleteItemListener {
		/**
		 * onTotalPrice is not called from this adapter.
		 */
		public void onClickPosition(int position, int id);

		public void onTotalPrice(JSONArray countDrug, JSONArray countDrugNum);

	}

}
