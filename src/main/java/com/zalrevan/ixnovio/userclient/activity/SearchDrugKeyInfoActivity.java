/*
 * Drug search result list: the "searchkey" intent extra picks whether the search uses a keyword or
 * a category id, and SearchDrugTask fetches pages of 10 that are appended to SearchDrugAdapter.
 * Pulling from the end loads the next page, and pageIndex only advances when a page brings rows.
 * The adapter holds the activity's handler; a message with what 100 carries a DrugInfo, which is
 * kept in drug and sent by AddToInquiryTask as one unit of its first spec, with the returned list
 * replacing the app's cart list.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.SearchDrugAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.CartItem;
import com.zalrevan.ixnovio.userclient.data.DrugInfo;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.fragment.CarFragment;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDrugKeyInfoActivity extends BaseActivity implements
		OnRefreshListener<ListView> {
	private Button btnLeft, btnSearch, btnXjd;
	private TextView tvTitle, tvNum;

	private String keyWord;

	private PullToRefreshListView listView;
	/**
	 * Example: the first load asks for page 1 of 10; a non-empty result appends rows and moves
	 * pageIndex to 2, so the next pull asks for page 2. An empty page leaves pageIndex alone, so
	 * another pull retries the same page.
	 */
	private int pageIndex = 1, pageSize = 10;

	private SearchDrugAdapter adapter;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				drug = (DrugInfo) msg.obj;
				new AddToInquiryTask().execute();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_drug_key);
		// initViews calls equals on this value, so the starting intent must carry a "searchkey"
		// extra.
		searchType = getIntent().getStringExtra("searchkey");
		initViews();

	}

	private String typeId;
	private String searchType;

	private void initViews() {
		btnLeft = (Button) findViewById(R.id.title_bar_left);
		tvTitle = (TextView) findViewById(R.id.title_top_title);
		btnSearch = (Button) findViewById(R.id.title_btn_search);
		btnXjd = (Button) findViewById(R.id.title_btn_xjd);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refr_list);
		tvNum = (TextView) findViewById(R.id.title_tv_num);

		btnSearch.setVisibility(Button.GONE);
		btnLeft.setVisibility(Button.VISIBLE);

		adapter = new SearchDrugAdapter(this, handler);
		listView.setAdapter(adapter);
		listView.setMode(Mode.PULL_FROM_END);

		btnLeft.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		btnXjd.setOnClickListener(this);

		// Three search types are recognised: "searchedit" and "mbcfyaopin" search by the
		// "key_word" extra with typeId "0", while "drugclassify" searches by the "typeid" extra
		// with an empty keyword and titles the page with "drugname".
		if (searchType.equals("searchedit")) {
			keyWord = getIntent().getStringExtra("key_word");
			typeId = "0";
			tvTitle.setText(keyWord);
		} else if (searchType.equals("drugclassify")) {
			typeId = getIntent().getStringExtra("typeid");
			keyWord = "";
			String drugName = getIntent().getStringExtra("drugname");
			tvTitle.setText(drugName);
		} else if (searchType.equals("mbcfyaopin")) {
			keyWord = getIntent().getStringExtra("key_word");
			typeId = "0";
			tvTitle.setText(keyWord);
		}

		loadPage(pageIndex);
	}

	/**
	 * The parameter shadows the field; callers pass the field's current value, and only
	 * SearchDrugTask.handleResult advances the field.
	 */
	private void loadPage(int pageIndex) {
		if (CommonUtils.isNetworkAvailable(this)) {
			new SearchDrugTask().execute(pageIndex, pageSize);
		} else {
			showToast(getString(R.string.client_err_net));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.title_btn_xjd:
			// Logged-in users go to MainFMActivity with the "fmshow" extra naming CarFragment;
			// others are sent to login with "_finish" set to true.
			if (appContext.isLoggedIn()) {
				Intent intent1 = new Intent(this, MainFMActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("fmshow", CarFragment.class.getName());
				intent1.putExtras(bundle);
				startActivity(intent1);
			} else {
				Bundle b = new Bundle();
				b.putBoolean("_finish", true);
				goToLogin(SearchDrugKeyInfoActivity.this, b);
			}
			break;
		}
	}

	/**
	 * description :<br>
	 * 上拉加载更多
	 * 
	 * @param refreshView
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The network check is repeated here so the pull indicator can be reset with
		// onRefreshComplete, which loadPage's own offline branch does not do.
		if (CommonUtils.isNetworkAvailable(this)) {
			loadPage(pageIndex);
		} else {
			showToast(getString(R.string.client_err_net));
			listView.onRefreshComplete();
		}
	}

	private int total = 0;

	/**
	 * description :<br>
	 * 药品查询
	 */
	class SearchDrugTask extends AsyncTask<Integer, Integer, ApiResponse> {
		private List<DrugInfo> drugList;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			loadingDialog = LoadingDialog.create(SearchDrugKeyInfoActivity.this);
			loadingDialog.setMessage("查询中...");
			loadingDialog.show();
		}

		@Override
		protected void onCancelled(ApiResponse result) {
			super.onCancelled(result);
		}

		@Override
		protected ApiResponse doInBackground(Integer... params) {
			return queryDrugs(params);
		}

		/**
		 * typeId is parsed as an integer here; params hold the page index and page size in the
		 * order loadPage passes them.
		 */
		protected ApiResponse queryDrugs(Integer... params) {
			ApiResponse response = apiService.searchDrugs(keyWord, Integer
					.valueOf(typeId), params[0], params[1],
					SearchDrugKeyInfoActivity.this);
			return response;
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			handleResult(result);
		}

		protected void handleResult(ApiResponse result) {
			super.onPostExecute(result);
			// Runs first so the pull indicator resets on every outcome, including a null response.
			listView.onRefreshComplete();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			if (result != null) {
				if (result.status.code == 0) {
					drugList = result.items;
					if (drugList != null && drugList.size() > 0) {
						// Rows are appended rather than replaced, so the list grows page by page.
						adapter.addItems(drugList);
						pageIndex++;
					} else {
						showToast("没有您查询的结果！");
					}
				} else {
					showToast(result.status.message);
				}
			}
		}
	}

	public DrugInfo drug;

	class AddToInquiryTask extends AsyncTask<Integer, Integer, ApiResponse> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			loadingDialog = LoadingDialog
					.create(SearchDrugKeyInfoActivity.this);
			loadingDialog.setMessage("正在加入询价单...");
			loadingDialog.show();
			loadingDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
					AddToInquiryTask.this.cancel(true);
					loadingDialog = null;
				}
			});
		}

		@Override
		protected ApiResponse doInBackground(Integer... params) {
			return addToInquiry(params);
		}

		/**
		 * Builds {"druginfo":[{"ypid":drugId,"count":1}],"total":1}: one entry with count 1, so
		 * total, taken from the array length, is 1. The current user's id and session and the
		 * first spec's specId are sent with it.
		 */
		protected ApiResponse addToInquiry(Integer... params) {
			UserInfo userInfo = appContext.getUser();
			JSONObject json = new JSONObject();
			try {
				JSONArray array = new JSONArray();
				JSONObject array1 = new JSONObject();
				array1.put("ypid", drug.drugId);
				array1.put("count", 1);
				array.put(array1);
				json.put("druginfo", array);
				json.put("total", array.length());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ApiResponse response = apiService.addInquiry(userInfo.userId,
					userInfo.sessionId, drug.specs.get(0).specId, json,
					SearchDrugKeyInfoActivity.this);
			return response;
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			handleResult(result);
		}

		protected void handleResult(ApiResponse result) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			if (result != null) {
				if (result.status.code == 0) {
					List<CartItem> list = result.items;
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++)
							if (list.get(i).specId == drug.specs.get(0).specId) {
								if (drug.flag == 0) {
								}
							}
						// The returned list replaces the app's cart list, and the success toast
						// appears only when that list is non-empty; a non-zero status is printed
						// and its message shown.
						appContext.setCartList(list);

						showToast("成功加入询价单！");
					}
				} else {
					System.out.println("result.status.text:"
							+ result.status.message);
					showToast(result.status.message);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and consumes the event; every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
