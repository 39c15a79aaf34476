package com.zalrevan.ixnovio.userclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Runs the program's screens the way Android would: starts the activity an intent names, lets
 * its background work (AsyncTask, Volley on real threads) answer, and follows the next screen.
 */
final class Screens {
    private Screens() {
    }

    /**
     * Lets the program run for about the given real time: the background threads answer, and the
     * main looper runs what is due while its clock moves on as it would between frames (a view
     * that reposts itself until an animation ends then sees the animation end).
     */
    static void settle(long millis) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (int i = 0; i < 200 && !main.isIdle(); i++) {
                main.runOneTask();
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Reports the screen the intent names as the task's top activity, as Android does. */
    static void onTop(Intent intent) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = intent.getComponent();
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    }

    /** Starts the screen the intent names, as the task's top activity. */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws ClassNotFoundException {
        onTop(intent);
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen that the given one opened last, started, or null when it opened none. */
    static Activity next(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        return start(next);
    }

    /**
     * A person's tap (down and up) on the middle of a view's visible part, scrolled into sight first,
     * through its window as a finger's touch goes.
     */
    static void tap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect seen = new Rect();
        Rect before = new Rect(-1, -1, -1, -1);
        // as a person waits for a moving page to stand still: the screen draws its frames meanwhile
        View root = view.getRootView();
        Bitmap screen = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40 && !seen.equals(before); i++) {
            before.set(seen);
            settle(50);
            root.draw(new Canvas(screen));
            view.getGlobalVisibleRect(seen);
        }
        if (!view.getGlobalVisibleRect(seen)) {
            throw new AssertionError("not on screen: " + view);
        }
        float x = seen.exactCenterX();
        float y = seen.exactCenterY();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(100);
    }

    /** Pages through a guide to its last page and taps it. */
    static void finishGuide(Activity guide, int pagerId) {
        ViewPager pager = (ViewPager) guide.findViewById(pagerId);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        settle(100);
        tap(pager);
    }
}
