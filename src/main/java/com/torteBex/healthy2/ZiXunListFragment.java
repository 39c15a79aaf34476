/*
 * Shows one category's articles as a paged RecyclerView list, loads each page on a background task
 * and opens a detail screen when an item is tapped. The category id goes into the arguments in
 * newInstance and is read back in onActivityCreated, which starts the first load through lazyLoad,
 * requestData, loadData and CommonAsyncTask. onPostExecute appends each returned page to mDatas
 * and hands that list to the adapter. Reaching the list's end triggers requestPageData;
 * isScrollState lets only one such request start until a result arrives. After each scroll the
 * fragment tells onCanRefresh whether the list is at its top, so the host can allow pull-down
 * refresh.
 */
package com.torteBex.healthy2;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MainTabActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.net.Client;
import com.torteBex.healthy.ItemActivity;

import java.util.ArrayList;
import java.util.List;

public class ZiXunListFragment extends Fragment implements RecycleAdapter.OnItemClick {

    public static final String M_ID = "M_ID";
    private int mCount = 100;
    private View v;
    private View foot;
    private ImageView iv_empty;
    private CustomRecyclerView mListView;
    private RecycleAdapter mAdapter;
    private ArrayList<String> mListItems;
    /**
     * Only the value 1 starts a request, so further end-of-list triggers while a page is loading
     * are ignored until a result or an offline check resets this to 0.
     */
    private int isScrollState = 0;//触发加载更多的次数，加载完成后归零
    private int mCategoryID;//分类ID
    private List<S_ZIXUN_DownBody.Articles> mDatas = new ArrayList<>();
    protected boolean isLoadYet;//是否加载过当前页面fragment
    /**
     * mPage starts at 0, but requestData sets it to 1 before the first request. It goes up by one
     * after each response with a readable body, even one with no articles. pageCount is always
     * sent as the page size.
     */
    private int mPage = 0, pageCount = 10;
    /**
     * When true, the next non-empty response clears mDatas before appending. Pull-to-refresh sets
     * it, and requestPageData clears it.
     */
    private boolean isReFresh = false;
    private onCanRefresh mListener;

    public interface onCanRefresh {
        void isTop(boolean canFresh);
    }

    /**
     * Holds the last top-of-list state set by the scroll callbacks; it is sent to the listener
     * again at the end of onActivityCreated.
     */
    private boolean isCanPullDown;//是否可以下拉

    private final int ACT_COMMON = 1;

    private MainTabActivity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast needs the host to be a MainTabActivity; any other activity throws
        // ClassCastException here.
        mContext = (MainTabActivity) activity;
    }

    /**
     * Returns at once when the fragment is detached. Page and size are passed as strings because
     * the task takes String parameters; doInBackground parses them back. When offline, the guard
     * is cleared so a later scroll can retry, and the footer is hidden in place of the spinner.
     */
    private void loadData() {
        if (getActivity() == null) {
            return;
        }
        if (Function.isNetAvailable(getActivity())) {
            new CommonAsyncTask(ACT_COMMON).execute(mPage+"", pageCount+"");
        } else {
            isScrollState = 0;
            foot.setVisibility(View.GONE);
            ((BaseActivity02) getActivity()).showToastInfo(getResources().getString(R.string.client_err_net));
            iv_empty.setVisibility(View.VISIBLE);
            Function.startAnimation(iv_empty);
            ((BaseActivity02) getActivity()).showToastInfo(getResources().getString(R.string.client_err_net));
        }
    }

    public static ZiXunListFragment newInstance(int categoryId) {
        ZiXunListFragment fragment = new ZiXunListFragment();
        Bundle mBundle = new Bundle();
        // The id is kept in the arguments bundle, so it survives recreation of the fragment;
        // onActivityCreated reads it under the same key.
        mBundle.putInt(M_ID, categoryId);
        fragment.setArguments(mBundle);
        return fragment;
    }

    public ZiXunListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (v == null) {
            v = inflater.inflate(R.layout.zixun_recycler_view, null);
        }
        foot = View.inflate(getActivity(), R.layout.zixun_load_more, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        foot.setLayoutParams(params);
        iv_empty = (ImageView) v.findViewById(R.id.iv_empty);
        // Tapping the empty image retries the first page, but only for a valid category when
        // nothing has been loaded yet.
        iv_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCategoryID != -1 && !isLoadYet) {
                    requestData();
                }
            }
        });
        mListView = (CustomRecyclerView) v.findViewById(R.id.recycler_view);
        //设置布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        //设置滚动方向（默认垂直）
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        mListView.setLayoutManager(manager);
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new RecycleAdapter(getActivity());
        mAdapter.setFootView(foot);
        mAdapter.setOnItemClick(this);//设置点击事件
        mListView.setAdapter(mAdapter);
        mListView.setLoadingListener(new CustomRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) {
                    mListener.isTop(true);
                    isCanPullDown=true;
                }
            }

            @Override
            public void onLoadMore() {
                // Either callback that reaches the end raises the counter; only the first raise
                // after a reset requests the next page, and only once a page has already loaded.
                if (mListener != null) {
                    mListener.isTop(true);
                    isCanPullDown=true;
                }
                isScrollState++;
                if (isScrollState == 1) {
                    if (isLoadYet) {
                        requestPageData();
                    }
                }
            }
        });
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when scrolling stops: being able to scroll up but not down means
                // the list sits at its end, so this triggers the same next-page request as
                // onLoadMore.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mListener != null) {
                    boolean canUp = mListView.compatCanScrollVertically(-1);//是否可以上滚顶端
                    boolean canDown = mListView.compatCanScrollVertically(1);//是否可以下滚到尾部
                    if (canUp && !canDown) {
                        isScrollState++;
                        if (isScrollState == 1) {
                            if (isLoadYet) {
                                requestPageData();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mListener != null) {
                    boolean canUp = mListView.compatCanScrollVertically(-1);//是否可以上滚顶端
                    boolean canDown = mListView.compatCanScrollVertically(1);//是否可以下滚到尾部
                    // At the top the host may pull down; in the middle or at the end it may not.
                    // When the content fits without scrolling, no branch matches and the previous
                    // state stays.
                    if (!canUp && canDown) {
                        mListener.isTop(true);
                        isCanPullDown=true;
                    } else if (canUp && !canDown) {
                        mListener.isTop(false);
                        isCanPullDown=false;
                    } else if (canUp && canDown) {
                        mListener.isTop(false);
                        isCanPullDown=false;
                    }
                }
            }
        });

        if (getArguments() != null) {
            // Without arguments the id stays at the int default 0. If the key is missing it
            // becomes -1, which blocks every load.
            mCategoryID = getArguments().getInt(M_ID, -1);
        }
        lazyLoad();

        if (mContext != null) {
            mContext.setRefreshListener(new MainTabActivity.onRefresh() {
                @Override
                public void onPullToReFresh() {
                    // Clearing isLoadYet lets lazyLoad pass again, and isReFresh makes the first
                    // response replace the list. The adapter is emptied right away so stale items
                    // are not shown.
                    isReFresh = true;
                    isLoadYet = false;
                    iv_empty.setVisibility(View.GONE);
                    mDatas.clear();
                    mAdapter.setDate(mDatas);
                    lazyLoad();
                }
            });
        }
        if (mListener != null) {
            mListener.isTop(isCanPullDown);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 分类有效且尚未加载过时请求第一页数据
     */
    public void lazyLoad() {
        if (mCategoryID != -1 && !isLoadYet) {
            requestData();
        }
    }

    void requestPageData() {
        // Ensures a next page is appended rather than replacing the list. The footer shows while
        // loading, and the current mPage is used as is.
        isReFresh = false;
        foot.setVisibility(View.VISIBLE);
        loadData();
    }

    void requestData() {
        // Starts again from page 1; isReFresh is left unchanged, so the caller decides whether
        // existing items are replaced.
        mPage = 1;
        loadData();
    }

    public void setOnCanRefreshListener(onCanRefresh mListener) {
        this.mListener = mListener;
    }
    @Override
    public void onItemClickListener(List<S_ZIXUN_DownBody.Articles> mList, int pos) {
        // Positions at or beyond the list size are ignored. The title, article id and collect flag
        // are passed to the detail activity as extras.
        if(mList.size()>pos){
            Intent intent=new Intent();
            intent.setClass(getActivity(),ItemActivity.class);
            intent.putExtra("title",mList.get(pos).getTitle());
            intent.putExtra("articleid",mList.get(pos).getArticleid());
            intent.putExtra("iscollect",mList.get(pos).getIscollect());
            startActivity(intent);
        }
    }

    class CommonAsyncTask extends AsyncTask<String, Integer, ResultData> {
        /**
         * Only ACT_COMMON makes a request; any other value returns null, which onPostExecute
         * handles like a failed load.
         */
        private int AsyncACT = -1;

        CommonAsyncTask(int act) {
            this.AsyncACT = act;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultData doInBackground(String... params) {
            Client mClient = new Client();
            if (AsyncACT == ACT_COMMON) {
                // params[0] is the page and params[1] the page size. getActivity runs here on the
                // worker thread and can return null once the fragment is detached.
                return mClient.getHealthyData(0, 0, mCategoryID, Integer.parseInt(params[0]), Integer.parseInt(params[1]), getActivity());
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResultData resultData) {
            super.onPostExecute(resultData);
            // The footer is hidden for every outcome, success or failure.
            foot.setVisibility(View.GONE);
            if (resultData == null) {
                isScrollState = 0;
                // The empty image is shown only when nothing has been loaded; otherwise the
                // existing list stays as it is.
                if (!isLoadYet) {
                    iv_empty.setVisibility(View.VISIBLE);
                    Function.startAnimation(iv_empty);
                    if (mListener != null) {
                        mListener.isTop(true);
                    }
                }
                return;
            }
            switch (resultData.status.code) {
                case 0:
                    // Example: the first load returns 10 articles; they are appended, mPage goes
                    // from 1 to 2 and isLoadYet becomes true, so the next scroll to the end
                    // requests page 2.
                    S_ZIXUN_DownBody downBody = (S_ZIXUN_DownBody) resultData.objList;
                    if (downBody != null) {
                        if (downBody.getArticles() != null && downBody.getArticles().size() > 0) {
                            iv_empty.setVisibility(View.GONE);
                            if (isReFresh) {
                                mDatas.clear();
                            }
                            mDatas.addAll(downBody.getArticles());
                            mAdapter.setDate(mDatas);
                            isScrollState = 0;
                            mPage++;
                            isLoadYet = true;
                        } else {//没有数据
                            // An empty page still moves mPage forward. The empty image appears
                            // when nothing is loaded; otherwise a short toast says there is no
                            // more.
                            mPage++;
                            isScrollState = 0;
                            if (!isLoadYet) {
                                iv_empty.setVisibility(View.VISIBLE);
                                Function.startAnimation(iv_empty);
                                if (mListener != null) {
                                    mListener.isTop(true);
                                }
                            } else if (getActivity() != null) {
                                Toast.makeText(getActivity(), "没有更多了 - -!", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {
                        // A missing body does not change mPage, so the same page is requested
                        // again on the next trigger.
                        isScrollState = 0;
                        if (!isLoadYet) {
                            iv_empty.setVisibility(View.VISIBLE);
                            Function.startAnimation(iv_empty);
                            if (mListener != null) {
                                mListener.isTop(true);
                            }
                        }
                    }
                    break;
                default://请求失败
                    // Any nonzero status code is treated as failure: the guard is reset and the
                    // list is left unchanged.
                    isScrollState = 0;
                    if (!isLoadYet) {
                        iv_empty.setVisibility(View.VISIBLE);
                        Function.startAnimation(iv_empty);
                        if (mListener != null) {
                            mListener.isTop(true);
                        }
                    }
                    break;
            }
        }
    }
}
