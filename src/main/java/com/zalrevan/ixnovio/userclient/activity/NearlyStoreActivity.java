/*
 * Shows stores in a pull-to-refresh list that loads one page at a time through StoreQueryTask and
 * hands each returned page to the adapter's addStores. initViews wires the title bar and list and
 * requests page 1. After that, each pull from the bottom calls onRefresh, which requests the
 * current pageIndex. The task shows a loading dialog, calls api.searchStores off the UI thread,
 * then on the UI thread stops the pull indicator, dismisses the dialog and adds the stores.
 * pageIndex advances only after a non-empty page, so a null, failed or empty page is requested
 * again on the next pull.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.MapActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.ZhaoYaoByStoreAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NearlyStoreActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
	private Button backButton;
	private TextView titleView;
	private Button searchButton;
	private Button mapButton;
	private TextView countView;
	PullToRefreshListView listView;
	ZhaoYaoByStoreAdapter adapter;
	private StoreQueryTask loadTask;
	/**
	 * Next page to request, starting at 1; only showResult advances it, and only when a page
	 * brings at least one store.
	 */
	private int pageIndex = 1;
	/**
	 * Rows per page, sent to the task as its second parameter.
	 */
	private int pageSize = 10;
	private List<StoreInfo> stores;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearly_diatance_store);
		initViews();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.title_bar_left);
		titleView = (TextView) findViewById(R.id.title_top_title);
		searchButton = (Button) findViewById(R.id.title_btn_search);
		mapButton = (Button) findViewById(R.id.title_btn_xjd);
		countView = (TextView) findViewById(R.id.title_tv_num);
		backButton.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.INVISIBLE);
		countView.setVisibility(View.INVISIBLE);
		mapButton.setVisibility(View.VISIBLE);
		searchButton.setBackgroundResource(R.drawable.icon_search1);
		mapButton.setBackgroundResource(R.drawable.bg_distance_map);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refr_list);
		// With PULL_FROM_END only a pull at the bottom fires onRefresh, so a pull loads more rows
		// instead of reloading from page 1.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		titleView.setText("药店");
		mapButton.setOnClickListener(this);
		adapter = new ZhaoYaoByStoreAdapter(this);
		listView.setAdapter(adapter);
		// Only the first page is requested here; every later page comes from onRefresh.
		loadStores(pageIndex);
		listView.setOnRefreshListener(this);
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(new StoreItemClickListener(this));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			this.finish();
			break;
		case R.id.title_btn_xjd:
			Intent intenttoMap = new Intent(this,MapActivity.class); 
			Bundle bundle = new Bundle();  
			// The map opens only when the adapter holds at least one store; with none, the click
			// does nothing.
			if(adapter.getStores().size()>0){
				ArrayList list = new ArrayList();
				list.add(adapter.getStores());  
	            bundle.putParcelableArrayList("list", list);  
	            intenttoMap.putExtras(bundle);  
	            startActivity(intenttoMap);
			}
            
            
			break;
		default:
			break;
		}
	}

	private void loadStores(int pageNumber) {
		if (CommonUtils.isNetworkAvailable(this)) {
			loadTask = new StoreQueryTask();
			// doInBackground receives these as params[0] = page number and params[1] = page size.
			loadTask.execute(pageNumber, pageSize);
		} else
			this.showMessage(getString(R.string.client_err_net));
	}

	@Override
	public void onRefresh(
			com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
		// Without network no task runs to call onRefreshComplete, so the else branch must stop the
		// pull indicator itself.
		if (CommonUtils.isNetworkAvailable(this)) {
			loadStores(pageIndex);
		} else {
			showMessage(getString(R.string.client_err_net));
			listView.onRefreshComplete();
		}
	}

	class StoreQueryTask extends AsyncTask<Integer, Void, ApiResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog still showing from an earlier load is dismissed before the field is
			// replaced, so it is not left open with no reference.
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			loadingDialog = LoadingDialog.create(NearlyStoreActivity.this);
			loadingDialog.setMessage("查找中...");
			loadingDialog.show();
			loadingDialog.setOnCancelListener(new DialogCancelListener(this));
		}

		@Override
		protected ApiResponse doInBackground(Integer... params) {
			return queryStores(params);
		}

		protected ApiResponse queryStores(Integer... params) {
			// User id and region id are sent as strings. When no one is logged in, both are "0". A
			// logged-in user with regionId 5 sends "5".
			ApiResponse response = api.searchStores(
					(appContext.isLoggedIn() ? appContext.getUserInfo().userId
							+ "" : 0 + ""), ""
							+ (appContext.isLoggedIn() ? appContext
									.getUserInfo().regionId : 0), "",
					params[0], params[1], NearlyStoreActivity.this);
			Log.i("drug store--info:", "do in background--:");
			return response;
		}

		@Override
		protected void onPostExecute(ApiResponse response) {
			showResult(response);
		}

		protected void showResult(ApiResponse response) {
			// Runs for every result, null included, so the pull indicator never keeps spinning.
			listView.onRefreshComplete();
			if (NearlyStoreActivity.this != null
					&& !NearlyStoreActivity.this.isFinishing()
					&& loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			// A null response changes nothing and shows no message; pageIndex stays where it was.
			if (response != null) {
				if (response.status.code == 0) {
					stores = (List<StoreInfo>) response.data;
					if (stores != null && stores.size() > 0) {
						adapter.addStores(stores);
						// Example: after pages 1 and 2 load, pageIndex is 3 and the next pull asks
						// for page 3.
						pageIndex++;
					} else {
						// An empty page leaves pageIndex unchanged, so a later pull asks for the
						// same page again.
						NearlyStoreActivity.this.showMessage("没有更多数据了！");
					}
				} else
					NearlyStoreActivity.this
							.showMessage(response.status.message);
			}

		}

	}

}
