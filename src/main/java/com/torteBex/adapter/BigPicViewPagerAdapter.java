/*
 * Pager adapter whose pages are caller-supplied PhotoViews: initViews swaps in a view list and the
 * matching picture URLs, and getCount follows the view list. Each page object is the view itself,
 * so isViewFromObject compares by identity.
 */
package com.torteBex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bm.library.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the full-screen picture viewer: one zoomable PhotoView per picture URL.
 */
public class BigPicViewPagerAdapter extends PagerAdapter {

	private Context context;
	private List<PhotoView> views = new ArrayList<PhotoView>();
	private ArrayList<String> pics = new ArrayList<String>();

	public BigPicViewPagerAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Takes the pages (views.get(i) shows pics.get(i)); the caller calls notifyDataSetChanged.
	 */
	public void initViews(List<PhotoView> views, ArrayList<String> pics) {
		// Null lists become empty ones, so getCount gives 0 instead of throwing.
		this.views = views != null ? views : new ArrayList<PhotoView>();
		this.pics = pics != null ? pics : new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView view = views.get(position);
		// A view still attached to a parent, such as the container after a page swap, is detached
		// first, because addView throws for a view that already has a parent.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * A new set of pages replaces every old one.
	 */
	@Override
	public int getItemPosition(Object object) {
		// Pages still in the current list keep their index. Views from a replaced list give
		// POSITION_NONE, so the pager removes them.
		int index = views.indexOf(object);
		return index >= 0 ? index : POSITION_NONE;
	}
}
