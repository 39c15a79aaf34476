/*
 * Stand-in for the WeChat login helper com.umeng.thirdparty (a copied module, not served by any
 * registry). WeChat is not reachable here, so nobody is signed in: weixinLogin tells the callback,
 * through the main looper, that the login failed (code -1, every text null).
 */
package com.umeng.thirdparty;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LoginOfWeiXin {
    /** Code given to the callback when no WeChat login could be made. */
    private static final int LOGIN_FAILED = -1;

    public interface WeiXinOfLoginCallBack {
        void response(int code, String a, String b, String c, String d);
    }

    public LoginOfWeiXin(Context context) {
    }

    public void weixinLogin(final WeiXinOfLoginCallBack callBack) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.response(LOGIN_FAILED, null, null, null, null);
            }
        });
    }
}
