package com.zalrevan.ixnovio.userclient.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

/**
 * Runs while the chronic-disease screens are in the foreground: started by them on resume and
 * stopped when they go to the background. isRunning() and getForegroundMillis() tell others
 * whether the app is in use and for how long it has been.
 */
public class AppStatusService extends Service {

    private static final String TAG = "AppStatusService";
    private static volatile boolean running = false;
    private static volatile long startedAt = 0;

    public static boolean isRunning() {
        return running;
    }

    /** Time in the foreground since the service started, 0 when it is not running. */
    public static long getForegroundMillis() {
        return running ? SystemClock.elapsedRealtime() - startedAt : 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        startedAt = SystemClock.elapsedRealtime();
        Log.i(TAG, "app in foreground");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // nothing to redo if the process is killed: the screens start it again on resume
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        Log.i(TAG, "app in background after " + (SystemClock.elapsedRealtime() - startedAt) + " ms");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
