/*
 * Shows a drug's instructions in a web view. It uses the DrugInfoZhuYe that the host
 * DrugMainActivity holds when the view is created. If the first data entry has a non-empty ypxq,
 * the web view is set up, provided the network is available; otherwise a no-data tip is shown.
 * Page timing is reported to MobclickAgent in onResume and onPause.
 */
package com.torteBex.drugInfo.DrugFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.fragment.BaseFragment;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.torteBex.drugInfo.DrugMainActivity;
import com.torteBex.entityData.DrugInfoZhuYe;
import com.torteBex.healthy.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

/**
 * 药品详情页面（说明书）
 */
public class FragmentInstructions extends BaseFragment {

    private ProgressWebView webview;

    private LinearLayout llNoComment;
    private TextView tv_tips;

    private String key = null;

    private DrugInfoZhuYe dizyin;

    public static FragmentInstructions newInstance(String key) {
        FragmentInstructions newFragment = new FragmentInstructions();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instructions, container, false);
        DrugMainActivity activity = (DrugMainActivity) getActivity();

        // Copied once, so later changes to the activity's dizy field are not seen here.
        dizyin = activity.dizy;

        llNoComment = (LinearLayout) view.findViewById(R.id.layout_on_comment);
        tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        webview = (ProgressWebView) view.findViewById(R.id.activity_drug_info_webview);


        return view;

    }

    private String ypxq;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If the activity has no data, nothing is shown: neither the tip nor the web view changes.
        if (dizyin != null) {

            if (dizyin.datas != null && dizyin.datas.size() > 0) {
                // Only the first entry of datas is read.
                if (!TextUtils.isEmpty(dizyin.datas.get(0).ypxq)) {
                    ypxq = dizyin.datas.get(0).ypxq;
                }
            }

            // Missing data shows the no-data layout with a tip, and nothing is loaded.
            if (TextUtils.isEmpty(ypxq)) {
                llNoComment.setVisibility(View.VISIBLE);
                showToastInfo("未获取到数据");
                tv_tips.setText("未获取到数据");
            } else {
                if (Function.isNetAvailable(getActivity())) {

                    webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条在WebView内侧显示
                    webview.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本
                    // Every navigation the page tries is intercepted and replaced with a load of
                    // ypxq. Returning true tells the WebView the navigation was handled here.
                    webview.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(ypxq);
                            return true;
                        }
                    });
                    // The first load is a fixed address; ypxq is loaded only when that page
                    // navigates and the override above runs.
                    webview.loadUrl("http://weibo.com/?c=spr_web_sq_firefox_weibo_t001");
                } else {
                    showToastInfo(getString(R.string.client_err_net));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("药品说明书");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("药品说明书");
        MobclickAgent.onPause(getActivity());
    }

}
