package com.ixnovio.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Same full-height ListView as com.ixnovio.custem.view.MyListView, under the name some layouts use.
 */
public class MyListView extends com.ixnovio.custem.view.MyListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
