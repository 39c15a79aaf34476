/*
 * Displays one query result page in a WebView, loading the "URL" extra on the first resume.
 * getData reads URL and type, initTitle shows a back arrow and a right-side "关闭" button, and
 * initView enables JavaScript. loadDataToView installs a chrome client that shows JS alerts in an
 * app dialog, and a web client that keeps link navigation inside the WebView, shows a loading
 * dialog for each page, and sets the title when each page finishes. The back arrow and the
 * hardware Back key step back through WebView history before closing, while the close button
 * finishes at once.
 */
package com.zalrevan.ixnovio.shebao;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;

import torvonor.iosdialog.widget.AlertDialog;
import torvonor.iosdialog.widget.AlertSelectPayMethodDialog;

public class SheBaoQueryDetailActivity extends BaseActivity02 {

    private TextView tvTitle;

    /**用于webview加载的链接*/
    private String mUrl ;

    private WebView mWebView;
    /**
     * Optional "type" extra; when present and non-empty, every loaded page's title is replaced by
     * a fixed label.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shebao_detail_query);
        // getData and initView must run before onResume, which reads mUrl and calls
        // mWebView.getUrl.
        getData();
        initTitle();
        initView();
    }

    private void getData() {
        if(getIntent()!=null){
            mUrl = getIntent().getStringExtra("URL");
            type = getIntent().getStringExtra("type");
            System.out.println(mUrl);
        }
    }

    private void initTitle() {
        TextView tvLeftReturn = (TextView) findViewById(R.id.top_left_return);
        tvLeftReturn.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.top_middle_title);
        View actionBarRightView = findViewById(R.id.top_actionbar_kefu);
        actionBarRightView.setVisibility(View.VISIBLE);
        TextView tvKefu = (TextView) findViewById(R.id.tv_kefu_phone);
        tvKefu.setVisibility(View.VISIBLE);
        tvKefu.setText("关闭");
        // The right-side action is restyled as a plain 16 sp "关闭" text button using the top bar
        // colour as its background.
        tvKefu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvKefu.setTextColor(this.getResources().getColor(R.color.black_five));
        tvKefu.setBackgroundColor(this.getResources().getColor(R.color.top_action_bar));
        tvKefu.setOnClickListener(SheBaoQueryDetailActivity.this);
        tvLeftReturn.setOnClickListener(SheBaoQueryDetailActivity.this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        mWebView = (WebView)findViewById(R.id.webview_shebao_query);
        // Scripts are enabled, so alert() calls from pages reach onJsAlert set in loadDataToView.
        mWebView.getSettings().setJavaScriptEnabled(true); //支持js
    }

    private void loadDataToView(final String url){
        // Clients are set and mUrl is loaded on the first resume.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Both the button and cancelling the dialog call result.confirm, so the page's
                // script resumes either way instead of staying blocked on the alert.
                new AlertDialog(SheBaoQueryDetailActivity.this)
                        .builder()
                        .setMsg(message)
                        .setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                result.confirm();// 点击确定结束js的等待
                            }
                        })
                        .setDialogOnCancelListener(new AlertSelectPayMethodDialog.mOnCancelListener() {
                            @Override
                            public void setOnCancelListener() {
                                result.confirm();// 点击取消退出对话框
                            }
                        })
                        .show();
                return true; // 设置true,不执行默认的操作，false执行默认操作
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading here keeps every link inside this WebView instead
                // of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Dismisses the dialog left from an earlier page, so redirects and quick
                // navigation do not stack loading dialogs.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = LoadProgressDialog.createDialog(SheBaoQueryDetailActivity.this);
                dialog.setMessage("加载数据中...");
                // Shown only while the window has focus; otherwise the dialog is created but stays
                // hidden until dismissed in onPageFinished.
                if (SheBaoQueryDetailActivity.this != null && SheBaoQueryDetailActivity.this.hasWindowFocus()) {
                    dialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Example: a null or "" type shows the page's own HTML title; any other value
                // shows "联机账户明细".
                tvTitle.setText(TextUtils.isEmpty(type)?view.getTitle():"联机账户明细");

            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_left_return:
                // The back arrow mirrors the hardware Back key, walking page history first.
                if(mWebView.canGoBack()) {
                    //返回上一页面
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.tv_kefu_phone:
                // The close button ends the activity regardless of page history.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A later resume keeps the page the user navigated to.
        if (mWebView.getUrl() == null) {
            loadDataToView(mUrl);
        }
    }

    /**
     * 设置返回键动作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            // Consumes the key so the activity stays open while history remains.
            mWebView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up
        // to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // destroy releases the WebView's resources, so nothing may touch mWebView after this
        // point; dropping the dialog reference follows.
        mWebView.destroyDrawingCache();
        mWebView.destroy();
        dialog = null;
        super.onDestroy();
    }
}
