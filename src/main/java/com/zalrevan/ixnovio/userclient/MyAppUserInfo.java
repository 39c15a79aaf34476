package com.zalrevan.ixnovio.userclient;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zalrevan.ixnovio.userclient.common.GlobalData;
import com.zalrevan.ixnovio.userclient.common.GlobalData02;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ShouHuoAddressData;

/**
 * The application of the current version. It extends the older GlobalData (which starts the map
 * and push SDKs and keeps the activity list), so screens of both versions run under it, and it
 * holds the signed-in user (in GlobalData02, so both read the same user) and the Volley queue.
 */
public class MyAppUserInfo extends GlobalData {

    private static MyAppUserInfo instance;
    private static RequestQueue requestQueue;

    private ShouHuoAddressData consigneeAddress;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        requestQueue = Volley.newRequestQueue(this);
    }

    public static MyAppUserInfo getMyAppUserInfo() {
        return instance;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public LhmUserData getUserData() {
        return GlobalData02.getLhmUserData();
    }

    public void setUserData(LhmUserData userData) {
        GlobalData02.setLhmUserData(userData);
    }

    public boolean isLogin() {
        return GlobalData02.isLogin();
    }

    public ShouHuoAddressData getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(ShouHuoAddressData address) {
        consigneeAddress = address;
    }
}
