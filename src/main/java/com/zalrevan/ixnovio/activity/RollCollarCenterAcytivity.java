/*
 * Shows a pull-to-refresh list of coupons the user can claim. MyAsyncTask loads the list on every
 * resume, on a pull and on a tap of the retry tip, and rebuilds the adapter each time. The adapter
 * is given mHandler; a message with what == 1 and a "yhqid" extra starts MyAsyncLQTask, which
 * claims that coupon and reloads the list on success. Both tasks share the inherited dialog field,
 * and each task replaces any dialog still showing.
 */
package com.zalrevan.ixnovio.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnovio.adapter.LJCenterAdapter;
import com.ixnovio.custem.view.Pull2RefreshListView;

import java.util.List;

public class RollCollarCenterAcytivity extends BaseActivity02 implements View.OnClickListener{

	private LinearLayout ljcenter_null,ljcenter_all;
	private ListView listView;
	private TextView tip_ljcenter;
	private Pull2RefreshListView lj_center;
	private View vHead;
	private LJCenterAdapter adapter;
	/**
	 * Coupon id from the latest handler message; MyAsyncLQTask reads it only when the task object
	 * is constructed.
	 */
	int yhqid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roll_collar_center);
		initTitle();
		initView();
	}

	private void initTitle() {
		TextView top_right_txt_forget = (TextView) findViewById(R.id.top_left_return);
		top_right_txt_forget.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.top_middle_title);
		title.setText("领券中心");
		top_right_txt_forget.setOnClickListener(this);
	}

	private void initView() {
		lj_center = (Pull2RefreshListView) findViewById(R.id.lj_center);
		vHead = View.inflate(this, R.layout.ljcenter_listtop, null);
		listView = lj_center.getRefreshableView();
		// The header is added before any task calls setAdapter, because older ListView versions
		// reject headers added after an adapter is set.
		listView.addHeaderView(vHead);
		ljcenter_null = (LinearLayout) this.findViewById(R.id.ljcenter_null);
		ljcenter_all = (LinearLayout) this.findViewById(R.id.ljcenter_all);
		tip_ljcenter = (TextView) this.findViewById(R.id.tip_ljcenter);
		// The tip is also the retry control; on a failed load its text becomes a retry prompt and
		// a tap reruns the query.
		tip_ljcenter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_left_return:
			this.finish();
			break;
		case R.id.tip_ljcenter:
			new MyAsyncTask().execute();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate reloads the list each time the screen returns to
		// the foreground; the refresh listener is also set again on every resume.
		new MyAsyncTask().execute();
		lj_center.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lj_center
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new MyAsyncTask().execute();
					}
				});
	}
	class MyAsyncTask extends AsyncTask<String, Void, ResultData> {
		protected void onPreExecute() {
			super.onPreExecute();
			// Closes a dialog left by an earlier task before the shared field is overwritten.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog
					.createDialog(RollCollarCenterAcytivity.this);
			dialog.setMessage("优惠券查询中请稍后...");
			dialog.show();
		}

		@Override
		protected ResultData doInBackground(String... params) {
			LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
			// When nobody is logged in the query is sent with user id 0, and userData is never
			// dereferenced.
			int userid = 0;
			if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
				userid = userData.userid;
			}
			ResultData resultData = client.getLJCenterJson(userid,RollCollarCenterAcytivity.this);
			return resultData;
		}

		@Override
		protected void onPostExecute(ResultData resultData) {
			super.onPostExecute(resultData);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// On a null result only the dialog and the refresh indicator are closed. The layouts
			// keep whatever state they had.
			if (resultData == null) {
				lj_center.onRefreshComplete();
				return;
			}
			// Code 0 means the request succeeded; a null list is then treated as having no
			// coupons.
			if (resultData.status.code == 0) {
				ljcenter_null.setVisibility(View.GONE);
				ljcenter_all.setVisibility(View.VISIBLE);
				List list = resultData.list;
				if (list != null) {
					// A fresh adapter replaces the old one on each load, so rows are never
					// appended twice; mHandler lets rows report claim taps.
					adapter = new LJCenterAdapter(RollCollarCenterAcytivity.this,
							mHandler);
					adapter.addData(list);
					lj_center.setAdapter(adapter);
					lj_center.onRefreshComplete();
				} else {
					lj_center.onRefreshComplete();
					ljcenter_null.setVisibility(View.VISIBLE);
					ljcenter_all.setVisibility(View.GONE);
					showToastInfo("暂无优惠券信息");
				}

			} else {
				// Any non-zero code shows the server text, switches to the empty layout and turns
				// the tip into a retry prompt.
				lj_center.onRefreshComplete();
				showToastInfo(resultData.status.text.toString());
				ljcenter_null.setVisibility(View.VISIBLE);
				ljcenter_all.setVisibility(View.GONE);
				tip_ljcenter.setText("请点击重试");
			}
		}
	}
	/**
	 * Created during activity construction, so messages are handled on the main thread; any what
	 * value other than 1 is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Bundle bundle = msg.getData();
				// Each claim task copies this field when it is created, so a later message does
				// not change a claim already started.
				yhqid = bundle.getInt("yhqid");
				new MyAsyncLQTask().execute();
			}
		}
	};
	class MyAsyncLQTask extends AsyncTask<String, Void, ResultData> {
		private final int claimId = yhqid;

		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog
					.createDialog(RollCollarCenterAcytivity.this);
			dialog.setMessage("正在领取优惠券请稍后...");
			// When the window lacks focus the dialog is created but never shown, and
			// onPostExecute's isShowing check then skips dismissing it.
			if(RollCollarCenterAcytivity.this != null && !RollCollarCenterAcytivity.this.hasWindowFocus()) {
				return;
			}
			dialog.show();
		}

		@Override
		protected ResultData doInBackground(String... params) {
			LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
			int userid = userData.userid;
			ResultData resultData = client.getLJCenterGoJson(userid, claimId,
					RollCollarCenterAcytivity.this);
			return resultData;
		}

		@Override
		protected void onPostExecute(ResultData resultData) {
			super.onPostExecute(resultData);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (resultData == null) {
				return;
			}
			// A successful claim reloads the whole list so the claimed coupon's state updates; a
			// failure shows a fixed message, and a null result shows nothing.
			if (resultData.status.code == 0) {
				new MyAsyncTask().execute();
			} else {
				showToastInfo("领取失败");
			}
		}
	}
}
