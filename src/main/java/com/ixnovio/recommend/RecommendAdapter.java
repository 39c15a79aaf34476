package com.ixnovio.recommend;

import android.content.Context;

import com.zalrevan.ixnovio.userclient.data.RecommendData;

import java.util.ArrayList;
import java.util.List;

/**
 * The userclient RecommendAdapter (rows of date, masked mobile and card number), fed with
 * records.
 */
public class RecommendAdapter extends com.zalrevan.ixnovio.userclient.adapter.RecommendAdapter {

	public RecommendAdapter(Context context) {
		super(context);
	}

	/**
	 * Replaces the rows; the caller calls notifyDataSetChanged.
	 */
	public void setRecords(List<? extends RecommendData> records) {
		setmData(records == null ? null : new ArrayList<RecommendData>(records));
	}
}
