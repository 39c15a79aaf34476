/*
 * Plain object, not an Application, that repeats GlobalData's activity list, popAd flag and device
 * fields, and adds static storage for the signed-in LhmUserData. The static instance is published
 * only by ParamsInit, so getInstance returns null until an instance has run ParamsInit, and each
 * later call switches it to the caller. Login state is static: setLhmUserData stores the user, and
 * UserClear and logout both set it back to null.
 */
package com.zalrevan.ixnovio.userclient.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.location.LocationClient;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;

import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

public class GlobalData02 {
    /**
     * Static and shared by every instance; it stays 1 until something assigns it.
     */
    public static int cityid = 1;

    private boolean popAd = true;
    private static LhmUserData _userData;

    public void addActivity(Activity activity) {
        mActivityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /**
     * Finishes every registered non-null activity without clearing the list; an exception prints
     * its trace and ends the loop.
     */
    public void exit() {
        try {
            for (Activity activity : mActivityList) {
                if (activity != null) {
                    count++;
                    System.out.println("" + activity + count);
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<Activity> mActivityList = new LinkedList<Activity>();

    public boolean getPopAd() {
        return popAd;
    }

    public void setPopAd(boolean popAd) {
        this.popAd = popAd;
    }

    private int count = 0;
    private LSharePreference share;

    public LSharePreference getShare() {
        return share;
    }

    public String sessionid;

    public static LhmUserData getLhmUserData() {
        return _userData;
    }

    public static void UserClear() {
        _userData = null;
    }

    public static void setLhmUserData(LhmUserData userData) {
        _userData = userData;
    }

    /**
     * @功能：判断用户是否登录
     */
    public static boolean isLogin() {
        // Logged in means a user is stored and its sessionid is neither null nor empty. A stored
        // user with an empty sessionid counts as logged out.
        LhmUserData user = getLhmUserData();
        return user != null && !TextUtils.isEmpty(user.sessionid);
    }

    /**
     * @功能：登出
     */
    public void logout() {
        // An instance method that clears the static user, so it has the same effect as UserClear
        // for every holder of this class.
        _userData = null;
    }

    public String softver;

    public int sdk_int;

    public String os;
    public String ua;
    public String screen;
    public int screenWidth;
    public int screenHeight;
    public String softname = "lehmuser";
    public String clientid = "01";
    public String channelid = "test";

    /**
     * Same steps as GlobalData.ParamsInit: channel, version, OS, encoded user agent, screen size,
     * and a client id from the first non-empty IMEI, IMSI or MAC value.
     */
    public void ParamsInit(Context context) {

        channelid = context.getString(R.string.channelid);

        softver = Function.getSoftwareVersion(context) + "." + context.getString(R.string.ver_time);
        sdk_int = android.os.Build.VERSION.SDK_INT;
        os = "android_" + android.os.Build.VERSION.SDK;

        try {
            ua = URLEncoder.encode(android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL, "utf-8");
        } catch (Exception e1) {
            ua = "android";
            e1.printStackTrace();
        }

        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screen = String.valueOf(screenWidth) + "_" + String.valueOf(screenHeight);

        if (TextUtils.isEmpty(Function.getIMEI(context))) {
            if (TextUtils.isEmpty(Function.getIMSI(context))) {
                if (!TextUtils.isEmpty(Function.getLocalMacAddress(context))) {
                    clientid = Function.getLocalMacAddress(context);
                }
            } else {
                clientid = Function.getIMSI(context);
            }
        } else {
            clientid = Function.getIMEI(context);
        }
        // The static instance is set only here, after all fields are filled, so getInstance never
        // returns a half-filled object from this call.
        mInstance = this;
    }

    private static GlobalData02 mInstance;

    public static GlobalData02 getInstance() {
        return mInstance;
    }

    private LocationClient mLocationClient = null;
}
