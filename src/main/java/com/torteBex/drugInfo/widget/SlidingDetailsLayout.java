package com.torteBex.drugInfo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two pages stacked vertically, each as tall as this layout: the first child (a product's
 * summary) and the second (its details). Pulling up past the end of the first page, or down past
 * the top of the second, drags the layout; released beyond a threshold it slides to the other
 * page, otherwise back.
 */
public class SlidingDetailsLayout extends ViewGroup {

	/**
	 * position: the settled scroll offset after a slide, 0 on the first page. onBottom / backBottom:
	 * a pull from the first page passes / falls back under the threshold; onTop / backTop: the
	 * same for a pull from the second page.
	 */
	public interface PositionChangListener {
		void position(int currentY);

		void onBottom();

		void backBottom();

		void onTop();

		void backTop();
	}

	private static final float DRAG_RESISTANCE = 0.5f;
	private static final int SLIDE_DURATION = 400;

	private final Scroller scroller;
	private final int touchSlop;
	private final int minThreshold;
	private PositionChangListener listener;

	private int page;
	private float downX, downY;
	private boolean dragging;
	private boolean beyondThreshold;
	private boolean notifyWhenSettled;

	public SlidingDetailsLayout(Context context) {
		this(context, null);
	}

	public SlidingDetailsLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingDetailsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		minThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	public void setPositionChangListener(PositionChangListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount() && i < 2; i++) {
			getChildAt(i).layout(0, i * height, width, (i + 1) * height);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		scroller.forceFinished(true);
		scrollTo(0, page * h);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging && shouldStartDrag(ev)) {
			startDrag();
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return getChildCount() >= 2;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && shouldStartDrag(ev)) {
				startDrag();
			}
			if (dragging) {
				drag(ev.getY() - downY);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				int target = beyondThreshold ? 1 - page : page;
				beyondThreshold = false;
				slideTo(target);
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * A mostly vertical pull away from the current page, where that page's content under the
	 * finger can scroll no further that way.
	 */
	private boolean shouldStartDrag(MotionEvent ev) {
		if (getChildCount() < 2 || !scroller.isFinished()) {
			return false;
		}
		float dy = ev.getY() - downY;
		float dx = ev.getX() - downX;
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(dx)) {
			return false;
		}
		View current = getChildAt(page);
		float x = ev.getX();
		float y = ev.getY() + getScrollY() - current.getTop();
		if (page == 0) {
			return dy < 0 && !canScroll(current, 1, x, y);
		}
		return dy > 0 && !canScroll(current, -1, x, y);
	}

	private void startDrag() {
		dragging = true;
		beyondThreshold = false;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void drag(float dy) {
		int height = getHeight();
		int pulled = (int) Math.min(height, Math.max(0, (page == 0 ? -dy : dy) * DRAG_RESISTANCE));
		scrollTo(0, page == 0 ? pulled : height - pulled);
		boolean beyond = pulled >= threshold();
		if (beyond != beyondThreshold) {
			beyondThreshold = beyond;
			if (listener != null) {
				if (page == 0) {
					if (beyond) {
						listener.onBottom();
					} else {
						listener.backBottom();
					}
				} else {
					if (beyond) {
						listener.onTop();
					} else {
						listener.backTop();
					}
				}
			}
		}
	}

	private int threshold() {
		return Math.max(minThreshold, getHeight() / 8);
	}

	private void slideTo(int target) {
		page = target;
		int startY = getScrollY();
		int endY = target * getHeight();
		scroller.startScroll(0, startY, 0, endY - startY, SLIDE_DURATION);
		notifyWhenSettled = true;
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (notifyWhenSettled) {
			notifyWhenSettled = false;
			if (listener != null) {
				listener.position(getScrollY());
			}
		}
	}

	/**
	 * Whether v, or the descendant under (x, y) in v's coordinates, can scroll in direction.
	 */
	private static boolean canScroll(View v, int direction, float x, float y) {
		if (v.canScrollVertically(direction)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			float localX = x + group.getScrollX();
			float localY = y + group.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == VISIBLE && localX >= child.getLeft() && localX < child.getRight()
						&& localY >= child.getTop() && localY < child.getBottom()) {
					if (canScroll(child, direction, localX - child.getLeft(), localY - child.getTop())) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
