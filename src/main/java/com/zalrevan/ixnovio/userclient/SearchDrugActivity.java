/*
 * Lists drugs that match a keyword at one store and loads them page by page, with pull-to-refresh.
 * onCreate reads the keyword, category, drug type and store from the intent extras, renders an
 * HTML hint and loads the first page through DrugSearchTask. Each task copies the activity's
 * pageNo when it is created and requests that page. A result for page 1 clears the adapter, and
 * any non-empty result advances the activity's pageNo, so the next load fetches the following
 * page. The category only shapes the hint text, while the keyword and drug type go into the search
 * request.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.adapter.DrugsAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 药品查询
 */
public class SearchDrugActivity extends BaseActivity {
	PullToRefreshListView listView;
	DrugsAdapter drugsAdapter;

	Intent intent;
	StoreInfo storeInfo;
	/**
	 * Next page to request; it starts at 1, and DrugSearchTask advances it after each non-empty
	 * page, so 1 becomes 2 once the first 20 drugs arrive.
	 */
	int pageNo = 1;
	int pageSize = 20;
	boolean hasMore = true;
	boolean loading = false;
	private TextView hintView;// 搜索提示
	private String keyword = ""; // 药品查询关键字
	private String drugCategory="";// 常用药品筛选条件
	private int ypType = 0;// 药品类型筛选

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_drug);

		intent = getIntent();
		Bundle bundle = intent.getExtras();

		if (bundle != null) {
			keyword = bundle.containsKey("keyword") ? bundle
					.getString("keyword") : "";
			drugCategory = bundle.containsKey("drugcategory") ? bundle
					.getString("drugcategory") : "";	
			ypType = bundle.containsKey("yptype") ? bundle
					.getInt("yptype") : 0;
			// The store supplies the storeId sent with every search request.
			storeInfo = (StoreInfo) bundle.getSerializable("store");
		}

		initTitle();
		initList();

		hintView = (TextView) findViewById(R.id.tv_drug_search);
		String my="";
		// The placeholder sits in quotes inside a red font tag. A non-empty keyword replaces only
		// the placeholder and shows in red quotes, so aspirin gives "aspirin". An empty keyword
		// also removes the quotes, which leaves an empty red span.
		if(TextUtils.isEmpty(drugCategory)){
			my="你查找的药品<font size=\"3\" color=\"red\">"+"\"[关键字]\""+"</font>有：";
		}else{
			my="你查找的("+drugCategory+")药品<font size=\"3\" color=\"red\">"+"\"[关键字]\""+"</font>有：";
		}
		
		if(TextUtils.isEmpty(keyword)){
			hintView.setText(Html.fromHtml(my.replace("\"[关键字]\"", keyword)));
		}else{
			hintView.setText(Html.fromHtml(my.replace("[关键字]", keyword)));
		}

		// loading is set only after loadPage returns, and DrugSearchTask clears it when the result
		// arrives.
		listView.setRefreshing(false);
		loadPage(1);
		loading = true;
	}

	void initTitle() {
		TextView titleView = ((TextView) findViewById(R.id.tv_top2_title));
		titleView.setText("药品");
	}

	void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.pull_refr_list);
		drugsAdapter = new DrugsAdapter(this);
		drugsAdapter.setKeyword(keyword);
		listView.setAdapter(drugsAdapter);

		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new RefreshListener2(this));
		listView.setOnItemClickListener(new ItemClickListener2(this));
	}

	void loadPage(int page) {
		if (CommonUtils.isNetworkAvailable(this)) {
			// The request is built from the pageNo and pageSize that the task copied from the
			// activity when it was constructed.
			new DrugSearchTask().execute(pageSize, page);
		} else {
			showError(getString(R.string.dialog_net_error));
		}
	}

	class DrugSearchTask extends AsyncTask<Integer, Integer, ApiResponse> {
		/**
		 * Copied at construction, so later changes to the activity's pageNo do not affect a task
		 * that already exists.
		 */
		int pageSize = SearchDrugActivity.this.pageSize;
		int pageNo = SearchDrugActivity.this.pageNo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			loadingDialog = LoadingDialog.create(SearchDrugActivity.this);
			loadingDialog.setMessage("正在查找药品信息...");
			loadingDialog.show();

			loadingDialog.setOnCancelListener(new SearchCancelListener(this));
		}

		@Override
		protected ApiResponse doInBackground(Integer... params) {
			ApiResponse response = apiService.searchDrugs(storeInfo.storeId,
					keyword, "0", ypType, pageNo, pageSize, SearchDrugActivity.this);

			return response;
		}

		@Override
		protected void onPostExecute(ApiResponse response) {
			handleResult(response);
		}

		protected void handleResult(ApiResponse response) {
			// Runs even for a null response: loading is reset, the refresh indicator stops and the
			// dialog closes before the status is checked.
			SearchDrugActivity.this.loading = false;

			listView.onRefreshComplete();

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			if (response != null) {
				if (response.status.code == 0) {
					List drugInfos = response.items;
					// Only page 1 clears the list, so later pages are appended; an empty page
					// leaves pageNo unchanged.
					if (pageNo == 1)
						drugsAdapter.clear();

					if (drugInfos != null && drugInfos.size() > 0)
						SearchDrugActivity.this.pageNo++;

					drugsAdapter.addDrugs(drugInfos);
				} else {
					showError(response.status.message);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
