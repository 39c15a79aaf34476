/*
 * Lists the logged-in user's recommendation records in a pull-to-refresh list and switches between
 * a body layout and a tips layout. onCreate sets up the list, then starts RecordQueryTask when
 * online or shows a no-network tip. Each query, whether from startup or a pull at either end,
 * sends only the user id to api.getRecommendRecords and has no page parameters. The task dismisses
 * the loading dialog, puts any non-empty result into the adapter, and picks the layout from the
 * adapter's count.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnovio.recommend.RecommendAdapter;
import com.ixnovio.recommend.RecommendRecord;

import java.util.ArrayList;
import java.util.List;

public class RecommendRecondActivity extends BaseActivity {

	private PullToRefreshListView recordListView;
	private RecommendAdapter recordAdapter;

	private LinearLayout emptyLayout;
	private LinearLayout bodyLayout;
	private TextView tipsView;
	private java.util.List<RecommendRecord> records;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_recond);
		emptyLayout = (LinearLayout) findViewById(R.id.layout_tips);
		bodyLayout = (LinearLayout) findViewById(R.id.ll_body);
		tipsView = (TextView) findViewById(R.id.tv_tips);
		recordListView = (PullToRefreshListView) findViewById(R.id.recommend_recond_ptrListView);
		initViews();
		recordListView = (PullToRefreshListView) findViewById(R.id.recommend_recond_ptrListView);
		records = new ArrayList<RecommendRecord>();
		recordAdapter = new RecommendAdapter(getApplicationContext());
		ListView acturalListView = recordListView.getRefreshableView();
		// Divider height and padding are raw pixel values, not dp.
		acturalListView.setDividerHeight(10);
		acturalListView.setPadding(10, 0, 10, 10);
		// Mode.BOTH lets a pull at the top or the bottom run the same full query.
		recordListView.setMode(PullToRefreshBase.Mode.BOTH);
		recordListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A new task is created for each refresh because an AsyncTask instance can be
				// executed only once.
				new RecordQueryTask().execute();
			}
		});

		// Network is checked only at startup; pull-to-refresh queries run without this check.
		if (CommonUtils.isNetworkAvailable(this)) {
			emptyLayout.setVisibility(View.GONE);
			bodyLayout.setVisibility(View.VISIBLE);
			new RecordQueryTask().execute();
		} else {
			bodyLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			tipsView.setText("没有可用的网络，赶紧去设置吧！");
		}
	}

	private void initViews() {
		Button backButton = (Button) findViewById(R.id.btn_left2);
		TextView titleView = (TextView) findViewById(R.id.tv_top2_title);
		if (backButton.getVisibility() == View.INVISIBLE) {
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(this);
		}
		titleView.setText("推荐记录");
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left2:
			this.finish();
			break;

		default:
			break;
		}
	}

	class RecordQueryTask extends AsyncTask<Integer, Void, ApiResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			loadingDialog = LoadingDialog.create(RecommendRecondActivity.this);
			loadingDialog.setMessage("查询中...");
			loadingDialog.show();
		}

		@Override
		protected ApiResponse doInBackground(Integer... params) {
			return queryRecords(params);
		}

		protected ApiResponse queryRecords(Integer... params) {
			UserInfo userInfo = appContext.getUserInfo();
			// The task parameters are not used; the only input is the current user's id.
			return api.getRecommendRecords(userInfo.userId,
					RecommendRecondActivity.this);
		}

		@Override
		protected void onPostExecute(ApiResponse response) {
			// The pull indicator is stopped before the result is handled, so it stops even when
			// the response carries an error code.
			recordListView.onRefreshComplete();
			showRecords(response);
		}

		@Override
		protected void onCancelled(ApiResponse result) {
			// Runs instead of onPostExecute when the task is cancelled; onQueryCancelled does
			// nothing.
			onQueryCancelled(result);
		}

		protected void showRecords(ApiResponse response) {
			super.onPostExecute(response);
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			// A non-zero code shows the server's message and leaves the layouts and adapter as
			// they were.
			if (response.status.code == 0) {
				records = (List<RecommendRecord>) response.data;
				// Only a non-empty list replaces the adapter's records and sets the adapter again;
				// an empty or null list leaves earlier records in place.
				if (records != null && records.size() > 0) {

					recordAdapter.setRecords(records);
					recordListView.setAdapter(recordAdapter);
					recordAdapter.notifyDataSetChanged();
				}

				// The choice uses the adapter's count, not the new response. Example: 3 rows
				// shown, then a refresh returns an empty list, so the count stays 3 and the body
				// stays visible.
				if (recordAdapter.getCount() == 0) {
					bodyLayout.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
					tipsView.setText("您还没有推荐记录");
				} else {
					emptyLayout.setVisibility(View.GONE);
					bodyLayout.setVisibility(View.VISIBLE);
				}
			} else
				showMessage(response.status.message);
		}

		/**
		 * Intentionally empty.
		 */
		protected void onQueryCancelled(ApiResponse result) {
		}
	}

}
