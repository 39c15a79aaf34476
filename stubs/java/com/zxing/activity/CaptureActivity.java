/*
 * Stand-in for the camera QR scanner com.zxing.activity.CaptureActivity (a copied module, not
 * served by any registry). There is no camera here: the screen returns RESULT_CANCELED at once.
 */
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
