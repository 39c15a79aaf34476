/*
 * Extends ConvenientBanner so that presses and releases on the banner are reported to an optional
 * listener. dispatchTouchEvent calls onDown for a down event and onUp for up, cancel and action
 * code 4. It then always passes the event to the superclass dispatch and returns that result, so
 * the listener only observes and cannot consume touches.
 */
package com.zalrevan.ixnovio.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bigkoo.convenientbanner.ConvenientBanner;

public class MyConvenientBanner extends ConvenientBanner {
    public MyConvenientBanner(Context context) {
        super(context);
    }

    public MyConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Null until set; each callback below is guarded, so the banner works without a listener.
     */
    private OnToutchBannerListener onToutchBannerListener;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case 4:
                if (onToutchBannerListener != null)
                onToutchBannerListener.onUp();
                break;
            case MotionEvent.ACTION_DOWN:
                if (onToutchBannerListener != null)
                onToutchBannerListener.onDown();
                break;
            default:
                break;
        }
        // Runs after the listener, whatever it did, so normal banner touch handling is unchanged.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnToutchBannerListener{
        void onUp();
        void onDown();
    }

    public void setOnToutchBannerListener(OnToutchBannerListener onToutchBannerListener) {
        this.onToutchBannerListener = onToutchBannerListener;
    }
}
