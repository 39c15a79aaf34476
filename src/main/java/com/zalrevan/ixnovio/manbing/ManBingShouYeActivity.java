/*
 * Shows a menu screen. Two rows open static screens directly. Three rows run a background
 * permission query and send the user to a screen chosen by its answer. Those three rows pass an
 * ask code (1 purchase, 2 qualification, 3 records) through isMbjudge, which requires login, and
 * then getMbStatus, which checks the network and the isRefreshing flag. MyTask shows a progress
 * dialog, queries the client off the UI thread, and in onPostExecute branches on the returned
 * mxbstatus string and the ask code. getDrugItems turns the query result into the cart object that
 * the checkout screen receives.
 */
package com.zalrevan.ixnovio.manbing;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.AllPayOrderDetailInfoActivity;
import com.zalrevan.ixnovio.activity.ConfirmAndPayActivity;
import com.zalrevan.ixnovio.activity.mime.PersonDataActivity;
import com.zalrevan.ixnovio.dialog.CommonDialog;
import com.zalrevan.ixnovio.manbing.second.MbApplyFormAct;
import com.zalrevan.ixnovio.port.CommonCallback;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.CXYaoPinInfoData;
import com.ixnovio.data.DrugItem;
import com.ixnovio.data.MBChuFangLieBiaoData;
import com.ixnovio.data.MBZiGeShenQingInfoData;
import com.ixnovio.data.PayMBYaoQuanXianInfoData;

import java.util.ArrayList;
import java.util.List;

import torvonor.iosdialog.widget.AlertDialog;

/**
 * 慢病开药页面
 */
public class ManBingShouYeActivity extends BaseActivity02 {
    private TextView top_left_return;
    private TextView top_middle_title;
    private LinearLayout lay_manbing_buyyao, lay_manbing_zige, lay_manbing_kaiyaojilu, lay_manbing_kaiyaozhinan, lay_manbing_chufangmulu;
    /**
     * Set when a query starts and cleared in onPostExecute. While it is true, further taps on
     * query-backed rows are dropped rather than queued.
     */
    private boolean isRefreshing;
    /**
     * Holds the latest successful query result. The pending-order dialog's button reads this field
     * when it is tapped, not when the dialog is built.
     */
    private PayMBYaoQuanXianInfoData pydata;
    /**
     * Sum of mxbprice over the result's prescription rows. It is recomputed only on a purchase
     * query with status 1, then handed on under the key totalprice or totalPrice.
     */
    double totalprice = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manbing_shouye);
        init();
    }

    /**
     * Binds the title bar and the five menu rows and sends all their clicks to this activity's
     * onClick. A new row therefore needs both a binding here and a case there.
     */
    public void init() {
        top_left_return = (TextView) this.findViewById(R.id.top_left_return);
        top_left_return.setVisibility(View.VISIBLE);
        top_middle_title = (TextView) this.findViewById(R.id.top_middle_title);
        top_middle_title.setText("慢病开药");
        lay_manbing_buyyao = (LinearLayout) this.findViewById(R.id.lay_manbing_buyyao);
        lay_manbing_zige = (LinearLayout) this.findViewById(R.id.lay_manbing_zige);
        lay_manbing_kaiyaojilu = (LinearLayout) this.findViewById(R.id.lay_manbing_kaiyaojilu);
        lay_manbing_kaiyaozhinan = (LinearLayout) this.findViewById(R.id.lay_manbing_kaiyaozhinan);
        lay_manbing_chufangmulu = (LinearLayout) this.findViewById(R.id.lay_manbing_chufangmulu);
        top_left_return.setOnClickListener(this);
        lay_manbing_buyyao.setOnClickListener(this);
        lay_manbing_zige.setOnClickListener(this);
        lay_manbing_kaiyaojilu.setOnClickListener(this);
        lay_manbing_kaiyaozhinan.setOnClickListener(this);
        lay_manbing_chufangmulu.setOnClickListener(this);
    }

    /**
     * The purchase case checks login itself and isMbjudge checks it again. The qualification and
     * record cases rely on isMbjudge alone, and the guide and catalogue rows open without any
     * login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_return:
                finish();
                break;
            case R.id.lay_manbing_buyyao://申请购药
                if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("_finish", true);
                    logining(ManBingShouYeActivity.this, bundle);
                } else {
                    isMbjudge(1);
                }
                break;
            case R.id.lay_manbing_zige:
                isMbjudge(2);
                break;
            case R.id.lay_manbing_kaiyaojilu://开药记录
                isMbjudge(3);
                break;
            case R.id.lay_manbing_kaiyaozhinan://开药指南
                Intent intent1 = new Intent(ManBingShouYeActivity.this, ManBingKaiYaoZhiNanActivity.class);
                startActivity(intent1);
                break;
            case R.id.lay_manbing_chufangmulu://处方药品目录
                startActivity(new Intent(ManBingShouYeActivity.this, MBYaoPinXiangQingActivity.class));
                break;
        }
    }

    /**
     * Gate for every query-backed row. A logged-out user is sent to login with the _finish flag
     * and no query is made. Otherwise the ask code is passed on unchanged.
     */
    private void isMbjudge(int ask) {
        if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("_finish", true);
            logining(ManBingShouYeActivity.this, bundle);
        } else {
            getMbStatus(ask);
        }
    }

    /**
     * Starts at most one MyTask at a time. With no network only a toast is shown. A tap while a
     * task is in flight is ignored, so the ask code of that later tap is lost.
     */
    private void getMbStatus(int ask) {
        if (Function.isNetAvailable(ManBingShouYeActivity.this)) {
            if (!isRefreshing) {
                isRefreshing = true;
                new MyTask(ask).execute();
            }
        } else {
            showToastInfo(getResources().getString(R.string.client_err_net));
        }
    }

    private MBZiGeShenQingInfoData zigeShenQingData;

    /**
     * Used when the query answers with status code 9999, with the server text as the message.
     * Confirming opens the personal data screen with sfzcomplete set to 1, and cancelling does
     * nothing.
     */
    private void isJumpDialog(String msg) {

        CommonDialog jumpdailog = new CommonDialog(ManBingShouYeActivity.this, screenWidth, new CommonCallback() {
            @Override
            public void onEnsure() {

                Intent intent = new Intent(ManBingShouYeActivity.this, PersonDataActivity.class);
                intent.putExtra("sfzcomplete", 1);
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
        jumpdailog.isJumpDialog("提示", msg, "取消", "确定");

    }

    /**
     * 查询用户购药权限
     */
    class MyTask extends AsyncTask<String, Void, ResultData> {
        /**
         * Which row started the task, copied from the constructor. onPostExecute combines it with
         * mxbstatus to choose the destination.
         */
        int ask = -1;

        public MyTask(int ask) {
            this.ask = ask;
        }

        /**
         * Dismisses any progress dialog still showing before creating a new one, so only one is on
         * screen.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            dialog = LoadProgressDialog.createDialog(ManBingShouYeActivity.this);
            if (ask == 1) {
                dialog.setMessage("查询中...");
            } else {
                dialog.setMessage("查询中...");
            }
            dialog.show();
        }

        /**
         * Runs on a worker thread. It reads the logged-in user's id and session, asks the client
         * for purchase permission and returns that result unchanged.
         */
        @Override
        protected ResultData doInBackground(String... p) {
            LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
            ResultData r = client.ChaPayMBYaoQuanXian(userData.userid, userData.sessionid, ManBingShouYeActivity.this);

            return r;
        }

        /**
         * Runs on the UI thread. isRefreshing and the dialog are reset before the null check, so a
         * null result still lets the next tap start a query.
         */
        @Override
        protected void onPostExecute(ResultData r) {
            super.onPostExecute(r);
            isRefreshing = false;
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            if (r == null) return;
            // Code 0 leads to routing by mxbstatus. Code 9999 leads to the personal data prompt,
            // and any other code shows the server's text as a toast.
            if (r.status.code == 0) {//请求成功
                pydata = (PayMBYaoQuanXianInfoData) r.obj;
                if (pydata != null) {
                    mxid = pydata.mxbid;
                    String mxbstatus = pydata.mxbstatus;
                    String gymassage = pydata.gymassage;
                    // Result-screen intent shared by several branches. Each branch that starts it
                    // first sets mxb_status to either the server status or 10086.
                    Intent intent = new Intent(ManBingShouYeActivity.this, MB_ShenQing_ResultActivity.class);

                    // Status -1 goes to the result screen for every ask code. A status string
                    // matching none of the branches below produces no visible response to the tap.
                    if (mxbstatus.equals("-1")) {
                        intent.putExtra("mxb_status", mxbstatus);
                        startActivity(intent);
                    } else if (mxbstatus.equals("0")) {//正在审核中

                        // Status 0: the qualification row still opens the personal application
                        // info screen. The purchase and records rows only show a review-pending
                        // toast.
                        if (ask == 2) {
                            startActivity(new Intent(ManBingShouYeActivity.this, MBGeRenXinXiShenQingXinXiActivity.class));
                        } else {
                            showToastInfo("正在审核中...");
                        }
                    } else if (mxbstatus.equals("1")) {
                        if (ask == 1) {//申请购药
                            // Reset before summing so a repeated query does not add onto the
                            // previous total. For example, rows priced 12.5 and 30 give 42.5.
                            totalprice = 0;
                            if (pydata.datas != null) for (MBChuFangLieBiaoData data : pydata.datas) {
                                totalprice += data.mxbprice;
                            }
                            // dobuycount picks the route: above 6 goes to the result screen with
                            // 10086, 1 to 6 goes to the count screen, and 0 or below goes to
                            // checkout. An empty string also goes to checkout. For example, 7
                            // gives the result screen, 3 the count screen and 0 checkout.
                            if (!TextUtils.isEmpty(pydata.dobuycount)) {
                                if (Integer.parseInt(pydata.dobuycount) > 6) {
                                    intent.putExtra("mxb_status", "10086");
                                    startActivity(intent);
                                } else if (Integer.parseInt(pydata.dobuycount) >= 1) {
                                    // The count screen receives the whole query result rather than
                                    // a converted cart, plus the total and the record id.
                                    Intent intent1 = new Intent(ManBingShouYeActivity.this, ManBingChangYaoCountActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("manbingdatas", pydata);
                                    bundle.putDouble("totalprice", totalprice);
                                    bundle.putInt("mxid", pydata.mxbid);
                                    intent1.putExtras(bundle);
                                    startActivity(intent1);

                                } else {
                                    // Checkout receives the converted cart under submitData, the
                                    // record id, the gowuche marker, and the total under
                                    // totalPrice. Note the capital P, unlike the count screen's
                                    // totalprice key.
                                    Intent intent1 = new Intent(ManBingShouYeActivity.this, ConfirmAndPayActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("submitData", getDrugItems(pydata));
                                    bundle.putInt("mxid", pydata.mxbid);
                                    bundle.putString("gowuche", "gowucheData");
                                    bundle.putDouble("totalPrice", totalprice);
                                    intent1.putExtras(bundle);
                                    startActivity(intent1);

                                }
                            } else {
                                Intent intent1 = new Intent(ManBingShouYeActivity.this, ConfirmAndPayActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("submitData", getDrugItems(pydata));
                                bundle.putInt("mxid", pydata.mxbid);
                                bundle.putString("gowuche", "gowucheData");
                                bundle.putDouble("totalPrice", totalprice);
                                intent1.putExtras(bundle);
                                startActivity(intent1);

                            }

                        } else if (ask == 2) {
                            startActivity(new Intent(ManBingShouYeActivity.this, MBGeRenXinXiShenQingXinXiActivity.class));
                        } else if (ask == 3) {//开药记录
                            // Records use the same above-6 limit as purchase. Otherwise, including
                            // when the count is empty, MbApplyFormAct opens.
                            if (!TextUtils.isEmpty(pydata.dobuycount) && Integer.parseInt(pydata.dobuycount) > 6) {
                                intent.putExtra("mxb_status", "10086");
                                startActivity(intent);
                            } else {
                                Intent intent1 = new Intent(ManBingShouYeActivity.this, MbApplyFormAct.class);
                                startActivity(intent1);
                            }

                        }
                    } else if (mxbstatus.equals("3")) {

                        // Status 3 with a server message: purchase shows the message in a dialog
                        // that cannot be cancelled, while qualification and records open their
                        // screens. Without a message, qualification still opens its screen and the
                        // other two rows go to the result screen with 10086.
                        if (!TextUtils.isEmpty(gymassage)) {
                            if (ask == 1) {
                                new AlertDialog(ManBingShouYeActivity.this).builder().setCancelable(false)
                                        .setMsg(gymassage).setOutSideCancelable(false)
                                        .setPositiveButton("知道了", null).show();

                            } else if (ask == 2) {
                                startActivity(new Intent(ManBingShouYeActivity.this, MBGeRenXinXiShenQingXinXiActivity.class));
                            } else if (ask == 3) {//开药记录
                                Intent intent1 = new Intent(ManBingShouYeActivity.this, MbApplyFormAct.class);
                                startActivity(intent1);
                            }
                        } else {
                            if (ask == 2) {
                                startActivity(new Intent(ManBingShouYeActivity.this, MBGeRenXinXiShenQingXinXiActivity.class));
                            } else {
                                intent.putExtra("mxb_status", "10086");
                                startActivity(intent);
                            }
                        }


                    } else if (mxbstatus.equals("2")) {
                        // Status 2 sends the server status to the result screen for every row
                        // except qualification, which opens its info screen.
                        if (ask == 2) {
                            startActivity(new Intent(ManBingShouYeActivity.this, MBGeRenXinXiShenQingXinXiActivity.class));
                        } else {
                            intent.putExtra("mxb_status", mxbstatus);
                            startActivity(intent);
                        }

                    } else if (mxbstatus.equals("4")) {
                        // Status 4 opens MbApplyFormAct whichever row was tapped.
                        Intent intent1 = new Intent();
                        intent1.setClass(ManBingShouYeActivity.this, MbApplyFormAct.class);
                        startActivity(intent1);
                    } else if (mxbstatus.equals("5")) {
                        // Status 5: purchase is blocked by a dialog that can open the pending
                        // order. Qualification and records go on to their usual screens.
                        if (ask == 1) {//申请购药
                            new AlertDialog(ManBingShouYeActivity.this).builder().setTitle("未完成订单")
                                    .setMsg("您有一个正在处理的慢病订单，暂时无法再次购药，请去订单中心查看")
                                    .setPositiveButton("去看看", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent();
                                            intent.setClass(ManBingShouYeActivity.this, AllPayOrderDetailInfoActivity.class);
                                            // An empty orderid is sent as 0. A non-empty value is
                                            // parsed as an int.
                                            intent.putExtra("orderid", TextUtils.isEmpty(pydata.orderid) ? 0 : Integer.parseInt(pydata.orderid));
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton("取消", null).show();
                        } else if (ask == 2) {//申请资格
                            Intent intent1 = new Intent(ManBingShouYeActivity.this, MBGeRenXinXiShenQingXinXiActivity.class);
                            startActivity(intent1);
                        } else if (ask == 3) {//开药记录
                            Intent intent1 = new Intent(ManBingShouYeActivity.this, MbApplyFormAct.class);
                            startActivity(intent1);
                        }
                    }
                }

            } else if (r.status.code == 9999) {
                isJumpDialog(r.status.text);

            } else {
                showToastInfo(r.status.text);
            }
        }

    }

    /**
     * Builds the single-store cart for checkout: the store id and name come from the result, plus
     * one CXYaoPinInfoData per prescription row. It returns null for a null input. With a null or
     * empty row list, druglist is left unassigned.
     */
    private DrugItem getDrugItems(PayMBYaoQuanXianInfoData pydata) {
        if (pydata == null) return null;
        DrugItem drugItem = new DrugItem();
        // ydid, and each row's mxbypid and mxbcount, are parsed with Integer.parseInt, so they
        // must be numeric strings.
        drugItem.getStoreinfo().ydid = Integer.parseInt(pydata.ydid);
        drugItem.getStoreinfo().ydname = pydata.ydname;
        if (pydata.datas != null) {
            if (pydata.datas.size() > 0) {
                List<CXYaoPinInfoData> list = new ArrayList<CXYaoPinInfoData>();
                for (int i = 0, is = pydata.datas.size(); i < is; i++) {
                    CXYaoPinInfoData cXYaoPinInfoData = new CXYaoPinInfoData();
                    cXYaoPinInfoData.ypid = Integer.parseInt(pydata.datas.get(i).mxbypid);
                    cXYaoPinInfoData.ypcount = Integer.parseInt(pydata.datas.get(i).mxbcount);
                    // The list price, promotional price and store price are all set to the same
                    // mxbprice.
                    cXYaoPinInfoData.price = pydata.datas.get(i).mxbprice;
                    cXYaoPinInfoData.cxprice = pydata.datas.get(i).mxbprice;
                    cXYaoPinInfoData.ydprice = pydata.datas.get(i).mxbprice;
                    // Each drug reuses the store id parsed above instead of parsing ydid again.
                    cXYaoPinInfoData.ydid = drugItem.getStoreinfo().ydid;
                    // An empty or null name leaves ypname at the value CXYaoPinInfoData starts
                    // with.
                    if (!TextUtils.isEmpty(pydata.datas.get(i).mxbypname)) {
                        cXYaoPinInfoData.ypname = pydata.datas.get(i).mxbypname;
                    }
                    list.add(cXYaoPinInfoData);
                }
                drugItem.druglist = list;
            }
        }
        return drugItem;

    }

}
