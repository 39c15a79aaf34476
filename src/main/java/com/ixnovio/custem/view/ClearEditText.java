/*
 * Adds a clear button to a text field by putting a drawable in the right compound slot only while
 * the field is focused and holds text, and removing it otherwise. The text watcher and
 * onFocusChanged both update visibility through setClearIconVisible and share the hasFocus flag.
 * onTouchEvent treats a release inside the right-drawable column as a clear tap only while that
 * drawable is present.
 */
package com.ixnovio.custem.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right end. The icon shows while the field has focus and
 * holds text; tapping it empties the field. A drawableRight set in XML is used as the icon,
 * otherwise a grey round cross is drawn.
 */
public class ClearEditText extends EditText {

	/**
	 * Picked once in init, either the XML right drawable or a ClearIcon, and reused each time the
	 * icon is shown.
	 */
	private Drawable mClearDrawable;
	/**
	 * Mirrors the last onFocusChanged value so the watcher shows the icon only while focused.
	 */
	private boolean hasFocus;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Read before setClearIconVisible(false) empties the slot; at this point the slot still
		// holds the drawableRight from XML.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = new ClearIcon();
		}
		// A drawable's intrinsic size is used when it has one. ClearIcon reports none, so it gets
		// 1.1 times the text size, e.g. 44 px square at 40 px text. setCompoundDrawables needs
		// bounds already set, hence setBounds here.
		int size = mClearDrawable.getIntrinsicWidth() > 0 ? mClearDrawable.getIntrinsicWidth()
				: (int) (getTextSize() * 1.1f);
		int height = mClearDrawable.getIntrinsicHeight() > 0 ? mClearDrawable.getIntrinsicHeight() : size;
		mClearDrawable.setBounds(0, 0, size, height);
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (hasFocus) {
					setClearIconVisible(s.length() > 0);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		hasFocus = focused;
		setClearIconVisible(focused && getText().length() > 0);
	}

	/**
	 * A tap released over the icon's column clears the text instead of moving the cursor.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			float x = event.getX();
			// The column runs from where the total right padding begins to where the plain padding
			// begins, which covers the drawable and its drawable padding.
			boolean onIcon = x > getWidth() - getTotalPaddingRight() && x < getWidth() - getPaddingRight();
			if (onIcon) {
				// Returning true consumes the release, so the base class does not handle it as an
				// ordinary tap.
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		Drawable[] ds = getCompoundDrawables();
		// setCompoundDrawables is called only when the slot actually changes, so each keystroke
		// does not trigger a fresh layout.
		if (ds[2] != right) {
			setCompoundDrawables(ds[0], ds[1], right, ds[3]);
		}
	}

	/** Grey disc with a white cross. */
	private static class ClearIcon extends Drawable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			// The radius is half the shorter side so the disc fits the bounds. The stroke is a
			// fifth of the radius and each arm reaches 0.4 r from the centre, e.g. r = 20 gives 4
			// px strokes ending 8 px out.
			float r = Math.min(b.width(), b.height()) / 2f;
			float cx = b.exactCenterX(), cy = b.exactCenterY();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFC4C4C4);
			canvas.drawCircle(cx, cy, r, paint);
			paint.setColor(0xFFFFFFFF);
			paint.setStrokeWidth(r / 5f);
			paint.setStrokeCap(Paint.Cap.ROUND);
			float d = r * 0.4f;
			canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
			canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			// Translucent because the corners outside the disc stay transparent.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
