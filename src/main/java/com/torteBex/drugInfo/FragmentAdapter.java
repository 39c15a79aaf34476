/*
 * FragmentPagerAdapter that pages through the list given to the constructor, handing getItem the
 * fragment at the same index; the list is held by reference, not copied.
 */
package com.torteBex.drugInfo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager over a fixed list of fragments, in list order.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	private final ArrayList<Fragment> fragments;

	public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as no pages, so the pager shows nothing.
		return fragments == null ? 0 : fragments.size();
	}
}
