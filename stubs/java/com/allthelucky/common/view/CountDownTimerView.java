/*
 * Replacement for CountDownTimerView from the allthelucky common views (a private module, not
 * served by any registry): a text view that counts down, once a second, from the time set with
 * setTimes({days, hours, minutes, seconds}), showing it as HH:MM:SS (days counted into the hours).
 * When it reaches zero, or is stopped, the stop listener gets the hours, minutes and seconds left.
 */
package com.allthelucky.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountDownTimerView extends TextView {
    public interface onIsStopListener {
        void onStop(long hour, long minute, long second);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long secondsLeft;
    private boolean run;
    private onIsStopListener onStopListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!run) {
                return;
            }
            secondsLeft = Math.max(0, secondsLeft - 1);
            show();
            if (secondsLeft == 0) {
                stopRun();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountDownTimerView(Context context) {
        super(context);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** {days, hours, minutes, seconds}; missing entries count as 0. */
    public void setTimes(long[] times) {
        long[] t = new long[4];
        if (times != null) {
            System.arraycopy(times, 0, t, 0, Math.min(4, times.length));
        }
        secondsLeft = Math.max(0, ((t[0] * 24 + t[1]) * 60 + t[2]) * 60 + t[3]);
        show();
    }

    public boolean isRun() {
        return run;
    }

    public void beginRun() {
        if (run) {
            return;
        }
        run = true;
        show();
        handler.postDelayed(tick, 1000);
    }

    public void stopRun() {
        if (!run) {
            return;
        }
        run = false;
        handler.removeCallbacks(tick);
        if (onStopListener != null) {
            onStopListener.onStop(secondsLeft / 3600, secondsLeft / 60 % 60, secondsLeft % 60);
        }
    }

    public void setOnStopListener(onIsStopListener listener) {
        this.onStopListener = listener;
    }

    private void show() {
        setText(String.format(Locale.US, "%02d:%02d:%02d", secondsLeft / 3600, secondsLeft / 60 % 60,
                secondsLeft % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        run = false;
        super.onDetachedFromWindow();
    }
}
