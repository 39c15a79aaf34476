/*
 * Shows a paged list of drugs for type 1 or 2, with a search box and radio group held in the list
 * header. onCreate builds the header and the list, fixes the type at 1 and calls loadPage(1)
 * before attaching the header listeners. loadPage runs a DrugListTask or, with no network, ends
 * the refresh and shows an error. The task shows a loading dialog, calls api.getCfDrugs with the
 * user's id and token when logged in, and passes the response to showResult. showResult ends the
 * refresh, closes the dialog and appends any returned items while counting pages.
 */
package com.zalrevan.ixnovio.userclient.mb;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.CfDrugsAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class MbCfYaopingMenuActivity extends BaseActivity {
    CfDrugsAdapter adapter;
    PullToRefreshListView listView;
    /**
     * Starts at 1 and rises by one only when a response returns items; showResult never clears the
     * adapter, so rows from each page are added to those already shown.
     */
    int page = 1;
    int pageSize = 20;
    /**
     * showResult sets it to false; neither the offline branch of loadPage nor onCancelled changes
     * it.
     */
    boolean loading = false;// 是否正在加载

    private View headerView;
    EditText searchInput;
    private RadioGroup typeGroup;
    private RadioButton diabetesRadio;
    private RadioButton hypertensionRadio;
    private final int diabetesType = 1;
    private final int hypertensionType = 2;

    int mxbType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cf_yp_menu);

        headerView = LayoutInflater.from(this).inflate(R.layout.mylistview_head6, null);
        searchInput = (EditText) headerView.findViewById(R.id.edt_input);
        typeGroup = (RadioGroup) headerView.findViewById(R.id.rdg_mxb);
        diabetesRadio = (RadioButton) headerView.findViewById(R.id.rdb_tnb);
        hypertensionRadio = (RadioButton) headerView.findViewById(R.id.rdb_gxy);

        initTopBar();
        initListView();

        // The type is fixed at 1 before the first load; this code checks no radio button, so the
        // header shows whatever the layout sets.
        mxbType = diabetesType;
        // The first query starts before the header listeners below are attached.
        loadPage(1);

        // 设置组：糖尿病和高血压的监听器
        typeGroup.setOnCheckedChangeListener(new CfMenuRadioListener(this));

        // 设置软键盘 搜索框的监听事件
        searchInput.setOnEditorActionListener(new CfMenuEditorListener(this));
    }

    private void initTopBar() {
        Button backBtn = (Button) findViewById(R.id.btn_left2);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        TextView titleTextView = (TextView) findViewById(R.id.tv_top2_title);
        titleTextView.setText("药品详情");
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.pull_refr_list);
        // 添加输入按钮
        listView.getRefreshableView().addHeaderView(headerView);

        adapter = new CfDrugsAdapter(this);
        listView.setAdapter(adapter);

        listView.setMode(PullToRefreshBase.Mode.BOTH);// 设置上拉和下拉都可以

        // 设置下拉监听事件
        listView.setOnRefreshListener(new CfMenuRefreshListener(this));// 下拉事件
        // 设置列表项的监听事件
        listView.setOnItemClickListener(new CfMenuItemClickListener(this));// 列表项的点击事件

    }

    void loadPage(int pageNo) {
        // 如果网络可用，则查询药品信息
        if (CommonUtils.isNetworkAvailable(this)) {
            // The task copies mxbType now, so a later change to the activity's field does not
            // affect a query that has already started.
            new DrugListTask(mxbType).execute(new Integer[]{pageNo, pageSize});
        }
        // 网络不可用
        else {
            // No task will reach showResult here, so the pull-to-refresh state is ended in this
            // branch.
            listView.onRefreshComplete();
            showMessage(getString(R.string.dialog_net_error));
        }
    }

    // 结果的类型是 ApiResponse 类型
    class DrugListTask extends AsyncTask {
        /**
         * Inside the task this field hides the activity's mxbType, so queryInBackground sends this
         * captured copy.
         */
        int mxbType = -1;

        public DrugListTask(int mxbType) {
            this.mxbType = mxbType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Closes a dialog left open by an earlier query before progressDialog is replaced.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // 网络可达之后，显示对话框
            progressDialog = LoadingDialog.createDialog(MbCfYaopingMenuActivity.this);
            progressDialog.setMessageText("查找中...");
            progressDialog.show();
            progressDialog.setOnCancelListener(new CfMenuCancelListener(this));

        }

        // 取消任务的监听事件
        @Override
        protected void onCancelled() {
            super.onCancelled();
            // AsyncTask skips onPostExecute for a cancelled task, so the refresh header is ended
            // here instead.
            listView.onRefreshComplete();
        }

        @Override
        protected Object doInBackground(Object... params) {
            return queryInBackground((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((ApiResponse) result);
        }

        // 这个调用的是网络接口
        protected ApiResponse queryInBackground(Integer... params) {
            int pageNo;
            ApiResponse response = null;
            pageNo = params[0];
            // When logged out, user id 0 and token "0" are sent; when logged in, the token is
            // turned into a string by the + "" concatenation.
            response = api.getCfDrugs(appContext.isLoggedIn() ? appContext
                    .getUser().userId : 0,
                    (appContext.isLoggedIn() ? appContext.getUser().token
                            : 0) + "", pageNo,
                    pageSize, mxbType, MbCfYaopingMenuActivity.this);

            return response;

        }

        // 停止查找，显示结果
        protected void showResult(ApiResponse response) {
            super.onPostExecute(response);

            loading = false;// 修改正在加载的标识为：false，表示请求完成了
            listView.onRefreshComplete();// 停止刷新，修改刷新的头部信息
            // 去掉正在加载的进度框
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            // 有响应
            if (response != null) {
                if (response.status.code == 0) {
                    List items = response.list;
                    // A null or empty list leaves both the adapter and page unchanged, so page
                    // counts only pages that returned items; e.g. after two non-empty responses
                    // page is 3.
                    if (items != null && items.size() > 0) {
                        adapter.addDrugs(items);
                        page++;
                    }
                } else {
                    // Any non-zero code shows the server's message and leaves the list as it is; a
                    // null response shows nothing.
                    showMessage(response.status.message);
                }
            }
        }
    }

    // 按钮的监听事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left2: // 点击了返回按钮
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 按下键盘按键，返回键时关闭当前页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page and returns true, so the key is not passed on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
