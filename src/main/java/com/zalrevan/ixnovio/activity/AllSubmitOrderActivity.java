/*
 * Shows the signed-in user's orders in a paged pull-to-refresh list, filtered by the orderType
 * extra, and lets the user delete, close or pay for an order. Order queries, deletes and closes
 * all run through MyAsyncTask, whose action code picks the progress text, the client call and how
 * onPostExecute handles the result. The pageIndex and isRefreshing fields tie pulls, retries and
 * resumes to that task. Payment takes a separate route: onPayListener stores the order's id, pay
 * type and total, the pay detail dialog collects a password, and the request's outcome comes back
 * through onSuccess or onError. A com.order.operete broadcast without a braod extra closes the
 * screen.
 */
package com.zalrevan.ixnovio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.mime.AlreDelOrderActivity;
import com.zalrevan.ixnovio.activity.mime.TuiKuanFailInfoActivity;
import com.zalrevan.ixnovio.shiminka.SMKWangJiZhiFuMiMaActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.AlrAllOrderAdapter;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.zalrevan.ixnovio.volley_net.IRequestCallBack;
import com.zalrevan.ixnovio.volley_net.TaskMethod;
import com.zalrevan.ixnovio.volley_net.userbean.DownHead;
import com.zalrevan.ixnovio.volley_net.userbean.Down_Confirm_Three_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Root;
import com.zalrevan.ixnovio.volley_net.userbean.Up_Confirmorder_Three_Body;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnovio.custem.view.Pull2RefreshListView;
import com.ixnovio.data.CommonData;
import com.ixnovio.javabean.OrderData;
import com.ixnovio.javabean.OrderInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import torvonor.iosdialog.widget.AlertDialog;
import torvonor.iosdialog.widget.AlertPayDetailDialog;
import torvonor.iosdialog.widget.AlertSelectPayMethodDialog;

/**
 * 全部订单页面
 */
public class AllSubmitOrderActivity extends BaseActivity02 implements AlrAllOrderAdapter.PayListener, AlertPayDetailDialog.OnPayClickListener,
        AlertPayDetailDialog.mOnCancelListener, IRequestCallBack {

    private Pull2RefreshListView ptrListView;
    /**
     * Page number of the current query; 1 means the list is rebuilt from scratch when the result
     * arrives, while larger values add to it.
     */
    private int pageIndex = 1;
    /**
     * Page size sent with each query.
     */
    private int pageCount = 10;
    /**
     * Keeps a second pull from starting a query while one is in flight; it is cleared in
     * onPostExecute, in onResume and by the retry tap.
     */
    private boolean isRefreshing = false;
    private TextView tvTips;
    private LinearLayout linLayoutTips;
    private ImageView ivTips;
    /**
     * Orders gathered since the last first-page load, handed to the adapter after each page.
     */
    private List<OrderInfo> mDatas;
    private AlrAllOrderAdapter mAdapter;
    private Intent intent;
    private String from;

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any com.order.operete broadcast without a braod extra closes this screen; one that
            // carries that extra is ignored.
            if (!intent.hasExtra("braod")) {
                finish();
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate; unregistering a receiver that was
        // never registered throws, so the two must stay together.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_submit_order);

        // When logged out and opened with a YOUHUIQIAN extra, the login screen is started with
        // that extra passed on; this screen still carries on with its own setup below.
        if (!MyAppUserInfo.getMyAppUserInfo().isLogin() && getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("YOUHUIQIAN"))) {
            Intent i = new Intent(this, LoginActivity.class);
            i.putExtra("YOUHUIQIAN", getIntent().getStringExtra("YOUHUIQIAN"));
            startActivity(i);
        }
        // getData must run before initTitle because orderType chooses the title, and initView must
        // run before delOrder and refreshOrder because both attach listeners to the adapter it
        // creates.
        getData();
        initTitle();
        initView();
        delOrder();
        refreshOrder();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.order.operete");
        registerReceiver(receiver, intentFilter);
    }

    private void getData() {
        // Reads orderType (default 0), orderid (0 when absent) and from (empty when absent) from
        // the launching intent; with no extras the fields keep their defaults.
        intent = getIntent();
        Bundle extras = intent.getExtras();
        if (null != intent && null != extras) {
            orderType = intent.getIntExtra("orderType", 0);
            if (extras.containsKey("otype")) {
                extras.getInt("otype");
            }
            if (extras.containsKey("orderid")) {
                orderid = extras.getInt("orderid");
            } else {
                orderid = 0;
            }
            if (extras.containsKey("from")) {
                from = extras.getString("from");
            } else {
                from = "";
            }

        }
    }

    private void initTitle() {
        TextView top_left_return = (TextView) this.findViewById(R.id.top_left_return);
        top_left_return.setVisibility(View.VISIBLE);
        TextView top_middle_title = (TextView) this.findViewById(R.id.top_middle_title);
        // orderType 0 is the full list and is the only case that shows the right-hand icon leading
        // to AlreDelOrderActivity; 1 to 3 only change the title, and other values leave the title
        // as the layout has it.
        if (orderType == 0) {
            top_middle_title.setText("全部订单");
            this.findViewById(R.id.top_actionbar_ll_right).setVisibility(View.VISIBLE);
            this.findViewById(R.id.rela_goshop).setVisibility(View.VISIBLE);
            ImageView iv_goshop = (ImageView) this.findViewById(R.id.iv_goshop);
            iv_goshop.setVisibility(View.VISIBLE);
            iv_goshop.setImageResource(R.drawable.all_sunmit_order_del);
            // The icon shares onClick with the back button and the tip image.
            iv_goshop.setOnClickListener(this);
        } else if (orderType == 1) {
            top_middle_title.setText("待评价");
        } else if (orderType == 2) {
            top_middle_title.setText("待支付");
        } else if (orderType == 3) {
            top_middle_title.setText("待收货");
        }
        top_left_return.setVisibility(View.VISIBLE);
        top_left_return.setOnClickListener(this);
    }


    private void initView() {
        ptrListView = (Pull2RefreshListView) this.findViewById(R.id.ptr_listView_all_order);
        mAdapter = new AlrAllOrderAdapter(this, screenWidth, this);
        ptrListView.setAdapter(mAdapter);
        mDatas = new ArrayList<OrderInfo>();
        linLayoutTips = (LinearLayout) this.findViewById(R.id.layout_tips);
        tvTips = (TextView) this.findViewById(R.id.tv_tips);
        ivTips = (ImageView) this.findViewById(R.id.iv_tips);
        ivTips.setOnClickListener(this);
        ptrListView.setScrollingWhileRefreshingEnabled(true);

        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull down restarts at page 1 and pull up advances pageIndex before loading; both
                // are skipped while a query is running.
                if (!isRefreshing) {
                    isRefreshing = true;
                    pageIndex = 1;
                    loadData(pageIndex);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isRefreshing) {
                    isRefreshing = true;
                    pageIndex++;
                    loadData(pageIndex);
                }
            }
        });


        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The clicked position is one higher than the adapter index, so one is subtracted
                // before the order is read.
                OrderInfo order = (OrderInfo) mAdapter.getItem(position - 1);
                // Orders with status 13 or 14 open TuiKuanFailInfoActivity with the id and status;
                // every other status opens the detail screen with the id and comment status.
                if (order.orderstatus == 13 || order.orderstatus == 14) {
                    intent.setClass(AllSubmitOrderActivity.this, TuiKuanFailInfoActivity.class);
                    intent.putExtra("orderid", order.orderid);
                    intent.putExtra("orderstatus", order.orderstatus);
                    startActivity(intent);
                } else {
                    intent.setClass(AllSubmitOrderActivity.this, AllPayOrderDetailInfoActivity.class);
                    intent.putExtra("orderid", order.orderid);
                    intent.putExtra("commonStatus", order.commentstatus);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads page 1 when logged in, and isRefreshing is cleared so
        // a pull is not left blocked.
        isRefreshing = false;
        pageIndex = 1;
        if(MyAppUserInfo.getMyAppUserInfo().isLogin()){
            loadData(1);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back while logged out closes the screen; onResume's own login check keeps it from
        // loading in that case.
        if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
            finish();
        }
    }

    /**
     * Action codes for MyAsyncTask; each one picks the progress text, the client call and the
     * success handling.
     */
    private final int ACT_QUERY_ALL_ODER = 15;
    private final int ACT_DEL_ORDER = 16;
    private final int ACT_CLOSE_ORDER = 17;

    /**
     * Runs one order request off the main thread; param[0] is a page number for a query, and an
     * order id as text for a delete or close.
     */
    class MyAsyncTask extends AsyncTask<String, Void, ResultData> {
        private int ask_act = -1;

        MyAsyncTask(int ask_act) {
            this.ask_act = ask_act;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any progress dialog still showing from an earlier task is dismissed before the
            // shared field is replaced, so it is not left on screen with nothing referring to it.
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = LoadProgressDialog.createDialog(AllSubmitOrderActivity.this);
            if (this.ask_act == ACT_QUERY_ALL_ODER) {
                dialog.setMessage("查询中...");
            } else if (this.ask_act == ACT_DEL_ORDER) {
                dialog.setMessage("删除中...");
            } else if (this.ask_act == ACT_CLOSE_ORDER) {
                dialog.setMessage("关闭订单中...");
            }

            dialog.show();
        }

        @Override
        protected ResultData doInBackground(String... param) {
            // With no user data, null is returned and onPostExecute stops after ending the refresh
            // and hiding the dialog.
            LhmUserData user = MyAppUserInfo.getMyAppUserInfo().getUserData();
            if (null != user) {
                if (this.ask_act == ACT_QUERY_ALL_ODER) {
                    // param[0] must parse as an integer or parseInt throws; the 0 after orderType
                    // is fixed for every query.
                    return client.getAllOrderData(user.userid, user.sessionid, orderType, 0, Integer.parseInt(param[0]), pageCount, AllSubmitOrderActivity.this);

                } else if (this.ask_act == ACT_DEL_ORDER) {
                    // Delete and close share one client call: type 0 with a null last argument
                    // deletes, and type 2 closes and passes the order id again as the last
                    // argument.
                    return client.getDelOrResOrderData(param[0], user.userid, 0, null, AllSubmitOrderActivity.this);

                } else if (this.ask_act == ACT_CLOSE_ORDER) {
                    return client.getDelOrResOrderData(param[0], user.userid, 2, param[0], AllSubmitOrderActivity.this);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            // The refresh state and the dialog are reset before any result check, so a null or
            // failed result still releases the pull guard.
            ptrListView.onRefreshComplete();
            isRefreshing = false;
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (null == result) {
                return;
            }
            // Success needs both a status code of 0 and a CommonData code of 0000; a nonzero
            // status shows its text, while a zero status with another code shows nothing.
            if (result.status.code == 0) {
                CommonData objInfo = (CommonData) result.obj;
                if ("0000".equals(objInfo.code)) {
                    if (this.ask_act == ACT_QUERY_ALL_ODER) {
                        // On page 1 both the local list and the adapter are cleared before the new
                        // orders are added, so a reload replaces the list instead of extending it.
                        if (pageIndex == 1) {
                            mDatas.clear();
                            mAdapter.clearData();
                        }
                        List list = result.list;
                        if (null != list && list.size() > 0) {
                            // Only the first element of the result list is read; its orderlist
                            // holds this page's orders.
                            OrderData odata = (OrderData) list.get(0);
                            if (null != odata && null != odata.orderlist && odata.orderlist.size() > 0) {
                                ptrListView.setVisibility(View.VISIBLE);
                                linLayoutTips.setVisibility(View.GONE);
                                if (pageIndex == 1) {
                                    mDatas.clear();
                                    mAdapter.clearData();
                                }
                                mDatas.addAll(odata.orderlist);
                                mAdapter.addData(mDatas);
                            }
                        }

                        // Checked after every query, so whenever the adapter ends up empty the
                        // list is swapped for the no-orders tip.
                        if (null == mAdapter.getList() || mAdapter.getList().size() == 0) {
                            ptrListView.setVisibility(View.GONE);
                            linLayoutTips.setVisibility(View.VISIBLE);
                            tvTips.setText("暂无可查看的订单");
                            Function.startAnimation(linLayoutTips);
                        }
                    } else if (this.ask_act == ACT_DEL_ORDER) {
                        // Delete and close only show a toast; the list is not reloaded here.
                        showToastInfo("订单删除成功");

                    } else if (this.ask_act == ACT_CLOSE_ORDER) {
                        showToastInfo("取消订单成功");
                    }
                }
            } else {
                showToastInfo(result.status.text);
            }
        }
    }

    private void delOrder() {
        // Type 0 deletes and type 2 closes; a zero order id or any other type is ignored, and
        // orderstate is not used.
        mAdapter.setListener(new AlrAllOrderAdapter.DeleteListener() {


            @Override
            public void response(int orderid, int type, int orderstate) {
                if (type == 0 && orderid != 0) {
                    delOrderAsyncTask(orderid);
                } else if (type == 2 && orderid != 0) {
                    closeOrderAsyncTask(orderid);
                }
            }
        });
    }

    /**
     * Only a response of 5 clears the adapter and reloads from page 1; other values do nothing.
     */
    private void refreshOrder() {
        /**
         * 刷新订单状态
         */
        mAdapter.setListener(new AlrAllOrderAdapter.RefreshListener() {
            @Override
            public void response(int response) {
                if (response == 5) {
                    mAdapter.clearData();
                    pageIndex = 1;
                    loadData(pageIndex);
                }
            }
        });
    }


    /**
     * Checks the network first; with none, only a toast is shown and no task starts. The id is
     * sent as text in param[0].
     */
    private void delOrderAsyncTask(int orderid) {
        if (Function.isNetAvailable(getApplicationContext())) {
            MyAsyncTask asyncTask = new MyAsyncTask(ACT_DEL_ORDER);
            asyncTask.execute("" + orderid);
        } else {
            showToastInfo(getResources().getString(R.string.client_err_net));
        }
    }

    private void closeOrderAsyncTask(int orderid) {
        if (Function.isNetAvailable(getApplicationContext())) {
            MyAsyncTask asyncTask = new MyAsyncTask(ACT_CLOSE_ORDER);
            asyncTask.execute("" + orderid);
        } else {
            showToastInfo(getResources().getString(R.string.client_err_net));
        }
    }

    /**
     * The parameter shadows the pageIndex field; callers pass the field's value, and onPostExecute
     * reads the field, not this argument, to decide whether to clear the list.
     */
    private void loadData(int pageIndex) {
        if (Function.isNetAvailable(getApplicationContext())) {
            ptrListView.setVisibility(View.VISIBLE);
            linLayoutTips.setVisibility(View.GONE);
            MyAsyncTask asyncTask = new MyAsyncTask(ACT_QUERY_ALL_ODER);
            asyncTask.execute("" + pageIndex);
        } else {
            // With no network the list is hidden and the tip shows the network error text along
            // with a toast.
            ptrListView.setVisibility(View.GONE);
            linLayoutTips.setVisibility(View.VISIBLE);
            Function.startAnimation(linLayoutTips);
            tvTips.setText(getResources().getString(R.string.client_err_net));
            showToastInfo(getResources().getString(R.string.client_err_net));

        }
    }


    /**
     * Selects which list is shown and is sent with each query: 0 is all orders, and 1 to 3 are
     * awaiting review, awaiting payment and awaiting receipt, as titled in initTitle.
     */
    private int orderType = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_return:
                finish();
                break;
            case R.id.iv_goshop:
                Intent intent = new Intent(AllSubmitOrderActivity.this, AlreDelOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_tips:
                // The tip image doubles as a retry: it resets paging and the guard, then reloads
                // page 1.
                pageIndex = 1;
                isRefreshing = false;
                loadData(1);
                break;

        }
    }

    /**
     * Set by getData at start and overwritten by onPayListener with the order being paid; the
     * payment request and the result screen use this value.
     */
    private int orderid;

    /**
     * Pay method labels indexed by an order's paytype, so paytype must be 0, 1 or 2.
     */
    private String[] strs = new String[]{"医保支付+市民卡", "医保支付+货到付款", "全自付-货到付款"};


    @Override
    public void onPayListener(int operation, final OrderInfo order) {
        mPaytype = order.paytype;
        // The total is kdprice plus zfprice less yhqprice, with that difference floored at zero:
        // kdprice 600, zfprice 500 and yhqprice 800 give 600 + 0 = 600; with yhqprice 200 they
        // give 600 + 300 = 900.
        mTotalprice = order.kdprice + (order.zfprice - order.yhqprice >= 0 ? order.zfprice - order.yhqprice : 0);
        orderid = order.orderid;
        // A new dialog is built for each pay action and kept in payDetailDialog, so the cancel and
        // error prompts can reopen it with the stored pay type and total.
        payDetailDialog = new AlertPayDetailDialog(this).builder();
        payDetailDialog
                .setPayMethod(strs[order.paytype])
                .setPayToal("¥ " + Function.PriceFen2YuanFormat(mTotalprice))
                .setOutSideCancelable(false)
                .setListener(this).setDialogOnCancelListener(this)
                .show();
    }


    /**
     * Saved from the order in onPayListener so that later prompts and the result screen can reuse
     * them.
     */
    private int mPaytype;
    private int mTotalprice;
    private AlertPayDetailDialog payDetailDialog;


    @Override
    public void setOnPayCliclListener(String str) {
        // str is the password typed into the pay dialog; only Function.md5 of its bytes in the
        // platform default charset goes into the request, together with localpaytype 1 and the
        // stored orderid. The reply arrives in onSuccess or onError because this activity is
        // passed as the callback.
        MobclickAgent.onEvent(AllSubmitOrderActivity.this, "Pay_Two");
        Up_Confirmorder_Three_Body upBody = new Up_Confirmorder_Three_Body();
        upBody.setLocalpaytype(1);
        upBody.setOrderid(orderid);
        upBody.setZfpwd(Function.md5(str.getBytes()));
        TaskMethod.API_V1_APP_PAY_THREE.newRequest(upBody, this, this).onStart();
    }

    @Override
    public void setOnCancelListener() {
        // Asks whether to give up paying; 暂不支付 just closes the prompt, and 继续支付 shows the existing
        // pay dialog again with the saved method and total.
        new AlertDialog(AllSubmitOrderActivity.this).builder()
                .setTitle("是否放弃支付?")
                .setMsg("下单后24小时内未支付成功，订单将自动被取消，请尽快完成支付")
                .setNegativeButton("暂不支付", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("继续支付", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (payDetailDialog != null) {
                            payDetailDialog.setPayMethod(strs[mPaytype]).setPayToal("¥ " + Function.PriceFen2YuanFormat(mTotalprice)).setOutSideCancelable(false)
                                    .setListener(AllSubmitOrderActivity.this).setDialogOnCancelListener(AllSubmitOrderActivity.this).show();
                        }
                    }
                })
                .setDialogOnCancelListener(new AlertSelectPayMethodDialog.mOnCancelListener() {
                    @Override
                    public void setOnCancelListener() {

                    }
                }).setOutSideCancelable(false).show();
    }

    @Override
    public void setOnPayCancelLisener() {
        // Same prompt as setOnCancelListener, raised through the pay-cancel callback instead.
        new AlertDialog(AllSubmitOrderActivity.this).builder()
                .setTitle("是否放弃支付?")
                .setMsg("下单后24小时内未支付成功，订单将自动被取消，请尽快完成支付")
                .setNegativeButton("暂不支付", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("继续支付", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (payDetailDialog != null) {
                            payDetailDialog.setPayMethod(strs[mPaytype]).setPayToal("¥ " + Function.PriceFen2YuanFormat(mTotalprice)).setOutSideCancelable(false)
                                    .setListener(AllSubmitOrderActivity.this).setDialogOnCancelListener(AllSubmitOrderActivity.this).show();
                        }
                    }
                })
                .setDialogOnCancelListener(new AlertSelectPayMethodDialog.mOnCancelListener() {
                    @Override
                    public void setOnCancelListener() {

                    }
                }).setOutSideCancelable(false).show();
    }

    /**
     * This screen takes no action for this callback.
     */
    @Override
    public void setOnShuaLianLisener() {
    }


    @Override
    public void onSuccess(TaskMethod method, Root result) {
        switch (method) {
            case API_V1_APP_PAY_THREE:
                if (result != null) {
                    DownHead head = (DownHead) result.getHead();
                    Down_Confirm_Three_Body downbody = (Down_Confirm_Three_Body) result.getBody();
                    // The pay type is saved under payWay before the head code is checked, so it is
                    // stored for both outcomes.
                    share.saveIntValueToSharePreferences("payWay", mPaytype);
                    // Head code 8888 opens the result screen as a failure with an
                    // insufficient-balance message and leaves the pay dialog open; any other code
                    // closes the dialog and opens the result screen as a success, with the type
                    // and the formatted total.
                    if (head.getCode().equals("8888")) {
                        Intent intent = new Intent(AllSubmitOrderActivity.this, PayResultActivity.class);
                        intent.putExtra("isSuccess", false);
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("msg", "您当前的支付账户余额不足");
                        intent.putExtra("balence", downbody.getYue());
                        startActivity(intent);
                    } else {
                        if (payDetailDialog != null && payDetailDialog.isShow()) payDetailDialog.dismiss();
                        Intent intent = new Intent(AllSubmitOrderActivity.this, PayResultActivity.class);
                        intent.putExtra("isSuccess", true);
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("type", mPaytype);
                        intent.putExtra("balence", downbody.getYue());
                        intent.putExtra("cash", Function.PriceFen2YuanFormat(mTotalprice));
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    public void onCancel(TaskMethod method) {

    }

    @Override
    public boolean onError(TaskMethod method, int code, String remark, Root result) {
        switch (method) {
            case API_V1_APP_PAY_THREE:
                if (code == 9999 && result != null) {
                    DownHead head = (DownHead) result.getHead();
                    if (head != null && head.getCode().equals("6666")) {
                        new AlertDialog(AllSubmitOrderActivity.this).builder()
                                .setTitle("提示")
                                .setOutSideCancelable(false)
                                .setMsg("支付密码不正确，是否忘记支付密码？")
                                .setPositiveButton("忘记密码", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(AllSubmitOrderActivity.this, SMKWangJiZhiFuMiMaActivity.class);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("重新输入", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Trying again reopens the existing pay dialog with the
                                        // saved method and total, so the password can be entered
                                        // again.
                                        if (payDetailDialog != null) {
                                            payDetailDialog.setPayMethod(strs[mPaytype]).setPayToal("¥ " + Function.PriceFen2YuanFormat(mTotalprice)).setOutSideCancelable(false)
                                                    .setListener(AllSubmitOrderActivity.this).setDialogOnCancelListener(AllSubmitOrderActivity.this).show();
                                        }
                                    }
                                })
                                .setDialogOnCancelListener(new AlertSelectPayMethodDialog.mOnCancelListener() {
                                    @Override
                                    public void setOnCancelListener() {

                                    }
                                }).show();
                    }
                }
                break;
        }
        return false;
    }
}
