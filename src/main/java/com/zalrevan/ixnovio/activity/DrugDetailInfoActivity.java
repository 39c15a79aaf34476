/*
 * Shows one drug's details on three tabs: a web view loading the ypxq URL, a web view loading the
 * pssm URL, and a paged comment list. The DrugInfoZhuYe and ypid come from Intent extras, and
 * jumpType picks the first tab. Comments load through getData and CommentAsynTask. isRefreshing
 * keeps to one request at a time, and currentPage is shared by the pull handlers, getData and
 * onPostExecute. Pages that fail or come back empty undo the page advance, so the next pull-up
 * asks for the same page again.
 */
package com.zalrevan.ixnovio.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.adapter.PingJiaAdapter;
import com.zalrevan.ixnovio.activity.data.PingJiaData;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnovio.custem.view.Pull2RefreshListView;
import com.torteBex.entityData.DrugInfoZhuYe;

import java.util.ArrayList;
import java.util.List;

public class DrugDetailInfoActivity extends BaseActivity02 {
    private LinearLayout llBody,llNoComment;
    private WebView instructWeb;
    TextView tv_comment_count, tv_tips;
    private Pull2RefreshListView listview;
    private PingJiaAdapter commentAdapter;
    private List<PingJiaData> mDatas;
    private Button btnInstruct, btnComment, btnPssm;
    private String comment_chosed = "#ec6941";
    private String comment_normal = "#ffffff";
    private int flag = 1;
    private String ypxq, pssm;
    /**
     * currentPage is the 1-based page number of the last comment request; pageCount is the page
     * size sent as the second task parameter.
     */
    private int currentPage =1, pageCount = 10;
    /**
     * Set to true in getData before the task starts and cleared in onPostExecute, so at most one
     * comment request runs at a time.
     */
    private boolean isRefreshing;
    private int ydid;//药店id
    private int ypid;//药品id
    private String xjdId;
    private String fromActivity;
    private List<PingJiaData> yppj;
    private DrugInfoZhuYe dizy;
    DrugInfoZhuYe drugInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_detail_info);
        initTitle();
        initView();
    }

    private void initTitle() {
        TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
        TextView top_middle_title = (TextView) findViewById(R.id.top_middle_title);
        top_middle_title.setText("药品详情");
        top_left_return.setVisibility(View.VISIBLE);
        top_left_return.setOnClickListener(this);
    }

    private void initView() {
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        btnInstruct = (Button) findViewById(R.id.activity_good_info_btn_instruction);
        btnComment = (Button) findViewById(R.id.activity_good_info_btn_comment);
        btnPssm = (Button) findViewById(R.id.activity_good_info_btn_pssm);
        instructWeb = (WebView) findViewById(R.id.activity_drug_info_webview);
        llBody= (LinearLayout) findViewById(R.id.ll_body);
        listview = (Pull2RefreshListView) findViewById(R.id.pull_refr_list);
        llNoComment= (LinearLayout) findViewById(R.id.layout_on_comment);

        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        btnInstruct.setOnClickListener(this);
        btnComment.setOnClickListener(this);
        btnPssm.setOnClickListener(this);
        // getExtras() must be non-null here; a missing jumpType reads as 0, which opens the
        // comment tab.
        int jumpType=getIntent().getExtras().getInt("jumpType");
        fromActivity=getIntent().getExtras().getString("drugZYInfo");
        dizy= (DrugInfoZhuYe) getIntent().getSerializableExtra("drugZYInfoData");
        if (dizy!=null){
            // Only the first entry of datas supplies the two URLs; an empty entry leaves the field
            // null, which the tab methods treat as no data.
            if (dizy.datas!=null && dizy.datas.size()>0){
                if (!TextUtils.isEmpty(dizy.datas.get(0).ypxq)) {
                    ypxq = dizy.datas.get(0).ypxq;
                }
                if (!TextUtils.isEmpty(dizy.datas.get(0).pssm)) {
                    pssm = dizy.datas.get(0).pssm;
                }
            }
            if (TextUtils.isEmpty(ypxq)){
                llNoComment.setVisibility(View.VISIBLE);
                showToastInfo("未获取到数据");
                tv_tips.setText("未获取到数据");
            }else if (Function.isNetAvailable(this)) {
                instructWeb.loadUrl(ypxq);
            } else {
                showToastInfo(getString(R.string.client_err_net));
            }
        }
        // jumpType 1 opens the instructions tab; any other value opens comments and starts loading
        // page 1.
        if (jumpType==1){
            shuoMingShu();
        }else {
            setPingLun();
        }
        // mDatas and the adapter are created after setPingLun has started a load. This works
        // because onPostExecute is posted to the main thread and cannot run before initView
        // returns.
        mDatas = new ArrayList<>();
        // Overrides the earlier PULL_FROM_END mode: pull-down reloads page 1 and pull-up appends
        // the next page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        commentAdapter = new PingJiaAdapter(this);
        listview.setAdapter(commentAdapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (!isRefreshing) {
                    currentPage = 1;
                    getData(currentPage);
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (!isRefreshing) {
                    // The page is advanced before the request; getData or onPostExecute steps it
                    // back if the request is refused, fails or returns nothing.
                    currentPage += 1;
                    getData(currentPage);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.top_left_return:
                finish();
                break;
            case R.id.activity_good_info_btn_instruction:
                shuoMingShu();
                break;
            case R.id.activity_good_info_btn_comment:
                setPingLun();
                break;
            // Mirrors shuoMingShu but loads pssm and highlights this button instead.
            case R.id.activity_good_info_btn_pssm:
                instructWeb.setVisibility(View.VISIBLE);
                llBody.setVisibility(View.GONE);
                btnInstruct.setBackgroundResource(R.drawable.shape_good_sms_normal);
                btnInstruct.setTextColor(getResources().getColor(R.color.black_eight));
                btnComment.setBackgroundResource(torvonor.iosdialog.R.color.white);
                btnComment.setTextColor(getResources().getColor(R.color.black_eight));
                btnPssm.setBackgroundColor(getResources().getColor(torvonor.iosdialog.R.color.login_normal));
                btnPssm.setTextColor(getResources().getColor(R.color.comment_normal));
                if (TextUtils.isEmpty(pssm)){
                    instructWeb.setVisibility(View.GONE);
                    showToastInfo("未获取到数据！");
                    tv_tips.setText("未获取到数据");
                }else {
                    if (Function.isNetAvailable(this)) {
                        instructWeb.loadUrl(pssm);
                    } else {
                        showToastInfo(getString(R.string.client_err_net));
                    }
                }
                break;
        }
    }
    /**
     * 药品说明书
     */
    public void shuoMingShu(){
        btnInstruct.setBackgroundColor(getResources().getColor(torvonor.iosdialog.R.color.login_normal));
        btnInstruct.setTextColor(getResources().getColor(R.color.comment_normal));
        btnComment.setBackgroundColor(getResources().getColor(R.color.comment_normal));
        btnComment.setTextColor(getResources().getColor(R.color.black_eight));
        btnPssm.setBackgroundResource(R.drawable.shape_good_ps_normal);
        btnPssm.setTextColor(getResources().getColor(R.color.black_eight));
        instructWeb.setVisibility(View.VISIBLE);
        llBody.setVisibility(View.GONE);
        if (TextUtils.isEmpty(ypxq)){
            instructWeb.setVisibility(View.GONE);
            showToastInfo("未获取到数据！");
            tv_tips.setText("未获取到数据");
        }else {
            if (Function.isNetAvailable(this)) {
                instructWeb.loadUrl(ypxq);
            } else {
                showToastInfo(getString(R.string.client_err_net));
            }
        }
    }
    /**
     * 商品评论
     */
    private void setPingLun(){
        drugInfo= (DrugInfoZhuYe) getIntent().getSerializableExtra("drugZYInfoData");
        ypid = getIntent().getIntExtra("ypid", 0);
        if (drugInfo!=null){
            if (drugInfo.storeinfo!=null){
                ydid=drugInfo.storeinfo.ydid;
            }
        }
        instructWeb.setVisibility(View.GONE);
        llBody.setVisibility(View.VISIBLE);
        btnInstruct.setBackgroundResource(R.drawable.shape_good_sms_normal);
        btnInstruct.setTextColor(getResources().getColor(R.color.black_eight));
        btnComment.setBackgroundColor(getResources().getColor(torvonor.iosdialog.R.color.login_normal));
        btnComment.setTextColor(getResources().getColor(R.color.comment_normal));
        btnPssm.setBackgroundResource(R.drawable.shape_good_ps_normal);
        btnPssm.setTextColor(getResources().getColor(R.color.black_eight));
        currentPage = 1;
        getData(currentPage);//获取评价
    }
    
    /**
     * index is the page to fetch. Offline, it toasts, undoes the page advance and ends the pull
     * indicator. For example, a pull-up from page 2 makes currentPage 3, and offline it returns to
     * 2.
     */
    public void getData(int index) {
        if (Function.isNetAvailable(this)) {
            if (!isRefreshing) {
                isRefreshing = true;
                new CommentAsynTask().execute(index, pageCount);
            } else {
                showToastInfo("亲，正在加载更多评论。");
            }
        } else {
            showToastInfo(getString(R.string.client_err_net));
            if (currentPage > 1) {
                currentPage -= 1;
            }
            listview.onRefreshComplete();
        }
    }

    private List<PingJiaData> initDatas(){
        List<PingJiaData> datas = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            PingJiaData pinglun = new PingJiaData();
            pinglun.content = "用过之后效果很好";
            pinglun.count = 6;
            pinglun.createtime = "2016.04.27";
            pinglun.level1 = 5;
            pinglun.level2 = 6;
            pinglun.name = "张先生" + i;
            datas.add(pinglun);
        }
        return datas;

    }

    /**
     * The back key finishes the activity directly and returns true, so the base class never sees
     * it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Fetches one page of comments: params[0] is the page number and params[1] the page size.
     */
    class CommentAsynTask extends AsyncTask<Integer, Integer, ResultData> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog still showing is dismissed before a new one replaces the field, so only
            // one progress dialog is on screen.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog
                    .createDialog(DrugDetailInfoActivity.this);
            dialog.setMessage("正在获取数据。。。");
            dialog.show();

        }

        @Override
        protected ResultData doInBackground(Integer... params) {
            return client.PingJiaBrowse(ypid, ydid,
                   params[0],params[1],
                    DrugDetailInfoActivity.this);
        }

        @Override
        protected void onPostExecute(ResultData resultData) {
            super.onPostExecute(resultData);
            // Cleared before any checks, so even a null result lets the next pull start a request.
            isRefreshing = false;
            listview.onRefreshComplete();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null result undoes the page advance silently; page 1 is never decremented below 1.
            if (resultData == null) {
                if (currentPage > 1) {
                    currentPage -= 1;
                }
                return;
            }
            if (resultData.status.code == 0) {
                List<PingJiaData> yppj = resultData.list;
                int ypnum = resultData.commonNumber;
                // On a successful status the header shows the server's total comment count, not
                // the number loaded so far.
                tv_comment_count.setText("总共: " +ypnum+ "条");
                if (yppj != null && yppj.size() > 0) {
                    instructWeb.setVisibility(View.GONE);
                    llBody.setVisibility(View.VISIBLE);
                    llNoComment.setVisibility(View.GONE);
                    // Page 1 replaces the list and later pages append. For example, two pages of
                    // 10 leave 20 items, and the adapter is handed the whole accumulated list each
                    // time.
                    if (currentPage == 1) {
                        mDatas.clear();
                    }
                    mDatas.addAll(yppj);
                    commentAdapter.addDatas(mDatas);
                    commentAdapter.notifyDataSetChanged();
                } else {
                    System.out.println("-------------------药品无评价获取");
                    // An empty first page shows the no-comment layout. An empty later page only
                    // undoes the advance: an empty page 3 sets currentPage back to 2.
                    if (currentPage==1) {
                        instructWeb.setVisibility(View.GONE);
                        llBody.setVisibility(View.GONE);
                        llNoComment.setVisibility(View.VISIBLE);
                    } else {
                        currentPage -= 1;
                    }
                }
            } else {
                // A non-zero status undoes the page advance and toasts the server's message.
                if (currentPage > 1) {
                    currentPage -= 1;
                }
                showToastInfo(resultData.status.text);
            }

        }

    }

}
