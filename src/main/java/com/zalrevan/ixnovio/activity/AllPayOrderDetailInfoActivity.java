/*
 * Shows one order's details, loaded by the id in the launching intent, and offers only the actions
 * that the order's status allows. onResume, a broadcast about a pending order and the end of the
 * payment countdown all call initData. initData's MyAsyncTask query stores the first result in
 * odInfo and passes it to setDataToCView, which fills the views and then either offers restore or
 * lets setDiffStatus choose the buttons. Handlers either open other screens through the shared
 * commonIntent and mBundle, or run MyAsyncTask with an action code. Payment goes through
 * AlertPayDetailDialog, and its password triggers a TaskMethod request that is answered in
 * onSuccess or onError.
 */
package com.zalrevan.ixnovio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allthelucky.common.view.CountDownTimerView;
import com.zalrevan.ixnovio.activity.mime.PingJiaActivity;
import com.zalrevan.ixnovio.activity.second.LogisticsQueryActivity;
import com.zalrevan.ixnovio.activity.second.ScanQRCodeAcitvity;
import com.zalrevan.ixnovio.dialog.AleryComDialog;
import com.zalrevan.ixnovio.dialog.CommonDialog;
import com.zalrevan.ixnovio.port.CommonCallback;
import com.zalrevan.ixnovio.shiminka.SMKWangJiZhiFuMiMaActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MainTabActivity;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.DrugDeiInfo;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.zalrevan.ixnovio.utils.Event;
import com.zalrevan.ixnovio.volley_net.IRequestCallBack;
import com.zalrevan.ixnovio.volley_net.TaskMethod;
import com.zalrevan.ixnovio.volley_net.userbean.DownHead;
import com.zalrevan.ixnovio.volley_net.userbean.Down_Confirm_Three_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Root;
import com.zalrevan.ixnovio.volley_net.userbean.Up_Confirmorder_Three_Body;
import com.ixnovio.custem.view.MyListView;
import com.ixnovio.data.CommonData;
import com.ixnovio.javabean.OrderDetailInfo;
import com.ixnovio.javabean.OrderDrugList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torteBex.drugInfo.DrugMainActivity;
import com.torteBex.ydStoreInfo.YaoDianShouYeActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torvonor.iosdialog.widget.AlertDialog;
import torvonor.iosdialog.widget.AlertPayDetailDialog;
import torvonor.iosdialog.widget.AlertSelectPayMethodDialog;

/**
 * 第三方支付的订单详情页面
 */
public class AllPayOrderDetailInfoActivity extends BaseActivity02 implements 
											IRequestCallBack,
                                            AlertPayDetailDialog.OnPayClickListener,
                                            AlertPayDetailDialog.mOnCancelListener
{
    /**
     * 订单详情信息
     */
    private TextView tvDrugStore, tvOrderid, tv_order_status;
    private LinearLayout layout_call_phone;
    private TextView tv_shr, tv_user, tv_sh_phone, tv_sh_address,tv_order_time,
            tvDrugTeacherSuggest, tvYunFei, tvYouHui, tvYiBao;
    private TextView tv_still_pay, tv_rental, tv_ypconunt, tv_sh_way, tv_fapiao_text, tv_pay_ways;
    /**
     * Number dialed by callPhone. setDataToCView copies it from odInfo.ydtel, so it stays null
     * until a query succeeds.
     */
    private String ydPhone;
    private MyListView listView;
    private Button btnWuLiuQuery, btnTuiKuan, btnErWeiCode;
    private LinearLayout lay_pay_timeout;
    private CountDownTimerView timerView;

    private DrugDeiInfo mAdapter;
    private int commonStatus=-1;
    /**
     * 特定订单信息
     */
    private OrderDetailInfo odInfo;
    /**
     * Order id from the intent, 0 when the extra is absent. The detail query, delete, restore and
     * payment requests use it, while launched screens get odInfo.orderid instead.
     */
    private int orderid;
    private String common;
    /**
     * One intent and one bundle serve every launch in upLoadCf, erWeiCode and wuLiuQuery. Keys put
     * for one launch stay in the bundle and travel with later ones.
     */
    private Intent commonIntent;
    private Bundle mBundle;
    //从订单列表过来并标识是从删除订单列表过来
    private int delOrder;
    
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ScrollView scrollview_vertical;
    
    private LinearLayout ll_user_text;
    private TextView tv_user_text;
    private ImageView iv_show_or_hide;
    /**
     * Only setDiffStatus sets this, to 1 or 4. The receiver refreshes for those two values and
     * finishes the screen for any other, including the starting -1 and restore mode, where
     * setDiffStatus never runs.
     */
    private int mOrderStatus = -1;
    /**
     * Tap counter for the message toggle. It starts at 1, so the first tap makes it 2 (even) and
     * expands, and the second makes it 3 and collapses.
     */
    private int i=1;
    /**
     * Estimated line count of the user message. setUserText computes it after layout and the
     * toggle reuses it to size the expanded text.
     */
    private int maxLine=0;
    /*
     * 充值支付功能
     */
    private int payWays;
    /**
     * Kept so that the cancel and wrong-password dialogs can show this same payment dialog again
     * after it closes.
     */
    private AlertPayDetailDialog payDetailDialog;
    
    private int kdprice;
    
    /**
     * 订单操作后接收的广播
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for the com.order.operete action registered in onCreate. Orders recorded as
            // status 1 or 4 reload in place, and the page closes for every other value.
            if(mOrderStatus == 1){
                initData(); 
            }else if(mOrderStatus == 4){ //是待支付订单才刷新数据
                initData();
            }else{
                AllPayOrderDetailInfoActivity.this.finish(); //否则关闭该订单详情页面
            }
        }
    };
    /**
     * Log tag used by setDiffStatus.
     */
    public final String TAG="订单详情:";
    /**
     * Action codes for MyAsyncTask. Each one selects the loading text, the client call in
     * doInBackground and the follow-up in onPostExecute, so the values must stay distinct.
     */
    private final int ACT_QUERY_ONE_ODER = 15;
    private final int ACT_RESTORE_ORDER = 2; 
    private final int ACT_AGAIN_BUG = 1; 
    
    //删除订单
    private final int ACT_DEL_ORDER = 16; 
    private final int ACTION_ORDER_CLOSE = 3; 
    //请求退款
    private final int ACTION_REFUND = 19; 

    /**
     * 支付方式名称，按paytype取值
     */
    private String[] strs = 
        	{"医保支付+市民卡","医保支付+货到付款","全自付-货到付款"};
    /**
     * Loading here rather than in onCreate queries the order on first display and again each time
     * the screen comes back to the front, for example after an upload or payment screen closes.
     */
    @Override  
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The references are cleared before unregisterReceiver, which pairs with the
        // registerReceiver call in onCreate; unregistering a receiver that was never registered
        // throws.
        if (mBundle != null) {
            mBundle = null;
        }
        if (commonIntent != null) {
            commonIntent = null;
        }
        if (odInfo != null) {
            odInfo = null;
        }
        //销毁广播
        unregisterReceiver(receiver);
        // Stops the countdown that setDataToCView may have started for an unpaid order.
        if (timerView.isRun()) {
            timerView.stopRun();
        }
        super.onDestroy();
    }

    /**
     * Reads delOrder and orderid (each 0 when missing), prepares the shared intent, the bundle,
     * the image options and the views, then registers the receiver. The first query waits for
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_pay_order_detail_info);
        //获取订单id
        Intent intent = getIntent();
        if (intent != null) {
            delOrder = intent.getIntExtra("delOrder", 0);
            orderid = intent.getIntExtra("orderid", 0);
        }
        commonIntent = new Intent();
        mBundle = new Bundle();
        initLoadingImg();
        initTitle();
        initView();
        //注册广播
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("com.order.operete");
        registerReceiver(receiver, itFilter);
    }

    /**
     * Shows the back arrow and sends its clicks to onClick, which finishes the screen.
     */
    private void initTitle() {
        TextView back = (TextView) findViewById(R.id.top_left_return);
        back.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.top_middle_title)).setText("订单详情");
        back.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        // Only finds views and wires the list. setDataToCView fills them once a query returns.
        scrollview_vertical = (ScrollView) findViewById(R.id.scrollview_vertical);

        tvDrugStore = (TextView) findViewById(R.id.tv_drug_store);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tvOrderid = (TextView) findViewById(R.id.tv_orderid);
        tv_shr = (TextView) findViewById(R.id.tv_shr);
        
        //配送留言
        tv_user = (TextView) findViewById(R.id.tv_user);
        ll_user_text = (LinearLayout) findViewById(R.id.ll_user_text);
        tv_user_text = (TextView) findViewById(R.id.tv_user_text);
        iv_show_or_hide = (ImageView) findViewById(R.id.iv_show_or_hide);
        // Clicks on this icon fall to the default branch of onClick until setUserText installs its
        // own toggle listener in place of this one.
        iv_show_or_hide.setOnClickListener(this);
        
        tv_sh_phone = (TextView) findViewById(R.id.tv_sh_phone);
        tv_sh_address = (TextView) findViewById(R.id.tv_sh_address);
        tv_order_time = (TextView)findViewById(R.id.tv_order_time);
        
        tv_fapiao_text = (TextView) findViewById(R.id.tv_fapiao_text);
        layout_call_phone = (LinearLayout) findViewById(R.id.layout_call_phone);
        layout_call_phone.setOnClickListener(this);
        
        listView = (MyListView) findViewById(R.id.lv_drug_list);
        /*
         * 支付信息
         */
        tv_rental = (TextView) findViewById(R.id.tv_rental);
        tvYunFei = (TextView) findViewById(R.id.tv_yunfei);
        tv_pay_ways = (TextView)findViewById(R.id.tv_pay_ways);//支付方式
        tv_ypconunt = (TextView) findViewById(R.id.tv_ypconunt); //药品件数
        tv_still_pay = (TextView) findViewById(R.id.tv_still_pay);
        tvYouHui = (TextView) findViewById(R.id.tv_youhui);//优惠券
        tvYiBao = (TextView) findViewById(R.id.tv_yibao);//医保支付
        tv_sh_way = (TextView) findViewById(R.id.tv_sh_way);
        tvDrugTeacherSuggest = (TextView) findViewById(R.id.edt_drug_teacher_suggest);

        /**
         * 按钮
         */
        btnWuLiuQuery = (Button) findViewById(R.id.btn_wuliu_query);
        btnTuiKuan = (Button) findViewById(R.id.btn_apply_pay);
        btnErWeiCode = (Button) findViewById(R.id.btn_erwei_code);
        /**
         * 支付倒计时
         */
        lay_pay_timeout = (LinearLayout) findViewById(R.id.lay_pay_timeout);
        //设置支付计时器
        timerView = (CountDownTimerView) findViewById(R.id.timerView);
        // The adapter starts empty. onPostExecute hands it the drug list after each successful
        // query.
        mAdapter=new DrugDeiInfo(this);
        
        listView.setAdapter(mAdapter);
        scrollview_vertical.smoothScrollTo(50, 50);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps are ignored until an order is loaded, because the store id comes from
                // odInfo. The drug id comes from the adapter row at the tapped position.
                if (odInfo != null) {
                    Intent drugDetailIntent = new Intent(AllPayOrderDetailInfoActivity.this, DrugMainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("ypid", ((OrderDrugList) mAdapter.getItem(position)).ypid);
                    bundle.putInt("ydid", odInfo.ydid);
                    drugDetailIntent.putExtras(bundle);
                    startActivity(drugDetailIntent);
                }
            }
        });
    }

    /**
     * 读取网络图片，规格，动画加载
     */
    private void initLoadingImg() {
        // Initialises the shared ImageLoader with its default configuration. The options show the
        // same default drawable for the stub, an empty URI and a failed load, cache in memory and
        // on disc, and round corners with a radius of 4.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .showStubImage(
                        R.drawable.yaodian_or_yaopin_def)
                .showImageForEmptyUri(
                        R.drawable.yaodian_or_yaopin_def)
                .showImageOnFail(
                        R.drawable.yaodian_or_yaopin_def)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(
                        new RoundedBitmapDisplayer(4))
                .build();

    }


    /**
     * Handles the back arrow and the store phone row. Every other view registered with this
     * listener falls to default and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.top_left_return:
                finish();
                break;            
            ///拨打电话
            case R.id.layout_call_phone:
                callPhone(ydPhone);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the message clamped to two lines with an ending ellipsis. After layout it decides
     * whether the expand icon is needed, then installs the tap toggle.
     */
    private void setUserText(String s){
        tv_user_text.setMaxLines(2);
        tv_user_text.setEllipsize(TextUtils.TruncateAt.END);
        tv_user_text.setText(s);
        // Posted so that it runs after layout, when getWidth returns the measured width instead of
        // 0.
        tv_user_text.post(new Runnable() {
            @Override
            public void run() {
                //按文本宽度估算所占行数
                maxLine = (int)(tv_user_text.getPaint().measureText(tv_user_text.getText().toString())/tv_user_text.getWidth());
                maxLine=maxLine+1;//获得真实的行数
                if(maxLine>2){
                    iv_show_or_hide.setVisibility(View.VISIBLE);
                }else{
                    iv_show_or_hide.setVisibility(View.GONE);
                }
            }
        });

        iv_show_or_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // An even count expands the text to maxLine+1 lines at a height of maxLine line
                // heights. An odd count collapses it to two lines at one line height, with the
                // ellipsis restored.
                i++;
                if(i%2==0){
                    tv_user_text.setHeight(tv_user_text.getLineHeight()*maxLine);
                    tv_user_text.setLines(maxLine+1);
                    iv_show_or_hide.setImageResource(R.drawable.icon_orderinfo_sl);
                }else{
                    tv_user_text.setHeight(tv_user_text.getLineHeight()*1);
                    tv_user_text.setEllipsize(TextUtils.TruncateAt.END);
                    tv_user_text.setLines(1+1);
                    iv_show_or_hide.setImageResource(R.drawable.icon_orderinfo_xl);
                }
            }
        });
    }

    /**
     * 调用打电话
     * @param ydPhone
     */
    private void callPhone(final String ydPhone) {
        // Asks before dialing. The number is checked only when the user confirms, so an empty
        // number still shows the dialog and then a toast. ACTION_CALL dials directly and needs the
        // CALL_PHONE permission.
        new AlertDialog(this).builder().setMsg("客服咨询电话:"+ydPhone)
                .setPositiveButton("拨打", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(ydPhone)) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ydPhone));
                            startActivity(intent);
                        } else {
                            showToastInfo("暂无该药店的电话");
                        }
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * Without a network it only shows a toast, and the views keep whatever the last successful
     * query set.
     */
    private void initData() {
        if (Function.isNetAvailable(getApplicationContext())) {
            new MyAsyncTask(ACT_QUERY_ONE_ODER).execute();
        } else {
            showToastInfo(getResources().getString(R.string.client_err_net));
        }
    }
    
    /**
     * 把订单数据设置到界面
     */
    @SuppressWarnings("deprecation")
    private void setDataToCView() {
        // Empty fields leave their view unchanged, except the store name, which is cleared. After
        // a refresh, a field that came back empty keeps its earlier text.
        if (odInfo != null) {
            //设置药店
            if (!TextUtils.isEmpty(odInfo.ydname)) {
                tvDrugStore.setText(odInfo.ydname);
            } else {
                tvDrugStore.setText("");
            }
            //设置订单状态
            if (!TextUtils.isEmpty(odInfo.orderstatustext)) {
                tv_order_status.setText(odInfo.orderstatustext);
            }
            
            // payWays later indexes strs when the payment dialog is built, and onSuccess saves it
            // to preferences.
            payWays = odInfo.paytype;
            tv_pay_ways.setText(odInfo.paytype_text+"");
            //设置配送方式
            if (odInfo.iszt == 0) {
                tv_sh_way.setText("送货上门");
            } else {
                tv_sh_way.setText("药店自提");
            }
            //设置订单号
            if (!TextUtils.isEmpty(odInfo.orderid + "")) {
                tvOrderid.setText("订单编号:" + odInfo.orderid);
            }
            //设置收货人
            if (!TextUtils.isEmpty(odInfo.sjrname)) {
                // Names longer than four characters become their first five characters plus an
                // ellipsis. ABCDEF becomes ABCDE..., and a five-character name such as ABCDE also
                // gets the ellipsis.
                if (odInfo.sjrname.toString().length() > 4) {
                    tv_shr.setText(odInfo.sjrname.substring(0, 5) + "...");
                } else {
                    tv_shr.setText(odInfo.sjrname);
                }
            }
            //设置用户留言
            if(!TextUtils.isEmpty(odInfo.usermessage)){
                tv_user.setVisibility(View.VISIBLE);
                tv_user_text.setVisibility(View.VISIBLE);
                ll_user_text.setVisibility(View.VISIBLE);
                setUserText(odInfo.usermessage);
            }else{
                tv_user.setVisibility(View.GONE);
                tv_user_text.setVisibility(View.GONE);
                iv_show_or_hide.setVisibility(View.GONE);
                ll_user_text.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(odInfo.sjrtel)) {
                // The number passes through Function.phoneStrEncrypt before display.
                tv_sh_phone.setText(Function.phoneStrEncrypt(odInfo.sjrtel));
            }
            //设置地址
            if (!TextUtils.isEmpty(odInfo.sjraddr)) {
                tv_sh_address.setText(odInfo.sjraddr);
            }
            //设置下单时间
            if (!TextUtils.isEmpty(odInfo.createtime)) {
               
                tv_order_time.setText("下单时间：" + odInfo.createtime);
            }

            //设置发票
            if (!TextUtils.isEmpty(odInfo.fptt)) {
                tv_fapiao_text.setText(odInfo.fptt);
            }
            //总药品钱
            tv_rental.setText("¥" + Function.PriceFen2YuanFormat((double) odInfo.totalprice));
            //运费
            tvYunFei.setText("+ ¥" + Function.PriceFen2YuanFormat((double) odInfo.totalkdprice));
            //优惠券
            tvYouHui.setText("- ¥" + Function.PriceFen2YuanFormat((double) odInfo.totalyhqprice));
            //医保支付
            tvYiBao.setText("- ¥" + Function.PriceFen2YuanFormat((double) odInfo.totalybprice));
            //还需支付
            if ((odInfo.totalzfprice - odInfo.totalyhqprice) < 0) {
                // A negative totalzfprice minus totalyhqprice shows only totalkdprice; otherwise
                // all three are combined. With 500, 3000 and 1000, PriceFen2YuanFormat gets 500 +
                // 3000 - 1000 = 2500. If totalyhqprice were 4000 instead, the difference would be
                // -1000 and 500 would be shown.
                tv_still_pay.setText("¥" + Function.PriceFen2YuanFormat((double) odInfo.totalkdprice));
            } else {
                tv_still_pay.setText("¥" + Function.PriceFen2YuanFormat((double) odInfo.totalkdprice + odInfo.totalzfprice - odInfo.totalyhqprice));
            }
            //设置所有药品及数量
            if (odInfo.druglist != null) {
                // For a non-empty list, the item count and goods total are recomputed from the
                // rows, replacing the totalprice text set above. Rows of price 1200 with ypcount 2
                // and price 800 with ypcount 1 give 3200 for PriceFen2YuanFormat and a count of 3.
                if (odInfo.druglist != null && odInfo.druglist.size() != 0) {
                    double allMoney = 0;
                    int sumCount = 0;
                    for (OrderDrugList drugBean : odInfo.druglist) {
                        allMoney += drugBean.price * drugBean.ypcount;
                        sumCount += drugBean.ypcount;
                    }
                    //药品件数
                    tv_ypconunt.setText("共"+sumCount+"件药品，需付款:");
                    //药品钱
                    tv_rental.setText("¥" + Function.PriceFen2YuanFormat(allMoney));
                }
            }
        }
        //跳转到相关药店首页
        tvDrugStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // odInfo.ydid is read at tap time, so the tap uses whichever order the last
                // successful query stored.
                Intent pharyNameIntent = new Intent();
                Bundle bundle = new Bundle();
                pharyNameIntent.setClass(AllPayOrderDetailInfoActivity.this, YaoDianShouYeActivity.class);
                bundle.putInt("ydid", odInfo.ydid);
                pharyNameIntent.putExtras(bundle);
                startActivity(pharyNameIntent);
            }
        });


        //药店电话
        ydPhone = odInfo.ydtel;
        //获取药师审核信息
        if (odInfo != null) {
            if (odInfo.applylist != null && odInfo.applylist.size() > 0) {
                // Only the last entry of applylist is shown, under the fixed heading.
                tvDrugTeacherSuggest.setText("药师审核意见：\n" + odInfo.applylist.get(odInfo.applylist.size() - 1).text);
            }

            /**
             * 支付倒计时
             */
            if (odInfo.orderstatus == 4){
                // The countdown shows only for orderstatus 4 with time left. Hours, minutes and
                // seconds all at 0 hide it.
                if (odInfo.remaininghour == 0 && odInfo.remainingmin == 0 && odInfo.remainingsecond == 0) {
                    lay_pay_timeout.setVisibility(View.GONE);
                }else {
                    lay_pay_timeout.setVisibility(View.VISIBLE);
                    // The isRun check keeps a running timer from restarting on every reload from
                    // onResume or a broadcast. The times array is a leading 0 followed by the
                    // hours, minutes and seconds from odInfo.
                    if (!timerView.isRun()) {
                        long[] times = {0, odInfo.remaininghour, odInfo.remainingmin, odInfo.remainingsecond};
                        timerView.setTimes(times);
                        timerView.beginRun();
                    }

                    // When the countdown reports 0:0:0, the order is queried again so the page
                    // reloads once the time runs out.
                    timerView.setOnStopListener(new CountDownTimerView.onIsStopListener() {
                        @Override
                        public void onStop(long hour, long minute, long second) {
                            if (hour == 0 && minute == 0 && second == 0) {
                                initData();
                            }
                        }
                    });
                }

            } else {
                lay_pay_timeout.setVisibility(View.GONE);
            }
        }

            // Each refresh first hides all three buttons and restores the default background and
            // white text. Later branches show only what their status needs, and statuses that
            // setDiffStatus does not match leave every button hidden.
            btnWuLiuQuery.setVisibility(View.GONE);
            btnWuLiuQuery.setBackgroundResource(torvonor.iosdialog.R.drawable.btn_login_selector);
            btnWuLiuQuery.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.white));
            btnTuiKuan.setVisibility(View.GONE);
            btnTuiKuan.setBackgroundResource(torvonor.iosdialog.R.drawable.btn_login_selector);
            btnTuiKuan.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.white));
            btnErWeiCode.setVisibility(View.GONE);
            btnErWeiCode.setBackgroundResource(torvonor.iosdialog.R.drawable.btn_login_selector);
            btnErWeiCode.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.white));

        // In restore mode (delOrder 1 from the intent), only the restore button appears.
        // setDiffStatus is skipped, so mOrderStatus stays -1 and a broadcast closes the page.
        if (delOrder == 1) {
            btnErWeiCode.setVisibility(View.VISIBLE);
            btnErWeiCode.setText("还原订单");
            btnErWeiCode.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    restoreOrder();
                }
            });
        } else {
            setDiffStatus();
        }
    }


    /**
     * 根据订单状态设置按钮
     */
    private void setDiffStatus() {
        // Each branch sets the text, style and click handler for one orderstatus value, building
        // on the reset that setDataToCView just applied.
        Log.i(TAG, "odInfo.orderstatus: " + odInfo.orderstatus);
        //待验证/未提交处方
        if (odInfo.orderstatus == 1) {
            // Recording 1 makes the receiver reload this page instead of closing it. The second
            // button opens the upload screen.
            mOrderStatus = 1;
            btnErWeiCode.setVisibility(View.VISIBLE);
            btnErWeiCode.setText("上传处方");
            btnWuLiuQuery.setVisibility(View.VISIBLE);
            btnWuLiuQuery.setBackgroundResource(R.drawable.face_seek_btn_bg);
            btnWuLiuQuery.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.login_normal));
            btnWuLiuQuery.setText("取消订单");
            btnWuLiuQuery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tuiKuan();
                }
            });
            btnErWeiCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upLoadCf();
                }
            });
        }
        else if (odInfo.orderstatus == 3) {
                // Status 3 offers only tuiKuan, and btnErWeiCode stays hidden from the reset.
                btnWuLiuQuery.setVisibility(View.VISIBLE);
                btnWuLiuQuery.setBackgroundResource(R.drawable.face_seek_btn_bg);
                btnWuLiuQuery.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.login_normal));
                btnWuLiuQuery.setText("取消订单");
                btnWuLiuQuery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tuiKuan();
                    }
                });
        }
        //待付款
        else if (odInfo.orderstatus == 4) {
                // Recording 4 keeps the page open on broadcasts. The second button builds the
                // payment dialog through setPayOrder.
                mOrderStatus = 4;
                btnErWeiCode.setVisibility(View.VISIBLE);
                btnWuLiuQuery.setVisibility(View.VISIBLE);
                btnWuLiuQuery.setBackgroundResource(R.drawable.face_seek_btn_bg);
                btnWuLiuQuery.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.login_normal));
                btnErWeiCode.setText("去支付");
                btnWuLiuQuery.setText("取消订单");
                btnWuLiuQuery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tuiKuan();
                    }
                });
                btnErWeiCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPayOrder();
                    }
                });
        }
        //待到货已发货
        else if (odInfo.orderstatus == 5) {
                // Status 5 pairs tuiKuan with wuLiuQuery.
                btnErWeiCode.setVisibility(View.VISIBLE);
                btnWuLiuQuery.setVisibility(View.VISIBLE);
                btnWuLiuQuery.setBackgroundResource(R.drawable.face_seek_btn_bg);
                btnWuLiuQuery.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.login_normal));
                btnErWeiCode.setText("物流查询");
                btnWuLiuQuery.setText("取消订单");
                btnWuLiuQuery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tuiKuan();
                    }
                });
                btnErWeiCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wuLiuQuery();
                    }
                });
        }
        //已到自取点可二维码
        else if (odInfo.orderstatus == 6) {
                // Neither button's background or colour is changed here, so both keep the default
                // style from the reset in setDataToCView.
                btnWuLiuQuery.setVisibility(View.VISIBLE);
                btnErWeiCode.setVisibility(View.VISIBLE);
                btnWuLiuQuery.setText("物流查询");
                btnErWeiCode.setText("二维码");
                btnWuLiuQuery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wuLiuQuery();
                    }
                });
                btnErWeiCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        erWeiCode();
                    }
                });
        }
        //订单已完成
        else if (odInfo.orderstatus == 7) {
            // When commentstatus is 1, it is copied to commonStatus; an ismxb of 0 adds buy-again
            // next to delete, and any other ismxb leaves delete alone. Any other commentstatus
            // offers delete plus the evaluation screen.
            if (odInfo.commentstatus == 1) {
                commonStatus = odInfo.commentstatus;
                if (odInfo.ismxb == 0) {
                    btnWuLiuQuery.setVisibility(View.VISIBLE);
                    btnWuLiuQuery.setBackgroundResource(R.drawable.face_seek_btn_bg);
                    btnWuLiuQuery.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.login_normal));
                    btnErWeiCode.setVisibility(View.VISIBLE);
                    btnWuLiuQuery.setText("删除订单");
                    btnErWeiCode.setText("再次购买");
                    btnWuLiuQuery.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delOrder();
                        }
                    });
                    btnErWeiCode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            againBuyDrug();
                        }
                    });

                } else {
                        btnWuLiuQuery.setVisibility(View.VISIBLE);
                        btnWuLiuQuery.setBackgroundResource(R.drawable.face_seek_btn_bg);
                        btnWuLiuQuery.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.login_normal));
                        btnWuLiuQuery.setText("删除订单");
                        btnWuLiuQuery.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delOrder();
                            }
                        });
                }

            } else {
                    btnWuLiuQuery.setVisibility(View.VISIBLE);
                    btnWuLiuQuery.setBackgroundResource(R.drawable.face_seek_btn_bg);
                    btnWuLiuQuery.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.login_normal));
                    btnErWeiCode.setVisibility(View.VISIBLE);
                    btnWuLiuQuery.setText("删除订单");
                    btnErWeiCode.setText("去评价");
                    btnWuLiuQuery.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delOrder();
                        }
                    });
                    btnErWeiCode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // PingJiaActivity receives the drug list as a Serializable, plus the
                            // order and store ids from odInfo.
                            Intent pingjiaIntent = new Intent(AllPayOrderDetailInfoActivity.this, PingJiaActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("drugList", odInfo.druglist);
                            //设置数据
                            bundle.putInt("orderid", odInfo.orderid);
                            //药店ID
                            bundle.putInt("ydid", odInfo.ydid);
                            pingjiaIntent.putExtras(bundle);
                            startActivity(pingjiaIntent);
                        }
                    });
            }
        }
        else if (odInfo.orderstatus == 8) {
                // Status 8 offers only delete.
                btnWuLiuQuery.setVisibility(View.VISIBLE);
                btnWuLiuQuery.setText("删除订单");
                btnWuLiuQuery.setBackgroundResource(R.drawable.face_seek_btn_bg);
                btnWuLiuQuery.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.login_normal));
                btnWuLiuQuery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delOrder();
                    }
                });
        }
        else if(odInfo.orderstatus == 9 ||
                odInfo.orderstatus == 13 ||
                odInfo.orderstatus == 16) {
                // Statuses 9, 13 and 16 get the same single delete button as status 8.
                btnWuLiuQuery.setVisibility(View.VISIBLE);
                btnWuLiuQuery.setText("删除订单");
                btnWuLiuQuery.setBackgroundResource(R.drawable.face_seek_btn_bg);
                btnWuLiuQuery.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.login_normal));
                btnWuLiuQuery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delOrder();
                    }
                });
        }
        //待送货
        else if(odInfo.orderstatus == 10){
                // Status 10 matches status 6: logistics plus the QR screen, both in the default
                // style.
                btnWuLiuQuery.setVisibility(View.VISIBLE);
                btnTuiKuan.setVisibility(View.GONE);
                btnErWeiCode.setVisibility(View.VISIBLE);
                btnWuLiuQuery.setText("物流查询");
                btnErWeiCode.setText("二维码");
                btnWuLiuQuery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wuLiuQuery();
                    }
                });
                btnErWeiCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        erWeiCode();
                    }
                });
        }
        //退款已处理
        else if (odInfo.orderstatus == 14) {
                // INVISIBLE rather than GONE keeps the second button's space in the layout, so the
                // single button stays in place.
                btnWuLiuQuery.setVisibility(View.VISIBLE);
                btnErWeiCode.setVisibility(View.INVISIBLE);
                btnWuLiuQuery.setText("再次申请退款");
                btnWuLiuQuery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tuiKuan();
                    }
                });
        }
        else if (odInfo.orderstatus == 15) {
                // Status 15 matches the commented branch of status 7: buy-again only when ismxb is
                // 0, and delete either way.
                if (odInfo.ismxb == 0) {
                    btnWuLiuQuery.setVisibility(View.VISIBLE);
                    btnErWeiCode.setVisibility(View.VISIBLE);
                    btnErWeiCode.setText("再次购买");
                    btnErWeiCode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            againBuyDrug();
                        }
                    });
                    btnWuLiuQuery.setBackgroundResource(R.drawable.face_seek_btn_bg);
                    btnWuLiuQuery.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.login_normal));
                    btnWuLiuQuery.setText("删除订单");
                    btnWuLiuQuery.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delOrder();
                        }
                    });
                } else {
                        btnWuLiuQuery.setVisibility(View.VISIBLE);
                        btnWuLiuQuery.setBackgroundResource(R.drawable.face_seek_btn_bg);
                        btnWuLiuQuery.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.login_normal));
                        btnWuLiuQuery.setText("删除订单");
                        btnWuLiuQuery.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delOrder();
                            }
                        });
                }
        }
    }

    /**
     * Lists only rows whose isotc is 0, each as an asterisk, the name and a newline. Rows A (isotc
     * 0) and B (isotc 1) give "*A\n". With no such rows, the result is an empty string.
     */
    private String drugListString() {
        StringBuilder builder = new StringBuilder();
        int size = odInfo.druglist.size();
        for (int i = 0; i < size; i++) {
            if (odInfo.druglist.get(i).isotc == 0) {
                builder.append("*");
                builder.append(odInfo.druglist.get(i).ypname);
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    /**
     * Sends the upload screen the order id, the listed names, the pay type and the amount due both
     * as text with a currency prefix and as the bare formatted value.
     */
    private void upLoadCf() {
        commonIntent.setClass(this, UploadCFImgActivity.class);
        mBundle.putInt("orderid", odInfo.orderid);
        mBundle.putString("drugnameList", drugListString());
        // The negative difference is clamped to 0 here. With totalkdprice 500, totalzfprice 3000
        // and totalyhqprice 1000, the value is 2500; if totalyhqprice were 4000, only 500 would
        // remain.
        mBundle.putString("totalprice", "¥ " + Function.PriceFen2YuanFormat((double) (odInfo.totalkdprice
                + (odInfo.totalzfprice - odInfo.totalyhqprice >= 0 ? odInfo.totalzfprice - odInfo.totalyhqprice : 0))));
        mBundle.putInt("payWays", odInfo.paytype);
        mBundle.putString("cash", Function.PriceFen2YuanFormat((double) (odInfo.totalkdprice
                + (odInfo.totalzfprice - odInfo.totalyhqprice >= 0 ? odInfo.totalzfprice - odInfo.totalyhqprice : 0))));

        commonIntent.putExtras(mBundle);
        startActivity(commonIntent);
    }

    /**
     * 弹出支付详情窗口，供用户输入支付密码
     */
    private void setPayOrder() {
        // A new dialog is built on each call and kept in payDetailDialog. Outside taps cannot
        // close it. The password comes back through setOnPayCliclListener, and cancelling comes
        // back through setOnPayCancelLisener.
        payDetailDialog=new AlertPayDetailDialog(AllPayOrderDetailInfoActivity.this).builder();
        // strs is indexed by payWays, which setDataToCView copies from odInfo.paytype.
        payDetailDialog.setPayMethod(strs[payWays])
                .setPayToal("¥ "+Function.PriceFen2YuanFormat((double) (odInfo.totalkdprice+
                        (odInfo.totalzfprice-odInfo.totalyhqprice>=0?odInfo.totalzfprice-odInfo.totalyhqprice:0))))
                .setOutSideCancelable(false)
                .setListener(this)
                .setDialogOnCancelListener(this)
                .show();
    }

    /**
     * 提交支付密码
     */
    @Override
    public void setOnPayCliclListener(String pwd) {
        // The analytics event fires before validation, so rejected passwords are counted too.
        MobclickAgent.onEvent(this, "Pay_Three");
        if (!TextUtils.isEmpty(pwd)) {
            // Function.checkLoginPwd judges the format locally before anything is sent. An empty
            // or rejected password only shows a toast, and the dialog stays up.
            if (Function.checkLoginPwd(pwd)) {
                Up_Confirmorder_Three_Body body = new Up_Confirmorder_Three_Body();
                body.setLocalpaytype(1);
                body.setOrderid(orderid);
                // The password is sent as Function.md5 of its bytes in the platform default
                // charset, never as the raw text.
                body.setZfpwd(Function.md5(pwd.getBytes()));
                // The activity acts as both context and callback. This returns at once, and the
                // reply arrives in onSuccess or onError.
                TaskMethod.API_V1_APP_PAY_THREE.newRequest(body, this, this).onStart();
            } else {
                showToastInfo("支付密码格式不正确");
            }
        } else {
            showToastInfo("支付密码不可为空");
        }
    }

    @Override
    public void setOnCancelListener(){
    	// Confirms abandoning payment. Staying away does nothing, and continuing shows the kept
    	// payment dialog again with the same method, amount and listeners.
    	new AlertDialog(AllPayOrderDetailInfoActivity.this).builder()
		.setTitle("是否放弃支付?")
		.setMsg("下单后24小时内未支付成功，订单将自动被取消，请尽快完成支付")
		.setNegativeButton("暂不支付", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).setPositiveButton("继续支付", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//翻出详细支付界面
                if(payDetailDialog!=null){
					   // Reuses the instance built by setPayOrder. If setPayOrder never ran, the
					   // field is null and nothing happens.
					   payDetailDialog.setPayMethod(strs[payWays])
				              .setPayToal("¥ "+Function.PriceFen2YuanFormat((double) (odInfo.totalkdprice+
				            		  (odInfo.totalzfprice-odInfo.totalyhqprice>=0?odInfo.totalzfprice-odInfo.totalyhqprice:0))))
				              .setOutSideCancelable(false)
				              .setListener(AllPayOrderDetailInfoActivity.this)
				              .setDialogOnCancelListener(AllPayOrderDetailInfoActivity.this)
				              .show();	
				}

			}
		}).setDialogOnCancelListener(new AlertSelectPayMethodDialog.mOnCancelListener() {
			@Override
			public void setOnCancelListener() {
			}
		}).setOutSideCancelable(false).show();
    }
    /**
     * 取消支付时。出现的确认对话框。
     */
	@Override
	public void setOnPayCancelLisener() {
		
			// Shows the same confirmation as setOnCancelListener, with the same reopen behaviour
			// for the payment dialog.
			new AlertDialog(AllPayOrderDetailInfoActivity.this).builder()
			.setTitle("是否放弃支付?")
			.setMsg("下单后24小时内未支付成功，订单将自动被取消，请尽快完成支付")
			.setNegativeButton("暂不支付", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).setPositiveButton("继续支付", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//翻出详细支付界面
                    if(payDetailDialog!=null){
                    	   
                        payDetailDialog
                        .setPayMethod(strs[payWays])
                        .setPayToal("¥ "+Function.PriceFen2YuanFormat((double) (odInfo.totalkdprice+
                      		  (odInfo.totalzfprice-odInfo.totalyhqprice>=0?odInfo.totalzfprice-odInfo.totalyhqprice:0))))
                        .setOutSideCancelable(false)
                        .setListener(AllPayOrderDetailInfoActivity.this)
                        .setDialogOnCancelListener(AllPayOrderDetailInfoActivity.this)
                        .show();
					}
				}
			}).setDialogOnCancelListener(new AlertSelectPayMethodDialog.mOnCancelListener() {
				@Override
				public void setOnCancelListener() {
				}
			}).setOutSideCancelable(false).show();
    		
	}

	@Override
	public void setOnShuaLianLisener() {
		
	}

    /**
     * Runs one order action per instance. ask_act selects the loading text, the client call and
     * the handling of the result, and doInBackground reads odInfo and orderid from the activity.
     */
    class MyAsyncTask extends AsyncTask<String, Void, ResultData> {

        private int ask_act = -1;

        MyAsyncTask(int ask_act) {
            this.ask_act = ask_act;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog still showing from an earlier task is closed before the shared dialog field
            // gets a new one, so only one loading dialog is on screen.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(AllPayOrderDetailInfoActivity.this);
            if (ask_act == ACT_QUERY_ONE_ODER) {
                dialog.setMessage("查询中...");
            } else if (ask_act == ACT_DEL_ORDER) {
                dialog.setMessage("删除中...");
            } else if (ask_act == ACTION_ORDER_CLOSE) {
                dialog.setMessage("取消订单中...");
            } else if (ask_act == ACTION_REFUND) {
                dialog.setMessage("申请退款中...");
            } else if (ask_act == ACT_AGAIN_BUG || ask_act == ACT_RESTORE_ORDER) {
                // Buy-again and restore show the loading dialog with an empty message.
                dialog.setMessage("");
            }
            dialog.show();
        }

        @Override
        protected ResultData doInBackground(String... params) {
            ResultData res = null;
            // Every branch takes the user id, and buy-again also takes the session id, from the
            // current MyAppUserInfo data.
            LhmUserData userdata = MyAppUserInfo.getMyAppUserInfo().getUserData();
            if (ask_act == ACT_QUERY_ONE_ODER) {
                res = client.getOneOrderDetailData(userdata.userid, orderid + "", AllPayOrderDetailInfoActivity.this);
            } else if(ask_act == ACT_DEL_ORDER){

                // getDelOrResOrderData receives 0 for delete, 2 for close and 1 for restore.
                // Delete uses the orderid field and sends an empty reason.
                res = client.getDelOrResOrderData(orderid+"", userdata.userid, 0, "",AllPayOrderDetailInfoActivity.this);
            } else if(ask_act == ACTION_REFUND){
                res = client.getDelOrResOrderData(orderid+"", userdata.userid, 3, params[0],AllPayOrderDetailInfoActivity.this);
            } else if (ask_act == ACTION_ORDER_CLOSE) {
                // For a close, params[0] is the reason and params[1] is the order id string, in
                // the order that tuiKuan passes them to execute.
                res = client.getDelOrResOrderData(params[1], userdata.userid, 2, params[0],AllPayOrderDetailInfoActivity.this);
            } else if (ask_act == ACT_AGAIN_BUG) {
                // Builds one JSON object per row with ypid and ypcount as count. Two rows become
                // [{"ypid":..,"count":2},{"ypid":..,"count":1}], submitted with odInfo.ydid.
                JSONArray array = new JSONArray();
                JSONObject object;
                try {
                    if (odInfo != null && odInfo.druglist != null && odInfo.druglist.size() != 0) {
                        int size = odInfo.druglist.size();
                        for (int i = 0; i < size; i++) {
                            object = new JSONObject();
                            OrderDrugList list = odInfo.druglist.get(i);
                            object.put("ypid", list.ypid);
                            object.put("count", list.ypcount);
                            array.put(object);
                        }
                    } else {
                        showToastInfo("亲，数据异常，请退出该页面重新进入");
                        // Returning null makes onPostExecute close the loading dialog and stop
                        // without further messages.
                        return null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                res = client.getSubmitOrderData(1, userdata.userid, userdata.sessionid,
                        odInfo.ydid, array, AllPayOrderDetailInfoActivity.this);
            } else if (ask_act == ACT_RESTORE_ORDER) {

                // Restore passes the id it received as params[0] and a null reason.
                res = client.getDelOrResOrderData(params[0], userdata.userid, 1, null,AllPayOrderDetailInfoActivity.this);
            }

            return res;
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null result only closes the loading dialog.
            if (result == null) {
                return;
            }
            // Success needs both a status code of 0 and a CommonData code of "0000". A failure at
            // either level shows that level's text as a toast.
            if (result.status.code == 0) {
                CommonData common = (CommonData) result.obj;
                if ("0000".equals(common.code)) {
                    if (ask_act == ACT_QUERY_ONE_ODER) {
                        List orderDetailList = result.list;
                        if (orderDetailList != null && orderDetailList.size() > 0) {
                            // Only the first list element is used. Views are filled before the
                            // adapter gets the drug list.
                            odInfo = (OrderDetailInfo) orderDetailList.get(0);
                            setDataToCView();
                            mAdapter.addData(odInfo.druglist);
                        }
                    } else if (ask_act == ACT_DEL_ORDER) {
                        showToastInfo(common.text);
                        AllPayOrderDetailInfoActivity.this.finish();
                    } else if(ask_act == ACTION_REFUND){
                        Intent refundRst = new Intent(AllPayOrderDetailInfoActivity.this, RefundRstActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("drugStoreName", odInfo.ydname);
                        bundle.putString("drugStoreAddress", odInfo.ydaddr);
                        bundle.putString("drugStoreTel", odInfo.ydtel);
                        refundRst.putExtras(bundle);
                        startActivity(refundRst);
                    }else if (ask_act == ACTION_ORDER_CLOSE) {
                        showToastInfo(common.text);
                        AllPayOrderDetailInfoActivity.this.finish();
                    } else if (ask_act == ACT_AGAIN_BUG) {
                        showToastInfo(common.text);
                        // Posts an Event of type 3 on the default EventBus before opening
                        // MainTabActivity.
                        Event event = new Event();
                        event.setType(3);
                        EventBus.getDefault().post(event);
                        startActivity(new Intent(AllPayOrderDetailInfoActivity.this, MainTabActivity.class));
                    } else if (ask_act == ACT_RESTORE_ORDER) {
                        showToastInfo(common.text);
                        AllPayOrderDetailInfoActivity.this.finish();
                    }
                } else {
                    showToastInfo(common.text);
                }
            } else {
                showToastInfo(result.status.text);
            }

        }
    }


	@Override
	public void onCancel(TaskMethod task) {
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSuccess(TaskMethod task, Root root) {
		// Responses with a null root are ignored, and only API_V1_APP_PAY_THREE is handled.
		if(root!=null){
		switch (task) {
		case API_V1_APP_PAY_THREE:
			DownHead confirmheader = (DownHead) root.getHead();
			Down_Confirm_Three_Body responeBody = (Down_Confirm_Three_Body) root.getBody();
			/*
			 * 存储支付方式
			 */
			share.saveIntValueToSharePreferences("payWay", payWays);
			// The payWay preference is written before the code is checked, so both outcomes save
			// it. A header code of 8888 opens PayResultActivity marked as failed, with the
			// low-balance message and the balance from the response body. Any other code is
			// treated as success.
			if(confirmheader.getCode().equals("8888")){
				Intent intent = new Intent(AllPayOrderDetailInfoActivity.this,PayResultActivity.class);
				intent.putExtra("isSuccess", false);
				intent.putExtra("orderid", orderid);
				intent.putExtra("msg","您当前的支付账户余额不足");
				intent.putExtra("balence", responeBody.getYue());
				startActivity(intent);
			} else {
				// initData only starts a query, and odInfo is replaced later in onPostExecute. The
				// cash amount below therefore still uses the order values loaded before payment.
				initData();
				
				if(payDetailDialog!=null&&payDetailDialog.isShow()){
					payDetailDialog.dismiss();
				}
				Intent intent = new Intent(AllPayOrderDetailInfoActivity.this,PayResultActivity.class);
				intent.putExtra("isSuccess", true);
				intent.putExtra("orderid", orderid);
				intent.putExtra("type", payWays);
				intent.putExtra("balence", responeBody.getYue());
				intent.putExtra("cash", Function.PriceFen2YuanFormat((double) (odInfo.totalkdprice+
						(odInfo.totalzfprice-odInfo.totalyhqprice>=0?odInfo.totalzfprice-odInfo.totalyhqprice:0))));
				startActivity(intent);
			}
			break;

		default:
			break;
		}
		}
	}

	/**
	 * 支付密码错误时，提示找回密码或重新输入
	 */
	@Override
	public boolean onError(TaskMethod task, int code, String msg, Root root) {
		switch (task) {
		case API_V1_APP_PAY_THREE:
			// A dialog appears only for code 9999 with a header code of 6666. It offers
			// SMKWangJiZhiFuMiMaActivity or reopens the kept payment dialog. Every other code, and
			// every other task, is passed over here.
			if(code==9999&&root!=null){
				DownHead downHead = (DownHead) root.getHead();
				if(downHead!=null){
					if(downHead.getCode().equals("6666")){
						/**
						 * 密码不正确。请重试
						 */
						new AlertDialog(AllPayOrderDetailInfoActivity.this).builder()
						.setTitle("提示")
						.setOutSideCancelable(false)
						.setMsg("支付密码不正确，是否忘记支付密码？")
						.setPositiveButton("忘记密码", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(AllPayOrderDetailInfoActivity.this,SMKWangJiZhiFuMiMaActivity.class);
								startActivity(intent);								
							}
						})
						.setNegativeButton("重新输入", new View.OnClickListener() {
							@SuppressWarnings("deprecation")
							@Override
							public void onClick(View v) {
								if(payDetailDialog!=null){
					            	   payDetailDialog.setPayMethod(strs[payWays])
						              .setPayToal("¥ "+Function.PriceFen2YuanFormat((double) (odInfo.totalkdprice+
						            		  (odInfo.totalzfprice-odInfo.totalyhqprice>=0?odInfo.totalzfprice-odInfo.totalyhqprice:0))))
						              .setOutSideCancelable(false)
						              .setListener(AllPayOrderDetailInfoActivity.this)
						              .setDialogOnCancelListener(AllPayOrderDetailInfoActivity.this)
						              .show();	
								}
							}
						}).setDialogOnCancelListener(new AlertSelectPayMethodDialog.mOnCancelListener() {
							@Override
							public void setOnCancelListener() {
							}
						})
						.show();
					}
				}
			}

			break;

		default:
			break;
		}
		// Returns false for every task and code.
		return false;
	}

	
    private void erWeiCode() {
        // With an empty qrcodeimgs, the tap does nothing and shows no message.
        if (!TextUtils.isEmpty(odInfo.qrcodeimgs)) {
            commonIntent.setClass(this, ScanQRCodeAcitvity.class);
            mBundle.putString("orderQRCodeImgUrl", odInfo.qrcodeimgs);
            commonIntent.putExtras(mBundle);
            startActivity(commonIntent);
        }
    }
    /**
     * Opens LogisticsQueryActivity with odInfo.orderid in the shared bundle.
     */
    private void wuLiuQuery() {
        commonIntent.setClass(this, LogisticsQueryActivity.class);
        mBundle.putInt("orderid", odInfo.orderid);
        commonIntent.putExtras(mBundle);
        startActivity(commonIntent);

    }
    /**
     * Asks for confirmation in a CommonDialog sized by screenWidth. The network check happens only
     * after confirmation, and cancelling does nothing.
     */
    private void delOrder() {
        new CommonDialog(this, screenWidth, new CommonCallback() {
            @Override
            public void onEnsure() {
                if (Function.isNetAvailable(getApplicationContext())) {
                    new MyAsyncTask(ACT_DEL_ORDER).execute();
                } else {
                    showToastInfo(getResources().getString(R.string.client_err_net));
                }
            }

            @Override
            public void onCancel() {

            }
        }).showCDLeft(getString(R.string.delete_order_dialog_title), "确定", "取消");
    }
    private void payOrder() {
        commonIntent.setClass(this, BeginPayActivity.class);
        mBundle.putInt("orderid", odInfo.orderid);
        mBundle.putInt("payways", odInfo.paytype);
        commonIntent.putExtras(mBundle);
        startActivity(commonIntent);

    }
    private void tuiKuan() {
        // The dialog is 80% of the screen width, so 1080 px gives 1080 * 8 / 10 = 864 px.
        final AleryComDialog dialog = new AleryComDialog(this, screenWidth * 8 / 10).builder();
        dialog.setTitle("您确定关闭此订单");
        dialog.setMsgEdtBig("请填写原因");
        dialog.setRightButton2("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reason is required; an empty one keeps the dialog open with a toast.
                if (!TextUtils.isEmpty(dialog.getEdtBigText())) {
                    // Both status groups start the same close request. setDiffStatus offers
                    // tuiKuan only for statuses 1, 3, 4, 5 and 14, and each of them is listed
                    // here.
                    if (odInfo.orderstatus == 3
                            || odInfo.orderstatus == 10 ||
                            odInfo.orderstatus == 1 ||
                            odInfo.orderstatus == 4){
                                new MyAsyncTask(ACTION_ORDER_CLOSE).execute(dialog.getEdtBigText(), odInfo.orderid + "");
                    }else if(odInfo.orderstatus == 5 ||
                             odInfo.orderstatus == 14) {
                        new MyAsyncTask(ACTION_ORDER_CLOSE).execute(dialog.getEdtBigText(), odInfo.orderid + "");
                    }
                    // The dialog closes as soon as the request starts, before the result is known.
                    dialog.dismiss();
                } else {
                    showToastInfo("亲,请填写原因");
                }

            }
        });

        dialog.setLeftButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

    /**
     * Checks the network before the buy-again task, which rebuilds the cart from odInfo.druglist.
     */
    private void againBuyDrug() {
        if (Function.isNetAvailable(AllPayOrderDetailInfoActivity.this))
            new MyAsyncTask(ACT_AGAIN_BUG).execute();
        else
            showToastInfo(getString(R.string.client_err_net));
    }

    /**
     * Passes orderid as a string, which doInBackground reads as params[0] for ACT_RESTORE_ORDER.
     */
    private void restoreOrder() {
        if (Function.isNetAvailable(getApplicationContext())) {
            new MyAsyncTask(ACT_RESTORE_ORDER).execute(orderid + "");
        } else {
            showToastInfo(getString(R.string.client_err_net));
        }
    }
}
