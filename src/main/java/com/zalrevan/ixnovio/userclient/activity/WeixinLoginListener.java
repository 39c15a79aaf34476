package com.zalrevan.ixnovio.userclient.activity;

import android.text.TextUtils;

import com.umeng.thirdparty.LoginOfWeiXin;

/**
 * WeChat's answer: with a token and an open id the screen's WeChat login task runs (type,
 * open id, nickname, head image, token); otherwise a notice.
 */
public class WeixinLoginListener implements LoginOfWeiXin.WeiXinOfLoginCallBack {

	private final RegistPageActivity activity;

	public WeixinLoginListener(RegistPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void response(int loginType, String accessToken, String openId, String nickname, String headimgurl) {
		if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) {
			activity.new WeixinLoginTask().execute(loginType + "", openId, nickname, headimgurl, accessToken);
		} else {
			activity.showToastInfo("亲，微信出问题了，请稍后再试");
		}
	}
}
