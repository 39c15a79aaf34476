/*
 * Pull-to-refresh header for PtrFrameLayout that shows a status label and an image. While the user
 * drags, onUIPositionChange picks a frame of a 23-frame fade sequence from the pull distance and
 * swaps the label when the refresh offset is crossed. onUIRefreshBegin replaces the image with a
 * looping 4-frame loading animation, and onUIReset restores the fade sequence and the label. Reset
 * and prepare events are also forwarded to an optional OnPtrScrollListener.
 */
package com.torteBex.healthy;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class CustomPtrHeader extends FrameLayout implements PtrUIHandler {

	private ViewGroup headView;
	private ImageView mIv_state;
	private TextView mTv_state;
	private AnimationDrawable animationDrawable,animationDrawableLoading;
	private LayoutInflater inflater;
	
	/**
	 * Optional; while null, reset and prepare events are not forwarded.
	 */
	private OnPtrScrollListener mListener;

	
	public CustomPtrHeader(Context context) {
		this(context, null);
	}

	public CustomPtrHeader(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
    public CustomPtrHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFrame(context);
    }

	/**
	 * Also puts the fade sequence back in the image view, because onUIRefreshBegin swapped in the
	 * loading animation.
	 */
	@Override
	public void onUIReset(PtrFrameLayout frame) {
		mTv_state.setText("下拉刷新 ");
		mIv_state.setImageDrawable(animationDrawable);
		if(mListener!=null){
			mListener.onUIReset();
		}
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		if(mListener!=null){
			mListener.onUIRefreshPrepare();
		}
		// Only in pull-to-refresh mode is the label set here; otherwise the position callbacks set
		// it.
		if(frame.isPullToRefresh()){
			mTv_state.setText("下拉刷新");
		}
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		mIv_state.setImageDrawable(animationDrawableLoading);
		// The loading animation was built with setOneShot(false), so once started it loops.
		animationDrawableLoading.start();
		mTv_state.setText("拉取数据中");
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		mTv_state.setText("更新完成 ");
	}

	private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {
		// Runs when the pull passes the refresh offset going down; in release-to-refresh mode the
		// label tells the user to let go.
		if (!frame.isPullToRefresh()) {
			mTv_state.setText("放开以刷新");
		}
	}
	
	/**
	 * Runs when the pull moves back above the refresh offset; both modes return to the pull
	 * prompt.
	 */
	private void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
		if (frame.isPullToRefresh()) {
			mTv_state.setText("下拉刷新");
		} else {
			mTv_state.setText("下拉刷新");
		}
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
		final int mOffsetToRefresh = frame.getOffsetToRefresh(); 
		final int currentPos = ptrIndicator.getCurrentPosY();  
		final int lastPos = ptrIndicator.getLastPosY(); 
		// A crossing is found by comparing the last and current offsets with the refresh offset;
		// labels change only while touched in prepare status.
		if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
			if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
				crossRotateLineFromBottomUnderTouch(frame);
			}
		} else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
			if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
				crossRotateLineFromTopUnderTouch(frame);
			}
		}
		// While refreshing, the image holds the loading animation, so frame picking is skipped.
		if(!frame.isRefreshing()){
			// Up to 220 the first frame shows; beyond it one frame per 3 units, clamped to the
			// last index. For example 250 gives (250-220)/3 = 10, while 300 gives 26, clamped to
			// 22 of the 23 frames.
			if(ptrIndicator.getCurrentPosY()>220) {
				int n = (ptrIndicator.getCurrentPosY()-220) / 3;
				if(n > animationDrawable.getNumberOfFrames()-1){
					n = animationDrawable.getNumberOfFrames()-1;
				}
				animationDrawable.selectDrawable(n);
			}else{
				animationDrawable.selectDrawable(0);
			}
		}
	}

	/**
	 * Inflates ptr_header into this layout, then builds both animations: loading has 4 frames of
	 * 150 ms and loops, fade has 23 frames of 100 ms and is only stepped with selectDrawable,
	 * never started.
	 */
	private void initFrame(Context context){
		inflater = LayoutInflater.from(context);
		headView = (ViewGroup) inflater.inflate(R.layout.ptr_header, this, true);
		mIv_state = (ImageView) headView.findViewById(R.id.iv_state);
		mTv_state = (TextView) headView.findViewById(R.id.tv_state);
		//----------加载
		Resources resources = context.getResources();
		animationDrawableLoading = new AnimationDrawable();
		animationDrawableLoading.addFrame(resources.getDrawable(R.drawable.hpanim24), 150);
		animationDrawableLoading.addFrame(resources.getDrawable(R.drawable.hpanim25), 150);
		animationDrawableLoading.addFrame(resources.getDrawable(R.drawable.hpanim26), 150);
		animationDrawableLoading.addFrame(resources.getDrawable(R.drawable.hpanim27), 150);
		animationDrawableLoading.setOneShot(false);
		//--------渐变
		animationDrawable = new AnimationDrawable();
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim1), 100);
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim2), 100);
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim3), 100);
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim4), 100);
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim5), 100);
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim6), 100);
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim7), 100);
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim8), 100);
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim9), 100);
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim10), 100);
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim11), 100);
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim12), 100);
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim13), 100);
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim14), 100);
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim15), 100);
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim16), 100);
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim17), 100);
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim18), 100);
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim19), 100);
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim20), 100);
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim21), 100);
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim22), 100);
		animationDrawable.addFrame(resources.getDrawable(R.drawable.hpanim23), 100);
		mIv_state.setImageDrawable(animationDrawable);
	}

	public void setOnPtrScrollListener(OnPtrScrollListener listener){
		this.mListener = listener;
	}
	
	/**
	 * Lets a host react when the header resets or begins preparing a pull.
	 */
	public interface OnPtrScrollListener{
		void onUIReset();

		void onUIRefreshPrepare();
	}
}
