/*
 * Replacement for SlidingMenu (jfeinstein10, not served by any registry): a side menu behind the
 * activity's content. attachToActivity moves the content into the menu's "above" layer; showing
 * the menu slides that layer aside by the behind width. With TOUCHMODE_MARGIN a drag from the edge
 * (other modes: from anywhere) opens the menu; while it shows, a tap or drag back on the content closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int mode = LEFT;
    private int behindWidth;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean showing;
    private float downX;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behindWidth = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
        addView(behind, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(INVISIBLE);
    }

    public void setMenu(int layoutId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, behind, true);
    }

    public void setMode(int mode) {
        this.mode = mode;
        applyGeometry();
    }

    public void setBehindWidth(int width) {
        this.behindWidth = width;
        applyGeometry();
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    /** Puts the activity's content above the menu, inside this view. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return showing;
    }

    public void toggle() {
        if (showing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        showing = true;
        behind.setVisibility(VISIBLE);
        // The content jumps aside at once. SlidingMenu smooth-scrolls it into place instead.
        above.setTranslationX(mode == LEFT ? behindWidth : -behindWidth);
    }

    public void showContent() {
        showing = false;
        above.setTranslationX(0);
        behind.setVisibility(INVISIBLE);
    }

    private void applyGeometry() {
        LayoutParams lp = (LayoutParams) behind.getLayoutParams();
        lp.width = behindWidth;
        lp.gravity = mode == LEFT ? android.view.Gravity.LEFT : android.view.Gravity.RIGHT;
        behind.setLayoutParams(lp);
        if (showing) {
            showMenu();
        }
    }

    private boolean onAbove(float x) {
        float left = above.getTranslationX();
        return x >= left && x <= left + getWidth();
    }

    private boolean inMargin(float x) {
        int margin = Math.round(48 * getResources().getDisplayMetrics().density);
        // Any touch mode other than TOUCHMODE_MARGIN opens from anywhere here. That includes
        // SlidingMenu's TOUCHMODE_NONE (2), which in the library turns off opening by touch.
        if (touchModeAbove != TOUCHMODE_MARGIN) {
            return true;
        }
        return mode == LEFT ? x <= margin : x >= getWidth() - margin;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragging = false;
                // While the menu shows, any touch on the content belongs to the menu's closing.
                return showing && onAbove(ev.getX());
            case MotionEvent.ACTION_MOVE:
                if (!showing && inMargin(downX) && isOpeningDrag(ev.getX() - downX)) {
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return showing || dragging;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // The content does not follow the finger while it is dragged, and the menu
                    // only opens on release. In SlidingMenu the content tracks the drag as it
                    // happens.
                    if (isOpeningDrag(ev.getX() - downX)) {
                        showMenu();
                    }
                } else if (showing && onAbove(ev.getX())) {
                    showContent();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private boolean isOpeningDrag(float dx) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return mode == LEFT ? dx > slop : dx < -slop;
    }
}
