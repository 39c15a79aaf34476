/*
 * Shows a full-screen share panel as a PopupWindow over the given Activity and turns each button
 * tap into a Umeng ShareAction for one platform. share inflates and shows the panel and wires the
 * buttons. Each button handler calls onShare with the arguments captured by share plus a
 * time-stamped image URL, then dismisses the popup. Outcomes reported by the SDK arrive in one
 * listener that shows a toast. The popupWindow field is shared by share and all handlers and is
 * set to null after each dismissal, so a handler that finds it null skips dismissing.
 */
package com.torteBex.umengParty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 第三方分享部分
 */
public class ShareUtils {


    private Activity act;

    private RelativeLayout share_fri;
    //popuwindow分享面板
    private PopupWindow popupWindow;

    private LinearLayout  qqzone;

    private LinearLayout  qq;

    private LinearLayout  friend;

    private LinearLayout  weixin;

    private LinearLayout  sms;

    private LinearLayout  sina;

    /**
     * act must be a BaseActivity02 for the QQ, Qzone and WeChat buttons, since isIns casts it when
     * the app is missing.
     */
    public ShareUtils(Activity context) {
        this.act = context;
    }

    public void share(final String mUrl, final String mTitle, final String mShareContent,String imageUrl) {

        android.view.LayoutInflater layoutInflater = act.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.activity_share_friend, null);
        //图片链接加参数，避免有时长时间图片未变化
        final String timeImageUrl = imageUrl + "?time=" + System.currentTimeMillis();

        sina = (LinearLayout) view.findViewById(R.id.sina);
        weixin = (LinearLayout) view.findViewById(R.id.weixin);
        qqzone = (LinearLayout) view.findViewById(R.id.qqzone);
        qq = (LinearLayout) view.findViewById(R.id.qq);
        friend = (LinearLayout) view.findViewById(R.id.friend);
        // The sms field holds the view with id saveImg; tapping it shares via SMS.
        sms = (LinearLayout) view.findViewById(R.id.saveImg);
        share_fri = (RelativeLayout) view.findViewById(R.id.share_fri);
        // 102 of 255 gives the root background about 40 percent opacity, dimming the screen behind
        // the panel.
        share_fri.getBackground().setAlpha(102);
        if (view != null) {
            // MATCH_PARENT width and height cover the screen, and the last argument makes the
            // popup focusable. The background drawable lets the popup react to outside touches and
            // the back key by dismissing.
            popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, true);
            //设置背景框
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        if (popupWindow != null) {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
        // Touches on the root that no button consumes close the panel; returning false lets the
        // event continue.
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent event) {

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    // Nulled so the isShowing checks in the button handlers skip a second dismiss.
                    popupWindow = null;
                }
                return false;
            }
        });
        //点击微博
        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare(SHARE_MEDIA.SINA, mUrl, mTitle, mShareContent,timeImageUrl);
                // Dismissal comes after onShare, so the popup is still up while the share is
                // started.
                if ((popupWindow != null && popupWindow.isShowing())) {
                    popupWindow.dismiss();
                    popupWindow=null;
                }
            }
        });
        //点击短信
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare(SHARE_MEDIA.SMS, mUrl, mTitle, mShareContent,timeImageUrl);
                if ((popupWindow != null && popupWindow.isShowing())) {
                    popupWindow.dismiss();
                    popupWindow=null;
                }
            }
        });
        //点击qq空间
        qqzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isIns only shows a toast when QQ is missing; the share is attempted anyway.
                // Qzone is checked against the QQ app.
                isIns("QQ客户端",SHARE_MEDIA.QQ);
                onShare(SHARE_MEDIA.QZONE, mUrl, mTitle, mShareContent,timeImageUrl);
                if ((popupWindow != null && popupWindow.isShowing())) {
                    popupWindow.dismiss();
                    popupWindow=null;
                }
            }
        });
        //点击QQ
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isIns("QQ客户端",SHARE_MEDIA.QQ);
                onShare(SHARE_MEDIA.QQ, mUrl, mTitle, mShareContent, timeImageUrl);
                if ((popupWindow != null && popupWindow.isShowing())) {
                    popupWindow.dismiss();
                    popupWindow=null;
                }
            }
        });
        //点击朋友圈
        friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调取微信
                isIns("微信客户端",SHARE_MEDIA.WEIXIN_CIRCLE);
                onShare(SHARE_MEDIA.WEIXIN_CIRCLE, mUrl, mTitle, mShareContent, timeImageUrl);
                if ((popupWindow != null && popupWindow.isShowing())) {
                    popupWindow.dismiss();
                    popupWindow=null;
                }
            }
        });
        //点击微信
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调取微信
                isIns("微信客户端",SHARE_MEDIA.WEIXIN);
                onShare(SHARE_MEDIA.WEIXIN, mUrl, mTitle, mShareContent, timeImageUrl);
                if ((popupWindow != null && popupWindow.isShowing())) {
                    popupWindow.dismiss();
                    popupWindow=null;
                }
            }
        });
    }

    //分享的主函数
    private void onShare(SHARE_MEDIA share_media ,String mUrl,
                         String mTitle, String mShareContent,String timeImageUrl) {
        // Only errors thrown while building or starting the action reach this catch; failures
        // reported later by the SDK go to umShareListener.onError.
        try {
            new ShareAction(act)
                    .setPlatform(share_media)
                    .withTargetUrl(mUrl)
                    .withTitle(mTitle)
                    .withText(mShareContent)
                    .withMedia(new UMImage(act,timeImageUrl))
                    .setCallback(umShareListener)
                    .share();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(act, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The anonymous listener reads act only when a callback fires, after the constructor has set
     * it.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享成功的回调
            Log.d("plat", "platform" + platform);
            Toast.makeText(act, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            //分享失败的回调
            Toast.makeText(act, " 分享失败啦", Toast.LENGTH_SHORT).show();
            // Guarded so a null Throwable still shows the toast without a NullPointerException.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            //分享取消的回调
            Toast.makeText(act, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 判断app是否安装
     * @param typename 弹出未安装时显示的名字，
     * @param share_media
     */
    private void isIns(String typename, SHARE_MEDIA share_media){

        // isInstall checks whether the platform's app is on the device. On a miss, the cast needs
        // act to be a BaseActivity02, or it throws ClassCastException.
        if(!(UMShareAPI.get(act).isInstall(act, share_media))){
            ((BaseActivity02)act).showToastInfo(typename+"未安装");
        }
    }
}
