/*
 * Declares an activity that adds nothing to BaseActivity.
 */
package com.zalrevan.ixnovio.userclient;

public class ManageMBWTActivity extends BaseActivity {
}
