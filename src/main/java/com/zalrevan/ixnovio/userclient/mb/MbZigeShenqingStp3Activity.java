/*
 * Shows the pharmacy-choice step of the chronic-disease qualification application. It lists
 * medical-insurance delivery pharmacies near the user's coordinates in a pull-to-refresh list, and
 * the user must pick one before moving on. onCreate reads the incoming extras, builds the header
 * and the list, then starts LoadStoresTask for page 1. The task's result handler fills the shared
 * StoreAdapter and advances pageIndex. The confirm button adds the chosen store to the same
 * incoming extras and opens MbZiGeShengQingStep5Activity.
 */
package com.zalrevan.ixnovio.userclient.mb;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.StoreAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;
import com.zalrevan.ixnovio.userclient.service.AppStatusService;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnovio.mbzigeshengqing.MbZiGeShengQingStep5Activity;
import com.ixnovio.mbzigeshengqing.MbZiGeShengQingStepActivity;

import java.util.ArrayList;
import java.util.List;

public class MbZigeShenqingStp3Activity extends BaseActivity{
	private LinearLayout contentLayout;
	private View headerView;
	private TextView headerTitleView;
	private android.widget.Button confirmButton;
	StoreAdapter storeAdapter;
	
	PullToRefreshListView pullRefreshList;
	int pageIndex = 1; //当前页
	int pageSize = 20; //每一页的数据容量
	boolean hasMore = true; //标记后面还有数据没加载
	/**
	 * Cleared on every path that ends a load: no network, cancelling the dialog, and showResult.
	 */
	boolean loading = false; // 标记正在加载
	/**
	 * 1 gives the new-application title and 2 the update title; any other value leaves the title
	 * as laid out.
	 */
	private int operateType = 1;
	Intent intent;
	Bundle extras;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mb_zige_shenqing_stp3);
		MbZiGeShengQingStepActivity.enterStep(this);
		
		intent = getIntent();
		extras = intent.getExtras();
		// The extras bundle must be present; this same bundle is later extended with the chosen
		// store and forwarded.
		operateType = extras.getInt("operate");
		
		initTitleBar();
		// Inflated before initListView, which adds it to the list, so this order must be kept.
		headerView = LayoutInflater.from(this).inflate(R.layout.mylistview_head5, null);
		TextView tvHeaderOne = (TextView)headerView.findViewById(R.id.tv_one);
		TextView tvHeaderTwo= (TextView)headerView.findViewById(R.id.tv_two);
		tvHeaderOne.setText("您的资料已经上传成功。");
		tvHeaderTwo.setText("请选择您最近的医保配送药店：");
		
		initConfirmButton();
		initListView();
		
        // Puts the list into its refreshing state; each loading path ends it with
        // onRefreshComplete.
        pullRefreshList.setRefreshing(false);
        //加载第一页数据
        loadPage(1);
        loading = true;
	}
		
	private void initTitleBar(){
		Button back = (Button)findViewById(R.id.btn_left2);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		TextView titleText = (TextView)findViewById(R.id.tv_top2_title);
		
		if(operateType == 1){
			titleText.setText("慢性病资格申请");
		}else if(operateType == 2){
			titleText.setText("更新慢性病资格申请");
		}
	}
	
	private void initConfirmButton(){
		confirmButton = (Button)findViewById(R.id.btn_sure);
		confirmButton.setOnClickListener(this);
	}
	
	private void initListView() {
		pullRefreshList = (PullToRefreshListView)findViewById(R.id.pull_refr_list);
		ListView headList = pullRefreshList.getRefreshableView();
		// The header is added before setAdapter, as older ListView versions require, and it counts
		// as a row in the list's item positions.
		headList.addHeaderView(headerView);
		storeAdapter = new StoreAdapter(this);
		pullRefreshList.setAdapter(storeAdapter);
		 // 下拉刷新监听器
        pullRefreshList.setOnRefreshListener(new KeepOnlineListener(this));
		//设置拉动模式
		pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		// 列表项点击监听器
        pullRefreshList.setOnItemClickListener(new WeixinCallback(this));
	}
	
	/**
	 * pageFlag is sent as the page number and remembered by the task, where 1 also clears the list
	 * and preselects the first store. With no network the loading state ends here, so the list
	 * does not stay refreshing.
	 */
	void loadPage(int pageFlag){
		if(CommonUtils.isNetworkConnected(this)){
			new LoadStoresTask().execute(pageFlag,pageSize);
		}else{
			showToast(getString(R.string.dialog_net_error));
			loading = false;
			pullRefreshList.onRefreshComplete();
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
            ArrayList<StoreInfo> tmpStores = storeAdapter.getStores();
            Intent intent = null;
            StoreInfo tmpStore = null;
            if(tmpStores != null && tmpStores.size() > 0){
            	int len = tmpStores.size();
            	// Every store is scanned, so if several have selectState 1 the last one wins; with
            	// none selected, or an empty list, a toast asks for a choice.
            	for(int i = 0; i < len; i++){
            		if(tmpStores.get(i).selectState == 1){
            			tmpStore = tmpStores.get(i);
            		}
            	}
            }
            
            if(tmpStore != null){
            	intent = new Intent(this,MbZiGeShengQingStep5Activity.class);
            	// Added to the received bundle, so "operate" and any earlier extras reach the next
            	// step as well.
            	extras.putSerializable("store", tmpStore);
            	intent.putExtras(extras);
            	startActivity(intent);
            }else{
            	showToast("请您选择一家配送药店");
            }
			break;
		case R.id.btn_left2:
			// The on-screen back button also unregisters this activity from appContext, while the
			// hardware back key only finishes it.
			appContext.unregisterActivity(this);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (appContext.isForeground()) {
			appContext.markBackground();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// AppStatusService is started only on the change from background to foreground, so
		// resuming while already marked foreground starts nothing.
		if (!appContext.isForeground()) {
			Intent intent = new Intent(this, AppStatusService.class);
			startService(intent);
			appContext.markForeground();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 获取医保配送药店列表的异步任务
	 *
	 */
    class LoadStoresTask extends AsyncTask<Integer, Void, Object> {
    	/**
    	 * Stays -1 until fetchStores copies the page number in the background, and onPostExecute
    	 * reads it after that.
    	 */
    	int pageFlag = -1;
    	
        @Override
        protected Object doInBackground(Integer... params) {
            return fetchStores(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((ApiResponse) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces a dialog that is still showing, so only one loading dialog is open.
            if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.create(MbZigeShenqingStp3Activity.this);
			loadingDialog.setMessage("查找中...");
			loadingDialog.show();
			loadingDialog.setOnCancelListener(new OnCancelListener(){

				@Override
				public void onCancel(DialogInterface dialog) {
					// A cancelled AsyncTask skips onPostExecute, so this listener must clear
					// loading and end the refresh itself.
					cancel(true);
					loading = false;
					pullRefreshList.onRefreshComplete();
				}
			});
        }

        protected ApiResponse fetchStores(Integer... params) {
        	pageFlag = params[0];
        	
            // When logged out, the user and organisation ids are sent as "0". Coordinates are
            // scaled by a million and truncated, so a longitude of 116.404 is sent as "116404000".
            return requestTask.queryStores(appContext.isLoggedIn() ? appContext.getUserInfo().userId + "" : "0", //用户Id
            		appContext.isLoggedIn() ? appContext.getUserInfo().organId+"" : "0", //医保机构
            		"" ,
            		(int)(longitude*1E6) + "",//中心点经度
            		(int) (latitude*1E6) + "", //中心点纬度
            		1,
            		params[0], //页码
            		params[1], //每页容量
            		MbZigeShenqingStp3Activity.this);
        }
        
        protected void showResult(ApiResponse result) {
        	// State is reset before the result is checked, so a null result still ends the loading
        	// state.
        	loading = false;
        	pullRefreshList.onRefreshComplete();
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			if(result != null){
				System.out.println(getClass().getSimpleName()+":"+result.header.code);
				if(result.header.code == 0){
					@SuppressWarnings("unchecked")
					List<StoreInfo> stores = (List<StoreInfo>) result.data;
					// Page 1 replaces the list and then selects its first store, while later pages
					// append. pageIndex grows only for a non-empty page, so page 1 with 20 stores
					// moves it from 1 to 2.
					if(pageFlag == 1){
						storeAdapter.clearItems();
					}

					if(stores != null && stores.size() > 0){
						pageIndex++;
					}
					
					//页面数据展示
					storeAdapter.addStores(stores);
					
					if(pageFlag == 1){
						storeAdapter.selectFirst();
					}
				}else if(result.header.code != 106002){
					showToast(result.header.message);
				}
			}
        }
    }
    
}
