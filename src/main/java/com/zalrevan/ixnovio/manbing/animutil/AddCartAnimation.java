package com.zalrevan.ixnovio.manbing.animutil;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * "Add to cart" animation: a copy of the drug's picture flies on a curve from where it is shown
 * to the cart icon, shrinking on the way, then the cart icon bounces. Both views must be inside
 * rootView (the screen's RelativeLayout), where the flying copies are added and removed again.
 */
public class AddCartAnimation {

	private static final long DURATION = 600;
	private static final long STAGGER = 120;

	/**
	 * @param count how many copies fly, one after the other (one per unit added)
	 */
	public static void AddToCart(ImageView goodsImage, final ImageView cartImage, Activity activity,
			final RelativeLayout rootView, int count) {
		if (goodsImage == null || cartImage == null || rootView == null || activity == null
				|| activity.isFinishing()) {
			return;
		}
		Drawable drawable = goodsImage.getDrawable();
		if (drawable == null || goodsImage.getWidth() == 0 || rootView.getWidth() == 0) {
			bounce(cartImage);
			return;
		}
		int[] rootLoc = new int[2];
		int[] startLoc = new int[2];
		int[] endLoc = new int[2];
		rootView.getLocationInWindow(rootLoc);
		goodsImage.getLocationInWindow(startLoc);
		cartImage.getLocationInWindow(endLoc);

		int size = Math.min(goodsImage.getWidth(), goodsImage.getHeight());
		float startX = startLoc[0] - rootLoc[0] + (goodsImage.getWidth() - size) / 2f;
		float startY = startLoc[1] - rootLoc[1] + (goodsImage.getHeight() - size) / 2f;
		float endX = endLoc[0] - rootLoc[0] + (cartImage.getWidth() - size) / 2f;
		float endY = endLoc[1] - rootLoc[1] + (cartImage.getHeight() - size) / 2f;

		// quadratic curve through a control point above the higher end, like a throw
		final Path path = new Path();
		path.moveTo(startX, startY);
		path.quadTo((startX + endX) / 2f, Math.min(startY, endY) - size * 2f, endX, endY);

		int times = Math.max(1, count);
		for (int i = 0; i < times; i++) {
			final ImageView flying = new ImageView(activity);
			flying.setImageDrawable(drawable.getConstantState() != null
					? drawable.getConstantState().newDrawable() : drawable);
			flying.setScaleType(ImageView.ScaleType.CENTER_CROP);
			rootView.addView(flying, new RelativeLayout.LayoutParams(size, size));
			flying.setX(startX);
			flying.setY(startY);

			final PathMeasure measure = new PathMeasure(path, false);
			final float[] point = new float[2];
			ValueAnimator move = ValueAnimator.ofFloat(0, measure.getLength());
			move.setInterpolator(new AccelerateInterpolator());
			move.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					measure.getPosTan((Float) animation.getAnimatedValue(), point, null);
					flying.setX(point[0]);
					flying.setY(point[1]);
				}
			});
			AnimatorSet set = new AnimatorSet();
			set.playTogether(move,
					ObjectAnimator.ofFloat(flying, View.SCALE_X, 1f, 0.3f),
					ObjectAnimator.ofFloat(flying, View.SCALE_Y, 1f, 0.3f),
					ObjectAnimator.ofFloat(flying, View.ALPHA, 1f, 0.6f));
			set.setDuration(DURATION);
			set.setStartDelay(i * STAGGER);
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					rootView.removeView(flying);
					bounce(cartImage);
				}
			});
			set.start();
		}
	}

	private static void bounce(View cart) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(cart, View.SCALE_X, 1f, 1.25f, 1f),
				ObjectAnimator.ofFloat(cart, View.SCALE_Y, 1f, 1.25f, 1f));
		set.setDuration(250);
		set.start();
	}
}
