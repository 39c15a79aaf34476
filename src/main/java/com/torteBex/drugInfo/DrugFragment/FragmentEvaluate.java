/*
 * Shows a paged, pull-to-refresh list of comments for one drug and a total comment count. It reads
 * the drug and store ids from the host DrugMainActivity, then loads page 1 once the activity is
 * created. Each pull starts CommentAsynTask, which fetches one page off the UI thread and appends
 * it to mDatas. The isRefreshing flag allows only one request at a time, and currentPage is rolled
 * back whenever a page brings nothing.
 */
package com.torteBex.drugInfo.DrugFragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.adapter.PingJiaAdapter;
import com.zalrevan.ixnovio.activity.data.PingJiaData;
import com.zalrevan.ixnovio.fragment.BaseFragment;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnovio.custem.view.Pull2RefreshListView;
import com.torteBex.drugInfo.DrugMainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 药品详情页面（评价）
 */

public class FragmentEvaluate extends BaseFragment {

    private View view;
    /**
     * 评论的adapter
     */
    private PingJiaAdapter commentAdapter;

    private TextView tv_comment_count;

    private Pull2RefreshListView listview;
    private String key = null;
    /**
     * 已刷新到的页号
     */
    private int currentPage = 1;
    /**
     * 单页条数
     */
    private int pageCount = 10;


    /**
     * 判断方法是否正在执行
     */
    private boolean isRefreshing;

    private int ypid;
    private int ydid;
    public int ypids;
    public int ydids;

    /**
     * 缺省页面
     */
    private LinearLayout llNoComment;
    private LinearLayout llbout;

    /**
     * 评论列表
     */
    private List<PingJiaData> mDatas;


    /**
     * The key is stored in the arguments so it survives fragment re-creation.
     */
    public static FragmentEvaluate newInstance(String key) {
        FragmentEvaluate newFragment = new FragmentEvaluate();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast means this fragment can only be hosted by DrugMainActivity, and the ids are
        // copied once when the view is created.
        DrugMainActivity activity = (DrugMainActivity) getActivity();
        ydids = activity.ydid;
        ypids = activity.ypid;
        view = inflater.inflate(R.layout.fragment_evalluate, container, false);
        llbout = (LinearLayout) view.findViewById(R.id.llbout);
        tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);
        listview = (Pull2RefreshListView) view.findViewById(R.id.pull_refr_list);

        llNoComment = (LinearLayout) view.findViewById(R.id.layout_on_comment);

        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDatas = new ArrayList<PingJiaData>();


        // This replaces the pull-from-end mode set in onCreateView, so both pull directions work
        // once the activity exists.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        commentAdapter = new PingJiaAdapter(getActivity());
        listview.setAdapter(commentAdapter);

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull down always restarts from page 1, and page 1 results clear the
                // accumulated list.
                if (!isRefreshing) {
                    currentPage = 1;
                    getData(currentPage);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isRefreshing) {
                    // The page is advanced before loading. If getData did not start a task (for
                    // example, with no network), isRefreshing is still false and the page steps
                    // back. From page 2, a failed pull leaves currentPage at 2 instead of 3.
                    currentPage++;
                    getData(currentPage);
                    if (!isRefreshing) {
                        currentPage--;
                    }
                }
            }
        });

        setPingLun();
    }

    private void setPingLun() {
        // 初始化第一页
        currentPage = 1;
        getData(currentPage);
    }

    public void getData(int pageIndex) {
        // With no network, the pull indicator is stopped here, because no task will reach
        // onPostExecute to stop it.
        if (Function.isNetAvailable(getActivity())) {
            if (!isRefreshing) {
                isRefreshing = true;
                CommentAsynTask asynTask = new CommentAsynTask();
                // These arrive in doInBackground as ints[0] (page index) and ints[1] (page size).
                asynTask.execute(pageIndex, pageCount);
            } else {
                showToastInfo("亲，正在加载更多评论。");
            }
        } else {
            listview.onRefreshComplete();
            showToastInfo(getString(R.string.client_err_net));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("药品评价");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("药品评价");
        MobclickAgent.onPause(getActivity());
    }

    /**
     * 评论异步执行类
     */
    class CommentAsynTask extends AsyncTask<Integer, Integer, ResultData> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog already showing is closed first, so only one loading dialog is ever on
            // screen.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(getActivity());
            dialog.setMessage("正在获取数据。。。");
            dialog.show();
        }

        @Override
        protected ResultData doInBackground(Integer... ints) {
            // Uses the ids copied from the activity in onCreateView, not ypid and ydid.
            return client.PingJiaBrowse(ypids, ydids, ints[0], ints[1], getActivity());
        }

        @Override
        protected void onPostExecute(ResultData resultData) {
            super.onPostExecute(resultData);
            // The flag is cleared first so the next pull can load, whatever the result.
            isRefreshing = false;
            listview.onRefreshComplete();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (resultData == null) {
                // A null result undoes the page advance, but page 1 is never decremented below 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                return;
            }
            if (resultData.status.code == 0) {
                List pingJiaData = resultData.list;
                int ping_jia = resultData.commonNumber;

                if (ping_jia != 0) {
                    tv_comment_count.setText("总共: " + ping_jia + "条");
                } else {
                    System.out.println("---------------12");
                }
                if (pingJiaData != null && pingJiaData.size() > 0) {// 有评论
                    llbout.setVisibility(View.VISIBLE);
                    llNoComment.setVisibility(View.GONE);
                    // Page 1 replaces the list. Later pages append, so after pages 1 and 2 with 10
                    // items each, mDatas holds 20.
                    if (currentPage == 1) {
                        mDatas.clear();
                    }
                    mDatas.addAll(pingJiaData);
                    // The whole accumulated list is passed to the adapter each time, not just the
                    // new page.
                    commentAdapter.addDatas(mDatas);
                    commentAdapter.notifyDataSetChanged();

                } else {
                    System.out.println("-------------------药品无评价获取" + currentPage);
                    // An empty first page shows the no-comment layout. An empty later page only
                    // undoes the page advance, so the next pull up asks for the same page again.
                    if (currentPage == 1) {
                        llbout.setVisibility(View.GONE);
                        llNoComment.setVisibility(View.VISIBLE);

                    } else {
                        currentPage--;
                    }
                }

            } else {
                // A non-zero status code undoes the page advance in the same way as a null result.
                if (currentPage > 1) {
                    currentPage--;
                }
                showToastInfo("药品暂无评价");
            }
        }
    }
}
