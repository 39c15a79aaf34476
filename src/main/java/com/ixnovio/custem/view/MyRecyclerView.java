/*
 * Measures with an effectively unlimited AT_MOST height so every item is laid out, and turns
 * nested scrolling off in each constructor. The list then has no scroll range of its own and an
 * outer scroll container moves it.
 */
package com.ixnovio.custem.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that lays out all its items and leaves scrolling to the enclosing ScrollView.
 */
public class MyRecyclerView extends RecyclerView {

	public MyRecyclerView(Context context) {
		super(context);
		// Set in every constructor, because any of the three may be the one used to build the
		// view.
		setNestedScrollingEnabled(false);
	}

	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNestedScrollingEnabled(false);
	}

	public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setNestedScrollingEnabled(false);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// Shifted right by two because the top two bits of a MeasureSpec hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthSpec, expandSpec);
	}
}
