/*
 * Replacement for hongyang's FlowLayout (com.zhy.view.flowlayout, not served by any registry): a
 * FlowLayout filled with one view per item of a TagAdapter. A tag view without a click listener of
 * its own is selectable by tapping, up to the max select count (1: a tap moves the selection;
 * 0: no selection; below 0, the default: no limit).
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    private int maxSelectCount = -1;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            if (!tag.hasOnClickListeners()) {
                tag.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggle(v);
                    }
                });
            }
            addView(tag);
        }
    }

    public void setMaxSelectCount(int count) {
        this.maxSelectCount = count;
        int selected = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (count >= 0 && v.isSelected() && ++selected > count) {
                v.setSelected(false);
            }
        }
    }

    private void toggle(View tag) {
        if (tag.isSelected()) {
            tag.setSelected(false);
            return;
        }
        if (maxSelectCount == 0) {
            return;
        }
        int selected = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                selected++;
            }
        }
        if (maxSelectCount == 1) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(false);
            }
        } else if (maxSelectCount > 0 && selected >= maxSelectCount) {
            return;
        }
        tag.setSelected(true);
    }
}
