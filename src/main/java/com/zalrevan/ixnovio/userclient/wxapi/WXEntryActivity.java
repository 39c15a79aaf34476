/*
 * Adds nothing of its own; all behavior is inherited from WXCallbackActivity.
 */
package com.zalrevan.ixnovio.userclient.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
