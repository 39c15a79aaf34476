/*
 * Shows a paged list of items waiting for an evaluation, limited to one order when the launching
 * intent carries "orderid". onCreate builds the views and the pull-to-refresh list, then sends a
 * logged-out user to LoginActivity or else starts a LoadEvaluatesTask; onResume starts one too if
 * nothing is loading and no page has arrived. The task shows a loading dialog and calls
 * api.getEvaluates off the main thread with the activity's pageIndex and pageSize. Back on the
 * main thread it appends the returned items to the adapter, advances pageIndex and switches
 * between the list and the tips layout. Each caller sets loaded after starting a load, and
 * showResult clears it.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.adapter.EvaluatesAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 多个待评价药品评价页面。
 */
public class EvaluateActivity extends BaseActivity {
	
	private final int REQUEST_INIT = 1;
	private final int REQUEST_REFRESH = 2;
	private final int REQUEST_MORE = 2;
	/**
	 * True from when a load is started until showResult runs; onResume checks it so it doesn't
	 * start a second load on top of one already running.
	 */
	boolean loaded = false;			// 是否正在加载
	
	/**
	 * Page number sent with the next getEvaluates call; it only grows, by one per non-empty page,
	 * so later pages are appended to the list.
	 */
	int pageIndex = 0;
	int pageSize = 20;
	private int queryType = 1;
	/**
	 * Stays 0 unless the intent extras hold "orderid"; it is passed to getEvaluates unchanged.
	 */
	private int orderId = 0;		// 订单编号
	
	private LinearLayout tipsLayout;
	EvaluatesAdapter adapter;
	PullToRefreshListView pullRefreshList;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        
        initViews();
        initList();
        
        Bundle data = this.getIntent().getExtras();
        if (data != null) {
        	if (data.containsKey("orderid"))
        		orderId = data.getInt("orderid");
        }
		
        // Without login, open the login screen for request 12 and return before
        // loading. Views and list are already set up, so later callbacks find them.
        if (!appContext.isLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			Bundle extras = new Bundle();
			extras.putBoolean("_finish", true);
			intent.putExtras(extras);
			this.startActivityForResult(intent, 12);
			return;
		}
		
        // Puts the list into its refreshing state; onRefreshComplete in showResult ends it.
        pullRefreshList.setRefreshing(false);
    	loadEvaluates(REQUEST_INIT);
    	loaded = true;
    }
    
    private void initViews() {
    	Button btnBack = (Button) this.findViewById(R.id.btn_left2);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		TextView tvTitle = (TextView) this.findViewById(R.id.tv_top2_title);
		tvTitle.setText("待评价药品");
		
		tipsLayout = (LinearLayout) findViewById(R.id.layout_tips);
		tipsLayout.setOnClickListener(this);
    }
    
    private void initList() {
    	pullRefreshList = (PullToRefreshListView) this.findViewById(R.id.pull_refr_list);
		adapter = new EvaluatesAdapter(this, handler);
		pullRefreshList.setAdapter(adapter);
		pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		pullRefreshList.setOnRefreshListener(new EvaluatesRefreshListener(this));
    }
    
    /**
     * Built during field initialisation, before onCreate runs, so initList can hand it to the
     * adapter.
     */
    Handler handler = new EvaluatesHandler(this);

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2:
			// 返回
			this.finish();
			break;
		case R.id.layout_tips:
			// 点击刷新
			loadEvaluates(pageIndex);
			loaded = true;
			break;
		}
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// Runs right after onCreate and on each return to this screen. Loading is skipped while
    	// logged out, while a load is running, or once a page has arrived.
    	if (appContext.isLogin() && !loaded && pageIndex == 0) {
	        pullRefreshList.setRefreshing(false);
	    	loadEvaluates(REQUEST_INIT);
	    	loaded = true;
    	}
    }
    
    /**
     * Whatever type is given, the task is built with REQUEST_INIT; type and pageSize go only into
     * execute's parameters, which doInBackground doesn't read.
     */
    void loadEvaluates(int type) {
    	if (CommonUtils.isNetworkAvailable(this))
    		new LoadEvaluatesTask(REQUEST_INIT).execute(pageSize, type);
    	else
    		showToast(getString(R.string.dialog_net_error));
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
    
    class LoadEvaluatesTask extends AsyncTask<Integer, Void, ApiResponse> {
		
		int requestType = -1;
		public LoadEvaluatesTask(int type) {
			requestType = type;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			// Any dialog still showing is dismissed first, so only one loading dialog exists at a
			// time.
			loadingDialog = LoadingDialog.create(EvaluateActivity.this);
			if (requestType == REQUEST_INIT)
				loadingDialog.setMessage("获取列表中...");
			loadingDialog.show();
			loadingDialog.setOnCancelListener(new EvaluatesCancelListener(this));
		}
		
		@Override
		protected ApiResponse doInBackground(Integer... params) {
			// Only REQUEST_INIT reaches the network; any other type yields null, which showResult
			// treats as no result and leaves the list unchanged.
			if (requestType == REQUEST_INIT) {
				// pageIndex is read when the task runs: page 0 first, then 1, 2 and so on as pages
				// arrive.
				return api.getEvaluates(appContext.getUserInfo().userId,
						appContext.getUserInfo().token, queryType, orderId, "", "", pageIndex, pageSize, EvaluateActivity.this);
			}
			return null;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(ApiResponse result) {
			showResult(result);
		}
		
		/**
		 * Runs on the main thread. It clears loaded, ends the refresh and hides the dialog before
		 * looking at the reply. A non-zero header code only shows the server's message.
		 */
		protected void showResult(ApiResponse result) {
			super.onPostExecute(result);
			loaded = false;
			pullRefreshList.onRefreshComplete();
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			if (result != null) {
				if (result.header.code == 0) {
					List list = result.items;
					if (list != null && list.size() > 0) {
						// Example: a first page of 20 items moves pageIndex from 0 to 1, so the
						// next request asks for page 1; an empty page leaves it unchanged, and a
						// retry asks for the same page again.
						pageIndex ++;
						adapter.addDrugs(list);
					}
					// With nothing in the adapter, the list's parent container is hidden and the
					// tappable tips layout takes its place.
					if (adapter.getCount() == 0) {
						((View) pullRefreshList.getParent()).setVisibility(View.GONE);
						tipsLayout.setVisibility(View.VISIBLE);
					} else {
						((View) pullRefreshList.getParent()).setVisibility(View.VISIBLE);
						tipsLayout.setVisibility(View.GONE);
					}
				} else
					showToast(result.header.message);
			}
			
		}
	}
}
