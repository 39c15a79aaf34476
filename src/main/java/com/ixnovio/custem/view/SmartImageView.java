package com.ixnovio.custem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width at a set ratio (width / height), e.g. 2.43 for the
 * drug store banners.
 */
public class SmartImageView extends ImageView {

	private float ratio;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Width divided by height; 0 or less keeps the normal ImageView measuring. */
	public void setRatio(float ratio) {
		if (this.ratio != ratio) {
			this.ratio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (ratio > 0 && widthMode != MeasureSpec.UNSPECIFIED) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = (int) ((width - getPaddingLeft() - getPaddingRight()) / ratio + 0.5f)
					+ getPaddingTop() + getPaddingBottom();
			setMeasuredDimension(width, height);
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
