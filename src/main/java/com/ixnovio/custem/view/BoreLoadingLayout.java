/*
 * Drives the pull-to-refresh indicator image through frame resources. Pull progress picks one of
 * 23 still frames, and release shows the last of them. Refreshing swaps in a looping four-frame
 * AnimationDrawable that is built once and reused, and reset stops it and returns to the first
 * frame. shownFrame remembers which still frame is on screen, so repeated pull callbacks at the
 * same step do not reload the resource. Each path that puts anything else on the image resets
 * shownFrame to -1.
 */
package com.ixnovio.custem.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.zalrevan.ixnovio.userclient.R;

/**
 * Loading header/footer of the Pull2Refresh views, drawn with the app's own frames (the same ones
 * the home page's CustomPtrHeader plays): while pulling, frames hpanim1..hpanim23 follow the pull
 * distance; while refreshing, hpanim24..hpanim27 loop.
 */
public class BoreLoadingLayout extends LoadingLayout {

	private static final int[] PULL_FRAMES = { R.drawable.hpanim1, R.drawable.hpanim2, R.drawable.hpanim3,
			R.drawable.hpanim4, R.drawable.hpanim5, R.drawable.hpanim6, R.drawable.hpanim7, R.drawable.hpanim8,
			R.drawable.hpanim9, R.drawable.hpanim10, R.drawable.hpanim11, R.drawable.hpanim12, R.drawable.hpanim13,
			R.drawable.hpanim14, R.drawable.hpanim15, R.drawable.hpanim16, R.drawable.hpanim17, R.drawable.hpanim18,
			R.drawable.hpanim19, R.drawable.hpanim20, R.drawable.hpanim21, R.drawable.hpanim22, R.drawable.hpanim23 };
	private static final int[] LOADING_FRAMES = { R.drawable.hpanim24, R.drawable.hpanim25, R.drawable.hpanim26,
			R.drawable.hpanim27 };

	// Built on the first refresh; the super constructor calls reset() before fields are set.
	private AnimationDrawable loadingAnim;
	/**
	 * -1 means no still frame is known to be on screen, which forces the next showFrame call to
	 * set its image.
	 */
	private int shownFrame = -1;

	public BoreLoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.hpanim1;
	}

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
		shownFrame = -1;
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		// scaleOfLayout reaches 1 at the release-to-refresh point.
		int frame = (int) (Math.max(0f, Math.min(1f, scaleOfLayout)) * (PULL_FRAMES.length - 1));
		showFrame(frame);
	}

	@Override
	protected void pullToRefreshImpl() {
	}

	@Override
	protected void refreshingImpl() {
		if (loadingAnim == null) {
			loadingAnim = new AnimationDrawable();
			for (int id : LOADING_FRAMES) {
				// Each frame shows for 150 ms, so one loop of the four frames takes 600 ms.
				loadingAnim.addFrame(getResources().getDrawable(id), 150);
			}
			loadingAnim.setOneShot(false);
		}
		// The animation replaces the still frame, so the cache is cleared to make the next
		// showFrame redraw.
		shownFrame = -1;
		mHeaderImage.setImageDrawable(loadingAnim);
		loadingAnim.start();
	}

	@Override
	protected void releaseToRefreshImpl() {
		showFrame(PULL_FRAMES.length - 1);
	}

	@Override
	protected void resetImpl() {
		if (loadingAnim != null) {
			// Stopped before showFrame swaps the image away from it. loadingAnim is still null
			// until the first refresh.
			loadingAnim.stop();
		}
		// Cleared first so frame 0 is set even if shownFrame already claims it, since the header
		// may still be showing the loading animation.
		shownFrame = -1;
		showFrame(0);
	}

	private void showFrame(int frame) {
		// Skips reloading the same resource on every pull callback.
		if (frame != shownFrame) {
			shownFrame = frame;
			mHeaderImage.setImageResource(PULL_FRAMES[frame]);
		}
	}
}
