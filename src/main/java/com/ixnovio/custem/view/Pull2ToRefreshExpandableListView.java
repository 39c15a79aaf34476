package com.ixnovio.custem.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Expandable list version of the pull-to-refresh view. It keeps the library's refresh behaviour
 * and only swaps the indicator: createLoadingLayout returns a BoreLoadingLayout built with the
 * same mode, scroll direction and style attributes as the scroll view.
 */
public class Pull2ToRefreshExpandableListView extends PullToRefreshExpandableListView {

	public Pull2ToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Pull2ToRefreshExpandableListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	public Pull2ToRefreshExpandableListView(Context context, Mode mode) {
		super(context, mode);
	}

	public Pull2ToRefreshExpandableListView(Context context) {
		super(context);
	}

	@Override
	protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
		LoadingLayout proxy = new BoreLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
		return proxy;
	}
}
