/*
 * Stand-in for the Umeng share SDK's WeChat part (not served by any registry): the screen WeChat
 * calls back after sharing or login. WeChat is not reachable here; it closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
