package com.torteBex.drugInfo;

import android.widget.ImageView;

import java.util.List;

/**
 * Pager over the drug's pictures, one ImageView a page.
 */
public class MyViewPagerAdapter extends ViewPagerAdapter {

	public MyViewPagerAdapter(List<ImageView> views) {
		super(views);
	}
}
