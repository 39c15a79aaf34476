/*
 * Lets the ImageView draw as usual into an offscreen bitmap the size of the view, then paints that
 * bitmap through a shader onto a circle on the real canvas. The buffer, its canvas and the shader
 * are kept between frames and rebuilt only when the view's size changes; detaching from the window
 * drops all three.
 */
package com.zalrevan.ixnovio.userclient.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle (head pictures, store logos): the image as the ImageView would
 * draw it, cut to the largest circle centred in the view. Without a scaleType in the layout the
 * picture is centre-cropped.
 */
public class CircularImage extends ImageView {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap buffer;
	private Canvas bufferCanvas;

	public CircularImage(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Nothing is drawn without a drawable or before layout, since createBitmap rejects zero
		// sizes.
		if (getDrawable() == null || w <= 0 || h <= 0) {
			return;
		}
		if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
			buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bufferCanvas = new Canvas(buffer);
			paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// Clears the previous frame, so transparent parts of a new image do not show the old one
		// through.
		buffer.eraseColor(Color.TRANSPARENT);
		// The superclass applies scaleType, matrix and padding as it normally would, but into the
		// buffer.
		super.onDraw(bufferCanvas);
		float cx = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
		// Example: a 100x80 view with padding 10 on every side has 80x60 content, centre (50, 40)
		// and radius 30.
		float radius = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) / 2f;
		canvas.drawCircle(cx, cy, radius, paint);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The next onDraw after reattaching recreates the buffer.
		buffer = null;
		bufferCanvas = null;
		paint.setShader(null);
	}
}
