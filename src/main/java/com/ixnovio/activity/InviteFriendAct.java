/*
 * Shows an invite screen whose only actions are going back and sharing an invite link through
 * ShareUtils. onCreate inflates the layout, then wires the back label and the invite button to
 * this activity's onClick. Sharing happens only for a logged-in user with a nonzero user id, and
 * that id is appended to the shared link as the "t" query parameter. Share results that come back
 * as activity results are forwarded to the Umeng share API.
 */
package com.ixnovio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.torteBex.umengParty.ShareUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

/**
 * 邀请好友
 */
public class InviteFriendAct extends BaseActivity02 {
    private Button btn_invite;
    /**
     * Created on the first invite tap by a logged-in user and reused for every later tap.
     */
    private ShareUtils shareCom = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invite_friend);
        initTitle();
        initViews();
    }

    private void initTitle() {
        TextView leftReturn = (TextView) findViewById(R.id.top_left_return);
        leftReturn.setVisibility(View.VISIBLE);
        TextView titleText = (TextView) findViewById(R.id.top_middle_title);
        titleText.setText("邀请好友");
        // Passing this requires BaseActivity02 to be a View.OnClickListener, so taps on the back
        // label and the invite button both arrive in onClick below.
        leftReturn.setOnClickListener(this);
    }

    private void initViews() {
        btn_invite = (Button) findViewById(R.id.btn_invite);
        btn_invite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_left_return:
            finish();
            break;
        case R.id.btn_invite:
            // Taps from a user who is not logged in are ignored, with no prompt and no analytics
            // call.
            if (!MyAppUserInfo.getMyAppUserInfo().isLogin())
                return;
            if (shareCom == null)
                shareCom = new ShareUtils(InviteFriendAct.this);
            // The analytics page start is recorded before the id check, so a tap from a user whose
            // id is 0 is still counted even though nothing is shared.
            MobclickAgent.onPageStart("邀请有礼");
            String urlid = "";
            int t = MyAppUserInfo.getMyAppUserInfo().getUserData().userid; // 获取登录用户的id
            // An id of 0 is treated as no id, and nothing is shared. For user id 1234, urlid
            // becomes "?t=1234", which is appended to the activity link.
            if (t != 0) {
                urlid = "?t=" + t;
                shareCom.share("http://app.example:10001/jx_activity/YHQyqhy.do" + urlid, "我在乐惠民找到一个礼包分享给你，快打开看看吧！", "乐惠民医保购药第一家！",
                        "http://app.example:10010/storeadmin/upload/logobj.png");
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
