/*
 * Shows the signed-in user's recommendation records in a pull-to-refresh list, loaded from the
 * server on a background task. onCreate wires up the list and starts the first load only when a
 * network is available; otherwise it shows a no-network tip in place of the list body. Every pull,
 * from either end of the list, starts the same task again. The task shows a progress dialog,
 * fetches the list for the current user id, and then, on the UI thread, ends the refresh, updates
 * the adapter and shows either the list body or the tips panel, never both.
 */
package com.zalrevan.ixnovio.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.RecommendAdapter;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.RecommendData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RecommendRecondActivity extends BaseActivity02 {
    private PullToRefreshListView ptrListView;
    private List<RecommendData> mDatas;
    private RecommendAdapter mAdapter;
    private LinearLayout linLayoutTips,llBody;
    private TextView tvTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_recond);

        linLayoutTips = (LinearLayout) findViewById(R.id.layout_tips);
        llBody = (LinearLayout)findViewById(R.id.ll_body);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        ptrListView = (PullToRefreshListView)findViewById(R.id.recommend_recond_ptrListView);

        initTitle();

        ptrListView = (PullToRefreshListView) findViewById(R.id.recommend_recond_ptrListView);
        mDatas = new ArrayList<>();
        mAdapter = new RecommendAdapter(getApplicationContext());

        // Divider and padding are set on the inner ListView, since the pull-to-refresh wrapper
        // only hosts it.
        final ListView listView = ptrListView.getRefreshableView();
        listView.setDividerHeight(10);
        listView.setPadding(10, 0, 10, 10);

        // BOTH makes pull-down and pull-up call the same listener, so either gesture reloads the
        // whole list; there is no paging.
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                new MyAsyncTaskOfRecommendRecond().execute();
            }
        });
        if (Function.isNetAvailable(this)) {
            linLayoutTips.setVisibility(View.GONE);
            llBody.setVisibility(View.VISIBLE);
            new MyAsyncTaskOfRecommendRecond().execute();
        }else{
            llBody.setVisibility(View.GONE);
            linLayoutTips.setVisibility(View.VISIBLE);
            tvTips.setText("没有可用的网络，赶紧去设置吧！");
        }
    }

    private void initTitle() {
        TextView titleTextView = (TextView) findViewById(R.id.top_left_return);
        titleTextView.setVisibility(View.VISIBLE);
        TextView middleTextView = (TextView) findViewById(R.id.top_middle_title);
        middleTextView.setText("推荐记录");
        titleTextView.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // The base handler runs first, then only the back arrow is handled here by closing the
        // screen.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.top_left_return:
                this.finish();
                break;
        }
    }

    class MyAsyncTaskOfRecommendRecond extends AsyncTask<Integer, Integer, ResultData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog left showing by an earlier run is dismissed before a new one is made, so
            // overlapping refreshes do not leave a dialog on screen.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(RecommendRecondActivity.this);
            dialog.setMessage("查询中...");
            dialog.show();
        }

        @Override
        protected ResultData doInBackground(Integer... params) {
            // Runs off the UI thread and reads the user from the app-wide singleton at the moment
            // the task executes.
            LhmUserData user = MyAppUserInfo.getMyAppUserInfo().getUserData();
            ResultData result = client.getTuiJianList(user.userid, RecommendRecondActivity.this);
            return result;
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            // The pull header is reset before the result is checked, so it also ends on the error
            // path.
            ptrListView.onRefreshComplete();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A status code of 0 means success; any other code shows the server's text as a toast,
            // and the list keeps its previous contents.
            if (result.status.code == 0) {
                mDatas = (List<RecommendData>) result.list;
                // A null or empty list leaves the adapter's old data in place, so a refresh that
                // returns nothing after three records still shows those three.
                if (null != mDatas && mDatas.size() > 0) {
                    mAdapter.setmData(mDatas);
                    ptrListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
                // The tip is chosen from the adapter's count, not from this response, so it
                // appears only when nothing has ever been loaded.
                if (mAdapter.getCount() == 0) {
                    llBody.setVisibility(View.GONE);
                    linLayoutTips.setVisibility(View.VISIBLE);
                    tvTips.setText("您还没有推荐记录");
                } else {
                    linLayoutTips.setVisibility(View.GONE);
                    llBody.setVisibility(View.VISIBLE);
                }
            } else {
                showToastInfo(result.status.text);
            }
        }

        @Override
        protected void onCancelled(ResultData result) {

        }
    }
}
