/*
 * Shows the signed-in user's coupons in a pull-to-refresh list split into three tabs (available,
 * used, expired), and lets the user claim a coupon by code. onCreate builds the views, then either
 * opens LoginActivity or starts the first query. Every load runs through CouponQueryTask, which
 * sends currentType and pageIndex to apiClient.queryCoupons and, on success, fills the shared
 * adapter. The loaded flag and pageIndex are shared by the pull listeners, the tasks and onResume:
 * starting a query sets loaded, and the query's completion or cancellation clears it. A successful
 * ClaimTask switches back to the available tab and reloads page one.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.LoginActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.YouHuiQuanAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.data.YouHuiQuanData;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class YHQManageActivity extends BaseActivity {
	PullToRefreshListView listView;
	YouHuiQuanAdapter adapter;
	private RadioButton radioHas, radioUsed, radioOverdue;
	private int currentType=-1;
	/**
	 * Type codes sent to the server as the query type; onClick maps each one to a radio button.
	 */
	private final int hasType=0, usedType=2, overdueType=1;
	private EditText codeEdit;
	private Button okButton;
	private String code;
	private List<YouHuiQuanData> coupons;
	/**
	 * True while a query started by loadCoupons or a pull gesture is running; the pull handlers
	 * and onResume do nothing while it is set, and CouponQueryTask clears it in onPostExecute or
	 * onCancelled.
	 */
	boolean loaded = false;
	/**
	 * Next page to request; on page 1 a non-empty result replaces the adapter contents instead of
	 * being appended to them.
	 */
	int pageIndex=1;
	private int pageSize=50;
	RadioGroup radioGroup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yhq_manage);
		initTitleBar();
		
		adapter = new YouHuiQuanAdapter(this);
		initViews();
		
		currentType = hasType;
		pageIndex = 1;
		
		// When not logged in, the login screen opens instead of a query; when it returns, onResume
		// sees a logged-in session with loaded still false and performs the first load.
		if (!session.isLoggedIn()) {
			// 跳转到登录页面
			Intent registerIntent = new Intent(this, LoginActivity.class);
			Bundle extras = new Bundle();
			extras.putBoolean("_finish", true);
			registerIntent.putExtras(extras);
			startActivityForResult(registerIntent, 12);
		} else {
			listView.setRefreshing(false);
			loadCoupons();
		}
	}
	
	private void initTitleBar() {
		Button btn = (Button) findViewById(R.id.btn_left2);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.tv_top2_title);
		tv.setText("优惠券");
	}
	
	private void initViews() {
		radioHas = (RadioButton) findViewById(R.id.yhq_has);
		radioUsed = (RadioButton) findViewById(R.id.yhq_used);
		radioOverdue = (RadioButton) findViewById(R.id.yhq_overdue);
		codeEdit = (EditText) findViewById(R.id.activity_yhq_edit_code);
		okButton = (Button) findViewById(R.id.activity_yhq_btn_ok);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refr_list);
		
		radioHas.setOnClickListener(this);
		radioUsed.setOnClickListener(this);
		radioOverdue.setOnClickListener(this);
		okButton.setOnClickListener(this);
		
		TextView text = new TextView(this);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_16sp));
		text.setPadding(8,8,8,8);
		text.setText("提示：一次仅能使用一张优惠券");
		listView.getRefreshableView().addHeaderView(text);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!loaded) {
					// Pull-down restarts at page 1, so the result replaces the list.
					pageIndex = 1;
					if(currentType == hasType)
						new CouponQueryTask(hasType).execute(new Integer[]{});
					else if (currentType == usedType) 
						new CouponQueryTask(usedType).execute(new Integer[]{});
					else if(currentType == overdueType)
						new CouponQueryTask(overdueType).execute(new Integer[]{});
					loaded = true;
				}
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up keeps pageIndex, which onPostExecute advanced after the last non-empty
				// page, so it fetches the next page and appends it.
				if (!loaded) {
					if(currentType == hasType)
						new CouponQueryTask(hasType).execute(new Integer[]{});
					else if (currentType == usedType) 
						new CouponQueryTask(usedType).execute(new Integer[]{});
					else if(currentType == overdueType)
						new CouponQueryTask(overdueType).execute(new Integer[]{});
					loaded = true;
				}				
			}
			
		});
		
		listView.setOnItemClickListener(new CouponItemClickListener(this));
	}
	
	/**
	 * Used for the first load and on resume. Without a network it only shows an error and stops
	 * the refresh spinner, leaving loaded false so a later onResume tries again.
	 */
	final void loadCoupons() {
		if (CommonUtils.isNetworkAvailable(this)) {
			pageIndex = 1;
			new CouponQueryTask(currentType).execute();
			loaded = true;
		} else {
			showToast(getString(R.string.dialog_net_error));
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab sets its type, resets to page 1 and empties the adapter before querying, so
		// rows of different types never mix in the list.
		switch (v.getId()) {
		case R.id.yhq_has://点击可用优惠券
			currentType = hasType;
			pageIndex = 1;
			adapter.clear();
			new CouponQueryTask(currentType).execute();
			break;
		case R.id.yhq_used://点击已使用优惠券
			currentType = usedType;
			pageIndex = 1;
			adapter.clear();
			new CouponQueryTask(currentType).execute();
			break;
		case R.id.yhq_overdue://点击已过期优惠券
			currentType = overdueType;
			pageIndex = 1;
			adapter.clear();
			new CouponQueryTask(currentType).execute();
			break;
		case R.id.activity_yhq_btn_ok://点击领取优惠券
			code = codeEdit.getText().toString();
			if (!TextUtils.isEmpty(code)) {
				new ClaimTask().execute();
			} else {
				showToast("请输入优惠券代码后再领取！");
			}
			break;
		case R.id.btn_left2:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//刷新当前页面，重新加载数据
		if (session.isLoggedIn() && !loaded) {
			// After onCreate's own load, loaded is already true at the first onResume, so no
			// second query starts; once that query ends loaded is false again, and later resumes
			// reload page 1.
			listView.setRefreshing(false);
			loadCoupons();
		}
	}
	
	/**
	 * Runs one coupon query for the given type; pageIndex is read on the background thread and
	 * advanced on success in onPostExecute.
	 */
	class CouponQueryTask extends AsyncTask<Integer, Void, ApiResponse> {
		int type = -1;
		public CouponQueryTask(int type_) {
			type = type_;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The shared field holds only one loading dialog, so any dialog still showing is
			// dismissed before the new one replaces it.
			if(loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
			loadingDialog = LoadingDialog.createDialog(YHQManageActivity.this);
			loadingDialog.setMessage("查找中...");
			loadingDialog.show();
			loadingDialog.setOnCancelListener(new OnCancelListener(){

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling resets pageIndex and cancels the task, so its result is not applied.
					pageIndex = 1;
					CouponQueryTask.this.cancel(false);
				}});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			loaded = false;
			listView.onRefreshComplete();
		}

		@Override
		protected ApiResponse doInBackground(Integer... params) {
			return requestCoupons(params);
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			super.onPostExecute(result);
			loaded = false;
			listView.onRefreshComplete();
			if(loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
			// 有错跳出
			if (result == null) {
				return;
			}
			// Status code 0 means success. Trace with pageSize 50: page 1 returns 50 rows, the
			// adapter is cleared and filled, and pageIndex becomes 2. A pull-up then requests page
			// 2 and appends it, making pageIndex 3. An empty later page changes nothing and shows
			// no toast, because the empty-list message appears only when pageIndex is 1.
			if (result.status.code == 0) {
				if(type == hasType) {//现有的优惠券
					// Unlike the other two branches, this one also keeps the list in the coupons
					// field.
					coupons = (List<YouHuiQuanData>)result.data;
					
					if (coupons != null && coupons.size() > 0) {
						if(pageIndex == 1) adapter.clear();
						adapter.addCoupons(coupons);
						pageIndex++;
					} else {
						if(pageIndex == 1) showToast("当前没有可使用的优惠券");
					}
				} else if (type == usedType) {//已使用的优惠券
					List<YouHuiQuanData> yhqs = (List<YouHuiQuanData>)result.data;
					if (yhqs != null && yhqs.size() > 0) {
						if(pageIndex == 1) adapter.clear();
						adapter.addCoupons(yhqs);
						pageIndex++;
					} else {
						if(pageIndex == 1) showToast("当前没有已使用的优惠券");
					}
				} else if (type == overdueType) {//已过期的优惠券
					List<YouHuiQuanData> yhqs = (List<YouHuiQuanData>)result.data;
					if (yhqs != null && yhqs.size() > 0) {
						if(pageIndex == 1) adapter.clear();
						adapter.addCoupons(yhqs);
						pageIndex++;
					} else {
						if(pageIndex == 1) showToast("当前没有可过期的优惠券");
					}
				}
				
			} else showToast(result.status.message);

		}

		/**
		 * Sends type together with the activity's pageIndex and pageSize (50), so the paging state
		 * lives in the activity, not in the task.
		 */
		protected ApiResponse requestCoupons(Integer... params) {
			UserInfo ui = session.getUserInfo();
			return apiClient.queryCoupons(ui!=null?ui.userId:0, ui!=null?ui.token:"", type,
					pageIndex, pageSize, YHQManageActivity.this);
		}
	}
	
	/**
	 * Claims the coupon whose text onClick copied from codeEdit into code before starting the
	 * task; unlike CouponQueryTask, its dialog has no cancel listener.
	 */
	class ClaimTask extends AsyncTask<Void, Void, ApiResponse> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
			loadingDialog = LoadingDialog.createDialog(YHQManageActivity.this);
			loadingDialog.setMessage("正在领取优惠券...");
			loadingDialog.show();
		}

		@Override
		protected ApiResponse doInBackground(Void... params) {
			return requestClaim(params);
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			super.onPostExecute(result);
			if(loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
			// 有错跳出
			if (result == null) {
				return;
			}

			// On success the available tab reloads from page 1 so the claimed coupon appears; on
			// failure the server's message is shown.
			if (result.status.code == 0) {
				currentType = hasType;
				pageIndex = 1;
				adapter.clear();
				new CouponQueryTask(hasType).execute();
			} else showToast(result.status.message);
			

		}

		protected ApiResponse requestClaim(Void... params) {
			return apiClient.claimCoupon(session.getUserInfo().userId, code, YHQManageActivity.this);
		}
	}
}
