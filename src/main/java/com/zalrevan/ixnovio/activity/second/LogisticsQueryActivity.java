/*
 * Lists the delivery trace of one order. getReceiveData reads the order id from the intent extras,
 * and initView then builds the list and adapter and calls initData. initData checks the network
 * and starts MyTask, which fetches the trace for that id, reverses it and adds it to WuLiuAdapter.
 * getReceiveData must run before initView, because the request reads orderid.
 */
package com.zalrevan.ixnovio.activity.second;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.adapter.WuLiuAdapter;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.CommonData;
import com.ixnovio.javabean.OrderInfo;

import java.util.Collections;
import java.util.List;

/**
 * 物流查询
 */
public class LogisticsQueryActivity extends BaseActivity02 {
    private ListView listView;
    private WuLiuAdapter mAdapter;
    /**
     * Order id from the "orderid" extra; it stays 0 when the intent has no extras, and
     * Bundle.getInt also returns 0 when the key is missing.
     */
    private int orderid;
    OrderInfo order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wuliu_query);
        initTitle();
        getReceiveData();// 获取传递过来的数据
        initView();
    }
    private void getReceiveData() {
        Bundle bd = this.getIntent().getExtras();
        if (bd != null) {
            orderid = bd.getInt("orderid");
        }

    }

    private void initTitle() {
        TextView tv_back = (TextView) findViewById(R.id.top_left_return);
        tv_back.setVisibility(View.VISIBLE);
        TextView tvTitle = (TextView) findViewById(R.id.top_middle_title);
        tvTitle.setText("物流查询");
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(this);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        mAdapter = new WuLiuAdapter(this);
        listView.setAdapter(mAdapter);
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_return:
                finish();
                break;
            default:
                break;
        }
    }

    private void initData() {
            // Offline, only a toast is shown and the list stays empty.
            if (!Function.isNetAvailable(this.getApplicationContext())) {
                showToastInfo(getResources().getString(R.string.client_err_net));
                return;
            }
            new MyTask().execute();
        }

    class MyTask extends AsyncTask<String, Void, ResultData> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(LogisticsQueryActivity.this);
            dialog.setMessage("查询中...");
            dialog.show();
        }

        @Override
        protected ResultData doInBackground(String... params) {
            // The request runs off the main thread; the order id was read in onCreate before this
            // task started.
            ResultData resultData = client.getWuLiuData(orderid, LogisticsQueryActivity.this);
            return resultData;
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null result only closes the dialog.
            if (result == null)
                return;
            if (result.status.code == 0) {// 请求网络成功
                CommonData commdata = (CommonData) result.objHead;
                if ("0000".equals(commdata.code)) {
                    List traceList = result.list;
                    // An empty or null list leaves the adapter unchanged and shows no message.
                    if (null != traceList && traceList.size() > 0) {
                        // The list is reversed in place before it reaches the adapter; for example
                        // a server order of a, b, c is shown as c, b, a.
                        Collections.reverse(traceList);
                        mAdapter.addData(traceList);
                    }
                } else {
                    showToastInfo(commdata.text);
                }
            } else {
                showToastInfo(result.status.text);
            }
        }
    }
}
