/*
 * Stand-in for com.lehm.foshang.login.LoginActivityOfFS, the login screen of another app module
 * (not served by any registry, not in this tree): it returns RESULT_CANCELED at once.
 */
package com.lehm.foshang.login;

import android.app.Activity;
import android.os.Bundle;

public class LoginActivityOfFS extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
