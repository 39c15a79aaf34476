/*
 * LinearLayout subclass whose three constructors pass straight to the parent.
 */
package com.ixnovio.custem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class smartLinearLayout extends LinearLayout {

	public smartLinearLayout(Context context) {
		super(context);

	}
	
	public smartLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public smartLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Hands interception to LinearLayout unchanged, so touch handling matches a plain
	 * LinearLayout.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
}
