/*
 * Stand-in for the Umeng share SDK (not served by any registry): the screen a platform calls back
 * after sharing. No platform calls back here; it closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class ShareCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
