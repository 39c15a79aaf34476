package com.zalrevan.ixnovio.userclient.adapter;

import android.view.View;

import java.util.List;

/**
 * A pager over ready-made views (page i is views.get(i)): the pager adapter of
 * com.torteBex.drugInfo.
 */
public class ViewPagerAdapter extends com.torteBex.drugInfo.ViewPagerAdapter {

	public ViewPagerAdapter(List<View> views) {
		super(views);
	}
}
