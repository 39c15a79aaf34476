/*
 * Lets the user pick one drug for the illness type passed in the illness_type extra. onCreate
 * reads that type, builds the views and two MbSelDrugAdapter lists, then starts MyTaskOfNow. The
 * task's result fills a previously bought list from listSecond and the main list from list.
 * Tapping a row in either list returns that item with result code 10 under the mbdata extra. The
 * search box reruns the same task with a keyword. isRefreshing is set before each request and
 * cleared in onPostExecute or when offline, so a second query cannot start while one is in flight.
 */
package com.zalrevan.ixnovio.manbing.second;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.MbSelDrugAdapter;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.custem.view.MyListView;
import com.ixnovio.data.MBStep1YaoListData;

import java.util.ArrayList;
import java.util.List;

public class MBApplySelDrugAct extends BaseActivity02 {
    private MyListView lv_recently;
    private TextView tv_recently;
    private TextView tv_now;
    /**
     * Mirrors mAdapter's rows, because onPostExecute clears and refills both together.
     */
    private List<MBStep1YaoListData> mDatas;
    private MyListView mListView;
    private MbSelDrugAdapter mAdapter;
    private MbSelDrugAdapter nAdapter;
    /**
     * 1 and 2 select the diabetes or hypertension headings; any other value leaves tv_now and
     * tv_recently with their layout text.
     */
    private int mbType;
    private EditText edt_key_ward;
    /**
     * True while a query is outstanding; the search listener starts nothing while it is set.
     */
    private boolean isRefreshing;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mb_apply_sel_drug);

        // Must run before initView, which reads mbType to pick the heading text.
        getDataFromAct();
        initTitle();
        initView();
        // Adapters are attached only after initView has looked up both list views; setSelectDrug
        // below also needs both adapters to exist.
        mDatas = new ArrayList<>();
        mAdapter = new MbSelDrugAdapter(this);
        mListView.setAdapter(mAdapter);
        nAdapter = new MbSelDrugAdapter(this);
        lv_recently.setAdapter(nAdapter);

        // Set before the first load so a search submitted during it is ignored until onPostExecute
        // clears the flag.
        isRefreshing = true;
        loadDatas(mbType, "");
        setSelectDrug();
    }

    private void getDataFromAct() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            if (mIntent.hasExtra("illness_type")) {
                // Without this extra, mbType keeps its default of 0.
                mbType = mIntent.getIntExtra("illness_type", 0);
            }
        }
    }

    private void initTitle() {
        TextView tv_top_left = (TextView) findViewById(R.id.top_left_return);
        tv_top_left.setVisibility(View.VISIBLE);
        TextView tv_top_middle = (TextView) findViewById(R.id.top_middle_title);
        tv_top_middle.setText("个人慢性病信息认证");
        LinearLayout ll_input_box = (LinearLayout) findViewById(R.id.ll_input_box);
        ll_input_box.setVisibility(View.VISIBLE);
        edt_key_ward = (EditText) findViewById(R.id.edt_key_ward);

        // onClick below handles this id by closing the screen.
        tv_top_left.setOnClickListener(this);

        // Fires for any editor action, such as the keyboard's search or enter key; returning false
        // lets the default handling still run.
        edt_key_ward.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String keyword = edt_key_ward.getText().toString().trim();
                // Ignored while a query is running, so repeated presses do not stack tasks.
                if (!isRefreshing) {
                    isRefreshing = true;
                    // The keyword is trimmed first, so input like "  abc " is sent as "abc".
                    // Whitespace-only input goes out as an empty keyword, which is the same
                    // request as the unfiltered first load.
                    if (!TextUtils.isEmpty(keyword)) {
                        loadDatas(mbType, keyword);
                    } else {
                        loadDatas(mbType, "");
                    }
                }
                return false;
            }
        });
    }

    private void initView() {
        tv_recently = (TextView) findViewById(R.id.tv_recently);
        tv_now = (TextView) findViewById(R.id.tv_now);
        lv_recently = (MyListView) findViewById(R.id.lv_recently);
        mListView = (MyListView) findViewById(R.id.listview);

        // Other mbType values leave tv_now with its layout text.
        if (mbType == 1) {
            tv_now.setText("糖尿病有以下药品:");
        } else if (mbType == 2) {
            tv_now.setText("高血压有以下药品:");
        }

        // The recently bought block starts hidden and is shown only when a successful result has a
        // non-empty listSecond.
        setRecentlyEmpty();
    }

    private void setRecentlyTips() {
        if (mbType == 1) {
            tv_recently.setText("您之前购买过以下糖尿病药品");
        } else if (mbType == 2) {
            tv_recently.setText("您之前购买过以下高血压药品");
        }
    }

    private void setRecentlyEmpty() {
        tv_recently.setVisibility(View.GONE);
        lv_recently.setVisibility(View.GONE);
    }

    private void setRecentlyHave() {
        tv_recently.setVisibility(View.VISIBLE);
        lv_recently.setVisibility(View.VISIBLE);
        setRecentlyTips();
    }

    private void loadDatas(int mbType, String keyWord) {
        // Offline, no task starts, so the flag is cleared here instead of in onPostExecute;
        // otherwise every later search would be ignored.
        if (Function.isNetAvailable(MBApplySelDrugAct.this)) {
            // mbType travels as a string, for example 2 becomes "2", and doInBackground parses it
            // back; the parse cannot fail because the text came from an int.
            new MyTaskOfNow().execute(mbType + "", keyWord);
        } else {
            isRefreshing = false;
            showToastInfo(getResources().getString(R.string.client_err_net));
        }
    }

    private void setSelectDrug() {
        // A null item is ignored. Otherwise ismxbyp is overwritten with the illness type as text
        // (1 gives "1"), the item goes back under mbdata with result code 10, and the screen
        // closes.
        mAdapter.setDrugDataCallback(new MbSelDrugAdapter.DrugCallback() {
            @Override
            public void onResponse(MBStep1YaoListData mData) {
                if (mData != null) {
                    mData.ismxbyp = mbType + "";
                    Intent mIntent = new Intent();
                    mIntent.putExtra("mbdata", mData);
                    setResult(10, mIntent);
                    finish();
                }
            }
        });

        // Rows from the previously bought list get exactly the same handling.
        nAdapter.setDrugDataCallback(new MbSelDrugAdapter.DrugCallback() {
            @Override
            public void onResponse(MBStep1YaoListData mData) {
                if (mData != null) {
                    mData.ismxbyp = mbType + "";
                    Intent mIntent = new Intent();
                    mIntent.putExtra("mbdata", mData);
                    setResult(10, mIntent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_return:
                finish();
                break;
            default:
                break;
        }
    }

    // 按病种和关键字查询药品列表
    class MyTaskOfNow extends AsyncTask<String, Void, ResultData> {
        /**
         * Stays -1 unless the int constructor supplies a value.
         */
        private int act_ask = -1;

        public MyTaskOfNow() {
            super();
        }

        public MyTaskOfNow(int act_ask) {
            super();
            this.act_ask = act_ask;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dismisses any dialog still showing from an earlier task before replacing the shared
            // dialog field, so only one progress dialog is on screen at a time.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(MBApplySelDrugAct.this);
            dialog.setMessage("查询中...");
            dialog.show();
        }

        @Override
        protected ResultData doInBackground(String... data) {
            // Runs off the main thread; data[0] is the illness type text and data[1] the keyword,
            // in the order loadDatas passes them.
            LhmUserData user = MyAppUserInfo.getMyAppUserInfo()
                    .getUserData();
            return client.GetYaoListToServicer(user.userid + "", 0, 0,
                    Integer.parseInt(data[0]), data[1],
                    MBApplySelDrugAct.this);
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            // Cleared before any early return, so a null or failed result still lets the user
            // search again.
            isRefreshing = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null result keeps both lists as they were.
            if (result == null) {
                showToastInfo("返回的数据为空了...");
                return;
            }
            // Only status code 0 updates the lists; any other code shows the server's status text
            // and leaves both lists unchanged.
            if (result.status.code == 0) {
                List<MBStep1YaoListData> list_new = result.list;
                List<MBStep1YaoListData> list_old = result.listSecond;// 之前购买过的药品

                // A non-empty listSecond replaces nAdapter's rows and reveals the block; a null or
                // empty one hides it.
                if (list_old != null && list_old.size() > 0) {
                    setRecentlyHave();
                    nAdapter.clearData();
                    nAdapter.addData(list_old);
                    nAdapter.notifyDataSetChanged();
                } else {
                    setRecentlyEmpty();// 之前没有可显示的药品
                }

                // An empty or null list still clears the main list, so rows from an earlier search
                // do not linger after a search with no matches.
                if (list_new != null && list_new.size() > 0) {
                    mDatas.clear();
                    mAdapter.clearData();
                    mDatas.addAll(list_new);
                    mAdapter.addData(list_new);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mDatas.clear();
                    mAdapter.clearData();
                    mAdapter.notifyDataSetChanged();
                }

            } else {
                showToastInfo(result.status.text);
            }
        }
    }

    /**
     * doInBackground returns null, and neither hook changes views, adapters or isRefreshing.
     */
    class MyTaskOfRecently extends AsyncTask<String, Void, ResultData> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
        }

        @Override
        protected ResultData doInBackground(String... data) {
            return null;
        }
    }
}
