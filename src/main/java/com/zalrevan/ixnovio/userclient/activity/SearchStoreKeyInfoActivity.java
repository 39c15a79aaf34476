/*
 * Shows paged store search results for a keyword passed in the launching intent, adding each new
 * page to the list as the user pulls up from the bottom. initViews reads the keyword, starts the
 * first page load and wires up the list. loadPage checks the network and starts SearchStoreTask,
 * whose background call queries the API. Its result handler adds the stores to the adapter and
 * advances pageIndex only when a non-empty page arrives. A loading dialog held in the shared
 * loadingDialog field is shown before each request and dismissed after it.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.SearchEditActivity;
import com.zalrevan.ixnovio.userclient.adapter.ZhaoYaoAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/*
 * 门店 关键词 搜索结果列表页
 * */
public class SearchStoreKeyInfoActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>{
	private Button leftButton, rightButton;
	private PullToRefreshListView pullRefreshList;
	private TextView titleText;
	private String keyWord;
	/**
	 * pageIndex is the next page to request, starting at 1; it only advances after a page returns
	 * stores, so a failed or empty load asks for the same page on the next pull. pageSize is sent
	 * as the number of rows per request.
	 */
	private int pageIndex = 1, pageSize = 10; // 页码

	/**
	 * Holds only the page most recently returned; the adapter keeps the accumulated rows.
	 */
	private List<StoreInfo> results;

	ZhaoYaoAdapter adapter;// 列表数据适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_store_key);
		initViews();
	}
	/**
	 * 初始化控件
	 * */
	private void initViews() {
		leftButton = (Button)findViewById(R.id.btn_left);
		titleText = (TextView)findViewById(R.id.tv_top_title);
		rightButton = (Button)findViewById(R.id.btn_right);
		pullRefreshList = (PullToRefreshListView)findViewById(R.id.pull_refr_list);
		// With PULL_FROM_END, only pulling up past the last row triggers onRefresh, which fetches
		// the next page instead of reloading the list.
		pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//上拉刷新
		
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		
		// getStringExtra returns null when the extra is absent, and that null would then be shown
		// as the title and sent as the search term.
		keyWord = getIntent().getStringExtra("key_word");
		titleText.setText(keyWord);

		adapter = new ZhaoYaoAdapter(this);
		rightButton.setVisibility(View.VISIBLE);// 搜索图标，搜索框的按钮
		rightButton.setBackgroundResource(R.drawable.icon_search1);
		rightButton.setOnClickListener(this);

		// The task finishes asynchronously and its result is posted to the UI thread, so the
		// adapter set on the next line is attached before results arrive.
		loadPage(pageIndex);// 加载第1页数据
		pullRefreshList.setAdapter(adapter);
		pullRefreshList.setOnRefreshListener(this);

		leftButton.setOnClickListener(this);
		pullRefreshList.setOnItemClickListener(new OnItemClickListener() {//item点击响应

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	
	/**
	 * 控件点击响应
	 * */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:// 顶部搜索框，点击输入
			Intent intent = new Intent(this, SearchEditActivity.class);
			// The "searchEdit" extra tells SearchEditActivity which search to run; this screen is
			// not finished, so it stays beneath it.
			intent.putExtra("searchEdit", "storestore");
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 加载数据
	 * */
	private void loadPage(int index) {
		if(CommonUtils.isNetworkAvailable(this)) {
			// params[0] is the page index and params[1] the page size, both read by queryStores.
			new SearchStoreTask().execute(new Integer[]{index, pageSize});
		} else {
			showToast(getString(R.string.client_err_net));
		}
	}
	
	/**
	 * 上拉（滑动到底部）刷新
	 * */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> pv) {
		// The network is checked here as well as in loadPage so that, when offline, the refresh
		// indicator can be ended; loadPage's own offline branch does not end it.
		if(CommonUtils.isNetworkAvailable(this)) {//网络可访问
			loadPage(pageIndex);
		} else {
			showToast(getString(R.string.client_err_net));
			// Without this call the pull indicator would stay in its refreshing state.
			pullRefreshList.onRefreshComplete();
		}
	}

	/**
	 * 实现点击返回键
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly; returning true consumes the key event.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 异步任务：按关键词查询门店信息
	 * */
	class SearchStoreTask extends AsyncTask<Integer, Integer, ApiResponse> {

		/**
		 * 调用API按关键词拉取门店列表
		 * */
		protected ApiResponse queryStores(Integer... params) {
			// A logged-out user sends "0" as both user id and region id; a logged-in user sends
			// both values from appContext.getUserInfo().
			return apiService.searchStores(appContext.isLogin() ? String.valueOf(appContext.getUserInfo().userId) : "0", 
					String.valueOf(appContext.isLogin() ? appContext.getUserInfo().regionId : 0),
					keyWord, params[0], params[1], SearchStoreKeyInfoActivity.this);
		}

		/**
		 * 在后台线程执行，不能对UI当中的控件进行设置和修改
		 */
		@Override
		protected ApiResponse doInBackground(Integer... params) {
			// Runs off the UI thread, so it only makes the network call and returns the response.
			return queryStores(params);
		}

		/**
		 * doInBackground()完成以后在UI线程调用，参数为doInBackground()的返回值
		 */
		@Override
		protected void onPostExecute(ApiResponse result) {
			showResult(result);
		}

		/**
		 * 该方法在异步任务刚刚开始调用，并且在UI线程当中执行
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismisses any dialog left by an earlier request so that only one stays visible.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.create(SearchStoreKeyInfoActivity.this);// 进度条
			loadingDialog.setMessage("查找中...");
			loadingDialog.show();
		}

		protected void showResult(ApiResponse result) {
			// Runs before any check on the result, so the pull indicator ends even on a null or
			// error response.
			pullRefreshList.onRefreshComplete();
			// Setting the field to null lets the next onPreExecute create a fresh dialog.
			if (SearchStoreKeyInfoActivity.this != null && !SearchStoreKeyInfoActivity.this.isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			if (result != null) {
				// A code of 0 means success; any other code shows the server's message and leaves
				// pageIndex unchanged.
				if (result.header.code == 0) {
					results = (List<StoreInfo>) result.data;
					if (null != results && results.size() > 0) {
						adapter.addStores(results);
						// For example, after pages 1 and 2 each return stores, pageIndex is 3, and
						// the next pull requests page 3.
						pageIndex++;// 取下一页数据
					} else {
						showToast("没有更多数据了！");
					}
				} else {
					showToast(result.header.message);
				}
			}
		}
	}//end of ASyncTask

}
