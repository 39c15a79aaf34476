/*
 * Lists the user's orders awaiting evaluation in an expandable pull-to-refresh list, one group per
 * order. onResume resets paging and loads page 1 each time the screen comes to the front, so
 * initView only wires up views and listeners. MyEvaluateAsync fetches orders with the logged-in
 * user's id and session, then fills the adapter, expands every group and blocks group clicks. The
 * tip layout replaces the list when offline, on a server error, or when the first page is empty,
 * and tapping it retries.
 */
package com.zalrevan.ixnovio.activity.second;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.adapter.MyEvaluateAdapter;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnovio.custem.view.Pull2ToRefreshExpandableListView;
import com.ixnovio.javabean.OrderData;

import java.util.List;

/**
 * 商品评价页面
 *
 *
 */
public class EvaluateActivity extends BaseActivity02 {

    private Pull2ToRefreshExpandableListView ptrExListView;
    private MyEvaluateAdapter mAdapter;
    /**
     * Checked in onPostExecute to decide whether to clear the old groups and whether to show the
     * empty tip.
     */
    private int pageIndex = 1;
    private int pageCount = 10;
    /**
     * True while a pull-triggered request runs; the pull handlers ignore gestures while it is set,
     * and onPostExecute clears it.
     */
    private boolean isRefresh = false;
    //layout_tips
    private LinearLayout layout_tips;
    private TextView tv_tips;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        initTitle();
        initView();
    }


    private void initTitle() {
        TextView left_return = (TextView) findViewById(R.id.top_left_return);
        left_return.setVisibility(View.VISIBLE);
        TextView middle = (TextView) findViewById(R.id.top_middle_title);
        middle.setText("评价商品");
        left_return.setOnClickListener(this);
    }

    private void initView() {

        ptrExListView = (Pull2ToRefreshExpandableListView) this.findViewById(R.id.ptr_ExpanlistView);
        layout_tips = (LinearLayout) this.findViewById(R.id.layout_tips);
        // The tip layout also acts as a retry button, handled in onClick.
        layout_tips.setOnClickListener(this);
        tv_tips = (TextView) this.findViewById(R.id.tv_tips);
        mAdapter = new MyEvaluateAdapter(this);
        // The adapter goes on the inner ExpandableListView, not on the pull-to-refresh wrapper.
        ptrExListView.getRefreshableView().setAdapter(mAdapter);
        //去除父组标左边的展开符号
        ptrExListView.getRefreshableView().setGroupIndicator(null);
        // BOTH enables pull-down and pull-up; both handlers below request page 1.
        ptrExListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrExListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                if (!isRefresh) {
                    isRefresh = true;
                    ptrExListView.setRefreshing(false);
                    loadDatas(1);
                    pageIndex = 1;
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                if (!isRefresh) {
                    isRefresh = true;
                    loadDatas(1);
                    pageIndex = 1;
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_return:
                this.finish();
                break;
            case R.id.layout_tips:
                // Retry after an error or an empty result: it resets paging and the busy flag so
                // the reload is not skipped.
                pageIndex = 1;
                isRefresh = false;
                loadDatas(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate runs right after onCreate on first start and again
        // whenever the screen returns to the front, so the list shows the latest orders.
        pageIndex = 1;
        isRefresh = false;
        loadDatas(1);
    }


    private void loadDatas(int index) {
        // When offline, no task starts: the list is swapped for the tip layout with the network
        // error, and the tip can be tapped to retry.
        if (Function.isNetAvailable(getApplicationContext())) {
            ptrExListView.setVisibility(View.VISIBLE);
            layout_tips.setVisibility(View.GONE);
            new MyEvaluateAsync().execute(index + "");
        } else {
            layout_tips.setVisibility(View.VISIBLE);
            ptrExListView.setVisibility(View.GONE);
            tv_tips.setText(getResources().getString(R.string.client_err_net));
            showToastInfo(getResources().getString(R.string.client_err_net));
        }
    }

    class MyEvaluateAsync extends AsyncTask<String, Void, ResultData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Closes any dialog left by an earlier task before replacing the shared dialog field.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(EvaluateActivity.this);
            dialog.setMessage("查询中...");
            dialog.show();
        }

        @Override
        protected ResultData doInBackground(String... params) {
            // Needs a logged-in user; the user data's userid and sessionid are sent along with the
            // page number from params[0] and pageCount rows per page.
            LhmUserData userdata = MyAppUserInfo.getMyAppUserInfo().getUserData();
            return client.getAllOrderData(userdata.userid, userdata.sessionid, 1, 0, Integer.parseInt(params[0]), pageCount, EvaluateActivity.this);
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            // The flag and pull animation are reset before any result check, so even a null result
            // lets pulling work again.
            isRefresh = false;
            ptrExListView.onRefreshComplete();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result == null) {
                return;
            } else {
                if (result.status.code == 0) {
                    List list = result.list;
                    if (list != null && list.size() > 0) {
                        // Only the first element of the result list is used; its orderlist
                        // supplies the groups.
                        OrderData data = (OrderData) list.get(0);
                        if (data != null && data.orderlist != null && data.orderlist.size() > 0) {
                            ptrExListView.setVisibility(View.VISIBLE);
                            layout_tips.setVisibility(View.GONE);
                            // With pageIndex at 1, the old groups are cleared first, so a reload
                            // replaces them rather than adding to them.
                            if (pageIndex == 1)
                                mAdapter.clearData();
                            mAdapter.setData(data.orderlist);
                        } else {
                            //当前页无数据的时候显示提示页面
                            if (pageIndex == 1) {
                                // An empty first page shows the tip; an empty later page leaves
                                // the current groups in place.
                                ptrExListView.setVisibility(View.GONE);
                                layout_tips.setVisibility(View.VISIBLE);
                                tv_tips.setText("暂无待评价药品");
                            }

                        }
                        if (data.orderlist != null && data.orderlist.size() > 0) {
                            int groupCount = data.orderlist.size();
                            // Every group is expanded after the data is set, so the children show
                            // without any taps.
                            for (int i = 0; i < groupCount; i++) {
                                ptrExListView.getRefreshableView().expandGroup(i);
                            }
                            ptrExListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                @Override
                                public boolean onGroupClick(ExpandableListView parent, View v,
                                                            int groupPosition, long id) {
                                    // Returning true consumes group clicks, so groups stay
                                    // expanded.
                                    return true;
                                }
                            });
                        } 
                    } 
                } else {
                    // A non-zero status hides the list and shows the server's text both in the tip
                    // and as a toast.
                    ptrExListView.setVisibility(View.GONE);
                    layout_tips.setVisibility(View.VISIBLE);
                    tv_tips.setText(result.status.text);
                    showToastInfo(result.status.text);
                }
            }

        }
    }


}
