/*
 * Shows the logged-in user's orders in a pull-to-refresh list, filtered by the "act", "otype" and
 * "orderid" extras, and loads them page by page through LoadOrdersTask. onCreate reads the extras,
 * sets the title and empty-state text, and wires the list. If the user is not logged in, it also
 * starts LoginActivity for request 12. onResume reloads page 1 while the "_order_change"
 * preference is true or the adapter is empty. A successful load clears that flag, advances page
 * and switches between the list and the tips layout. DeleteOrderTask removes selectedOrder and
 * reloads from page 1, and a result of 18 for request 17 replaces one edited order in the adapter.
 */
package com.zalrevan.ixnovio.userclient;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.adapter.OrderAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.OrderInfo;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.fragment.HomePageFragment;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class OrderActivity extends BaseActivity {

	private List<OrderInfo> orders;
	PullToRefreshListView listView;
	OrderAdapter adapter;
	private LinearLayout tipsLayout;
	private TextView tipsText;
	/**
	 * Values of the "act" extra. LoadOrdersTask only queries and fills the list for actAll,
	 * actUnpaid and actUnreceived; for any other value its response stays null, so it just closes
	 * its dialog.
	 */
	private final int actAll = 0;
	private final int actUnpaid = 2;
	private final int actUnreceived = 3;
	private final int actPaid = 1;
	private final int actFinished = 4;

	/**
	 * Next page to request; it only moves forward after a non-empty result in
	 * LoadOrdersTask.handleResult.
	 */
	int page = 1;
	int pageSize = 15;
	boolean hasMore = true;
	
	boolean loading = false;
	
	private int action;
	private int orderType;	
	private int orderId = 0;
	
	private Dialog tipsDialog;
	
	private String fromPage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		
		i = getIntent();
		Bundle bundle = i.getExtras();
		
		
        // Absent keys fall back to 0, so the default action is actAll, and "from" falls back to an
        // empty string.
        action = bundle.containsKey("act") ? bundle.getInt("act") : 0;
        orderType = bundle.containsKey("otype") ? bundle.getInt("otype") : 0;
        
		orderId = bundle.containsKey("orderid") ? bundle.getInt("orderid") : 0;
		
		fromPage = bundle.containsKey("from") ? bundle.getString("from") : "";

		initTitleBar();
		initList();

		if(!userSession.isLoggedIn()) {
			Intent intent = new Intent(this, LoginActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putBoolean("_finish", true);
			intent.putExtras(bundle1);
			// Request code 12 is handled in onActivityResult, which may close this screen if login
			// was not completed.
			startActivityForResult(intent, 12);
		}
	}

	private void initTitleBar() {
		Button btnLeft2 = (Button) findViewById(R.id.btn_left2);
		tipsLayout = (LinearLayout) findViewById(R.id.layout_tips);
		tipsText = (TextView) findViewById(R.id.tv_tips);
		
		tipsLayout.setOnClickListener(this);

		btnLeft2.setVisibility(View.VISIBLE);
		btnLeft2.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_top2_title);
		// Only actions 0, 2 and 3 set a title and tip; any other value keeps the layout's
		// defaults.
		if (action == 0) {
			title.setText("我的订单");
			tipsText.setText("没有当前状态的订单");
		}else if (action == actUnpaid) {
			title.setText("待支付");
			tipsText.setText("没有待支付状态的订单");
		} else if (action == actUnreceived) {
			title.setText("待收货");
			tipsText.setText("没有待收货状态的订单");
		} 
	}

	Intent i;
	OrderInfo selectedOrder;

	void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.pull_refr_list);
		
		adapter = new OrderAdapter(this, handler);
		listView.setAdapter(adapter);
		
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new OrderRefreshListener(this));
		listView.setOnItemClickListener(new OrderItemClickListener(this));

	}
	
			

	/**
	 * As a field initializer this runs at construction, before onCreate, so the handler already
	 * exists when initList passes it to the adapter.
	 */
	private Handler handler = new OrderHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_tips:
				// Tapping the empty-state tip retries with the current page value.
				loadOrders(page);
				loading = true;
				break;
			case R.id.btn_left2:
				finish();
				break;
			case R.id.tv_undone:
				if(tipsDialog!=null && tipsDialog.isShowing()) {
					tipsDialog.dismiss();
				}
				break;
			case R.id.tv_creat:
				// CreatPaymentActivity only starts if the tips dialog was actually showing.
				if(tipsDialog!=null && tipsDialog.isShowing()) {
					tipsDialog.dismiss();
					startActivity(new Intent(OrderActivity.this, CreatPaymentActivity.class));
				}
				break;
			default:
				break;
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The preference defaults to true, so the first resume always loads; after a successful
		// load sets it false, later resumes reload only if it is true again or the list is empty.
		if(preferences.getBoolean("_order_change", true)
				|| adapter.getCount() == 0) {
			// This puts the list in its refreshing state, which handleResult ends with
			// onRefreshComplete.
			listView.setRefreshing(false);
			loadOrders(1);
			loading = true;
		}

	}

		
	void loadOrders(int pages) {
		if(CommonUtils.isNetworkAvailable(this)) {
			// Arguments are passed as (pageSize, pages); queryOrders reads only arg0[1] as the
			// page and uses the pageSize field for the size.
			new LoadOrdersTask(action).execute(pageSize, pages);
		}else {
			showMessage(getString(R.string.dialog_net_error));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 17 && resultCode == 18) {
			
			if(data != null && data.getExtras() != null) {
				OrderInfo newOrder = (OrderInfo)data.getExtras().getSerializable(
						"order");
				adapter.updateOrder(newOrder);
				// Request 17 with result 18 carries one updated order in the "order" extra, which
				// the adapter swaps in without a reload.
				System.out.println("up?"+(newOrder != null? newOrder.orderId: 0));
			}
			

		}else if(requestCode == 12 && resultCode == 0) {
			if(!userSession.isLoggedIn()) {
				// Result code 0 is RESULT_CANCELED. The screen closes only if the user is still
				// logged out and was opened from HomePageFragment; otherwise it stays open empty.
				if(fromPage.equals(HomePageFragment.class.getName())) {
					finish();
				}
			}
			
		}
	}

	class LoadOrdersTask extends AsyncTask<Integer, Integer, ApiResponse> {
		private int type;
		/**
		 * Both copies capture the activity's values when the task is constructed; pageCopy is then
		 * replaced by the requested page in queryOrders.
		 */
		int pageSizeCopy = pageSize;
		int pageCopy = page;

		public LoadOrdersTask(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.create(OrderActivity.this);
			if ( type == actAll
					|| type == actUnpaid || type == actUnreceived) {
				loadingDialog.setLoadingText("查找中...");
			}
			loadingDialog.show();
			loadingDialog.setOnCancelListener(new LoadOrdersCancelListener(this));
		}

		@Override
		protected ApiResponse doInBackground(Integer... arg0) {
			return queryOrders(arg0);

		}

		protected ApiResponse queryOrders(Integer... arg0) {
			ApiResponse response = null;
			UserInfo userInfo = userSession.getUserInfo();
			if ( type == actAll
					|| type == actUnpaid || type == actUnreceived) {
				// For execute(15, 3), pageCopy becomes 3 and the server is asked for page 3 with
				// the field pageSize.
				pageCopy = arg0[1];
				response = apiClient.queryOrders(userInfo != null ? userInfo.userId : 0, 
						userInfo != null ? userInfo.token : "",
						orderType, 
						orderId, "", "", pageCopy, pageSize, OrderActivity.this);

			}

			return response;

		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			handleResult(result);
		}

		protected void handleResult(ApiResponse response) {
			loading = false;
			listView.onRefreshComplete();
			if(loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			
			if (response != null) {
				if (response.status.code == 0) {
					// The change flag is cleared on any zero status code, before the action type
					// is checked.
					preferences.putBoolean("_order_change", false);

					if (type == actAll
							|| type == actUnpaid || type == actUnreceived) {
						
						
						orders = (List<OrderInfo>)response.data;						
						// A first page replaces the list; later orders are appended. An empty page
						// leaves page unchanged, so the next pull requests the same page again.
						if (pageCopy == 1) adapter.clear();
						if(orders != null && orders.size() > 0) {
							// For example, pageCopy 2 returning 15 orders sets page to 3 for the
							// next pull-up.
							page = pageCopy + 1;
							adapter.addOrders(orders);
						}

						// The list's parent is hidden and the tappable tips layout shown whenever
						// the adapter ends up empty, including after a page-1 clear that returned
						// nothing.
						if(adapter.getCount() == 0) {
							((View) listView.getParent()).setVisibility(View.GONE);
							tipsLayout.setVisibility(View.VISIBLE);
							
						}else {
							((View) listView.getParent()).setVisibility(View.VISIBLE);
							tipsLayout.setVisibility(View.GONE);
							
						}
						
					}
				} else {
					showMessage(response.status.message);
				}

			}
		}

	}

	class DeleteOrderTask extends AsyncTask<Void, Void, ApiResponse> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.create(OrderActivity.this);
			loadingDialog.setLoadingText("正在删除数据...");
			loadingDialog.show();
			loadingDialog.setOnCancelListener(new DeleteCancelListener(this));
		}

		@Override
		protected ApiResponse doInBackground(Void... arg0) {
			return deleteOrder(arg0);

		}

		protected ApiResponse deleteOrder(Void... arg0) {
			ApiResponse response = null;
			response = apiClient.deleteOrder(
					userSession.getUserInfo().userId, userSession.getUserInfo().token, selectedOrder.orderId,
					OrderActivity.this);
			return response;
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			handleResult(result);
		}

		protected void handleResult(ApiResponse response) {
			super.onPostExecute(response);
			if(loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			
			if (response != null) {
				if (response.status.code == 0) {
					// Resetting page to 1 makes the reload clear the adapter and refill it from
					// the first page.
					page = 1;
					loadOrders(page);

				} else {
					showMessage(response.status.message);
				}
			}
		}

	}
	
	/**
	 * Builds a dialog 4/5 of the screen width. Its two options are routed to onClick, where
	 * tv_undone only dismisses it and tv_creat also opens CreatPaymentActivity.
	 */
	final void showTipsDialog() {
		tipsDialog = new Dialog(OrderActivity.this, R.style.MyDialog);
        View view = LayoutInflater.from(OrderActivity.this).inflate(R.layout.dialog_payment_funct_tips, null);
        TextView undone = (TextView) view.findViewById(R.id.tv_undone);
        TextView creat = (TextView) view.findViewById(R.id.tv_creat);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth*4/5,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        tipsDialog.setContentView(view, layoutParams);
        tipsDialog.show();
        undone.setOnClickListener(this);
        creat.setOnClickListener(this);
        
        tipsDialog.setOnDismissListener(new TipsDismissListener(OrderActivity.this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back simply finishes this screen and returns true, so the default key handling is
		 // skipped.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
		        this.finish();
		        return true;
		    }
		return super.onKeyDown(keyCode, event);
	}

}
