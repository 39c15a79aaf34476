/*
 * Hosts five bottom tabs (home, category, health news, cart, mine) and switches among fragments in
 * one container by hiding every fragment already created, then showing the chosen one or adding it
 * on first use. The current tab index mIndex is shared state: setTabFragment, setCurrentFragment,
 * EventBus events, onActivityResult and restored state all write it, and onResume calls
 * setTabFragment(mIndex) each time the activity returns. onResume also reads a VIEW intent with
 * three path segments and either opens DrugMainActivity or adds an item to the cart through
 * MyDrugInfoTask. On success that task switches to the cart tab and refreshes the cart count
 * badge. The cart tab requires login, and the back key asks for confirmation before finishing.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.LoginActivity;
import com.zalrevan.ixnovio.dialog.AleryComDialog;
import com.zalrevan.ixnovio.fragment.CarFragment;
import com.zalrevan.ixnovio.fragment.CategoryFragment;
import com.zalrevan.ixnovio.fragment.HomePageFragment;
import com.zalrevan.ixnovio.fragment.MineFragment;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.zalrevan.ixnovio.utils.Event;
import com.example.jpushdemo.ExampleUtil;
import com.ixnovio.data.CommonData;
import com.torteBex.drugInfo.DrugMainActivity;
import com.torteBex.healthy2.ZiXunFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab页面,处理主要业务逻辑，包含5个Tab页面的显示和切换。
 */
public class MainTabActivity extends BaseActivity02 {
    private static final String TAG = "MainActivity";
    private ImageView iv_home_page, iv_category, iv_health_news, iv_gwc, iv_mine;
    private TextView tv_home_page, tv_category, tv_health_news, tv_gwc, tv_mine;
    private LinearLayout ll_home, ll_category, ll_health_news, ll_gwc, ll_mine;
    public TextView tv_car_count;
    private FragmentManager mFragmentManager;          // fragment管理器
    /**
     * Tab index: 0 home, 1 category, 2 health news, 3 cart, 4 mine. A value written here by
     * onEvent has no visible effect until the next setTabFragment call, which onResume makes.
     */
    private int mIndex = 0;                            // 页面索引值。默认0

    private HomePageFragment mHomeFragment;             // 首页Fragment
    public CategoryFragment mCategoryFragment;        // 全部分类的fragment
    private ZiXunFragment mHealthFragment;          // 健康资讯的Fragment
    public CarFragment mCargFragment;                 // 购物车的Fragment
    private MineFragment mMineFragment;                 // 我的的Fragment

    /**
     * Only stored and returned through getmListener. This class never calls onPullToReFresh
     * itself.
     */
    private onRefresh mListener;

    public interface onRefresh {
        void onPullToReFresh();
    }

    /**
     * Selects the add-to-cart branch in MyDrugInfoTask. It is the only act value that task acts
     * on.
     */
    private final int ACT_ORDER = 12;// 加入购物车
    /**
     * Static, so it is shared by every instance of this activity. It is overwritten from each
     * received Event.
     */
    public static int zcDialog;

    private LhmUserData userData;
    /**
     * Extras of the launching intent, handed as arguments only to the HomePageFragment when it is
     * first created.
     */
    private Bundle mainBundle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tab_main);
        // Registered before anything else so onEvent can receive events. It is unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        // The extras must be captured here, before onResume first builds the home fragment with
        // them.
        getDataFrom();
        init();
        // The views must exist before onResume calls setTabFragment and setIsHideGoshop, which
        // style and toggle them.
        initView();
        initEvents();
        // Paired with unregisterReceiver in onDestroy.
        registerMessageReceiver();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        // 底边栏-首页
        iv_home_page = (ImageView) findViewById(R.id.iv_home_page);
        tv_home_page = (TextView) findViewById(R.id.tv_home_page);
        ll_home = (LinearLayout) findViewById(R.id.ll_home);

        // 底边栏-分类
        iv_category = (ImageView) findViewById(R.id.iv_category);
        tv_category = (TextView) findViewById(R.id.tv_category);
        ll_category = (LinearLayout) findViewById(R.id.ll_category);


        // 底边栏-健康资讯
        iv_health_news = (ImageView) findViewById(R.id.iv_health_news);
        tv_health_news = (TextView) findViewById(R.id.tv_health_news);
        ll_health_news = (LinearLayout) findViewById(R.id.ll_health_news);

        // 底边栏-购物车
        tv_car_count = (TextView) findViewById(R.id.tv_car_count);
        iv_gwc = (ImageView) findViewById(R.id.iv_gwc);
        tv_gwc = (TextView) findViewById(R.id.tv_gwc);
        ll_gwc = (LinearLayout) findViewById(R.id.ll_gwc);

        // 底边栏-我的
        iv_mine = (ImageView) findViewById(R.id.iv_mine);
        tv_mine = (TextView) findViewById(R.id.tv_mine);
        ll_mine = (LinearLayout) findViewById(R.id.ll_mine);


        // 设置listener
        BottomLayoutListener listener = new BottomLayoutListener();
        ll_home.setOnClickListener(listener);
        ll_category.setOnClickListener(listener);
        ll_health_news.setOnClickListener(listener);
        ll_gwc.setOnClickListener(listener);
        ll_mine.setOnClickListener(listener);
    }


    private void initEvents() {

    }


    /**
     * 设置字体颜色为未选中颜色
     */
    private void resetTextViewColor() {
        tv_home_page.setTextColor(getResources().getColor(R.color.tab_text_color_unselected));
        tv_category.setTextColor(getResources().getColor(R.color.tab_text_color_unselected));
        tv_health_news.setTextColor(getResources().getColor(R.color.tab_text_color_unselected));
        tv_gwc.setTextColor(getResources().getColor(R.color.tab_text_color_unselected));
        tv_mine.setTextColor(getResources().getColor(R.color.tab_text_color_unselected));
    }

    /**
     * 重置所有ImageView的图片为未选中图片
     */
    private void resetImageViewBg() {
        iv_home_page.setImageResource(R.drawable.home_page_normal);
        iv_category.setImageResource(R.drawable.home_page_category_normal);
        iv_health_news.setImageResource(R.drawable.home_page_news_normal);
        iv_gwc.setImageResource(R.drawable.home_page_car_normal);
        iv_mine.setImageResource(R.drawable.home_page_mine_normal);
    }


    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * 设置下拉刷新监听器
     */
    public void setRefreshListener(onRefresh listener) {
        mListener = listener;
    }

    public onRefresh getmListener() {
        return mListener;
    }

    /**
     * Reads only the intent present at creation. Later intents from onNewIntent do not refresh
     * mainBundle.
     */
    private void getDataFrom() {
        mainBundle = getIntent().getExtras();
    }

    /**
     * 初始化
     */
    private void init() {
        mFragmentManager = getSupportFragmentManager();
    }

    public void setIsHideGoshop() {
        // Empty or null leaves the badge untouched. Otherwise the string is parsed as an integer:
        // "0" hides the badge, "7" shows "7", and "150" shows "99+".
        String shopcarcount = MyAppUserInfo.getMyAppUserInfo().getUserData().shopcarcount;
        if (!TextUtils.isEmpty(shopcarcount)) {
            if (Integer.parseInt(shopcarcount) == 0) {
                tv_car_count.setVisibility(View.GONE);
            } else {
                tv_car_count.setVisibility(View.VISIBLE);
                if (Integer.parseInt(shopcarcount) > 99) {
                    tv_car_count.setText("99+");
                } else {
                    tv_car_count.setText("" + shopcarcount);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity instance is reused, so the new intent replaces the old one and onResume can
        // read its deep link data.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cached here because MyDrugInfoTask reads userid and sessionid from this field on its
        // background thread.
        userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && getIntent().getData() != null) {
            // Each segment keeps the text after its first '='. For example, "ydid=12" becomes
            // "12". A segment without '=' gives indexOf -1, so substring starts at 0 and the whole
            // segment is kept.
            List<String> list = getIntent().getData().getPathSegments();
            if (list.size() == 3) {
                String activityName = list.get(0);
                String ydid = list.get(1);
                String ypid = list.get(2);
                activityName = activityName.substring(activityName.indexOf("=") + 1, activityName.length());
                ydid = ydid.substring(ydid.indexOf("=") + 1, ydid.length());
                ypid = ypid.substring(ypid.indexOf("=") + 1, ypid.length());
                if (activityName.equals("DrugMainActivity")) {
                    // The data is cleared before launching, so the next onResume does not open the
                    // drug page again, even if parsing fails below.
                    getIntent().setData(null);
                    Intent mIntent = new Intent(MainTabActivity.this, DrugMainActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("H5", "H5");
                    try {
                        // Non-numeric ids throw NumberFormatException, which shows a toast and
                        // skips navigation.
                        mBundle.putInt("ypid", Integer.parseInt(ypid));
                        mBundle.putInt("ydid", Integer.parseInt(ydid));
                        mIntent.putExtras(mBundle);
                        startActivity(mIntent);
                    } catch (NumberFormatException e) {
                        showToastInfo("H5页面参数不全");
                    }
                } else if (activityName.equals("CarFragment")) {//不跳转到药品详情，直接加入购物车
                    if (Function.isNetAvailable(MainTabActivity.this)) {
                        if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                            // The arguments are ydid, ypid and a count of "1". The task parses
                            // them in that order.
                            new MyDrugInfoTask(ACT_ORDER).execute(ydid, ypid, "1");
                        } else {
                            Bundle mBundle = new Bundle();
                            mBundle.putBoolean("_finish", true);
                            mBundle.putString("H5", "H5");
                            Intent mIntent = new Intent(MainTabActivity.this, LoginActivity.class);
                            mIntent.putExtras(mBundle);
                            // Request code 50 is not one that onActivityResult handles here. The
                            // retry instead comes from the deep link data still being present when
                            // onResume runs again.
                            startActivityForResult(mIntent, 50);
                        }
                    } else {
                        showToastInfo(getResources().getString(R.string.client_err_net));
                    }
                }
            } else {
                // A VIEW intent whose path does not have exactly three segments only shows a
                // toast.
                showToastInfo("H5页面参数不全");
            }
        }
        // The badge is refreshed on every resume. Logged-out users never see it.
        if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
            setIsHideGoshop();
        } else {
            tv_car_count.setVisibility(View.GONE);
        }
        // Reapplies the stored tab, which also picks up any index changed by an event, by
        // onActivityResult or by restored state.
        setTabFragment(mIndex);
    }
    //不跳转到药品详情，直接加入购物车,添加到购物车异步加载数据
    class MyDrugInfoTask extends AsyncTask<String, Void, ResultData> {
        private int act_ask = -1;

        public MyDrugInfoTask(int act_ask) {
            this.act_ask = act_ask;
        }

        @Override
        protected void onPreExecute() {
            // The dialog field is shared with the activity, so a dialog still showing is dismissed
            // before a new one replaces it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(MainTabActivity.this);
            if (act_ask == ACT_ORDER) {
                dialog.setMessage("正在加入购物车...");
            }
            if (MainTabActivity.this != null) {
                dialog.show();
            }
        }

        @Override
        protected ResultData doInBackground(String... lhmcardno) {
            ResultData data = new ResultData();
            if (act_ask == ACT_ORDER) {
                //加入购物车的异步加载数据
                JSONArray goods = new JSONArray();
                JSONObject good_contents = new JSONObject();
                int ydid = 0;
                // Example: the params ("12","34","1") give ydid 12 and goods
                // [{"ypid":34,"count":1}].
                try {
                    ydid = Integer.parseInt(lhmcardno[0]);
                    good_contents.put("ypid", Integer.parseInt(lhmcardno[1]));
                    good_contents.put("count", Integer.parseInt(lhmcardno[2]));
                    goods.put(good_contents);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    // Bad ids return null. onPostExecute then only closes the dialog, with no
                    // message.
                    return null;
                }
                // This runs on the worker thread. Its ResultData goes to onPostExecute on the main
                // thread.
                return client.getSubmitOrderData(1, userData.userid, userData.sessionid, ydid, goods, MainTabActivity.this);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResultData result) {    //请求数据完毕，更新UI（成功，失败，异常）
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result == null) return;
            // There are two levels of success: the transport status code must be 0, then the
            // CommonData code must equal "0000". Each failure shows its own text.
            if (result.status.code == 0) {
                CommonData data = (CommonData) result.obj;
                if (act_ask == ACT_ORDER) {
                    if ("0000".equals(data.code)) {
                        // The deep link is consumed only now, so it is not replayed on the next
                        // onResume.
                        getIntent().setData(null);
                        showToastInfo("添加购物车成功");
                        // Login was already confirmed before the task started, so this opens the
                        // cart rather than the login screen.
                        setTabFragment(3);
                        // The server's commonNumber becomes the new cart count string, which
                        // setIsHideGoshop then renders.
                        MyAppUserInfo.getMyAppUserInfo().getUserData().shopcarcount = result.commonNumber + "";
                        setIsHideGoshop();
                    } else {
                        showToastInfo(data.text);
                    }
                }
            } else {
                showToastInfo(result.status.text);
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        // The event type is used directly as the tab index, so it should be 0 to 4.
        mIndex = event.getType();
        zcDialog = event.getZcDialog();
    }

    /**
     * 点击底部按钮，切换页面
     *
     * @param mIndex 点击的按钮索引
     */
    public void setTabFragment(int mIndex) {
        // Fragments are created lazily and then kept, only hidden and shown, so each tab keeps its
        // state across switches.
        FragmentTransaction fmts = mFragmentManager.beginTransaction();
        hideFragments(fmts);
        switch (mIndex) {
            case 0:
                // 首页
                resetTextViewColor();
                resetImageViewBg();
                tv_home_page.setTextColor(getResources().getColor(R.color.tab_text_color_selected));
                iv_home_page.setImageResource(R.drawable.home_page_selected);
                if (mHomeFragment == null) {
                    mHomeFragment = new HomePageFragment();
                    // The launch extras reach the home fragment only on its first creation.
                    mHomeFragment.setArguments(mainBundle);
                    fmts.add(R.id.center_layout, mHomeFragment);
                } else {
                    fmts.show(mHomeFragment);
                }
                break;
            case 1:
                //分类
                resetTextViewColor();
                resetImageViewBg();
                tv_category.setTextColor(getResources().getColor(R.color.tab_text_color_selected));
                iv_category.setImageResource(R.drawable.home_page_category_selected);
                if (mCategoryFragment == null) {
                    mCategoryFragment = new CategoryFragment();
                    fmts.add(R.id.center_layout, mCategoryFragment);
                } else {
                    fmts.show(mCategoryFragment);
                }
                break;
            case 2:
                // 健康新闻页面
                resetTextViewColor();
                resetImageViewBg();
                tv_health_news.setTextColor(getResources().getColor(R.color.tab_text_color_selected));
                iv_health_news.setImageResource(R.drawable.home_page_news_selected);
                if (mHealthFragment == null) {
                    mHealthFragment = new ZiXunFragment();
                    fmts.add(R.id.center_layout, mHealthFragment);
                } else {
                    fmts.show(mHealthFragment);
                }
                break;
            case 3:
                // 判断是否登陆
                if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("_finish", true);
                    // Request code 5 is handled in onActivityResult when login returns result code
                    // 10.
                    MainTabActivity.this.startActivityForResult(intent, 5);
                    overridePendingTransition(R.anim.end_anim, R.anim.start_anim);
                    return;// 弹出登陆页面，点击登陆之后，应跳转到分类页面
                } else {
                    // 购物车页面
                    resetTextViewColor();
                    resetImageViewBg();
                    tv_gwc.setTextColor(getResources().getColor(R.color.tab_text_color_selected));
                    iv_gwc.setImageResource(R.drawable.home_page_car_selected);
                    if (mCargFragment == null) {
                        mCargFragment = new CarFragment();
                        fmts.add(R.id.center_layout, mCargFragment);
                    } else {
                        fmts.show(mCargFragment);
                    }
                }
                break;
            case 4:
                // 我的页面
                resetTextViewColor();
                resetImageViewBg();
                tv_mine.setTextColor(getResources().getColor(R.color.tab_text_color_selected));
                iv_mine.setImageResource(R.drawable.home_page_mine_selected);
                if (mMineFragment == null) {
                    mMineFragment = new MineFragment();
                    fmts.add(R.id.center_layout, mMineFragment);
                } else {
                    fmts.show(mMineFragment);
                }
                break;
        }
        // Updated only after a successful switch. An index outside 0 to 4 matches no case, so
        // every fragment is hidden and that index is still stored.
        this.mIndex = mIndex;
        // This allows a switch even after state has been saved, for example from the async
        // onPostExecute. Such a change may not survive restoration.
        fmts.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Acts only when the login screen opened for request 5 returns code 10 and the user is now
        // logged in.
        if (requestCode == 5 && resultCode == 10 && MyAppUserInfo.getMyAppUserInfo().isLogin()) {
            FragmentTransaction fmts = mFragmentManager.beginTransaction();
            hideFragments(fmts);
            if (mCategoryFragment == null) {
                mCategoryFragment = new CategoryFragment();
                fmts.add(R.id.center_layout, mCategoryFragment);
            } else {
                fmts.show(mCategoryFragment);
            }
            // Stores 3, so the setTabFragment(mIndex) in the following onResume selects the cart
            // tab.
            this.mIndex = 3;
            fmts.commitAllowingStateLoss();
        }

    }

    /**
     * 隐藏所有的Fragment
     *
     * @param fmts
     */
    private void hideFragments(FragmentTransaction fmts) {
        // Each check is needed because fragments exist only after their tab has been opened once.
        if (mHomeFragment != null) {
            fmts.hide(mHomeFragment);
        }
        if (mCategoryFragment != null) {
            fmts.hide(mCategoryFragment);
        }
        if (mHealthFragment != null) {
            fmts.hide(mHealthFragment);
        }
        if (mCargFragment != null) {
            fmts.hide(mCargFragment);
        }
        if (mMineFragment != null) {
            fmts.hide(mMineFragment);
        }
    }

    /**
     * Maps type 1 to the category tab (index 1) and type 2 to the cart tab (index 3). Any other
     * type hides every fragment and stores index 1.
     */
    public void setCurrentFragment(int type) {
        FragmentTransaction fmts = null;
        // Obtains the manager here if it is missing, for calls made before init has run.
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        fmts = mFragmentManager.beginTransaction();
        hideFragments(fmts);

        switch (type) {
            case 1:
                this.mIndex = 1;
                resetTextViewColor();
                resetImageViewBg();
                tv_category.setTextColor(getResources().getColor(R.color.tab_text_color_selected));
                iv_category.setImageResource(R.drawable.home_page_category_selected);
                if (mCategoryFragment == null) {
                    mCategoryFragment = new CategoryFragment();
                    fmts.add(R.id.center_layout, mCategoryFragment);
                } else {
                    fmts.show(mCategoryFragment);
                }
                break;
            case 2:
                // When logged out, this returns before committing, like case 3 of setTabFragment,
                // and relies on the same request-5 result handling.
                if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("_finish", true);
                    MainTabActivity.this.startActivityForResult(intent, 5);
                    overridePendingTransition(R.anim.end_anim, R.anim.start_anim);
                    return;
                } else {
                    // 购物车页面
                    resetTextViewColor();
                    resetImageViewBg();
                    tv_gwc.setTextColor(getResources().getColor(R.color.tab_text_color_selected));
                    iv_gwc.setImageResource(R.drawable.home_page_car_selected);
                    if (mCargFragment == null) {
                        mCargFragment = new CarFragment();
                        fmts.add(R.id.center_layout, mCargFragment);
                    } else {
                        fmts.show(mCargFragment);
                    }
                }
                break;
        }
        // Converts type to a tab index: 2 becomes 3, and everything else becomes 1.
        this.mIndex = type == 2 ? 3 : 1;
        fmts.commitAllowingStateLoss();
    }

    /**
     * 保持当前页面状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The index saved under "index" is read back in onRestoreInstanceState, and onResume then
        // shows that tab.
        outState.putInt("index", mIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this before onResume, so the restored index is the one applied.
        mIndex = savedInstanceState.getInt("index");
    }

    /**
     * 底部按钮被点击的监听器
     */
    class BottomLayoutListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            FragmentTransaction fmts = mFragmentManager.beginTransaction();
            hideFragments(fmts);
            // Each layout id maps to tab 0 to 4. setTabFragment builds and commits its own
            // transaction.
            switch (v.getId()) {
                case R.id.ll_home:
                    setTabFragment(0);
                    break;
                case R.id.ll_category:
                    setTabFragment(1);
                    break;
                case R.id.ll_health_news:
                    setTabFragment(2);
                    break;
                case R.id.ll_gwc:
                    setTabFragment(3);
                    break;
                case R.id.ll_mine:
                    setTabFragment(4);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate. Otherwise the bus would keep a reference to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //新建一个对话框，提醒用户是否要退出！
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The dialog is 8/10 of screenWidth wide. For example, 1080 gives 864, using integer
            // division.
            new AleryComDialog(this, (screenWidth * 8) / 10).builder()
                    .setMsgTv("\n您确定要退出乐惠民吗？")
                    .setLeftButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            System.gc();//回收资源
                        }
                    }).setRightButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
            // Consuming the back key means the activity finishes only through the confirm button.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 推送组件中的消息送达意图
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private MessageReceiver mMessageReceiver;

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The high priority affects only ordered broadcasts, where it places this receiver early.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }


    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds "message : <text>" and appends an "extras : <text>" line only when the extras
            // string is not empty.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
            }
        }
    }
}
