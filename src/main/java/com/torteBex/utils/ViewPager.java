/*
 * Both touch hooks return false while swiping is off, so the pager neither takes drags from its
 * children nor scrolls. The flag is read on each event, so changing it mid-gesture takes effect at
 * once.
 */
package com.torteBex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Support ViewPager whose swiping can be switched off (setScrollble(false)); setCurrentItem still
 * changes pages.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	private boolean scrollble = true;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollble && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollble && super.onTouchEvent(ev);
	}
}
