/*
 * Shows the places where a citizen card can be recharged as a paged list with pull-down refresh
 * and pull-up load-more, each page fetched by client.getSmkRechargeData in an AsyncTask. The
 * isRefresh flag keeps a pull from starting while a load is running, and pageIndex advances only
 * when a page actually returns rows. Tapping a row opens AddressShowMapActivity with the place's
 * name, address and coordinates.
 */
package com.zalrevan.ixnovio.shiminka;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.SmkCzAdapter;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.data.SmkCzData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnovio.custem.view.Pull2RefreshListView;
import com.ixnovio.data.CommonData;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *	市民卡充值办法
 * 
 */
public class SmkRechargeActivity extends BaseActivity02 {

	private SmkCzAdapter mAdapter;
	private Pull2RefreshListView ptrListView;
	/**
	 * Set when a pull starts a load and cleared in onPostExecute, so pulls made during a load are
	 * ignored.
	 */
	private boolean isRefresh = false;
	private List<SmkCzData> mDatas;
	/**
	 * Next page to request; starts at 1 and goes up by one for each non-empty page received.
	 */
	private int pageIndex = 1;// 当前页面
	private int pageCount = 10;// 页面大小

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qolad);
		initTitle();
		initView();

	}

	private void initTitle() {
		TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
		top_left_return.setVisibility(View.VISIBLE);
		TextView top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_middle_title.setText(getResources().getString(R.string.go_shopping));

		top_middle_title.setText("市民卡充值办法");
		top_left_return.setOnClickListener(this);
	}

	private void initView() {

		ptrListView = (Pull2RefreshListView) findViewById(R.id.ptr_listview);
		mDatas = new ArrayList<SmkCzData>();
		mAdapter = new SmkCzAdapter(this);
		ptrListView.setAdapter(mAdapter);
		// 初始化listview上下拉刷新
		initPtrListView();
		loadDatas(1);
		ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SmkRechargeActivity.this,
						AddressShowMapActivity.class);
				Bundle bundle = new Bundle();
				// The pull-to-refresh list counts its header as row 0, so a tapped position maps
				// to adapter item position - 1; for example position 1 is item 0.
				bundle.putString("name", mAdapter.getItem(position - 1).placename);
				bundle.putString("address", mAdapter.getItem(position - 1).placeaddr);

				bundle.putDouble("longitude", mAdapter.getItem(position - 1).longitude);
				bundle.putDouble("latitude", mAdapter.getItem(position - 1).latitude);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	/**
	 * 初始化刷新listview
	 */
	private void initPtrListView() {
		ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		ptrListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						if (!isRefresh) {
							isRefresh = true;
							// Pull-down starts over from page 1, so onPostExecute clears the old
							// rows before adding the new ones.
							pageIndex = 1;
							loadDatas(1);
						}
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						if (!isRefresh) {
							isRefresh = true;
							// Pull-up asks for the stored pageIndex, for example 2 after one
							// successful load, and leaves the existing rows in place.
							loadDatas(pageIndex);
						}
					}
				});
	}

	/**
	 * Receives the back button clicks registered in initTitle; any other view id is ignored.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.top_left_return) {
			finish();
		}
	}

	private void loadDatas(int pageIndex) {
		if (Function.isNetAvailable(getApplicationContext())) {
			new MyAsync().execute(pageIndex+"");
		} else {
			showToastInfo(getString(R.string.client_err_net ));
		}

	}

	class MyAsync extends AsyncTask<String, Void, ResultData> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any loading dialog still showing is dismissed before a new one replaces it.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(SmkRechargeActivity.this);
			dialog.setMessage("查询中...");
			dialog.show();
		}

		@Override
		protected ResultData doInBackground(String... params) {
			// The page number crosses into the task as a string and is parsed back here; the page
			// size is always pageCount, 10.
			int index = Integer.parseInt(params[0]);
			ResultData resultData = client.getSmkRechargeData(0,index ,pageCount,SmkRechargeActivity.this);
			return resultData;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(ResultData rd) {
			super.onPostExecute(rd);
			// The flag is cleared and the refresh indicator stopped before any result checks, so a
			// null or failed result still allows the next pull.
			isRefresh = false;
			ptrListView.onRefreshComplete();// 完成刷新
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (rd == null) {
				showToastInfo("返回数据为空,请您重新获取验证码");
				return;
			}
			if(rd.status.code==0){
				CommonData commd=(CommonData) rd.objHead;
				// Success needs both the transport status code 0 and the header code "0000";
				// otherwise the matching status text is shown.
				if ("0000".equals(commd.code)) {
					List<SmkCzData> list = rd.list;
					if (list != null && list.size() > 0) {
						// Tests the activity field, not the task parameter, so the list is cleared
						// only when the field still says page 1.
						if (pageIndex == 1) {
							mDatas.clear();
							mAdapter.clearData();
						}
						// An empty page leaves pageIndex as it is, so the next pull-up asks for
						// the same page again.
						pageIndex++;// 成功取到数据页加1
						mDatas.addAll(list);
						mAdapter.addData(mDatas);
					}
				} else {
					showToastInfo(commd.text);
				}
			} else {
				showToastInfo(rd.status.text);
			}
		}
	}

}
