/*
 * Lets the user search drugs by keyword, page through the results and build a cart of chosen
 * drugs. Searches and page loads send a request carrying the user id, type, keyword, page index
 * and page size, and the replies fill a pull-to-refresh list. A click on a result merges that drug
 * into the cart list, which is shared through the static SelectMbDrugAct.drugDatas. The cart
 * pop-up edits counts in the same list, and the next button uploads the whole cart and then opens
 * MbDrugInfoSureAct with it. The isRefreshing flag lets only one drug query run at a time; every
 * success or error callback clears it.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.adapter.MbShopSecDrugAdapter;
import com.zalrevan.ixnovio.manbing.animutil.AddCartAnimation;
import com.zalrevan.ixnovio.manbing.bean.MbSelDrugRequestData;
import com.zalrevan.ixnovio.manbing.bean.SeleDrugResultData;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.volley_net.IRequestCallBack;
import com.zalrevan.ixnovio.volley_net.TaskMethod;
import com.zalrevan.ixnovio.volley_net.userbean.Down_MXBXXCX_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Root;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnovio.custem.view.ContainsEmojiEditText;
import com.ixnovio.custem.view.Pull2RefreshListView;
import com.ixnovio.data.MBStep1YaoListData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SeaMbDrugAct extends BaseActivity02 implements MbSeleDrugAdapter.MbShopFileListerner, IRequestCallBack {

    private ImageView  iv_card;
    private Pull2RefreshListView ptrListView;
    private MbSeleDrugAdapter mAdapter;
    /**
     * Accumulated search results across loaded pages; a first-page result replaces the list and
     * later pages append to it.
     */
    private List<MBStep1YaoListData> mDatas;
    private TextView tv_order_number;
    private TextView tv_drug_cost_total;
    private LinearLayout linLayoutTips;
    private TextView tvTips;
    private ImageView ivTips;
    private RelativeLayout rela_goshop,rootView;
    private LinearLayout lay_shop;
    private PopupWindow popWind;
    private MbShopSecDrugAdapter nAdapter;
    private Button btn_next,btnSearch;
    /**
     * Cart lines, each with ypCount and its string copy quantity; in onCreate it is the same list
     * object as SelectMbDrugAct.drugDatas, so edits here are seen there.
     */
    private ArrayList<MBStep1YaoListData> drugDatas;

    private String mxbType;
    /**
     * One-based page number sent with each query; pageCount fixes ten rows per page.
     */
    private int pageIndex=1;
    private int pageCount=10;
    /**
     * Set just before a drug query is sent and cleared in onSuccess and onError, so loadDatas
     * refuses to start a second query while one is pending.
     */
    private boolean isRefreshing = false;
    private ContainsEmojiEditText edtKeyWord;
    /**
     * Last submitted keyword, reused by pull-down and pull-up so paging stays on the same search.
     */
    private String ypKeyWord;

    /**
     * Closes this screen when the "com.mbStep.broadcast" action arrives; it is registered in
     * onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sea_mb_datas);
        Intent preIntent = getIntent();
        if (preIntent != null) {
            // The cart is taken by reference from SelectMbDrugAct, and a new empty list is used
            // when that field is null.
            drugDatas = SelectMbDrugAct.drugDatas;
            if(drugDatas == null) {
                drugDatas = new ArrayList<>();
            }
            Bundle args = preIntent.getExtras();
            if (args != null) {
                mxbType = args.getString("mxbType");
            }
        }
        initTitle();
        initView();
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.mbStep.broadcast");
        registerReceiver(receiver,filter);
    }

    private void initTitle() {

        findViewById(R.id.ll_sea_key).setVisibility(View.VISIBLE);

        TextView top_left_return = (TextView)findViewById(R.id.top_left_return);
        btnSearch = (Button) findViewById(R.id.btn_search_keyword);
        edtKeyWord = (ContainsEmojiEditText) findViewById(R.id.edt_search_key_word);
        edtKeyWord.setFocusable(true);
        edtKeyWord.requestFocus();
        // The keyboard request runs 500 ms later on a Timer thread, after focus has been requested
        // on the search field.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) edtKeyWord.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edtKeyWord, 0);
            }
        }, 500);

        top_left_return.setVisibility(View.VISIBLE);
        top_left_return.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

    }

    private void initView() {
        ptrListView = (Pull2RefreshListView)findViewById(R.id.ptr_listView_all_order);
        linLayoutTips = (LinearLayout)findViewById(R.id.layout_tips);

        tvTips = (TextView)findViewById(R.id.tv_tips);
        ivTips = (ImageView)findViewById(R.id.iv_tips);
        ivTips.setOnClickListener(this);
        rootView = (RelativeLayout)findViewById(R.id.rootView);
        iv_card = (ImageView) findViewById(R.id.iv_card);
        rela_goshop = (RelativeLayout) findViewById(R.id.rela_mb_goshop);
        lay_shop = (LinearLayout) findViewById(R.id.lay_shop);

        tv_order_number = (TextView) findViewById(R.id.tv_drug_number);
        tv_drug_cost_total= (TextView) findViewById(R.id.tv_drug_cost_total);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        mDatas = new ArrayList<>();
        mAdapter = new MbSeleDrugAdapter(this);
        ptrListView.setAdapter(mAdapter);
        mAdapter.setOnShopClickListener(this);

        // Opens the cart pop-up only when the cart has a non-null first entry; an empty cart does
        // nothing on click.
        rela_goshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null == drugDatas || drugDatas.size() <= 0 || drugDatas.get(0) == null){
                    return;
                }
                PopuWindowShow(SeaMbDrugAct.this,drugDatas,lay_shop);
            }
        });

        ptrListView.setScrollingWhileRefreshingEnabled(true);
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 with the current keyword; while a query is pending
                // the gesture is ignored.
                if (!isRefreshing) {
                    pageIndex = 1;
                    loadDatas(mxbType,ypKeyWord);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isRefreshing) {
                    // The page number only advances when a network is available, since loadDatas
                    // sends nothing offline and the page would otherwise be skipped.
                    if (Function.isNetAvailable(SeaMbDrugAct.this)) {
                        pageIndex += 1;
                    }
                    loadDatas(mxbType,ypKeyWord);
                }
            }
        });
        // A cart carried over from the previous screen gets its total and badge shown at once.
        if(null != drugDatas && drugDatas.size() > 0){
            initShopDatas();
        }
    }
    @Override
    public void onClick(View view){
        int id=view.getId();
        switch (id) {
            case R.id.top_left_return:
                finish();
                break;
            case R.id.iv_tips:
                break;
            case R.id.btn_search_keyword:
                // Blank or space-only input shows a toast and sends no request; otherwise the
                // keyword is stored for later paging and the search restarts at page 1.
                String s = edtKeyWord.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    showToastInfo("亲，搜索内容不能为空");
                }else{
                    ypKeyWord =s;
                    if (!isRefreshing) pageIndex = 1;
                    loadDatas(mxbType,s);
                }
                break;
            case R.id.btn_next:
                // Upload is refused when the cart is empty; a non-empty cart is sent as a whole by
                // updateMbDatas.
                if(null == drugDatas || drugDatas.size() <= 0 ){
                    showToastInfo("请您先选择药品");
                }else{
                    updateMbDatas();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Sends one page of drug results for the given type and name. It does nothing but show a toast
     * if a query is already pending. Offline it shows the network error and ends the refresh
     * animation so the list does not stay in its loading state.
     */
    private void loadDatas(String mbtype,String ypname) {
        if (Function.isNetAvailable(SeaMbDrugAct.this)) {
            if (isRefreshing) {
                showToastInfo("亲,您当前正在操作,请稍后操作。");
                return;
            }
            isRefreshing = true;
            MbSelDrugRequestData requestData = new MbSelDrugRequestData();
            requestData.userid = MyAppUserInfo.getMyAppUserInfo().getUserData().userid;
            // String.valueOf on a null type gives the text "null", not a null field.
            requestData.mxbtype = String.valueOf(mbtype);
            requestData.drugname = ypname;
            requestData.pageindex = pageIndex;
            requestData.pagecount= pageCount;
            TaskMethod.API_GET_DRUG_DATA_TYPE.newRequest(requestData, this, this).onStart();
        } else {
            showToastInfo(getResources().getString(R.string.client_err_net));
            ptrListView.onRefreshComplete();
        }
    }

    private void updateMbDatas() {
        // Sends the user id and the full cart list; the reply is handled under
        // API_V1_APP_MB_SQXXGX in onSuccess.
        Down_MXBXXCX_Body body = new Down_MXBXXCX_Body();
        body.setUserid(MyAppUserInfo.getMyAppUserInfo().getUserData().userid);
        body.setDruglist(drugDatas);
        TaskMethod.API_V1_APP_MB_SQXXGX.newRequest(body,this,this).onStart();
    }

    @Override
    public void responseDatas(ImageView img, int[] arr, MBStep1YaoListData drugData) {
        AddCartAnimation.AddToCart(img, iv_card,SeaMbDrugAct .this, rootView,1);
        initShopDrugData( drugData );
        initShopDatas();
    }
    /**
     * Adds one unit of the drug to the cart. A line matches only when name, spec and approval
     * number are all non-empty on the incoming drug and equal to the cart entry; a match gets
     * ypCount increased and quantity rewritten. Otherwise the drug is appended with count 1, so a
     * drug missing any of those three fields always becomes a new line.
     */
    private void initShopDrugData( MBStep1YaoListData drugData ){
        if(null != drugData){
            if(null != drugDatas && drugDatas.size() > 0){
                //更新数量
                int size = drugDatas.size();
                for(int i = 0; i < size; i ++){
                    if(!TextUtils.isEmpty( drugData.ypname ) && drugDatas.get(i).ypname.equals(drugData.ypname)
                            && !TextUtils.isEmpty(drugData.ypgg) && drugDatas.get(i).ypgg.equals(drugData.ypgg)
                            && !TextUtils.isEmpty( drugData.yppzwh ) && drugDatas.get(i).yppzwh.equals( drugData.yppzwh ) ){
                        drugDatas.get(i).ypCount ++;
                        drugDatas.get(i).quantity = String.valueOf(drugDatas.get(i).ypCount);
                        // Stops after the first match, so only one cart line is incremented and
                        // the drug is not also appended.
                        return;
                    }
                }
                drugData.ypCount = 1;
                drugData.quantity = String.valueOf(drugData.ypCount);
                drugDatas.add(drugData);
            }else{
                drugData.ypCount = 1;
                drugData.quantity = String.valueOf(drugData.ypCount);
                drugDatas.add( drugData );
            }
        }
    }
    /**
     * Recomputes the cart total and item count from quantity rather than ypCount, skipping null
     * entries and blank quantities. For example quantities "2" and "1" with ypdj 150 and 300 give
     * total 600 and count 3; the total goes through Function.PriceFen2YuanFormat before display.
     */
    private void initShopDatas() {
        double allTotal = 0;
        int allCount = 0;
        if(null != drugDatas && drugDatas.size() > 0 && drugDatas.get(0) != null ){
            int size = drugDatas.size();
            for(int i = 0 ; i < size ; i++){
                MBStep1YaoListData drug = drugDatas.get( i );
                if(null != drug && !TextUtils.isEmpty( drug.quantity )){
                    allTotal += (Integer.parseInt(drug.quantity) * drug.ypdj);
                    allCount += Integer.parseInt(drug.quantity);
                }
            }
        }
        tv_drug_cost_total.setText("¥"+Function.PriceFen2YuanFormat(allTotal));
        // The badge is hidden when the count is zero and capped in its text, so a count of 120
        // shows "99+".
        if(allCount == 0) {
            tv_order_number.setVisibility(View.GONE);
        }else{
            if(tv_order_number.getVisibility() == View.GONE){
                tv_order_number.setVisibility(View.VISIBLE);
            }
            if (allCount > 99) {
                tv_order_number.setText("99+");
            } else {
                tv_order_number.setText(String.valueOf(allCount));
            }
        }
    }

    @Override
    public void onSuccess(TaskMethod taskMethod, Root root) {
        // The flag and the refresh animation are reset before the switch, so any reply, whatever
        // its type, frees the screen for the next query.
        isRefreshing = false;
        ptrListView.onRefreshComplete();
        switch (taskMethod){
            case API_GET_DRUG_DATA_TYPE:
                if(root!=null){
                    SeleDrugResultData resultData = (SeleDrugResultData)root.getBody();
                    if(resultData!=null){
                        final List<MBStep1YaoListData> datas = resultData.datas;
                        if(datas!=null&&datas.size()>0){
                            // A non-empty first page replaces the old results and later pages
                            // append; the whole accumulated list is then passed to the adapter.
                            if (pageIndex == 1) {
                                mDatas.clear();
                            }
                            mDatas.addAll(datas);
                            mAdapter.addData(mDatas);
                        } else {
                            // An empty first page clears the list and shows a "no such drug"
                            // toast; an empty later page leaves the loaded rows as they are.
                            if (pageIndex == 1) {
                                mDatas.clear();
                                mAdapter.clearData();
                                showToastInfo("暂无该药品");
                            }
                        }
                    }
                }
                break;
            case API_V1_APP_MB_SQXXGX:
                showToastInfo("更新成功");
                // After a successful upload the cart list is passed on as a Serializable extra.
                Intent intent = new Intent(SeaMbDrugAct.this,MbDrugInfoSureAct.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("drugDatas",drugDatas);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onError(TaskMethod taskMethod, int ret_code, String ret_msg, Root root) {
        isRefreshing = false;
        ptrListView.onRefreshComplete();
        // A failed later page is stepped back, so the next pull-up asks for it again: failing at
        // page 3 leaves pageIndex 2, and the next pull-up requests 3.
        if (taskMethod == TaskMethod.API_GET_DRUG_DATA_TYPE && pageIndex > 1) {
            pageIndex -= 1;
        }
        return false;
    }

    @Override
    public void onCancel(TaskMethod taskMethod) {

    }

    /**
     * 弹出popuwindow
     *
     * @param activity 上下文
     * @param parent   popuwindow放置在该控件上方
     */
    public void PopuWindowShow(final Activity activity, List<MBStep1YaoListData> drugDatas, View parent) {
        // Builds the cart pop-up. Its inner panel is 0.618 of screenHeight tall, while the window
        // spans screenWidth and the root height minus the parent bar's height. The window is shown
        // at the root view's origin. A click on its outer layout dismisses it.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_mb_shop, null);
        LinearLayout fl_root = (LinearLayout) view.findViewById(R.id.fl_root);
        double v = 0.618 * screenHeight;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) v);
        fl_root.setLayoutParams(layoutParams);

        popWind = new PopupWindow(view, screenWidth,rootView.getHeight() - parent.getHeight(), true);
        popWind.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pop_drawablel));
        // The adapter is created once and reused, and each opening gives it the current cart list.
        if(nAdapter == null ){
            nAdapter = new MbShopSecDrugAdapter( activity );
        }
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int heightPixels = displayMetrics.heightPixels;
        popWind.setOutsideTouchable(true);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_mb_shop);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.rootView);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWind.dismiss();
            }
        });
        fl_root.requestDisallowInterceptTouchEvent(true);
        nAdapter.addDatas( drugDatas);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(nAdapter);
        nAdapter.notifyDataSetChanged();
        popWind.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popuWindDismiss();
            }
        });
        // Count changes made in the pop-up are written into the cart, the totals are redone, and
        // the list is stored back into SelectMbDrugAct.drugDatas. Once the cart is empty the
        // pop-up closes.
        nAdapter.setOnShopClickListener(new MbShopSecDrugAdapter.MbShopFileListerner() {
                    @Override
                    public void responseDatas(ImageView img, MBStep1YaoListData drugData) {
                        isAlter(drugData);
                        initShopDatas();
                        SelectMbDrugAct.drugDatas = SeaMbDrugAct.this.drugDatas;
                        if(null != SeaMbDrugAct.this.drugDatas && SeaMbDrugAct.this.drugDatas.size() == 0){
                            popuWindDismiss();
                        }
                    }
                });
    }

    /**
     * Dismisses only a showing window and drops the reference; the next opening builds a new
     * window.
     */
    private void popuWindDismiss() {
            if (popWind !=null&&popWind.isShowing()) {
                popWind.dismiss();
                popWind= null;
            }
    }

    /**
     * Applies an edited count from the pop-up to the cart line with the same name, spec and
     * approval number: a count of zero removes the line, any other count replaces ypCount and
     * quantity.
     */
    private void isAlter( MBStep1YaoListData drugData){
        int size = drugDatas.size();
        for(int  i = 0 ; i < size ; i ++){
            if( !TextUtils.isEmpty( drugData.ypname )
                    && drugDatas.get(i).ypname.equals( drugData.ypname)
                    && !TextUtils.isEmpty( drugData.ypgg )
                    && drugDatas.get(i).ypgg.equals( drugData.ypgg )
                    && !TextUtils.isEmpty( drugData.yppzwh )
                    && drugDatas.get(i).yppzwh.equals( drugData.yppzwh ) ){
                if(drugData.ypCount == 0 ){
                    drugDatas.remove( i );
                }else{
                    drugDatas.get(i).ypCount = drugData.ypCount;
                    drugDatas.get(i).quantity = String.valueOf(drugData.ypCount);
                }
                // Leaving right after the first match is needed because remove shrinks the list,
                // and the loop bound size was read before the loop started.
                break;
            }
        }
    }
}
