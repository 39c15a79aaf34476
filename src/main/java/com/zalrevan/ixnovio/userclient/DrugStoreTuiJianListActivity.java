/*
 * Lists the drugs of one store that match a search keyword, under a header showing the store's
 * logo, name and distance. Data is fetched one page at a time by RecommendDrugsTask, which calls
 * apiClient.searchStoreDrugs in the background and fills DrugsAdapter on the main thread. Pulling
 * down reloads page 1 and pulling up requests the page after pageIndex. The task writes a page
 * number back to pageIndex only when that page returned items. The task's loading dialog can be
 * cancelled, which cancels the task and ends the refresh indicator.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.adapter.DrugsAdapter;
import com.zalrevan.ixnovio.userclient.common.StringUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class DrugStoreTuiJianListActivity extends BaseActivity {
	
	private ImageView logoImage;
	private TextView nameText;
	private TextView distanceText;
	private TextView keywordText;
	

	PullToRefreshListView listView;
	DrugsAdapter adapter;
	
	DisplayImageOptions displayOptions;
	ImageLoader imageLoader;
	
	private StoreInfo store;
	/**
	 * Number of the last page that returned items. It starts at 0 and is set to 1 once the first
	 * load in onCreate returns data.
	 */
	int pageIndex = 0;
	int pageSize = 20;
	boolean hasMore = true;
	boolean loading = false;	
	
	private String keyword = "";
	
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_tuijian_list);
		
		//init UIL
		this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Uses the store logo drawable as the placeholder, for an empty URI and on failure. Images
        // are cached in memory and on disk and drawn with a corner radius of 4.
        this.displayOptions = 
        		new DisplayImageOptions.Builder()
        		.showStubImage(R.drawable.icon_yd_logo)
        		.showImageForEmptyUri(R.drawable.icon_yd_logo)
        		.showImageOnFail(R.drawable.icon_yd_logo)
        		.cacheInMemory()
        		.cacheOnDisc()
        		.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4))
        		.build();
        
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The "store" extra is required, because bindStoreHeader and fetchDrugs read its fields.
        // "keyword" is optional and stays "" when absent.
        store = (StoreInfo) bundle.getSerializable("store");
        if (bundle.containsKey("keyword")) {
        	keyword = bundle.getString("keyword");
        }        
		
		// Order matters: the header needs imageLoader and displayOptions set above, and setupList
		// must create listView and adapter before loadPage, which uses both.
		setupTitle();
		bindStoreHeader();
		setupList();
		
		
		listView.setRefreshing(false);
		this.loadPage(1);
		
		// Set after the task is queued. showResult runs later on the main thread and clears it
		// again.
		this.loading = true;
	}
	
	private void setupTitle() {
		TextView titleText = (TextView) findViewById(R.id.tv_top2_title);
		titleText.setText("药店查询结果");
	}
	
	private void bindStoreHeader() {
		logoImage = (ImageView) findViewById(R.id.img_yd_logo);
		nameText = (TextView) findViewById(R.id.tv_yd_name);
		distanceText = (TextView) findViewById(R.id.tv_juli);
		keywordText = (TextView) findViewById(R.id.tv_keyword);
		
		//display data
		this.imageLoader.displayImage(store.logoUrl, logoImage, this.displayOptions);
		nameText.setText(TextUtils.isEmpty(store.name) ? "" : store.name);
		// A non-empty distance is shown unchanged, and only a null or empty one becomes "未知".
		distanceText.setText(TextUtils.isEmpty(store.distance) ? "未知" : 
								(store.distance.equals("未知") ? "未知" : store.distance));
		if (!TextUtils.isEmpty(keyword)) {
			// The keyword is inserted into a font tag, which Html.fromHtml renders in red.
			String keyStr = "本店“<font size=\"3\" color=\"red\">" + keyword + "</font>”相关药品";
			keywordText.setText(Html.fromHtml(keyStr));
		} else {
			keywordText.setText("本店“”相关药品");
		}
	}
	
	private void setupList() {
		listView = (PullToRefreshListView) findViewById(R.id.pull_refr_list);
		adapter = new DrugsAdapter(this);
		adapter.setKeyword(keyword);
		listView.setAdapter(adapter);
		// BOTH enables pull-down (reload) and pull-up (next page) gestures.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
						DateUtils.formatDateTime(DrugStoreTuiJianListActivity.this, System.currentTimeMillis(), 
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |
                                DateUtils.FORMAT_ABBREV_ALL));
				// The load is posted 50 ms later on the main thread. onRefreshComplete is called
				// right after the task is queued, and again in showResult.
				new Handler().postDelayed(new Runnable() {
					@Override
				    public void run() {
						pageIndex = 1;
						loadPage(1);
						refreshView.onRefreshComplete();
					}
				}, 50);
			}
			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
						DateUtils.formatDateTime(DrugStoreTuiJianListActivity.this, System.currentTimeMillis(), 
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |
	                    		DateUtils.FORMAT_ABBREV_ALL));
				new Handler().postDelayed(new Runnable() {
					@Override
				    public void run() {
						// For example, if pageIndex is 2, this asks for page 3.
						loadPage(pageIndex+1);
						refreshView.onRefreshComplete();
					}
				}, 50);
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});		
	}
	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Without a network connection no task starts, and the refresh indicator and loading flag are
	 * reset here instead.
	 */
	void loadPage(final int page) {
		if (StringUtils.isNetworkAvailable(this)) {
			// Parameters are passed as (pageSize, page), and fetchDrugs reads the page from
			// params[1].
			new RecommendDrugsTask().execute(pageSize, page);
		} else {
			showMessage(this.getString(R.string.dialog_net_error));
			loading = false;
			listView.onRefreshComplete();
		}
	}
	
	class RecommendDrugsTask extends AsyncTask<Integer, Void, ApiResponse> {
		/**
		 * These values are copied when the task is created. fetchDrugs then sets pageIndex to the
		 * page passed to execute(), so the page requested is the one that loadPage was given.
		 */
		int pageSize = DrugStoreTuiJianListActivity.this.pageSize;
		int pageIndex = DrugStoreTuiJianListActivity.this.pageIndex;
		@Override
		protected ApiResponse doInBackground(Integer... params) {
			return fetchDrugs(params);
		}
		@Override
		protected void onPostExecute(ApiResponse result) {
			showResult(result);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismisses any dialog left by an earlier task, so only one is on screen.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.create(DrugStoreTuiJianListActivity.this);
			loadingDialog.setMessage("正在药品信息...");
			loadingDialog.show();
			loadingDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// A cancelled AsyncTask does not reach onPostExecute, so the loading flag and
					// refresh indicator are reset here rather than in showResult.
					cancel(true);
					loading = false;
					listView.onRefreshComplete();
				}
			});			
		}
		//后台任务
		protected ApiResponse fetchDrugs(Integer... params) {
			pageIndex = params[1];
			return apiClient.searchStoreDrugs(store.id, keyword, "0", 0, 
					pageIndex, pageSize, DrugStoreTuiJianListActivity.this);
		}
		protected void showResult(ApiResponse result) {
			loading = false;
	    	listView.onRefreshComplete();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// A null response only closes the indicators. The list is left as it was and no
			// message is shown.
			if (result == null) {
				return;
			}
			if (result.status.code == 0) {
				// The API response data is expected to be a List<Drug>.
				List<Drug> listTemp = (List<Drug>) result.data;
				// Page 1 replaces the list contents, and later pages are appended.
				if (pageIndex == 1) {
					adapter.clear();
				}
				//if has more
				if (listTemp != null && listTemp.size() > 0) {
					// An empty page leaves the activity's pageIndex unchanged. If page 3 comes
					// back empty while pageIndex is 2, the next pull-up requests page 3 again.
					DrugStoreTuiJianListActivity.this.pageIndex = pageIndex;
				}
				adapter.setKeyword(keyword);
				adapter.addDrugs(listTemp);
			} else {
				//prompt fail
				showMessage(result.status.message);
			}
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and consumes the key event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
