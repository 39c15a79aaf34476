/*
 * A ViewPager meant to sit inside another horizontally scrolling parent. On its first page a
 * rightward drag, or on its last page a leftward drag, longer than the touch slop is left
 * unhandled so the parent can take it. handleMotionEvent records the down point and decides on
 * each move whether to step aside. Both onInterceptTouchEvent and onTouchEvent consult it.
 * setCanScrol(false) makes the pager ignore touches entirely.
 */
package com.zalrevan.ixnovio.userclient.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ChildViewPager extends ViewPager{
    private PointF downP = new PointF();
    private PointF curP = new PointF();

    /**
     * System distance in pixels that a finger must travel before the motion counts as a drag; it
     * is read once in init.
     */
    private int touchSlop;
	private boolean isCanScrol = true;
	public ChildViewPager(Context context) {
		super(context);
		init(context);
	}
	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	private void init(Context context){
		ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
		touchSlop = viewConfiguration.getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When scrolling is off, both touch methods return false, so the pager neither intercepts
		// nor consumes touches.
		if(!isCanScrol)
			return isCanScrol;
		else{
			// A true result means the parent should have this drag, so the pager reports false
			// instead of handling it.
			if(handleMotionEvent(ev)){
				return false;
			}else{
				return super.onInterceptTouchEvent(ev);
			}

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(!isCanScrol)
			return isCanScrol;
		else{
			if(handleMotionEvent(ev)){
				return false;
			}else{
				return super.onTouchEvent(ev);
			}

		}
	}
	
	private boolean handleMotionEvent(MotionEvent ev){
	    int action = ev.getAction();
        curP.set(ev.getX(), ev.getY());
        if (action == MotionEvent.ACTION_DOWN) {
            // Kept for the whole gesture; every later move measures its distance from this point.
            downP.set(ev.getX(), ev.getY());
        } else if (action == MotionEvent.ACTION_MOVE) {
            int currentIndex = getCurrentItem();
            // An adapter must be set before a move event arrives.
            int childCount = getAdapter().getCount();
            // 得到当前的位移量
            float dis = curP.x - downP.x;
            // With a slop of 16 px, a drag from x=100 to x=130 gives dis=30, which is above 16. On
            // page 0 that counts as pulling past the first page.
            if (Math.abs(dis)> touchSlop) {
                if (currentIndex == 0 && dis > 0) {
                    //不拦截
                    requestDisallowInterceptTouchEvent(false);
                    return true;
                } else if (currentIndex == childCount - 1 && dis < 0) {
                    //不拦截
                    requestDisallowInterceptTouchEvent(false);
                    return true;
                }
            }
        }
        // Down events, short moves and drags toward an existing neighbour page fall through to
        // normal ViewPager handling.
        return false;
	}
	
	public void setCanScrol(boolean isCanScrol){
	    this.isCanScrol=isCanScrol;
	}
}
