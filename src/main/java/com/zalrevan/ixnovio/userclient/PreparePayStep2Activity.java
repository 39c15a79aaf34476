/*
 * An empty screen: onCreate only calls the base class, and onClick ignores every click.
 */
package com.zalrevan.ixnovio.userclient;

import android.os.Bundle;
import android.view.View;

public class PreparePayStep2Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {

    }
}
