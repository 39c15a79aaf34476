package com.ixnovio.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List helpers.
 */
public class Utility {

	/**
	 * Sets the list's height to the sum of its rows and dividers, so a ListView inside a
	 * ScrollView shows every row. Does nothing while the list has no adapter.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
		int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0, count = adapter.getCount(); i < count; i++) {
			View item = adapter.getView(i, null, listView);
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
}
