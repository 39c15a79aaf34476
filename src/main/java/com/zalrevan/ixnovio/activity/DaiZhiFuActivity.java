/*
 * Lists the signed-in user's orders for the 待支付 screen with the same paging scheme as
 * DaiShouHuoActivity, but calls getAllOrderData with 2 where that class passes 3. Rows come from
 * AlrAllOrderAdapter, and refreshOrder registers an adapter callback that lets the adapter trigger
 * a reload from page 1 through loadData. loadData shows the tips layout when offline, or otherwise
 * starts a MyAsyncTask. That task's onPostExecute resets the list on page 1, appends later pages,
 * advances pageIndex and shows an empty-state message when no rows remain. isRefresh keeps a pull
 * from starting a second request while one is pending.
 */
package com.zalrevan.ixnovio.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.AlrAllOrderAdapter;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnovio.custem.view.Pull2RefreshListView;
import com.ixnovio.data.CommonData;
import com.ixnovio.javabean.OrderData;
import com.ixnovio.javabean.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 待支付
 */
public class DaiZhiFuActivity extends BaseActivity02 {
	private LinearLayout layout_tips;
	private TextView tv_tips;
	/**
	 * Orders accumulated since the last page-1 response; onPostExecute clears it when pageIndex is
	 * 1 and appends each non-empty page.
	 */
	private List<OrderInfo> mDatas;
	/**
	 * Next page to request; a non-empty response moves it from 1 to 2 and so on, while an empty
	 * response leaves it unchanged.
	 */
	private int pageIndex = 1;
	private int pageCount = 10;
	/**
	 * Set by the pull handlers and cleared in onPostExecute, so only one pull-started request is
	 * pending at a time.
	 */
	private boolean isRefresh = false;
	private AlrAllOrderAdapter mAdapter;
	private Pull2RefreshListView ptrListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dai_shou_huo);
		initTitle();
		initView();
		// Must follow initView, because it registers the callback on mAdapter, which initView
		// creates.
		refreshOrder();
	}

	private void initTitle() {
		TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
		top_left_return.setVisibility(View.VISIBLE);
		TextView top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_middle_title.setText("待支付");

		top_left_return.setOnClickListener(this);
	}

	private void initView() {

		ptrListView = (Pull2RefreshListView) findViewById(R.id.ptr_listView);
		
		layout_tips=(LinearLayout)findViewById(R.id.layout_tips);
		layout_tips.setOnClickListener(this);
		tv_tips=(TextView)findViewById(R.id.tv_tips);
			
		mDatas = new ArrayList<OrderInfo>();
		mAdapter = new AlrAllOrderAdapter(this,screenWidth,null);
		ptrListView.setAdapter(mAdapter);
		ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (!isRefresh) {
					isRefresh = true;
					pageIndex = 1;
					loadData(pageIndex);
					
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (!isRefresh) {
					isRefresh = true;
					// A pull-up reuses the current pageIndex, which already points one past the
					// last page that returned orders.
					loadData(pageIndex);
				}
			}
		});
		
		ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(DaiZhiFuActivity.this,AllPayOrderDetailInfoActivity.class);
				// getItem is cast to OrderInfo here; subtracting one maps list position 1 to
				// adapter index 0.
				intent.putExtra("orderid", ((OrderInfo) mAdapter
						.getItem(position - 1)).orderid);
				startActivity(intent);
				
			}
			
			
		});
	}
	
	private void refreshOrder(){
		
		// The callback ignores its position argument and reloads page 1; unlike the pull handlers,
		// it neither checks nor sets isRefresh.
		mAdapter.setListener(new AlrAllOrderAdapter.RefreshListener(){
			@Override
			public void response(int position) {
				pageIndex=1;
				loadData(pageIndex);
			}
		});
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_return:
			finish();
			break;
		// Retry from the tips layout: it restarts at page 1 with isRefresh cleared, so pulls are
		// unblocked.
		case R.id.layout_tips:
			pageIndex=1;
			isRefresh=false;
			loadData(pageIndex);
		 
			break;
		}
	}

	/**
	 * Every resume reloads page 1, so the list reflects changes made on screens opened from here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		pageIndex=1;
		isRefresh=false;
		loadData(pageIndex);
	}

	/**
	 * The parameter shadows the field of the same name; onPostExecute decides between reset and
	 * append by the field, not by this argument.
	 */
	private void loadData(int pageIndex) {
		if(Function.isNetAvailable(getApplicationContext())){
			ptrListView.setVisibility(View.VISIBLE);
			layout_tips.setVisibility(View.GONE);
			MyAsyncTask myTask=new MyAsyncTask();
			myTask.execute(pageIndex+"");
		}else{
			ptrListView.setVisibility(View.GONE);
			layout_tips.setVisibility(View.VISIBLE);
			tv_tips.setText(R.string.client_err_net);
			showToastInfo(getResources().getString(R.string.client_err_net));
			
		}
		
	}
	
	/**
	 * Executes one page request and applies the response to the list on the UI thread.
	 */
	class MyAsyncTask extends AsyncTask<String, Void,ResultData>{
		private int ask_act=-1;
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// The dialog field is shared, so a dialog from an earlier task is dismissed before a
			// new one replaces it.
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			dialog=LoadProgressDialog.createDialog(DaiZhiFuActivity.this);
			dialog.setMessage("查询中");
			dialog.show();
		
		}
		@Override
		protected ResultData doInBackground(String... param) {
			LhmUserData userData=MyAppUserInfo.getMyAppUserInfo().getUserData();
			// The page arrives as a string and is parsed back here; each request asks for
			// pageCount, which is 10, orders.
			ResultData resultData=client.getAllOrderData(userData.userid, userData.sessionid, 2, 0, Integer.parseInt(param[0]), pageCount, DaiZhiFuActivity.this);
			
			return resultData;
		}
		
		 @Override
         protected void onPostExecute(ResultData result) {
                 super.onPostExecute(result);
                 // Reset before the null check, so the refresh animation stops and pulls work
                 // again even when no result came back.
                 isRefresh = false;
                 ptrListView.onRefreshComplete();
                 if(dialog!=null&&dialog.isShowing()){
                dialog.dismiss();}
                 if(result==null){
                         return;
                 }
                 if (result.status.code == 0) { // 成功
                         CommonData commonData = (CommonData)result.obj;
                         if ("0000".equals(commonData.code)) {                           
                                if(result.list!=null&&result.list.size()>0){                                  
                                     OrderData orderData=(OrderData) result.list.get(0);                                  
	                                 // Unlike DaiShouHuoActivity, a response whose orderlist is
	                                 // null still reaches the page-1 reset, so a refresh with no
	                                 // orders empties the list.
	                                 if(orderData!=null){
 			                                ptrListView.setVisibility(View.VISIBLE);
 			 								layout_tips.setVisibility(View.GONE); 
	                                	
	                                	 if(pageIndex==1){
	 			                                	mDatas.clear();
	 			                                	mAdapter.clearData();
	 			                                	// Notifies explicitly after clearing, so the list
	 			                                	// redraws even when no new rows follow.
	 			                                	mAdapter.notifyDataSetChanged();
	 			                                }
	 			                                if (orderData.orderlist != null && orderData.orderlist.size() > 0) {
	 				                        		// Advancing only on a non-empty page means a pull-up
	 				                        		// at the end requests the same page again.
	 				                        		pageIndex++;
	 				                        		mDatas.addAll(orderData.orderlist);
	 				                        	    // Hands the whole accumulated list to the adapter,
	 				                        	    // not just the new page.
	 				                        	    mAdapter.addData(mDatas);
	 			                                }else{
	 			                                	// When the first page comes back empty, the list and
	 			                                	// adapter are cleared and redrawn a second time.
	 			                                	if(pageIndex==1){
 			                                	             mDatas.clear();
 			                                	             mAdapter.clearData();
 			                                	             mAdapter.notifyDataSetChanged();
	 			                                	} 
	 			                                }
	                            			}
	                                }

                                // Whichever branch ran above, an adapter left with no rows
                                // switches to the tips layout and shows the empty-state text.
                                if(mAdapter.getList()!=null&&mAdapter.getList().size()==0){
                                	ptrListView.setVisibility(View.GONE);
                                	layout_tips.setVisibility(View.VISIBLE);
                                	tv_tips.setText("暂无待支付的订单");
                                }
                                

                         } else { // 业务信息错误
                                 showToastInfo(commonData.text);
                         }
                 } else { // 接口返回错误
                         showToastInfo(result.status.text);
                 }

         }
	}

}
