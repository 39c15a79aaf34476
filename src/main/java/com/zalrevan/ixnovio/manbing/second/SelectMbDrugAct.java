/*
 * Lets the user browse a paged list of chronic-disease drugs for one of two type codes (1 or 2),
 * add drugs to a cart held in the static drugDatas list, review and edit that cart in a popup, and
 * submit it. Pull-down and pull-up on the list call loadDatas, and its responses arrive in
 * onSuccess or onError, which keep pageIndex and the isRefreshing guard consistent. Every cart
 * change goes through initShopDrugData or isAlter and is followed by initShopDatas, which
 * recomputes the badge count and total price. The next button sends the cart to the server and,
 * once that succeeds, starts MbDrugInfoSureAct with it, while a broadcast with action
 * com.mbStep.broadcast closes the screen.
 */
package com.zalrevan.ixnovio.manbing.second;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.adapter.MbShopSecDrugAdapter;
import com.zalrevan.ixnovio.manbing.animutil.AddCartAnimation;
import com.zalrevan.ixnovio.manbing.bean.MBSelYaoDianInfoData;
import com.zalrevan.ixnovio.manbing.bean.MbSelDrugRequestData;
import com.zalrevan.ixnovio.manbing.bean.SeleDrugResultData;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.volley_net.IRequestCallBack;
import com.zalrevan.ixnovio.volley_net.TaskMethod;
import com.zalrevan.ixnovio.volley_net.userbean.Datas;
import com.zalrevan.ixnovio.volley_net.userbean.Down_MXBXXCX_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Down_MXBXXGX_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Root;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnovio.custem.view.Pull2RefreshListView;
import com.ixnovio.data.MBStep1YaoListData;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择慢病药品
 *
 */
public class SelectMbDrugAct extends BaseActivity02 implements MbSeleDrugAdapter.MbShopFileListerner, IRequestCallBack {
    private Pull2RefreshListView ptrListView;
    private MbSeleDrugAdapter mAdapter;
    /**
     * 1-based page to request next; pull-down resets it to 1, pull-up increments it, and a failed
     * or impossible request moves it back so the same page is asked for again.
     */
    private int pageIndex = 1;
    /**
     * Fixed page size sent with every list request.
     */
    private int pageCount = 10;
    /**
     * True while a list request is in flight; loadDatas refuses to start another, and onSuccess
     * and onError clear it.
     */
    private boolean isRefreshing = false;
    /**
     * Rows of all pages loaded so far; after each page the whole list is handed to mAdapter.
     */
    private List<MBStep1YaoListData> mDatas;
    ImageView iv_delete_warn;

    TextView tv_left, tv_right, tv_middle;
    private final int gxytype = 2;
    private final int tnbtype = 1;
    /**
     * Type code sent as mxbtype; starts at 2 and is changed by initTitle or by the two tab views.
     */
    private int mbType = gxytype;

    RelativeLayout rela_warn;
    private LinearLayout lay_shop;
    private RelativeLayout rootView;
    private RelativeLayout rela_goshop;
    ImageView imgCart;
    private RelativeLayout view_title;
    private PopupWindow popWind;
    private MbShopSecDrugAdapter nAdapter;
    /**
     * Cart kept in a static field, so it is not tied to one activity instance; each entry carries
     * its amount both as ypCount and as the quantity string.
     */
    public static ArrayList<MBStep1YaoListData> drugDatas;
    private TextView tv_order_number;
    private TextView tv_drug_cost_total;
    private Button btn_next;
    /**
     * Type string from the caller; initTitle treats "1" and "2" as fixed types, and the value is
     * forwarded unchanged to the next screens.
     */
    private String mxbType;
    private List<String> cfUrlList;
    private List<String> zdUrlList;
    private LinearLayout linLayoutTips;
    private TextView tvTips;
    private ImageView ivTips;
    /**
     * Store id from the caller, 0 when the extra is absent, forwarded to MbDrugInfoSureAct.
     */
    private int storeId;


    @Override
    public void onResume() {
        super.onResume();
        // Recomputes badge and total from the static cart each time the screen comes to the front,
        // so the bar matches the list's current contents.
        initShopDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_mb_drug);
        Intent intent = getIntent();
        if (intent != null) {
            mxbType = intent.getStringExtra("mbTypeStr");
            storeId = intent.getIntExtra("storeid", 0);
            // Replaces the static cart with the caller's list; when the extra is missing it
            // becomes null, and initView then installs an empty list.
            drugDatas = (ArrayList<MBStep1YaoListData>) getIntent().getSerializableExtra("drugList");
            if (getIntent().getSerializableExtra("cfUrlList") != null) {
                cfUrlList = (List<String>) getIntent().getSerializableExtra("cfUrlList");
            }
            if (getIntent().getSerializableExtra("zdUrlList") != null) {
                zdUrlList = (List<String>) getIntent().getSerializableExtra("zdUrlList");
            }
        }
        // Order matters: initTitle binds tv_left and tv_right and may set mbType, initView binds
        // ptrListView, and only then can loadDatas send the first request.
        initTitle();
        initView();
        loadDatas(mbType);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mbStep.broadcast");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * 初始化头部
     */
    private void initTitle() {
        TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
        LinearLayout top_actionbar_ll_middle = (LinearLayout) findViewById(R.id.top_actionbar_ll_middle);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_middle = (TextView) findViewById(R.id.tv_middle);
        // A caller-fixed type hides the tab pair and shows a title only; any other value keeps the
        // tabs and highlights type 2, matching the default mbType.
        if ("1".equals(mxbType)) {
            top_actionbar_ll_middle.setVisibility(View.GONE);
            tv_middle.setVisibility(View.VISIBLE);
            tv_middle.setText("糖尿病");
            mbType = 1;
        } else if ("2".equals(mxbType)) {
            top_actionbar_ll_middle.setVisibility(View.GONE);
            tv_middle.setVisibility(View.VISIBLE);
            tv_middle.setText("高血压");
            mbType = 2;
        } else {
            tv_middle.setVisibility(View.GONE);
            top_actionbar_ll_middle.setVisibility(View.VISIBLE);
            selectMBType(gxytype);
        }
        ImageView iv_goshop = (ImageView) findViewById(R.id.iv_goshop);
        iv_goshop.setOnClickListener(this);
        top_left_return.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    private void initView() {
        ptrListView = (Pull2RefreshListView) findViewById(R.id.ptr_listView_all_order);
        rela_warn = (RelativeLayout) findViewById(R.id.rela_warn);
        iv_delete_warn = (ImageView) findViewById(R.id.iv_delete_warn);
        linLayoutTips = (LinearLayout) findViewById(R.id.layout_tips);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        ivTips = (ImageView) findViewById(R.id.iv_tips);
        ivTips.setOnClickListener(this);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        rela_goshop = (RelativeLayout) findViewById(R.id.rela_mb_goshop);
        imgCart = (ImageView) findViewById(R.id.iv_card);
        view_title = (RelativeLayout) findViewById(R.id.view_title);
        lay_shop = (LinearLayout) findViewById(R.id.lay_shop);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_drug_cost_total = (TextView) findViewById(R.id.tv_drug_cost_total);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        mDatas = new ArrayList<>();
        // The cart must be non-null before initShopDatas and the popup read it.
        if (SelectMbDrugAct.drugDatas == null) {
            drugDatas = new ArrayList<MBStep1YaoListData>();
        }
        initShopDatas();
        mAdapter = new MbSeleDrugAdapter(this);
        ptrListView.setAdapter(mAdapter);
        mAdapter.setOnShopClickListener(this);
        rela_goshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only when the cart has a non-null first entry.
                if (SelectMbDrugAct.drugDatas != null && SelectMbDrugAct.drugDatas.size() > 0 && SelectMbDrugAct.drugDatas.get(0) != null) {
                    PopuWindowShow(SelectMbDrugAct.this, SelectMbDrugAct.drugDatas, lay_shop);
                }
            }
        });

        iv_delete_warn.setOnClickListener(this);
        ptrListView.setScrollingWhileRefreshingEnabled(true);
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1; onSuccess then clears mDatas before adding the new
                // rows.
                if (!isRefreshing) {// 不是正在刷新数据
                    pageIndex = 1;
                    loadDatas(mbType);
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (!isRefreshing) {// 不是正在刷新数据
                    // Pull-up asks for the next page; if loadDatas finds no network or the request
                    // fails, pageIndex is stepped back.
                    pageIndex += 1;
                    loadDatas(mbType);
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
            case R.id.iv_goshop:
                // Opens SeaMbDrugAct with the type string and, when it is non-empty, the current
                // cart.
                Intent intent = new Intent(SelectMbDrugAct.this, SeaMbDrugAct.class);
                Bundle bundle = new Bundle();
                if (SelectMbDrugAct.drugDatas != null && SelectMbDrugAct.drugDatas.size() > 0 && SelectMbDrugAct.drugDatas.get(0) != null) {
                    bundle.putSerializable("drugList", SelectMbDrugAct.drugDatas);
                }
                bundle.putString("mxbType", mxbType);
                intent.putExtras(bundle);
                this.startActivity(intent);
                break;
            case R.id.iv_delete_warn:
                rela_warn.setVisibility(View.GONE);
                break;
            case R.id.tv_left:
                // Switching tab restarts paging at page 1 and empties the loaded rows, so the
                // first page of the new type replaces them when it arrives.
                selectMBType(gxytype);
                mbType = gxytype;
                pageIndex = 1;
                if (mDatas != null && mDatas.size() > 0) {
                    mDatas.clear();
                }
                loadDatas(mbType);
                break;
            case R.id.tv_right:
                selectMBType(tnbtype);
                mbType = tnbtype;
                pageIndex = 1;
                if (mDatas != null && mDatas.size() > 0) {
                    mDatas.clear();
                }
                loadDatas(mbType);
                break;
            case R.id.btn_next:
                // Submitting needs at least one cart entry; otherwise a toast asks the user to
                // choose drugs first.
                if (SelectMbDrugAct.drugDatas != null && SelectMbDrugAct.drugDatas.size() > 0
                        && SelectMbDrugAct.drugDatas.get(0) != null) {
                    updateMbDatas();
                } else {
                    showToastInfo("请您先选择药品");
                }
                break;
        }
    }

    /**
     * 切换慢病类型的选中样式
     */
    private void selectMBType(int mbType) {
        // Only codes 2 and 1 change the styles; any other value leaves both tabs unchanged.
        if (mbType == gxytype) {
            tv_left.setBackgroundResource(R.drawable.mb_drug_left_seleted);
            tv_left.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.white));
            tv_right.setBackgroundResource(R.drawable.mb_drug_right_normal);
            tv_right.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.login_normal));
        } else if (mbType == tnbtype) {
            tv_left.setBackgroundResource(R.drawable.mb_drug_left_normal);
            tv_left.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.login_normal));
            tv_right.setBackgroundResource(R.drawable.mb_drug_right_seleted);
            tv_right.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.white));
        }
    }


    /**
     * 加载记录数据
     */
    private void loadDatas(int mbType) {
        if (Function.isNetAvailable(SelectMbDrugAct.this)) {
            // A second request while one is in flight is refused with a toast and leaves pageIndex
            // as it is.
            if (isRefreshing) {
                showToastInfo("亲,您当前正在操作,请稍后操作。");
                return;
            }
            isRefreshing = true;
            MbSelDrugRequestData body = new MbSelDrugRequestData();
            body.userid = MyAppUserInfo.getMyAppUserInfo().getUserData().userid;
            body.mxbtype = String.valueOf(mbType);
            body.pageindex = pageIndex;
            body.pagecount = pageCount;
            // The reply comes back to this activity's onSuccess or onError, both of which clear
            // isRefreshing.
            TaskMethod.API_GET_DRUG_DATA_TYPE.newRequest(body, this,
                    this).onStart();
        } else {
            // Without network the pull indicator is stopped and a pull-up's increment is undone,
            // e.g. pageIndex 3 goes back to 2, so the next pull-up asks for page 3 again.
            ptrListView.onRefreshComplete();
            if (pageIndex > 1) {
                pageIndex -= 1;
            }
            showToastInfo(getResources().getString(R.string.client_err_net));
        }
    }

    /**
     * 更新慢病信息
     */
    private void updateMbDatas() {
        // Sends the user id and the whole cart; the API_V1_APP_MB_SQXXGX branch of onSuccess then
        // moves on to the confirmation screen.
        Down_MXBXXCX_Body body = new Down_MXBXXCX_Body();
        body.setUserid(MyAppUserInfo.getMyAppUserInfo().getUserData().userid);
        body.setDruglist(SelectMbDrugAct.drugDatas);
        TaskMethod.API_V1_APP_MB_SQXXGX.newRequest(body, this, this)
                .onStart();
    }

    @Override
    public void responseDatas(ImageView iv, int[] start_location, MBStep1YaoListData data) {
        // Called by the list adapter when a drug is added: plays the add-to-cart animation toward
        // imgCart, merges the drug into the cart, then refreshes badge and total.
        AddCartAnimation.AddToCart(iv, imgCart, this, rootView, 1);
        initShopDrugData(data);
        initShopDatas();
    }

    /**
     * Adds one unit of the given drug to the cart; a null argument leaves the cart untouched.
     */
    private void initShopDrugData(MBStep1YaoListData data) {
        if (data != null) {
            if (SelectMbDrugAct.drugDatas != null && SelectMbDrugAct.drugDatas.size() > 0) {
                int size = SelectMbDrugAct.drugDatas.size();
                for (int i = 0; i < size; i++) {
                    // Two entries count as the same drug only when ypname, ypgg and yppzwh all
                    // match and are non-empty in the new item; a match gains one unit, so adding
                    // the same drug twice leaves one entry with ypCount 2 and quantity "2".
                    if (!TextUtils.isEmpty(data.ypname) && SelectMbDrugAct.drugDatas.get(i).ypname.equals(data.ypname) &&
                            !TextUtils.isEmpty(data.ypgg) && SelectMbDrugAct.drugDatas.get(i).ypgg.equals(data.ypgg) &&
                            !TextUtils.isEmpty(data.yppzwh) && SelectMbDrugAct.drugDatas.get(i).yppzwh.equals(data.yppzwh)) {
                        SelectMbDrugAct.drugDatas.get(i).ypCount++;
                        SelectMbDrugAct.drugDatas.get(i).quantity = String.valueOf(SelectMbDrugAct.drugDatas.get(i).ypCount);
                        return;
                    }

                }
                // No match was found, so the passed object itself is appended with a count of 1.
                data.ypCount = 1;
                data.quantity = String.valueOf(data.ypCount);
                SelectMbDrugAct.drugDatas.add(data);
            } else {
                data.ypCount = 1;
                data.quantity = String.valueOf(data.ypCount);
                SelectMbDrugAct.drugDatas.add(data);
            }
        }
    }

    /**
     * 初始化购物车数据
     */
    private void initShopDatas() {
        // Totals are rebuilt from scratch on each call by summing every non-null entry with a
        // non-empty quantity; quantity must parse as an integer or parseInt throws
        // NumberFormatException.
        int drugCount = 0;
        double drugCost = 0.0;
        if (SelectMbDrugAct.drugDatas != null && SelectMbDrugAct.drugDatas.size() > 0 && SelectMbDrugAct.drugDatas.get(0) != null) {
            MBStep1YaoListData data = null;
            int size = SelectMbDrugAct.drugDatas.size();
            for (int i = 0; i < size; i++) {
                data = SelectMbDrugAct.drugDatas.get(i);
                if (data != null && !TextUtils.isEmpty(data.quantity)) {
                    // Cost is unit price times quantity, e.g. ypdj 1250 with quantity "2" adds
                    // 2500, and the count grows by 2.
                    drugCost += data.ypdj * Integer.parseInt("" + data.quantity);
                    drugCount += Integer.parseInt("" + data.quantity);

                }
            }
        }
        // The summed cost is formatted by Function.PriceFen2YuanFormat and prefixed with the yuan
        // sign.
        tv_drug_cost_total.setText("¥" + Function.PriceFen2YuanFormat(drugCost));
        if (drugCount == 0) {
            tv_order_number.setVisibility(View.GONE);
        } else {
            if (tv_order_number.getVisibility() == View.GONE) {
                tv_order_number.setVisibility(View.VISIBLE);
            }
            // The badge is hidden at 0 and capped in text above 99, so a count of 120 shows "99+".
            if (drugCount > 99) {
                tv_order_number.setText("99+");
            } else {
                tv_order_number.setText(String.valueOf(drugCount));
            }

        }
    }

    @Override
    public void onSuccess(TaskMethod method, Root root) {
        // Cleared before the switch, so every reply, whatever its method, ends the in-flight state
        // and stops the pull indicator.
        isRefreshing = false;
        ptrListView.onRefreshComplete();
        switch (method) {
            case API_GET_DRUG_DATA_TYPE:
                if (root != null) {
                    SeleDrugResultData body = (SeleDrugResultData) root.getBody();
                    if (body != null) {
                        List<MBStep1YaoListData> drugList = body.datas;
                        if (drugList != null && drugList.size() > 0) {
                            // Page 1 replaces the loaded rows, later pages append; an empty or
                            // missing page leaves mDatas and the adapter untouched.
                            if (pageIndex == 1) {
                                mDatas.clear();
                            }
                            mDatas.addAll(drugList);
                            mAdapter.addData(mDatas);
                        }
                    }
                }
                break;
            case API_V1_APP_MB_SQXXCX:
                if (root != null) {
                    Down_MXBXXGX_Body body = (Down_MXBXXGX_Body) root.getBody();
                    if (body != null) {
                        Datas data = body.getDatas();
                        // Prefers the drug list inside the store info and falls back to the
                        // top-level drug list; either one is appended to the cart, and totals are
                        // recomputed even when nothing was added.
                        MBSelYaoDianInfoData storeDrug = data != null ? data.getStoreinfo() : null;
                        if (storeDrug != null && storeDrug.getDruglist() != null && storeDrug.getDruglist().size() > 0) {
                            SelectMbDrugAct.drugDatas.addAll(storeDrug.getDruglist());
                        }else if(data != null && data.getDruglist() != null && data.getDruglist().size() > 0){
                            SelectMbDrugAct.drugDatas.addAll(data.getDruglist());
                        }
                    }
                }
                initShopDatas();
                break;
            case API_V1_APP_MB_SQXXGX:
                showToastInfo("更新成功");
                // After the update succeeds, the confirmation screen receives the type string, the
                // cart, the store id and whichever URL lists the caller passed in.
                Intent intent = new Intent(SelectMbDrugAct.this, MbDrugInfoSureAct.class);
                intent.putExtra("mbTypeStr", mxbType);
                Bundle bundle = new Bundle();
                bundle.putSerializable("drugDatas", SelectMbDrugAct.drugDatas);
                if (cfUrlList != null) {
                    // The lists are put as Serializable, which requires them to be ArrayList
                    // instances at run time.
                    bundle.putSerializable("cfUrlList", (ArrayList<String>) cfUrlList);
                }
                if (zdUrlList != null) {
                    bundle.putSerializable("zdUrlList", (ArrayList<String>) zdUrlList);
                }
                intent.putExtra("storeid", storeId);
                intent.putExtras(bundle);
                this.startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int error_code,
                           String error_message, Root root) {
        isRefreshing = false;
        ptrListView.onRefreshComplete();
        // Only a failed list request rolls pageIndex back, and only above page 1, so the next
        // pull-up retries the same page.
        if (method == TaskMethod.API_GET_DRUG_DATA_TYPE && pageIndex > 1) {
            pageIndex -= 1;
        }
        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onCancel(TaskMethod method) {
    }

    public void PopuWindowShow(Activity activity, List<MBStep1YaoListData> mDatas, View parentView) {
        // The inner layout takes 0.618 of the screen height held by the superclass, e.g. 1920 px
        // gives 1186 px after the int cast.
        double dtNowMaxYW = screenHeight * 0.618;
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View pop = layoutInflater.inflate(R.layout.dialog_mb_shop, null);
        LinearLayout linearLayout = (LinearLayout) pop.findViewById(R.id.fl_root);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) dtNowMaxYW);
        linearLayout.setLayoutParams(lp);
        // Shown at the origin of the root, the window's height is the root height less
        // parentView's height, so it stops that many pixels short of the root's bottom edge.
        popWind = new PopupWindow(pop, screenWidth, rootView.getHeight() - parentView.getHeight(), true);
        popWind.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_drawablel));
        // The popup adapter is created once and reused each time the popup opens, receiving the
        // current cart through addDatas.
        if (nAdapter == null) {
            nAdapter = new MbShopSecDrugAdapter(activity);
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        popWind.setOutsideTouchable(true);
        RecyclerView listView = (RecyclerView) pop.findViewById(R.id.recyclerview_mb_shop);
        LinearLayout rootView = (LinearLayout) pop.findViewById(R.id.rootView);
        // A tap on the popup's own root area dismisses it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWind.dismiss();
            }
        });
        linearLayout.requestDisallowInterceptTouchEvent(true);
        nAdapter.addDatas(mDatas);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        listView.setLayoutManager(manager);
        listView.setAdapter(nAdapter);
        nAdapter.notifyDataSetChanged();
        // The activity field is named explicitly because the local rootView above shadows it.
        popWind.showAtLocation(SelectMbDrugAct.this.rootView, Gravity.NO_GRAVITY, 0, 0);
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SelectMbDrugAct.this.popuWindDismiss();
            }
        });
        // Edits in the popup are applied to the cart by isAlter, the totals are refreshed, and the
        // popup closes once the cart becomes empty.
        nAdapter.setOnShopClickListener(new MbShopSecDrugAdapter.MbShopFileListerner() {
            @Override
            public void responseDatas(ImageView img, MBStep1YaoListData data) {
                isAlter(data);
                initShopDatas();
                if (SelectMbDrugAct.drugDatas != null && SelectMbDrugAct.drugDatas.size() == 0) {
                    popuWindDismiss();
                }
            }
        });
    }

    /**
     * Dismisses only a window that is showing and drops the reference, so the next open builds a
     * new window.
     */
    private void popuWindDismiss() {
        if (popWind != null && popWind.isShowing()) {
            popWind.dismiss();
            popWind = null;
        }
    }

    /**
     * Applies a quantity edited in the popup to the matching cart entry, using the same
     * three-field match as initShopDrugData; no match leaves the cart unchanged.
     */
    private void isAlter(MBStep1YaoListData data) {
        int size = SelectMbDrugAct.drugDatas.size();
        for (int i = 0; i < size; i++) {
            if (!TextUtils.isEmpty(data.ypname) && SelectMbDrugAct.drugDatas.get(i).ypname.equals(data.ypname) &&
                    !TextUtils.isEmpty(data.ypgg) && SelectMbDrugAct.drugDatas.get(i).ypgg.equals(data.ypgg) &&
                    !TextUtils.isEmpty(data.yppzwh) && SelectMbDrugAct.drugDatas.get(i).yppzwh.equals(data.yppzwh)) {
                // A quantity of "0" removes the entry; any other value copies ypCount and rewrites
                // quantity from it, e.g. ypCount 3 gives "3".
                if (Integer.parseInt(data.quantity) == 0) {
                    SelectMbDrugAct.drugDatas.remove(i);
                } else {
                    SelectMbDrugAct.drugDatas.get(i).ypCount = data.ypCount;
                    SelectMbDrugAct.drugDatas.get(i).quantity = String.valueOf(SelectMbDrugAct.drugDatas.get(i).ypCount);
                }
                // Returning right after the change keeps the loop from reading past the end of the
                // list once an entry has been removed.
                return;
            }
        }
    }

    /**
     * Any broadcast with action com.mbStep.broadcast closes this screen; it is registered in
     * onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
}
