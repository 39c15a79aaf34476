/*
 * Shows a searchable, paged list of chronic-disease drugs, filtered by a type code (1 or 2) and by
 * the text in a search box placed in the list header. onCreate reads an optional type and Drug
 * from the extras, builds the header and the list, then calls loadPage(1). loadPage either runs a
 * DrugQueryTask or, with no network, ends the refresh and shows an error. The task shows a loading
 * dialog, calls api.searchDrugs in the background and passes the response to showResult, which
 * clears the loading flag, closes the dialog and appends the returned items. A status service is
 * started in onCreate and onResume and stopped in onPause.
 */
package com.zalrevan.ixnovio.userclient.mb;

import android.content.Intent;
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
import com.zalrevan.ixnovio.userclient.adapter.ZhaoYaoByStoreAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.common.GlobalData;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.zalrevan.ixnovio.userclient.service.AppStatusService;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class MbCfYaopingMenu2Activity extends BaseActivity {
    ZhaoYaoByStoreAdapter adapter;
    PullToRefreshListView listView;
    /**
     * Counts pages received; it starts at 0 and showResult raises it by one only when a response
     * carries at least one item, and showResult also compares it with 1 to decide whether to clear
     * the adapter.
     */
    int page = 0;
    int pageSize = 20;
    /**
     * Set to true in onCreate just before the first query; showResult, onCancelled and the offline
     * branch of loadPage set it back to false.
     */
    boolean loading = false;// 是否正在加载

    private View headerView;
    EditText searchInput;
    private RadioGroup typeGroup;
    private RadioButton diabetesRadio;
    private RadioButton hypertensionRadio;
    /**
     * Type codes that the "mxbtype" extra is matched against and that are stored in mxbType.
     */
    private final int diabetesType = 1;
    private final int hypertensionType = 2;

    private Intent intent;// 页面跳转的时候，自己的页面进行了创建，我们获取传递过来的intent；
    private Bundle extras;// 这个是获取传递过来的数据的

    /**
     * Type sent with every search; it stays 1 when the extras carry no "mxbtype" equal to 1 or 2.
     */
    int mxbType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cf_yp_menu);

        // 获取数据
        intent = getIntent();
        extras = intent.getExtras();

        // The flag is marked after startService so that onResume, which repeats this check, does
        // not start the service again while it is marked as running.
        if (!appContext.isStatusServiceRunning()) {
            // 如果service尚未启动,则启动
            Intent intent1 = new Intent(this, AppStatusService.class);
            startService(intent1);
            appContext.markStatusServiceStarted();
        }

        // Inflated with no parent because initListView adds it as a list header; the search box
        // and radio group live inside it, so they are looked up from headerView here, before
        // initListView runs.
        headerView = LayoutInflater.from(this).inflate(R.layout.mylistview_head6, null);
        searchInput = (EditText) headerView.findViewById(R.id.edt_input);
        typeGroup = (RadioGroup) headerView.findViewById(R.id.rdg_mxb);
        diabetesRadio = (RadioButton) headerView.findViewById(R.id.rdb_tnb);
        hypertensionRadio = (RadioButton) headerView.findViewById(R.id.rdb_gxy);

        // getExtras returns null when the launching intent carried no extras, so both keys are
        // read only inside this guard.
        if(extras != null)
        {
        	// 如果有这个key，并且为1(糖尿病)
	        if (extras.containsKey("mxbtype")) {
	            // Any other value, such as 3, checks no button here and leaves mxbType at 1.
	            if (extras.getInt("mxbtype") == diabetesType) {
	            	// 点亮糖尿病按钮
	                diabetesRadio.setChecked(true);
	                mxbType = diabetesType;
	            } else if (extras.getInt("mxbtype") == hypertensionType) {
	            	// 点亮高血压按钮
	                hypertensionRadio.setChecked(true);
	                mxbType = hypertensionType;
	            }
	        }
	        
	        // drug被传过来过
	        if (extras.containsKey("cfdrug")) {
	            // The passed drug only prefills the search box, so the first query searches by its
	            // name.
	            Drug cfDrug = (Drug) extras.getSerializable("cfdrug");
	            // 把名字写到输入框当中
	            searchInput.setText(cfDrug.name);
	        }
        }        

        // 设置组：  糖尿病和高血压的监听器
        typeGroup.setOnCheckedChangeListener(new MenuRadioListener(this));

        // 设置软键盘 搜索框的监听事件
        searchInput.setOnEditorActionListener(new MenuEditorListener(this));

        // Order matters: initListView needs headerView from above, and loadPage uses listView, so
        // both must run before the first load.
        initTopBar();
        initListView();
        listView.setRefreshing(false);
        // Set before the call so that loadPage can reset it when no task is started; showResult
        // resets it later on the main thread otherwise.
        loading = true;// 代表正在加载
        loadPage(1);

    }

    private void initTopBar() {
        Button backBtn = (Button) findViewById(R.id.btn_left2);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        TextView titleTextView = (TextView) findViewById(R.id.tv_top2_title);
        titleTextView.setText("慢性病药品");
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.pull_refr_list);
        // 添加输入按钮
        listView.getRefreshableView().addHeaderView(headerView);

        adapter = new ZhaoYaoByStoreAdapter(this);
        listView.setAdapter(adapter);

        listView.setMode(PullToRefreshBase.Mode.BOTH);// 设置上拉和下拉都可以

        // 设置下拉监听事件
        listView.setOnRefreshListener(new MenuRefreshListener(this));// 下拉事件
        // 设置列表项的监听事件
        listView.setOnItemClickListener(new MenuItemClickListener(this));// 列表项的点击事件

    }

    // 加载第pageNo页的数据
    void loadPage(int pageNo) {
        // 如果网络可用，则查询药品信息
        if (CommonUtils.isNetworkAvailable(this)) {
            // The page number and page size are passed as task parameters; queryInBackground reads
            // only the first and takes the size from the pageSize field.
            new DrugQueryTask(mxbType).execute(new Integer[]{pageNo, pageSize});
        }
        // 网络不可用
        else {
            // No task will reach showResult here, so the flag and the refresh header are reset in
            // this branch instead.
            loading = false;
            listView.onRefreshComplete();
            showMessage(getString(R.string.dialog_net_error));
        }
    }

    // 结果的类型是 ApiResponse 类型
    class DrugQueryTask extends AsyncTask {
        /**
         * The query reads the activity's mxbType when it runs, not this value captured in the
         * constructor.
         */
        int mxbType = -1;

        public DrugQueryTask(int mxbType) {
            this.mxbType = mxbType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog holds only one dialog, so one still open from an earlier query is
            // closed before a new one replaces it.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // 网络可达之后，显示对话框
            progressDialog = LoadingDialog.createDialog(MbCfYaopingMenu2Activity.this);
            progressDialog.setMessageText("查找中...");
            progressDialog.show();
            progressDialog.setOnCancelListener(new MenuCancelListener(this));

        }

        // 取消任务的监听事件
        @Override
        protected void onCancelled() {
            // AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so the
            // state that showResult would reset is reset here.
            super.onCancelled();
            loading = false;
            listView.onRefreshComplete();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // execute is always given an Integer[] by loadPage, so this cast of the varargs array
            // holds.
            return queryInBackground((Integer[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((ApiResponse)result);
        }

        // 这个调用的是网络接口
        protected ApiResponse queryInBackground(Integer... params) {
            int pageNo;
            ApiResponse response = null;
            pageNo = params[0];
            // Sends the trimmed search text and the type as a string, e.g. mxbType 2 becomes "2";
            // an empty box sends an empty keyword.
            response = api.searchDrugs(0, searchInput.getText().toString().trim(),
                    MbCfYaopingMenu2Activity.this.mxbType + "", 0, pageNo, pageSize, MbCfYaopingMenu2Activity.this);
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
                // Codes 0 and 106002 fill the list in the same way; any other code shows the
                // server's message and leaves the list unchanged.
                if (response.status.code == 0) {
                    // 取出列表
                    List items = response.list;
                    System.out.println("MbCfYaoPin adapter:");
                    System.out.println(items != null ? items.size() + "" : "0");

                    // 如果是第一页加载，则先清除已有数据
                    // page表示第几页的数据
                    if (page == 1) {
                        // Whether the list is cleared depends on page being 1 when the response
                        // arrives, not on the page number that was requested.
                        adapter.clearItems();//添加数据之前需要现清空
                    }

                    // 如果取到数据，则叠加页数
                    if (items != null && items.size() > 0)
                        page++;

                    // 在adapter中添加数据,就会有显示了
                    adapter.addStores(items);
                }
                // 106002 与成功同样处理列表
                else if (response.status.code == 106002) {
                	 // 取出列表
                    List items = response.list;
                    System.out.println("MbCfYaoPin adapter:");
                    System.out.println(items != null ? items.size() + "" : "0");

                    // 如果是第一页加载，则先清除已有数据

                    if (page == 1) {
                        adapter.clearItems();//添加数据之前需要现清空
                    }

                    // 如果取到数据，则叠加页数
                    if (items != null && items.size() > 0)
                        page++;

                    // 在adapter中添加数据,就会有显示了
                    adapter.addStores(items);
                }

                else {
                    // Reached only for a non-null response; a null response changes neither the
                    // list nor the message, after the refresh and dialog above have already ended.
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
                finish();//关闭当前的活动
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("MbCfYaopingMenu2Activity is onPause");
        // getApplication is cast to GlobalData, so the app's Application class must be GlobalData
        // or a subclass, or this throws ClassCastException.
        GlobalData globalData = (GlobalData) getApplication();
        // Stops the status service on every pause, so leaving this page stops it and onResume
        // starts it again on return.
        if (globalData.isStatusServiceRunning()) {
             //如果service尚未停止,则停止
            globalData.stopStatusService();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!appContext.isStatusServiceRunning()) {
            // 如果service尚未启动,则启动
            Intent intent1 = new Intent(this, AppStatusService.class);
            startService(intent1);
            appContext.markStatusServiceStarted();
        }
    }

    /**
     * 按下键盘按键，返回键时关闭当前页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page and returns true, so the key never reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
