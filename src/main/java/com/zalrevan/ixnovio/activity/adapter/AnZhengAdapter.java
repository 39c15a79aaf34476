/*
 * Shows each AnZhengData item as one row of the adapter_an_zheng layout and writes only its name
 * into a single text view. MyBaseAdapter supplies the layout through getContentView and fills each
 * position through onInitView.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.data.AnZhengData;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.MyBaseAdapter;

public class AnZhengAdapter extends MyBaseAdapter<AnZhengData> {

	public AnZhengAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public void onInitView(View convertView, int position) {
		TextView tv_anzheng_name = get(convertView, R.id.tv_anzheng_name);
		AnZhengData data = getItem(position);
		if (!TextUtils.isEmpty(data.name)) {
			tv_anzheng_name.setText(data.name);
		} else {
			tv_anzheng_name.setText("");
		}
	}

	@Override
	public int getContentView() {
		return R.layout.adapter_an_zheng;
	}

}
