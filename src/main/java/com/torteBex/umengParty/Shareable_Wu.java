/*
 * Shows a full-screen share panel as a PopupWindow over the given Activity, built from the same
 * layout that ShareUtils uses. share inflates it, looks up the platform buttons, dims the root
 * background and shows the popup. A touch on the root that no child consumes dismisses the popup
 * and clears the popupWindow field.
 */
package com.torteBex.umengParty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zalrevan.ixnovio.userclient.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 第三方分享部分
 */
public class Shareable_Wu {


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
    Tencent mTencent;

    IUiListener listener;
    public Shareable_Wu(Activity context) {
        this.act = context;
    }
    public void share(String body, String url, String title, String imageUrl) {
        android.view.LayoutInflater layoutInflater = act.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.activity_share_friend, null);

        //图片链接加参数，避免有时长时间图片未变化
        String timeImageUrl = imageUrl + "?time=" + System.currentTimeMillis();

        // Each lookup needs the layout to contain that id; the casts fix the expected view types.
        sina = (LinearLayout) view.findViewById(R.id.sina);
        weixin = (LinearLayout) view.findViewById(R.id.weixin);
        qqzone = (LinearLayout) view.findViewById(R.id.qqzone);
        qq = (LinearLayout) view.findViewById(R.id.qq);
        friend = (LinearLayout) view.findViewById(R.id.friend);
        sms = (LinearLayout) view.findViewById(R.id.saveImg);
        share_fri = (RelativeLayout) view.findViewById(R.id.share_fri);
        // 102 of 255 alpha dims the area behind the panel to about 40 percent opacity; a layout
        // without share_fri would throw here.
        share_fri.getBackground().setAlpha(102);

        if (view != null) {
            // Each call builds a new popup and overwrites the field; the true argument makes it
            // focusable so the back key reaches it.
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
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    // Nulled so a later touch finds no popup and does nothing; the next share call
                    // creates a new one.
                    popupWindow=null;
                }
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });
    }

    private void onShare(SHARE_MEDIA share_media) {}
}
