/*
 * Shows one drug as sold by one store and lets the user collect it, add it to the cart, buy it
 * directly, read comments, browse related drugs and contact the store. onCreate takes the drug id
 * (ypid) and store id (ydid) from whichever intent extra the caller sent, binds the views and
 * starts three background requests. Every request runs through the single MyDrugInfoTask class,
 * chosen by an action code, and its onPostExecute fills the views. The details response is kept in
 * dizy and read again by the checkout, store-page and detail-page clicks. The quantity lives in
 * submitDrugCount and the edit field, which is rewritten after every click.
 */
package com.torteBex.drugInfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.ConfirmAndPayActivity;
import com.zalrevan.ixnovio.activity.DrugDetailInfoActivity;
import com.zalrevan.ixnovio.activity.GoShopActivity02;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.custem.view.MyGridView;
import com.ixnovio.custem.view.MyListView;
import com.ixnovio.data.CXYaoPinInfoData;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.DrugClassifyInfoData;
import com.ixnovio.data.DrugItem;
import com.ixnovio.data.SearDrugData;
import com.ixnovio.data.YaoPinXQOtherLookData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.polites.android.GestureImageView;
import com.torteBex.entityData.DrugInfo;
import com.torteBex.entityData.DrugInfoZhuYe;
import com.torteBex.entityData.DrugStoreInfo;
import com.torteBex.widget.QueryBigPicLayout;
import com.torteBex.ydStoreInfo.YaoDianShouYeActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torvonor.iosdialog.widget.AlertDialog;

/**
 * Uses members it does not declare here and so gets from its base: the network client, the shared
 * progress dialog, screenWidth and screenHeight, showToastInfo and logining. Each clickable view
 * registers this activity as its listener, so all taps arrive in onClick.
 */
public class DrugInfoActivity extends BaseActivity02 {

    private ImageView ivGoShop, iv_isotc, iv_isybyp, iv_shumingshu, iv_yaodian, iv_kefu, iv_isOTC_or_cf;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    // 是否收藏的标识 0-没有收藏 1-已收藏
    private int ZHUANG_TAI = 0;
    /**
     * Stock of the drug at this store, copied from storeinfo.ypkc when the details arrive.
     * rightBuyData refuses checkout when the typed quantity is larger. It stays 0 until then, so
     * any quantity of 1 or more is refused before the details load.
     */
    private int kuCun;

    private TextView tvCollect, tv_pinglun;

    private Button btnJoin, btnJoin_now, btn_look_comment;
    private RelativeLayout rel_pinglun;

    private LinearLayout relaLayout_yadian, lin_tishi;

    private EditText edtDrugCount;

    private ImageView btnJia, btnJian;

    private int submitDrugCount = 1;// 提交的药品数量
    private ViewPager viewPager;
    private LinearLayout ypNavLl;

    private TextView tv_ypzy_ypname, tv_ypzy_zhuzhi, tv_ypzy_guige, tv_ypzy_changjia, tv_ypzy_sorted, tv_lhm_drug_price;

    private TextView tv_yaodian_name, tv_yaodian_address, tv_ypzy_kecun, tv_order_number, tv_huan_yi_pi;

    private RelativeLayout layBigPic;
    private TextView tvPos;
    private ViewPager viewPager_ypzy_icon;

    private MyListView recyclerview_comment;
    /**
     * currentPage is the next page of the other-look list to request: it moves on after each
     * non-empty page and goes back to 1 after an empty one. pageCount is sent as the page size, 12
     * items per request.
     */
    private int currentPage = 1, pageCount = 12;
    private ViewPager viewPager_other_look;
    private LinearLayout druginfoActi_ll_point_group;

    private QueryBigPicLayout qbp;

    /**
     * Image pages for the drug picture pager, rebuilt in setDataToView. setImgScale attaches the
     * big-picture click to each page.
     */
    private List<ImageView> ypImgViews;

    /**
     * First DrugInfo of the loaded details, set in setDataToView and read again by getSubmitdatas
     * for the maker and the name.
     */
    DrugInfo druginfo;

    // 传来的药品列表
    private DrugClassifyInfoData mainActidrugInfoData;
    /**
     * Set only when the caller passed a CXYaoPinInfoData under "drugInfo"; its ydid and ypid seed
     * the requests.
     */
    private CXYaoPinInfoData drugInfoData;

    /**
     * Store id. Together with ypid it keys every request this screen sends, and it stays 0 when no
     * recognised extra supplies it.
     */
    private int ydid;

    private int ypid;

    private boolean isActRuning = false;

    private LhmUserData userData;

    /**
     * Action codes handed to MyDrugInfoTask. Each one picks the request made in doInBackground,
     * the dialog text in onPreExecute and the branch taken in onPostExecute.
     */
    private final int ACT_DRUG_INFO = 10;
    private final int ACT_OTHER_LOOK = 11;
    private final int ACT_ORDER = 12;
    private final int ACT_COLLECT = 13;
    private final int ACT_DRUG_COMMENT = 14;

    private PopupWindow popWindImgScale;
    LinearLayout lay_content;
    /**
     * Store phone number, set only when the details carry a non-empty ydphone; callKeFu shows it
     * and dials it.
     */
    private String ydPhone;
    /**
     * Parsed details response, the first list entry of the ACT_DRUG_INFO result. It is null until
     * that result arrives, and the store jump, checkout and detail-page navigation all read it.
     */
    private DrugInfoZhuYe dizy;

    private ViewPagerAdapter dAdapter;
    /**
     * Items of the grid page built last in loadOtherLookData; each page gets a new list assigned
     * here.
     */
    List<CXYaoPinInfoData> childList;
    // 动画效果
    private Animation mShowAction;
    private Animation mHiddenAction;

    private DrugInfo drugInfo;

    /**
     * Holds the "di" extra. When it equals "di", the back arrow returns result code 100 before
     * finishing.
     */
    private String jumpToThis;

    private Bundle mBundle;

    boolean one = true;
    ScrollView scrool_view;

    /**
     * Reads the ids from the first source that matches, in this order: a DrugClassifyInfoData
     * under "homepagedrugInfo"; a CXYaoPinInfoData under "drugInfo"; plain int extras "ydid" and
     * "ypid"; a SearDrugData under "searDrug_drugInfo" whose ids arrive as text; then a "di" extra
     * with int ids. The ids must be set before loadData, because every request reads ypid and
     * ydid. The views are bound before loading so the callbacks have targets to fill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_info);
        // 获取自己用户的信息
        userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
        initLoadingImg();
        // This is the extra that loadOtherLookData's item click does not use; items opened from
        // the related grid arrive through the "drugInfo" branch below.
        if (getIntent().getSerializableExtra("homepagedrugInfo") instanceof DrugClassifyInfoData) {
            mainActidrugInfoData = (DrugClassifyInfoData) getIntent().getSerializableExtra("homepagedrugInfo");

            ydid = mainActidrugInfoData.ydid;
            ypid = mainActidrugInfoData.ypid;

        } else {
            if (getIntent().getSerializableExtra("drugInfo") instanceof CXYaoPinInfoData) {
                drugInfoData = (CXYaoPinInfoData) getIntent().getSerializableExtra("drugInfo");

                ydid = drugInfoData.ydid;
                ypid = drugInfoData.ypid;
            } else if (getIntent().getExtras().containsKey("ydid")) {

                // The plain int branch is tested before the search and "di" branches, so an intent
                // that carries a "ydid" key is always read here.
                ydid = getIntent().getExtras().getInt("ydid");
                ypid = getIntent().getExtras().getInt("ypid");

            } else if (getIntent().getSerializableExtra("searDrug_drugInfo") instanceof SearDrugData) {
                // 从药品搜索过来的
                SearDrugData sdd = (SearDrugData) getIntent().getSerializableExtra("searDrug_drugInfo");

                // instanceof is false for null, so a search result with no store id leaves ydid at
                // 0. ypid is always parsed from its text, for example "123" becomes 123.
                if (sdd.ydid instanceof String) {
                    ydid = Integer.parseInt(sdd.ydid);
                }
                ypid = Integer.parseInt(sdd.ypid);
            } else {
                // Only the "di" marker is saved for later; the ids are read as ints, the same as
                // in the plain branch.
                if (getIntent().getExtras().containsKey("di")) {
                    jumpToThis = getIntent().getExtras().getString("di");
                    ypid = getIntent().getExtras().getInt("ypid");
                    ydid = getIntent().getExtras().getInt("ydid");
                }
            }
        }
        initTitle();
        initView();

        loadData();
    }

    /**
     * Rereads the user each time the screen returns, since a login started from here may have
     * changed it. The cart badge is redrawn only for a logged-in user.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
        if (checkIsLogin()) {
            setIsHideGoshop();
        }
    }

    /**
     * Initialises the shared image loader with the default configuration. It also builds the
     * options used for the store logo: a default drawable while loading, for an empty URI and on
     * failure, memory and disk caching, and corners rounded by 4 pixels.
     */
    private void initLoadingImg() {
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // 设置默认的图片
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.yaodian_or_yaopin_def)
                .showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)
                .showImageOnFail(R.drawable.yaodian_or_yaopin_def).cacheInMemory().cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(4)).build();
    }

    /**
     * Sets up the shared title bar: the caption, the back arrow, and the cart icon with its count
     * badge. Both clicks go to onClick.
     */
    private void initTitle() {
        TextView tvBack = (TextView) findViewById(R.id.top_left_return);
        TextView tvTitle = (TextView) findViewById(R.id.top_middle_title);
        tvTitle.setText("药品主页");
        findViewById(R.id.top_actionbar_ll_right).setVisibility(View.VISIBLE);
        findViewById(R.id.rela_goshop).setVisibility(View.VISIBLE);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        ivGoShop = (ImageView) findViewById(R.id.iv_goshop);
        ivGoShop.setVisibility(View.VISIBLE);
        ivGoShop.setImageResource(R.drawable.sea_yp_result_gouwuche);
        tvBack.setVisibility(View.VISIBLE);
        ivGoShop.setOnClickListener(this);
        tvBack.setOnClickListener(this);

    }

    /**
     * Binds the layout views and registers this activity as the click listener for every button
     * the page handles.
     */
    private void initView() {
        if (scrool_view != null) {
            scrool_view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if (action != MotionEvent.ACTION_DOWN && action == MotionEvent.ACTION_MOVE) {
                        // 滚动View时一直会走这个方法
                        // getScrollY()值是一直改变的
                        // height 是不变的
                        // computeVerticalScrollRange，可以说是ScrollView包含内容的高，而Height为其自己的
                        int scrollY = v.getScrollY();// 滑动了的距离
                        int height = v.getHeight();// 可视的高
                        int scrollViewMeasuredHeight = scrool_view.getChildAt(0).getMeasuredHeight();// 整体可滑动的总高度
                        if (scrollY == 0) {
                            System.out.println("滑动到了顶端 getScrollY()=" + scrollY);
                        } else if ((scrollY + height) == scrollViewMeasuredHeight) {
                            System.out.println("滑动到了底部 scrollY=" + scrollY);
                            System.out.println("滑动到了底部 height=" + height);
                            System.out.println("滑动到了底部 scrollViewMeasuredHeight=" + scrollViewMeasuredHeight);
                        }
                    }
                    return false;
                }
            });
        }
        lay_content = (LinearLayout) findViewById(R.id.lay_content);
        viewPager_ypzy_icon = (ViewPager) findViewById(R.id.viewPager_ypzy_icon);
        viewPager = (ViewPager) findViewById(R.id.view_pager_nav_bottom);
        layBigPic = (RelativeLayout) findViewById(R.id.bottom_layout);
        tvPos = (TextView) findViewById(R.id.viewpager_indicator);
        // 图片高宽设置成屏幕一样高宽
        FrameLayout fl_root = (FrameLayout) findViewById(R.id.frame_layout);
        // The cast needs the frame's parent to be a LinearLayout. Setting the height to
        // screenWidth matches the square image pages built in setDataToView.
        android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fl_root.getLayoutParams();
        layoutParams.height = screenWidth;
        fl_root.setLayoutParams(layoutParams);
        ypNavLl = (LinearLayout) findViewById(R.id.navLinLayout);
        tv_ypzy_ypname = (TextView) findViewById(R.id.tv_ypzy_ypname);
        tv_ypzy_zhuzhi = (TextView) findViewById(R.id.tv_ypzy_zhuzhi);
        tv_ypzy_guige = (TextView) findViewById(R.id.tv_ypzy_guige);
        tv_ypzy_changjia = (TextView) findViewById(R.id.tv_ypzy_changjia);
        iv_yaodian = (ImageView) findViewById(R.id.iv_yaodian);
        tv_yaodian_name = (TextView) findViewById(R.id.tv_yaodian_name);
        tv_yaodian_address = (TextView) findViewById(R.id.tv_yaodian_address);
        iv_kefu = (ImageView) findViewById(R.id.iv_kefu);
        tvCollect = (TextView) findViewById(R.id.activity_drug_info_tv_save);
        btnJian = (ImageView) findViewById(R.id.activity_drug_info_btn_down);
        btnJia = (ImageView) findViewById(R.id.activity_drug_info_btn_up);
        edtDrugCount = (EditText) findViewById(R.id.activity_drug_info_edit_num);
        // Shows the starting quantity of 1, so readDrugCount has a number to parse on the first
        // tap.
        edtDrugCount.setText("" + submitDrugCount);
        btnJoin = (Button) findViewById(R.id.btn_buy);

        viewPager_other_look = (ViewPager) findViewById(R.id.viewPager_other_look);
        druginfoActi_ll_point_group = (LinearLayout) findViewById(R.id.druginfoActi_ll_point_group);
        iv_isotc = (ImageView) findViewById(R.id.iv_isotc);
        tv_ypzy_sorted = (TextView) findViewById(R.id.tv_ypzy_sorted);
        tv_lhm_drug_price = (TextView) findViewById(R.id.tv_lhm_drug_price);
        tv_ypzy_kecun = (TextView) findViewById(R.id.tv_ypzy_kecun);
        iv_isOTC_or_cf = (ImageView) findViewById(R.id.iv_isOTC_or_cf);
        iv_isybyp = (ImageView) findViewById(R.id.iv_isybyp);
        relaLayout_yadian = (LinearLayout) findViewById(R.id.relaLayout_yadian);
        tv_huan_yi_pi = (TextView) findViewById(R.id.tv_huan_yi_pi);
        recyclerview_comment = (MyListView) findViewById(R.id.recyclerview_comment);
        btnJoin_now = (Button) findViewById(R.id.btn_right_buy);
        btn_look_comment = (Button) findViewById(R.id.btn_look_comment);
        rel_pinglun = (RelativeLayout) findViewById(R.id.rel_pinglun);
        tv_pinglun = (TextView) findViewById(R.id.tv_pinglun);
        btnJoin_now.setOnClickListener(this);
        btn_look_comment.setOnClickListener(this);
        rel_pinglun.setOnClickListener(this);
        btnJia.setOnClickListener(this);
        btnJian.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
        relaLayout_yadian.setOnClickListener(this);
        iv_kefu.setOnClickListener(this);
        tv_huan_yi_pi.setOnClickListener(this);
        btnJoin.setOnClickListener(this);
    }

    /**
     * Handles every registered click. Each case either changes submitDrugCount, starts a
     * MyDrugInfoTask or navigates; after the switch the field is rewritten from submitDrugCount.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_return:
                // When opened with the "di" marker, the screen reports result code 100 to its
                // caller before closing; otherwise it simply finishes.
                if ("di".equals(jumpToThis)) {
                    Intent intent = new Intent();
                    intent.setClass(DrugInfoActivity.this, GoShopActivity02.class);
                    setResult(100, intent);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.iv_goshop:
                // Opens the cart only for a logged-in user. Otherwise it starts login with
                // "_finish" set to true in the bundle, the same pattern the collect and buy
                // buttons use.
                if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(DrugInfoActivity.this, GoShopActivity02.class);
                    startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("_finish", true);
                    logining(this, bundle);
                }
                break;
            case R.id.btn_look_comment:
                // 去看评论,跳转到药品详情页面
                jumpToDrugInfo(2);
                break;
            case R.id.rel_pinglun:
                // 去看评论,跳转到药品详情页面
                jumpToDrugInfo(2);
                break;
            // Plus caps the quantity by city: 5 for city 1, 10 for city 3, and 0 elsewhere. In
            // city 1, a shown 4 becomes 5; at 5 the cap is reached, plus is disabled and 5 stays.
            // With a cap of 0 the count never rises.
            case R.id.activity_drug_info_btn_up:
                btnJian.setClickable(true);
                int currentCount = readDrugCount();
                int cityid = Function.getCityId(this);
                int i = 0;
                if (cityid == 1) {
                    i = 5;
                } else if (cityid == 3) {
                    i = 10;
                }
                if (currentCount >= i) {
                    btnJia.setClickable(false);
                } else {
                    btnJia.setClickable(true);
                    submitDrugCount = currentCount + 1;
                }
                break;
            // Minus enables plus again and lowers the count by one while it is above 1, so 3
            // becomes 2; at 1 nothing changes.
            case R.id.activity_drug_info_btn_down:
                btnJia.setClickable(true);
                int shownCount = readDrugCount();
                if (shownCount <= 1) {
                } else {
                    btnJian.setClickable(true);
                    submitDrugCount = shownCount - 1;
                }
                break;
            // Requests the other-look page held in currentPage; onPostExecute advances currentPage
            // or resets it.
            case R.id.tv_huan_yi_pi:
                otherLook(currentPage);
                break;
            case R.id.iv_kefu:
                callKeFu(ydPhone);
                break;
            // Toggles the collection through ACT_COLLECT, and the task decides from ZHUANG_TAI
            // whether to add or remove. Network and login are checked first, with a toast or the
            // login screen as the fallback.
            case R.id.activity_drug_info_tv_save:
                if (Function.isNetAvailable(getApplicationContext())) {
                    if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                        // 收藏药品
                        new MyDrugInfoTask(ACT_COLLECT).execute();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("_finish", true);
                        logining(this, bundle);
                    }
                } else {
                    showToastInfo(getResources().getString(R.string.client_err_net));
                }
                break;
            case R.id.btn_buy:
                // 加入购物车
                if (Function.isNetAvailable(getApplicationContext())) {
                    if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                        // Sends the typed quantity as the task parameter; doInBackground parses it
                        // into the order item's count.
                        new MyDrugInfoTask(ACT_ORDER).execute(edtDrugCount.getText().toString().trim());
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("_finish", true);
                        logining(this, bundle);
                    }
                } else {
                    showToastInfo(getResources().getString(R.string.client_err_net));
                }
                break;
            case R.id.btn_right_buy:
                rightBuyData();
                break;
            case R.id.relaLayout_yadian:
                // 跳转到药店首页
                if (dizy != null) {
                    // The store page needs loaded details, because the id, the flags, the name and
                    // the image all come from dizy.storeinfo. ishasyhq is passed as it is, while
                    // isyb and ismcyf are parsed from text into ints.
                    Intent intent = new Intent(DrugInfoActivity.this, YaoDianShouYeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("ydid", dizy.storeinfo.ydid);
                    bundle.putInt("isyb", Integer.parseInt(dizy.storeinfo.isyb == null ? "" : dizy.storeinfo.isyb));
                    bundle.putInt("ismcyf",
                            Integer.parseInt(dizy.storeinfo.ismcyf == null ? "" : dizy.storeinfo.ismcyf));
                    bundle.putInt("ishasyhq", dizy.storeinfo.ishasyhq);
                    bundle.putString("ydname", dizy.storeinfo.ydname == null ? "" : dizy.storeinfo.ydname);
                    bundle.putString("ydimg", dizy.storeinfo.ydimg == null ? "" : dizy.storeinfo.ydimg);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    showToastInfo("数据有误,请重新加载...");
                }
                break;
        }
        // Runs after every case, so the field always shows submitDrugCount after a tap. For
        // example, a typed 3 with submitDrugCount at 1 shows 1 again after the collect button is
        // tapped.
        edtDrugCount.setText("" + submitDrugCount);
    }

    /**
     * Parses the trimmed field text. On text that is not an integer, such as an empty field, it
     * returns the last accepted count instead.
     */
    private int readDrugCount() {
        try {
            return Integer.parseInt(edtDrugCount.getText().toString().trim());
        } catch (NumberFormatException e) {
            return submitDrugCount;
        }
    }

    /**
     * Direct purchase. The typed quantity must not exceed kuCun; then network and login are
     * checked. A one-item order goes to ConfirmAndPayActivity with the ids, the count, the item
     * from getSubmitdatas, constant marker strings and the total price.
     */
    private void rightBuyData() {
        if (kuCun < Integer.parseInt(edtDrugCount.getText().toString().trim())) {
            showToastInfo("亲，库存不足了...");
        } else {
            if (Function.isNetAvailable(getApplicationContext())) {
                if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                    double price = 0.0;
                    int size = Integer.parseInt(edtDrugCount.getText().toString().trim());
                    // drugPrice is multiplied by the quantity and divided by 100 for the total.
                    // For example, 1250 times 2 gives 2500, so totalPrice is 25.0. A zero price
                    // shows a toast, but checkout goes on with totalPrice 0.0.
                    if (drugPrice != 0) {
                        double d = (double) drugPrice * size;
                        price = d / 100;
                    } else {
                        showToastInfo("药品价格出错了");
                    }
                    Intent in = new Intent(DrugInfoActivity.this, ConfirmAndPayActivity.class);
                    Bundle b2 = new Bundle();
                    b2.putString("drugInfoData", "drugInfoData");
                    b2.putInt("ypid", ypid);
                    b2.putInt("ydid", ydid);
                    b2.putInt("count", size);
                    // getSubmitdatas returns null until details with at least one drug have
                    // loaded. In that case checkout stops with a prompt to open the screen again.
                    if (getSubmitdatas(dizy) == null) {
                        showToastInfo("药品主页数据有问题，请重新进入");
                        return;
                    } else {
                        b2.putSerializable("submitData", getSubmitdatas(dizy));
                    }
                    b2.putString("gowuche", "gowucheData");
                    b2.putDouble("totalPrice", price);
                    in.putExtras(b2);
                    startActivity(in);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("_finish", true);
                    logining(this, bundle);
                }
            } else {
                showToastInfo(getResources().getString(R.string.client_err_net));
            }
        }
    }

    /**
     * Builds the checkout payload: one DrugItem for the store, holding one CXYaoPinInfoData made
     * from the first drug in dizy. Price, promotion price and store price all carry
     * storeinfo.cxprice, and the count is parsed from the field. Maker and name come from the
     * druginfo field, which setDataToView set from the same dizy; the name is copied only when it
     * is non-empty.
     */
    private DrugItem getSubmitdatas(DrugInfoZhuYe dizy) {
        if (dizy == null || dizy.datas == null || dizy.datas.size() == 0) {
            return null;
        } else {
            DrugInfo di = dizy.datas.get(0);
            DrugStoreInfo storeinfo = dizy.storeinfo;
            DrugItem drug_list = new DrugItem();
            drug_list.getStoreinfo().ydid = Integer.parseInt("" + storeinfo.ydid);
            drug_list.getStoreinfo().ydname = storeinfo.ydname;
            drug_list.getStoreinfo().ydname = storeinfo.ydname;
            List<CXYaoPinInfoData> druglist = new ArrayList<>();
            CXYaoPinInfoData data = new CXYaoPinInfoData();
            data.ypid = Integer.parseInt("" + di.ypid);
            data.ypcount = Integer.parseInt(edtDrugCount.getText().toString().trim());
            data.price = storeinfo.cxprice;
            data.ypgg = di.ypgg;
            data.cxprice = storeinfo.cxprice;// 最终价格
            data.ydprice = storeinfo.cxprice;// 原价
            data.ydid = storeinfo.ydid;
            data.sccj = druginfo.ypcs;
            data.isSelect = true;
            data.kucun = storeinfo.ypkc;
            if (!TextUtils.isEmpty(druginfo.ypname)) {
                data.ypname = druginfo.ypname;
            }
            druglist.add(data);
            drug_list.druglist = druglist;
            return drug_list;
        }
    }

    /**
     * Opens the detail screen with the jump type (2 from both comment entries), the drug id and
     * the loaded dizy. dizy is null if the details have not arrived yet.
     */
    private void jumpToDrugInfo(int i) {
        if (Function.isNetAvailable(getApplicationContext())) {
            Intent intent = new Intent(DrugInfoActivity.this, DrugDetailInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("jumpType", i);
            bundle.putString("drugZYInfo", "drugInfoActivity");
            bundle.putInt("ypid", ypid);
            bundle.putSerializable("drugZYInfoData", dizy);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            showToastInfo(getResources().getString(R.string.client_err_net));
        }
    }

    /**
     * Shows the store phone in a confirmation dialog. "拨打" places the call with ACTION_CALL, which
     * needs the CALL_PHONE permission, or shows a toast when no number is known. Cancel only
     * closes the dialog.
     */
    private void callKeFu(final String ydPhone2) {
        new AlertDialog(this).builder().setMsg("药店咨询电话:" + ydPhone2).setPositiveButton("拨打", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(ydPhone2)) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ydPhone2));
                    startActivity(intent);
                } else {
                    showToastInfo("暂无该药店的电话");
                }
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();

    }


    /**
     * Starts the three page requests: the details (only with network), a preview of the first 3
     * comments, and page 1 of other-look. Each request checks the network itself, so when offline
     * the same toast appears three times.
     */
    private void loadData() {
        if (Function.isNetAvailable(getApplicationContext())) {
            // 获取主页面的药品信息
            new MyDrugInfoTask(ACT_DRUG_INFO).execute();
        } else {
            showToastInfo(getResources().getString(R.string.client_err_net));
        }
        // 加载评论二级
        loadCommentData(1, 3);
        // 加载其他必买
        otherLook(1);
    }

    /**
     * 加载评论第二级
     */
    private void loadCommentData(int pageIndex, int pageSize) {
        // Fetches comment page pageIndex with pageSize items; the index and size travel as text
        // and are parsed back in doInBackground.
        if (Function.isNetAvailable(getApplicationContext())) {
            new MyDrugInfoTask(ACT_DRUG_COMMENT).execute(String.valueOf(pageIndex), String.valueOf(pageSize));
        } else {
            showToastInfo(getResources().getString(R.string.client_err_net));
        }
    }

    /**
     * Starts the other-look request for the given page, sent as text and parsed back in
     * doInBackground.
     */
    private void otherLook(int currentPage2) {
        if (Function.isNetAvailable(getApplicationContext())) {
            // 其他必买
            new MyDrugInfoTask(ACT_OTHER_LOOK).execute("" + currentPage2);
        } else {
            showToastInfo(getResources().getString(R.string.client_err_net));
        }
    }


    /**
     * Shows the cached cart count on the badge and hides the badge at 0. The badge stays unchanged
     * when the count is null or empty.
     */
    private void setIsHideGoshop() {
        String shopcarcount = MyAppUserInfo.getMyAppUserInfo().getUserData().shopcarcount;
        if (!TextUtils.isEmpty(shopcarcount)) {
            int shopCarCount = Integer.parseInt(shopcarcount);
            if (shopCarCount == 0) {
                tv_order_number.setVisibility(View.GONE);
            } else {
                tv_order_number.setVisibility(View.VISIBLE);
                tv_order_number.setText("" + shopcarcount);
            }
        }

    }

    private boolean checkIsLogin() {
        return MyAppUserInfo.getMyAppUserInfo().isLogin();
    }

    private int getShopCount() {
        return Integer.parseInt(MyAppUserInfo.getMyAppUserInfo().getUserData().shopcarcount);
    }

    /**
     * One task class serves every request, and act_ask chooses the branch. The String parameters
     * depend on the action: the quantity for ACT_ORDER, the page for ACT_OTHER_LOOK, page index
     * and size for ACT_DRUG_COMMENT, and none for the others.
     */
    class MyDrugInfoTask extends AsyncTask<String, Void, ResultData> {

        private int act_ask = -1;

        /**
         * Each instance is bound to one action code for its whole life; the default of -1 matches
         * no branch.
         */
        public MyDrugInfoTask(int act_ask) {
            super();
            this.act_ask = act_ask;
        }

        /**
         * Replaces any showing progress dialog with a new one. The dialog field is shared, so when
         * several tasks start together, as in loadData, only the newest dialog is on screen, and
         * the first task to finish dismisses it.
         */
        @Override
        protected void onPreExecute() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(DrugInfoActivity.this);
            if (act_ask == ACT_DRUG_INFO) {
                dialog.setMessage("数据加载中...");
            } else if (act_ask == ACT_OTHER_LOOK) {
                // 不设置提示文字
            } else if (act_ask == ACT_ORDER) {
                dialog.setMessage("正在加入购物车...");
            } else if (act_ask == ACT_COLLECT) {
                dialog.setMessage("...");
            } else if (act_ask == ACT_DRUG_COMMENT) {
                dialog.setMessage("...评论获取中");
            }
            if (null != DrugInfoActivity.this)
                dialog.show();
        }

        /**
         * Runs off the main thread and returns the client's ResultData, or null for an action code
         * it does not know.
         */
        @Override
        protected ResultData doInBackground(String... params) {
            // Logged-in users send their user id as text; guests send an empty string.
            if (act_ask == ACT_DRUG_INFO) {
                // 如果是登陆的用户，则传入对应的userid
                if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                    return client.getdrugInfoData(userData.userid + "", ypid, ydid, DrugInfoActivity.this);
                } else {
                    return client.getdrugInfoData("", ypid, ydid, DrugInfoActivity.this);
                }
            } else if (act_ask == ACT_OTHER_LOOK) {
                int type = 2;
                // The other-look request uses type 2, with both leading arguments 0, the requested
                // page and pageCount items.
                return client.getOtherLookData(0, 0, type, Integer.parseInt(params[0]), pageCount, DrugInfoActivity.this);
            } else if (act_ask == ACT_ORDER) {
                // 提交订单
                JSONArray yaopins = new JSONArray();
                // The order body is a JSON array holding one object {ypid, count}. On a
                // JSONException the object is not added, and the array is sent empty.
                JSONObject orderitem = new JSONObject();
                try {
                    orderitem.put("ypid", ypid);
                    orderitem.put("count", Integer.parseInt(params[0]));
                    yaopins.put(orderitem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ResultData submit =
                        client.getSubmitOrderData(1, userData.userid, userData.sessionid,
                                ydid, yaopins, DrugInfoActivity.this);
                return submit;
            } else if (act_ask == ACT_COLLECT) {
                // 1-收藏 0-取消收藏
                ResultData collect;
                // The state flips before the request, and the new value is sent: 1 collects, 0
                // removes. For example, ZHUANG_TAI 0 becomes 1 and 1 is sent; if the request
                // fails, onPostExecute sets it back to 0.
                if (ZHUANG_TAI == 1) {
                    ZHUANG_TAI = 0;
                    collect = client.setCollectDrugData(userData.userid, ydid, ypid, 0, DrugInfoActivity.this);
                } else {
                    ZHUANG_TAI = 1;
                    collect = client.setCollectDrugData(userData.userid, ydid, ypid, 1, DrugInfoActivity.this);
                }
                return collect;
            } else if (act_ask == ACT_DRUG_COMMENT) {
                return client.PingJiaBrowse(ypid, ydid, Integer.parseInt(params[0]), Integer.parseInt(params[1]), DrugInfoActivity.this);
            }
            // An unknown action code produces null, which onPostExecute treats as nothing to show.
            return null;
        }

        /**
         * Dismisses the dialog, settles the collection state and then updates only the views that
         * belong to this task's action.
         */
        @Override
        protected void onPostExecute(ResultData result) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Undoes the flip made in doInBackground when there is no result or the status code is
            // non-zero, so the star follows the last state the server accepted.
            if (act_ask == ACT_COLLECT && (result == null || result.status.code != 0)) {
                ZHUANG_TAI = ZHUANG_TAI == 1 ? 0 : 1;
            }
            if (null == result) {
                return;
            }
            // A status code of 0 means the call went through. comdata then carries the business
            // code, where "0000" means success, and a text that is shown as a toast otherwise.
            if (result.status.code == 0) {
                // Every successful branch below casts result.obj to CommonData, the collect and
                // comment branches included, even though they do not read it.
                CommonData comdata = (CommonData) result.obj;
                if (act_ask == ACT_DRUG_INFO) {
                    if ("0000".equals(comdata.code)) {
                        List list = result.list;

                        if (list != null && list.size() > 0) {
                            // Keeps the parsed details for later clicks before rendering them.
                            dizy = (DrugInfoZhuYe) list.get(0);
                            setDataToView(dizy);
                        }
                    } else {
                        showToastInfo(comdata.text);
                    }
                } else if (act_ask == ACT_OTHER_LOOK) {
                    if ("0000".equals(comdata.code)) {
                        List list = result.list;
                        if (list != null && list.size() > 0) {
                            List<CXYaoPinInfoData> druginfo = ((YaoPinXQOtherLookData) list.get(0)).druginfo;
                            if (druginfo != null && druginfo.size() > 0) {
                                // A non-empty page is drawn and currentPage moves on. An empty
                                // page or list resets it to 1 and leaves the grid as it was. For
                                // example, after the first load currentPage is 2; if page 3 comes
                                // back empty, the next tap loads page 1.
                                loadOtherLookData(druginfo);
                                currentPage++;
                            } else {
                                currentPage = 1;
                            }
                        } else {
                            currentPage = 1;
                        }
                    } else {
                        showToastInfo(comdata.text);
                    }
                } else if (act_ask == ACT_ORDER) {
                    if ("0000".equals(comdata.code)) {
                        showToastInfo("添加购物车成功");
                        // The server's commonNumber is the new cart count. It is written into the
                        // cached user data, so the badge and other screens see it.
                        MyAppUserInfo.getMyAppUserInfo().getUserData().shopcarcount = "" + result.commonNumber;
                        setIsHideGoshop();
                    } else {
                        showToastInfo(comdata.text);
                    }
                } else if (act_ask == ACT_COLLECT) {
                    // ZHUANG_TAI already holds the new state here. setBounds is needed because
                    // setCompoundDrawables draws with the drawable's own bounds.
                    if (ZHUANG_TAI == 1) {
                        Drawable drawable = getResources().getDrawable(R.drawable.wujiaoxing);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvCollect.setCompoundDrawables(null, drawable, null, null);
                        showToastInfo("收藏成功");
                    } else {
                        Drawable drawable = getResources().getDrawable(R.drawable.shoucang);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvCollect.setCompoundDrawables(null, drawable, null, null);
                        showToastInfo("取消收藏");
                    }
                } else if (act_ask == ACT_DRUG_COMMENT) {
                    List list = result.list;
                    // commonNumber is shown as the total comment count in the header even when the
                    // preview list is empty; in that case the list and the look-comments button
                    // are hidden.
                    int commonNumber = result.commonNumber;
                    tv_pinglun.setText(" 评价(" + commonNumber + ")");
                    if (list == null || list.size() == 0) {
                        recyclerview_comment.setVisibility(View.GONE);
                        btn_look_comment.setVisibility(View.GONE);
                    } else {
                        recyclerview_comment.setVisibility(View.VISIBLE);
                        // 设定数据 recyclerview_comment
                        DrugCommentAdapter drugCommentAdapter = new DrugCommentAdapter(DrugInfoActivity.this, list);
                        recyclerview_comment.setAdapter(drugCommentAdapter);
                        drugCommentAdapter.notifyDataSetChanged();
                        btn_look_comment.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                showToastInfo(result.status.text);
            }
        }
    }

    /**
     * Promotion price (storeinfo.cxprice) as an integer, which rightBuyData divides by 100. It
     * stays 0 until the details load.
     */
    int drugPrice;

    // 设置数据到界面上
    private void setDataToView(DrugInfoZhuYe dizy) {
        // Renders the details response. The first drug sets druginfo and the collection state. The
        // rest runs only when a store block is present: the image pager with its dots, the OTC or
        // prescription labels, the insurance badge by city, the drug text, price and stock, and
        // the store card.
        if (dizy != null && dizy.datas != null && dizy.datas.size() > 0) {
            druginfo = dizy.datas.get(0);
            ZHUANG_TAI = druginfo.issc;
            // Only the collected state swaps the icon; otherwise the layout's own icon stays.
            if (ZHUANG_TAI == 1) {
                Drawable drawable = getResources().getDrawable(R.drawable.wujiaoxing);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvCollect.setCompoundDrawables(null, drawable, null, null);
            }
        }

        if (druginfo != null) {
            if (dizy.storeinfo != null) {
                final DrugStoreInfo storeinfo = dizy.storeinfo;

                // Each picture gets a screen-width square page and a 10 by 10 dot with a 2-pixel
                // right margin. The first dot starts dark, as the selected page.
                ypImgViews = new ArrayList<ImageView>();
                android.support.v4.view.ViewPager.LayoutParams params =
                        new ViewPager.LayoutParams();
                params.width = screenWidth;
                params.height = screenWidth;
                // 初始化导航圆点
                LinearLayout.LayoutParams navParams = new LinearLayout.LayoutParams(10, 10);
                navParams.rightMargin = 2;
                if (druginfo.ypimg != null && druginfo.ypimg.size() > 0) {
                    int size = druginfo.ypimg.size();
                    for (int i = 0; i < size; i++) {
                        ImageView view = new ImageView(this);
                        view.setLayoutParams(params);
                        ImageView navImg = new ImageView(this);
                        navImg.setLayoutParams(navParams);
                        if (i == 0) {
                            navImg.setBackgroundResource(R.drawable.hei_dian);
                        } else {
                            navImg.setBackgroundResource(R.drawable.dan_dian);
                        }
                        // 处理图片地址为空的问题
                        if (druginfo.ypimg != null && druginfo.ypimg.size() > 0) {// 服务器端返回的文件链接地址不为空
                            if (!TextUtils.isEmpty(druginfo.ypimg.get(i))) {// 地址可用
                                Picasso.with(DrugInfoActivity.this).load(druginfo.ypimg.get(i))
                                        .placeholder(R.drawable.not_img_url_druginfo).error(R.drawable.not_img_url_druginfo).into(view);
                            } else {// 地址不可用
                                view.setImageResource(R.drawable.not_img_url_druginfo);
                            }
                        } else {// 服务器端返回的文件链接地址为空
                            view.setImageResource(R.drawable.not_img_url_druginfo);
                        }
                        ypImgViews.add(view);
                        ypNavLl.addView(navImg);
                    }
                    // 显示大图
                    setImgScale(druginfo);
                } else {
                    // With no pictures, a single centred placeholder page is shown and no dot is
                    // added, so the dot row stays empty.
                    ImageView view = new ImageView(this);
                    view.setLayoutParams(params);
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    view.setImageResource(R.drawable.not_img_url_druginfo);
                    ypImgViews.add(view);
                }
                // The pager gets a new adapter over the freshly built pages, whichever branch
                // above filled them.
                MyViewPagerAdapter adapter = new MyViewPagerAdapter(ypImgViews);
                viewPager_ypzy_icon.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // An isotc of 1 means OTC, which hides iv_isotc and shows the otc drawable. Any
                // other value is shown as a prescription drug.
                if (druginfo.isotc == 1) {
                    // otc 的非处方药
                    if (lin_tishi != null) {
                        lin_tishi.setVisibility(View.GONE);
                    }
                    iv_isotc.setVisibility(View.INVISIBLE);
                    iv_isOTC_or_cf.setVisibility(View.VISIBLE);
                    iv_isOTC_or_cf.setImageDrawable(getResources().getDrawable(R.drawable.otc));
                    tv_ypzy_sorted.setText("非处方药");

                } else {
                    if (lin_tishi != null) {
                        lin_tishi.setVisibility(View.VISIBLE);
                    }
                    iv_isotc.setVisibility(View.VISIBLE);
                    iv_isOTC_or_cf.setVisibility(View.VISIBLE);
                    iv_isOTC_or_cf.setImageDrawable(getResources().getDrawable(R.drawable.chufang));
                    tv_ypzy_sorted.setText("处方药");
                }
                // 按城市决定是否显示医保标识
                if (Function.getCityId(this) == 1) {
                    // The insurance badge depends on the city: city 1 shows it when isybyp is 1,
                    // city 3 always hides it, and other cities keep the layout's visibility.
                    if (druginfo.isybyp == 1) {
                        // 医保药品
                        iv_isybyp.setVisibility(View.VISIBLE);
                    } else {
                        iv_isybyp.setVisibility(View.INVISIBLE);
                    }

                } else if (Function.getCityId(this) == 3) {
                    iv_isybyp.setVisibility(View.INVISIBLE);
                }
                // 设置ViewPager中点改变事件
                viewPager_ypzy_icon.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    // Keeps the dots in step with the pager: the dot at the selected index turns
                    // dark and all the others light.
                    @Override
                    public void onPageSelected(int selectItem) {
                        int count = ypNavLl.getChildCount();
                        for (int i = 0; i < count; i++) {
                            if (i == selectItem) {
                                ypNavLl.getChildAt(i).setBackgroundResource(R.drawable.hei_dian);
                            } else {
                                ypNavLl.getChildAt(i).setBackgroundResource(R.drawable.dan_dian);
                            }
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });

                // 显示药品信息
                tv_ypzy_ypname.setText(druginfo.ypname);
                tv_ypzy_zhuzhi.setText(druginfo.spjs);
                tv_ypzy_guige.setText(druginfo.ypgg);
                tv_ypzy_changjia.setText(druginfo.ypcs);
                // 药品详情价格
                if (dizy != null && dizy.storeinfo != null) {
                    // cxprice is formatted through Function.PriceFen2YuanFormat for display. The
                    // raw value is kept in drugPrice, and the stock in kuCun, for checkout.
                    tv_lhm_drug_price.setText("¥" + Function.PriceFen2YuanFormat((double) dizy.storeinfo.cxprice));
                    drugPrice = dizy.storeinfo.cxprice;
                    tv_ypzy_kecun.setText("库存: " + dizy.storeinfo.ypkc);
                    kuCun = dizy.storeinfo.ypkc;
                } else {
                    tv_lhm_drug_price.setText("");
                    tv_ypzy_kecun.setText("库存:");
                }
                // The store logo loads through the image loader with the rounded options; an empty
                // URL shows the default drawable directly.
                if (!TextUtils.isEmpty(dizy.storeinfo.ydimg)) {
                    imageLoader.displayImage(dizy.storeinfo.ydimg, iv_yaodian, options);
                } else {
                    iv_yaodian.setImageResource(R.drawable.yaodian_or_yaopin_def);
                }
                tv_yaodian_name.setText(dizy.storeinfo.ydname);
                // 设置药品详情的药店信息
                if (!TextUtils.isEmpty(dizy.storeinfo.ydaddr)) {
                    tv_yaodian_address.setText(dizy.storeinfo.ydaddr);
                }
                // 主页面获取药店手机号
                if (dizy.storeinfo != null && !TextUtils.isEmpty(dizy.storeinfo.ydphone)) {
                    // ydPhone keeps its previous value when the number is empty.
                    ydPhone = dizy.storeinfo.ydphone;
                }
            }
        }
    }

    /**
     * On click, each page opens the full-screen viewer with the whole URL list and its own
     * position. index is a final copy because each listener needs its own iteration value.
     */
    private void setImgScale(final DrugInfo drugInfo) {
        if (ypImgViews != null && ypImgViews.size() > 0) {
            int size = ypImgViews.size();
            for (int i = 0; i < size; i++) {
                final int index = i;
                ypImgViews.get(i).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        queryBigPic(drugInfo.ypimg, index);
                    }
                });
            }
        }
    }

    /**
     * Splits the list into grid pages of 4 for the other-look pager, with one dot per page. The
     * page count is size divided by 4, rounded up. For 10 items, 10 / 4 = 2 with remainder 2,
     * giving 3 pages that hold items 0–3, 4–7 and 8–9. The list must not be empty, because the
     * first dot is then selected unconditionally; onPostExecute calls this only with a non-empty
     * list.
     */
    private void loadOtherLookData(final List<CXYaoPinInfoData> list) {
        if (childList != null && childList.size() > 0) {
            childList.clear();
        }
        viewPager_other_look.removeAllViews();
        druginfoActi_ll_point_group.removeAllViews();
        List<View> views = new ArrayList<View>();
        int num = 4;// 1个vp里面放几个

        int pageTotal = list.size() / num;
        int pageTotal_left = list.size() % num;
        // Adds one page for a remainder; for exactly 8 items the remainder is 0 and there are 2
        // full pages.
        pageTotal = pageTotal + (pageTotal_left > 0 ? 1 : 0);

        for (int i = 0; i < pageTotal; i++) {// 有几个图表，pageTotal
            // 添加对应的小圆点
            View point = new View(this);
            point.setBackgroundResource(R.drawable.point_background);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.leftMargin = 10;
            point.setLayoutParams(params);
            point.setEnabled(false);
            // Dots use the enabled state to mark the selection; all start disabled, and the first
            // is enabled right after this loop.
            druginfoActi_ll_point_group.addView(point);
        }
        // 设置默认选择第一个圆点
        druginfoActi_ll_point_group.getChildAt(0).setEnabled(true);

        // 给信息列表添加适配器
        for (int i = 0; i < pageTotal; i++) {
            View viewGrid = LayoutInflater.from(this).inflate(R.layout.drug_info_gridview, null);
            MyGridView gridView = (MyGridView) viewGrid.findViewById(R.id.drug_info_gridView);

            childList = new ArrayList<CXYaoPinInfoData>();
            int start = i * num;
            int end = start + num;
            int temp = start;
            // Copies the items from start up to end, and stops at the end of the list for a last,
            // shorter page.
            while (temp < end && temp < list.size()) {
                childList.add(list.get(temp));
                temp++;
            }
            // adapter is final per page, so the item click below reads from its own page.
            final YaoPinZYOtherLookAdapter adapter = new YaoPinZYOtherLookAdapter(this, childList, imageLoader);
            gridView.setAdapter(adapter);
            views.add(viewGrid);
            // 设置gridview中item条目点击事件
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // An item opens another instance of this screen, with the item under
                    // "drugInfo", which onCreate reads in its CXYaoPinInfoData branch.
                    Intent intent = new Intent(DrugInfoActivity.this, DrugInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("drugInfo", adapter.getItem(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        // 加载适配器数据
        dAdapter = new ViewPagerAdapter(views);
        // The pager gets a new adapter over all the grid pages built above, replacing the previous
        // batch.
        viewPager_other_look.setAdapter(dAdapter);
        dAdapter.notifyDataSetChanged();
        // 设置ViewPager中点改变事件
        viewPager_other_look.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int selectItem) {
                // 当Viewpager滑动停止时改变dots
                int count = druginfoActi_ll_point_group.getChildCount();
                // The selected dot is enabled and every other dot is disabled, matching the state
                // set up when the dots were created.
                for (int i = 0; i < count; i++) {
                    if (i == selectItem) {
                        druginfoActi_ll_point_group.getChildAt(i).setEnabled(true);
                    } else {
                        druginfoActi_ll_point_group.getChildAt(i).setEnabled(false);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * 返回键监听
     */
    @Override
    public void onBackPressed() {
        // With the main content visible, Back closes the screen. Otherwise Back restores the
        // content with a slide-in and hides layBigPic with a slide-up, and the screen stays open.
        if (lay_content.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            initAnimations_Two();
            lay_content.setVisibility(View.VISIBLE);
            lay_content.startAnimation(mShowAction);
            layBigPic.setVisibility(View.GONE);
            layBigPic.startAnimation(mHiddenAction);
        }

    }

    /**
     * 动画效果设置
     */
    private void initAnimations_Two() {
        // Both animations move vertically by the view's own height over 500 ms. Show goes from
        // -100% to 0, so the view drops into place; hide goes from 0 to -100%, so the view slides
        // up out of sight.
        mShowAction =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
        mHiddenAction =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(500);
    }

    private void PopuWindowShow(String url) {
        // 一个自定义的布局，作为显示的内容
        View contentView = getLayoutInflater().inflate(R.layout.scale_type_center02, null);
        // 创建并显示popWindow
        popWindImgScale = new PopupWindow(contentView, screenWidth, screenHeight, true);
        popWindImgScale.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popWindImgScale.setOutsideTouchable(true);
        popWindImgScale.setAnimationStyle(android.R.style.Animation_Dialog);
        popWindImgScale.showAtLocation((View) findViewById(R.id.container), Gravity.CENTER, 0, 0);
        final GestureImageView gimgv = (GestureImageView) contentView.findViewById(R.id.mGestureImageView);
        gimgv.setClickable(true);
        gimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != popWindImgScale && popWindImgScale.isShowing()) {
                    popWindImgScale.dismiss();
                    popWindImgScale = null;
                }
            }
        });
        imageLoader.loadImage(url, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                gimgv.setImageBitmap(loadedImage);
            }
        });
        popWindImgScale.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (null != popWindImgScale && popWindImgScale.isShowing()) {
                    popWindImgScale.dismiss();
                    popWindImgScale = null;
                }
            }
        });
    }

    private void popuWindDismiss() {
        if (null != popWindImgScale && popWindImgScale.isShowing()) {
            popWindImgScale.dismiss();
            popWindImgScale = null;
        }
    }

    /**
     * Creates the viewer once and reuses it; each call hands it the URL list and the index to open
     * at.
     */
    private void queryBigPic(ArrayList<String> datas, int index) {
        if (qbp == null) {
            qbp = new QueryBigPicLayout(this);
        }
        qbp.initData(datas, index);
    }

}
