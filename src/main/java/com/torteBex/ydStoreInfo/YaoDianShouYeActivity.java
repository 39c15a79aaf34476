/*
 * Shows one drug store's home page: a header with the store's icon, name and badges, a paged list
 * of its drugs, and a cart-count badge. The store id comes from the launching intent. Network work
 * runs through the inner AsyncTask, which picks its request by a code: store info, a drug page, or
 * add-to-cart. Results come back on the UI thread, where they fill the header, append to the list,
 * or update the shared user data's cart count. The fields pageIndex and isRefreshing keep only one
 * page load in flight and track which page is requested next.
 */
package com.torteBex.ydStoreInfo;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.DianPuJieShaoActivity;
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
import com.ixnovio.data.SearDrugData;
import com.ixnovio.data.SearDrugResuData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torteBex.drugSearch.SearchEditActivity;
import com.torteBex.entityData.DrugStoreInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torvonor.iosdialog.widget.AlertDialog;

/**
 * 药店首页
 */
public class YaoDianShouYeActivity extends BaseActivity02 {
	/**
	 * Store id read from the intent extra "ydid". It is sent with every store-info and drug-list
	 * request, and passed on to the intro and search screens.
	 */
	private int ydid;
	private LinearLayout lay_yaodian;
	//药店图标和名字
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView iv_yaodian_icon;//药店图标
	private TextView tv_yaodian_name,tv_yaodian_mian;//药店名字
	private ImageView iv_yaodian_yi,iv_yaodian_mian,iv_yaodian_juan;//药店是否医保,是否免除配送费

	//服务条目的图片
	ImageView iv_kefu,iv_goshop;
	private Pull2RefreshListView mListview; //药品列表
	private YaoDianActAdapter mAdapter;
	private List<SearDrugData> mDatas; // 药品数据源
	private boolean isRefreshing;
	/**
	 * Next page to request. It only advances after a non-empty page arrives, so an empty reply
	 * makes the next pull ask for the same page again.
	 */
	private int pageIndex = 1;
	/**
	 * Page size sent with every drug-list request.
	 */
	private int pageCount = 10;
    TextView tv_order_number;
	private String ydPhone;

	/**
	 * Request codes that choose the branch in each MyDrugStoreInfoTask callback.
	 */
	private final int GET_DRUG_STORE_INFO = 20; //获取药店信息
	private final int GET_SEA_DRUG_RES = 21; //获取药品结果
	private final int ACT_ORDER = 22; //加入购物车
	private String ydName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaodian_shouye);
		// The image loader must be set up before initView, because the adapter is built there with
		// this loader.
		initImageLoader();
		initTitle();
		initView();
		// Read after the views exist but before either request starts, because both background
		// calls read this field.
		ydid = getIntent().getExtras().getInt("ydid");
		getDrugStoreInfo();//获取药店信息数据
		// Starts the first page, which matches the initial pageIndex of 1. After that page loads,
		// pageIndex is 2.
		initLoadData(1);//获取药品
		click();
		initAdapter();
		joinShop();
		//购物车数量
		if(checkIsLogin()) setIsHideGoshop();
	}

	private void initTitle(){
		TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
		TextView top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_middle_title.setText("药店主页");
		findViewById(R.id.re_right).setVisibility(View.VISIBLE);
		//药品搜索
		ImageView iv_top_right02 = (ImageView) findViewById(R.id.iv_top_right02);
		iv_top_right02.setVisibility(View.VISIBLE);
		iv_top_right02.setImageResource(R.drawable.ypfl_search);
		top_left_return.setVisibility(View.VISIBLE);
		iv_top_right02.setOnClickListener(this);
		top_left_return.setOnClickListener(this);
	}
	public void initView(){
		iv_yaodian_yi= (ImageView) findViewById(R.id.iv_yaodian_yi);
		iv_yaodian_juan= (ImageView) findViewById(R.id.iv_yaodian_juan);//活动关联
		iv_yaodian_mian= (ImageView) findViewById(R.id.iv_yaodian_mian);
		tv_yaodian_mian= (TextView) findViewById(R.id.tv_yaodian_mian);

		mListview= (Pull2RefreshListView) findViewById(R.id.ptr_yd_listview);
		lay_yaodian= (LinearLayout) findViewById(R.id.lay_yaodian);
		iv_yaodian_icon=(ImageView) findViewById(R.id.iv_yaodian_icon);
		tv_yaodian_name=(TextView) findViewById(R.id.tv_yaodian_name);

		iv_kefu =(ImageView)findViewById(R.id.iv_kefu);
		iv_goshop =(ImageView)findViewById(R.id.yd_act_iv_goshop);
		tv_order_number =(TextView)findViewById(R.id.yd_act_tv_order_number);
		//药品数据源
		mDatas = new ArrayList<>();
		//药品适配器
		mAdapter = new YaoDianActAdapter(this,imageLoader);
		mListview.setAdapter(mAdapter);
		iv_kefu.setOnClickListener(this);
		iv_goshop.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_top_right02:
				//顶部搜索
				searchDrug();
				break;
			case R.id.top_left_return:
				finish();
				break;
			case R.id.iv_kefu:
				callKeFu();//客服
				break;
			case R.id.yd_act_iv_goshop:
				jumpShopAct();
				break;
		}
	}

	public void click(){
		lay_yaodian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), DianPuJieShaoActivity.class);
				Bundle b = new Bundle();
				b.putInt("ydid", ydid);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}

	private void initAdapter(){
		// Only pull-up loading is enabled, so the list grows page by page.
		mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END); //设置上拉加载
		//设置上拉加载下拉刷新监听
		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The isRefreshing flag stops overlapping loads. It is cleared in onPostExecute
				// when any task finishes.
				if(!isRefreshing){
					isRefreshing = true;
					pageIndex = 1;
					// Resets to page 1; the result handler then clears the old list before adding
					// the new rows.
					initLoadData(pageIndex);
				}
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(!isRefreshing){
					isRefreshing = true;
					initLoadData(pageIndex);
				}
			}

		});
	}

	private void joinShop() {
		mAdapter.setOnJoinShopListener(new YaoDianActAdapter.onJoinShopListener() {
			@Override
			public void response(int ypid, int goodID) {
				if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
					if (ypid == 0 || goodID == 0)
						return;
					int ydid = goodID;
					String ypids = "" + ypid;
					// Passes the drug id as key[0] and the store id as key[1]. doInBackground
					// reads them in that order.
					new MyDrugStoreInfoTask(ACT_ORDER).execute(ypids, ydid + "");
				} else {
					Bundle b = new Bundle();
					b.putBoolean("_finish", true);
					logining(YaoDianShouYeActivity.this, b);
				}
			}
		});

	}

	private void callKeFu(){
		// ydPhone is filled only after the store info loads. Until then an empty phone shows a
		// toast instead of dialing.
		AlertDialog dialog = new AlertDialog(this).builder().setMsg("药店咨询电话:"+ydPhone)
				.setPositiveButton("拨打", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(ydPhone)) {
							// ACTION_CALL places the call directly rather than opening the dialer.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ydPhone));
							startActivity(intent);
						} else {
							showToastInfo("暂无该药店的电话");
						}
					}

				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		dialog.show();
	}

	private void jumpShopAct(){
		if(checkIsLogin()){
			// The event is posted before the tab activity starts, so only subscribers that are
			// already registered receive it.
			Event event = new Event();
			event.setType(3);
			EventBus.getDefault().post(event);
			startActivity(new Intent(this, MainTabActivity.class));
		}else{
			Bundle b = new Bundle();
			b.putBoolean("_finish", true);
			logining(this,b);
		}
	}
    //搜索药品
	private void searchDrug(){
		Intent yaoIntent = new Intent();
		yaoIntent.setClass(this, SearchEditActivity.class);
		yaoIntent.putExtra("ydid", ydid);
		// ydName stays null until the store info has been loaded.
		yaoIntent.putExtra("ydName", ydName);
		startActivity(yaoIntent);
	}
	private void initLoadData(int index) {
		if(Function.isNetAvailable(this)) {
			new MyDrugStoreInfoTask(GET_SEA_DRUG_RES).execute(
					index+"");
		}else {
			showToastInfo(getResources().getString(R.string.client_err_net));
		}
	}

	public void initImageLoader(){
		// The ImageLoader is a process-wide singleton, and it is initialized here with the default
		// configuration. These options give the store icon a placeholder for loading, empty and
		// failed images, plus a 3-pixel rounded-corner display.
		imageLoader=ImageLoader.getInstance();
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
		imageLoader.init(config);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.yaodian_or_yaopin_def)
				.showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)
				.showImageOnFail(R.drawable.yaodian_or_yaopin_def)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(3))
				.build();
	}

	/**
	 * 获取药店数据
	 */
	private void getDrugStoreInfo(){
		if(Function.isNetAvailable(getApplicationContext())){
			new MyDrugStoreInfoTask(GET_DRUG_STORE_INFO).execute();
		}else {
			showToastInfo(getString(R.string.client_err_net));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (checkIsLogin()) setIsHideGoshop();
	}

	/**
	 * 是否登录
	 * @return
	 */
	private boolean checkIsLogin(){
		MyAppUserInfo userInfo = MyAppUserInfo.getMyAppUserInfo();
		if(userInfo.isLogin()){
			return true;
		}else{
			return false;
		}
	}

	private void setIsHideGoshop() {
		// The count is kept as a string in the shared user data. A null or "0" hides the badge;
		// "3", for example, shows it with the text 3.
		String number = MyAppUserInfo.getMyAppUserInfo().getUserData().shopcarcount;
		if (number != null) {
			if (Integer.parseInt(number) == 0)
				tv_order_number.setVisibility(View.GONE);
			else {
				tv_order_number.setVisibility(View.VISIBLE);
				tv_order_number.setText("" + number + "");
			}
		} else {
			tv_order_number.setVisibility(View.GONE);
		}
	}

	private void setDataToView(DrugStoreInfo drugStoreInfo){
		if(drugStoreInfo!=null){
			// Stored for the call dialog, even when empty.
			ydPhone=drugStoreInfo.ydphone;
			if(!TextUtils.isEmpty(drugStoreInfo.ydimg)){
				imageLoader.displayImage(drugStoreInfo.ydimg, iv_yaodian_icon, options);
			}
			if(!TextUtils.isEmpty(drugStoreInfo.ydname)){
				tv_yaodian_name.setText(drugStoreInfo.ydname);
				ydName=drugStoreInfo.ydname;
			}
			//先判断城市--再判断医保
			int cityId=Function.getCityId(this);
			// City 3 never shows the insurance icon. City 1 shows it only when isyb is 1. Any
			// other city leaves the layout's default visibility.
			if(cityId==3){
				iv_yaodian_yi.setVisibility(View.GONE);
			}else if(cityId==1){
				// Appending "" compares the text form, so a numeric 1 and a string "1" both match.
				if("1".equals(drugStoreInfo.isyb+"")){
					iv_yaodian_yi.setVisibility(View.VISIBLE);
				}else {
					iv_yaodian_yi.setVisibility(View.GONE);
				}
			}
            //是否活动关联
			if("1".equals(drugStoreInfo.ishasyhq+"")){
				iv_yaodian_juan.setVisibility(View.VISIBLE);
			}else {
				iv_yaodian_juan.setVisibility(View.GONE);
			}
            //配送费
			if(!TextUtils.isEmpty(drugStoreInfo.ismcyf_name) &&"免除运费".equals(drugStoreInfo.ismcyf_name)){
				iv_yaodian_mian.setVisibility(View.VISIBLE);
				tv_yaodian_mian.setVisibility(View.GONE);
			}else {
				iv_yaodian_mian.setVisibility(View.GONE);
				tv_yaodian_mian.setVisibility(View.VISIBLE);
				if(drugStoreInfo.pssm!=null && drugStoreInfo.pssm.size()>0){
					String pss= drugStoreInfo.pssm.get(0);
					tv_yaodian_mian.setText(pss);
				}
			}
		}
	}

	class MyDrugStoreInfoTask extends AsyncTask<String, Void, ResultData>{
		private int ask = 0;
		public MyDrugStoreInfoTask(int ask){
			this.ask = ask;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// All tasks share the one dialog field. A new task dismisses the dialog still showing
			// and replaces it. At startup, the drug-list task therefore takes over the store-info
			// task's dialog.
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(YaoDianShouYeActivity.this);
			if(ask == GET_DRUG_STORE_INFO){
				dialog.setMessage("加载中...");
			}else if(ask == GET_SEA_DRUG_RES){
				dialog.setMessage("加载中...");
			}else if(ask == ACT_ORDER){
				dialog.setMessage("正在加入购物车...");
			}
			dialog.show();
		}
		@Override
		protected ResultData doInBackground(String... key) {
			ResultData result = null;
			if(ask ==  GET_DRUG_STORE_INFO){
				result = client.getDrugStoreInfoData(0, ydid, "", YaoDianShouYeActivity.this);
			}else if(ask == GET_SEA_DRUG_RES){
				// key[0] is the page number given as a string by initLoadData.
				result = client.getSeaDrugResuData(null,ydid,Integer.parseInt(key[0]),pageCount, YaoDianShouYeActivity.this);
			}else if (ask == ACT_ORDER) {
				LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
				JSONArray orderArray = new JSONArray();
				// The cart request sends a one-item array, such as [{"ypid":12,"count":1}], with
				// the user's id and session and the store id from key[1].
				JSONObject object = new JSONObject();
				try {
					object.put("ypid", Integer.parseInt(key[0]));
					object.put("count", 1);
					orderArray.put(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				result = client.getSubmitOrderData(1, userData.userid, userData.sessionid, Integer.parseInt(key[1]), orderArray, YaoDianShouYeActivity.this);
			}
			return result;
		}
		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			// Runs for every task type, so the list's refresh state and the isRefreshing flag are
			// reset even after the store-info or cart requests.
			mListview.onRefreshComplete();
			isRefreshing=false;
			// Only the list and cart tasks dismiss the dialog here.
			if (ask != GET_DRUG_STORE_INFO && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result ends the task without any message.
			if(result == null){

				return;
			}
			if(result.status.code == 0) {
				if (ask == GET_DRUG_STORE_INFO) {
					// Only the first store in the list is shown.
					List<DrugStoreInfo> drlist = (List<DrugStoreInfo>) result.list;
					if (drlist != null && drlist.size() > 0) {
						DrugStoreInfo drugStoreInfo=drlist.get(0);
						setDataToView(drugStoreInfo);
					}
				} else if (ask == GET_SEA_DRUG_RES) {
					SearDrugResuData drugdata= (SearDrugResuData) result.objList;
					if (drugdata!=null &&drugdata.druginfo !=null && drugdata.druginfo.size() > 0) {
						// Page 1 replaces earlier rows. Later pages append to mDatas, and the
						// whole accumulated list is then handed to the adapter.
						if(pageIndex==1){
							mDatas.clear();
							mAdapter.clearData();
						}
						pageIndex++;
						mDatas.addAll(drugdata.druginfo);
						mAdapter.addData(mDatas);
						mAdapter.notifyDataSetChanged();
					}

				} else if (ask == ACT_ORDER){
					showToastInfo("添加购物车成功");
					// The server's new cart count replaces the shared value, and the badge is then
					// redrawn from it.
					MyAppUserInfo.getMyAppUserInfo().getUserData().shopcarcount = result.commonNumber + "";
					setIsHideGoshop();
				}

			}else{
				// A non-zero status code shows the server's message text.
				showToastInfo(result.status.text);
			}
		}

	}
}
