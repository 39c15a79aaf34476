/*
 * Shows the detail page of one item, identified by the ydid and ypid values that onCreate reads
 * from whichever intent extra the caller supplied. The page has three fragment tabs in a
 * ViewPager, a quantity stepper, and buttons for favourite, add to cart, buy now and cart. Every
 * onResume starts a MyDrugInfoTask that loads the page data. Its onPostExecute stores the price,
 * stock, favourite state and the DrugInfoZhuYe that buy now later turns into a one-item order for
 * ConfirmAndPayActivity. The same task class sends the add-to-cart and favourite requests, and
 * their results update the cart badge or the favourite icon.
 */
package com.torteBex.drugInfo;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.ConfirmAndPayActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MainTabActivity;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.zalrevan.ixnovio.utils.Event;
import com.ixnovio.data.CXYaoPinInfoData;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.DrugClassifyInfoData;
import com.ixnovio.data.DrugItem;
import com.ixnovio.data.SearDrugData;
import com.torteBex.drugInfo.DrugFragment.FragmentDrugs;
import com.torteBex.drugInfo.DrugFragment.FragmentEvaluate;
import com.torteBex.drugInfo.DrugFragment.FragmentInstructions;
import com.torteBex.entityData.DrugInfo;
import com.torteBex.entityData.DrugInfoZhuYe;
import com.torteBex.entityData.DrugStoreInfo;
import com.torteBex.utils.ViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugMainActivity extends BaseActivity02 {
    private Resources resources;
    private TextView tabDrugs, tabInstructions, tabEvaluate;
    /**
     * Pixel offsets of the tab underline for pages 1, 2 and a third slot, set in initWidth as
     * width/12*2 and its multiples; a 1080 px screen gives 180, 360 and 540.
     */
    private int first, second, third;
    private TextView tvCollect;
    Fragment instructionsFragment;
    Fragment evaluateFragment;
    Fragment drugsFragment;
    private ImageView btnJian, btnJia;
    private EditText edtDrugCount;
    private ArrayList<Fragment> list = null;
    private Button btnJoin, btnJoin_now;
    /**
     * Last quantity the stepper accepted; it starts at 1, and onClick writes it back into
     * edtDrugCount after every click.
     */
    private int submitDrugCount = 1;
    /**
     * Favourite state as used by the code: 1 shows the wujiaoxing icon and 0 the shoucang icon.
     * setDataToView seeds it from issc, doInBackground flips it, and onPostExecute flips it back
     * if the request fails.
     */
    private int ZHUANG_TAI = 0;
    private ViewPager mViewPager;
    private ImageView iv_bottom_line;


    /**
     * Together with ypid, identifies the item in every request; onCreate sets both from the
     * launching intent.
     */
    public int ydid;
    public int ypid;                                // 药品id
    public String ypxq;
    /**
     * When this equals "H5", both the back image and the back key open MainTabActivity before
     * finishing.
     */
    public String jumpToThis;                    //di  h5跳转
    /**
     * Page selected before the current change; onPageSelected uses it to pick the underline's
     * start offset.
     */
    private int currPosition = 0;                    //  当前位置
    private ImageView img_fanhui;
    // 获取药品详细数据
    private final int ACT_DRUG_INFO = 10;
    // 获取他们也看
    private final int ACT_OTHER_LOOK = 11;
    // 加入购物车
    private final int ACT_ORDER = 12;
    // 收藏
    private final int ACT_COLLECT = 13;
    //  获取药品评论
    private final int ACT_DRUG_COMMENT = 14;
    private CXYaoPinInfoData drugInfoData;
    private DrugInfo drugInfo;
    private FragmentManager mFragmentManager;
    // user
    private LhmUserData userData;
    //  当前页
    private int currentPage = 1;
    //  每页条数
    private int pageCount = 12;
    public DrugClassifyInfoData mainActidrugInfoData;
    private ImageView img_gouwuche;
    public TextView tv_order_number;
    public LinearLayout linear_title;
    private LinearLayout linear_image;
    /**
     * Copied from storeinfo.cxprice and divided by 100 in rightBuyData. A value of 0 makes buy now
     * show a price error toast.
     */
    int drugPrice;
    /**
     * Stays 0 until the first load succeeds, so buy now reports low stock for any count of 1 or
     * more until then.
     */
    private int stockCount;//库存
    /**
     * Page data from the last successful detail load, or from Instructions(); buy now builds its
     * order from it.
     */
    public DrugInfoZhuYe dizy;
    /**
     * First entry of dizy.datas, set in setDataToView; getSubmitdatas reads ypcs and ypname from
     * it.
     */
    DrugInfo druginfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById below depends on it.
        setContentView(R.layout.activity_drug_main);
        initView();
        // initWidth reads iv_bottom_line, and initViewPager uses mViewPager, so both must run
        // after initView.
        initWidth();
        initViewPager();
        // The extras are tried in a fixed order and the first match wins; a caller that sends
        // several keys is read only through the earliest matching branch.
        if (getIntent().getSerializableExtra("homepagedrugInfo") instanceof DrugClassifyInfoData) {//首页跳转
            mainActidrugInfoData = (DrugClassifyInfoData) getIntent().getSerializableExtra("homepagedrugInfo");
            ydid = mainActidrugInfoData.ydid;
            ypid = mainActidrugInfoData.ypid;
        } else if (getIntent().getSerializableExtra("drugInfo") instanceof CXYaoPinInfoData) {
            drugInfoData = (CXYaoPinInfoData) getIntent().getSerializableExtra("drugInfo");
            ydid = drugInfoData.ydid;
            ypid = drugInfoData.ypid;
        } else if (getIntent().getExtras().containsKey("ydid")) {//h5跳转
            jumpToThis = getIntent().getExtras().getString("H5");
            ydid = getIntent().getExtras().getInt("ydid");
            ypid = getIntent().getExtras().getInt("ypid");
        } else if (getIntent().getSerializableExtra("searDrug_drugInfo") instanceof SearDrugData) {//从搜索界面跳转
            SearDrugData mSearDrugData = (SearDrugData) getIntent().getSerializableExtra("searDrug_drugInfo");
            // ydid is parsed only when it is a non-null String; otherwise it keeps its default of
            // 0, while ypid is always parsed.
            if (mSearDrugData.ydid instanceof String) {
                ydid = Integer.parseInt(mSearDrugData.ydid);
            }
            ypid = Integer.parseInt(mSearDrugData.ypid);
        } else if (getIntent().getExtras().containsKey("di")) {
            // This branch stores the "di" extra in jumpToThis, so back opens the main tab only if
            // that value is exactly "H5".
            jumpToThis = getIntent().getExtras().getString("di");
            ypid = getIntent().getExtras().getInt("ypid");
            ydid = getIntent().getExtras().getInt("ydid");
        }
    }


    private void initViewPager() {
        // The order of the fragments added below fixes the page indices 0, 1 and 2.
        // MyClickListener and onPageSelected both depend on those indices.
        drugsFragment = FragmentDrugs.newInstance("yaopin");
        instructionsFragment = FragmentInstructions.newInstance("shuomingshu");
        evaluateFragment = FragmentEvaluate.newInstance("pingjia");
        list = new ArrayList<Fragment>();
        list.add(drugsFragment);
        list.add(instructionsFragment);
        list.add(evaluateFragment);
        FragmentAdapter adapter = new FragmentAdapter(
                getSupportFragmentManager(), list);
        mViewPager.setAdapter(adapter);
        // Page 0 is selected with currPosition already 0, so the underline starts at offset 0.
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new MyViewPagerChangedListener());
    }


    public void initView() {
        linear_title = (LinearLayout) findViewById(R.id.linear_title);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);


        img_fanhui = (ImageView) findViewById(R.id.img_fanhui);
        img_gouwuche = (ImageView) findViewById(R.id.img_gouwuche);
        // The activity itself handles these clicks, and onClick dispatches on the view id.
        img_fanhui.setOnClickListener(this);
        img_gouwuche.setOnClickListener(this);


        mViewPager = (ViewPager) findViewById(R.id.myviewpager);
        iv_bottom_line = (ImageView) this.findViewById(R.id.iv_bottom_line);
        tabDrugs = (TextView) findViewById(R.id.zh);
        tabInstructions = (TextView) findViewById(R.id.xw);
        tabEvaluate = (TextView) findViewById(R.id.yl);
        // Each tab header selects the page with the same index as its place in the fragment list.
        tabDrugs.setOnClickListener(new MyClickListener(0));
        tabInstructions.setOnClickListener(new MyClickListener(1));
        tabEvaluate.setOnClickListener(new MyClickListener(2));

        downInitview();
    }

    public void downInitview() {
        tvCollect = (TextView) findViewById(R.id.activity_drug_info_tv_save);
        btnJian = (ImageView) findViewById(R.id.activity_drug_info_btn_down);
        btnJia = (ImageView) findViewById(R.id.activity_drug_info_btn_up);
        edtDrugCount = (EditText) findViewById(R.id.activity_drug_info_edit_num);
        // Seeds the quantity box with the starting count of 1.
        edtDrugCount.setText(submitDrugCount + "");
        btnJoin = (Button) findViewById(R.id.btn_buy);
        btnJoin_now = (Button) findViewById(R.id.btn_right_buy);//立即购买按钮

        btnJoin_now.setOnClickListener(this);
        btnJia.setOnClickListener(this);
        btnJian.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
        btnJoin.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The count drops only while the shown value is above 1, so it never goes below 1; a
            // shown 3 becomes 2, and a shown 1 stays 1.
            case R.id.activity_drug_info_btn_down:
                btnJia.setClickable(true);
                int shownCount = readDrugCount();
                if (shownCount > 1) {
                    btnJian.setClickable(true);
                    submitDrugCount = shownCount - 1;
                }
                break;

            case R.id.activity_drug_info_btn_up:

                btnJian.setClickable(true);
                int currentCount = readDrugCount();
                // The purchase limit depends on the city id: city 1 allows 5, city 3 allows 10,
                // and any other city keeps 0. With 0, the check below disables plus at once.
                int maxCount = 0;//最大购买数量
                int city = Function.getCityId(this);
                if (city == 1) {
                    maxCount = 5;
                } else if (city == 3) {
                    maxCount = 10;
                }
                // For example, in city 1 a shown 4 becomes 5, and the next tap at 5 disables the
                // plus button without changing the count.
                if (currentCount >= maxCount) {
                    btnJia.setClickable(false);
                } else {
                    btnJia.setClickable(true);
                    submitDrugCount = currentCount + 1;
                }
                break;

            case R.id.activity_drug_info_tv_save:
                // Favouriting needs a network connection and a login, checked in that order; the
                // login screen gets a bundle with "_finish" set to true.
                if (!Function.isNetAvailable(this)) {
                    showToastInfo(getResources().getString(R.string.client_err_net));
                    break;
                }
                if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("_finish", true);
                    logining(DrugMainActivity.this, bundle);
                    break;
                }
                new MyDrugInfoTask(ACT_COLLECT).execute();
                break;

            case R.id.btn_buy:
                // The analytics event is logged before the network and login checks, so it is
                // counted even when the add fails.
                MobclickAgent.onEvent(this, "AddToCart");
                if (!Function.isNetAvailable(getApplicationContext())) {
                    showToastInfo(getResources().getString(R.string.client_err_net));
                    break;
                }
                if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("_finish", true);
                    logining(DrugMainActivity.this, bundle);
                    break;
                }
                // The trimmed box text goes in as params[0], and doInBackground parses it into the
                // cart request.
                new MyDrugInfoTask(ACT_ORDER).execute(edtDrugCount.getText().toString().trim());
                break;

            case R.id.btn_right_buy:

                MobclickAgent.onEvent(this, "Buy_Now");
                rightBuyData();
                break;

            case R.id.img_fanhui:
                // Callers that set jumpToThis to "H5" get a type 0 Event posted and
                // MainTabActivity started before this page finishes.
                if ("H5".equals(jumpToThis)) {
                    Event drugMainActivity = new Event();
                    drugMainActivity.setType(0);
                    EventBus.getDefault().post(drugMainActivity);
                    Intent goodsintent = new Intent(this, MainTabActivity.class);
                    startActivity(goodsintent);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.img_gouwuche:
                if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("_finish", true);
                    logining(DrugMainActivity.this, bundle);
                    break;
                }
                // This posts a type 3 Event and opens MainTabActivity without finishing, so this
                // page stays on the back stack.
                Event drugMainActivity = new Event();
                drugMainActivity.setType(3);
                EventBus.getDefault().post(drugMainActivity);
                Intent goodsintent = new Intent(this, MainTabActivity.class);
                startActivity(goodsintent);
                break;

        }
        edtDrugCount.setText(submitDrugCount + "");
    }

    /**
     * Falls back to the last accepted count when the box text is not an integer, such as empty
     * text or letters.
     */
    private int readDrugCount() {
        try {
            return Integer.parseInt(edtDrugCount.getText().toString().trim());
        } catch (NumberFormatException e) {
            return submitDrugCount;
        }
    }

    private void initWidth() {
        // Logs the underline's layout width; the offsets below use only the screen width.
        Log.d("lineWidth ", "" + iv_bottom_line.getLayoutParams().width);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int bmWidth = dm.widthPixels;
        resources = getResources();

        // The division by 12 happens first and truncates, so 1081 px gives the same 180 as 1080
        // px.
        first = bmWidth / 12 * 2;
        second = first * 2;
        third = first * 3;
    }

    /**
     * Replaces the page data that buy now reads; the next successful detail load overwrites it
     * again.
     */
    public void Instructions(DrugInfoZhuYe dizy) {
        this.dizy = dizy;
    }

    /**
     * Position 0 hides the title bar, and any other position shows it.
     */
    public void Lineartitle(int position) {
        if (position == 0) {
            linear_title.setVisibility(View.GONE);

        } else {
            linear_title.setVisibility(View.VISIBLE);

        }
    }

//      直接购买
    private void rightBuyData() {
//        判断库存
        if (stockCount < Integer.parseInt(edtDrugCount.getText().toString().trim())) {
            showToastInfo("亲，库存不足了...");
            return;
        }
        if (!Function.isNetAvailable(getApplicationContext())) {
            showToastInfo(getResources().getString(R.string.client_err_net));
            return;
        }
        if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("_finish", true);
            logining(DrugMainActivity.this, bundle);
            return;
        }
        double totalPrice = 0.00;
        int drugCount = Integer.parseInt(edtDrugCount.getText().toString().trim());
        if (drugPrice != 0) {
            // The total is price times count, divided by 100; for example, drugPrice 1250 with
            // count 2 gives 25.0.
            totalPrice = ((double) drugPrice * (double) drugCount) / 100.00;
        } else {
            showToastInfo("药品价格出错了");
        }
        Intent intent = new Intent(DrugMainActivity.this, ConfirmAndPayActivity.class);
        Bundle mb = new Bundle();
        mb.putString("drugInfoData", "drugInfoData");
        mb.putInt("ypid", ypid);
        mb.putInt("ydid", ydid);
        mb.putInt("count", drugCount);
        System.out.println("--------------------------dizy" + dizy);
        // A missing or empty dizy stops here, before ConfirmAndPayActivity starts. getSubmitdatas
        // builds a new DrugItem on each of its two calls.
        if (getSubmitdatas(dizy) == null) {
            showToastInfo("药品主页数据有问题，请重新进入");
            return;
        }
        mb.putSerializable("submitData", getSubmitdatas(dizy));
        mb.putString("gowuche", "gowucheData");
        mb.putDouble("totalPrice", totalPrice);
        intent.putExtras(mb);
        startActivity(intent);
    }


    /**
     * Returns null when dizy, its datas list or that list is empty. Otherwise it builds a cart of
     * one item: store fields come from dizy.storeinfo, the item fields from datas[0] and the
     * druginfo field, and the count from the quantity box.
     */
    private DrugItem getSubmitdatas(DrugInfoZhuYe dizy) {
        if (dizy == null || dizy.datas == null || dizy.datas.size() == 0) {
            return null;
        }
        DrugInfo drugInfo = dizy.datas.get(0);
        DrugStoreInfo storeinfo = dizy.storeinfo;
        DrugItem data = new DrugItem();
        data.getStoreinfo().ydid = Integer.parseInt(storeinfo.ydid + "");
        data.getStoreinfo().ydname = storeinfo.ydname;
        data.getStoreinfo().ydname = storeinfo.ydname;
        List<CXYaoPinInfoData> mylist = new ArrayList<CXYaoPinInfoData>();
        CXYaoPinInfoData dz = new CXYaoPinInfoData();
        dz.ypid = Integer.parseInt(drugInfo.ypid + "");
        dz.ypcount = Integer.parseInt(edtDrugCount.getText().toString().trim());
        // price, cxprice and ydprice all take the store's cxprice.
        dz.price = storeinfo.cxprice;
        dz.ypgg = drugInfo.ypgg;
        dz.cxprice = storeinfo.cxprice;
        dz.ydprice = storeinfo.cxprice;
        dz.ydid = storeinfo.ydid;
        dz.sccj = druginfo.ypcs;
        dz.isSelect = true;
        dz.kucun = storeinfo.ypkc;
        // The ypname keeps whatever new CXYaoPinInfoData sets unless druginfo has a non-empty
        // name.
        if (!TextUtils.isEmpty(druginfo.ypname)) {
            dz.ypname = druginfo.ypname;
        }
        mylist.add(dz);
        data.druglist = mylist;
        return data;
    }

    /**
     * Hides the cart badge when the stored count is 0 and shows it with the count otherwise. An
     * empty count leaves the badge unchanged.
     */
    public void setIsHideGoshop() {
        String shopcarcount = MyAppUserInfo.getMyAppUserInfo().getUserData().shopcarcount;
        if (!TextUtils.isEmpty(shopcarcount)) {
            if (Integer.parseInt(shopcarcount) == 0) {
                tv_order_number.setVisibility(View.GONE);
            } else {
                tv_order_number.setVisibility(View.VISIBLE);
                tv_order_number.setText(shopcarcount + "");
            }
        }
    }

    /**
     * One task class serves five request kinds chosen by act_ask. The progress dialog lives in the
     * activity's shared dialog field, so a new task dismisses the dialog of any task still
     * showing.
     */
    class MyDrugInfoTask extends AsyncTask<String, Void, ResultData> {
        private int act_ask = -1;

        public MyDrugInfoTask(int act_ask) {
            this.act_ask = act_ask;
        }

        @Override
        protected void onPreExecute() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = LoadProgressDialog.createDialog(DrugMainActivity.this);
            // ACT_OTHER_LOOK and any unknown code show the dialog without setting a message.
            if (act_ask == ACT_DRUG_INFO) {
                dialog.setMessage("数据加载中...");
            } else if (act_ask == ACT_OTHER_LOOK) {

            } else if (act_ask == ACT_ORDER) {
                dialog.setMessage("正在加入购物车...");
            } else if (act_ask == ACT_COLLECT) {
                dialog.setMessage("...");
            } else if (act_ask == ACT_DRUG_COMMENT) {
                dialog.setMessage("...评论获取中");
            }
            dialog.show();
        }

        @Override
        protected ResultData doInBackground(String... params) {
            ResultData result = null;
            if (act_ask == ACT_DRUG_INFO) {
                // Logged-in users send their user id, and guests send an empty string.
                if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                    result = client.getdrugInfoData("" + userData.userid, ypid, ydid, DrugMainActivity.this);
                } else {
                    result = client.getdrugInfoData("", ypid, ydid, DrugMainActivity.this);
                }

            } else if (act_ask == ACT_OTHER_LOOK) {
                // params[0] must be an integer string; pageCount sets the page size of 12.
                result = client.getOtherLookData(0, 0, 2, Integer.parseInt(params[0]),
                        pageCount, DrugMainActivity.this);
            } else if (act_ask == ACT_ORDER) {
                // The body is a one-element array; for example, ypid 7 with count 2 gives
                // [{"ypid":7,"count":2}].
                JSONArray array = new JSONArray();
                JSONObject json = new JSONObject();
                try {
                    json.put("ypid", ypid);
                    json.put("count", Integer.parseInt(params[0]));
                    array.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result = client.getSubmitOrderData(1, userData.userid, userData.sessionid,
                        ydid, array, DrugMainActivity.this);
            } else if (act_ask == ACT_COLLECT) {
                // Flips the state before sending the new value (1 favourites, 0 removes), so
                // onPostExecute can show the new state and undo the flip on failure.
                if (ZHUANG_TAI == 1) {
                    ZHUANG_TAI = 0;
                    result = client.setCollectDrugData(userData.userid, ydid, ypid, 0,
                            DrugMainActivity.this);
                } else {
                    ZHUANG_TAI = 1;
                    result = client.setCollectDrugData(userData.userid, ydid, ypid, 1,
                            DrugMainActivity.this);
                }
            } else if (act_ask == ACT_DRUG_COMMENT) {
                // Both params must be integer strings, passed through in that order.
                result = client.PingJiaBrowse(ypid, ydid, Integer.parseInt(params[0]),
                        Integer.parseInt(params[1]), DrugMainActivity.this);
            }
            return result;

        }

        @Override
        protected void onPostExecute(ResultData results) {

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (act_ask == ACT_COLLECT && (results == null || results.status.code != 0)) {
                ZHUANG_TAI = ZHUANG_TAI == 1 ? 0 : 1;
            }
            if (results == null) {
                return;
            }
            // 网络请求异常
            if (results.status.code != 0) {
                showToastInfo(results.status.text);
                return;
            }
            // After a zero status, results.obj is treated as CommonData, and its code "0000" marks
            // success.
            CommonData obj = (CommonData) results.obj;
            if (act_ask == ACT_DRUG_INFO) {
                if ("0000".equals(obj.code)) {
                    List list = results.list;
                    if (list != null && list.size() > 0) {
                        // Only the first list entry is used as page data, and setDataToView then
                        // copies its price, stock and favourite state.
                        dizy = (DrugInfoZhuYe) list.get(0);
                        setDataToView(dizy);
                    }

                } else {
                    showToastInfo(obj.text);
                }
            } else if (act_ask == ACT_ORDER) {
                if ("0000".equals(obj.code)) {
                    showToastInfo("添加购物车成功");
                    // The new cart count comes from results.commonNumber and refreshes the badge
                    // at once.
                    MyAppUserInfo.getMyAppUserInfo().getUserData().shopcarcount = results.commonNumber + "";
                    setIsHideGoshop();
                } else {
                    showToastInfo(obj.text);
                }
            } else if (act_ask == ACT_COLLECT) {
                // ZHUANG_TAI already holds the confirmed new state here, so it picks the icon and
                // the toast.
                if (ZHUANG_TAI == 1) {
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.wujiaoxing);// 收藏
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    tvCollect.setCompoundDrawables(null, drawable, null, null);
                    showToastInfo("收藏成功");
                } else {
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.shoucang);// 未收藏
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    tvCollect.setCompoundDrawables(null, drawable, null, null);
                    showToastInfo("取消收藏");
                }
            }
        }
    }

    /**
     * Empty or missing datas return early and keep the earlier price, stock and state. When issc
     * is not 1, the icon is left as it already is.
     */
    private void setDataToView(DrugInfoZhuYe dizy) {
        if (dizy == null || dizy.datas == null || dizy.datas.size() <= 0) {
            return ;
        }
        druginfo = dizy.datas.get(0);
        ZHUANG_TAI = druginfo.issc;
        if (ZHUANG_TAI == 1) {
            Drawable drawable1 = getResources().getDrawable(R.drawable.wujiaoxing);// 收藏
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
                    drawable1.getMinimumHeight());
            tvCollect.setCompoundDrawables(null, drawable1, null, null);
        }
        // Price and stock both come from storeinfo, which rightBuyData compares against the typed
        // count.
        drugPrice = dizy.storeinfo.cxprice;
        stockCount = dizy.storeinfo.ypkc;

    }




    /**
     * Runs on every onResume, so coming back from login or checkout reloads the price, stock and
     * favourite state.
     */
    private void loadData() {
        if (!Function.isNetAvailable(getApplicationContext())) {
            showToastInfo(getResources().getString(R.string.client_err_net));
            return;
        }
        new MyDrugInfoTask(ACT_DRUG_INFO).execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && "H5".equals(jumpToThis)) {
            Event drugMainActivity = new Event();
            drugMainActivity.setType(0);
            EventBus.getDefault().post(drugMainActivity);
            Intent goodsintent = new Intent(this, MainTabActivity.class);
            startActivity(goodsintent);
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user data is refreshed before loadData, so the task sees a login made on another
        // screen.
        userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
        if (checkIsLogin()) {
            setIsHideGoshop();
        }
        loadData();

    }

    private boolean checkIsLogin() {
        return MyAppUserInfo.getMyAppUserInfo().isLogin();
    }

    /**
     * Shows page 2 and colours the evaluate tab as selected. It animates the underline from first
     * to second and leaves currPosition unchanged.
     */
    public void pingjiaJump() {
        mViewPager.setCurrentItem(2);
        TranslateAnimation animation = new TranslateAnimation(first, second, 0, 0);
        tabEvaluate.setTextColor(getResources().getColor(R.color.title_color));
        tabInstructions
                .setTextColor(getResources().getColor(R.color.black_eight));
        tabDrugs.setTextColor(getResources().getColor(R.color.black_eight));
        animation.setDuration(300);
        animation.setFillAfter(true);
        iv_bottom_line.startAnimation(animation);
    }
    private TextView text_shuomingshu;
    private LinearLayout linear_titlezhuye;
    /**
     * With 1, hides the tab header and underline, shows text_shuomingshu and stops swiping. With
     * 0, it reverses all of that, and any other value changes nothing.
     */
    public void shuoMSJump(int shu) {
        text_shuomingshu = (TextView)findViewById(R.id.text_shuomingshu);
        linear_titlezhuye = (LinearLayout)findViewById(R.id.linear_titlezhuye);
        if(shu == 1){
            text_shuomingshu.setVisibility(View.VISIBLE);
            linear_titlezhuye.setVisibility(View.GONE);
            iv_bottom_line.setVisibility(View.GONE);
            mViewPager.setScrollble(false);
        }
        if(shu == 0){
            text_shuomingshu.setVisibility(View.GONE);
            linear_titlezhuye.setVisibility(View.VISIBLE);
            iv_bottom_line.setVisibility(View.VISIBLE);
            mViewPager.setScrollble(true);
        }

    }

    /**
     * Only onPageSelected does anything; the other two callbacks are empty.
     */
    class MyViewPagerChangedListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            TranslateAnimation animation = null;
            Log.d("onchanged", "onchanged " + position);
            switch (position) {
                case 0:
                    if (currPosition == 1) {
                        animation = new TranslateAnimation(first, 0, 0, 0);
                    }
                    if (currPosition == 2) {
                        animation = new TranslateAnimation(second, 0, 0, 0);
                    }
                    if (currPosition == 3) {
                        animation = new TranslateAnimation(third, 0, 0, 0);
                    }
                    tabDrugs.setTextColor(getResources().getColor(
                            R.color.title_color));
                    tabInstructions.setTextColor(getResources().getColor(
                            R.color.black_eight));
                    tabEvaluate.setTextColor(getResources().getColor(
                            R.color.black_eight));

                    break;
                case 1:
                    if (currPosition == 0) {
                        animation = new TranslateAnimation(0, first, 0, 0);
                    }
                    if (currPosition == 2) {
                        animation = new TranslateAnimation(second, first, 0, 0);
                    }
                    if (currPosition == 3) {
                        animation = new TranslateAnimation(third, first, 0, 0);
                    }
                    tabInstructions.setTextColor(getResources().getColor(
                            R.color.title_color));
                    tabDrugs.setTextColor(getResources().getColor(
                            R.color.black_eight));
                    tabEvaluate.setTextColor(getResources().getColor(
                            R.color.black_eight));


                    break;
                case 2:
                    if (currPosition == 0) {
                        animation = new TranslateAnimation(0, second, 0, 0);
                    }
                    if (currPosition == 1) {
                        animation = new TranslateAnimation(first, second, 0, 0);
                    }
                    if (currPosition == 3) {
                        animation = new TranslateAnimation(third, second, 0, 0);
                    }
                    tabEvaluate.setTextColor(getResources().getColor(
                            R.color.title_color));
                    tabInstructions.setTextColor(getResources().getColor(
                            R.color.black_eight));
                    tabDrugs.setTextColor(getResources().getColor(
                            R.color.black_eight));

                    break;
            }
            // Saved before the animation starts, so the next change begins from this page's
            // offset.
            currPosition = position;
            animation.setDuration(300);
            // setFillAfter keeps the underline at its end offset after the 300 ms slide.
            animation.setFillAfter(true);
            iv_bottom_line.startAnimation(animation);

        }

    }

    /**
     * Turns a tab header click into selecting its fixed page index.
     */
    class MyClickListener implements View.OnClickListener {
        private int index = 0;

        public MyClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);

        }
    }

}
