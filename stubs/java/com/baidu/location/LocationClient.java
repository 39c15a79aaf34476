/*
 * Stand-in for the Baidu location SDK (not served by any registry). There is no positioning
 * service here: the client reports one fixed position taken from JVM settings,
 *   -Dlocation.latitude, -Dlocation.longitude (default: Jiaxing, 30.7522 / 120.7555),
 *   -Dlocation.address (default 嘉兴市南湖区), -Dlocation.city (default 嘉兴市),
 *   -Dlocation.error=true to report that no fix could be had (TypeServerError).
 * start() and each requestLocation() while started deliver one fix to every registered listener,
 * posted to the looper of the thread that created the client (the main looper if it has none).
 * The scan span is kept but gives no repeated fixes: the position never changes.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        started = true;
        postFix();
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** Asks for one more fix; 0 when asked, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        postFix();
        return 0;
    }

    private void postFix() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation fix = currentFix(option.isNeedAddress);
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(fix);
                }
            }
        });
    }

    static BDLocation currentFix(boolean withAddress) {
        if (Boolean.parseBoolean(System.getProperty("location.error", "false"))) {
            return new BDLocation(BDLocation.TypeServerError, 0d, 0d, 0f, null, null);
        }
        double lat = number("location.latitude", 30.7522);
        double lng = number("location.longitude", 120.7555);
        String address = withAddress ? System.getProperty("location.address", "嘉兴市南湖区") : null;
        String city = withAddress ? System.getProperty("location.city", "嘉兴市") : null;
        return new BDLocation(BDLocation.TypeNetWorkLocation, lat, lng, 30f, address, city);
    }

    private static double number(String key, double fallback) {
        try {
            return Double.parseDouble(System.getProperty(key, String.valueOf(fallback)).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
