/*
 * Shows the drugs passed in from an earlier screen against a store that carries them, lets the
 * user switch stores, and submits the result. onCreate reads the drug list, the optional cfUrlList
 * and zdUrlList, mbTypeStr and a preselected storeid, then loadDatas asks API_SURE_DRUG_DATA_TYPE
 * for matching stores. onSuccess picks a store, and setStoreSelected, or onActivityResult after
 * MbDrugStoreSelAct returns, merges that store's drug list with the incoming drugs into mDatas for
 * the adapter. setViewData shows the store name, distance and total price. The next button checks
 * the rows with ishefa, then updateMbDatas trims the selected store's list and sends
 * API_V1_APP_MB_SQXXGX; success sends "com.mbStep.broadcast", which closes this screen.
 */
package com.zalrevan.ixnovio.manbing.second;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.manbing.adapter.MbSureInfoAdapter;
import com.zalrevan.ixnovio.manbing.bean.MBSelYaoDianInfoData;
import com.zalrevan.ixnovio.manbing.bean.MbMatchStoreData;
import com.zalrevan.ixnovio.manbing.bean.MbSureInfoRequData;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.volley_net.IRequestCallBack;
import com.zalrevan.ixnovio.volley_net.TaskMethod;
import com.zalrevan.ixnovio.volley_net.userbean.Down_MXBXXCX_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Root;
import com.ixnovio.data.MBStep1YaoListData;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：确认信息页面,
 */
public class MbDrugInfoSureAct extends BaseActivity02 implements IRequestCallBack {
    private TextView tv_drug_store;
    private TextView tv_distance;
    TextView tv_drug_totalprice;
    private TextView tv_zishu_text;
    private ListView recyclerView;
    private RelativeLayout rl_store;
    private Button btn_next;
    private MbSureInfoAdapter mAdapter;
    private List<MBStep1YaoListData> mDatas;
    /**
     * onCreate blanks the quantity of each incoming drug; their ypname, ypgg and yppzwh are
     * matched against the selected store's drugs.
     */
    private ArrayList<MBStep1YaoListData> drugDatas;//传入的药品数据
    /**
     * Stores from the latest API_SURE_DRUG_DATA_TYPE response; it stays null until a response
     * lists at least one store.
     */
    private List<MBSelYaoDianInfoData> drugStoreList;
    private List<String> cfUrlList;
    private List<String> zdUrlList;
    private boolean isRefreshing;
    private String mxbType;
    /**
     * 0 means no preselected store, in which case onSuccess picks the first store returned.
     */
    private int storeId;//门店id
    /**
     * Currently selected store; its druglist is what removeAvoidData trims and updateMbDatas
     * submits.
     */
    private MBSelYaoDianInfoData ydAndYpList;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Finishes this screen on "com.mbStep.broadcast", including the broadcast this activity sends
     * itself after a successful update.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call at the end of onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mb_druginfo_sure);

        Intent intent = getIntent();
        if (intent != null) {
            mxbType = intent.getStringExtra("mbTypeStr");
            drugDatas = (ArrayList<MBStep1YaoListData>) getIntent().getSerializableExtra("drugDatas");
            if (getIntent().getSerializableExtra("cfUrlList") != null) {
                cfUrlList = (List<String>) getIntent().getSerializableExtra("cfUrlList");
            }
            if (getIntent().getSerializableExtra("zdUrlList") != null) {
                zdUrlList = (List<String>) getIntent().getSerializableExtra("zdUrlList");
            }
            storeId = intent.getIntExtra("storeid", 0);
            if (drugDatas != null && drugDatas.size() > 0 && drugDatas.get(0) != null) {
                // Incoming drugs that the chosen store lacks are appended to mDatas with this
                // blank quantity, so ishefa returns 2 while any of them remains in the list.
                for (MBStep1YaoListData danBean : drugDatas) {
                    danBean.quantity = "";
                }
            }
        }

        initTitle();
        initView();
        // Runs after initView because its response fills the views and the adapter created there.
        loadDatas();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mbStep.broadcast");
        registerReceiver(receiver, intentFilter);
    }

    private void initTitle() {
        TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
        top_left_return.setVisibility(View.VISIBLE);
        TextView top_middle_title = (TextView) findViewById(R.id.top_middle_title);
        top_middle_title.setText("确认信息");
        top_left_return.setOnClickListener(this);
    }

    private void initView() {
        tv_drug_store = (TextView) findViewById(R.id.tv_drug_store);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_zishu_text = (TextView) findViewById(R.id.tv_zishu_text);
        rl_store = (RelativeLayout) findViewById(R.id.rl_store);
        recyclerView = (ListView) findViewById(R.id.recyclerView);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        mDatas = new ArrayList<>();
        mAdapter = new MbSureInfoAdapter(this);
        recyclerView.setAdapter(mAdapter);
        View inflate = View.inflate(this, R.layout.mb_sure_info_foot_view, null);
        tv_drug_totalprice = (TextView) inflate.findViewById(R.id.tv_drug_totalprice);
        recyclerView.addFooterView(inflate);
        rl_store.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_return:
                finish();
                break;
            case R.id.rl_store:
                jumpToStoreAct();
                break;
            // ishefa returns 1 for an empty list, 2 when some row fails the stock checks, and 3
            // when every row passes; only 3 sends the update.
            case R.id.btn_next:
//                当有药品没有库存不允许结算
                if (ishefa() == 1) {
                    showToastInfo("亲，你还没有药品");
                } else if (ishefa() == 2) {
                    showToastInfo("亲，请你移除没有匹配的药品");
                } else if (ishefa() == 3) {
                    updateMbDatas();
                }
                break;
        }
    }

    /**
     * Emptiness is judged on the adapter's data, but the rows checked are those of mDatas, and the
     * first bad row returns 2. For example, quantity "5" with ypkc "3" returns 2, while quantity
     * "2" with ypkc "3" and isxj "0" passes. quantity and ypkc need integer text for parseInt, and
     * unlike removeAvoidData, a quantity of "0" passes here.
     */
    private int ishefa() {
        if (mAdapter.getData().size() == 0) {//如果没有药品
            return 1;
        } else {
            for (int i = 0; i < mDatas.size(); i++) {
                if (TextUtils.isEmpty(mDatas.get(i).quantity)
                        || TextUtils.isEmpty(mDatas.get(i).isxj)
                        || "1".equals(mDatas.get(i).isxj)
                        || TextUtils.isEmpty(mDatas.get(i).ypkc)
                        || Integer.parseInt(mDatas.get(i).quantity) > Integer.parseInt(mDatas.get(i).ypkc)) {
                    return 2;
                }
            }
            return 3;
        }
    }

    private void jumpToStoreAct() {
        final Intent intent = new Intent(this, MbDrugStoreSelAct.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ydStoreList", (ArrayList<MBSelYaoDianInfoData>) drugStoreList);
        intent.putExtras(bundle);
        // Request code 10 pairs with result code 11 in onActivityResult, which reads the picked
        // store from the "storeDataList" extra.
        startActivityForResult(intent, 10);
    }

    /**
     * 功能，与传入的药品合并
     *
     * @param datas
     */
    private List<MBStep1YaoListData> setDrugList(List<MBStep1YaoListData> datas) {
        // Starts from a copy of the store's list that holds the same drug objects, so setting
        // ypCount on a match changes the store's own entry too. For example, store drugs A and B
        // with incoming B (ypCount 2) and C give A, B with ypCount 2, and C. The lookup searches
        // datas, whose indices equal those in lists because appends only go past its end.
        List<MBStep1YaoListData> lists = new ArrayList();
        lists.addAll(datas);
        for (int i = 0; i < drugDatas.size(); i++) {
            int listPosition = -1;
            listPosition = isContanin(datas, drugDatas.get(i));//获取已存在的药品
            if (listPosition >= 0) {//如果有药品
                lists.get(listPosition).ypCount = drugDatas.get(i).ypCount;
            } else {
                lists.add(drugDatas.get(i));
            }
        }
        return lists;
    }

    /**
     * 功能：判断是否有药品
     *
     * @param dDatasList
     * @param data
     * @return 药品所在位置，没有则为-1
     */
    private int isContanin(List<MBStep1YaoListData> dDatasList, MBStep1YaoListData data) {
        // A drug matches only when ypname, ypgg and yppzwh are all equal; these three fields of
        // the incoming drug must be non-null, since equals is called on them.
        int drugposion = -1;
        for (int i = 0; i < dDatasList.size(); i++) {
            if (data.ypname.equals(dDatasList.get(i).ypname)
                    && (data.ypgg).equals(dDatasList.get(i).ypgg)
                    && data.yppzwh.equals(dDatasList.get(i).yppzwh)
                    ) {
                drugposion = i;
                return drugposion;
            }
        }
        return drugposion;
    }

    private int pageIndex = 1;
    /**
     * One request fetches up to 30 stores; pageIndex is only ever read, so the first page is the
     * only one requested.
     */
    private int pageCount = 30;

    private void loadDatas() {
        if (Function.isNetAvailable(this)) {
            if (!isRefreshing) {
                isRefreshing = true;
                MbSureInfoRequData data = new MbSureInfoRequData();
                // The three lists are built from drugDatas in the same order, so index i in each
                // describes the same drug.
                data.yppzwh = getDrugInfo(1);
                data.ypgg = getDrugInfo(2);
                data.drugquantity = getDrugInfo(3);
                data.pageindex = pageIndex;
                data.pagecount = pageCount;
                TaskMethod.API_SURE_DRUG_DATA_TYPE.newRequest(data, MbDrugInfoSureAct.this, MbDrugInfoSureAct.this).onStart();
            } else showToastInfo("亲,您当前正在操作,请稍后操作。");
        } else
            showToastInfo(getResources().getString(R.string.client_err_net));
    }

    private void updateMbDatas() {
        final Down_MXBXXCX_Body data = new Down_MXBXXCX_Body();
        data.setUserid(MyAppUserInfo.getMyAppUserInfo().getUserData().userid);
        // Trims the selected store's list in place before it is attached, so both setStoreinfo and
        // setDruglist carry the trimmed list.
        removeAvoidData(ydAndYpList);
        data.setStoreinfo(ydAndYpList);
        data.setMxbzdbq(mxbType);
        data.setDruglist(ydAndYpList.getDruglist());
        // The URL lists are added only when onCreate received them.
        if (cfUrlList != null) {
            data.setCfurl(cfUrlList);
        }
        if (zdUrlList != null) {
            data.setZdurl(zdUrlList);
        }
        TaskMethod.API_V1_APP_MB_SQXXGX.newRequest(data, MbDrugInfoSureAct.this, MbDrugInfoSureAct.this).onStart();
    }

    /**
     * 功能：移除数量为空或为0、已下架或库存不足的药品
     *
     * @param storeData
     */
    private void removeAvoidData(MBSelYaoDianInfoData storeData) {
        if (storeData == null) {
            return;
        }
        if (storeData.getDruglist() != null && storeData.getDruglist().size() > 0) {
            // Restarts the scan after every removal: i is set to -1 so the loop's i++ returns it
            // to 0, and j takes the new size. For example, in [ok, bad1, bad2], bad1 at index 1 is
            // removed and the scan restarts; bad2, now at index 1, is removed; then the scan of
            // [ok] ends.
            for (int i = 0, j = storeData.getDruglist().size(); i < j; i++) {
                // The same rules as ishefa, with one addition: a quantity of 0 is also removed.
                if (TextUtils.isEmpty(storeData.getDruglist().get(i).quantity)
                        || Integer.parseInt(storeData.getDruglist().get(i).quantity) == 0
                        || TextUtils.isEmpty(storeData.getDruglist().get(i).isxj)
                        || "1".equals(storeData.getDruglist().get(i).isxj)
                        || TextUtils.isEmpty(storeData.getDruglist().get(i).ypkc)
                        || Integer.parseInt(storeData.getDruglist().get(i).quantity)
                        > Integer.parseInt(storeData.getDruglist().get(i).ypkc)) {
                    storeData.getDruglist().remove(i);
                    i = -1;
                    j = storeData.getDruglist().size();
                    continue;
                }

            }
        }
    }

    /**
     * typeInt 1 collects yppzwh, 2 collects ypgg, and 3 collects ypCount as text; any other value
     * gives an empty list.
     */
    private List<String> getDrugInfo(int typeInt) {
        List<String> strings = new ArrayList<>();
        for (MBStep1YaoListData data : drugDatas) {
            if (typeInt == 1) {
                strings.add(data.yppzwh);
            } else if (typeInt == 2) {
                strings.add(data.ypgg);
            } else if (typeInt == 3) {
                strings.add(String.valueOf(data.ypCount));
            }
        }
        return strings;
    }

    /**
     * The header comes from the store itself and the rows from the merge; when the store has no
     * drugs, mDatas is cleared but the adapter is not given new data.
     */
    private void setStoreSelected(MBSelYaoDianInfoData bean) {
        setViewData(bean);
        if (mDatas != null && mDatas.size() > 0) {
            mDatas.clear();
        }
        if (bean.druglist != null && bean.druglist.size() > 0) {
            List<MBStep1YaoListData> drugList = setDrugList(bean.druglist);
            mDatas.addAll(drugList);
            mAdapter.addData(mDatas);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a returned store with at least one drug is applied; otherwise the previous
        // selection stays.
        if (requestCode == 10 && resultCode == 11) {
            if (data != null) {
                MBSelYaoDianInfoData selData = (MBSelYaoDianInfoData) data.getSerializableExtra("storeDataList");
                if (selData != null
                        && selData.druglist != null
                        && selData.druglist.size() > 0) {
                    ydAndYpList = selData;
                    setViewData(ydAndYpList);
                    // Flags each store in drugStoreList whose storeid equals the chosen one and
                    // clears the rest, so the list passed on the next jumpToStoreAct reflects this
                    // choice.
                    for (int i = 0, j = drugStoreList.size(); i < j; i++) {
                        if (drugStoreList.get(i).getStoreid() == ydAndYpList.getStoreid()) {
                            drugStoreList.get(i).setSeleted(true);
                        } else {
                            drugStoreList.get(i).setSeleted(false);
                        }
                    }
                    if (mDatas != null && mDatas.size() > 0) {
                        mDatas.clear();
                    }
                    mDatas.addAll(setDrugList(ydAndYpList.druglist));
                    mAdapter.addData(mDatas);
                }
            }
        }
    }

    @Override
    public void onSuccess(TaskMethod method, Root root) {
        switch (method) {
            case API_SURE_DRUG_DATA_TYPE:
                if (root != null) {
                    MbMatchStoreData storeData = (MbMatchStoreData) root.getBody();
                    if (storeData != null) {
                        List<MBSelYaoDianInfoData> storelist = storeData.storelist;
                        if (storelist != null && storelist.size() > 0) {
                            drugStoreList = storelist;
                            // With a preselected id, the store whose id matches is chosen; if none
                            // matches, nothing is selected here and the check below takes over.
                            if (storeId != 0) {
                                for (MBSelYaoDianInfoData bean : drugStoreList) {
                                    if (bean.getStoreid() == storeId) {
                                        bean.setSeleted(true);
                                        ydAndYpList = bean;
                                        setStoreSelected(ydAndYpList);
                                        break;
                                    }
                                }
                            } else {
                                drugStoreList.get(0).setSeleted(true);
                                ydAndYpList = storelist.get(0);
                                setStoreSelected(ydAndYpList);
                            }
                            // Falls back to the first store when nothing reached the adapter,
                            // either because no store matched storeId or because the chosen store
                            // had no drugs; the earlier choice is unflagged first.
                            if (mAdapter.getData().size() == 0) {
                                if (ydAndYpList != null) {
                                    ydAndYpList.setSeleted(false);
                                }
                                drugStoreList.get(0).setSeleted(true);
                                ydAndYpList = storelist.get(0);
                                setStoreSelected(ydAndYpList);
                            }

                        } else {
                            // When no store comes back, the incoming drugs are shown as they are,
                            // with blank quantities, and no store is selected.
                            if (mDatas != null && mDatas.size() > 0) {
                                mDatas.clear();
                            }
                            mDatas.addAll(drugDatas);
                            mAdapter.addData(mDatas);
                        }
                    } else {
                        if (mDatas != null && mDatas.size() > 0) {
                            mDatas.clear();
                        }
                        mDatas.addAll(drugDatas);
                        mAdapter.addData(mDatas);
                    }

                }
                break;
            // After a successful update, drugDatas is stored in SelectMbDrugAct.drugDatas and the
            // broadcast is sent, which finishes this activity through receiver and reaches any
            // other registered receiver.
            case API_V1_APP_MB_SQXXGX:
                showToastInfo("更新成功");
                Intent intent = new Intent();
                intent.setAction("com.mbStep.broadcast");
                SelectMbDrugAct.drugDatas = drugDatas;
                sendBroadcast(intent);
                break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int code, String message, Root root) {
        return false;
    }

    @Override
    public void onCancel(TaskMethod method) {

    }

    private void setViewData(MBSelYaoDianInfoData bean) {
        if (bean != null) {
            String storeName = "";
            String storeDistance = "";
            storeName = TextUtils.isEmpty(bean.storename) ? "" : bean.storename;
            storeDistance = TextUtils.isEmpty(bean.distance) ? "" : bean.distance;

            tv_drug_store.setText(storeName);
            tv_distance.setText(storeDistance);
//            药品价格
            if (bean.druglist != null) {
                float price = getDrugTotalPrice(bean.druglist);
                tv_drug_totalprice.setText("¥" + Function.PriceFen2YuanFormat(price));
            } else {
                tv_drug_totalprice.setText("¥" + "0.00");
            }
        }
    }

    /**
     * Adds ypdj times quantity only for rows with a non-empty isxj other than "1" and a ypkc at
     * least equal to the quantity. For example, ypdj 1250, quantity "2", ypkc "5" and isxj "0" add
     * 2500; with ypkc "1", that row adds 0.
     */
    private float getDrugTotalPrice(List<MBStep1YaoListData> drugList) {
        float price = 0.0f;
        if (drugList != null && drugList.size() > 0) {
            for (MBStep1YaoListData data : drugList) {
                if (!TextUtils.isEmpty(data.isxj)
                        && !TextUtils.isEmpty(data.ypkc)
                        && !TextUtils.isEmpty(data.quantity)
                        && !"1".equals(data.isxj)
                        && Integer.parseInt(data.ypkc) >= Integer.parseInt(data.quantity)) {
//                  有货药品数量如果小于当前门店的药品数量，则不计算进去
                    price += (float) (data.ypdj * Integer.parseInt(data.quantity));
                }
            }
        }
        return price;
    }
}
