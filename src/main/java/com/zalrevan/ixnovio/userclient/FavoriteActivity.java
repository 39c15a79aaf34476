/*
 * Shows the user's favourite drugs in an editable pull-to-refresh list, and can remove a favourite
 * or add one to the inquiry list. LoadFavoritesTask serves all three actions: fetch, delete and
 * add, selected by its request type. Delete and add read a Drug stored under "drug" in the Bundle
 * given to the two-argument constructor. A fetch marks each drug in cache under "fav<id>_<ypid>"
 * and replaces appContext's favourites, which then refill the adapter. A delete removes that same
 * key, the appContext entry and the adapter row. The loading flag is set after a fetch starts and
 * cleared in showResult.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.adapter.DrugsAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteActivity extends BaseActivity {

	private LinearLayout emptyLayout;
	private TextView emptyText;
	
	DrugsAdapter adapter;
	PullToRefreshListView pullRefreshList;
	/**
	 * pageIndex is the next page to fetch and goes up by one for each non-empty fetch reply.
	 */
	int pageIndex = 0, pageSize = 20;
	boolean hasMore = true, loading = false;
	Intent pendingIntent;
	
	/**
	 * The request type picks the dialog message, the API call in doInBackground and the branch in
	 * showResult.
	 */
	private final int REQUEST_FETCH = 1;
	private final int REQUEST_DELETE = 2;
	private final int REQUEST_ADD = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		initViews();
		initList();
		
		// A logged-out user goes to LoginActivity with request code 12 and "_finish" set, and
		// nothing is loaded here.
		if (!appContext.isLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			Bundle extras = new Bundle();
			extras.putBoolean("_finish", true);
			intent.putExtras(extras);
			this.startActivityForResult(intent, 12);
			return;
		}
		
		pullRefreshList.setRefreshing(false);
		loadFavorites(REQUEST_FETCH);
		loading = true;
	}

	void initViews() {
		Button btnBack = (Button) this.findViewById(R.id.btn_left2);
		emptyLayout = (LinearLayout) findViewById(R.id.layout_tips);
		emptyText = (TextView) findViewById(R.id.tv_tips);
		emptyLayout.setOnClickListener(this);
		
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		TextView tvTitle = (TextView) this.findViewById(R.id.tv_top2_title);
		tvTitle.setText("我的收藏夹");
		emptyText.setText("没有收藏的药品");
	}

	void initList() {
		pullRefreshList = (PullToRefreshListView) this
				.findViewById(R.id.pull_refr_list);
		adapter = new DrugsAdapter(this, handler);
		adapter.setEditMode(true);
		pullRefreshList.setAdapter(adapter);
		pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		pullRefreshList.setOnRefreshListener(new FavoritesRefreshListener(this));
		pullRefreshList.setOnItemClickListener(new FavoritesItemClickListener(this));
	}

	/**
	 * Created during field initialisation, so it already exists when initList passes it to the
	 * adapter.
	 */
	private Handler handler = new FavoritesHandler(this);
	
	/**
	 * The task is always built with REQUEST_FETCH; the type travels only in execute's parameters,
	 * which doInBackground doesn't read.
	 */
	void loadFavorites(int type) {
		if (CommonUtils.isNetworkAvailable(this))
			new LoadFavoritesTask(REQUEST_FETCH).execute(pageSize, type);
		else
			showToast(getString(R.string.dialog_net_error));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_tips:
			// Tapping the empty-list tips layout retries the fetch.
			loadFavorites(pageIndex);
			loading = true;
			break;
			
		case R.id.btn_left2:
			// 返回
			this.finish();
			break;
		}
	}

	class LoadFavoritesTask extends AsyncTask<Integer, Void, ApiResponse> {
		
		/**
		 * These shadow the activity's pageSize and pageIndex and are copied at construction, so a
		 * task asks for the page that was current when it was created, even if the activity's
		 * index moves before it runs.
		 */
		int requestType = -1, pageSize, pageIndex;
		Bundle extras;
		
		public LoadFavoritesTask(int type) {
			pageSize = FavoriteActivity.this.pageSize;
			pageIndex = FavoriteActivity.this.pageIndex;
			requestType = type;
		}
		
		/**
		 * Delete and add read extras, so they need this constructor; the one-argument form leaves
		 * extras null.
		 */
		public LoadFavoritesTask(int type, Bundle params) {
			pageSize = FavoriteActivity.this.pageSize;
			pageIndex = FavoriteActivity.this.pageIndex;
			requestType = type;
			extras = params;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			loadingDialog = LoadingDialog.create(FavoriteActivity.this);
			if (requestType == REQUEST_FETCH)
				loadingDialog.setMessage("正在获取收藏夹内容...");
			else if (requestType == REQUEST_DELETE)
				loadingDialog.setMessage("正在删除收藏的药品项...");
			else if (requestType == REQUEST_ADD)
				loadingDialog.setMessage("正在添加到询价单...");
			loadingDialog.show();
			loadingDialog.setOnCancelListener(new FavoritesCancelListener(this));
		}
		
		@Override
		protected ApiResponse doInBackground(Integer... params) {
			ApiResponse rs = null;
			Drug drug;
			Object o = null;
			UserInfo user = appContext.getUserInfo();
			if (requestType == REQUEST_FETCH) {
				rs = api.getFavorites(user.userId, user.token, pageIndex, pageSize, FavoriteActivity.this);
				o = rs;
			} else if (requestType == REQUEST_DELETE) {
				o = null;
				// The bundle must hold a Drug under "drug", because drug.id and drug.ypid are read
				// right after.
				if (extras.containsKey("drug"))
					o = extras.getSerializable("drug");
				
				drug = (Drug) o;
				// When logged out, 0 and an empty token are sent in place of the user id and
				// token.
				rs = api.deleteFavorite(appContext.isLogin() ? appContext.getUserInfo().userId : 0, appContext.isLogin() ? appContext.getUserInfo().token : "", drug.id, drug.ypid, 2, FavoriteActivity.this);
				
				o = rs;
			} else if (requestType == REQUEST_ADD) {
				o = null;
				if (extras.containsKey("drug"))
					o = extras.getSerializable("drug");
				
				drug = (Drug) o;
				
				// Builds a payload of one entry, for example
				// {"druginfo":[{"ypid":42,"count":1}],"total":1}, so total is always 1. A
				// JSONException is only printed, and the request is still sent with whatever was
				// put.
				JSONObject js = new JSONObject();
				
				try {
					JSONArray array = new JSONArray();
					JSONObject o2 = new JSONObject();
					o2.put("ypid", drug.ypid);
					o2.put("count", 1);
					array.put(o2);
					js.put("druginfo", array);
					js.put("total", array.length());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				rs = api.addToInquiry(user.userId, user.token, drug.id, js, FavoriteActivity.this);
				
				o = rs;
			}
			
			return rs;
		}
		
		@Override
		protected void onPostExecute(ApiResponse result) {
			showResult(result);
		}
		
		protected void showResult(ApiResponse result) {
			loading = false;
			pullRefreshList.onRefreshComplete();
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			if (result != null) {
				if (result.header.code == 0) {
					if (requestType == REQUEST_FETCH) {
						List<Drug> drugs = result.items;
						// This is the task's copied pageIndex, so the clear happens when the task
						// was created on page 1; the adapter is cleared again below anyway before
						// it is refilled.
						if (pageIndex == 1)
							adapter.clear();
						if (drugs != null && drugs.size() > 0)
							FavoriteActivity.this.pageIndex++;
						
						if (drugs != null)
						for (int i = 0; i < drugs.size(); i++) {
							Drug item = drugs.get(i);
							// Example: id 7 and ypid 42 give the key "fav7_42" with the value
							// "fav"; a delete removes that same key.
							cache.put("fav" + item.id + "_" + item.ypid, "fav");
						}
						// appContext's favourites are replaced by this page alone, and the adapter
						// is rebuilt from them, so the list shows exactly what the last fetch
						// returned.
						appContext.setFavorites(drugs);
						adapter.clear();
						adapter.addDrugs(appContext.getFavorites());
						if (adapter.getCount() == 0) {
							((View) pullRefreshList.getParent()).setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
						} else {
							((View) pullRefreshList.getParent()).setVisibility(View.VISIBLE);
							emptyLayout.setVisibility(View.GONE);
						}
					} else if (requestType == REQUEST_DELETE) {
						Drug drug = null;
						if (extras.containsKey("drug"))
							drug = (Drug) extras.getSerializable("drug");
						
						// The cache key is removed only when both ids are positive, but the
						// appContext and adapter removals below run regardless.
						if (drug != null && drug.id > 0 && drug.ypid > 0)
							cache.remove("fav" + drug.id + "_" + drug.ypid);
						
						appContext.removeFavorite((Drug) (extras.containsKey("drug") ? extras.getSerializable("drug") : null));
						adapter.removeDrug((Drug) (extras.containsKey("drug") ? extras.getSerializable("drug") : null));
						if (adapter.getCount() == 0) {
							((View) pullRefreshList.getParent()).setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
						} else {
							((View) pullRefreshList.getParent()).setVisibility(View.VISIBLE);
							emptyLayout.setVisibility(View.GONE);
						}
					} else if (requestType == REQUEST_ADD) {
						List<Drug> inquiries = result.items;
						// An empty reply shows no toast and leaves the inquiry drugs unchanged; a
						// non-empty one clears them and stores the returned list.
						if (inquiries != null && inquiries.size() > 0) {
							showToast("已添加到询价单");
							appContext.getInquiryDrugs().clear();
							appContext.setInquiryDrugs(inquiries);
						}
					}
					
				} else
					showToast(result.header.message);
			}
		}
	}
}
