/*
 * Swaps the library's stock loading layout for BoreLoadingLayout. The library calls
 * createLoadingLayout for the header and footer, passing the mode and the styled attributes, and
 * everything else stays plain PullToRefreshListView behaviour.
 */
package com.ixnovio.custem.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * PullToRefreshListView with the app's BoreLoadingLayout as header and footer, like its siblings
 * Pull2RefreshScrollView and Pull2ToRefreshExpandableListView.
 */
public class Pull2RefreshListView extends PullToRefreshListView {

	public Pull2RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Pull2RefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	public Pull2RefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public Pull2RefreshListView(Context context) {
		super(context);
	}

	@Override
	protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
		// Passing the view's scroll direction lets the layout orient itself the same way as the
		// list.
		LoadingLayout proxy = new BoreLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
		return proxy;
	}
}
