/*
 * Turns media-store change notifications into screenshot callbacks. startListen records the start
 * time and registers one MediaObserver on internal and one on external image storage. Each change
 * on either runs handleMediaContentChange, which reads only the newest added image, passes it
 * through isScreenShot and the reportedPaths memory, then calls the listener. The start time, the
 * path list and the observer fields are shared by these steps and are only touched on the main
 * thread, because the observers post to uiHandler.
 */
package com.zalrevan.ixnovio.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Notices screenshots taken while listening: it watches the media store for new images whose
 * path names a screenshot and which were taken since startListen, and reports each path once.
 * Create, start and stop it on the main thread; the listener is called there.
 */
public class ScreenShotListenManager {

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    /**
     * Matched as plain substrings of the lowercased path, so a folder or file name containing any
     * of them qualifies; a path with "Screenshots" in it matches "screenshot".
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"
    };
    /**
     * Only the two columns read back in handleMediaContentChange are requested.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN
    };
    /** A screenshot is reported only if taken at most this long before it shows up. */
    private static final long MAX_AGE_MS = 10 * 1000;
    /**
     * Caps reportedPaths: adding a 21st path drops the oldest one.
     */
    private static final int MAX_REMEMBERED = 20;

    private final Context context;
    /**
     * Observers deliver onChange through this main-looper handler, so handleMediaContentChange and
     * the shared list never run on two threads at once.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final List<String> reportedPaths = new ArrayList<String>();
    private OnScreenShotListener listener;
    /**
     * Zero means not listening; isScreenShot rejects every image while it is zero.
     */
    private long startListenTime;
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;

    private ScreenShotListenManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("The context must not be null.");
        }
        this.context = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // A second start while already listening is ignored, so the start time and remembered
        // paths are not reset.
        if (externalObserver != null) {
            return;
        }
        reportedPaths.clear();
        startListenTime = System.currentTimeMillis();
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // notifyForDescendants is true so changes to single image URIs under the collection also
        // reach the observer.
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
    }

    public void stopListen() {
        // Each observer is unregistered only if it was registered; calling this while not
        // listening just clears the time and the list.
        if (internalObserver != null) {
            context.getContentResolver().unregisterContentObserver(internalObserver);
            internalObserver = null;
        }
        if (externalObserver != null) {
            context.getContentResolver().unregisterContentObserver(externalObserver);
            externalObserver = null;
        }
        startListenTime = 0;
        reportedPaths.clear();
    }

    /** Looks at the newest image of contentUri. */
    private void handleMediaContentChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            // Sorted by DATE_ADDED descending, so moveToFirst lands on the most recently added
            // image; only that row is checked per change.
            cursor = context.getContentResolver().query(contentUri, PROJECTION, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
            // Every later change re-reads the same newest image, so without this check one
            // screenshot would be reported again on each change that follows within the age
            // window.
            if (isScreenShot(path, dateTaken) && !reportedPaths.contains(path)) {
                reportedPaths.add(path);
                if (reportedPaths.size() > MAX_REMEMBERED) {
                    reportedPaths.remove(0);
                }
                if (listener != null) {
                    listener.onShot(path);
                }
            }
        } catch (Exception e) {
            // A failing query or row read is only logged; the finally block still closes the
            // cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private boolean isScreenShot(String path, long dateTaken) {
        if (path == null || startListenTime == 0) {
            return false;
        }
        long now = System.currentTimeMillis();
        // Example: listening since t=1,000,000 ms and an image taken at 1,005,000; seen at
        // 1,012,000 it is 7,000 ms old and passes, seen at 1,016,000 it is 11,000 ms old and is
        // rejected.
        if (dateTaken < startListenTime || now - dateTaken > MAX_AGE_MS) {
            return false;
        }
        // Locale.ROOT keeps the lowercasing independent of the device language.
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each observer remembers its collection, so the query goes to the same URI that changed.
     */
    private class MediaObserver extends ContentObserver {
        private final Uri contentUri;

        MediaObserver(Uri contentUri) {
            super(uiHandler);
            this.contentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleMediaContentChange(contentUri);
        }
    }
}
