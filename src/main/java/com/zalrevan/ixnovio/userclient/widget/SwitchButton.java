/*
 * Draws the switch itself instead of using a button drawable. One float, position, runs from 0 to
 * 1 and drives both the track colour, blended between off and on, and the knob's x. setChecked
 * animates position over 150 ms when the view is attached to a window and jumps straight to the
 * end when it is not. onDraw reads position on each frame.
 */
package com.zalrevan.ixnovio.userclient.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track (green when on, grey when off) with a white knob that slides
 * to the right when on. A tap toggles it; setChecked, isChecked and the
 * CompoundButton.OnCheckedChangeListener work as on any CompoundButton. Disabled, it is drawn
 * faded and ignores taps.
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = Color.parseColor("#4CD964");
	private static final int COLOR_OFF = Color.parseColor("#D9D9D9");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	/** 0 = knob at the left (off), 1 = at the right (on). */
	private float position;
	private ValueAnimator animator;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// CompoundButton's performClick calls toggle, which calls setChecked, so a tap goes
		// through the animation below.
		setClickable(true);
		setFocusable(true);
		// Removes the background and the button drawable, so only the track and knob from onDraw
		// show.
		setBackgroundDrawable(null);
		setButtonDrawable(null);
		// Moves the knob to whatever checked state the superclass constructor read from the
		// attributes.
		position = isChecked() ? 1f : 0f;
	}

	@Override
	public void setChecked(boolean checked) {
		// This is taken before super.setChecked, because afterwards isChecked already equals
		// checked.
		boolean changed = checked != isChecked();
		super.setChecked(checked);
		if (!changed) {
			return;
		}
		float target = checked ? 1f : 0f;
		if (animator != null) {
			// Cancelling a running animation lets a quick second tap start from the knob's current
			// spot, not from the old target.
			animator.cancel();
		}
		// Before attachment, including calls made by the superclass constructor, the knob jumps to
		// the target without animating.
		if (getWindowToken() == null) {
			position = target;
			invalidate();
			return;
		}
		animator = ValueAnimator.ofFloat(position, target);
		animator.setDuration(150);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				position = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Example: at density 2 with no padding it asks for 104x64 px; resolveSize lets an EXACTLY
		// spec, or a smaller AT_MOST limit, override that.
		int width = resolveSize((int) (52 * density + getPaddingLeft() + getPaddingRight()), widthMeasureSpec);
		int height = resolveSize((int) (32 * density + getPaddingTop() + getPaddingBottom()), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		// keep a 1.6 : 1 track centred in the view
		float trackH = Math.min(h, w / 1.6f);
		float trackW = trackH * 1.6f;
		left += (w - trackW) / 2f;
		top += (h - trackH) / 2f;
		float radius = trackH / 2f;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(blend(COLOR_OFF, COLOR_ON, position));
		// setAlpha comes after setColor because setColor replaces the alpha with the colour's own.
		paint.setAlpha(isEnabled() ? 255 : 110);
		rect.set(left, top, left + trackW, top + trackH);
		canvas.drawRoundRect(rect, radius, radius, paint);

		// The knob is inset by 16% of the track radius; with trackH 64 the radius is 32, the inset
		// 5.12 and knobR 26.88.
		float inset = trackH * 0.08f;
		float knobR = radius - inset;
		// The knob centre runs from left+radius (off) to left+trackW-radius (on); with trackH 64
		// that is a travel of 38.4 px.
		float cx = left + radius + (trackW - 2 * radius) * position;
		paint.setColor(Color.WHITE);
		paint.setAlpha(isEnabled() ? 255 : 180);
		canvas.drawCircle(cx, top + radius, knobR, paint);
	}

	private static int blend(int from, int to, float f) {
		// Mixes each channel linearly, so f 0 gives from, f 1 gives to and 0.5 the midpoint;
		// Color.rgb makes the result fully opaque.
		int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f);
		int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f);
		int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
		return Color.rgb(r, g, b);
	}
}
