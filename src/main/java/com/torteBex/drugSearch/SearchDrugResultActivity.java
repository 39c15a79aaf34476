/*
 * Shows drug search results in a pull-to-refresh list that can be re-sorted (default, sales, price
 * up or down) or filtered (prescription, medical insurance, pharmacy) from a popup. onCreate reads
 * the search parameters from the launching Intent, and setView fires the first page request. The
 * filter choices live in the tem* fields, which loadData passes as strings to the inner AsyncTask.
 * The task's request code picks both the server call in doInBackground and the handling in
 * onPostExecute. isRefreshing is set by loadData and cleared by onPostExecute so that page loads
 * never overlap; pageindex is shared by the pull handlers, loadData and the task.
 */
package com.torteBex.drugSearch;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MainTabActivity;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.zalrevan.ixnovio.utils.Event;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnovio.custem.view.Pull2RefreshListView;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.FuJinYaoDianInfoData;
import com.ixnovio.data.SearDrugData;
import com.ixnovio.data.SearDrugResuData;
import com.ixnovio.utils.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** * 搜索药品结果展示 */
public class SearchDrugResultActivity extends BaseActivity02 {
	private TextView tv_default, tv_sales, tv_price, tv_shaixuan, tv_all_yd,
			tv_is_cftext, tv_cf_all, tv_cf_cf, tv_cf_fcf, tv_is_yb, tv_yb_all,
			tv_yb_yb, tv_yb_fyb, tv_order_number, tv_appoint_yd;
	Animation translateAnimation; // 动画效果。
	private ImageView iv_price, iv_shaixuan, iv_sure, ivGoShop;
	private RelativeLayout lay_all_yd;
	private Button btn_cs, btn_sure; // 重置,确定
	private MyListView lv_yd_name;
	private LinearLayout lin_price, lin_shaixuan;
	private PopupWindow popWind; // 筛选弹窗。
	private drugStoreNameAdapter ydAdapter; // 药店名称适配器
	private Pull2RefreshListView ptrListView; // 下拉刷新控件。
	private SearDrugResuAdapter mAdapter;
	private List<SearDrugData> mDatas;
	private List<FuJinYaoDianInfoData> ydDatas; // 附近药店数据
	private LhmUserData userData; // 用户数据
	/**
	 * storeid comes from the Intent, while temStoreid, temIsotc and temIsmed are the filter values
	 * sent with every search request, where 0 means all; pageindex is the next page to ask for and
	 * pagecount the page size.
	 */
	private int storeid, ismed, isotc, yptype, ypid, pageindex, pagecount,
			type, temStoreid, temIsmed, temIsotc;
	/**
	 * searchKeyWord is both the title text and the first task argument; temOrderby holds one of
	 * the ORDERBY_* keys sent as the sort argument.
	 */
	private String searchKeyWord, searchDrugName, orderby, temOrderby, ydName;
	/**
	 * Set by loadData and cleared by onPostExecute; while true, new pull or filter loads are
	 * dropped with a toast rather than queued.
	 */
	private boolean isRefreshing; // 是否正在刷新。
	/**
	 * Decides which header setSsTitleColor highlights: 0 the active sort column, 1 the filter
	 * button.
	 */
	private int isPressedSs; // 是否是排序，0，是，1，是刷选。
	private static final String ORDERBY_DEFAULT = "default";
	private static final String ORDERBY_SALES = "sales"; // 销量排序
	private static final String ORDERBY_PRICEDES = "pricedes";
	private static final String ORDERBY_PRICEASC = "priceasc";
	/**
	 * These request codes are the only thing that tells SearDrugResuAsyncTask which request to run
	 * and how to handle its result.
	 */
	private final int ACT_RESULT = 10; // 搜索结果请求码。
	private final int ACT_ORDER = 12; // 提交订单数据
	private final int ACT_FUJIN_YD = 13; // 获取附近药店。

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_search_drug_result);
		// Defaults are set before the Intent is read so that any missing extra leaves a known
		// value.
		searchKeyWord = "";
		searchDrugName = "";
		pageindex = 1;
		pagecount = 10;
		isRefreshing = false;
		storeid = 0;
		orderby = ORDERBY_DEFAULT;
		temOrderby = ORDERBY_DEFAULT;
		isPressedSs = 0;
		Intent intent = getIntent();
		// Three launch modes: a search inside one pharmacy (keyword plus ydid), a category search
		// (DrugClassify, with the category id in yptype), or a plain name search with an optional
		// isOtc preset for the prescription filter.
		if (intent.hasExtra("searchDrugKeyWord") && intent.hasExtra("ydid")) {
			searchKeyWord = getIntent().getStringExtra("searchDrugKeyWord");
			storeid = getIntent().getIntExtra("ydid", 0);
			ydName = intent.getStringExtra("ydName");
			type = getIntent().getIntExtra("ydid", 0);
		} else if (intent.hasExtra("DrugClassify")) {
			searchKeyWord = intent.getStringExtra("searchDrugName");
			yptype = intent.getIntExtra("searchDrugPid", 0);
		} else {
			searchKeyWord = intent.getStringExtra("searchDrugName");
			temIsotc = intent.getIntExtra("isOtc", 0);
		}
		// Copying the pharmacy id into the filter field scopes requests to it; for example ydid 7
		// means every search sends 7 until the filter popup changes the pharmacy.
		temStoreid = storeid;
		// initTitle must run before setView, because setView calls setIsHideGoshop, which needs
		// tv_order_number bound in initTitle; setView also starts the first page load.
		initTitle(); // 加载导航条中头部数据
		setView();
		isFirstInstall();
	}

	/** * 首次进入界面添加蒙板 */
	private void isFirstInstall() {
		boolean tipsIsFirst = share.getBooleanValueByKey(
				"sea_drug_tips_is_first", false);
		if (!tipsIsFirst) {
			seaNavTips(); // 点击搜索头部出来的提示，当再次进入不在显示。
		}
	}

	/**
	 * Binds the title bar and routes every clickable part to this activity's onClick, where all
	 * search-area taps simply finish back to the previous screen.
	 */
	private void initTitle() {
		findViewById(R.id.lay_middle).setVisibility(View.VISIBLE);
		TextView back_return = (TextView) findViewById(R.id.top_left_return);
		back_return.setVisibility(View.VISIBLE);
		TextView top_middle_text = (TextView) findViewById(R.id.top_middle_text);
		findViewById(R.id.rela_goshop).setVisibility(View.VISIBLE);
		LinearLayout lay_middle = (LinearLayout) findViewById(R.id.lay_middle);
		lay_middle.setVisibility(View.VISIBLE);
		ImageView iv_middle_sea_icon = (ImageView) findViewById(R.id.iv_middle_sea_icon);
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);
		ivGoShop = (ImageView) findViewById(R.id.iv_goshop);
		ivGoShop.setVisibility(View.VISIBLE);
		top_middle_text.setText(searchKeyWord);
		iv_middle_sea_icon.setOnClickListener(this);
		top_middle_text.setOnClickListener(this);
		lay_middle.setOnClickListener(this);
		back_return.setOnClickListener(this);
		ivGoShop.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The badge is re-read on each resume, so it shows whatever cart count is stored in the
		// shared user data at that moment.
		if (checkIsLogin()) {
			setIsHideGoshop(); // 设置购物数量，隐藏变法。
		}
	}

	/** * 显示购物车数量 */
	private void setIsHideGoshop() {
		@SuppressWarnings("static-access")
		LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
		String carCount = userData.shopcarcount;
		if (carCount != null) {
			int countNum = Integer.parseInt(carCount);
			if (countNum == 0) {
				tv_order_number.setVisibility(View.GONE);
			} else {
				tv_order_number.setVisibility(View.VISIBLE);
				tv_order_number.setText("" + carCount);
			}
		}
	}

	/** * 判断是否登陆 */
	private boolean checkIsLogin() {
		@SuppressWarnings("static-access")
		boolean isLogin = MyAppUserInfo.getMyAppUserInfo().isLogin();
		return isLogin;
	}

	private void setView() {
		// The header views must be bound first, because setSsTitleColor and onClick use tv_default
		// and the other header views.
		shaiXuanView(); // 筛选控件加载
		ptrListView = (Pull2RefreshListView) findViewById(R.id.lv_search_drug_result);
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulls that arrive while a request is running are ignored; the library's refresh
				// state is ended later by onPostExecute.
				if (isRefreshing) {
					return;
				} else {
					pageindex = 1;
					loadData(pageindex);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isRefreshing) {
					return;
				}
				// pageindex was already advanced by onPostExecute after the last non-empty page,
				// so after page 1 loads this asks for page 2.
				loadData(pageindex);
			}
		});
		// 初始化数据源。
		mDatas = new ArrayList<SearDrugData>();
		mAdapter = new SearDrugResuAdapter(this);
		ptrListView.setAdapter(mAdapter);
		mAdapter.gc(); // 垃圾回收。
		if (checkIsLogin()) {
			setIsHideGoshop();
		}
		// Always starts from page 1 with the filters taken from the Intent.
		loadData(1);
	}

	/** * 设置排序和筛选的字体颜色 */
	private void setSsTitleColor() {
		// Resets every header item to the plain colour first, then highlights one item; for
		// example, with temOrderby "priceasc" and isPressedSs 0, only the price text turns red and
		// shows the up arrow.
		setInitSsTitleColor();
		if (isPressedSs == 0) {
			if (ORDERBY_DEFAULT.equals(temOrderby)) {
				tv_default.setTextColor(getResources().getColor(R.color.red_light));
			} else if (ORDERBY_SALES.equals(temOrderby)) { // 按销量排序
				tv_sales.setTextColor(getResources().getColor(R.color.red_light));
			} else if (ORDERBY_PRICEASC.equals(temOrderby)) {
				tv_price.setTextColor(getResources().getColor(R.color.red_light));
				iv_price.setImageResource(R.drawable.price_up);
			} else if (ORDERBY_PRICEDES.equals(temOrderby)) {
				tv_price.setTextColor(getResources().getColor(R.color.red_light));
				iv_price.setImageResource(R.drawable.price_down);
			}
		} else if (isPressedSs == 1) {
			tv_shaixuan.setTextColor(getResources().getColor(R.color.red_light));
			iv_shaixuan.setImageResource(R.drawable.sea_result_shaixuanchengse);
		}
	}

	private void setInitSsTitleColor() {
		tv_default.setTextColor(getResources().getColor(R.color.black_eight));
		tv_sales.setTextColor(getResources().getColor(R.color.black_eight));
		tv_price.setTextColor(getResources().getColor(R.color.black_eight));
		iv_price.setImageResource(R.drawable.price_default);
		tv_shaixuan.setTextColor(getResources().getColor(R.color.black_eight));
		iv_shaixuan.setImageResource(R.drawable.sea_result_shaixuan);
	}

	/** * 筛选表头控件的加载 */
	private void shaiXuanView() {
		tv_default = (TextView) findViewById(R.id.tv_default); // 默认
		tv_sales = (TextView) findViewById(R.id.tv_sales); // 销量
		lin_price = (LinearLayout) findViewById(R.id.lin_price); // 价格筛选区域。
		tv_price = (TextView) findViewById(R.id.tv_price); // 价格
		iv_price = (ImageView) findViewById(R.id.iv_price); // 价格筛选图片。
		lin_shaixuan = (LinearLayout) findViewById(R.id.lin_shaixuan); // 筛选区域。
		tv_shaixuan = (TextView) findViewById(R.id.tv_shaixuan); // 筛选数据显示。
		iv_shaixuan = (ImageView) findViewById(R.id.iv_shaixuan); // 筛选图片。
		tv_default.setOnClickListener(this);
		tv_sales.setOnClickListener(this);
		lin_price.setOnClickListener(this);
		lin_shaixuan.setOnClickListener(this);
	}

	/** * 排序and筛选进行加载数据 */
	private void loadData(int page) {
		if (Function.isNetAvailable(getApplicationContext())) {
			if (isRefreshing == false) {
				isRefreshing = true;
				pageindex = page;
				SearDrugResuAsyncTask task = new SearDrugResuAsyncTask(ACT_RESULT);
				// Argument order matters: doInBackground reads data[0] keyword, data[1] category,
				// data[2] pharmacy, data[3] prescription, data[4] insurance, data[5] sort key.
				task.execute(searchKeyWord, String.valueOf(yptype),
						String.valueOf(temStoreid), String.valueOf(temIsotc),
						String.valueOf(temIsmed), temOrderby);
			} else {
				// A request made while another runs is dropped, not deferred.
				showToastInfo("亲，加载数据还在进行，请稍后...");
			}
		} else {
			showToastInfo(getResources().getString(R.string.client_err_net));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_return: // 后退按钮。
			finish();
			break;
		case R.id.iv_middle_sea_icon: // 返回搜索界面。
		case R.id.lay_middle:
		case R.id.top_middle_text:
			finish();
			break;
		case R.id.iv_goshop:
			// Guests go to login with a _finish flag; logged-in users get an Event of type 3
			// posted on EventBus before the main tab screen opens.
			if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
				Bundle b = new Bundle();
				b.putBoolean("_finish", true);
				logining(this, b);
				break;
			} else {
				Event m = new Event();
				m.setType(3);
				EventBus.getDefault().post(m);
				startActivity(new Intent(this, MainTabActivity.class));
				break;
			}
		case R.id.tv_default: // 按默认排序
			// Each sort tap closes any open filter popup, sets the sort key and reloads from page
			// 1, so the list is replaced rather than appended.
			popuWindowDismiss();
			temOrderby = ORDERBY_DEFAULT;
			isPressedSs = 0;
			setSsTitleColor();
			loadData(1);
			break;
		case R.id.tv_sales: // 按销量排序
			popuWindowDismiss();
			temOrderby = ORDERBY_SALES;
			isPressedSs = 0;
			setSsTitleColor();
			loadData(1);
			break;
		case R.id.lin_price: // 按价格排序
			popuWindowDismiss();
			isPressedSs = 0;
			/**
			 * 1、点击按价格进行排序。 2、如果再恩诶次点击就切换排序方式。
			 */
			if (ORDERBY_PRICEASC.equals(temOrderby)) {
				temOrderby = ORDERBY_PRICEDES;
			} else {
				temOrderby = ORDERBY_PRICEASC;
			}
			setSsTitleColor();
			loadData(1);
			break;
		case R.id.lin_shaixuan: // 打开筛选区域。
			// Opening the filter popup sends no request; the filters are only applied when
			// btn_sure calls loadData.
			popuWindowShow(lin_shaixuan);
			isPressedSs = 1;
			setSsTitleColor();
			break;
		// These options only change temIsotc, temIsmed or temStoreid and the popup highlight;
		// nothing is fetched until the confirm button.
		case R.id.tv_cf_all:
			setInitSxIsCf(0);
			break;
		case R.id.tv_cf_cf:
			setInitSxIsCf(1);
			break;
		case R.id.tv_cf_fcf:
			setInitSxIsCf(2);
			break;
		case R.id.tv_yb_all:
			setInitSxIsYb(0);
			break;
		case R.id.tv_yb_yb:
			setInitSxIsYb(1);
			break;
		case R.id.tv_yb_fyb:
			setInitSxIsYb(2);
			break;
		case R.id.lay_all_yd: // 全部药店
			setInitSxSeleYd(0, -1, 0, "全部药店");
			break;
		// Reset restores all three filters to "all" inside the popup without reloading.
		case R.id.btn_cs:
			setInitSxIsCf(0);
			setInitSxIsYb(0);
			setInitSxSeleYd(0, -1, 0, "全部药店");
			break;
		case R.id.btn_sure: // 筛选的确定按钮。
			popuWindowDismiss();
			loadData(1);
			break;
		default:
			break;
		}
	}

	/** * 显示筛选列表 */
	private void popuWindowShow(View view) {
		// A fresh popup view is inflated on each opening, so every popup field is rebound here
		// before the setInitSx* calls use it.
		View popuView = getLayoutInflater().inflate(
				R.layout.popwin_shaixuan_select, null);
		// The width is the screen width, and -1 is the MATCH_PARENT value for the height.
		popWind = new PopupWindow(popuView, screenWidth, -1, true);
		if (ydDatas == null) {
			ydDatas = new ArrayList<FuJinYaoDianInfoData>();
		}
		if (ydAdapter == null) {
			ydAdapter = new drugStoreNameAdapter(this);
		}
		popWind.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		popWind.setOutsideTouchable(false);
		popWind.setAnimationStyle(android.R.style.Animation_Dialog);
		tv_is_cftext = (TextView) popuView.findViewById(R.id.tv_is_cftext); // 处方
		tv_cf_all = (TextView) popuView.findViewById(R.id.tv_cf_all); // 全部
		tv_cf_cf = (TextView) popuView.findViewById(R.id.tv_cf_cf); // 处方药
		tv_cf_fcf = (TextView) popuView.findViewById(R.id.tv_cf_fcf); // 非处方药
		tv_is_yb = (TextView) popuView.findViewById(R.id.tv_is_yb); // 医保
		tv_yb_all = (TextView) popuView.findViewById(R.id.tv_yb_all); // 全部
		tv_yb_yb = (TextView) popuView.findViewById(R.id.tv_yb_yb); // 医保
		tv_yb_fyb = (TextView) popuView.findViewById(R.id.tv_yb_fyb); // 非医保
		tv_appoint_yd = (TextView) popuView.findViewById(R.id.tv_appoint_yd); // 药店
		tv_all_yd = (TextView) popuView.findViewById(R.id.tv_all_yd); // 全部药店
		lay_all_yd = (RelativeLayout) popuView.findViewById(R.id.lay_all_yd); // 全部药店
		iv_sure = (ImageView) popuView.findViewById(R.id.iv_sure); // 全部药店
		lv_yd_name = (MyListView) popuView.findViewById(R.id.lv_yd_name);
		btn_cs = (Button) popuView.findViewById(R.id.btn_cs);
		btn_sure = (Button) popuView.findViewById(R.id.btn_sure);
		LinearLayout lay_yb_title = (LinearLayout) popuView
				.findViewById(R.id.lay_yb_title);
		LinearLayout lay_yb_select = (LinearLayout) popuView
				.findViewById(R.id.lay_yb_select);
		// For city id 3, the insurance title and options are hidden, though temIsmed is still sent
		// with requests.
		if (Function.getCityId(this) == 3) {
			lay_yb_title.setVisibility(View.GONE);
			lay_yb_select.setVisibility(View.GONE);
		}
		ydAdapter.setDatas(ydDatas);
		lv_yd_name.setAdapter(ydAdapter);
		tv_cf_all.setOnClickListener(this);
		tv_cf_cf.setOnClickListener(this);
		tv_cf_fcf.setOnClickListener(this);
		tv_yb_all.setOnClickListener(this);
		tv_yb_yb.setOnClickListener(this);
		tv_yb_fyb.setOnClickListener(this);
		lay_all_yd.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		btn_cs.setOnClickListener(this);
		// These calls repaint the popup from the current filter values, so reopening it shows the
		// last choices.
		setInitSxIsCf(temIsotc); // 是否处方药。
		setInitSxIsYb(temIsmed); // 是否医保药
		// Pharmacy id 0 means all pharmacies; otherwise the saved ydName labels the chosen one.
		if (temStoreid == 0) {
			setInitSxSeleYd(0, -1, 0, "全部药店");
		} else {
			setInitSxSeleYd(1, -1, temStoreid, ydName);
		}
		popWind.showAsDropDown(view);
		// The row position indexes ydDatas, the same list that was given to the adapter, so id and
		// name match the tapped row.
		lv_yd_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//点击药店名称后改变对应的字体颜色，以及勾圈的显示。
				setInitSxSeleYd(1, position, ydDatas.get(position).ydid,
						ydDatas.get(position).ydname);
				//定义的getView方法在这里调用。
				ydAdapter.notifyDataSetInvalidated();
			}
		});
		// Closing the popup by any route goes through popuWindowDismiss, which drops the
		// reference.
		popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popuWindowDismiss();
			}
		});
		// The nearby-pharmacy list is fetched only while the cached list is empty; later openings
		// reuse ydDatas.
		if (ydDatas != null && ydDatas.size() > 0) {
			ydAdapter.clearDatas();
			ydAdapter.setDatas(ydDatas);
		} else {
			loadAllYd();
		}
	}

	/** * 获取附近所有药店名称 */
	private void loadAllYd() {
		// Unlike loadData, this does not set isRefreshing, but it refuses to start while a search
		// page is loading.
		if (Function.isNetAvailable(getApplicationContext())) {
			if (isRefreshing == false) {
				SearDrugResuAsyncTask task = new SearDrugResuAsyncTask(ACT_FUJIN_YD);
				task.execute(searchKeyWord);
			} else {
				showToastInfo("亲，加载数据还在进行，请稍后...");
			}
		} else {
			showToastInfo(getResources().getString(R.string.client_err_net));
		}
	}

	/** * 初始化是否处方药 */
	private void setInitSxIsCf(int type) {
		// Values 0, 1 and 2 store the same number in temIsotc and highlight the matching button;
		// any other value changes nothing.
		if (type == 0) { // 全部
			temIsotc = 0;
			tv_is_cftext.setText("全部");
			tv_cf_all.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popwin_sx_select_tv_bg));
			// Only the selected button gets the selected background and white text; the other two
			// are reset to the plain style.
			tv_cf_all.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.white));
			tv_cf_cf.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rot_recom_tv_bg));
			tv_cf_cf.setTextColor(getResources().getColor(R.color.black_eight));
			tv_cf_fcf.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rot_recom_tv_bg));
			tv_cf_fcf.setTextColor(getResources().getColor(R.color.black_eight));
		} else if (type == 1) { // 处方药
			temIsotc = 1;
			tv_is_cftext.setText("处方药");
			tv_cf_all.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rot_recom_tv_bg));
			tv_cf_all.setTextColor(getResources().getColor(R.color.black_eight));
			tv_cf_cf.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popwin_sx_select_tv_bg));
			tv_cf_cf.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.white));
			tv_cf_fcf.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rot_recom_tv_bg));
			tv_cf_fcf.setTextColor(getResources().getColor(R.color.black_eight));
		} else if (type == 2) { // 非处方药
			temIsotc = 2;
			tv_is_cftext.setText("非处方药");
			tv_cf_all.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rot_recom_tv_bg));
			tv_cf_all.setTextColor(getResources().getColor(R.color.black_eight));
			tv_cf_cf.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rot_recom_tv_bg));
			tv_cf_cf.setTextColor(getResources().getColor(R.color.black_eight));
			tv_cf_fcf.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popwin_sx_select_tv_bg));
			tv_cf_fcf.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.white));
		}
	}

	/** * 初始化是否医保药 */
	private void setInitSxIsYb(int type) {
		// Same scheme as setInitSxIsCf, but for temIsmed: 0 all, 1 insured only, 2 uninsured only.
		if (type == 0) { // 全部
			temIsmed = 0;
			tv_is_yb.setText("全部");
			tv_yb_all.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popwin_sx_select_tv_bg));
			tv_yb_all.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.white));
			tv_yb_yb.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rot_recom_tv_bg));
			tv_yb_yb.setTextColor(getResources().getColor(R.color.black_eight));
			tv_yb_fyb.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rot_recom_tv_bg));
			tv_yb_fyb.setTextColor(getResources().getColor(R.color.black_eight));
		} else if (type == 1) { // 医保药
			temIsmed = 1;
			tv_is_yb.setText("医保药");
			tv_yb_all.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rot_recom_tv_bg));
			tv_yb_all.setTextColor(getResources().getColor(R.color.black_eight));
			tv_yb_yb.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popwin_sx_select_tv_bg));
			tv_yb_yb.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.white));
			tv_yb_fyb.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rot_recom_tv_bg));
			tv_yb_fyb.setTextColor(getResources().getColor(R.color.black_eight));
		} else if (type == 2) { // 非医保药
			temIsmed = 2;
			tv_is_yb.setText("非医保药");
			tv_yb_all.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rot_recom_tv_bg));
			tv_yb_all.setTextColor(getResources().getColor(R.color.black_eight));
			tv_yb_yb.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rot_recom_tv_bg));
			tv_yb_yb.setTextColor(getResources().getColor(R.color.black_eight));
			tv_yb_fyb.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popwin_sx_select_tv_bg));
			tv_yb_fyb.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.white));
		}
	}

	/** * 设置选定药店 */
	private void setInitSxSeleYd(int type, int position, int _ydid, String _ydname) {
		// Type 0 clears the pharmacy filter, highlights the "all pharmacies" row and shows its
		// check mark; the adapter is told the selected id so it can mark rows.
		if (type == 0) { // 全部药店。
			temStoreid = 0;
			tv_appoint_yd.setText("全部药店");
			lay_all_yd.setBackgroundColor(getResources().getColor(
					R.color.home_page_bgcolor_light));
			iv_sure.setVisibility(View.VISIBLE);
			ydAdapter.setSelectedItemYdid(_ydid);
			ydAdapter.notifyDataSetChanged();
		} else if (type == 1) { // 选定药店。
			// Type 1 stores both id and name; ydName is kept so that the next popup opening can
			// show the chosen pharmacy.
			temStoreid = _ydid;
			tv_appoint_yd.setText(_ydname);
			ydName = _ydname;
			lay_all_yd.setBackgroundColor(getResources().getColor(torvonor.iosdialog.R.color.white));
			iv_sure.setVisibility(View.GONE);
			ydAdapter.setSelectedItemYdid(_ydid);
			ydAdapter.notifyDataSetChanged();
		}
	}

	/** * 关闭筛选弹窗 */
	private void popuWindowDismiss() {
		// Guarded by isShowing, so extra calls, such as the one from the dismiss listener, do
		// nothing once the popup has closed.
		if (popWind != null && popWind.isShowing()) {
			popWind.dismiss();
			popWind = null;
		}
	}

	private void seaNavTips() {
		// A two-step full-screen overlay: the first tap swaps to the second image, and the second
		// tap saves the flag and closes the dialog.
		final Dialog exitDialog = new Dialog(this, R.style.MyDialog);
		View view = View.inflate(this, R.layout.sea_drug_tips_img, null);
		final ImageView tv_one_tips = (ImageView) view
				.findViewById(R.id.iv_one_tip);
		final ImageView tv_two_tips = (ImageView) view
				.findViewById(R.id.iv_two_tip);
		tv_one_tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_one_tips.setVisibility(View.GONE);
				tv_two_tips.setVisibility(View.VISIBLE);
			}
		});
		tv_two_tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is saved only here, so closing the dialog by any other route means the
				// tips show again on the next visit.
				share.saveBooleanValueToSharePreference(
						"sea_drug_tips_is_first", true);
				if (exitDialog != null && exitDialog.isShowing()) {
					exitDialog.dismiss();
				}
			}
		});
		exitDialog.setContentView(view, new LinearLayout.LayoutParams(screenWidth, screenHeight));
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

	/** * 网络请求 */
	class SearDrugResuAsyncTask extends AsyncTask<String, Void, ResultData> {
		/**
		 * Holds one of ACT_RESULT, ACT_ORDER or ACT_FUJIN_YD; the default -1 matches no branch,
		 * and doInBackground then returns null.
		 */
		private int act_ask = -1;

		public SearDrugResuAsyncTask(int act) {
			this.act_ask = act;
		}

		@Override
		protected void onPreExecute() {
			// Any open progress dialog is closed first, so at most one is on screen; a search
			// request always gets a new one.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (act_ask == ACT_RESULT) {
				dialog = LoadProgressDialog.createDialog(SearchDrugResultActivity.this);
			} else if (act_ask == ACT_ORDER) {
				dialog = null;
			}
			if (act_ask == ACT_RESULT) {
				dialog.setMessage("加载数据中,请稍后...");
			} else if (act_ask == ACT_ORDER) { // 提交订单。
			} else if (act_ask == ACT_FUJIN_YD) { // 获取附近所有药店。
				dialog.setMessage("正在加载附近药店,请稍后...");
			}
			// ACT_ORDER leaves dialog null, so nothing is shown for it.
			if (dialog != null) {
				dialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected ResultData doInBackground(String... data) {
			// The user data is refreshed on every run because the order branch needs userid and
			// sessionid.
			userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
			if (act_ask == ACT_RESULT) {
				// Category searches pass data[1] (the category id) as an extra parameter; other
				// searches skip it and start at data[2].
				if (getIntent().hasExtra("DrugClassify")) {
					return client.getSearDrugResuData(data[0],
							Integer.parseInt(data[1]), Integer.parseInt(data[2]),
							Integer.parseInt(data[3]), Integer.parseInt(data[4]),
							data[5], pageindex, pagecount, SearchDrugResultActivity.this);
				} else {
					return client.getSearDrugResuData(data[0],
							Integer.parseInt(data[2]), Integer.parseInt(data[3]),
							Integer.parseInt(data[4]), data[5], pageindex,
							pagecount, SearchDrugResultActivity.this);
				}
			} else if (act_ask == ACT_ORDER) { // 添加购物车
				// The order request expects numeric strings in data[0] and data[1]; data[1]
				// becomes the third argument of the submit call.
				JSONArray orderDruglist = new JSONArray();
				JSONObject jobj = new JSONObject();
				try {
					jobj.put("ypid", ypid);
					jobj.put("count", Integer.parseInt(data[0]));
					orderDruglist.put(jobj);
					jobj.put("ypid", Integer.parseInt(data[0]));
					jobj.put("count", 1);
					orderDruglist.put(jobj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return client.getSubmitOrderData(1,
						userData.userid, userData.sessionid,
						Integer.parseInt(data[1]), orderDruglist,
						SearchDrugResultActivity.this);
			} else if (act_ask == ACT_FUJIN_YD) { // 获取附近药店
				// The nearby-pharmacy request ignores the keyword passed to the task and always
				// sends an empty string and 1.
				ResultData result = client.FindYaoDian("", 1, SearchDrugResultActivity.this);
				return result;
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			// Refresh state and isRefreshing are cleared before the result is checked, so a null
			// or failed result still lets the next load run.
			ptrListView.onRefreshComplete(); // 结束下拉刷新控件。
			isRefreshing = false;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				return;
			}
			// status.code 0 means the call itself succeeded; the body's code "0000" then marks a
			// successful answer.
			if (result.status.code == 0) {
				CommonData data = (CommonData) result.obj;
				if (act_ask == ACT_RESULT) { // 获取搜索结果
					if (!"0000".equals(data.code)) {
						showToastInfo("没有您查询的药品");
						// A failure on page 1 clears stale rows from an earlier search, while a
						// failure on a later page keeps the rows already loaded.
						if (pageindex == 1) {
							mAdapter.clearData();
							mDatas.clear();
						}
					} else {
						List list = result.list;
						if (list != null && list.size() > 0) {
							// The drug rows come from the druginfo list of the first element in
							// result.list.
							List<SearDrugData> mDatas1 = ((SearDrugResuData) list
									.get(0)).druginfo;
							if (mDatas1 != null && mDatas1.size() > 0) {
								if (pageindex == 1) {
									mAdapter.clearData();
									mDatas.clear();
								}
								mDatas.addAll(mDatas1);
								mAdapter.addData(mDatas);
								// pageindex grows only when a page returns rows; for example, if
								// page 2 returns 10 drugs, the next pull-up asks for page 3, and
								// an empty page leaves it unchanged.
								pageindex++;
							} else {
								if (pageindex == 1) {
									mAdapter.clearData();
									mDatas.clear();
									showToastInfo("没有您查询的药品");
								}
							}
							// Repainted after each successful response so the header matches the
							// sort or filter that produced the list.
							setSsTitleColor(); // 设置排序和筛选的字体颜色
						}
					}
				} else if (act_ask == ACT_ORDER) { // 添加购物车
					if ("0000".equals(data.code)) {
						showToastInfo("添加购物车成功");
						// The server's new cart count is stored as a string in the shared user
						// data and then shown on the badge.
						MyAppUserInfo.getMyAppUserInfo().getUserData().shopcarcount = result.commonNumber
								+ "";
						setIsHideGoshop();
					} else {
						showToastInfo(data.text);
					}
				} else if (act_ask == ACT_FUJIN_YD) { // 获取附近药店。
					List list = result.list;
					if (list != null && list.size() > 0) {
						// The cached list is cleared and refilled in place, so it stays the same
						// object the adapter and the row click handler use.
						ydAdapter.clearDatas();
						if (ydDatas != null && ydDatas.size() > 0) {
							ydDatas.clear();
						}
						ydDatas.addAll(list);
						ydAdapter.setDatas(ydDatas);
					}
				}
			} else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Non-zero status codes surface the server's status text to the user.
				showToastInfo(result.status.text);
			}
		}
	}
}
