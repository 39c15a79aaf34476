package com.zalrevan.ixnovio.userclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that intercepts only vertical drags and leaves horizontal ones to its children,
 * such as a ViewPager.
 */
public class MyViewPagerScrollView extends ScrollView{

	public MyViewPagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private boolean canScroll=true;
	View.OnTouchListener mGestureListener;
	private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// canScroll is reset on ACTION_DOWN and ACTION_UP so the next gesture is judged afresh. Interception needs
		// both ScrollView and the detector to agree.
		int action = ev.getAction();
		if(action==MotionEvent.ACTION_DOWN || action==MotionEvent.ACTION_UP)
			canScroll=true;
		// 仅在纵向滑动时拦截
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// Once a gesture is judged horizontal, canScroll stays false until the next ACTION_DOWN or ACTION_UP.
			// A tie, where |dy| equals |dx|, counts as vertical.
			if(canScroll){
				if(Math.abs(distanceY) >= Math.abs(distanceX)){
					canScroll=true;
				}else{
					canScroll=false;
				}
			}
			return canScroll;
		}
	}
}
