package com.zalrevan.ixnovio.manbing.second;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap of the given pixels between neighbouring items of a RecyclerView, along the layout
 * direction (below each item of a vertical list, right of each item of a horizontal one); no gap
 * after the last item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        boolean horizontal = lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL;
        if (horizontal) {
            outRect.set(0, 0, space, 0);
        } else {
            outRect.set(0, 0, 0, space);
        }
    }
}
