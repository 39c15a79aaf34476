/*
 * Shows the user's shopping cart as an expandable list of DrugItem groups, each with a store and a
 * list of drugs, loaded page by page from the server and used to start checkout. Page 1 is loaded
 * again on onResume, on a pull-down, and when the registered broadcast arrives; a pull-up loads
 * the next page. MyBuyDrugAsync does each fetch off the UI thread, then replaces or appends mDatas
 * and passes it to the adapter. The adapter reports the running total through a listener, and
 * submitting builds a DrugItem holding only the selected drugs for ConfirmAndPayActivity.
 * pageIndex, isRefreshing and the progress dialog are shared between the UI callbacks and the
 * task.
 */
package com.zalrevan.ixnovio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.MyExpandableListAdapter;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnovio.custem.view.Pull2ToRefreshExpandableListView;
import com.ixnovio.data.CXYaoPinInfoData;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.DrugItem;
import com.ixnovio.data.GouWuCheData;
import com.torteBex.drugClassify.YaoPinFenLeiActivity;
import com.torteBex.drugInfo.DrugMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments 我的购物车-2
 */

public class GoShopActivity02 extends BaseActivity02 {

    /**
     * Request code that makes MyBuyDrugAsync fetch a cart page; LoadData always passes this one.
     */
    private final int ASK_GET_ORDER = 11;
    /**
     * This code only changes the dialog text in onPreExecute; doInBackground has no case for it,
     * so such a task would end with a null result.
     */
    private final int ASK_SUBMIT = 12;

    private MyExpandableListAdapter mAdapter;
    private Pull2ToRefreshExpandableListView ptrExListView;
    private LinearLayout layout_tips;
    private ImageView iv_tips;
    private Button btnSubmit;
    private TextView tvTotalPrice;
    private int userid;
    private String sessionid;
    /**
     * 1-based page number sent to the server; pageCount is the page size, 10 groups per request.
     */
    private int pageIndex = 1;
    private int pageCount = 10;
    /**
     * Collects the groups of every page loaded since the last page-1 load, and is passed to the
     * adapter after each load.
     */
    private List<DrugItem> mDatas;
    private boolean isRefreshing = false;
    /**
     * Last total reported by the adapter's listener; passed on as "totalPrice" at checkout.
     */
    private double totalPayPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_go_shop02);
        // 获取用户信息
        LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
        userid = userData.userid;
        sessionid = userData.sessionid;

        initTitle();
        initView();

        // Has to run after initView, because mAdapter is created there.
        setDelAfterRefresh();

        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tijiao.order");
        // Unregistered in onDestroy; a matching broadcast reloads page 1 and clears the selection.
        registerReceiver(receiver, filter);
    }

    // 控制在删除最后一条记录后更新列表
    private void setDelAfterRefresh() {
        mAdapter.setDelItemListener(new MyExpandableListAdapter.OnDelItemListener() {
            @Override
            public void delItem(boolean isAllDeleted) {
                // Only when the adapter reports that everything was deleted, and mDatas is also
                // empty, is the list swapped for the empty-cart tip.
                if (!isAllDeleted)
                    return;
                if (mDatas != null && mDatas.size() == 0) {
                    ptrExListView.setVisibility(View.GONE);
                    layout_tips.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen starts again at page 1, which makes onPostExecute clear the
        // old rows before adding new ones.
        pageIndex = 1;
        LoadData(pageIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    // 接收广播
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // pageIndex is reset to 1 as well, since the dialog text and the clear-or-append
            // choice in MyBuyDrugAsync read pageIndex, not the argument.
            pageIndex = 1;
            LoadData(pageIndex);
            // Resets the shown total and drops the adapter's selected item, so a later submit
            // finds nothing to send until something is selected again.
            tvTotalPrice.setText("合计: ¥00.00");
            mAdapter.setItem(null);
        }
    };

    private void initTitle() {
        TextView topLeftReturn = (TextView) findViewById(R.id.top_left_return);
        topLeftReturn.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.top_middle_title);
        title.setText(getResources().getString(R.string.go_shopping));
        topLeftReturn.setOnClickListener(this);
    }

    private void initView() {
        layout_tips = (LinearLayout) findViewById(R.id.is_null_status);
        iv_tips = (ImageView) findViewById(R.id.iv_tips);
        // Makes the tip image receive taps, so onClick can open the drug category screen from the
        // empty cart.
        iv_tips.setClickable(true);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        tvTotalPrice = (TextView) findViewById(R.id.tv_drug_cost_total);

        ptrExListView = (Pull2ToRefreshExpandableListView) findViewById(R.id.ptr_listView_goshop);

        mDatas = new ArrayList<DrugItem>();
        // The listener keeps the total label and totalPayPrice in step with the adapter's
        // selections.
        mAdapter = new MyExpandableListAdapter(this, userid, sessionid, screenWidth, new MyExpandableListAdapter.OnTotalPriceChangedListener() {
            @Override
            public void onTotalPrice(double price, int itemDel, int groupPos) {
                tvTotalPrice.setText("合计: ¥" + Function.PriceFormat(price));
                totalPayPrice = price;
            }
        });

        // BOTH turns on pull-down (reload page 1) and pull-up (next page).
        ptrExListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置数据适配器
        ptrExListView.getRefreshableView().setAdapter(mAdapter);

        // Shows the refresh indicator at once; it stops on onRefreshComplete in onPostExecute or
        // in LoadData.
        ptrExListView.setRefreshing(true);
        // 设置无箭头
        ptrExListView.getRefreshableView().setGroupIndicator(null);

        btnSubmit.setOnClickListener(this);
        iv_tips.setOnClickListener(this);

        ptrExListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // isRefreshing blocks overlapping loads. onPostExecute clears it when it gets a
                // non-null result, and LoadData clears it when the network is unavailable.
                if (!isRefreshing) {
                    isRefreshing = true;
                    pageIndex = 1;
                    LoadData(pageIndex);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                if (!isRefreshing) {
                    isRefreshing = true;
                    pageIndex++;
                    LoadData(pageIndex);
                }
            }
        });

        mAdapter.setOnChildItemListener(new MyExpandableListAdapter.OnChildItemListener() {
            @Override
            public void childItemClickResponse(int ydid, int ypid) {
                // A zero store or drug id counts as missing, so the click opens nothing.
                if (ydid == 0 || ypid == 0) {
                    return;
                }

                Intent intent = new Intent(GoShopActivity02.this, DrugMainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("di", "di");
                bundle.putInt("ypid", ypid);
                bundle.putInt("ydid", ydid);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    // 事件触发时的接口响应
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_return:
                finish();
                break;
            case R.id.btn_submit:
                // Submission starts from the DrugItem the adapter currently holds as its selected
                // item.
                DrugItem item = mAdapter.getItem();
                // Checkout needs a non-null result with at least one selected drug. For example, a
                // store with 3 drugs and 1 selected gives a list of size 1 and goes ahead; with
                // none selected, the toast is shown instead.
                if (getSubmitdatas(item) != null && getSubmitdatas(item).druglist.size() > 0) {
                    Intent intent = new Intent(this, ConfirmAndPayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("submitData", getSubmitdatas(item));
                    bundle.putString("gowuche", "gowucheData");
                    bundle.putDouble("totalPrice", totalPayPrice);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    showToastInfo("请您选择要提交的药品");
                }
                if (mAdapter.getItem() != null) {
                    Log.i("提交订单时触发::ceshi", mAdapter.getItem().toString());
                }
                break;
            case R.id.iv_tips:
                // Opens the drug category screen with a slide animation and closes the cart.
                Intent intent = new Intent();
                intent.setClass(GoShopActivity02.this,
                        YaoPinFenLeiActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                finish();

                break;
            default:
                break;
        }
    }

    /**
     * Copies the store id and name and the selected drugs into a new DrugItem. It returns null
     * with no message when item or its druglist is null, and null with a toast when the store id
     * is 0 or the name is empty. With 3 drugs where only the second is selected, the result's
     * druglist holds just that one.
     */
    public DrugItem getSubmitdatas(DrugItem item) {
        DrugItem drugItem = new DrugItem();
        List druglist_info = null;
        if (item != null && item.druglist != null) {
            if (item.getStoreinfo() != null && item.getStoreinfo().ydid != 0
                    && !TextUtils.isEmpty(item.getStoreinfo().ydname)) {
                drugItem.getStoreinfo().ydid = item.getStoreinfo().ydid;
                drugItem.getStoreinfo().ydname = item.getStoreinfo().ydname;
                druglist_info = item.druglist;
                int size = druglist_info.size();
                if (druglist_info != null && druglist_info.size() > 0) {

                    for (int i = 0; i < size; i++) {
                        // Each element is cast to CXYaoPinInfoData, and its isSelect flag decides
                        // whether it is copied.
                        if (((CXYaoPinInfoData) druglist_info.get(i)).isSelect()) {
                            ((List) drugItem.druglist).add(druglist_info.get(i));
                        }
                    }
                }
            } else {
                showToastInfo("购物车数据异常，请刷新。");
                return null;
            }
            // A valid store with nothing selected gives an empty druglist, which onClick rejects.
            return drugItem;
        } else {
            return null;
        }
    }

    private void LoadData(int page){
        // With no network no task starts, so the pull indicator is stopped and isRefreshing
        // cleared here to let a later pull try again.
        if (Function.isNetAvailable(getApplicationContext())){
            // The page number travels as a string and is parsed back in doInBackground.
            new MyBuyDrugAsync(ASK_GET_ORDER).execute(new String[] { page + "" });
        }else {
            showToastInfo(getResources().getString(R.string.client_err_net));
            isRefreshing = false;
            ptrExListView.onRefreshComplete();
        }
    }

    class MyBuyDrugAsync extends AsyncTask<String,Void,ResultData>{

        /**
         * -1 matches neither request code.
         */
        private int act_ask = -1;
        public MyBuyDrugAsync(int act){
            act_ask = act;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared dialog field may still show an earlier task's dialog; it is dismissed
            // before a new one takes its place.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(GoShopActivity02.this);
            // 刷新显示
            if (act_ask == ASK_GET_ORDER){
                // Pages after the first get no message, only the bare dialog.
                if (pageIndex == 1){
                    dialog.setMessage("正在查询中,请稍后...");
                }
            }else if (act_ask == ASK_SUBMIT){
                dialog.setMessage("正在提交订单");
            }
            dialog.show();
        }

        @Override
        protected ResultData doInBackground(String... params) {
            // 获取用户参数
            LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
            ResultData resultData = null;
            switch (act_ask){
                case ASK_GET_ORDER:
                    resultData = client.getMyDrugOrderData(userData.userid,userData.sessionid, Integer.parseInt(params[0]), pageCount,
                            GoShopActivity02.this);
                    break;
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(ResultData resultData) {
            super.onPostExecute(resultData);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // On a null result the dialog is closed, but isRefreshing and the pull indicator are
            // left as they are.
            if(resultData==null){
                return;
            }
            isRefreshing = false;
            ptrExListView.onRefreshComplete();
            // 处理返回的结果集
            if(resultData.status.code==0){
                CommonData common = (CommonData)resultData.obj;
                if("0000".equals(common.code)){
                    // Stores the cart count from commonNumber in the user data as a string.
                    MyAppUserInfo.getMyAppUserInfo().getUserData().shopcarcount=resultData.commonNumber+"";
                    List resultList = resultData.list;
                    if(resultList!=null && resultList.size()>0){
                        // Only the first element of the list is read; its cartlist holds this
                        // page's groups.
                        List<DrugItem> list = ((GouWuCheData) resultList.get(0)).cartlist;
                        if(list!=null && list.size()>0){
                            layout_tips.setVisibility(View.GONE);
                            ptrExListView.setVisibility(View.VISIBLE);
                            // 更新数据：首先清除原始数据
                            if(pageIndex==1){
                                mDatas.clear();
                                mAdapter.clearDatas();
                                mAdapter.notifyDataSetChanged();
                            }
                            mDatas.addAll(list);
                            mAdapter.setData(mDatas);
                            // Every group is expanded after each load, so all drugs stay visible.
                            for (int j = 0; j < mDatas.size(); j++) {
                                ptrExListView.getRefreshableView().expandGroup(j);
                            }
                            // Returning true consumes group clicks, so groups cannot be collapsed.
                            ptrExListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                @Override
                                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                    return true; // 不允许点击
                                }
                            });
                        }else {
                            // An empty first page clears the adapter; an empty later page keeps
                            // the rows already shown.
                            if (pageIndex == 1){
                                mAdapter.clearDatas();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        // 如果列表数据为空，显示提示
                        if (mAdapter.getmDatas() != null && mAdapter.getmDatas().size() == 0){
                            ptrExListView.setVisibility(View.GONE);
                            layout_tips.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    // 获取列表数据返回失败
                    showToastInfo(common.text);
                }
            }else{
                showToastInfo(resultData.status.text);
            }
        }
    }
}
