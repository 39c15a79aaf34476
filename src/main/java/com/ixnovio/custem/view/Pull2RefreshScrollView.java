/*
 * Pull-to-refresh scroll view from the pull-to-refresh library whose only change is the loading
 * header: createLoadingLayout returns a BoreLoadingLayout built from the given mode, the view's
 * scroll direction and the style attributes. Every constructor just passes its arguments to the
 * library view.
 */
package com.ixnovio.custem.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class Pull2RefreshScrollView extends PullToRefreshScrollView {

	public Pull2RefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Pull2RefreshScrollView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	public Pull2RefreshScrollView(Context context, Mode mode) {
		super(context, mode);
	}

	public Pull2RefreshScrollView(Context context) {
		super(context);
	}

	/**
	 * The library calls this to build its loading header and footer, so overriding it swaps their
	 * appearance while keeping the refresh logic.
	 */
	@Override
	protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
		LoadingLayout proxy = new BoreLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
		return proxy;
	}
}
