package com.zalrevan.ixnovio.userclient.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrevan.ixnovio.userclient.R;

import java.util.List;

/** The views of the drug row item_drug2 that the drug lists bind, looked up once per row. */
class DrugRow {

	final ImageView image;
	final TextView nameText;
	final TextView functionText;
	final TextView priceText;
	final TextView specText;
	final TextView makerText;

	DrugRow(View row) {
		image = (ImageView) row.findViewById(R.id.imgv_drug);
		nameText = (TextView) row.findViewById(R.id.tv_ypname);
		functionText = (TextView) row.findViewById(R.id.tv_ypzzgn);
		priceText = (TextView) row.findViewById(R.id.tv_ydprice);
		specText = (TextView) row.findViewById(R.id.tv_guige);
		makerText = (TextView) row.findViewById(R.id.tv_ypsccj);
	}

	/** The row's one action button (in place of the old price and the delete button), named text. */
	static Button action(View row, String text) {
		row.findViewById(R.id.tv_price).setVisibility(View.GONE);
		row.findViewById(R.id.btn_del_fav).setVisibility(View.GONE);
		row.findViewById(R.id.layout_favedt).setVisibility(View.VISIBLE);
		Button button = (Button) row.findViewById(R.id.btn_add_xunjiadan);
		button.setText(text);
		// the row itself stays clickable for the list, not only the button
		button.setFocusable(false);
		return button;
	}

	/** Name, function, spec ("规格:"), maker and the first picture; an empty value shows blank. */
	void show(String name, String function, String spec, String maker, List<String> images,
			ImageLoader imageLoader, DisplayImageOptions options) {
		nameText.setText(TextUtils.isEmpty(name) ? "" : name);
		functionText.setText(TextUtils.isEmpty(function) ? "" : function);
		specText.setText(TextUtils.isEmpty(spec) ? "" : "规格:" + spec);
		makerText.setText(TextUtils.isEmpty(maker) ? "" : maker);
		imageLoader.displayImage(images != null && images.size() > 0 ? images.get(0) : "", image, options);
	}
}
