/*
 * Lists the user's deleted orders page by page and lets each one be restored. onResume clears the
 * adapter and loads page 1. Pull-down reloads page 1, pull-up requests the page held in pageIndex,
 * and isRefresh stops a second pull from starting a load while one is running. Every request runs
 * through MyAsyncTask, whose action code picks either the order-list query or the restore call.
 * Its onPostExecute advances pageIndex only when a page brings orders, and shows an empty-list tip
 * when the adapter holds no rows. Restore requests come from the adapter's RestoreListener.
 * Tapping a row opens the order detail screen, marked as a deleted order.
 */
package com.zalrevan.ixnovio.activity.mime;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.AllPayOrderDetailInfoActivity;
import com.zalrevan.ixnovio.activity.adapter.DeleteOrderadapter;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnovio.custem.view.Pull2RefreshListView;
import com.ixnovio.data.CommonData;
import com.ixnovio.javabean.OrderData;
import com.ixnovio.javabean.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * description:已删除订单
 */
public class AlreDelOrderActivity extends BaseActivity02 {
    /**
     * Operation code passed to getDelOrResOrderData so the request restores the order.
     */
    private static final int RESTORE_ORDER = 1;// 还原订单
    /**
     * The next page to request. It is reset to 1 for a fresh load and incremented only after a
     * page that contains orders.
     */
    private int pageIndex = 1;
    private int pageCount = 10;
    /**
     * Set by the pull handlers before a load and cleared in onPostExecute. While it is true,
     * further pulls are ignored.
     */
    private boolean isRefresh = false;
    /**
     * Action codes for MyAsyncTask: one for querying the order list, one for restoring an order.
     */
    private final int ACT_QUERY_DAI_SHOU_HUO = 15; // 请求订单列表
    private final int ACT_RESTORE_ORDER = 16; // 从已删除订单列表还原

    DeleteOrderadapter mAdapter;
    private Pull2RefreshListView ptrListView;
    /**
     * Orders gathered since the last page-1 load. It is cleared when page 1 returns and handed to
     * the adapter after each page.
     */
    private List<OrderInfo> mDatas;
    private LinearLayout layout_tips;
    private TextView tv_tips;
    private ImageView ivTips;// 网络请求失败，重新加载按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dai_shou_huo);
        initTitle();
        initView();
        // Must run after initView, because the adapter it attaches the listener to is created
        // there.
        restoreOrder();
    }

    private void initTitle() {
        TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
        top_left_return.setVisibility(View.VISIBLE);
        TextView top_middle_title = (TextView) findViewById(R.id.top_middle_title);
        top_middle_title.setText("已删除订单");
        top_left_return.setOnClickListener(this);
    }

    private void initView() {
        ptrListView = (Pull2RefreshListView) findViewById(R.id.ptr_listView);
        layout_tips = (LinearLayout) findViewById(R.id.layout_tips);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        ivTips = (ImageView) findViewById(R.id.iv_tips);
        ivTips.setOnClickListener(this);
        mDatas = new ArrayList<>();
        mAdapter = new DeleteOrderadapter(this);
        ptrListView.setAdapter(mAdapter);
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isRefresh) {
                    isRefresh = true;
                    // Starting again from page 1 makes onPostExecute clear the old rows before
                    // adding the new ones.
                    pageIndex = 1;
                    loadData(pageIndex);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isRefresh) {
                    isRefresh = true;
                    // pageIndex already points to the next unread page, because each non-empty
                    // response incremented it.
                    loadData(pageIndex);
                }

            }
        });
        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(AlreDelOrderActivity.this, AllPayOrderDetailInfoActivity.class);
                // The list position is shifted down by one before looking up the adapter, so list
                // position 1 maps to adapter item 0.
                in.putExtra("orderid", ((OrderInfo) mAdapter.getItem(position - 1)).orderid);
                // Extra flag telling the detail screen that the order comes from the deleted list.
                in.putExtra("delOrder", 1); // 删除订单
                startActivity(in);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_return:// 返回
                finish();
                break;
            case R.id.iv_tips:
                // The retry tap on the error tip always restarts from page 1 and clears the busy
                // flag.
                pageIndex = 1;
                isRefresh = false;
                loadData(pageIndex);
                break;
        }
    }

    private void restoreOrder() {
        mAdapter.setListener(new DeleteOrderadapter.RestoreListener() {
            @Override
            public void response(int orderID) {
                // An order id of 0 is treated as invalid, and the user is asked to try again.
                if (orderID != 0) {
                    if (Function.isNetAvailable(getApplicationContext())) {
                        // The id is sent as a string and read back as params[0] in doInBackground.
                        new MyAsyncTask(ACT_RESTORE_ORDER).execute(orderID + "");
                    } else {
                        showToastInfo(getString(R.string.client_err_net));
                    }
                } else {
                    showToastInfo("请您重新操作");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including the first start after onCreate. The
        // list is therefore reloaded from page 1 each time, for example after coming back from the
        // detail screen.
        mAdapter.clearData();
        pageIndex = 1;
        isRefresh = false;
        loadData(pageIndex);
    }

    private void loadData(int page) {
        // Without a network no task starts; the list is hidden and the network error tip is shown
        // instead.
        if (Function.isNetAvailable(this.getApplicationContext())) {
            ptrListView.setVisibility(View.VISIBLE);
            layout_tips.setVisibility(View.GONE);
            new MyAsyncTask(ACT_QUERY_DAI_SHOU_HUO).execute(page + "");
        } else {
            ptrListView.setVisibility(View.GONE);
            layout_tips.setVisibility(View.VISIBLE);
            tv_tips.setText(R.string.client_err_net);
            showToastInfo(getResources().getString(R.string.client_err_net));
        }

    }

    /**
     * One task class serves both actions. The action code fixed at construction decides the dialog
     * text, the request and how the result is handled.
     */
    class MyAsyncTask extends AsyncTask<String, Void, ResultData> {
        private int ask_act = -1;

        MyAsyncTask(int ask_act) {
            this.ask_act = ask_act;
        }

        @Override
        protected void onPreExecute() {
            // 显示进度对话框
            super.onPreExecute();
            // The progress dialog is a single field shared by all tasks, so any dialog still
            // showing is closed before a new one replaces it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(AlreDelOrderActivity.this);
            if (ask_act == ACT_QUERY_DAI_SHOU_HUO) {
                dialog.setMessage("加载数据中...");
            }

            if (ask_act == ACT_RESTORE_ORDER) {
                dialog.setMessage("还原订单中...");
            }

            dialog.show();
        }

        @Override
        protected ResultData doInBackground(String... params) {
            // 请求数据
            final LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
            if (ask_act == ACT_QUERY_DAI_SHOU_HUO) {
                // The page number travels as a string and is parsed back here; pageCount sets the
                // page size.
                return client.getAllOrderData(userData.userid, userData.sessionid, 4, 0, Integer.parseInt(params[0]),
                        pageCount, AlreDelOrderActivity.this);
            }

            if (ask_act == ACT_RESTORE_ORDER) {
                return client.getDelOrResOrderData(params[0], userData.userid, RESTORE_ORDER, null, AlreDelOrderActivity.this);
            }

            return null;
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            // The busy flag and the pull animation are reset before the result is checked, so a
            // null or failed result still ends the pull and allows a new one.
            isRefresh = false;
            ptrListView.onRefreshComplete();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result == null) {
                return;
            }
            // Success takes two checks: status code 0 for the call itself, then object code "0000"
            // for the business result. Otherwise the matching text is shown.
            if (result.status.code == 0) {
                CommonData obj = (CommonData) result.obj;
                if ("0000".equals(obj.code)) {
                    if (ask_act == ACT_QUERY_DAI_SHOU_HUO) {
                        List list = result.list;
                        // The orders sit inside the first list element. An empty page leaves
                        // pageIndex unchanged, so the next pull-up asks for the same page.
                        if (list != null && list.size() > 0) {
                            OrderData orderData = (OrderData) list.get(0);
                            if (orderData != null && orderData.orderlist != null && orderData.orderlist.size() > 0) {
                                ptrListView.setVisibility(View.VISIBLE);
                                layout_tips.setVisibility(View.GONE);
                                // Example: a pull-down sets pageIndex to 1, this response clears
                                // the old rows, adds the new orders and raises pageIndex to 2, so
                                // the next pull-up requests page 2.
                                if (pageIndex == 1) {
                                    mDatas.clear();
                                    mAdapter.clearData();
                                    mAdapter.notifyDataSetChanged();
                                }
                                pageIndex++;
                                mDatas.addAll(orderData.orderlist);
                                mAdapter.addData(mDatas);
                            }

                        }

                    } else if(ask_act == ACT_RESTORE_ORDER ){
                        // This branch removes no row itself; it shows the server text and redraws
                        // the adapter.
                        showToastInfo(obj.text);

                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToastInfo(obj.text);
                }

                // Checked after either action whenever status code is 0, even if the object code
                // was not "0000". An adapter with no rows switches the screen to the "no deleted
                // orders" tip.
                if (mAdapter.getList() != null && mAdapter.getList().size() == 0) {
                    ptrListView.setVisibility(View.GONE);
                    layout_tips.setVisibility(View.VISIBLE);
                    tv_tips.setText("暂无删除的订单");
                }
            } else {
                showToastInfo(result.status.text);
            }
        }

    }

}
