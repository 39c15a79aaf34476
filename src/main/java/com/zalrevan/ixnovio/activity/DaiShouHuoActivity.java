/*
 * Lists the signed-in user's orders for the 待收货 screen in a pull-to-refresh list, fetched page by
 * page through getAllOrderData with 3 as its third argument. onResume, a tap on the tips layout
 * and a pull-down all restart at page 1 through loadData, while a pull-up asks for the page held
 * in pageIndex. loadData either shows the tips layout when there is no network or starts a
 * MyAsyncTask. That task's onPostExecute merges the page into mDatas, advances pageIndex and
 * switches between the list and the tips. The isRefresh flag is set by the pull handlers and
 * cleared when a task finishes, so a pull does not start a second request while one is pending.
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

import com.zalrevan.ixnovio.activity.adapter.DaiShouHuoAdapter;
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
import com.ixnovio.javabean.OrderData;
import com.ixnovio.javabean.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 待收货
 */
public class DaiShouHuoActivity extends BaseActivity02 {
	private LinearLayout layout_tips;
	private TextView tv_tips;
	/**
	 * Orders gathered across every page loaded since the last page-1 response; it is cleared only
	 * when a response arrives while pageIndex is 1.
	 */
	List<OrderInfo> mDatas;
	/**
	 * Next page to request, starting at 1; onPostExecute increments it only after a non-empty
	 * page, so after a first page of 10 orders it becomes 2 and the next pull-up asks for page 2.
	 */
	private int pageIndex = 1;
	private int pageCount = 10;
	/**
	 * True while a pull-started request is pending; the pull handlers ignore new pulls until
	 * onPostExecute sets it back to false.
	 */
	private boolean isRefresh = false;
	private DaiShouHuoAdapter mAdapter;
	
	private Pull2RefreshListView ptrListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dai_shou_huo);
		initTitle();
		initView();
	}

	private void initTitle() {
		TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
		top_left_return.setVisibility(View.VISIBLE);
		TextView top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_middle_title.setText("待收货");

		top_left_return.setOnClickListener(this);
	}

	private void initView() {

		ptrListView = (Pull2RefreshListView) findViewById(R.id.ptr_listView);
		
		layout_tips=(LinearLayout)findViewById(R.id.layout_tips);
		layout_tips.setOnClickListener(this);
		tv_tips=(TextView)findViewById(R.id.tv_tips);
			
		mDatas = new ArrayList<OrderInfo>();
		mAdapter = new DaiShouHuoAdapter(this);
		ptrListView.setAdapter(mAdapter);
		// BOTH lets a pull-down reload from the first page and a pull-up fetch the next page.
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
					loadData(pageIndex);
				}
			}
		});
		
		ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(DaiShouHuoActivity.this,AllPayOrderDetailInfoActivity.class);
				// The adapter index is one less than the list position, so the row at position 1
				// opens the order at adapter index 0.
				intent.putExtra("orderid", mAdapter
						.getItem(position - 1).orderid);
				startActivity(intent);
				
			}
			
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_return:
			finish();
			break;
		// The tips layout doubles as a retry button: it restarts at page 1 and clears isRefresh so
		// later pulls are not blocked.
		case R.id.layout_tips:
			pageIndex=1;
			isRefresh=false;
			loadData(pageIndex);
		 
			break;
		}
	}

	/**
	 * Reloads from page 1 on every resume, so returning from the order detail screen shows fresh
	 * data.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isRefresh=false;
		pageIndex=1;
		loadData(pageIndex);
	}

	/**
	 * The parameter shadows the pageIndex field; only its value is sent with the request, while
	 * onPostExecute reads the field to decide between reset and append.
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
	 * Runs one page request: it shows a loading dialog, calls the client off the UI thread, then
	 * updates the list and tips on the UI thread.
	 */
	class MyAsyncTask extends AsyncTask<String, Void,ResultData>{
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// Dismisses any dialog left by an earlier task before the shared dialog field is
			// replaced, so overlapping loads do not leave one on screen.
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			dialog=LoadProgressDialog.createDialog(DaiShouHuoActivity.this);
			dialog.setMessage("查询中...");
			dialog.show();
		}
		@Override
		protected ResultData doInBackground(String... param) {
			LhmUserData userData=MyAppUserInfo.getMyAppUserInfo().getUserData();
			// The page number travels as a string and is parsed back here; each request asks for
			// pageCount, which is 10, orders.
			ResultData resultData=client.getAllOrderData(userData.userid, userData.sessionid, 3, 0, Integer.parseInt(param[0]), pageCount, DaiShouHuoActivity.this);
			
			return resultData;
		}
		
		 @Override
         protected void onPostExecute(ResultData result) {
                 super.onPostExecute(result);
                 // Cleared before any early return, so a null or failed response still stops the
                 // refresh animation and lets the user pull again.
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
		                             if(orderData!=null&&orderData.orderlist!=null){
		                            	ptrListView.setVisibility(View.VISIBLE);
		 								layout_tips.setVisibility(View.GONE); 	
		                                // A page-1 response replaces everything loaded before, as
		                                // after a pull-down or a resume.
		                                if(pageIndex==1){
		                                	mDatas.clear();
		                                	mAdapter.clearData();
		                                }
		                                if (orderData.orderlist != null && orderData.orderlist.size() > 0) {
			                        		// pageIndex advances only when orders came back, so
			                        		// pulling up past the last page requests the same page
			                        		// number again.
			                        		pageIndex++;
			                        		mDatas.addAll(orderData.orderlist);
			                        	    // The whole accumulated list is handed to the adapter,
			                        	    // not just the new page.
			                        	    mAdapter.addData(mDatas);
		                                }
		                             }
                                	
                                }
                                // Shows the empty-state text whenever the adapter ends up with no
                                // rows, including when the first page holds no orders.
                                if(mAdapter.getList()!=null&&mAdapter.getList().size()==0){
                                	ptrListView.setVisibility(View.GONE);
                                	layout_tips.setVisibility(View.VISIBLE);
                                	tv_tips.setText("暂无待收货的订单");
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
