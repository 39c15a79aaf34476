package com.ixnovio.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Same full-height GridView as com.ixnovio.custem.view.MyGridView, under the name some layouts use.
 */
public class MyGridView extends com.ixnovio.custem.view.MyGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
