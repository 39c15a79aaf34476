package com.zalrevan.ixnovio.userclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery that moves by one item per fling (to the left or right neighbour of the selected
 * item) instead of spinning through many, so the offers can be stepped through one by one.
 */
@SuppressWarnings("deprecation")
public class LeftGallery extends Gallery {

	public LeftGallery(Context context) {
		super(context);
	}

	public LeftGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LeftGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		// a finger moving left shows the next item
		int keyCode = e2.getX() < e1.getX() ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return true;
	}
}
