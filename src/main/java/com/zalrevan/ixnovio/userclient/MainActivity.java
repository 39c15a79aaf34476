/*
 * Drives the app's home screen: it sizes and wires the search box, a banner carousel, six ad
 * slots, shortcut tiles and a left sliding menu, then fills them from background requests.
 * onCreate reads the screen size, finds views, picks the city from the launching intent or saved
 * preferences, adapts two city-specific tiles, sets up pull-to-refresh, tries a session login,
 * starts the data loads and registers a broadcast receiver. AdInfoAsyncTask runs one request
 * chosen by an ACT_ code and hands its result to setLunBoAd, setImg or the login buttons.
 * globalData.cityid is shared state that the tiles and click handler read and the city picker
 * changes.
 */
package com.zalrevan.ixnovio.userclient;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.zalrevan.ixnovio.activity.GoShopActivity02;
import com.zalrevan.ixnovio.activity.LoginActivity;
import com.zalrevan.ixnovio.activity.MimeMain;
import com.zalrevan.ixnovio.activity.MyTuiJianActivity;
import com.zalrevan.ixnovio.activity.OpenMIPayment.OpenMedicalInsurancePaymentActivityOne;
import com.zalrevan.ixnovio.activity.RollCollarCenterAcytivity;
import com.zalrevan.ixnovio.activity.SixAdWebView;
import com.zalrevan.ixnovio.activity.WebViewActivity;
import com.zalrevan.ixnovio.activity.YouHuiJuanActivity;
import com.zalrevan.ixnovio.activity.mime.MimeDrugCollectActivity;
import com.zalrevan.ixnovio.dialog.AleryComDialog;
import com.zalrevan.ixnovio.dialog.UpDialog;
import com.zalrevan.ixnovio.manbing.ManBingShouYeActivity;
import com.zalrevan.ixnovio.shebao.SheBaoQueryDetailActivity;
import com.zalrevan.ixnovio.shiminka.ShiMinKaGuanLiActivity;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.common.GlobalData02;
import com.zalrevan.ixnovio.userclient.data.AdInfo;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.data.UpdateData;
import com.zalrevan.ixnovio.userclient.widget.ChildViewPager;
import com.zalrevan.ixnovio.userclient.widget.CircularImage;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.example.jpushdemo.ExampleUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ixnovio.custem.view.MyGridView;
import com.ixnovio.custem.view.MyRecyclerView;
import com.ixnovio.data.AdInfoData;
import com.ixnovio.secondutils.LoadDrugClassify;
import com.ixnovio.secondutils.LunBoAdImg;
import com.ixnovio.secondutils.TuiJianYaoDian;
import com.torteBex.drugClassify.YaoPinFenLeiActivity;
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
 * Serves as the click listener for every view wired in initFindView through onClick, and as the
 * banner's item listener through onItemClick.
 */
public class MainActivity extends  BaseActivity02 implements OnItemClickListener {

	/**
	 * Intent extra keys; MessageReceiver reads the message and extras strings under KEY_MESSAGE
	 * and KEY_EXTRAS.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * True only between onResume and onPause; static, so the value is shared across all instances
	 * of this activity.
	 */
	public static boolean isForeground = false;
	/**
	 * The only broadcast action the receiver from registerMessageReceiver accepts.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	private MessageReceiver mMessageReceiver;
	private PtrClassicFrameLayout ptr;
	/**
	 * Guards onRefreshBegin against re-entry; it is cleared at the end of initGetDataOfAsyncTask
	 * right after the tasks are started, not when they finish.
	 */
	private boolean isRefreshing = false;

	private LinearLayout linLayout_advertisement01;
	private LinearLayout linLayout_advertisement02;
	private ImageView ivSwitchChouTi; // 抽屉开关
	private TextView tvSwitchCity; // 切换城市
	private EditText etKeyWord; // 搜索关键字
	private TextView image_tv_gouwuche; // 购物车
	private ConvenientBanner convenientBanner; // 顶部广告轮播
	private ImageView ivTopLeft; // 上面广告位（左一）
	private ImageView ivTopRight01; // 上面广告位（右一）
	private ImageView ivTopRight02; // 上面广告位（右二）

	private ImageView ivBottomLeft; // 底部广告位(左一)
	private ImageView ivBottomRight01; // 底部广告位(右一)
	private ImageView ivBottomRight02; // 底部广告位(右二)
	private LinearLayout layoutDrugClassify; // 药品分类
	private LinearLayout layoutNavDrugClassify; // 药品分类 导航
	TextView tvMimeCollect; // 我的收藏

	TextView tv_wuliu_query; // 物流查询
	TextView tv_mbky; // 慢病开药
	TextView tv_anzheng_zhaoyao; // 按症找药
	TextView tv_shiminka; // 市民卡
	TextView tv_shebao_query; // 社保查询
	TextView tv_kefu_hotline; // 客服热线
	TextView tvNearbyDrugStore; // 附近药店
	private FrameLayout fra_tuijian_drug; // 推荐药品
	private SlidingMenu sliMenu;
	private Button btnLogin;
	private Button btnExit;
	private CircularImage ivHead;
	/**
	 * Six-slot ad data from the ACT_AD_INFO request, indexed by slot position 0 to 5 in
	 * jumpToDifferent and setImg; null while a reload is running.
	 */
	private List<AdInfoData> sixadInfoData;
	public int screenHeight;
	LoadDrugClassify ldcf;// 不是定义在局部变量，是为了程序模块化，销毁内存是用到
	TuiJianYaoDian tjyd;// 同上，tjyd
	private RecyclerView recyclerview_drug_classify; // 药品分类文字颤动
	private ChildViewPager viewPagerOfClassify; // 药品分类文字颤动标题
	private Bundle mainBundle;
	private LinearLayout navLayout; // navigate 导航
	private LunBoAdImg lunboMethod;
	/**
	 * Banner entries from the ACT_LUNBO reply, kept so onItemClick can map a page position back to
	 * its AdInfo.
	 */
	private List<AdInfo> lbaiList;
	private RecyclerView gridViewGoodDrugStore;
	private MyRecyclerView drugRecyclerView;
	private LinearLayout lay_advered;
	/**
	 * Request selectors handed to AdInfoAsyncTask; doInBackground and onPostExecute branch on
	 * them, so the three values must stay distinct.
	 */
	private int ACT_AD_INFO = 11;// 6个广告位
	private final int ACT_LOGIN_BY_SESSION = 16;// 当前用户已登录， 界面展示已登陆界面
	private final int ACT_LUNBO = 1;// 首页广告轮播
	/**
	 * Set once an update dialog has been shown, so later refreshes in this activity instance do
	 * not show it again.
	 */
	private boolean isUpdata = false;
	public int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main02);
		// Screen size must be read before initFindView, which sizes the banner, ad rows and
		// sliding menu from screenWidth.
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics(); // 获取屏幕的宽度
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// initFindView must run first because getDataFrom and judgingDisplay write into the views
		// it looks up.
		initFindView();
		setJumpActivity(savedInstanceState);
		// getDataFrom sets globalData.cityid, which judgingDisplay then reads, so these two calls
		// must keep this order.
		getDataFrom();
		judgingDisplay();
		// Keeps the keyboard hidden when the screen opens and pans the window instead of resizing
		// it when the keyboard appears.
		int mode02 = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
		getWindow().setSoftInputMode(mode02);
		ptr = (PtrClassicFrameLayout) this.findViewById(R.id.ptr);
		// 下拉刷新支持
		ptr.disableWhenHorizontalMove(true);
		ptr.setLastUpdateTimeRelateObject(this);
		CustomPtrHeader header = new CustomPtrHeader(this);
		ptr.setHeaderView(header);
		ptr.addPtrUIHandler(header);
		ptr.setPtrHandler(new PtrHandler() {
			@TargetApi(14)
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A pull may start a refresh only when the content cannot scroll further up, as
				// decided by PtrDefaultHandler.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// refreshComplete runs right after the tasks are launched, so the header closes
				// without waiting for the network replies; the task dialogs show progress instead.
				if (!isRefreshing) {
					isRefreshing = true;
					initGetDataOfAsyncTask();
					ptr.refreshComplete();

				}
			}
		});
		// Resistance 1.7 slows the drag; a ratio of 1.0 means the pull must reach the full header
		// height. The header closes in 200 ms and 500 ms, and with pull-to-refresh off the refresh
		// starts on release.
		ptr.setResistance(1.7f);
		ptr.setRatioOfHeaderHeightToRefresh(1.0f);
		ptr.setDurationToClose(200);
		ptr.setDurationToCloseHeader(500);
		ptr.setPullToRefresh(false);
		ptr.setKeepHeaderWhenRefresh(true);
		// Session login and data loads run as separate tasks that may finish in any order.
		judgeSessionExist();// 判断session是否存在，重新登录
		initGetDataOfAsyncTask();// 获取服务器上的数据
		registerMessageReceiver();
	}

	private void judgingDisplay() {
		// City 3 turns the two tiles into the coupon and recommendation entries; any other id
		// restores the chronic-illness and citizen-card tiles. onClick uses the same test, so each
		// label matches its action.
		if (globalData.cityid==3) {
			tv_mbky.setText("优惠券");
			Drawable left = getResources().getDrawable(R.drawable.youhuijuan11);  
			// setCompoundDrawables draws only within the bounds set here, so the icon needs
			// explicit bounds first.
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());  
			tv_mbky.setCompoundDrawables(null, left, null, null);
			
			tv_shiminka.setText("我要推荐");
			Drawable right = getResources().getDrawable(R.drawable.woyaotuijian11);
			// The second icon is sized from the first icon's intrinsic size, so both tiles show
			// equally sized icons.
			right.setBounds(0, 0, left.getMinimumWidth(),left.getMinimumHeight());  
			tv_shiminka.setCompoundDrawables(null, right, null, null);
		}else {
			tv_mbky.setText("慢病开药");
			Drawable left = getResources().getDrawable(R.drawable.home_page_mbky);  
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());  
			tv_mbky.setCompoundDrawables(null, left, null, null);
			
			tv_shiminka.setText("市民卡");
			Drawable right = getResources().getDrawable(
					R.drawable.home_page_shiminka);
			right.setBounds(0, 0, left.getMinimumWidth(),left.getMinimumHeight());  
			tv_shiminka.setCompoundDrawables(null, right, null, null);

		}
		
	}

	/**
	 * 判断从那beiactvity跳过来的
	 */
	private void getDataFrom() {
		Intent mainIntent = getIntent();
		mainBundle = mainIntent.getExtras();
		// Extras with "cityid" set the id and label, using "add" or a default label; extras
		// without "cityid" leave both as initFindView set them; no extras fall back to saved
		// preferences.
		if (mainIntent != null && mainBundle != null) {
			if (mainBundle.containsKey("cityid")) {
				int cityid = mainBundle.getInt("cityid");
				String add = "嘉兴";
				if (mainBundle.containsKey("add")) {
					add = mainBundle.getString("add");
				}
				tvSwitchCity.setText(add);
				globalData.cityid=cityid;
			}
		} else {
			// Both keys must exist; a saved id without its address is ignored, and the id falls
			// back to 1 with the default label.
			if (share.contains("cityid") && share.contains("cityaddress")) {
				globalData.cityid=share.getIntValueByKey("cityid");
				tvSwitchCity.setText(share.getStringValueByKey("cityaddress"));
			} else {
				tvSwitchCity.setText("嘉兴");
				globalData.cityid=1;
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent dataIntent) {
		super.onActivityResult(requestCode, resultCode, dataIntent);
		// Request 50 comes from the city picker started in onClick; only result code 10 carries a
		// new city name under "add".
		if (requestCode == 50) {
			switch (resultCode) {
			case 10:
				if (dataIntent != null) {
					Bundle b = dataIntent.getExtras();
					String tmp = b.getString("add");
					if (!TextUtils.isEmpty(tmp)) {
						setCity(tmp);
					}
				}
			}
		}
		System.out.println("==================" + globalData.cityid);
		// Runs after every returning screen, not only the city picker, so the tiles always match
		// the current cityid.
		judgingDisplay();// 判断显示

	}

	private void setCity(String strCity) {
		// Maps the three known names to ids 1, 2 and 3; for example, the third name sets cityid 3,
		// which switches the tiles in judgingDisplay.
		switch (strCity) {
		case "嘉兴":
			tvSwitchCity.setText(strCity);
			globalData.cityid=1;
			break;
		case "白城":
			tvSwitchCity.setText(strCity);
			globalData.cityid=2;
			break;
		case "佛山":
			tvSwitchCity.setText(strCity);
			globalData.cityid=3;
			break;
		// An unlisted name changes neither the label nor the id, yet the data reload below still
		// runs.
		default:
			break;
		}
		// 重新获取网络数据
		initGetDataOfAsyncTask();

	}

	@Override
	public void onClick(final View v) {
		// One shared Intent; each case sets its target class before starting it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_login:
			// When already logged in, a toast is shown and the method returns without navigating.
			if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
				Intent loginIntent = new Intent();
				loginIntent.setClass(this, LoginActivity.class);
				startActivity(loginIntent);
			} else {
				showToastInfo("你已经登陆过了");
				return;
			}
			break;

		case R.id.image_tv_gouwuche:
			// Login-gated entries hand a bundle with "_finish" true to logining and return early,
			// so the target screen opens only for a logged-in user.
			if(!MyAppUserInfo.getMyAppUserInfo().isLogin()){
				Bundle b = new Bundle();
				b.putBoolean("_finish", true);
				logining(this, b);
				return;
        	}
			intent.setClass(this, GoShopActivity02.class);
			startActivity(intent);
			break;
		case R.id.btn_exit:
			// Clearing the user data logs out locally, and the menu buttons and avatar are reset
			// at once rather than on the next onResume.
			MyAppUserInfo.getMyAppUserInfo().setUserData(null);
			btnExit.setVisibility(View.GONE);
			btnLogin.setVisibility(View.VISIBLE);
			ivHead.setImageResource(R.drawable.default_head_icon);
			showToastInfo("退出登录了");
			break;
		case R.id.linLayout_home_page: // 首页（抽屉开关）
			// Both branches call toggle, so this tap always flips the menu state.
			if (sliMenu.isMenuShowing()) {
				sliMenu.toggle();
			} else {
				sliMenu.toggle();
			}

			break;
		case R.id.linLayout_buy_drug: // 药品购买
			intent.setClass(this, YaoPinFenLeiActivity.class);
			startActivity(intent);
			break;
		case R.id.linLayout_health_consult: // 健康资讯
			intent.setClass(this, ZiXunActivity.class);
			startActivity(intent);
			break;
		case R.id.linLayout_gou_wu_che: // 购物车
			if(!MyAppUserInfo.getMyAppUserInfo().isLogin()){
				Bundle b = new Bundle();
				b.putBoolean("_finish", true);
				logining(this, b);
				return;
        	}
			intent.setClass(this, GoShopActivity02.class);
			startActivity(intent);
			break;
		case R.id.linLayout_mime: // 我的
			intent.setClass(this, MimeMain.class);
			startActivity(intent);
			break;

		case R.id.tv_anzheng_zhaoyao: // 按症找药
			intent.setClass(this, YaoPinFenLeiActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_mbky:// 慢病开药
		// Same city test as judgingDisplay: city 3 opens coupons and requires login, while other
		// cities open the chronic-illness screen without a login check.
		if (globalData.cityid==3) {//判断为佛山
			if(!MyAppUserInfo.getMyAppUserInfo().isLogin()){
				Bundle b = new Bundle();
				b.putBoolean("_finish", true);
				logining(this, b);
				return;
        	}
			intent.setClass(this, YouHuiJuanActivity.class);
			startActivity(intent);
		}else {
			intent.setClass(this, ManBingShouYeActivity.class);
			startActivity(intent);
		}
			break;

		case R.id.tv_shebao_query: // 社保查询 /社保救助码 （白城）
			if(!MyAppUserInfo.getMyAppUserInfo().isLogin()){
				Bundle b = new Bundle();
				b.putBoolean("_finish", true);
				logining(this, b);
				return;
        	}
		// The social security query needs a bound ID number. Without one, city 3 offers
		// verification (立即认证 records "shimingrz" as "1"); other cities only show a toast.
		if (TextUtils.isEmpty(MyAppUserInfo.getMyAppUserInfo().
				getUserData().extinfo.sfzno)) {
				if (globalData.cityid==3) {
					showAuthenticationDialog();
			} else {
				showToastInfo("您还没有绑定市民卡");
			}
	    	} else {
			intent.setClass(this, SheBaoQueryDetailActivity.class);
			intent.putExtra("lhmquery", 2);
			startActivity(intent);
	    	}
			break;
		case R.id.tv_wuliu_query: // 物流查询
			intent.setClass(this, RollCollarCenterAcytivity.class);
			startActivity(intent);
			break;

		case R.id.tv_nearby_drugstore: // 附近药店
			intent.setClass(this, FuJinYaoDianActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_shiminka: // 市民卡
			// City 3 opens the recommendation screen with its own Intent; other cities reuse the
			// shared one.
			if (globalData.cityid==3) {//判断为佛山
				Intent intent02 = new Intent();
				intent02.setClass(this, MyTuiJianActivity.class);
				startActivity(intent02);
			}else {
				intent.setClass(this, ShiMinKaGuanLiActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.tv_mime_collect: // 我的收藏
			if(!MyAppUserInfo.getMyAppUserInfo().isLogin()){
				Bundle b = new Bundle();
				b.putBoolean("_finish", true);
				logining(this, b);
				return;
        	}
			intent.setClass(this, MimeDrugCollectActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_kefu_hotline: // 客服热线
			intent.setClass(this, LianXiKefuActivity.class);
			startActivity(intent);
			break;

		// 上面广告位--左一
		case R.id.iv_top_advertisement_left:
			// Slot indexes 0 to 5 match the order setImg fills: top left, top right one, top right
			// two, bottom left, bottom right one, bottom right two.
			jumpToDifferent(0);
			break;
		// 上面广告位--右一
		case R.id.iv_top_advertisement_right01:
			jumpToDifferent(1);
			break;
		// 上面广告位--右二
		case R.id.iv_top_advertisement_right02:
			jumpToDifferent(2);
			break;
		case R.id.iv_bottom_advertisement_left: // 底部广告位--左一
			jumpToDifferent(3);
			break;
		case R.id.iv_bottom_advertisement_right01: // 底部广告位--右一
			jumpToDifferent(4);
			break;
		case R.id.iv_bottom_advertisement_right02: // 底部广告位--右二
			jumpToDifferent(5);
			break;

		case R.id.iv_switch_chouti: // 抽屉开关
			// An open menu is shown again and a closed one is toggled open, so this tap always
			// leaves the menu showing.
			if (sliMenu.isMenuShowing()) {
				sliMenu.showMenu();
			} else {
				sliMenu.toggle();
			}
			break;
		case R.id.city_select: // 切换城市
			intent.setClass(this, AddressChangeActivity.class);
			// onActivityResult checks for request code 50 to pick up the chosen city.
			startActivityForResult(intent, 50);
			break;
		default:
			break;
		}
	}

	/**
	 * 判断点击了哪个下标
	 * 
	 * @param positiontemp
	 *            下标的点击位置
	 * 
	 */
	private void jumpToDifferent(int positiontemp) {
		// Taps do nothing while the data is null, for example during an ACT_AD_INFO reload.
		if (sixadInfoData != null) {
			int j = sixadInfoData.size();
			for (int i = 0; i < j; i++) {
				Intent drugIntent = new Intent();// 跳转到六个广告位 网页界面
				Bundle args = new Bundle();
				// 确保服务器端返回了足够的数据,否则客户端没有必要继续处理
				if (sixadInfoData.size() - 1 >= positiontemp && i == positiontemp) {
					AdInfoData addata = sixadInfoData.get(positiontemp);
					// Type "2" opens the promotion screen with the entry under "promotionData";
					// any other type opens the web view with it under "AdDrugData".
					if ("2".equals(addata.type)) {// 活动专题
						drugIntent.setClass(this, ZhuanTiHuoDongActivity.class);
						args.putSerializable("promotionData", addata);

					} else {// 普通链接
						drugIntent.setClass(this, SixAdWebView.class);
						args.putSerializable("AdDrugData", addata);
					}
					drugIntent.putExtras(args);
					startActivity(drugIntent);
					return;
				}
			}
		}
	}

	/**
	 * 查找组件
	 */
	private void initFindView() {
		ivSwitchChouTi = (ImageView) findViewById(R.id.iv_switch_chouti);
		tvSwitchCity = (TextView) findViewById(R.id.city_select);
		etKeyWord = (EditText) findViewById(R.id.edt_key_ward);
		// The box gets focus, but the touch listener below opens SearchEditActivity on each press
		// and returns true for every event, so the box never handles touches itself.
		findViewById(R.id.edt_key_ward).setFocusableInTouchMode(true);
		findViewById(R.id.edt_key_ward).requestFocus();
		findViewById(R.id.edt_key_ward).setOnTouchListener(
				new View.OnTouchListener() {

					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:// 通过点击事件，来触发显示熟悉搜索界面
							Intent i = new Intent(MainActivity.this,
									SearchEditActivity.class);
							startActivity(i);
							break;
						default:
							break;
						}
						return true;
					}
				});

		image_tv_gouwuche = (TextView) findViewById(R.id.image_tv_gouwuche);

		convenientBanner = (ConvenientBanner) findViewById(R.id.header_banner);// 顶部广告栏
		lay_advered = (LinearLayout) findViewById(R.id.lay_advered);
		// 隐藏或者显示广告设置相关
		LinearLayout.LayoutParams lp02 = (LinearLayout.LayoutParams) convenientBanner.getLayoutParams();
		// Keeps the banner at a 640:245 ratio; a 1080-pixel width gives 1080*245/640 = 413 after
		// integer division.
		lp02.height = (screenWidth * 245) / 640;
		convenientBanner.setLayoutParams(lp02);
		ivTopLeft = (ImageView) findViewById(R.id.iv_top_advertisement_left);
		ivTopRight01 = (ImageView) findViewById(R.id.iv_top_advertisement_right01);
		ivTopRight02 = (ImageView) findViewById(R.id.iv_top_advertisement_right02);
		ivBottomLeft = (ImageView) findViewById(R.id.iv_bottom_advertisement_left);
		ivBottomRight01 = (ImageView) findViewById(R.id.iv_bottom_advertisement_right01);
		ivBottomRight02 = (ImageView) findViewById(R.id.iv_bottom_advertisement_right02);

		recyclerview_drug_classify = (RecyclerView) findViewById(R.id.recyclerview_drug_classify);
		LinearLayoutManager llm = new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false);
		recyclerview_drug_classify.setLayoutManager(llm);

		viewPagerOfClassify = (ChildViewPager) findViewById(R.id.viewPager_drug_classify);
		layoutNavDrugClassify = (LinearLayout) findViewById(R.id.fm_main_zy_ll_point_group);
		LinearLayout mainactivity_layout = (LinearLayout) findViewById(R.id.mainactivity_layout);
		mainactivity_layout.getParent().requestDisallowInterceptTouchEvent(true);

		initAdvertiseView(); // 初始化广告界面组建

		tvMimeCollect = (TextView) findViewById(R.id.tv_mime_collect);

		tv_wuliu_query = (TextView) findViewById(R.id.tv_wuliu_query); // 物流查询
		tv_mbky = (TextView) findViewById(R.id.tv_mbky); // 慢病开药
		tv_anzheng_zhaoyao = (TextView) findViewById(R.id.tv_anzheng_zhaoyao); // 按证找药
		tv_shiminka = (TextView) findViewById(R.id.tv_shiminka); // 市民卡
		tv_shebao_query = (TextView) findViewById(R.id.tv_shebao_query); // 社保查询
		tv_kefu_hotline = (TextView) findViewById(R.id.tv_kefu_hotline); // 客服热线
		tvNearbyDrugStore = (TextView) findViewById(R.id.tv_nearby_drugstore);
		fra_tuijian_drug = (FrameLayout) findViewById(R.id.fra_tuijian_drug);

		sliMenu = new SlidingMenu(this);
		sliMenu.setMenu(R.layout.sliding_menu_layout);
		sliMenu.setMode(SlidingMenu.LEFT);
		// The menu takes two thirds of the screen width, so a 1080-pixel screen gives 720.
		sliMenu.setBehindWidth((screenWidth * 2) / 3);
		// With TOUCHMODE_MARGIN, the menu can be swiped open only from the screen edge.
		sliMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		sliMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnExit = (Button) findViewById(R.id.btn_exit);
		btnLogin.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		ivHead = (CircularImage) findViewById(R.id.imgv_head);

		LinearLayout linLayout_home_page = (LinearLayout) findViewById(R.id.linLayout_home_page); // 首页（抽屉打开）
		LinearLayout linLayout_buy_drug = (LinearLayout) findViewById(R.id.linLayout_buy_drug); // 药品购买
		LinearLayout linLayout_health_consult = (LinearLayout) findViewById(R.id.linLayout_health_consult); // 健康咨询
		LinearLayout linLayout_gou_wu_che = (LinearLayout) findViewById(R.id.linLayout_gou_wu_che); // 购物车
		LinearLayout linLayout_mime = (LinearLayout) findViewById(R.id.linLayout_mime); // 我的
		gridViewGoodDrugStore = (RecyclerView) findViewById(R.id.gridview_good_drugstore);
		gridViewGoodDrugStore.getParent().requestDisallowInterceptTouchEvent(true);

		image_tv_gouwuche.setOnClickListener(this);
		tv_shiminka.setOnClickListener(this);
		linLayout_gou_wu_che.setOnClickListener(this);
		tvNearbyDrugStore.setOnClickListener(this);
		linLayout_buy_drug.setOnClickListener(this);
		linLayout_home_page.setOnClickListener(this);
		linLayout_mime.setOnClickListener(this);
		tv_mbky.setOnClickListener(this);
		// Default label, overwritten by getDataFrom when the intent or preferences supply a city.
		tvSwitchCity.setText("嘉兴");
		ivSwitchChouTi.setOnClickListener(this);
		tvSwitchCity.setOnClickListener(this);
		tv_mbky.setOnClickListener(this);
		linLayout_health_consult.setOnClickListener(this);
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

	/**
	 * 设置广告位区域的高度
	 */
	private void initAdvertiseView() {
		linLayout_advertisement01 = (LinearLayout) findViewById(R.id.linLayout_advertisement01);// 模仿六个广告位
		linLayout_advertisement02 = (LinearLayout) findViewById(R.id.linLayout_advertisement02);
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) linLayout_advertisement01.getLayoutParams();
		LinearLayout.LayoutParams ll02 = (LinearLayout.LayoutParams) linLayout_advertisement02.getLayoutParams();
		// Each ad row is half the screen width tall, so a 1080-pixel screen gives 540.
		ll.height = screenWidth / 2;
		ll02.height = screenWidth / 2;

		linLayout_advertisement01.setLayoutParams(ll);
		linLayout_advertisement02.setLayoutParams(ll02);
	}

	/**
	 * 初始化广告轮播
	 * 
	 * @param listLunbo
	 */
	private void setLunBoAd(final List<AdInfo> listLunbo) {
		// Each page gets its own holder with one ImageView stretched by FIT_XY. The pages loop and
		// show indicator dots, and taps go to onItemClick.
		convenientBanner.setPages(
				new CBViewHolderCreator() {

					@Override
					public Object createHolder() {
						return new Holder<AdInfo>() {
							private ImageView imageView;

							@Override
							public View createView(Context context) {
								imageView = new ImageView(context);
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
								return imageView;
							}

							@Override
							public void UpdateUI(Context context,
									int position, AdInfo data) {
								// An empty imgurl shows the default banner image; otherwise
								// Picasso loads the URL with that image as placeholder and error
								// fallback. The entry is read from listLunbo by position.
								if (TextUtils
										.isEmpty(listLunbo.get(position).imgurl)) {
									imageView
											.setImageResource(R.drawable.luo_bo_img_def);

									Picasso.with(context)
											.load(R.drawable.luo_bo_img_def)
											.fit()
											.placeholder(
													R.drawable.luo_bo_img_def)
											.error(R.drawable.luo_bo_img_def)
											.into(imageView);
								} else {
									Picasso.with(context)
											.load(listLunbo.get(position).imgurl)
											.fit()
											.placeholder(
													R.drawable.luo_bo_img_def)
											.error(R.drawable.luo_bo_img_def)
											.into(imageView);
								}
							}
						};
					}
				}, listLunbo)
				// 设置是否显示指示点
				.setPointViewVisible(true)
				// 设置指示点样式
				.setPageIndicator(
						new int[] { R.drawable.dots_true, R.drawable.dots_false })
				.setOnItemClickListener(this)
				.setCanLoop(true);
	}

	@Override
	public void onItemClick(int position) {
		// The bounds check skips a page position beyond the stored list, for example after
		// lbaiList has been replaced by a shorter one.
		if (lbaiList != null && lbaiList.size() > position) {
			AdInfo lbai = lbaiList.get(position);
			if (lbai != null) {
				// adtype 1 takes no action; 2 shows title and description in a dialog, where the
				// "" + concatenation turns a missing field into the text null; 3 opens the web
				// view with the entry under "adinfo".
				if (lbai.adtype == 1) {
				} else if (lbai.adtype == 2) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("" + lbai.title);
					builder.setMessage("" + lbai.addesc);
					builder.setNegativeButton("确定", null);
					builder.create().show();
				} else if (lbai.adtype == 3) {
					Intent i = new Intent(this, WebViewActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("adinfo", lbai);
					i.putExtras(b);
					startActivity(i);
				}
			}
		}
	}

	/**
	 * 利用异步任务，获取网络数据
	 */
	private void initGetDataOfAsyncTask() {
		// Network is checked separately for each task, so when offline the toast is shown twice.
		if (Function.isNetAvailable(getApplicationContext())) {
			// An empty argument array: the banner and ad requests take no parameters.
			new AdInfoAsyncTask(ACT_LUNBO).execute(new String[0]);
		} else {
			showToastInfo(getResources().getString(R.string.client_err_net));
		}

		if (Function.isNetAvailable(getApplicationContext())) {
			new AdInfoAsyncTask(ACT_AD_INFO).execute(new String[0]);
		} else {
			showToastInfo(getResources().getString(R.string.client_err_net));
		}

		// The drug category and drug store helpers reload even without a network.
		loadDrugClassifyText();
		loadDrugStore();
		isRefreshing = false;
	}

	/**
	 * 首页药品分类 数据显示
	 */
	private void loadDrugClassifyText() {
		// The helper is created once and kept in a field; later refreshes clear its data and load
		// again on the same instance.
		if (ldcf == null) {
			ldcf = new LoadDrugClassify(
					viewPagerOfClassify,
					recyclerview_drug_classify,
					layoutNavDrugClassify,
					this);
			ldcf.loadDrugClassifyData();
		} else {
			ldcf.clearDatasAndLoad();
			ldcf.loadDrugClassifyData();
		}

	}

	/**
	 * 首页加载推荐药店
	 */
	private void loadDrugStore() {
		// Later calls rely on clearDatasAndLoad alone, without another loadDrugStore call.
		if (tjyd == null) {
			tjyd = new TuiJianYaoDian(gridViewGoodDrugStore, this);
			tjyd.loadDrugStore();
		} else {
			tjyd.clearDatasAndLoad();
		}
	}

	/**
	 * 判断session是否存在。用于当前用户长时间未登陆，session自动失效
	 */
	private void judgeSessionExist() {
		if (Function.isNetAvailable(getApplicationContext())) {
			// Only a non-empty saved "sessionid" starts a login; it becomes params[0] of the
			// ACT_LOGIN_BY_SESSION request.
			if (!TextUtils.isEmpty(share.getStringValueByKey("sessionid"))) { // session存在的时候。
																				// 登陆
				new AdInfoAsyncTask(ACT_LOGIN_BY_SESSION).execute(new String[] { share
						.getStringValueByKey("sessionid") });
			}
		} else {
			showToastInfo(getResources().getString(R.string.client_err_net));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onResume() {
		isForeground = true;// 极光推送
		// The banner pages every 4000 ms while visible; onPause stops it.
		convenientBanner.startTurning(4000);
		// Screens return to this one with the menu closed.
		if (sliMenu.isMenuShowing()) {
			sliMenu.toggle();
		}
		// Button state follows the current login on every resume, which covers a login completed
		// in LoginActivity.
		if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
			btnLogin.setVisibility(View.GONE);
			btnExit.setVisibility(View.VISIBLE);
		} else {
			btnLogin.setVisibility(View.VISIBLE);
			btnExit.setVisibility(View.GONE);
			ivHead.setImageResource(R.drawable.default_head_icon);
		}
		if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
			// The avatar loads only for a logged-in user with a non-empty URL; otherwise the image
			// set earlier stays.
			String avauring = MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.avatar;
			if (!TextUtils.isEmpty(avauring)) {
				Picasso.with(this)
						.load(avauring)
						.fit()
						.placeholder(R.drawable.default_head_icon)
						.error(R.drawable.default_head_icon).into(ivHead);
			}
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;// 极光推送
		convenientBanner.stopTurning();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerMessageReceiver in onCreate.
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
		}
		if (mainBundle != null) {
			mainBundle = null;
		}
		if (ldcf != null) {
			ldcf = null;
		}
		if (sixadInfoData != null) { // 6个广告位显示
			sixadInfoData = null;
		}
		if (tjyd != null) {
			tjyd = null;
		}

		super.onDestroy();

	}

	/**
	 * 模仿广告位-显示图片
	 * 
	 * @param adInfoData
	 */
	private void setImg(List<AdInfoData> adInfoData) {
		// Fills slots in order from index 0; a list of 4 entries sets the three top images and the
		// bottom left, leaving both bottom right images untouched. Entries with an empty imgurl
		// keep their current image. Slots 0 and 3 use the large default drawable, the rest use the
		// smaller one.
		if (adInfoData != null) {
			if (adInfoData.size() > 0) {
				if (adInfoData.size() >= 1) {
					if (!TextUtils.isEmpty(adInfoData.get(0).imgurl)) {
						Picasso.with(this)
								.load(adInfoData.get(0).imgurl)
								.fit()
								.placeholder(R.drawable.six_ad_img_big_def)
								.error(R.drawable.six_ad_img_big_def)
								.into(ivTopLeft);
					}
				}

				if (adInfoData.size() >= 2) {
					if (!TextUtils.isEmpty(adInfoData.get(1).imgurl)) {
						// 设置默认图片
						Picasso.with(this)
								.load(adInfoData.get(1).imgurl)
								.fit()
								.placeholder(R.drawable.home_page_def_lhm)
								.error(R.drawable.home_page_def_lhm)
								.into(ivTopRight01);
					}
				}
				if (adInfoData.size() >= 3) {
					if (!TextUtils.isEmpty(adInfoData.get(2).imgurl)) {
						// 设置默认图片
						Picasso.with(this)
								.load(adInfoData.get(2).imgurl)
								.fit()
								.placeholder(R.drawable.home_page_def_lhm)
								.error(R.drawable.home_page_def_lhm)
								.into(ivTopRight02);
					}
				}

				if (adInfoData.size() >= 4) {
					if (!TextUtils.isEmpty(adInfoData.get(3).imgurl)) {
						Picasso.with(this)
								.load(adInfoData.get(3).imgurl)
								.fit()
								.placeholder(R.drawable.six_ad_img_big_def)
								.error(R.drawable.six_ad_img_big_def)
								.into(ivBottomLeft);
					}

				}

				if (adInfoData.size() >= 5) {
					if (!TextUtils.isEmpty(adInfoData.get(4).imgurl)) {
						Picasso.with(this)
								.load(adInfoData.get(4).imgurl)
								.fit()
								.placeholder(R.drawable.home_page_def_lhm)
								.error(R.drawable.home_page_def_lhm)
								.into(ivBottomRight01);
					}
				}

				if (adInfoData.size() >= 6) {
					if (!TextUtils.isEmpty(adInfoData.get(5).imgurl)) {
						Picasso.with(this)
								.load(adInfoData.get(5).imgurl)
								.fit()
								.placeholder(R.drawable.home_page_def_lhm)
								.error(R.drawable.home_page_def_lhm)
								.into(ivBottomRight02);
					}
				}
			}
		}
	}

	/**
	 * Picks a screen from the "fmshow" extra by comparing it with full class names and starts it;
	 * a ManBingShouYeActivity name, an unmatched value, or no extras at all start MainActivity.
	 */
	private void setJumpActivity(Bundle savedInstanceState) {
		Bundle mbundle = this.getIntent().getExtras();
		if (mbundle != null) {
			Intent goIntent = new Intent();
			if ((mbundle != null)
					&& (mbundle.containsKey("fmshow"))
					&& (mbundle.getString("fmshow").equals(
							ManBingShouYeActivity.class.getName()))) {
				goIntent.setClass(this, MainActivity.class);
			} else if ((mbundle != null)
					&& (mbundle.containsKey("fmshow"))
					&& (mbundle.getString("fmshow")
							.equals(FindYaoActivity.class.getName()))) {
				goIntent.setClass(this, FindYaoActivity.class);
			}else if ((mbundle != null)
					&& (mbundle.containsKey("fmshow"))
					&& (mbundle.getString("fmshow")
							.equals(ShiMinKaGuanLiActivity.class.getName()))) {
				goIntent.setClass(this, ShiMinKaGuanLiActivity.class);
			}else if ((mbundle != null)
					&& (mbundle.containsKey("fmshow"))
					&& (mbundle.getString("fmshow")
							.equals(GoShopActivity02.class.getName()))) {
				goIntent.setClass(this, GoShopActivity02.class);
			} else if ((mbundle != null)
					&& (mbundle.containsKey("fmshow"))
					&& (mbundle.getString("fmshow")
							.equals(MimeMain.class.getName()))) {
				goIntent.setClass(this, MimeMain.class);
			} else {
				goIntent.setClass(this, MainActivity.class);
			}
			startActivity(goIntent);

		} else {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
	}

	// 为了确保优先级的唯一性，同一程序中最好只写一次，并且设定较高的优先级。
	public void registerMessageReceiver() {
		// Kept in mMessageReceiver so onDestroy can unregister it.
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the message and extras strings only for MESSAGE_RECEIVED_ACTION; other actions
			// are ignored.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// 按下的如果是BACK
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is intercepted to ask for confirmation in a dialog 80 percent of the screen
			// width; returning true stops the default back handling.
			new AleryComDialog(this, screenWidth * 8 / 10)
					.builder().setMsgTv("\n您确定要退出乐惠民吗？")
					.setLeftButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							// Reports the process end to the analytics agent, then finishes the
							// activity and requests garbage collection.
							MobclickAgent.onKillProcess(MainActivity.this);
							MainActivity.this.finish();
							System.gc();
						}
					}).setRightButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(final View v) {

						}
					}).show();
			return true;
		}
		// Every key except back keeps the default behaviour.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 身份认证提示弹框
	 */

	private void showAuthenticationDialog() {
		final Dialog exitDialog = new Dialog(this, R.style.MyDialog);
		View view = View.inflate(this, R.layout.dialog_first_bind_other_id, null);
		TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
		Button btn_ale_hava_id = (Button) view.findViewById(R.id.btn_ale_hava_id);
		Button btn_not_have_id = (Button) view.findViewById(R.id.btn_not_have_id);
		tv_tips.setText("您还没有进行实名认证？");
		btn_ale_hava_id.setText("立即认证");
		btn_not_have_id.setText("稍后认证");

		btn_ale_hava_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share.saveStringValueToSharePreference("shimingrz", "1");
				Intent intent = new Intent(MainActivity.this,OpenMedicalInsurancePaymentActivityOne.class);
				startActivity(intent);
				exitDialog.dismiss();
			}
		});
		btn_not_have_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		// Content width is 80 percent of the screen width, so a 1080-pixel screen gives 864.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth * 8 / 10,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		exitDialog.setContentView(view, params);
		exitDialog.show();
		exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (exitDialog != null && exitDialog.isShowing())
					exitDialog.dismiss();
			}
		});
	}

	// ======================================================
	// ============================= 内部 类
	// ======================================================
	class AdInfoAsyncTask extends AsyncTask<String, Void, ResultData> {

		/**
		 * Selects which request this task runs; the constructor sets it once.
		 */
		private int asyncAct = -1;

		public AdInfoAsyncTask(int act) {
			asyncAct = act;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// All tasks share one dialog field, so each new task closes the dialog left by an
			// earlier one and shows its own; with several tasks running, only the newest dialog is
			// referenced.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(MainActivity.this);
			if (asyncAct == ACT_AD_INFO) {
				// Old slot data is dropped up front, so slot taps are ignored until new data
				// arrives; it stays null if the reply is empty or fails.
				if (sixadInfoData != null) {
					sixadInfoData.clear();
					sixadInfoData = null;
				}
				dialog.setMessage("获取数据中，请稍后");
			} else if (asyncAct == ACT_LOGIN_BY_SESSION) {
				dialog.setMessage("正在登录,请稍后...");
			} else if (asyncAct == ACT_LUNBO) {
				
			}

			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}

			// Cancelling the dialog cancels the task, and a cancelled AsyncTask skips
			// onPostExecute.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(final DialogInterface dialog) {
					AdInfoAsyncTask.this.cancel(true);
				}
			});
		}

		@Override
		protected ResultData doInBackground(final String... params) {
			// The nested conditional picks the client call by asyncAct; the login takes the
			// session id from params[0], and an unknown value returns null, which onPostExecute
			// ignores.
			return asyncAct == ACT_AD_INFO ? client.getAdInfoJsonData(1, 10,
					MainActivity.this) : asyncAct == ACT_LOGIN_BY_SESSION ? client
					.getLoginData(5, params[0], "", null, null, null,
							MainActivity.this)
					: asyncAct == ACT_LUNBO ? client.getHomePageLunBoJsonData(MainActivity.this)
							: null;
		}

		/**
		 * 判断数据返回值
		 */
		@Override
		protected void onPostExecute(final ResultData result) {
			super.onPostExecute(result);
			// The dialog closes first on every outcome, including a null result.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if (result.status.code == 0) {
					if (asyncAct == ACT_LOGIN_BY_SESSION) {
						LhmUserData userData = (LhmUserData) result.obj;
						MyAppUserInfo.getMyAppUserInfo().setUserData(userData);
						showToastInfo("登录成功");
						btnLogin.setVisibility(View.GONE);
						btnExit.setVisibility(View.VISIBLE);
					} else if (asyncAct == ACT_AD_INFO) {
						// An empty list leaves sixadInfoData null from onPreExecute and the slot
						// images unchanged.
						List<AdInfoData> adInfoData = (List<AdInfoData>) result.list;
						if (adInfoData != null) {
							if (adInfoData.size() > 0) {
								// 存放这个数据
								sixadInfoData = adInfoData;
								// 设置广告位图片
								setImg(adInfoData);
							}
						}
					} else if (asyncAct == ACT_LUNBO) {
						UpdateData udData = (UpdateData) result.objList;
						if(udData!=null){
							lbaiList = udData.adverlist;
							setLunBoAd(lbaiList);
						}
						// A banner reply with code 0 clears any update details saved by an earlier
						// code 8888 reply.
						share.removeSharePreferencesValueByKey("updateUrl");
						share.removeSharePreferencesValueByKey("versionNumber");
						share.removeSharePreferencesValueByKey("isbx");
					}
				} else {
					if (asyncAct == ACT_LOGIN_BY_SESSION) {
						// A failed session login brings the login button back.
						btnLogin.setVisibility(View.VISIBLE);
						btnExit.setVisibility(View.GONE);
					}else if (asyncAct == ACT_LUNBO && result.status.code == 8888) {

						// A code 8888 reply still carries banner data, so the banner is set just
						// as with code 0.
						UpdateData udData = (UpdateData) result.objList;
						if(udData!=null){
							lbaiList = udData.adverlist;
							setLunBoAd(lbaiList);
						}
						// Shown at most once per activity instance and only when both the update
						// URL and the version text are present; the values are saved to
						// preferences before the dialog opens.
						if (!isUpdata && udData != null
								&& !TextUtils.isEmpty(udData.updateurl)
								&& !TextUtils.isEmpty(udData.text)) {
							isUpdata = true;
							String updateUrl = udData.updateurl;
							String versionNumber = udData.text;
							int isbx = udData.isbx;
							share.saveStringValueToSharePreference("updateUrl",
									updateUrl);
							share.saveStringValueToSharePreference(
									"versionNumber", versionNumber);
							share.saveIntValueToSharePreferences("isbx", isbx);
							UpDialog dialog = new UpDialog();
							// The update details are passed through the static UpDialog.ctx call
							// before the dialog is shown.
							UpDialog.ctx(getApplicationContext(),
									updateUrl, versionNumber, isbx);

							dialog.show(getSupportFragmentManager(), "");
						}
					} else if (asyncAct == ACT_LUNBO && result.status.code == 0) {
						share
							.removeSharePreferencesValueByKey("updateUrl");
						share
								.removeSharePreferencesValueByKey("versionNumber");
						share.removeSharePreferencesValueByKey("isbx");
					}
				}
			}
		}
	}
}
