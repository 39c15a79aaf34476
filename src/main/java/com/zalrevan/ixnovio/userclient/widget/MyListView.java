package com.zalrevan.ixnovio.userclient.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListView that shows all its rows inside a ScrollView: the one of com.ixnovio.custem.view.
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
