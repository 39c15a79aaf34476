/*
 * Shows a dialog that lists coupons for an order and lets the user look one up by code. showDialog
 * builds the view, clears the shared adapter and starts MyAsyncTask to load coupons for ydid,
 * totalprice and zfprice. A confirmed search clears the adapter and starts the code lookup
 * instead. When a load succeeds, the rows go into the adapter, and a selection in it is passed to
 * the listener given by setListener, together with the number of loaded rows. The host activity
 * supplies the progress dialog, toasts and network client.
 */
package com.ixnovio.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.adapter.YouHuiJuanAdapter;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.CommonData;

import java.util.List;

public class YouHuiJuanDialogUtils implements View.OnClickListener {

    private Context ctx;
    private int screenWidth;
    private Dialog yhqDialog;
    private EditText edt_search;
    private Button btn_sure;
    private YouHuiJuanAdapter mAdapter;

    /**
     * Request kinds for MyAsyncTask, each selecting a client call.
     */
    private final int ACT_YHQ = 15;
    private final int ACT_CODE_YHQ = 16;
    /**
     * Order values fixed at construction and sent with every order-based load.
     */
    private int ydid;
    private int totalprice;
    private int zfprice;
    private TextView tv_choice;
    private TextView tv_tips;
    private ListView listView;


    public YouHuiJuanDialogUtils(Context ctx, int screenWidth, int ydid, int totalprice, int zfprice) {
        this.ctx = ctx;
        this.screenWidth = screenWidth;
        this.ydid = ydid;
        this.totalprice = totalprice;
        this.zfprice = zfprice;

        // The adapter is created once. It is cleared each time the dialog is shown and before a
        // code search.
        mAdapter = new YouHuiJuanAdapter(ctx);
    }
    public void showDialog() {
        yhqDialog = new Dialog(ctx, R.style.MyDialog);
        View view = View.inflate(ctx, R.layout.dialog_you_hui_juan, null);
        edt_search = (EditText) view.findViewById(R.id.edt_search);
        btn_sure = (Button) view.findViewById(R.id.btn_sure);
        tv_choice = (TextView) view.findViewById(R.id.tv_choice);
        tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        listView = (ListView) view.findViewById(R.id.ptr_listView);
        listView.setAdapter(mAdapter);
        // The confirm button reports clicks to the host activity rather than to this object, so
        // onClick here runs only if that activity passes the click on.
        btn_sure.setOnClickListener((BaseActivity02) ctx);
        // The dialog is 90% of the screen width, e.g. 720 * 9 / 10 = 648 pixels, and full height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth * 9 / 10,
                LinearLayout.LayoutParams.MATCH_PARENT);
        yhqDialog.setContentView(view, params);
        yhqDialog.show();
        yhqDialog.setCanceledOnTouchOutside(true);
        // Cleared after showing, so rows from an earlier opening are gone before the new load.
        mAdapter.clearData();
        loadYhq();
    }
    /**
     * Dropping the reference after dismissal makes a second call do nothing; showDialog builds a
     * new dialog anyway.
     */
    public void dismissDialog() {
        if (yhqDialog != null && yhqDialog.isShowing()) {
            yhqDialog.dismiss();
            yhqDialog = null;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure :
                // An empty or whitespace-only code only shows a toast; otherwise the old rows are
                // cleared before the lookup.
                if (edt_search.getText().toString().trim().length() == 0) {
                    ((BaseActivity02) ctx).showToastInfo("输入框不能为空");
                } else {
                    mAdapter.clearData();
                    loadYhqOfCode();
                }
                break;
            default:

                break;
        }
    }
    class MyAsyncTask extends AsyncTask<String, Void, ResultData> {

        private int ask_act = -1;

        MyAsyncTask(int ask_act) {
            this.ask_act = ask_act;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any progress dialog that is already showing is closed, and a new one is always
            // created.
            if (((BaseActivity02) ctx).dialog != null && ((BaseActivity02) ctx).dialog.isShowing()) {
                ((BaseActivity02) ctx).dialog.dismiss();
            }
            ((BaseActivity02) ctx).dialog =  LoadProgressDialog.createDialog(ctx);
            ((BaseActivity02) ctx).dialog.setMessage("查询中...");
            ((BaseActivity02) ctx).dialog.show();
        }

        @Override
        protected ResultData doInBackground(String... params) {
            // Both requests are made for the current user's userid.
            LhmUserData ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
            if (ask_act == ACT_YHQ) {
                return ((BaseActivity02) ctx).client.getYhqDataOfOrder(ud.userid,ydid,totalprice,zfprice,ctx);
            } else if (ask_act == ACT_CODE_YHQ) {
                // The search text is read when the task runs, not when it is started, because
                // execute is called without parameters.
                return ((BaseActivity02) ctx).client.getYhqDataOfCode(ud.userid,edt_search.getText().toString().trim(),ctx);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            if (((BaseActivity02) ctx).dialog != null &&((BaseActivity02) ctx).dialog.isShowing()) {
                ((BaseActivity02) ctx).dialog.dismiss();
            }
            // A null result comes from an unknown request kind; only the progress dialog has been
            // closed.
            if (result == null) {
                return;
            }

            if (result.status.code == 0) {

                CommonData data = (CommonData) result.objHead;
                if ("0000".equals(data.code)) {
                    // Non-empty results are appended to the adapter, which was cleared before each
                    // load.
                    final List listdatas = result.list;
                    if (listdatas != null && listdatas.size() > 0) {
                        tv_choice.setText("请您选择一下可用的优惠券");
                        mAdapter.addData(listdatas);
                        // The adapter's index and type are passed on with the row count as sum;
                        // with three rows, a pick reported as index 1 becomes response(3, 1,
                        // type). setListener must have been called before a row is picked.
                        mAdapter.setAdapterListener(new YouHuiJuanAdapter.YouHuiJuanListenerOfAdapters() {
                            @Override
                            public void response(int index, int type) {
                                listener.response(listdatas.size(),index,type);
                            }
                        });

                    } else {
                        ((BaseActivity02) ctx).showToastInfo("没有可用的优惠券");
                    }
                } else {
                    ((BaseActivity02) ctx).showToastInfo(data.text);
                }
            } else {
                ((BaseActivity02) ctx).showToastInfo(result.status.text);
            }
        }
    }
    /**
     * Both loaders check the network first and otherwise only show a toast.
     */
    private void loadYhq() {
        if (Function.isNetAvailable(ctx)) {
            new MyAsyncTask(ACT_YHQ).execute();
        } else {
            ((BaseActivity02) ctx).showToastInfo(ctx.getResources().getString(R.string.client_err_net));
        }
    }
    private void loadYhqOfCode() {
        if (Function.isNetAvailable(ctx)) {
            new MyAsyncTask(ACT_CODE_YHQ).execute();
        } else {
            ((BaseActivity02) ctx).showToastInfo(ctx.getResources().getString(R.string.client_err_net));
        }
    }

    private YouHuiJuanListener listener;
    /**
     * Receives a selection: sum is the number of rows loaded, while index and type come unchanged
     * from the adapter.
     */
    public interface YouHuiJuanListener{
        public void response(int sum, int index, int type);
    }
    public void setListener(YouHuiJuanListener listener){
        this.listener=listener;

    }
}
