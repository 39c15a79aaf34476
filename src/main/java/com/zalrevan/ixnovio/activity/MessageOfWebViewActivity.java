/*
 * Shows one message's detail page. onCreate reads a "linkurl" and an "id" from the intent extras
 * and puts the URL in the title bar. It loads the URL into a WebView and, only when a URL is
 * present, starts a background task that reports the message as read, with a progress dialog shown
 * while the call runs. The dialog and client fields the task uses are not declared here and come
 * from BaseActivity02.
 */
package com.zalrevan.ixnovio.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;

/**
 * 消息的详情
 */
public class MessageOfWebViewActivity extends BaseActivity02 {

    private WebView mWebView = null;
    private Intent intent;
    private Bundle mBundle;
    private String linkurl;
    /**
     * Message id sent with the read report; it stays 1 when the extras carry no "id" key.
     */
    private int id = 1;
    /**
     * Read-state value passed to the server call; nothing here ever changes it from 1.
     */
    private int ISREAD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        intent = getIntent();
        mBundle = intent.getExtras();
        if (mBundle != null) {
            if (mBundle.containsKey("linkurl"))
                linkurl = mBundle.getString("linkurl");
            if (mBundle.containsKey("id")) {
                // The extra is fetched as a long and narrowed to int, so values outside int range
                // wrap; for example 4294967297L becomes 1.
                id = (int)mBundle.getLong("id");
            }
        }

        // Must run after the extras are parsed, because the title shows linkurl or, if it is
        // empty, the fallback text.
        initTitle();

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URL to another app.
        mWebView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(linkurl)){
            mWebView.loadUrl(linkurl);
            // The read report goes out only together with a real page load; an empty link loads
            // nothing and marks nothing.
            new MyAsyncTaskOfMessageOfIsRead().execute();
        }
    }

    private void initTitle() {
        TextView tvLeft = (TextView) findViewById(R.id.top_left_return);
        TextView tvTitle = (TextView) findViewById(R.id.top_middle_title);

        if (!TextUtils.isEmpty(linkurl)){
            tvTitle.setText(linkurl);
        }else{
            tvTitle.setText("消息详情为空");
        }

        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // This local id is the clicked view's id and hides the message id field inside this
        // method.
        int id = v.getId();
        if (id == R.id.top_left_return) {
            this.finish();
        }
    }

    /**
     *标记消息已读
     */
    class MyAsyncTaskOfMessageOfIsRead extends AsyncTask<Integer, Integer,  ResultData> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Closes any dialog already on screen before a new one is made, so two progress
            // dialogs never stack.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(MessageOfWebViewActivity.this);
            dialog.setMessage("加载中...");
            dialog.show();
        }

        @Override
        protected  ResultData doInBackground(Integer... params) {
            LhmUserData ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
            // Arguments are the logged-in user's id, the message id from the extras, the read flag
            // and a fixed 0.
            return client.getMyMessageIsReadData(ud.userid, id, ISREAD, 0, MessageOfWebViewActivity.this);
        }

        @Override
        protected void onPostExecute( ResultData rd) {
            super.onPostExecute(rd);
            // The dialog is closed before the null check, so it goes away even when the call
            // returns nothing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if(rd==null){
                return;
            }
            // Success means status code 0 and an obj equal to "0000". That branch has no
            // statements, so a result changes nothing on screen.
            if (rd.status.code==0) {
                if ("0000".equals(rd.obj)){

                }
            }
        }

        @Override
        protected void onCancelled( ResultData result) {
        }
    }



}
