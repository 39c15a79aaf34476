package com.zalrevan.ixnovio.userclient.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * GridView that shows all its rows inside a ScrollView: the one of com.ixnovio.custem.view.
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
