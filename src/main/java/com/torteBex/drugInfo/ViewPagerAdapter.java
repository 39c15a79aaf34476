package com.torteBex.drugInfo;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over a list of ready-made page views. The list is the caller's: clearDatas empties it.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<? extends View> views;

	public ViewPagerAdapter(List<? extends View> views) {
		this.views = views;
	}

	/**
	 * Empties the pages; the caller calls notifyDataSetChanged.
	 */
	public void clearDatas() {
		if (views != null) {
			views.clear();
		}
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Pages no longer in the list are dropped on notifyDataSetChanged.
	 */
	@Override
	public int getItemPosition(Object object) {
		int index = views == null ? -1 : views.indexOf(object);
		return index >= 0 ? index : POSITION_NONE;
	}
}
