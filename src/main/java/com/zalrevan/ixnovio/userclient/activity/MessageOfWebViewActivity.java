/*
 * Displays a page in a WebView and, when a link is supplied, calls apiClient.readMessage in the
 * background. onCreate reads the optional "linkurl" and "id" extras and builds the views, which
 * shows the URL as the title. It then loads the URL and starts LoadMessageTask, which shows the
 * shared loading dialog and sends the user id, message id and page. The dialog is dismissed when
 * the response arrives. The back button finishes the activity.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

public class MessageOfWebViewActivity extends BaseActivity {

    private Button leftButton;
    private TextView titleView;
    private Intent intent;
    private Bundle extras;
    private String linkUrl;
    private WebView webView = null;
    /**
     * Falls back to 1 when the intent has no "id" extra; page stays 1 and is sent unchanged with
     * the request.
     */
    private int messageId = 1;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        intent = getIntent();
        extras = intent.getExtras();
        if (extras != null)
        {
            if (extras.containsKey("linkurl"))
            {
                linkUrl = extras.getString("linkurl");
            }
            if (extras.containsKey("id"))
            {
                // The extra is stored as a long and narrowed to int, so values beyond int range
                // wrap, e.g. 4294967297L becomes 1.
                messageId = (int)extras.getLong("id");
            }
        }

        // Must run after linkUrl is read, because initViews copies the URL into the title.
        initViews();

        webView = (WebView) findViewById(R.id.webview);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());


        // With no link, nothing is loaded and no request is made, so the dialog never appears.
        if (!TextUtils.isEmpty(linkUrl))
        {

            webView.loadUrl(linkUrl);
            // Started after loadUrl, so the page load and the API request run side by side; the
            // response never touches the WebView.
            LoadMessageTask loadMessageTask = new LoadMessageTask();
            loadMessageTask.execute();
        }
    }

    private void initViews() {

        leftButton = (Button)findViewById(R.id.btn_left2);

        titleView = (TextView)findViewById(R.id.tv_top2_title);
        leftButton.setVisibility(View.VISIBLE);

        leftButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(linkUrl))
        {
            titleView.setText(linkUrl);
        }
    }

    class LoadMessageTask extends AsyncTask<Integer, Void, ApiResponse>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog field is shared with the base activity, so any dialog still showing is
            // closed before the field is replaced; otherwise it would stay on screen with no
            // reference to dismiss it.
            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
            loadingDialog = LoadingDialog.createDialog(MessageOfWebViewActivity.this);
            loadingDialog.setMessage("加载中...");
            loadingDialog.show();
        }

        @Override
        protected ApiResponse doInBackground(Integer... params) {
            // Runs on the worker thread; the user id comes from the stored UserInfo.
            UserInfo userInfo = dataManager.getUserInfo();

            ApiResponse messageData = apiClient.readMessage(userInfo.userId, messageId, page, MessageOfWebViewActivity.this);

            Log.i("info", "messageData::" + messageData.resultCode);

            return messageData;
        }

        /**
         * AsyncTask calls this on the UI thread instead of onPostExecute when the task was
         * cancelled.
         */
        protected void onCancelled(ApiResponse result)
        {
            handleCancel(result);
        }
        protected void onPostExecute(ApiResponse result)
        {
            showResult(result);
        }

        protected void handleCancel(ApiResponse result)
        {

        }

        protected void showResult(ApiResponse result)
        {
            super.onPostExecute(result);

            Log.i("info", "messageData::" + result.data);

            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
            if (result.status.code == 0)
            {
                if ("0000".equals(result.resultCode))
                {

                }
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks from other views fall through.
        switch (v.getId()) {
            case R.id.btn_left2:
                finish();
                break;
        }
    }
}
