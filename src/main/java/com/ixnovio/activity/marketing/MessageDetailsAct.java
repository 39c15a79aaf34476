/*
 * Displays a web page whose address arrives in the "detailsUrl" intent extra, under a title bar
 * with a back label. onCreate reads the extra first, then builds the title, then configures the
 * ProgressWebView and loads the page, so initView relies on getDataFrom having run before it.
 * Links tapped inside the page open in the same view instead of being handed to another app.
 */
package com.ixnovio.activity.marketing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.torteBex.healthy.ProgressWebView;

/**
 * @class 消息详情
 * 
 */
public class MessageDetailsAct extends BaseActivity02 {
    private ProgressWebView mWebView;
    private String detailsUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_message_details);
        getDataFrom();
        initTitle();
        initView();
    }

    private void getDataFrom() {
        Intent intent = getIntent();
        // detailsUrl stays null when there is no intent or no such extra, and that value is what
        // initView later passes to loadUrl.
        if (null != intent) {
            detailsUrl = intent.getStringExtra("detailsUrl");
        }
    }

    private void initTitle() {
        TextView leftReturn = (TextView) findViewById(R.id.top_left_return);
        leftReturn.setVisibility(View.VISIBLE);
        TextView titleText = (TextView) findViewById(R.id.top_middle_title);
        titleText.setText("消息详情");
        // The back label's clicks go to the activity itself, which must therefore be a
        // View.OnClickListener through BaseActivity02.
        leftReturn.setOnClickListener(this);
    }

    private void initView() {
        mWebView = (ProgressWebView) findViewById(R.id.wv_details);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript and DOM storage are turned on so that pages using scripts or localStorage can
        // render and run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条在WebView内侧显示
        webSettings.setSupportZoom(true);// 支持缩放
        // Built-in zoom controls take effect only because zoom support is enabled on the line
        // before.
        webSettings.setBuiltInZoomControls(true);
        mWebView.loadUrl(detailsUrl);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 点开网页中的超链接
                view.loadUrl(url);
                // Returning true tells the WebView that the host handled the URL. Together with
                // the loadUrl call, this keeps all navigation inside this view.
                return true;
            }

        });
    }
}
