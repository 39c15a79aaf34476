/*
 * Shows the user's collected drugs in a pull-to-refresh list that the server sends page by page,
 * and lets each row either add that drug to the shopping cart or remove it from the collection.
 * Every network call runs through MyTask, which picks its request from one of three ASK_ codes. A
 * list query carries its page number as the task's string argument, while the cart and remove
 * actions read the ydid and ypid fields that the adapter callback sets just before. pageIndex
 * holds the last page actually shown, and isRefresh blocks a second pull while one is loading.
 * onPostExecute clears both the flag and the pull indicator whatever the outcome, and onResume
 * reloads page 1 each time the screen comes to the front.
 */
package com.zalrevan.ixnovio.activity.mime;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.adapter.DrugCollectAdapter;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnovio.custem.view.Pull2RefreshListView;
import com.ixnovio.data.CXYaoPinInfoData;
import com.ixnovio.data.CommonData;
import com.torteBex.drugInfo.DrugMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 * 药品收藏列表
 */

public class MimeDrugCollectActivity extends BaseActivity02 {

    private Pull2RefreshListView ptrListView;
    private DrugCollectAdapter mAdapter;
    /**
     * Last page actually shown, counting from 1. It changes only in onPostExecute, or is reset to
     * 1 before a reload.
     */
    private int pageIndex = 1;
    /**
     * Page size sent with every list query, so each page holds at most 10 rows.
     */
    private int pageCount = 10;
    /**
     * True while a pull-triggered load is running. Both pull handlers check it, so a second pull
     * during a load is ignored.
     */
    private boolean isRefresh = false;
    private LinearLayout layout_tips;
    private TextView tv_tips;
    /**
     * Ids of the row last acted on through the adapter callback. MyTask reads them in the
     * background for cart and remove requests, so they always refer to the most recent tap.
     */
    private int ydid, ypid;
    /**
     * Rows gathered over every page loaded since the last page 1. The item click listener also
     * indexes into it.
     */
    private List<CXYaoPinInfoData>mDatas;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_collect);
        initTitle();
        initView();
        callBackData();
    }

    private void initTitle() {
        TextView topLeftIcon = (TextView) findViewById(R.id.top_left_return);
        topLeftIcon.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.top_middle_title);
        title.setText("我的收藏");
        topLeftIcon.setOnClickListener(this);
    }

    private void initView() {
        ptrListView = (Pull2RefreshListView) findViewById(R.id.ptr_listview1);
        layout_tips = (LinearLayout) findViewById(R.id.layout_tips);
        layout_tips.setOnClickListener(this);
        tv_tips= (TextView) findViewById(R.id.tv_tips);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the next page.
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        mDatas = new ArrayList<CXYaoPinInfoData>();
        mAdapter = new DrugCollectAdapter(this);
        ptrListView.setAdapter(mAdapter);
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isRefresh) {
                    isRefresh = true;
                    // The list is cleared only once page 1 actually arrives, in onPostExecute, so
                    // a failed reload keeps the old rows on screen.
                    pageIndex = 1;
                    loadData(pageIndex);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isRefresh) {
                    isRefresh = true;
                    // The task asks for the next page, e.g. 1 becomes 2; pageIndex only moves on
                    // once that page has arrived.
                    loadData(pageIndex + 1);
                }
            }
        });
    }

    private void callBackData() {
        // The adapter reports row actions here. sign 1 means add to cart, and any other value
        // removes the drug from the collection.
        mAdapter.setListener(new DrugCollectAdapter.JoinShopListener() {
            @Override
            public void response(CXYaoPinInfoData yaoPin,int sign) {
                ydid = yaoPin.ydid;
                ypid = yaoPin.ypid;
                if(yaoPin!=null){
                    if(sign==1)
                        joinShop();
                    else
                        delShop();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_left_return:
                finish();
                break;
            // The tips area is shown when the collection is empty, and tapping it retries page 1.
            // isRefresh is reset here as well, so later pulls are not blocked.
            case R.id.layout_tips:
                pageIndex = 1;
                isRefresh = false;
                loadData(pageIndex);
                break;
        }
    }


    private final int ASK_QUERY_COLLECT=11;
    private final int ASK_JOIN_SHOP=12;
    private final int ASK_DEL_SHOP=13;

    /**
     * When there is no network no task runs, so no onPostExecute will follow. The pull indicator
     * and isRefresh must therefore be released here, or pulling would stay locked.
     */
    private void loadData(int page){
        if (Function.isNetAvailable(getApplicationContext())) {
           new MyTask(ASK_QUERY_COLLECT).execute(""+page);
        } else {
            ptrListView.onRefreshComplete();
            isRefresh = false;
            showToastInfo(getResources().getString(R.string.client_err_net));
        }
    }
    /**
     * Sends no page argument, because the task takes the ids from the ydid and ypid fields.
     */
    private void delShop(){
        if (Function.isNetAvailable(getApplicationContext())) {
            new MyTask(ASK_DEL_SHOP).execute();
        } else {
            showToastInfo(getResources().getString(R.string.client_err_net));
        }
    }
    private void joinShop(){
        if (Function.isNetAvailable(getApplicationContext())) {
            new MyTask(ASK_JOIN_SHOP).execute();
        } else {
            showToastInfo(getResources().getString(R.string.client_err_net));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load also happens here, since onResume follows onCreate.
        pageIndex=1;
        loadData(pageIndex);
    }

    class MyTask extends AsyncTask<String, Integer, ResultData> {
        private int asyncAct=-1;
        /**
         * Records the requested page so that onPostExecute can commit it to pageIndex only on
         * success.
         */
        private int page = 1;

        public MyTask(int type){
            this.asyncAct = type;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The activity keeps a single dialog field, so any progress dialog still showing from
            // an earlier task is closed before a new one replaces it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(MimeDrugCollectActivity.this);
            if(asyncAct==ASK_QUERY_COLLECT){
                dialog.setMessage("加载中...");
            }else if(asyncAct==ASK_JOIN_SHOP){
                dialog.setMessage("正在加入购物车...");
            }else if(asyncAct==ASK_DEL_SHOP){
                dialog.setMessage("正在取消收藏...");
            }
            dialog.show();
        }

        @Override
        protected ResultData doInBackground(String... params) {
            LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
            ResultData result = null;
            if(asyncAct==ASK_QUERY_COLLECT){
                // params[0] is the page number as a string, for example "2" becomes 2.
                page = Integer.parseInt(params[0]);
                result = client.getCollectDrugData(userData.userid,page,pageCount,MimeDrugCollectActivity.this);
            }else if(asyncAct==ASK_JOIN_SHOP){
                // The cart body is a one-element array of the form {"ypid":…, "count":1}, so each
                // tap adds one unit of the drug.
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonOb = new JSONObject();
                try {
                    jsonOb.put("ypid",ypid);
                    jsonOb.put("count",1);
                    jsonArray.put(jsonOb);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result = client.getSubmitOrderData(1, userData.userid, userData.sessionid, ydid, jsonArray, MimeDrugCollectActivity.this);
            }else if(asyncAct==ASK_DEL_SHOP){
                result = client.CommitFavorite(userData.userid,userData.sessionid,ydid,ypid,2,MimeDrugCollectActivity.this);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            // This runs before any result check, so even a null or failed result ends the pull and
            // releases isRefresh.
            ptrListView.onRefreshComplete();
            isRefresh = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if(result==null){
                return;
            }
            // Success needs both a transport status code of 0 and a business code of "0000".
            // Otherwise the text of whichever check failed is shown.
            if(result.status.code==0){
                CommonData data = (CommonData)result.obj;
                if("0000".equals(data.code)){
                    if(asyncAct==ASK_QUERY_COLLECT){
                        List<CXYaoPinInfoData>list = (List<CXYaoPinInfoData>)result.list;
                        if(list!=null&&list.size()>0){
                            // the list may have been hidden by an earlier empty result
                            ptrListView.setVisibility(View.VISIBLE);
                            layout_tips.setVisibility(View.GONE);
                            // Example: pulling up from page 2 asks for page 3. If page 3 comes
                            // back empty, pageIndex stays at 2, so the next pull asks for page 3
                            // again.
                            pageIndex = page;
                            // Page 1 replaces the gathered rows, while later pages are appended.
                            if(page==1){
                                mDatas.clear();
                            }
                            mDatas.addAll(list);
                            // The adapter receives the whole gathered mDatas each time, not only
                            // the rows of the new page.
                            mAdapter.addData(mDatas);
                            ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(MimeDrugCollectActivity.this, DrugMainActivity.class);
                                    // List positions are one ahead of mDatas indexes, so position
                                    // 1 opens mDatas.get(0).
                                    intent.putExtra("ydid",mDatas.get(position-1).ydid);
                                    intent.putExtra("ypid",mDatas.get(position - 1).ypid);
                                    startActivity(intent);
                                }
                            });
                        }else if(page==1){
                            ptrListView.setVisibility(View.GONE);
                            layout_tips.setVisibility(View.VISIBLE);
                            tv_tips.setText("暂无收藏");
                        }
                    }else if(asyncAct==ASK_JOIN_SHOP){
                        showToastInfo("添加购物车成功");
                        // Replaces the cart count stored in the shared user data with the server's
                        // commonNumber, kept as a string.
                        MyAppUserInfo.getMyAppUserInfo().getUserData().shopcarcount = ""+result.commonNumber;
                    }else if(asyncAct==ASK_DEL_SHOP){
                        mAdapter.notifyDataSetChanged();
                        showToastInfo("取消收藏成功");
                    }
                } else {
                    showToastInfo(data.text);
                }
            } else {
                showToastInfo(result.status.text);
            }


        }
    }


}
