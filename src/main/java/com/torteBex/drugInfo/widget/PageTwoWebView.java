package com.torteBex.drugInfo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView for the second page of a SlidingDetailsLayout. The page keeps its parents from taking
 * its touches, except a downward pull while the page is at its top: that one is left to the
 * SlidingDetailsLayout, which slides back to the first page.
 */
public class PageTwoWebView extends WebView {

	private float downY;

	public PageTwoWebView(Context context) {
		super(context);
	}

	public PageTwoWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageTwoWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getY() > downY && !canScrollVertically(-1) && getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}
