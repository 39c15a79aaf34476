/*
 * Lets the user build a drug list, match it to pharmacies through a server query, choose a
 * pharmacy and continue to ManBingRenZhengStep3Activity2. Drugs come back from MBApplySelDrugAct
 * (request code 50) and are merged into mDatas by ypname, ypgg and yppzwh. Adding a drug, and
 * changing or deleting a selected one, reruns MyTask, which sends the selected rows as three
 * index-aligned JSON arrays and adopts the first returned store as the default. MbSeleYpStoreAct
 * (request code 10) swaps the active store and its prices. isRefreshing blocks overlapping queries
 * and most list edits while one is in flight.
 */
package com.zalrevan.ixnovio.manbing.second;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.MbBuyDrugAdapter;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.DrugListInfoData;
import com.ixnovio.data.MBStep1YaoListData;
import com.ixnovio.data.MBStep2YaoDianInfoData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Also serves as the adapter's OnDeleteItemListener, so row buttons in the list call back into
 * onClickPosition with a flag saying which action was tapped.
 */
public class ManBingApply extends BaseActivity02 implements MbBuyDrugAdapter.OnDeleteItemListener {
    private Button btn_change_yd, btn_next, btn_jixu_add;
    private LinearLayout ll_empty;
    private LinearLayout include_store;
    private TextView tv_drug_store, tv_price, tv_juli;
    private LinearLayout ll_sel_yd, ll_sel_tips;
    private TextView tv_empty;
    private MbBuyDrugAdapter mAdapter;
    private ListView listView;
    /**
     * Drugs the user has picked, keyed in practice by the ypname/ypgg/yppzwh triple. Only rows
     * with selected set take part in the server query and in the hand-off to the next step.
     */
    private List<DrugListInfoData> mDatas;
    private ImageView iv_drug_pic;
    private LinearLayout lay_yp_operate;
    /**
     * Last drug returned by the picker, kept so noMatchYd can find that row again. Each is only
     * overwritten when the new value is non-empty, so an empty field keeps the previous pick's
     * value.
     */
    private String ypname;
    private String ypgg;
    private String yppzwh;
    private int tempYpid;
    /**
     * Candidate stores from the last successful query. It stays null until the first response,
     * which lets the change-store button tell "not loaded yet" apart from "loaded but empty".
     */
    private ArrayList<MBStep2YaoDianInfoData> ydDatas;
    /**
     * True from loadDatas until MyTask.onPostExecute; checked before every action that would edit
     * mDatas or start another query.
     */
    private boolean isRefreshing;
    /**
     * Id of the store currently shown, set in setYdInfoData and passed to the next step as the
     * "storeid" extra.
     */
    private int storeid;
    private int isHide;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Must run before the adapter is built in onCreate, because the adapter receives imageLoader
     * and options by reference. The same placeholder drawable is shown while loading, for an empty
     * URI and on failure, and images are cached in memory and on disc with 3 px rounded corners.
     */
    private void initLoadingImg() {
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.yaodian_or_yaopin_def)
                .showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)
                .showImageOnFail(R.drawable.yaodian_or_yaopin_def).cacheInMemory()
                .cacheOnDisc().displayer(new RoundedBitmapDisplayer(3)).build();
    }

    /**
     * listView only exists after initView, so the adapter is attached last; the adapter starts
     * with no rows until a drug is picked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manbing_apply_pre);

        initLoadingImg();
        initTitle();
        initView();

        mDatas = new ArrayList<DrugListInfoData>();
        mAdapter = new MbBuyDrugAdapter(this, imageLoader, this, options);
        listView.setAdapter(mAdapter);
    }

    /**
     * Clearing mDatas here matters: a MyTask still running when the screen closes sees mDatas ==
     * null in onPostExecute and returns before touching any view.
     */
    @Override
    protected void onDestroy() {
        if (mDatas != null) {
            mDatas = null;
        }
        if (mAdapter != null) {
            mAdapter = null;
        }
        if (ydDatas != null) {
            ydDatas = null;
        }
        if (imageLoader != null) {
            imageLoader = null;
        }
        if (options != null) {
            options = null;
        }
        super.onDestroy();
    }

    private void initTitle() {
        TextView tv = (TextView) findViewById(R.id.top_left_return);
        tv.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) findViewById(R.id.top_middle_title);
        tv_title.setText("个人慢性病信息认证");

        tv_empty = (TextView) findViewById(R.id.tv_empty);

        tv.setOnClickListener(this);
        tv_empty.setOnClickListener(this);
    }

    /**
     * Starting state: only the "select a drug" tips are visible; the store panel, the no-match
     * panel and the list operations appear once a drug has been added.
     */
    private void initView() {
        ll_sel_tips = (LinearLayout) findViewById(R.id.ll_sel_tips);
        include_store = (LinearLayout) findViewById(R.id.include_store);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        ll_sel_yd = (LinearLayout) findViewById(R.id.ll_sel_yd);
        tv_drug_store = (TextView) findViewById(R.id.tv_drug_store);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_juli = (TextView) findViewById(R.id.tv_juli);
        btn_change_yd = (Button) findViewById(R.id.btn_change_yd);
        iv_drug_pic = (ImageView) findViewById(R.id.iv_drug_pic);
        lay_yp_operate = (LinearLayout) findViewById(R.id.lay_yp_operate);
        listView = (ListView) findViewById(R.id.listView);
        btn_jixu_add = (Button) findViewById(R.id.btn_jixu_add);
        btn_next = (Button) findViewById(R.id.btn_next);

        include_store.setVisibility(View.GONE);
        ll_empty.setVisibility(View.GONE);
        lay_yp_operate.setVisibility(View.GONE);
        ll_sel_tips.setVisibility(View.VISIBLE);

        btn_jixu_add.setOnClickListener(this);
        btn_change_yd.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    /**
     * Both the empty-list text and the "add more" button open the same illness-type dialog, which
     * starts the drug picker.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_return:
                finish();
                break;
            case R.id.btn_jixu_add:
                showDialog();
                break;
            case R.id.tv_empty:
                showDialog();
                break;
            case R.id.btn_change_yd:
                // The store list is only replaced by MyTask, so opening the picker during a
                // request could show stale candidates.
                if (isRefreshing) {
                    showToastInfo("亲,您刚请求了网络操作,请稍后操作。");
                    return;
                }

                if (ydDatas == null) {
                    showToastInfo("亲，数据还没请求下来，请稍后再点");
                    return;
                } else {
                    if (ydDatas.size() == 0) {
                        showToastInfo("亲，没有匹配的药店");
                        return;
                    }
                }

                Intent intent = new Intent();
                intent.setClass(this, MbSeleYpStoreAct.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ydDatas", this.ydDatas);
                intent.putExtras(bundle);
                // Request code 10 pairs with result code 50 in onActivityResult, which reads the
                // chosen store from the "ydData" extra.
                this.startActivityForResult(intent, 10);
                break;
            case R.id.btn_next:
                if (isRefreshing) {
                    showToastInfo("亲,您刚请求了网络操作,请稍后操作。");
                    return;
                }
                // getSelDrugList returns null rather than an empty list when nothing is selected,
                // hence the null test before size.
                if (getSelDrugList(mDatas) == null || getSelDrugList(mDatas).size() == 0) {
                    showToastInfo("您选择的药品还没匹配出药店...");
                    return;
                }

                // Blocks the hand-off when any selected drug has a price of zero or below, such as
                // the -1 that noMatchYd writes.
                if (isDrugDjEmpty(mDatas)){
                    showToastInfo("您刚才的操作出现了异常，请您重新选择药品来匹配药店...");
                    return;
                }
                Intent next = new Intent();
                next.setClass(this, ManBingRenZhengStep3Activity2.class);
                Bundle item = new Bundle();
                item.putSerializable("drugDatas", (ArrayList<DrugListInfoData>) getSelDrugList(mDatas));
                // The receiving step gets only the selected rows plus the id of the store shown in
                // the header.
                item.putInt("storeid",storeid);
                next.putExtras(item);
                startActivity(next);
                Log.i("天气晴朗:", "drugDatas.size==" + getSelDrugList(mDatas).size() + "都有啥:" + getSelDrugList(mDatas).toString());
                break;
            default:
                break;
        }
    }

    /**
     * Shown when the query finds no store: the store details are hidden, the no-match panel is
     * shown and the next button is greyed out and made unclickable.
     */
    @SuppressLint("NewApi")
    private void noMatchYd() {
        include_store.setVisibility(View.VISIBLE);
        ll_sel_yd.setVisibility(View.GONE);
        ll_empty.setVisibility(View.VISIBLE);
        lay_yp_operate.setVisibility(View.VISIBLE);
        ll_sel_tips.setVisibility(View.GONE);
        btn_next.setBackground(getResources().getDrawable(R.drawable.btn_set_not_used_bg));
        btn_next.setClickable(false);

        // Mark the last picked drug as having no price
        for (DrugListInfoData netData : mDatas) {
            if (!TextUtils.isEmpty(netData.ypname) && !TextUtils.isEmpty(netData.ypgg) && !TextUtils.isEmpty(netData.yppzwh)) {
                if (netData.ypname.equals(ypname) && ypgg.equals(netData.ypgg) && yppzwh.equals(netData.yppzwh)) {
                    netData.ypdj = -1;
                    break;
                }
            }
        }
        if (mDatas != null && mDatas.size() > 0) {
            mAdapter.addData(mDatas);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used after a successful match; reverses noMatchYd by showing the store panel and re-enabling
     * the next button. An empty or null list returns before any view changes.
     */
    @SuppressLint("NewApi")
    private void showDrgList(List<DrugListInfoData> drugDatas) {
        if (drugDatas == null || drugDatas.size() == 0) {
            return;
        }

        include_store.setVisibility(View.VISIBLE);
        ll_empty.setVisibility(View.GONE);
        ll_sel_yd.setVisibility(View.VISIBLE);
        lay_yp_operate.setVisibility(View.VISIBLE);
        ll_sel_tips.setVisibility(View.GONE);
        btn_next.setBackground(getResources().getDrawable(torvonor.iosdialog.R.drawable.btn_login_selector));
        btn_next.setClickable(true);

        mAdapter.addData(drugDatas);
        // The adapter is reattached as well as notified, so the ListView rebuilds its rows from
        // the refreshed data.
        listView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A null store means no match. Otherwise the store's drug list is merged into mDatas before
     * the header is filled, and showDrgList is skipped when the store carries no drugs.
     */
    private void setDataToView(MBStep2YaoDianInfoData netData) {
        if (netData != null) {
            if (netData.druglist != null && netData.druglist.size() > 0) {
                putWebSubdata2Datas(netData.druglist);
                showDrgList(mDatas);
            }
            setYdInfoData(netData);
        } else {
            noMatchYd();
        }
    }

    /**
     * Copies server-side quantity, price and ids onto every mDatas row whose ypname, ypgg and
     * yppzwh all equal the server row's. The selected flag is left as it was, and server rows with
     * no local match are ignored.
     */
    private void putWebSubdata2Datas(List<DrugListInfoData> netDatas) {
        if (netDatas == null || netDatas.size() == 0)
            return;
        if (mDatas == null || mDatas.size() == 0)
            return;
        for (int i = 0, size = netDatas.size(); i < size; i++) {
            for (int j = 0, count = mDatas.size(); j < count; j++) {
                if (netDatas.get(i).ypname.equals(mDatas.get(j).ypname) && netDatas.get(i).ypgg.equals(mDatas.get(j).ypgg) && netDatas.get(i).yppzwh.equals(mDatas.get(j).yppzwh)) {
                    mDatas.get(j).quantity = netDatas.get(i).quantity;
                    mDatas.get(j).ypdj = netDatas.get(i).ypdj;
                    mDatas.get(j).ypgg = netDatas.get(i).ypgg;
                    mDatas.get(j).yppzwh = netDatas.get(i).yppzwh;
                    mDatas.get(j).ismxbyp = netDatas.get(i).ismxbyp;
                    mDatas.get(j).ypid = netDatas.get(i).ypid;
                    mDatas.get(j).ypname = netDatas.get(i).ypname;
                }
            }
        }
    }

    /**
     * Fills the store header. Empty name or distance leaves the previous text in place, while the
     * price label is always rewritten.
     */
    private void setYdInfoData(MBStep2YaoDianInfoData ydData) {
        if (ydData == null) {
            return;
        }
        storeid = ydData.storeid;
        if (!TextUtils.isEmpty(ydData.storename)) {
            tv_drug_store.setText(ydData.storename);
        }

        if (!TextUtils.isEmpty(ydData.distance)) {
            tv_juli.setText(ydData.distance);
        }

        // totalprice is passed through Function.PriceFen2YuanFormat and shown after a "¥" sign.
        tv_price.setText("¥" + Function.PriceFen2YuanFormat(ydData.totalprice));

        if (!TextUtils.isEmpty(ydData.ydimg) && imageLoader != null) {
            imageLoader.displayImage(ydData.ydimg, iv_drug_pic, options);
        }
    }

    /**
     * Adds a freshly picked drug, or bumps the quantity of an existing row with the same non-empty
     * ypname, ypgg and yppzwh. For example, picking a drug already present with quantity "2" turns
     * it into "3" and refreshes its ids, images, price and selected flag.
     */
    private void putSocSubdata2Datas(MBStep1YaoListData ypDatas) {
        DrugListInfoData drugData = mBstep2MbBuyDrug(ypDatas);
        if (drugData == null) {
            showToastInfo("亲，你选择的药品为空了，请您重新选择。");
            return;
        }

        if (mDatas.size() == 0) {
            mDatas.add(drugData);
        } else {
            for (int i = 0, size = mDatas.size(); i < size; i++) {
                if (!TextUtils.isEmpty(drugData.ypname) && mDatas.get(i).ypname.equals(drugData.ypname)
                        && !TextUtils.isEmpty(drugData.ypgg) && mDatas.get(i).ypgg.equals(drugData.ypgg)
                        && !TextUtils.isEmpty(drugData.yppzwh) && mDatas.get(i).yppzwh.equals(drugData.yppzwh)) {
                    mDatas.get(i).ypid = drugData.ypid;
                    if (!TextUtils.isEmpty(drugData.ypname)) {
                        mDatas.get(i).ypname = drugData.ypname;
                    }
                    // quantity is stored as a string, so it is parsed, incremented and written
                    // back as text.
                    mDatas.get(i).quantity = "" + (Integer.parseInt(mDatas.get(i).quantity) + 1);
                    if (drugData.imgs != null && drugData.imgs.size() > 0) {
                        mDatas.get(i).imgs = drugData.imgs;
                    }
                    mDatas.get(i).ypdj = drugData.ypdj;
                    mDatas.get(i).selected = drugData.selected;
                    if (!TextUtils.isEmpty(drugData.yppzwh)) {
                        mDatas.get(i).yppzwh = drugData.yppzwh;
                    }
                    if (!TextUtils.isEmpty(drugData.ypgg)) {
                        mDatas.get(i).ypgg = drugData.ypgg;
                    }
                    if (!TextUtils.isEmpty(drugData.ismxbyp)) {
                        mDatas.get(i).ismxbyp = drugData.ismxbyp;
                    }
                    return;
                }
            }
            // Reached only when no row matched; a new drug starts with quantity "1" and selected
            // true from mBstep2MbBuyDrug.
            mDatas.add(drugData);
        }
    }

    /**
     * Marks every drug of the default store as selected so putWebSubdata2Datas copies in rows that
     * count as chosen.
     */
    private void setSelected2True(List<DrugListInfoData> ypDatas) {
        for (int i = 0, size = ypDatas.size(); i < size; i++) {
            ypDatas.get(i).selected = true;
        }
    }


    /**
     * Two round trips share this method: request 50 with result 10 carries a picked drug in
     * "mbdata", and request 10 with result 50 carries a chosen store in "ydData".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 50 && resultCode == 10) {
            if (data != null) {
                MBStep1YaoListData ypDatas = (MBStep1YaoListData) data.getSerializableExtra("mbdata");

                tempYpid = ypDatas.ypid;
                if (!TextUtils.isEmpty(ypDatas.ypname)) {
                    ypname = ypDatas.ypname;
                }
                if (!TextUtils.isEmpty(ypDatas.ypgg)) {
                    ypgg = ypDatas.ypgg;
                }
                if (!TextUtils.isEmpty(ypDatas.yppzwh)) {
                    yppzwh = ypDatas.yppzwh;
                }

                if (ypDatas != null) {
                    putSocSubdata2Datas(ypDatas);

                    include_store.setVisibility(View.VISIBLE);
                    ll_sel_yd.setVisibility(View.VISIBLE);
                    lay_yp_operate.setVisibility(View.VISIBLE);
                    ll_sel_tips.setVisibility(View.GONE);

                    // After merging, the list is handed to the adapter and a fresh store query is
                    // started, so prices reflect the new drug.
                    mAdapter.addData(mDatas);
                    isHide++;
                    loadDatas();
                }
            }
        } else if (requestCode == 10 && resultCode == 50) {
            if (data != null) {
                MBStep2YaoDianInfoData ydData = (MBStep2YaoDianInfoData) data.getSerializableExtra("ydData");
                if (ydData != null) {
                    setYdInfoData(ydData);

                    // Flags the chosen store in ydDatas and clears the flag on every other entry,
                    // so the store picker shows the current choice the next time it opens.
                    for (int i = 0, size = ydDatas.size(); i < size; i++) {
                        if (ydData.storeid == ydDatas.get(i).storeid) {
                            ydDatas.get(i).seleted = true;
                        } else {
                            ydDatas.get(i).seleted = false;
                        }
                    }
                    // The chosen store's drugs overwrite matching rows in mDatas; no new query is
                    // sent because the store already carries its own prices.
                    if (ydData.druglist != null) {
                        putSelYdOfYpdata2Datas(ydData.druglist);
                    }
                    mAdapter.addData(mDatas);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Merges one store's drug rows into mDatas. A row matching on ypname, ypgg and yppzwh takes
     * the store's ids, quantity and price and is forced selected; rows the store does not list
     * keep their old selected flag. When mDatas is empty, the store's rows are appended as they
     * are.
     */
    private void putSelYdOfYpdata2Datas(List<DrugListInfoData> ydSelYpDatas) {
        for (int i = 0, size = ydSelYpDatas.size(); i < size; i++) {
            DrugListInfoData netItem = ydSelYpDatas.get(i);
            if (mDatas.size() == 0) {
                mDatas.add(netItem);
            } else {
                for (int j = 0, count = mDatas.size(); j < count; j++) {
                    if (mDatas.get(j).ypname.equals(netItem.ypname) && mDatas.get(j).ypgg.equals(netItem.ypgg) && mDatas.get(j).yppzwh.equals(netItem.yppzwh)) {
                        mDatas.get(j).ypid = netItem.ypid;
                        mDatas.get(j).ypname = netItem.ypname;
                        mDatas.get(j).ismxbyp = netItem.ismxbyp;
                        mDatas.get(j).quantity = netItem.quantity;
                        mDatas.get(j).ypdj = netItem.ypdj;
                        mDatas.get(j).selected = true;
                        mDatas.get(j).yppzwh = netItem.yppzwh;
                        mDatas.get(j).ypgg = netItem.ypgg;
                    }
                }
            }
        }
    }

    /**
     * Single entry point for the store query. With no network only a toast is shown, and a second
     * call while one is in flight is refused, so at most one MyTask runs at a time.
     */
    private void loadDatas() {
        if (Function.isNetAvailable(this)) {
            if (isRefreshing) {
                showToastInfo("亲,您当前正在操作,请稍后操作。");
                return;
            }
            isRefreshing = true;
            new MyTask().execute();
        } else {
            showToastInfo(getResources().getString(R.string.client_err_net));
        }
    }

    /**
     * Builds one column of the request from the selected rows only: valuetype 0 gives yppzwh, 1
     * gives ypgg, 2 gives quantity. With rows A (selected, quantity "2") and B (not selected),
     * type 2 yields ["2"]. Null or empty input returns null; input with nothing selected returns
     * an empty array.
     */
    protected JSONArray getJsonArrayFromData(List<DrugListInfoData> datas, int valuetype) {
        if (datas == null || datas.size() == 0)
            return null;
        JSONArray jsonlist = new JSONArray();
        List<DrugListInfoData> temp = new ArrayList<DrugListInfoData>();
        try {
            for (int j = 0, size = datas.size(); j < size; j++) {
                if (datas.get(j).selected) {
                    temp.add(datas.get(j));
                }
            }
            for (int i = 0, size = temp.size(); i < size; i++) {
                if (valuetype == 0) {
                    jsonlist.put(i, temp.get(i).yppzwh);
                } else if (valuetype == 1) {
                    jsonlist.put(i, temp.get(i).ypgg);
                } else if (valuetype == 2) {
                    jsonlist.put(i, temp.get(i).quantity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonlist;
    }

    /**
     * Runs the store query off the UI thread and routes the answer to setDataToView or noMatchYd;
     * the progress dialog lives in the inherited dialog field.
     */
    class MyTask extends AsyncTask<String, Void, ResultData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog left over from an earlier request is closed first so only one progress
            // dialog is on screen.
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(ManBingApply.this);
            dialog.setMessage("查询中...");
            dialog.show();
        }

        @Override
        protected ResultData doInBackground(String... params) {
            LhmUserData curUser = MyAppUserInfo.getMyAppUserInfo().getUserData();
            // The three arrays come from the same selected-row filter over mDatas, so index i in
            // each refers to the same drug.
            return client.GetYaoDianForMBStep2(String.valueOf(curUser.userid), getJsonArrayFromData(mDatas, 0), getJsonArrayFromData(mDatas, 1), getJsonArrayFromData(mDatas, 2), 1, 50, ManBingApply.this);
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            isRefreshing = false;

            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            // isRefreshing is cleared before this early return, so a null result still lets the
            // user retry.
            if (result == null || mDatas == null) {
                return;
            }

            if (result.status.code == 0) {
                ydDatas = (ArrayList<MBStep2YaoDianInfoData>) result.list;
                if (ydDatas != null && ydDatas.size() > 0) {
                    // The first store in the result becomes the default; the user can switch to
                    // another through the change-store button.
                    MBStep2YaoDianInfoData ydData = ydDatas.get(0);
                    if (ydData != null && ydData.druglist != null) {
                        setSelected2True(ydData.druglist);
                    }
                    setDataToView(ydData);
                } else {
                    noMatchYd();
                }
            } else if (result.status.code == 8888) {
                showToastInfo(result.status.text);
                noMatchYd();
            } else {
                showToastInfo(result.status.text);
                noMatchYd();
            }
        }
    }

    /**
     * Converts a picker result into a list row, starting at quantity "1" and selected. The price
     * is not copied here; it arrives from the next store query.
     */
    private DrugListInfoData mBstep2MbBuyDrug(MBStep1YaoListData ypDatas) {
        if (ypDatas == null) {
            return null;
        }
        DrugListInfoData item = new DrugListInfoData();

        item.ypid = ypDatas.ypid;
        item.ypname = ypDatas.ypname;
        item.imgs = ypDatas.imgs;
        item.ismxbyp = ypDatas.ismxbyp;
        item.quantity = "1";
        item.ypgg = ypDatas.ypgg;
        item.yppzwh = ypDatas.yppzwh;
        item.selected = true;
        return item;
    }

    /**
     * Flags from the adapter: 1 reruns the query, 2 deletes a row, 3 decreases and 4 increases a
     * quantity. The second argument is passed on to helpers that compare it with each row's ypid.
     */
    @Override
    public void onClickPosition(int position, int flag) {
        switch (flag) {
            case 1:
                loadDatas();
                break;
            case 2:
                if (isRefreshing) {
                    showToastInfo("亲,您刚请求了网络操作,请稍后操作。");
                    return;
                }

                // The return value says whether the removed row was selected; only then does the
                // store query need rerunning.
                boolean isNetworkRun = deleteItemFromList(mDatas, position);
                if (mDatas.size() == 0) {
                    include_store.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.GONE);
                    lay_yp_operate.setVisibility(View.GONE);
                    ll_sel_tips.setVisibility(View.VISIBLE);

                    // With the list emptied, the old candidates are cleared so the change-store
                    // button reports no matching store instead of offering stale ones.
                    if (ydDatas != null && ydDatas.size() > 0) {
                        ydDatas.clear();
                    }
                } else {
                    if (isNetworkRun) {
                        loadDatas();
                    }
                }

                break;
            case 3:
                if (isRefreshing) {
                    showToastInfo("亲,您刚请求了网络操作,请稍后操作。");
                    return;
                }
                jianOperation(mDatas, position);
                break;
            case 4:
                if (isRefreshing) {
                    showToastInfo("亲,您刚请求了网络操作,请稍后操作。");
                    return;
                }
                jiaOperation(mDatas, position);
                break;
        }
    }

    /**
     * Shows the busy toast when a request is in flight; the caller is not told, so it does not
     * stop any following work.
     */
    private void isLoadingDatas() {
        if (isRefreshing) {
            showToastInfo("亲,您刚请求了网络操作,请稍后操作。");
            return;
        }
    }

    /**
     * Raises the quantity of the first row whose ypid equals the given value, e.g. "1" becomes
     * "2". Only a selected row triggers a new query, since unselected rows are not sent.
     */
    private void jiaOperation(List<DrugListInfoData> drgList, int ypid) {
        for (int j = 0, size = mDatas.size(); j < size; j++) {
            if (mDatas.get(j).ypid == ypid) {
                drgList.get(j).quantity = "" + (Integer.parseInt(drgList.get(j).quantity) + 1);
                mAdapter.notifyDataSetChanged();
                if (drgList.get(j).selected) {
                    loadDatas();
                }
                break;
            }
        }
    }

    /**
     * Removes the first row whose ypid equals the given value and returns true only if that row
     * was selected; returns false when no row matches.
     */
    private boolean deleteItemFromList(List<DrugListInfoData> drgList, int ypid) {
        for (int j = 0, size = drgList.size(); j < size; j++) {
            if (mDatas.get(j).ypid == ypid) {
                if (drgList.get(j).selected == true) {
                    drgList.remove(j);
                    mAdapter.notifyDataSetChanged();
                    return true;
                } else {
                    drgList.remove(j);
                    mAdapter.notifyDataSetChanged();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Lowers the quantity of each row whose ypid equals the given value, stopping at 1, so "1"
     * stays "1" and starts no query; a selected row that does change reruns the store query.
     */
    private void jianOperation(List<DrugListInfoData> drgList, int ypid) {
        for (int j = 0, size = mDatas.size(); j < size; j++) {
            if (mDatas.get(j).ypid == ypid) {
                int quantity = Integer.parseInt(drgList.get(j).quantity);
                if (quantity > 1) {
                    drgList.get(j).quantity = "" + --quantity;
                    mAdapter.notifyDataSetChanged();
                    if (drgList.get(j).selected) {
                        loadDatas();
                    }
                }
            }
        }
    }

    /**
     * Left empty; the price label is filled from the store's totalprice in setYdInfoData.
     */
    @Override
    public void onTotalPrice(JSONArray idJson, JSONArray numJson) {
    }

    /**
     * Returns a new list holding only the selected rows, or null when there are none.
     */
    private List<DrugListInfoData> getSelDrugList(List<DrugListInfoData> drugDatas) {
        List<DrugListInfoData> temp = new ArrayList<DrugListInfoData>();
        for (int i = 0, size = drugDatas.size(); i < size; i++) {
            if (drugDatas.get(i).selected) {
                temp.add(drugDatas.get(i));
            }
        }
        if (temp.size() > 0) {
            return temp;
        }
        return null;
    }

    /**
     * True as soon as any selected row has ypdj at or below zero; unselected rows are never
     * checked.
     */
    private boolean isDrugDjEmpty(List<DrugListInfoData> drugDatas) {
        for (int i = 0, size = drugDatas.size(); i < size; i++) {
            if (drugDatas.get(i).selected) {
                if (drugDatas.get(i).ypdj <= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Bottom sheet for choosing the illness type before picking a drug. Both type buttons open
     * MBApplySelDrugAct with request code 50 and differ only in the illness_type extra.
     */
    private void showDialog() {
        final Dialog exitDialog = new Dialog(this, R.style.MyDialog);
        View view = View.inflate(this, R.layout.manbing_apply_pre_dialog, null);
        if (view != null) {
            Button bt_tnb = (Button) view.findViewById(R.id.bt_tnb);
            Button bt_gxy = (Button) view.findViewById(R.id.bt_gxy);
            Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

            bt_tnb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != exitDialog && exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                    Intent intent = new Intent(ManBingApply.this, MBApplySelDrugAct.class);
                    // The picker receives the type as an int extra: 1 from this button and 2 from
                    // the other.
                    intent.putExtra("illness_type", 1);
                    ManBingApply.this.startActivityForResult(intent, 50);
                }
            });
            bt_gxy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != exitDialog && exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                    Intent intent = new Intent(ManBingApply.this, MBApplySelDrugAct.class);
                    intent.putExtra("illness_type", 2);
                    ManBingApply.this.startActivityForResult(intent, 50);
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != exitDialog && exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                }
            });
        }
        // The dialog is 9/10 of the screen wide; with a screenWidth of 1080 that is 972 px, and it
        // is anchored to the bottom of the window.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(screenWidth * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (view != null) {
            exitDialog.setContentView(view, lParams);
            Window window = exitDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            exitDialog.show();

            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (null != exitDialog && exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                }
            });
        }
    }
}
