/*
 * Builds and runs the home tab: it binds the widgets, settles the current city, sets up
 * pull-to-refresh and, on activity creation, starts an optional session login followed by the
 * content load. initGetDataOfAsyncTask starts two AdInfoAsyncTask requests (banner carousel and
 * six tile ads) and reloads the drug-classify and recommended-store helpers. Results come back on
 * the main thread in onPostExecute, which fills lbaiList and sixadInfoData and redraws the banner
 * and tiles. Click handlers read those lists and globalData.cityid to pick target screens, and
 * scroll callbacks fade the title bar.
 */
package com.zalrevan.ixnovio.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.zalrevan.ixnovio.activity.GoShopActivity02;
import com.zalrevan.ixnovio.activity.MimeMain;
import com.zalrevan.ixnovio.activity.MyTuiJianActivity;
import com.zalrevan.ixnovio.activity.OpenMIPayment.OpenMedicalInsurancePaymentActivityOne;
import com.zalrevan.ixnovio.activity.RollCollarCenterAcytivity;
import com.zalrevan.ixnovio.activity.YouHuiJuanActivity;
import com.zalrevan.ixnovio.activity.SixAdWebView;
import com.zalrevan.ixnovio.activity.WebViewActivity;
import com.zalrevan.ixnovio.activity.mime.MimeDrugCollectActivity;
import com.zalrevan.ixnovio.customview.MyConvenientBanner;
import com.zalrevan.ixnovio.dialog.HDDialog;
import com.zalrevan.ixnovio.dialog.UpDialog;
import com.zalrevan.ixnovio.manbing.ManBingShouYeActivity;
import com.zalrevan.ixnovio.shebao.SheBaoQueryActivity;
import com.zalrevan.ixnovio.shiminka.ShiMinKaGuanLiActivity;
import com.zalrevan.ixnovio.userclient.AddressChangeActivity;
import com.zalrevan.ixnovio.userclient.FuJinYaoDianActivity;
import com.zalrevan.ixnovio.userclient.LianXiKefuActivity;
import com.zalrevan.ixnovio.userclient.MainTabActivity;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.ZhuanTiHuoDongActivity;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.AdInfo;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.data.UpdateData;
import com.zalrevan.ixnovio.userclient.widget.ChildViewPager;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.custem.view.MyRecyclerView;
import com.ixnovio.data.AdInfoData;
import com.ixnovio.secondutils.LoadDrugClassify;
import com.ixnovio.secondutils.TuiJianYaoDian;
import com.torteBex.drugClassify.YaoPinFenLeiActivity;
import com.torteBex.drugInfo.widget.ObservableScrollView;
import com.torteBex.drugSearch.SearchEditActivity;
import com.torteBex.healthy.CustomPtrHeader;
import com.torteBex.healthy2.ZiXunActivity;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 首页 碎片
 *
 */
public class HomePageFragment extends BaseFragment implements
        View.OnClickListener,OnItemClickListener, ObservableScrollView.ScrollViewListener,CustomPtrHeader.OnPtrScrollListener,MyConvenientBanner.OnToutchBannerListener {

    /**
     * Fragment arguments as read by getDataFrom; dropped again in onDestroyView.
     */
    private Bundle mainBundle;

    /**
     * Pull-to-refresh container; its header and handler are set up in onActivityCreated.
     */
    private PtrClassicFrameLayout ptr;
    /**
     * Set in onRefreshBegin and cleared at the end of initGetDataOfAsyncTask, which only starts
     * the loads, so the flag is false again before any result arrives.
     */
    private boolean isRefreshing = false;

    /**
     * Its scroll offsets drive the title-bar fade in onScrollChanged.
     */
    private ObservableScrollView scrollView;
    private MyConvenientBanner convenientBanner;
    private EditText etKeyWord;
    private LinearLayout lay_advered;

    //首页 图标 上面3个
    private ImageView ivTopLeft, ivTopRight01, ivTopRight02;
    //首页 图标 下面3个
    private ImageView ivBottomLeft, ivBottomRight01, ivBottomRight02;
    /**
     * Created on the first load and reused by later refreshes.
     */
    private LoadDrugClassify ldcf;//加载药品分类数据
    /**
     * Same lifecycle as ldcf: built on first load, reloaded afterwards.
     */
    private TuiJianYaoDian tjyd;//加载推荐药店

    /**
     * Paged drug-category view; handed to LoadDrugClassify together with the category list and the
     * dot container.
     */
    private ChildViewPager viewPagerOfClassify;
    private MyRecyclerView drugRecyclerView;

    private RecyclerView recyclerview_drug_classify;
    private LinearLayout layoutNavDrugClassify;
    private TextView tv_right, tv_right1, tv_mbky, tv_hint, tv_shiminka, tvNearbyDrugStore, tvSwitchCity;
    private LinearLayout home_title;
    /**
     * Filled in onActivityCreated and zero before that; it sizes the banner, the tile rows, the
     * title fade range and the verification dialog.
     */
    public int screenWidth, screenHeight;// 用来存放屏幕的宽度高度

    private LinearLayout linLayout_advertisement01, linLayout_advertisement02;//2个广告布局

    private TextView tvMimeCollect, tv_wuliu_query, tv_shebao_query, tv_anzheng_zhaoyao, tv_kefu_hotline;

    private RecyclerView recyclerview_tjyd;
    private FrameLayout fra_tuijian_drug;

    private Dialog notDialog;

    /**
     * Replaced on each banner response; onItemClick indexes it by the page the user tapped.
     */
    private List<AdInfo> lbaiList;//轮播图

    /**
     * Index i feeds tile i (0 to 5) in both setImg and jumpToDifferent; set to null while a new
     * tile request is in flight.
     */
    private List<AdInfoData> sixadInfoData;//上下六个广告

    /**
     * Request codes that pick the branch AdInfoAsyncTask runs in each callback.
     */
    private int ACT_AD_INFO = 11;
    private final int ACT_LOGIN_BY_SESSION = 16;

    private final int ACT_LUNBO = 1;


    /**
     * True between the header's onDown and onUp; checkCanDoRefresh refuses to start a refresh
     * while it is set.
     */
    private boolean isScrolling = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initFindView must run before the layout listener below, because convenientBanner is only
        // assigned there.
        View view = inflater.inflate(R.layout.activity_main02, container, false);

        initFindView(view);//初始化控件
        ptr = (PtrClassicFrameLayout) view.findViewById(R.id.ptr);
        scrollView = (ObservableScrollView) view.findViewById(R.id.sv);

        // The listener removes itself on its first call, so it fires once and then stops observing
        // layout passes.
        convenientBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                convenientBanner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Routes scroll offsets to onScrollChanged for the title-bar fade.
        scrollView.setScrollViewListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Pending update details are cleared every time the host is created, so a fresh banner
        // response with code 8888 decides again whether an update is on offer.
        share.removeSharePreferencesValueByKey("updateUrl");//更新地址
        share.removeSharePreferencesValueByKey("versionNumber");//更新版本号
        share.removeSharePreferencesValueByKey("isbx");//是否必选更新

        // 获取当前设备的屏幕宽度像素
        DisplayMetrics dm = new DisplayMetrics();
        // Screen size is read before any load starts, because onPostExecute and setLunBoAd size
        // views from screenWidth.
        dm =getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight =dm.heightPixels;
        // Must run before judgingDisplay, which reads the globalData.cityid that getDataFrom sets.
        getDataFrom();//获取已经跳转而来的Fragment的数据;
        judgingDisplay();//判断市民卡显示信息
        // Keeps the keyboard hidden on entry even though initFindView asks the search box for
        // focus.
        mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Horizontal drags are ignored by the pull layout, so swipes on the banner and the
        // category pager are not taken as pulls.
        ptr.disableWhenHorizontalMove(true);
        ptr.setLastUpdateTimeRelateObject(this);

        // header
        final CustomPtrHeader header = new CustomPtrHeader(mainActivity);
        // The header is both the visible view and a UI handler, so it gets pull progress; its own
        // touch listener is attached further down.
        ptr.setHeaderView(header);
        ptr.addPtrUIHandler(header);
        ptr.setPtrHandler(new PtrHandler() {
                              @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                              @Override
                              public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                                               View content, View header) {
                                  // A refresh may start only when the content is scrolled to the
                                  // top and the header reports no touch still in progress.
                                  return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && !isScrolling;
                              }

                              @Override
                              public void onRefreshBegin(PtrFrameLayout frame) {

                                  // Runs the full reload; the header is closed right after the
                                  // loads are started, without waiting for their results.
                                  if (!isRefreshing) {
                                      isRefreshing = true;
                                      initGetDataOfAsyncTask();
                                      ptr.refreshComplete();
                                  }
                              }
                          }

        );

        ptr.setResistance(1.7f); // 阻力系数
        ptr.setRatioOfHeaderHeightToRefresh(1.0f); // 达到刷新位置的系数
        ptr.setDurationToClose(200); // 关闭时
        ptr.setDurationToCloseHeader(500); // 关闭header时
        ptr.setPullToRefresh(false); // 采用move位置到刷新位置
        ptr.setKeepHeaderWhenRefresh(true);
        // Lets the header report touch down and up into onDown and onUp, which toggle isScrolling.
        header.setOnPtrScrollListener(this);
        // The session login starts before the content tasks, so its progress dialog is created
        // first and then replaced by theirs.
        judgeSessionExist();
        initGetDataOfAsyncTask();
    }

    /**
     * 判断市民卡的不同显示信息
     */
    private void judgingDisplay() {
        // City 3 shows the coupon and recommend entries, any other city the chronic-care and
        // citizen-card entries; onClick branches on the same id, so labels and targets stay in
        // step.
        if (globalData.cityid==3){//佛山
            tv_mbky.setText("优惠券");
            Drawable drawable= getResources().getDrawable(R.drawable.youhuijuan11);
            // setCompoundDrawables does not size the drawable itself, so bounds are set from the
            // drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_mbky.setCompoundDrawables(null, drawable, null, null);
            tv_shiminka.setText("我要推荐");
            Drawable drawableWoyaotuijian= getResources().getDrawable(R.drawable.woyaotuijian11);
            drawableWoyaotuijian.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_shiminka.setCompoundDrawables(null, drawableWoyaotuijian, null, null);
        }else {//非佛山
            tv_mbky.setText("慢病开药");
            Drawable drawable= getResources().getDrawable(R.drawable.home_page_mbky);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_mbky.setCompoundDrawables(null, drawable, null, null);
            tv_shiminka.setText("市民卡");
            Drawable drawableShiMinKa= getResources().getDrawable(R.drawable.home_page_shiminka);
            drawableShiMinKa.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_shiminka.setCompoundDrawables(null,drawableShiMinKa  , null, null);
        }
    }

    /**
     * 获取已经跳转而来的Fragment的数据
     */
    private void getDataFrom() {
        // Arguments win over saved preferences; arguments without "cityid" change nothing, leaving
        // the label set by initFindView and whatever id globalData holds.
        mainBundle =getArguments();
        if (mainBundle!=null){
            if (mainBundle.containsKey("cityid")){
                int city_id=mainBundle.getInt("cityid");
                // Label used when the arguments carry an id but no "add" name.
                String addStr="嘉兴";
                if (mainBundle.containsKey("add")){
                    addStr=  mainBundle.getString("add");
                }
                tvSwitchCity.setText(addStr);
                globalData.cityid=city_id;
            }

        }else {
            // The saved city is used only when both the id and its name are stored; otherwise the
            // defaults of id 1 and its label apply.
            if (share.contains("cityid")&&share.contains("cityaddress")){
                globalData.cityid=share.getIntValueByKey("cityid");
                tvSwitchCity.setText(share.getStringValueByKey("cityaddress"));
            }else {
                tvSwitchCity.setText("嘉兴");
                globalData.cityid=1;
            }
        }
    }

    /**
     * 跳转不同的城市
     * @param addStr
     */
    private void setCity(String addStr) {
        // Maps a city name to its id; a name that matches no case leaves the label and id
        // unchanged, but the reload below still runs.
        switch (addStr){
            case "嘉兴":
                tvSwitchCity.setText(addStr);
                globalData.cityid=1;
                break;
            case "白城":
                tvSwitchCity.setText(addStr);
                globalData.cityid=2;
                break;
            case "佛山":
                tvSwitchCity.setText(addStr);
                globalData.cityid=3;
                break;
        }
        // Reloads all home content for the chosen city.
        initGetDataOfAsyncTask();
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by every case; each case sets its target class before starting it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.linLayout_buy_drug: //搜索药品
                intent.setClass(mainActivity, YaoPinFenLeiActivity.class);
                startActivity(intent);
                break;
            case R.id.linLayout_health_consult://调用资讯 2列表 界面
                intent.setClass(mainActivity, ZiXunActivity.class);
                startActivity(intent);
                break;
            case R.id.linLayout_mime://调用米么首页 界面
                intent.setClass(mainActivity, MimeMain.class);
                startActivity(intent);
                break;
            case R.id.linLayout_gou_wu_che:
                // Logged-out users are sent to logining with "_finish" set to true; the cart opens
                // only for a logged-in user.
                if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("_finish", true);
                    logining(mainActivity, bundle);
                }else {
                    intent.setClass(mainActivity, GoShopActivity02.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_mbky://慢病开药
                // In city 3 the coupon page needs a login, and the break inside leaves the switch
                // without starting anything; other cities open the chronic-care page with no login
                // check.
                if (globalData.cityid==3){//优惠券
                    if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("_finish", true);
                        logining(mainActivity, bundle);
                        break;
                    }
                    intent.setClass(mainActivity,YouHuiJuanActivity.class);
                }else {
                    intent.setClass(mainActivity,ManBingShouYeActivity.class);
                }
                    // Reached by both city branches, each of which has already set the target
                    // class.
                    startActivity(intent);
                break;

            // The six tile ids map to positions 0 to 5, the same order setImg fills them in.
            case R.id.iv_top_advertisement_left:
                jumpToDifferent(0);
                break;
            case R.id.iv_top_advertisement_right01:
                jumpToDifferent(1);

                break;
            case R.id.iv_top_advertisement_right02:
                jumpToDifferent(2);

                break;
            case R.id.iv_bottom_advertisement_left:
                jumpToDifferent(3);
                break;
            case R.id.iv_bottom_advertisement_right01:
                jumpToDifferent(4);
                break;
            case R.id.iv_bottom_advertisement_right02:
                jumpToDifferent(5);
                break;
            case R.id.tv_wuliu_query://点击 物流查询
                intent.setClass(mainActivity,RollCollarCenterAcytivity.class);
                startActivity(intent);
                break;

            case R.id.tv_shebao_query://点击 社保查询
                if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("_finish", true);
                    logining(mainActivity, bundle);
                }else {//已登录
                    // An empty ID-card number means no citizen card is bound. In city 3 the
                    // verification dialog is shown (立即认证 saves the "shimingrz" flag); elsewhere
                    // only a toast appears.
                    if (TextUtils.isEmpty(MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.sfzno)){//没有绑定
                        if (globalData.cityid==3){
                            showAuthenticationDialog();
                        }else {//其他城市
                            showToastInfo("您还没有绑定市民卡");
                        }
                    }else {//已经绑定市民卡
                        intent.setClass(mainActivity, SheBaoQueryActivity.class);
                        // The "lhmquery" extra of 2 is passed to the query screen as is.
                        intent.putExtra("lhmquery",2);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.tv_mime_collect://点击 我的收藏
                if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("_finish", true);
                    logining(mainActivity, bundle);
                }else {
                    intent.setClass(mainActivity, MimeDrugCollectActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.tv_nearby_drugstore://点击 附近药店
                intent.setClass(mainActivity, FuJinYaoDianActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_shiminka://点击 市民卡
                // In city 3 this entry is the recommend page, elsewhere the citizen-card page;
                // both need a login.
                if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("_finish", true);
                    logining(mainActivity, bundle);
                }else {

                    if (globalData.cityid==3){
                        Intent intentMyRecommendActivity=new Intent();
                        intentMyRecommendActivity.setClass(mainActivity, MyTuiJianActivity.class);
                        startActivity(intentMyRecommendActivity);

                    }else {
                        intent.setClass(mainActivity, ShiMinKaGuanLiActivity.class);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.tv_anzheng_zhaoyao://找药跳转
             ((MainTabActivity)getActivity()).setTabFragment(1);
                break;
            case R.id.tv_kefu_hotline://联系客服
                intent.setClass(mainActivity,LianXiKefuActivity.class);
                startActivity(intent);
                break;
            case R.id.city_select://切换城市
                intent.setClass(mainActivity, AddressChangeActivity.class);
                // Request code 50 is what onActivityResult matches for the city picker.
                startActivityForResult(intent, 50);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The city picker answers with result 10 and the chosen city's name in "add".
        if (requestCode == 50 && resultCode == 10 && data != null) {
            setCity(data.getStringExtra("add"));
            // Refreshes the two city-dependent labels after setCity has changed the id.
            judgingDisplay();
        }
    }

    /**
     * 不同跳转
     * @param position
     */
    private void jumpToDifferent(int position) {
        // Opens the ad at the given tile position, doing nothing while the list is null (for
        // example while a tile request is in flight).
        if (sixadInfoData==null)return;
        // Only the iteration where i equals position acts; with 4 ads and position 5, 3 < 5 makes
        // every pass continue and nothing opens.
        for (int i=0,length=sixadInfoData.size(); i<length;i++){
            Intent intent=new Intent();
            Bundle bundle =new Bundle();
            if (sixadInfoData.size()-1<position)continue;
            if (i==position){
                AdInfoData adInfoData=sixadInfoData.get(position);
                // Type "2" opens the promotion page with the ad under "promotionData"; any other
                // type opens the web page with it under "AdDrugData".
                if ("2".equals(adInfoData.type)){//专题活动
                    intent.setClass(mainActivity, ZhuanTiHuoDongActivity.class);
                    bundle.putSerializable("promotionData",adInfoData);
                }else {
                    intent.setClass(mainActivity, SixAdWebView.class);
                    bundle.putSerializable("AdDrugData",adInfoData);
                }
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initFindView(View view) {
        //标题变色控制
        tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        // Title bar whose background and text colours onScrollChanged changes.
        home_title = (LinearLayout) view.findViewById(R.id.home_title);
        //标题右边 切图标 文字
        tv_right1= (TextView) view.findViewById(R.id.tv_right);
        // Starts white, invisible and not clickable, though onScrollChanged still recolours it and
        // swaps its icon.
        tv_right1.setTextColor(Color.WHITE);
        tv_right1.setVisibility(View.INVISIBLE);
        tv_right1.setOnClickListener(this);
        tv_right1.setClickable(false);
        //标题左边 的文字
        tvSwitchCity= (TextView) view.findViewById(R.id.city_select);
        //搜索输入框
        etKeyWord = (EditText) view.findViewById(R.id.edt_key_ward);
        // The search box takes focus, but the touch listener below consumes every event, so text
        // is never typed here.
        view.findViewById(R.id.edt_key_ward).setFocusableInTouchMode(true);
        view.findViewById(R.id.edt_key_ward).requestFocus();

        view.findViewById(R.id.edt_key_ward).setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // Each press opens the search screen instead.
                        Intent intent=new Intent(mainActivity,SearchEditActivity.class);
                        startActivity(intent);
                        break;
                }

                return true;
            }
        });
        //轮播图
        convenientBanner = (MyConvenientBanner) view.findViewById(R.id.header_banner);
        // Banner touch callbacks come back to this fragment through onDown and onUp.
        convenientBanner.setOnToutchBannerListener(this);

        //上面的区域
        lay_advered= (LinearLayout) view.findViewById(R.id.lay_advered);

        //6个广告图片
        ivTopLeft = (ImageView) view.findViewById(R.id.iv_top_advertisement_left);
        ivTopRight01 = (ImageView) view.findViewById(R.id.iv_top_advertisement_right01);
        ivTopRight02 = (ImageView) view.findViewById(R.id.iv_top_advertisement_right02);
        ivBottomLeft = (ImageView) view.findViewById(R.id.iv_bottom_advertisement_left);
        ivBottomRight01 = (ImageView) view.findViewById(R.id.iv_bottom_advertisement_right01);
        ivBottomRight02 = (ImageView) view.findViewById(R.id.iv_bottom_advertisement_right02);

        //横向列表的纯文字药品分类
        recyclerview_drug_classify= (RecyclerView) view.findViewById(R.id.recyclerview_drug_classify);
        // Category labels scroll horizontally in one row.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mainActivity,LinearLayoutManager.HORIZONTAL,false);
        recyclerview_drug_classify.setLayoutManager(linearLayoutManager);

        //药品分类
        viewPagerOfClassify=(ChildViewPager)view.findViewById(R.id.viewPager_drug_classify);

        //点的容器
        layoutNavDrugClassify=(LinearLayout)view.findViewById(R.id.fm_main_zy_ll_point_group);
        //2个广告布局
        linLayout_advertisement01= (LinearLayout) view.findViewById(R.id.linLayout_advertisement01);
        linLayout_advertisement02= (LinearLayout) view.findViewById(R.id.linLayout_advertisement02);

        //上面的功能按钮
        tvMimeCollect = (TextView) view.findViewById(R.id.tv_mime_collect);
        tv_wuliu_query = (TextView) view.findViewById(R.id.tv_wuliu_query);
        tv_mbky= (TextView) view.findViewById(R.id.tv_mbky);
        tv_anzheng_zhaoyao = (TextView) view.findViewById(R.id.tv_anzheng_zhaoyao);
        tv_shiminka = (TextView) view.findViewById(R.id.tv_shiminka);
        tv_shebao_query = (TextView) view.findViewById(R.id.tv_shebao_query);
        tv_kefu_hotline = (TextView) view.findViewById(R.id.tv_kefu_hotline);
        tvNearbyDrugStore = (TextView) view.findViewById(R.id.tv_nearby_drugstore);

        //推荐药店区域
        fra_tuijian_drug= (FrameLayout) view.findViewById(R.id.fra_tuijian_drug);

        //推荐药店list
        recyclerview_tjyd= (RecyclerView) view.findViewById(R.id.recyclerview_tjyd);
        // Recommended stores also scroll in one horizontal row.
        LinearLayoutManager linearLayoutManagerTjyd=new LinearLayoutManager(mainActivity,LinearLayoutManager.HORIZONTAL,false);
        recyclerview_tjyd.setLayoutManager(linearLayoutManagerTjyd);




        tv_shiminka.setOnClickListener(this);
        tvNearbyDrugStore.setOnClickListener(this);
        tv_mbky.setOnClickListener(this);
        // Placeholder label; getDataFrom overwrites it from arguments or preferences in
        // onActivityCreated.
        tvSwitchCity.setText("嘉兴");
        tvSwitchCity.setOnClickListener(this);
        tv_mbky.setOnClickListener(this);
        //回调方法
        ivTopLeft.setOnClickListener(this);
        ivTopRight01.setOnClickListener(this);
        ivTopRight02.setOnClickListener(this);
        ivBottomLeft.setOnClickListener(this);
        ivBottomRight01.setOnClickListener(this);
        ivBottomRight02.setOnClickListener(this);
        tv_wuliu_query.setOnClickListener(this);
        tv_shebao_query.setOnClickListener(this);
        tvMimeCollect.setOnClickListener(this);
        tv_anzheng_zhaoyao.setOnClickListener(this);
        tv_kefu_hotline.setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    private void setLunBoAd(final List<AdInfo> listLunbo) {

        // Each page holder builds one stretched ImageView, and UpdateUI loads listLunbo's image
        // for that position, or the default image when the url is empty.
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new com.bigkoo.convenientbanner.holder.Holder<AdInfo>() {
                    private ImageView imageView;
                    @Override
                    public View createView(Context context) {
                        imageView=new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        return imageView;
                    }

                    @Override
                    public void UpdateUI(Context context, int position, AdInfo data) {
                        // Reads from the captured listLunbo by position rather than from the data
                        // argument.
                        if (TextUtils.isEmpty(listLunbo.get(position).imgurl)) {
                            imageView.setImageResource(R.drawable.luo_bo_img_def);
                            Picasso.with(context).load(R.drawable.luo_bo_img_def).fit().placeholder(R.drawable.luo_bo_img_def).
                                    error(R.drawable.luo_bo_img_def).into(imageView);
                        } else {
                            Picasso.with(context).load(listLunbo.get(position).imgurl).fit().placeholder(R.drawable.luo_bo_img_def).
                                    error(R.drawable.luo_bo_img_def).into(imageView);
                        }
                    }
                };
            }
           }, listLunbo)
            .setPointViewVisible(true).setPageIndicator(new int[]{R.drawable.dots_false, R.drawable.dots_true})
            .setOnItemClickListener(this).setCanLoop(true);

        LinearLayout.LayoutParams linearParams = ( LinearLayout.LayoutParams)convenientBanner.getLayoutParams(); //取轮播图当前的布局参数
        // Height follows width, e.g. a 1080 px wide screen gives 1080*291/621 = 506 px after
        // integer division.
        linearParams.height = screenWidth*291/621;// 按屏幕宽度设定轮播图的高度
        convenientBanner.setLayoutParams(linearParams); //使设置好的布局参数应用到轮播图
    }


    @Override
    public void onItemClick(int position) {

        // Only types 2 and 3 act: a url containing "http" opens the web page with the ad;
        // otherwise a ";" url of exactly three parts names an activity class in part 1, with part
        // 2 of "1" requiring a login.
        if (lbaiList!=null && lbaiList.size()>position){
            AdInfo adInfo=lbaiList.get(position);
            if (adInfo!=null){
                if (adInfo.adtype==1){//不需要处理,2和3才是跳转广告
                }else if (adInfo.adtype==3 || adInfo.adtype==2) {
                    Intent intent = new Intent();
                    if (adInfo.adurl.contains("http")) {
                        intent.setClass(mainActivity, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("adinfo", adInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }else if (adInfo.adurl.contains(";")){
                        String [] ad=adInfo.adurl.split(";");
                        // Example: "x;pkg.SomeActivity;1" opens SomeActivity for a logged-in user
                        // and sends others to logining; any other part count opens nothing.
                        if (ad.length==3&&ad[2].equals("1")){//需要登录

                            if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("_finish", true);
                                logining(mainActivity, bundle);
                            }else {//已经登录，跳转获取class的Activity
                                try {
                                    Class<?> clsActivity;
                                    // The class is resolved by name at runtime; a failure is
                                    // printed and the tap does nothing.
                                    clsActivity = Class.forName(ad[1].toString());
                                    intent.setClass(mainActivity, clsActivity);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }else if (ad.length==3&&!ad[2].equals("1")){
                            try {
                                Class<?> clsActivity;
                                clsActivity = Class.forName(ad[1].toString());
                                intent.setClass(mainActivity, clsActivity);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * 通过AsnycTask 获取服务器数据
     *
     */
    private void initGetDataOfAsyncTask() {

        // Network is checked before each task; the classify and store loads below run whether or
        // not the network is up.
        if (Function.isNetAvailable(mainActivity.getApplicationContext())) {
            new AdInfoAsyncTask(ACT_LUNBO).execute();
        } else {
            showToastInfo(getResources().getString(R.string.client_err_net));
        }

        if (Function.isNetAvailable(mainActivity.getApplicationContext())) {
            new AdInfoAsyncTask(ACT_AD_INFO).execute();
        } else {
            showToastInfo(getResources().getString(R.string.client_err_net));
        }

        // Reloads the category pager and list for the current city.
        loadDrugClassifyText();//加载分类TextView数据

        loadDrugStore();//加载推荐药店

        // Cleared here, right after the loads start, so a new pull can begin before the previous
        // results land.
        isRefreshing = false;
    }

    /**
     * 加载分类TextView数据
     */
    private void loadDrugClassifyText() {
        // The first call builds the helper over the views and loads; later calls clear its data
        // and load again.
        if (ldcf==null){
            ldcf=new LoadDrugClassify(viewPagerOfClassify,recyclerview_drug_classify,layoutNavDrugClassify,mainActivity);
            ldcf.loadDrugClassifyData();
        }else {
            ldcf.clearDatasAndLoad();
            ldcf.loadDrugClassifyData();
        }

    }

    /**
     * 加载推荐药店
     */
    private void loadDrugStore() {
        // The first call builds and loads; later calls only call clearDatasAndLoad.
        if (tjyd==null){
            tjyd=new TuiJianYaoDian(recyclerview_tjyd,mainActivity);
            tjyd.loadDrugStore();
        }else {
            tjyd.clearDatasAndLoad();
        }

    }

    /**
     * One task type serves three requests picked by asyncAct; the execute argument is used only by
     * the session login, where element 0 is the stored session id.
     */
    class AdInfoAsyncTask extends AsyncTask<String, Void, ResultData>{
        private int asyncAct =-1;

        public AdInfoAsyncTask(int asyncAct) {
            this.asyncAct = asyncAct;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // dialog is a single shared field, so each new task dismisses the visible dialog and
            // replaces it; when several tasks start together only the newest one shows, and the
            // first to finish dismisses it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(mainActivity);

            // The previous tile list is dropped before the request, so tile taps return early
            // until the new list lands; the banner request gets no custom message.
            if (asyncAct ==ACT_AD_INFO) {
                if (sixadInfoData!=null){
                    sixadInfoData.clear();
                    sixadInfoData=null;
                }
                dialog.setMessage("获取数据中，请稍后");
            }else if (asyncAct ==ACT_LOGIN_BY_SESSION){
                dialog.setMessage("正在登录,请稍后...");
            }


            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            // Cancelling the dialog cancels the task whose listener is attached to it, and a
            // cancelled AsyncTask skips onPostExecute.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    AdInfoAsyncTask.this.cancel(true);
                }
            });
        }

        @Override
        protected ResultData doInBackground(String... arg0) {
            // Runs off the main thread; an unknown code returns null, which onPostExecute drops
            // after closing the dialog.
            if (asyncAct ==ACT_AD_INFO) {

                return client.getAdInfoJsonData(1,10,mainActivity);
            }else if (asyncAct == ACT_LOGIN_BY_SESSION){//自动登录
                return client.getLoginData(5, arg0[0], "", null, null, null, mainActivity);
            }else if (asyncAct ==ACT_LUNBO){//轮播图广告
                return  client.getHomePageLunBoJsonData(mainActivity);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResultData resultData) {
            super.onPostExecute(resultData);
            if (dialog!=null&&dialog.isShowing()){
                dialog.dismiss();
            }
            // A null result stops here, after the dialog has been dismissed.
            if (resultData==null)return;
            // Code 0 is success; each branch below consumes a different field of ResultData.
            if (resultData.status.code==0){
                if (asyncAct ==ACT_LOGIN_BY_SESSION) {
                    // A successful session login stores the user data and saves the returned
                    // session id over the old one.
                    LhmUserData userData = (LhmUserData) resultData.obj;
                    MyAppUserInfo.getMyAppUserInfo().setUserData(userData);
                    share.saveStringValueToSharePreference("sessionid", userData.sessionid);
                    showToastInfo("登录成功");

                    // The host's setIsHideGoshop is called only when the stored user now counts as
                    // logged in.
                    if (MyAppUserInfo.getMyAppUserInfo().isLogin()){
                        ((MainTabActivity)getActivity()).setIsHideGoshop();
                    }

                }else if (asyncAct ==ACT_AD_INFO){
                  List <AdInfoData>  listAds=resultData.list;
                  // An empty or null list leaves sixadInfoData null (it was cleared before the
                  // request) and the tiles keep their earlier images.
                  if (listAds!=null&&listAds.size()>0){
                      sixadInfoData=listAds;
                      setImg(listAds);
                  }
                }else if (asyncAct == ACT_LUNBO){
                    // The banner payload rides in objList as UpdateData, whose adverlist becomes
                    // lbaiList.
                    UpdateData us = (UpdateData) resultData.objList;
                    if (us!=null) {
                        lbaiList = us.adverlist;
                        setLunBoAd(lbaiList);
                    }
                    AdInfo ad= (AdInfo) resultData.object;
                    int id=share.getIntValueByKey("hdid",0);
                    if (id!=ad.id){
                    }
                }
            }else {//请求未成功
                if (asyncAct ==ACT_LOGIN_BY_SESSION){
                }else if (asyncAct == ACT_LUNBO && resultData.status.code==8888){//版本更新
                    UpdateData us = (UpdateData) resultData.objList;
                    if (us!=null) {
                        lbaiList = us.adverlist;
                        setLunBoAd(lbaiList);
                    }
                    // The update is offered at most once per fragment instance, via isUpdata, and
                    // only when both the download url and the version text are present.
                    if (!isUpdata && us != null && !TextUtils.isEmpty(us.updateurl) && !TextUtils.isEmpty(us.text)) {
                        isUpdata = true;
                        String versionUrl = us.updateurl;//下载路径
                        String versionNumber = us.text;//版本号
                        int isbx=us.isbx;//是否是必选更新

                        // These are the keys onActivityCreated clears on the next start.
                        share.saveStringValueToSharePreference("updateUrl", versionUrl);
                        share.saveStringValueToSharePreference("versionNumber", versionNumber);
                        share.saveIntValueToSharePreferences("isbx", isbx);
                        final AdInfo ad = (AdInfo) resultData.object;

                            UpDialog ud = new UpDialog();
                            // Configured through the static ctx call; the callback shows HDDialog
                            // when the response ad's id differs from the saved "hdid" (default 0).
                            UpDialog.ctx(mainActivity.getApplicationContext(), versionUrl, versionNumber, isbx, new UpDialog.HdCalback() {
                                @Override
                                public void setCallback() {
                                    int hdid=share.getIntValueByKey("hdid",0);
                                    if (hdid!=ad.id) {
                                        HDDialog hd = new HDDialog();
                                        hd.ctx(getActivity(), ad);
                                        hd.show(getActivity().getSupportFragmentManager(), "");
                                    }
                                }
                            });
                            // Shown on the host's fragment manager with an empty tag.
                            ud.show(getActivity().getSupportFragmentManager(), "");
                    }
                }else if (asyncAct == ACT_LUNBO && resultData.status.code==0) {
                    share.removeSharePreferencesValueByKey("updateUrl");//更新地址
                    share.removeSharePreferencesValueByKey("versionNumber");//更新版本号
                    share.removeSharePreferencesValueByKey("isbx");        }
            }
        }
    }

    /**判断是否已经登录
     *
     */
    private void judgeSessionExist() {
        // The login task starts only when the network is up and a non-empty session id is stored;
        // the id travels as the execute argument.
        if (Function.isNetAvailable(mainActivity.getApplicationContext())) {
            if (!TextUtils.isEmpty(share.getStringValueByKey("sessionid"))) {//存在
                new AdInfoAsyncTask(ACT_LOGIN_BY_SESSION).execute(share.getStringValueByKey("sessionid"));
            }
        } else {
            showToastInfo(getResources().getString(R.string.client_err_net));
        }
    }

    private boolean isIshdUp=false;
    /**
     * Set once the update dialog has been offered, so later banner responses do not show it again.
     */
    private boolean isUpdata =false;
    private boolean ishdUp =false;




    @Override
    public void onResume() {
        // The banner auto-turns every 4000 ms while this page is resumed; onPause stops it.
        isForeground = true;
        convenientBanner.startTurning(4000);
        super.onResume();
        // Page view and session time are reported to the analytics agent; onPause ends both.
        MobclickAgent.onPageStart("首页"); //统计页面

        MobclickAgent.onResume(getActivity());          //统计时长
    }


    @Override
    public void onPause() {
        isForeground=false;
        convenientBanner.stopTurning();
        super.onPause();
        MobclickAgent.onPageEnd("首页");
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Static, so it is shared by every instance and reflects whichever instance was resumed or
     * paused last.
     */
    public static boolean isForeground = false;// 首页是否在前台

    @Override
    public void onDestroyView() {
        if (mainBundle!=null)mainBundle=null;
        // Dropping the helpers makes the next load rebuild them over the views of the newly
        // created layout.
        if (ldcf!=null)ldcf=null;
        if (sixadInfoData!=null)sixadInfoData=null;

        if (tjyd!=null)tjyd=null;

        super.onDestroyView();
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Three bands: at or above the top the bar is transparent with white text; within the fade
        // band its alpha grows with y; past the band it is near-opaque with dark text.
        if (y<=0){//视图回到原始状态,颜色为透明
            home_title.setBackgroundColor(Color.argb(0x00, 0xe3, 0x1d, 0x1a));
            tv_right1.setTextColor(Color.WHITE);
            tv_right1.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_saomiao_press,0,0);
            tvSwitchCity.setTextColor(Color.WHITE);
            tv_hint.setTextColor(Color.parseColor("#FFFFFF"));// 字体颜色
            tv_hint.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_home_page_yuyin_press,0);
            etKeyWord.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_edt_shape));
            etKeyWord.setAlpha(0.2f);
        }else if (y>0&&y<=screenWidth*245/1280){//在渐变区域内,按滚动距离调整标题背景透明度
            home_title.setBackgroundColor(Color.argb((int) ((float)y/(screenWidth*245/1280) * 255), 0xfa, 0xfa, 0xfa));
            // White styling comes back only while scrolling toward the top (y shrinking);
            // scrolling down inside the band keeps the last styling.
            if (oldy-y>0){//往回滚动时恢复白色样式

                tv_right1.setTextColor(Color.WHITE);
                tv_right1.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_saomiao_press,0,0);
                tvSwitchCity.setTextColor(Color.WHITE);
                tv_hint.setTextColor(Color.parseColor("#FFFFFF"));// 字体颜色
                tv_hint.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_home_page_yuyin_press,0);
                etKeyWord.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_edt_shape));
                etKeyWord.setAlpha(0.2f);
            }

        }else {
            // Fixed 0xE6 alpha past the band, with dark text and the normal icons.
            home_title.setBackgroundColor(Color.argb(0xE6, 0xfa, 0xfa, 0xfa));
            tv_right1.setTextColor(Color.parseColor("#333333"));
            tv_right1.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_saomiao_nomal,0,0);
            tvSwitchCity.setTextColor(Color.parseColor("#333333"));
            tv_hint.setTextColor(Color.parseColor("#999999"));// 字体颜色
            tv_hint.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_home_page_yuyin_nomal,0);
            etKeyWord.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_no_stroke));
            etKeyWord.setAlpha(1f);

        }

    }


    /**
     * 刷新刷新之前回调
     */
    @Override
    public void onUIRefreshPrepare() {
        // The title bar is hidden while the pull header is shown and restored in onUIReset.
        home_title.setVisibility(View.GONE);
    }

    /**
     * 刷新 刷新结束后会调用，用于恢复UI
     */
    @Override
    public void onUIReset() {
        home_title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDown() {
        // Touch down from the header; checkCanDoRefresh rejects refreshes until onUp clears it.
        isScrolling = true;
    }

    @Override
    public void onUp() {
        isScrolling = false;
    }

    /**
     * 设置六个广告
     *
     * @param list
     */
    private void setImg(List<AdInfoData> list){
        // A tile is loaded only if the list reaches its index and its url is non-empty; a skipped
        // tile keeps its current image.
        if (list!=null&&list.size()>0){//有数据
            if (list.size()>=1){
                if (!TextUtils.isEmpty((list.get(0)).imgurl)){

                        // Tiles 0 and 3 use the large default image, the other four use the small
                        // one.
                        Picasso.with(mainActivity).load((list.get(0)).imgurl).fit().
                                placeholder(R.drawable.six_ad_img_big_def).error(R.drawable.six_ad_img_big_def).into(ivTopLeft);

                }
            }
            if (list.size()>=2){
                if (!TextUtils.isEmpty((list.get(1)).imgurl)){

                        Picasso.with(mainActivity).load((list.get(1)).imgurl).fit().
                                placeholder(R.drawable.home_page_def_lhm).error(R.drawable.home_page_def_lhm).into(ivTopRight01);

                }
            }
            if (list.size()>=3){
                if (!TextUtils.isEmpty((list.get(2)).imgurl)){

                        Picasso.with(mainActivity).load((list.get(2)).imgurl).fit().
                                placeholder(R.drawable.home_page_def_lhm).error(R.drawable.home_page_def_lhm).into(ivTopRight02);

                }
            }

            if (list.size()>=4){
                if (!TextUtils.isEmpty((list.get(3)).imgurl)){
                        Picasso.with(mainActivity).load((list.get(3)).imgurl).fit().
                                placeholder(R.drawable.six_ad_img_big_def).error(R.drawable.six_ad_img_big_def).into(ivBottomLeft);
                }
            }

            if (list.size()>=5){
                if (!TextUtils.isEmpty((list.get(4)).imgurl)){

                        Picasso.with(mainActivity).load((list.get(4)).imgurl).fit().
                                placeholder(R.drawable.home_page_def_lhm).error(R.drawable.home_page_def_lhm).into(ivBottomRight01);

                }
            }

            if (list.size()>=6){
                if (!TextUtils.isEmpty((list.get(5)).imgurl)){

                        Picasso.with(mainActivity).load((list.get(5)).imgurl).fit().
                                placeholder(R.drawable.home_page_def_lhm).error(R.drawable.home_page_def_lhm).into(ivBottomRight02);

                }
            }

            LinearLayout.LayoutParams linearParams1 = ( LinearLayout.LayoutParams)linLayout_advertisement01.getLayoutParams(); //取广告布局当前的布局参数
            LinearLayout.LayoutParams linearParams2 = ( LinearLayout.LayoutParams) linLayout_advertisement02.getLayoutParams(); //取广告布局当前的布局参数
            // Each row is half the screen width tall, e.g. 1080 / 2 = 540 px, so the tiles scale
            // with the screen.
            linearParams1.height = screenWidth/2;// 高度设为屏幕宽度的一半
            linearParams2.height = screenWidth/2;// 高度设为屏幕宽度的一半

            linLayout_advertisement01.setLayoutParams(linearParams1); //使设置好的布局参数应用到广告布局

            linLayout_advertisement02.setLayoutParams(linearParams2); //使设置好的布局参数应用到广告布局


        }

    }

    private void showAuthenticationDialog() {
        // Shown from the social-security entry in city 3 when no ID-card number is bound; it
        // reuses a bind layout and relabels its text and buttons.
        final Dialog exitDialog = new Dialog(mainActivity, R.style.MyDialog);
        View v = View.inflate(mainActivity, R.layout.dialog_first_bind_other_id, null);
        TextView tvTips = (TextView) v.findViewById(R.id.tv_tips);
        Button btnHaveId = (Button) v.findViewById(R.id.btn_ale_hava_id);
        Button btnNotHaveId = (Button) v.findViewById(R.id.btn_not_have_id);

        tvTips.setText("您还没有进行实名认证？");
        btnHaveId.setText("立即认证");
        btnNotHaveId.setText("稍后认证");
        btnHaveId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "shimingrz" flag is saved before the first payment step opens.
                share.saveStringValueToSharePreference("shimingrz", "1");
                Intent intent = new Intent(mainActivity, OpenMedicalInsurancePaymentActivityOne.class);
                startActivity(intent);
                exitDialog.dismiss();
            }
        });

        btnNotHaveId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        // The dialog is 80% of the screen width, e.g. 1080*8/10 = 864 px.
        exitDialog.setContentView(v, new LinearLayout.LayoutParams(screenWidth*8/10, LinearLayout.LayoutParams.WRAP_CONTENT));
        exitDialog.show();

        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (exitDialog != null && exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }
            }

        });

    }


}
