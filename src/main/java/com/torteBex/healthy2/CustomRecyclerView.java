/*
 * RecyclerView that remembers the direction of the last vertical drag and reports refresh or
 * load-more to a LoadingListener. onTouchEvent records the signed distance between successive move
 * events. The scroll callbacks act only when the content cannot scroll either way. A downward or
 * zero drag triggers onRefresh from onScrolled, and an upward drag triggers onLoadMore once
 * scrolling settles to idle.
 */
package com.torteBex.healthy2;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomRecyclerView extends RecyclerView {
    private LoadingListener mLoadingListener;
    float mLastY;
    private float deltaY;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Negative direction asks about scrolling up and positive about scrolling down. Below API 14
     * it works this out from the scroll metrics. For example, a range of 1000 with an extent of
     * 400 leaves 600 to scroll, so up is possible when the offset is above 0 and down is possible
     * when the offset is below 599.
     */
    public boolean compatCanScrollVertically(int direction) {
        if (Build.VERSION.SDK_INT >= 14) {
            return canScrollVertically(direction);
        } else {
            int verticalOffset = computeVerticalScrollOffset();
            int verticalRange = computeVerticalScrollRange();

            int cacheHeight = computeVerticalScrollExtent();
            int range = verticalRange - cacheHeight;

            if (range == 0){
                return false;
            }

            if (direction < 0) {
                return verticalOffset > 0;
            } else {
                return verticalOffset < range - 1;
            }

        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // -1 marks "no previous point". If the first event after a reset is not a DOWN, its own Y
        // is taken, so the delta is not measured from -1.
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw Y grows downward, so a finger moving from 500 to 520 gives +20, a downward
                // drag.
                deltaY = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                break;
            default:
                // Up, cancel and any other action clear only mLastY. deltaY keeps its last value,
                // so scroll callbacks that arrive after the finger lifts still see the drag
                // direction.
                mLastY = -1; // reset
                break;
        }
        return super.onTouchEvent(e);
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        mLoadingListener = loadingListener;

    }

    @Override
    public void onScrollStateChanged(int state) {//在滚动状态发生或改变时
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && mLoadingListener != null) {//在空闲时，并且监听器不为空时
            if (!this.compatCanScrollVertically(-1) && !this.compatCanScrollVertically(1)) {
                if(deltaY< 0) {
                    mLoadingListener.onLoadMore();
                }
            }
        }
    }



    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mLoadingListener != null) {
            if (!this.compatCanScrollVertically(-1) && !this.compatCanScrollVertically(1)) {
                // A zero deltaY, meaning no move was recorded, also counts as a downward drag
                // here.
                if(deltaY>=0){
                    mLoadingListener.onRefresh();
                }
            }
        }
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }


}
