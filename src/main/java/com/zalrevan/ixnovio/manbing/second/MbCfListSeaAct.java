/*
 * Lets the user type a drug keyword, sends it with the integer "mxbType" extra in an
 * API_GET_DRUG_DATA_TYPE request, and shows the paged results in a pull-to-refresh list. The
 * search button and a pull down both restart at page 1, and a pull up asks for the next page of
 * pagecount rows. All three go through loadDatas, which allows one request at a time through
 * isRefreshing. onSuccess and onError clear that flag and end the refresh animation; onSuccess
 * replaces or appends rows depending on pageindex, while onError steps pageindex back. Tapping a
 * row opens SearchDrugResultActivity with that drug's name.
 */
package com.zalrevan.ixnovio.manbing.second;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.manbing.adapter.MbCfListAdapter;
import com.zalrevan.ixnovio.manbing.bean.MbSelDrugRequestData;
import com.zalrevan.ixnovio.manbing.bean.SeleDrugResultData;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.volley_net.IRequestCallBack;
import com.zalrevan.ixnovio.volley_net.TaskMethod;
import com.zalrevan.ixnovio.volley_net.userbean.Root;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnovio.custem.view.ContainsEmojiEditText;
import com.ixnovio.custem.view.Pull2RefreshListView;
import com.ixnovio.data.MBStep1YaoListData;
import com.torteBex.drugSearch.SearchDrugResultActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：慢病搜索页面
 */
public class MbCfListSeaAct extends BaseActivity02 implements IRequestCallBack {
    private Pull2RefreshListView ptr_listView;
    private MbCfListAdapter nAdapter;
    private List<MBStep1YaoListData> nDatas;
    /**
     * True from the moment loadDatas sends a request until onSuccess or onError runs; while it is
     * true, loadDatas refuses new requests and the refresh listeners leave pageindex unchanged.
     */
    private boolean isRefreshing;
    /**
     * 1-based page of the latest request; onSuccess reads it to choose between replacing the rows
     * (page 1) and appending to them.
     */
    private int pageindex = 1;
    private int pagecount = 10;//搜索单页请求加载数
    private int mxbType;
    /**
     * Last keyword accepted by the search button; pull gestures reuse it, so before any search
     * they pass null and loadDatas then leaves drugname unset.
     */
    private String ypKeyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_chufang_yp_list);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is absent; the value goes out as a string in every
            // request.
            mxbType = intent.getIntExtra("mxbType", 0);
        }
        initTitle();
        initSeaView();
    }

    private TextView top_left_return;
    private Button btnSearch;
    private ContainsEmojiEditText edtKeyWord;

    private void initTitle() {
        findViewById(R.id.ll_sea_key).setVisibility(View.VISIBLE);
        top_left_return = (TextView) findViewById(R.id.top_left_return);
        btnSearch = (Button) findViewById(R.id.btn_search_keyword);
        edtKeyWord = (ContainsEmojiEditText) findViewById(R.id.edt_search_key_word);
        edtKeyWord.setFocusable(true);
        edtKeyWord.requestFocus();
        // Shows the soft keyboard for the keyword box once, 500 ms after setup, from the timer's
        // own thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) edtKeyWord.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edtKeyWord, 0);
            }
        }, 500);
        top_left_return.setVisibility(View.VISIBLE);
        top_left_return.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_return:
                finish();
                break;
            case R.id.btn_search_keyword:
                String trim = edtKeyWord.getText().toString().trim();
                // Whitespace-only input trims to "" and is rejected here, so ypKeyWord only ever
                // receives a non-empty keyword.
                if (TextUtils.isEmpty(trim)) {
                    showToastInfo("亲，搜索内容不能为空");
                } else {
                    ypKeyWord = trim;
                    // A new search starts again at page 1; while a request is running, pageindex
                    // is left alone and loadDatas answers with the busy toast instead.
                    if (!isRefreshing) {
                        pageindex = 1;
                    }
                    loadDatas(mxbType, trim, pageindex);
                }
                break;
        }
    }

    private void initSeaView() {
        ptr_listView = (Pull2RefreshListView) findViewById(R.id.ptr_listView);
        // Starts with the touming background; onSuccess switches it to white once a non-empty
        // result arrives.
        ptr_listView.setBackgroundColor(getResources().getColor(R.color.touming));
        nDatas = new ArrayList<MBStep1YaoListData>();
        nAdapter = new MbCfListAdapter(this);
        ptr_listView.setAdapter(nAdapter);
        ptr_listView.setScrollingWhileRefreshingEnabled(true);
        ptr_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isRefreshing) {
                    pageindex = 1;
                    loadDatas(mxbType, ypKeyWord, pageindex);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isRefreshing) {
                    // The page only advances when the network is up; if it is down, loadDatas
                    // shows the network error for the unchanged page, so there is no increment to
                    // undo.
                    if (Function.isNetAvailable(MbCfListSeaAct.this)) {
                        pageindex += 1;
                    }
                    // If this request fails, onError moves pageindex back by one: for example page
                    // 3 fails, pageindex returns to 2, and the next pull up asks for page 3 again.
                    loadDatas(mxbType, ypKeyWord, pageindex);
                }
            }
        });
        ptr_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // The code treats list position 0 as a non-data row, so position 1 maps to adapter
                // item 0.
                String ypname = ((MBStep1YaoListData) nAdapter.getItem(position - 1)).ypname;
                Intent intent = new Intent(MbCfListSeaAct.this, SearchDrugResultActivity.class);
                intent.putExtra("searchDrugName", ypname);
                intent.putExtra("isOtc", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * The parameter shadows the field; the request uses the argument, while onSuccess reads the
     * field, which every caller sets to the same value just before calling.
     */
    private void loadDatas(int type, String drugname, int pageindex) {
        if (Function.isNetAvailable(this)) {
            if (!isRefreshing) {
                isRefreshing = true;
                MbSelDrugRequestData data = new MbSelDrugRequestData();
                data.mxbtype = String.valueOf(type);
                // With a null keyword, drugname keeps the request object's default.
                if (drugname != null) {
                    data.drugname = drugname;
                }
                data.pageindex = pageindex;
                data.pagecount = pagecount;
                TaskMethod.API_GET_DRUG_DATA_TYPE.newRequest(data, MbCfListSeaAct.this, MbCfListSeaAct.this).onStart();
            } else showToastInfo("亲,当前正在进行网络请求。");
        } else {
            showToastInfo(getResources().getString(R.string.client_err_net));
            // No request goes out without network, so no callback will end the refresh animation
            // and it is ended here instead.
            ptr_listView.onRefreshComplete();
        }
    }

    @Override
    public void onSuccess(TaskMethod method, Root root) {
        // Cleared first for every method, so the next gesture or search is allowed to send a
        // request.
        isRefreshing = false;
        ptr_listView.onRefreshComplete();
        switch (method) {
            case API_GET_DRUG_DATA_TYPE:
                if (root != null) {
                    SeleDrugResultData seleDrugResultData = (SeleDrugResultData) root.getBody();
                    if (seleDrugResultData != null) {
                        List<MBStep1YaoListData> drugList = seleDrugResultData.datas;
                        if (drugList != null && drugList.size() > 0) {
                            ptr_listView.setBackgroundColor(getResources().getColor(torvonor.iosdialog.R.color.white));
                            // Page 1 replaces the accumulated rows and later pages append to them;
                            // the adapter then receives the whole accumulated list, not only the
                            // new page. For example, a second page of 10 rows after 10 existing
                            // rows hands the adapter 20.
                            if (pageindex == 1) {
                                nDatas.clear();
                            }
                            nDatas.addAll(drugList);
                            nAdapter.addData(nDatas);
                        } else {
                            // An empty later page keeps the existing rows without a message; only
                            // an empty first page clears the list and shows the not-found toast.
                            if (pageindex == 1) {
                                nDatas.clear();
                                nAdapter.clearData();
                                showToastInfo("暂无该药品");
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int code, String message, Root root) {
        isRefreshing = false;
        ptr_listView.onRefreshComplete();
        // Undoes the page advance of a failed pull up; page 1 is never decremented.
        if (pageindex > 1) {
            pageindex -= 1;
        }
        return false;
    }

    @Override
    public void onCancel(TaskMethod method) {

    }
}
