/*
 * Shows a health-news page in a WebView and lets the user collect or share it from two title-bar
 * icons. initView checks the network and starts MyTask, which asks the client for a page address.
 * loadDataToView loads that address and reads its "collect" query value into collectFlag, and a
 * WebViewClient repeats that reading for each link followed inside the page. The collect icon
 * flips collectFlag and sends it with scurl through MyTaskSave, while the share icon sends scurl
 * through MyTaskShare and hands the returned title, text and image to Shareable_Wu. initView runs
 * from both onCreate and onResume, so the address is requested again each time the screen returns
 * to the foreground.
 */
package com.zalrevan.ixnovio.activity.second;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.data.HealthMessageData;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.JKZXShareData;
import com.ixnovio.utils.ImageTransUtils;
import com.torteBex.umengParty.Shareable_Wu;

/**
 * 健康资讯
 */
public class HealthMessageActivity extends BaseActivity02 {
    private WebView webview;
    /**
     * Share icon in the title bar; a tap starts MyTaskShare, which shares the current scurl.
     */
    ImageView tvShared;
    /**
     * Holds the "collect" query value of the last intercepted link: "0" means not collected, and
     * any other value counts as collected. It stays empty until such an address is loaded or
     * followed without a "collect" value.
     */
    private String collectFlag = "";
    /**
     * Address taken from the server response in loadDataToView; links followed later inside the
     * page update scurl but not this field.
     */
    private String url;
    /**
     * Holds the first loaded URL, then the last URL caught by shouldOverrideUrlLoading. The
     * collect and share requests send this address.
     */
    private String scurl;
    /**
     * Current user, re-read in onResume; a logged-in load and MyTaskSave both read its userid, so
     * it has to be set before either runs.
     */
    private LhmUserData userData;
    /**
     * Collect icon: it shows shoucang when collectFlag is "0" and wujiaoxing for any other value.
     */
    private ImageView iv_shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_message);
        initTitle();
        initView();
    }

    private void initTitle() {
        TextView tvBack = (TextView) findViewById(R.id.top_left_return);
        tvBack.setVisibility(View.VISIBLE);
        TextView tvTitle = (TextView) findViewById(R.id.top_middle_title);
        tvTitle.setText("健康资讯");

        // Both right-hand icons start visible here; loadDataToView later hides or shows them
        // depending on whether the loaded address contains "collect".
        findViewById(R.id.re_right).setVisibility(View.VISIBLE);
        iv_shared = (ImageView) findViewById(R.id.iv_shared);
        iv_shared.setVisibility(View.VISIBLE);
        iv_shared.setImageBitmap(ImageTransUtils.drawableToBitmap(getResources().getDrawable(R.drawable.shoucang)));
        iv_shared.setOnClickListener(this);
        tvShared = (ImageView) findViewById(R.id.iv_top_right02);
        tvShared.setVisibility(View.VISIBLE);
        tvShared.setImageBitmap(ImageTransUtils.drawableToBitmap(getResources().getDrawable(R.drawable.fenxiang)));
        tvShared.setClickable(true);
        tvShared.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    private void initView() {
        webview = (WebView) findViewById(R.id.webview);
        WebSettings setting = webview.getSettings();
        // JavaScript is enabled before the network check, so the WebView is set up even when no
        // page is loaded.
        setting.setJavaScriptEnabled(true);
        // Offline, only a toast is shown and no request starts, so the WebView stays empty until a
        // later onResume finds a network.
        if (!Function.isNetAvailable(this.getApplicationContext())) {
            showToastInfo(getResources().getString(R.string.client_err_net));
            return;
        }
        new MyTask().execute();
    }

    private void setWebViewSetting(WebSettings webSettings) {
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许JS自动打开窗口
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 排版适应屏幕
        webSettings.setDisplayZoomControls(false);// 不显示缩放控件
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 根据设备的像素密度设置网页的缩放级别
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int densityDpi = metrics.densityDpi;
        Log.d("maomao", "densityDpi = " + densityDpi);
        if (densityDpi == 240) {

            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        } else if (densityDpi == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_return:
                // History navigation does not pass through shouldOverrideUrlLoading, so scurl and
                // collectFlag still describe the later page; hiding both icons stops them from
                // acting on the page now shown.
                if (webview.canGoBack()) {
                    webview.goBack();
                    tvShared.setVisibility(View.GONE);
                    iv_shared.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            case R.id.iv_top_right02:
                new MyTaskShare().execute();
                break;
            case R.id.iv_shared:
                // Collecting needs a login; otherwise the login screen opens with "_finish" set to
                // true and the flag is left as it is.
                if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                    // The flag and icon flip first, and the new value is passed to the task:
                    // "1" sends 1 (collect) and "0" sends 0 (remove).
                    if (collectFlag.equals("0")) {//未收藏
                        // Example: the page was loaded with collect=0, so the flag becomes "1" and
                        // the task sends 1. An empty flag is not "0" and falls to the else branch,
                        // which sends 0.
                        collectFlag = "1";
                        iv_shared.setImageResource(R.drawable.wujiaoxing);
                        new MyTaskSave().execute(collectFlag);
                    } else {//已收藏
                        collectFlag = "0";
                        iv_shared.setImageResource(R.drawable.shoucang);
                        new MyTaskSave().execute(collectFlag);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("_finish", true);
                    logining(this, bundle);
                }
                break;
            default:
                break;
        }
    }

    private void loadDataToView(String url) {
        this.url = url;
        scurl = url;
        // This is a plain substring test on the whole address, so the icons appear whenever
        // "collect" occurs anywhere in it, not only as a query key.
        if (this.url.contains("collect")) {
            tvShared.setVisibility(View.VISIBLE);
            iv_shared.setVisibility(View.VISIBLE);
            // getQueryParameter returns null when the key is absent, and this is mapped to "" so
            // that the later equals("0") calls never meet null.
            String flag = Uri.parse(url).getQueryParameter("collect");
            collectFlag = flag == null ? "" : flag;

        } else {
            tvShared.setVisibility(View.GONE);
            iv_shared.setVisibility(View.GONE);
        }
        // For a logged-in user the userid is appended with "&", which relies on the address
        // already having a query string; for example "…?collect=0" becomes
        // "…?collect=0&userid=42".
        if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
            webview.loadUrl(url);
        } else {
            webview.loadUrl(url + "&userid=" + userData.userid);
        }
        // The client is set after loadUrl is called, so it sees only links followed inside the
        // page, not this first load.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each followed link replaces scurl, so later collect and share requests send this
                // address rather than the first one.
                scurl = url;
                if (scurl.contains("collect")) {
                    tvShared.setVisibility(View.VISIBLE);
                    iv_shared.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse(scurl);
                    String flag = uri.getQueryParameter("collect");
                    collectFlag = flag == null ? "" : flag;
                } else {
                    tvShared.setVisibility(View.GONE);
                    iv_shared.setVisibility(View.GONE);
                }
                // The icon is redrawn only for a logged-in user; when logged out it keeps the
                // drawable set in initTitle or by an earlier tap.
                if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                    if (collectFlag.equals("0")) {
                        iv_shared.setImageResource(R.drawable.shoucang);
                    } else {
                        iv_shared.setImageResource(R.drawable.wujiaoxing);
                    }
                }
                // The base method returns false, so the WebView still loads the link itself after
                // the state above is updated.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void checkIsLogin() {
        if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("_finish", true);
            logining(this, bundle);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors the title-bar back button: it walks the page history and hides the icons,
        // and only closes the screen once the history is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            iv_shared.setVisibility(View.GONE);
            tvShared.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // userData is re-read here so that a login made on the login screen counts when this
        // screen returns, before initView starts a fresh load.
        userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
        initView();
    }

    private Bitmap createBitmap(String shotimg) {
        return null;
    }

    /**
     * Sends a collect (1) or remove (0) request for scurl. The flag and icon have already been
     * flipped in onClick, and a failed request leaves them flipped.
     */
    class MyTaskSave extends AsyncTask<String, Void, ResultData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog still showing from another task is closed before a new one replaces it,
            // so only one progress dialog is shown at a time.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(HealthMessageActivity.this);
            dialog.show();
        }

        @Override
        protected ResultData doInBackground(String... params) {

            ResultData resultData = null;
            // Only the exact string "0" sends 0; every other value, including "1", sends 1.
            if ("0".equals(params[0])) {
                resultData = client.setCollectJkzxData(userData.userid, scurl, 0, HealthMessageActivity.this);
            } else {
                resultData = client.setCollectJkzxData(userData.userid, scurl, 1, HealthMessageActivity.this);
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // On a null result only the dialog is closed and no toast is shown.
            if (result == null) return;
            if (result.status.code == 0) {
                // The toast reads collectFlag, which already holds the new value: "0" reports
                // removal and anything else reports success.
                if (collectFlag.equals("0")) {
                    showToastInfo("取消收藏");
                } else {
                    showToastInfo("收藏成功");
                }
            } else if (result.status.text.equals("访问数据不正确")) {
                showToastInfo("亲！仅能收藏详情页奥！！");
            } else {
                showToastInfo(result.status.text);
            }
        }
    }

    /**
     * Fetches the address of the health-news page and passes it to loadDataToView.
     */
    class MyTask extends AsyncTask<String, Void, ResultData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(HealthMessageActivity.this);
            dialog.setMessage("查询中...");
            dialog.show();
        }

        @Override
        protected ResultData doInBackground(String... params) {

            ResultData resultData = client
                    .getHealthData(HealthMessageActivity.this);
            return resultData;
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null result ends the task with the dialog closed and nothing loaded.
            if (result == null)
                return;
            // Success needs two checks: the request status code must be 0 and the head code must
            // be "0000". Otherwise the matching text is shown as a toast.
            if (result != null && result.status.code == 0) {
                CommonData commdata = (CommonData) result.objHead;
                if ("0000".equals(commdata.code)) {
                    HealthMessageData data = (HealthMessageData) result.obj;
                    System.out.println(data.url);
                    // An empty or missing address shows a toast instead of loading, which leaves
                    // the icons in the visible state set by initTitle.
                    if (data != null && !TextUtils.isEmpty(data.url)) {
                        loadDataToView(data.url);
                    } else {
                        showToastInfo("链接地址为空了");
                    }
                } else {
                    showToastInfo(commdata.text);
                }
            } else {
                showToastInfo(result.status.text);
            }
        }
    }

    /**
     * Asks the server for share data about the current page and opens the share dialog with it.
     */
    class MyTaskShare extends AsyncTask<String, Void, ResultData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(HealthMessageActivity.this);
            dialog.setMessage("正在分享...");
            dialog.show();
        }

        @Override
        protected ResultData doInBackground(String... params) {
            // "&share=1" is appended to scurl both for this request and for the link that is
            // shared.
            ResultData resultData = client.setCollectJkzxShareData(scurl + "&share=1",
                    HealthMessageActivity.this);
            return resultData;
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result == null)
                return;
            if (result != null && result.status.code == 0) {
                CommonData commdata = (CommonData) result.objHead;
                // Sharing starts only when the head code is "0000"; any other result closes the
                // dialog without a message.
                if ("0000".equals(commdata.code)) {
                    JKZXShareData data = (JKZXShareData) result.obj;
                    System.out.println("----------" + data.img);
                    Shareable_Wu wu = new Shareable_Wu(HealthMessageActivity.this);
                    wu.share(scurl + "&share=1", data.title, data.content, data.img);
                }
            }
        }
    }

}
