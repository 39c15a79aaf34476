/*
 * Shows the signed-in user's coupons in a pull-to-refresh list split into three tabs (unused,
 * used, expired), and lets the user redeem a coupon code through a dialog. Tab clicks, onResume
 * and the refresh gestures reset the paging state and call loadData, which starts a MyAsyncTask.
 * That task fetches one page on a background thread, and its onPostExecute passes the page to
 * handleResult, which appends it to mDatas and picks the adapter for the current type. Submitting
 * a code runs the same task in code mode; once a non-null result comes back, page 1 of the unused
 * tab is reloaded. The isRefresh flag is shared by every path and is checked before any request
 * starts; it is cleared in onPostExecute, or in loadYhqOfCode when there is no network.
 */
package com.zalrevan.ixnovio.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.adapter.YhqAdapterOfPdsecond;
import com.zalrevan.ixnovio.activity.adapter.YouHuiJuanAdapterOfPd;
import com.zalrevan.ixnovio.activity.data.YhqData;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnovio.custem.view.Pull2RefreshListView;
import com.ixnovio.data.CommonData;
import com.ixnovio.utils.dialogutil.YuqAddDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class YouHuiJuanActivity extends BaseActivity02 {

	/**
	 * Next page to request, 1-based. handleResult bumps it after each non-empty page, so once page
	 * 1 returns items it is 2 and a pull-up asks for page 2.
	 */
	private int pageIndex = 1;
	/**
	 * Page size sent with every list request.
	 */
	private int pageCount = 10;
	/**
	 * Busy flag: true from the moment a request starts until its onPostExecute runs. Every entry
	 * point checks it and shows a wait toast instead of starting a second request.
	 */
	private boolean isRefresh = false;
	private TextView btn_unused;// 未使用
	private TextView btn_used;// 已使用
	private TextView btn_outof_date;// 已过期
	private View nav_unused;
	private View nav_used;
	private View nav_out_of_date;
	private Pull2RefreshListView ptrListView;
	/**
	 * All rows loaded so far for the current tab; cleared whenever paging restarts at page 1.
	 */
	private List<YhqData> mDatas;// 列表数据
	/**
	 * mAdapter renders the unused tab (type 0), and nAdapter renders the used and expired tabs;
	 * handleResult swaps which one the list holds.
	 */
	private YouHuiJuanAdapterOfPd mAdapter;
	private YhqAdapterOfPdsecond nAdapter;
	private YuqAddDialog yhqDialog;
	private int type = 0;//0表示未使用、1表示已过期、2表示已使用
	private final int ACT_YHQ = 15;// 请求全部数据
	private final int ACT_CODE_YHQ = 16;// 请求优惠券代码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_you_hui_juan);
		// When a guest opens this screen with a YOUHUIQIAN extra, the extra is forwarded to the
		// login screen. Setup below still runs, and onRestart closes this screen if the user is
		// still not logged in.
		if(!MyAppUserInfo.getMyAppUserInfo().isLogin()){
			if(null!=getIntent()&&!TextUtils.isEmpty(getIntent().getStringExtra("YOUHUIQIAN"))){
				Intent mIntent=new Intent(this,LoginActivity.class);
				mIntent.putExtra("YOUHUIQIAN", getIntent().getStringExtra("YOUHUIQIAN"));
				startActivity(mIntent);
			}
		}
		initTitle();
		initView();
	}

	private void initTitle() {
		TextView leftRetrun = (TextView) findViewById(R.id.top_left_return);
		leftRetrun.setVisibility(View.VISIBLE);
		TextView topCenterTitle = (TextView) findViewById(R.id.top_middle_title);
		findViewById(R.id.re_right).setVisibility(View.VISIBLE);
		ImageView imgRight = (ImageView) findViewById(R.id.iv_top_right02);
		imgRight.setImageResource(R.drawable.mine_yhq_add);
		imgRight.setVisibility(View.VISIBLE);
		imgRight.setOnClickListener(this);

		topCenterTitle.setText("优惠券");
		leftRetrun.setOnClickListener(this);

	}

	private void initView() {
		btn_unused = (TextView) findViewById(R.id.btn_unused);
		btn_used = (TextView) findViewById(R.id.btn_used);
		btn_outof_date = (TextView) findViewById(R.id.btn_outof_date);
		nav_unused = findViewById(R.id.nav_unused);
		nav_used = findViewById(R.id.nav_used);
		nav_out_of_date = findViewById(R.id.nav_out_of_date);
		ptrListView = (Pull2RefreshListView) findViewById(R.id.ptr_listView);

		mDatas = new ArrayList<YhqData>();
		mAdapter = new YouHuiJuanAdapterOfPd(this);
		nAdapter=new YhqAdapterOfPdsecond(this);

		ptrListView.setAdapter(mAdapter);
				
		btn_unused.setOnClickListener(this);
		btn_used.setOnClickListener(this);
		btn_outof_date.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		pageIndex = 1;
		if (isRefresh) {
			showToastInfo("亲，正在进行网络请求，请稍后...");
			return;
		}
		// Each time the screen returns to the foreground while idle, it drops the current list,
		// highlights the unused tab and reloads its page 1.
		type = 0;
		mDatas.clear();
		mAdapter.clearData();
		nAdapter.clearData();
		mAdapter.notifyDataSetChanged();
		nAdapter.notifyDataSetChanged();
		btn_unused.setTextColor(getResources().getColor(R.color.login_normal));
		nav_unused.setVisibility(View.VISIBLE);

		btn_used.setTextColor(getResources().getColor(R.color.black_eight));
		nav_used.setVisibility(View.INVISIBLE);

		btn_outof_date.setTextColor(getResources()
				.getColor(R.color.black_eight));
		nav_out_of_date.setVisibility(View.INVISIBLE);

		// Registers the refresh listener again on each resume. The listener reads pageIndex and
		// type at gesture time, so it follows whichever tab is active.
		initPtrListView();

		loadData(1, 0);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs when returning from another activity, such as the LoginActivity started in
		// onCreate; a still-logged-out user is taken out of this screen.
		if(!MyAppUserInfo.getMyAppUserInfo().isLogin()){
			finish();
		}
	}
	/**
	 * 初始化PullToRefreshListView
	 */
	private void initPtrListView() {
		ptrListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts at page 1, and the page-1 branch of handleResult then
						// replaces the list instead of appending.
						if (!isRefresh) {
							pageIndex = 1;
							loadData(pageIndex, type);
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up requests pageIndex as it stands. If the last page came back
						// empty, pageIndex was not bumped, so the same page is requested again.
						if (!isRefresh) {
							loadData(pageIndex, type);
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_return:// 点击返回按钮
			finish();
			break;
		case R.id.iv_top_right02:// 添加优惠券
			addYhq();
			break;
		case R.id.btn_unused:// 未使用
			// Each tab case follows the same order: bail out if busy, reset paging and clear both
			// adapters, recolor the three tabs, then load page 1 of the chosen type.
			if(isRefresh)
			{
				showToastInfo("亲，正在进行网络请求，请稍后...");
				return;
			}
			pageIndex = 1;
			type = 0;
			mDatas.clear();
			mAdapter.clearData();
			nAdapter.clearData();
			mAdapter.notifyDataSetChanged();
			nAdapter.notifyDataSetChanged();

			btn_unused.setTextColor(getResources().getColor(
					R.color.login_normal));
			nav_unused.setVisibility(View.VISIBLE);

			btn_used.setTextColor(getResources().getColor(R.color.black_eight));
			nav_used.setVisibility(View.INVISIBLE);

			btn_outof_date.setTextColor(getResources().getColor(
					R.color.black_eight));
			nav_out_of_date.setVisibility(View.INVISIBLE);

			loadData(1, 0);
			break;
		case R.id.btn_used:// 已使用
			if(isRefresh)
			{
				showToastInfo("亲，正在进行网络请求，请稍后...");
				return;
			}
			pageIndex = 1;
			// Used coupons are type 2, not 1. The type numbers must match what getYhqData expects
			// and the type0count/type1count/type2count fields read in onPostExecute.
			type = 2;
			mDatas.clear();
			mAdapter.clearData();
			nAdapter.clearData();
			mAdapter.notifyDataSetChanged();
			nAdapter.notifyDataSetChanged();
			btn_used.setTextColor(getResources().getColor(R.color.login_normal));
			nav_used.setVisibility(View.VISIBLE);

			btn_unused.setTextColor(getResources().getColor(R.color.black_eight));
			nav_unused.setVisibility(View.INVISIBLE);

			btn_outof_date.setTextColor(getResources().getColor(
					R.color.black_eight));
			nav_out_of_date.setVisibility(View.INVISIBLE);

			loadData(1, type);
			break;
		case R.id.btn_outof_date:// 已过期
			if(isRefresh)
			{
				showToastInfo("亲，正在进行网络请求，请稍后...");
				return;
			}
			pageIndex = 1;
			// Expired coupons are type 1.
			type = 1;
			mDatas.clear();
			 mAdapter.clearData();
			 nAdapter.clearData();
			 mAdapter.notifyDataSetChanged();
			 nAdapter.notifyDataSetChanged();

			btn_outof_date.setTextColor(getResources().getColor(
					R.color.login_normal));
			nav_out_of_date.setVisibility(View.VISIBLE);

			btn_unused.setTextColor(getResources().getColor(R.color.black_eight));
			nav_unused.setVisibility(View.INVISIBLE);

			btn_used.setTextColor(getResources().getColor(R.color.black_eight));
			nav_used.setVisibility(View.INVISIBLE);
			loadData(1, type);
			break;

		default:
			break;
		}
	}

	/**
	 * 切换优惠券状态标签并重新加载
	 */
	private void initUnused(int param) {
		// Same reset and recolor steps as the tab cases in onClick, with the highlighted tab
		// chosen by param (0, 1 or 2).
		if (isRefresh) {
			showToastInfo("亲，正在进行网络请求，请稍后...");
			return;
		}
		pageIndex = 1;
		type = param;
		mDatas.clear();
		mAdapter.clearData();
		nAdapter.clearData();
		mAdapter.notifyDataSetChanged();
		nAdapter.notifyDataSetChanged();

		if (type == 0) {
			btn_unused.setTextColor(getResources().getColor(
					R.color.login_normal));
			nav_unused.setVisibility(View.VISIBLE);
		} else if (type == 1) {
			btn_unused.setTextColor(getResources().getColor(
					R.color.black_eight));
			nav_unused.setVisibility(View.INVISIBLE);
		} else if (type == 2) {
			btn_unused.setTextColor(getResources().getColor(
					R.color.black_eight));
			nav_unused.setVisibility(View.INVISIBLE);
		}

		// 已使用
		if (type == 0) {
			btn_used.setTextColor(getResources().getColor(R.color.black_eight));
			nav_used.setVisibility(View.INVISIBLE);
		} else if (type == 1) {
			btn_used.setTextColor(getResources().getColor(R.color.black_eight));
			nav_used.setVisibility(View.INVISIBLE);
		} else if (type == 2) {
			btn_used.setTextColor(getResources().getColor(R.color.login_normal));
			nav_used.setVisibility(View.VISIBLE);
		}

		// 已过期
		if (type == 0) {
			btn_outof_date.setTextColor(getResources().getColor(
					R.color.black_eight));
			nav_out_of_date.setVisibility(View.INVISIBLE);
		} else if (type == 1) {
			btn_outof_date.setTextColor(getResources().getColor(
					R.color.login_normal));
			nav_out_of_date.setVisibility(View.VISIBLE);
		} else if (type == 2) {
			btn_outof_date.setTextColor(getResources().getColor(
					R.color.black_eight));
			nav_out_of_date.setVisibility(View.INVISIBLE);
		}

		loadData(1, 0);
	}

	/**
	 * 添加优惠券
	 */
	private void addYhq() {
		// The dialog is built once and reused; its ensure callback passes the typed text to
		// addYhqCode.
		if (yhqDialog == null) {
			yhqDialog = new YuqAddDialog(this, screenWidth,
					new YuqAddDialog.ComCallback() {

						@Override
						public void onEnsure(String status) {
							addYhqCode(status);
						}
					});
		}
		yhqDialog.showWritePhone("添加优惠券", "请输入优惠券代码");
	}

	/**
	 * 代码确认
	 * 
	 * @param code 优惠券代码
	 */
	private void addYhqCode(String code) {
		// The analytics event is sent before the busy and empty checks, so rejected submissions
		// are counted too.
		MobclickAgent.onEvent(this, "Coupons_Submitted");
		if (isRefresh) {
			showToastInfo("亲，正在进行网络请求，请稍后...");
			return;
		}
		if (TextUtils.isEmpty(code)) {
			showToastInfo("输入框不能为空");
			return;
		}
		btn_unused.setTextColor(getResources().getColor(R.color.login_normal));
		nav_unused.setVisibility(View.VISIBLE);

		btn_used.setTextColor(getResources().getColor(R.color.black_eight));
		nav_used.setVisibility(View.INVISIBLE);

		btn_outof_date.setTextColor(getResources()
				.getColor(R.color.black_eight));
		nav_out_of_date.setVisibility(View.INVISIBLE);

		// Switches back to the unused tab first, because onPostExecute reloads that tab once the
		// code request returns.
		type = 0;
		pageIndex = 1;
		mDatas.clear();
		mAdapter.clearData();
		nAdapter.clearData();
		// The flag is set here because loadYhqOfCode does not check it; loadYhqOfCode clears it
		// again if there is no network.
		if (!isRefresh) {
			isRefresh = true;
			loadYhqOfCode(code);
		}

	}

	/**
	 * 请求网络(获取所有优惠券)
	 * 
	 * @param page 页码
	 * @param type 优惠券状态
	 */
	private void loadData(int page, int type) {
		// With no network only a toast is shown, and isRefresh is left untouched.
		if (Function.isNetAvailable(this.getApplicationContext())) {
			if (isRefresh) {
				showToastInfo("亲，正在进行网络请求，请稍后...");
			} else {
				isRefresh = true;
				MyAsyncTask task = new MyAsyncTask(ACT_YHQ);
				// Arguments travel as strings: params[0] is the page and params[1] the type, both
				// parsed back to ints in doInBackground. For the second page of used coupons this
				// is {"2", "2"}.
				task.execute(new String[] { page + "", type + "" });
			}
		} else {
			this.showToastInfo(getResources().getString(R.string.client_err_net));
		}
	}

	/**
	 * 请求网络(根据优惠券代码)
	 */
	private void loadYhqOfCode(String code) {
		if (Function.isNetAvailable(this.getApplicationContext())) {
			MyAsyncTask task = new MyAsyncTask(ACT_CODE_YHQ);
			task.execute(new String[] { code });
		} else {
			// Clears the flag that addYhqCode set, because no task will run to clear it in
			// onPostExecute.
			isRefresh = false;
			this.showToastInfo(getResources().getString(R.string.client_err_net));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the reference to the inherited progress dialog field that MyAsyncTask creates and
		// shows.
		this.dialog = null;
	}

	/**
	 * 处理查询结果
	 */
	private void handleResult(List<YhqData> list) {
		// An empty or null page leaves the list, the adapters and pageIndex unchanged.
		if (list != null && list.size() > 0) {
			if (pageIndex == 1) {
				mDatas.clear();
				mAdapter.clearData();
				nAdapter.clearData();
			}
			mDatas.addAll(list);
			if (type == 0) {
				mAdapter.addData(mDatas); // 数据源
			} else {
				nAdapter.addData(mDatas);
			}
			pageIndex++;
			// The adapter is set again after each page, so moving between type 0 and the other
			// types also switches which adapter renders the rows.
			if (type == 0) {
				ptrListView.setAdapter(mAdapter);
			} else {
				ptrListView.setAdapter(nAdapter);
			}

		}
	}

	/**
	 * 子线程加载
	 */
	class MyAsyncTask extends AsyncTask<String, Void, ResultData> {
		/**
		 * Which request this task runs: ACT_YHQ for a page of coupons or ACT_CODE_YHQ for
		 * redeeming a code. It holds -1 until the constructor sets it.
		 */
		private int ask_act = -1;

		MyAsyncTask(int act) {
			this.ask_act = act;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog left over from an earlier task is dismissed before a new one replaces the
			// shared dialog field.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(YouHuiJuanActivity.this);
			if (ask_act == ACT_YHQ) {
				dialog.setMessage("查询中...");
			} else if (ask_act == ACT_CODE_YHQ) {
				dialog.setMessage("查询中...");
			}
			// The dialog is shown only when the window has focus; otherwise the task still runs,
			// with no visible dialog.
			if (YouHuiJuanActivity.this != null
					&& YouHuiJuanActivity.this.hasWindowFocus()) {
				dialog.show();
			}
		}

		@Override
		protected ResultData doInBackground(String... params) {
			// With no user data the task returns null, and onPostExecute stops after clearing the
			// busy flag and the dialog.
			LhmUserData lhmUserData = MyAppUserInfo.getMyAppUserInfo()
					.getUserData();
			if (lhmUserData != null) {
				if (ask_act == ACT_YHQ) {
					// The type (params[1]) is passed before the page (params[0]), followed by the
					// page size.
					return client.getYhqData(lhmUserData.userid,
							Integer.parseInt(params[1]),
							Integer.parseInt(params[0]), pageCount,
							YouHuiJuanActivity.this);
				} else if (ask_act == ACT_CODE_YHQ) {
					return client.getYhqDataOfCode(lhmUserData.userid,
							params[0], YouHuiJuanActivity.this);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			// Cleared first, before any branch, so the reload calls below pass their own busy
			// checks.
			isRefresh = false;
			// Ends the pull-to-refresh animation on every outcome, including a null result.
			ptrListView.onRefreshComplete();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				return;
			}
			// Success needs both a zero transport status and a head code of "0000"; any other
			// value shows the server's text as a toast.
			if (result.status.code == 0) {
				CommonData head = (CommonData) result.objHead;
				if ("0000".equals(head.code)) {

					if (ask_act == ACT_YHQ) {
						List<YhqData> list = (List<YhqData>) result.list;
						// Tab counts are refreshed only with page 1, while pageIndex is still 1
						// because handleResult has not bumped it yet.
						if (pageIndex == 1) {
							btn_unused.setText("未使用(" + result.type0count + ")");
							btn_used.setText("已使用(" + result.type2count + ")");
							btn_outof_date.setText("已过期(" + result.type1count
									+ ")");
						}

						handleResult(list);

					} else if (ask_act == ACT_CODE_YHQ) {
						// After a code request, page 1 of the unused tab is reloaded. The
						// !isRefresh check always passes here, since the flag was cleared above.
						pageIndex = 1;
						if (!isRefresh) {
							mDatas.clear();
							mAdapter.clearData();
							nAdapter.clearData();
							loadData(1, 0);
						}
					}
				} else {
					// A rejected code still triggers the same reload of the unused tab.
					showToastInfo(head.text);
					if (ask_act == ACT_CODE_YHQ) {
						pageIndex = 1;
						if (!isRefresh) {
							mDatas.clear();
							mAdapter.clearData();
							nAdapter.clearData();
							loadData(1, 0);
						}
					}
				}
			} else {
				// A failed transport status also reloads the unused tab after a code request.
				showToastInfo(result.status.text);
				if (ask_act == ACT_CODE_YHQ) {
					pageIndex = 1;
					if (!isRefresh) {
						mDatas.clear();
						mAdapter.clearData();
						nAdapter.clearData();
						loadData(1, 0);
					}
				}
			}
		}
	}
}
