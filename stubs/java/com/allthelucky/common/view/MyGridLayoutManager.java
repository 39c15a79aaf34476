/*
 * Replacement for MyGridLayoutManager from the allthelucky common views (a private module, not
 * served by any registry): a GridLayoutManager that measures all its items when the list is
 * wrap_content (e.g. inside a ScrollView). Support library 28's GridLayoutManager already does
 * that (auto-measure), so no more is needed.
 */
package com.allthelucky.common.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class MyGridLayoutManager extends GridLayoutManager {
    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
