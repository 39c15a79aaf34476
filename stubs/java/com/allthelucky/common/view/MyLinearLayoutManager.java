/*
 * Replacement for MyLinearLayoutManager from the allthelucky common views (a private module, not
 * served by any registry): a LinearLayoutManager that measures all its items when the list is
 * wrap_content (e.g. inside a ScrollView). Support library 28's LinearLayoutManager already does
 * that (auto-measure), so no more is needed.
 */
package com.allthelucky.common.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class MyLinearLayoutManager extends LinearLayoutManager {
    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
