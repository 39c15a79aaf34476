/*
 * Shows the logged-in user's shopping cart as an expandable list of store groups with their drugs,
 * loaded page by page from the server, and sends the selected drugs of one store on to checkout.
 * onCreate reads the user id and session, builds the views and adapter, and registers a receiver
 * for the "com.tijiao.order" broadcast; onResume and that receiver each reload page 1. LoadData
 * checks the network and starts MyBuyDrugAsync, whose onPostExecute replaces or appends mDatas and
 * switches between the list and the empty-cart tips layout. The adapter reports price changes and
 * deletions back through listeners, and pageIndex and isRefreshing are shared between the pull
 * gestures and the task.
 */
package com.zalrevan.ixnovio.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.MyExpandableListAdapter;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnovio.custem.view.Pull2ToRefreshExpandableListView;
import com.ixnovio.data.CXYaoPinInfoData;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.DrugItem;
import com.torteBex.drugClassify.YaoPinFenLeiActivity;
import com.torteBex.drugInfo.DrugInfoActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class GoShopActivity extends BaseActivity02 {
	
	/**
	 * Message code matched in mHandler's switch.
	 */
	private final int TOTAL_PRICE=15;//总价
	private int userid;
	private String sessionid;
	private Button btnSubmit;
	private TextView tvTotalPrice;
	private TextView tvYunFei;//运费价格
	/**
	 * Latest total reported by the adapter; passed to ConfirmAndPayActivity as "totalPrice".
	 */
	private double totalPayPrice;//总价
	private PtrClassicFrameLayout ptr;
	private LinearLayout layout_tips;
	private ImageView iv_tips;
	private Pull2ToRefreshExpandableListView ptrExListView;
	private MyExpandableListAdapter mAdapter;
	/**
	 * Page requested from the server, starting at 1; LoadData sets it and MyBuyDrugAsync reads it
	 * to pick the dialog text and whether to replace or append.
	 */
	private int pageIndex=1;
	private int pageCount=10;
	/**
	 * Set when a pull gesture starts a load and cleared in onPostExecute or when the network is
	 * down; pulls that arrive while it is true are ignored.
	 */
	private boolean isRefreshing=false;
	/**
	 * Cart groups accumulated over all loaded pages, one DrugItem per store; the adapter is given
	 * this list after each load.
	 */
	private List<DrugItem>mDatas;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){  
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TOTAL_PRICE:
				break;

			default:
				break;
			}
		}
		
	};
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_shop);
     
        // Requires a logged-in user; the id and session read here are handed to the adapter in
        // initView, so they must be set first.
        LhmUserData userData=MyAppUserInfo.getMyAppUserInfo().getUserData();
		userid=userData.userid;
		sessionid=userData.sessionid;
		
		initTitle();
		initView();
		// Must run after initView, because mAdapter is created there.
		setDelAfterRefresh();
		// The receiver registered here is unregistered in onDestroy; the two calls must stay
		// paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tijiao.order");
		registerReceiver(receiver, filter);
    }
	
	private void setDelAfterRefresh() {
		mAdapter.setDelItemListener(new MyExpandableListAdapter.OnDelItemListener() {
			
			@Override
			public void delItem(boolean isDone) {
				// The empty-cart tips replace the list only when the adapter reports a finished
				// delete and no groups remain.
				if(isDone&&mDatas!=null&&mDatas.size()==0){
					ptrExListView.setVisibility(View.GONE);
					layout_tips.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads page 1, so returning from checkout or drug details shows the
		// current cart and resets pageIndex.
		LoadData(1);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// After an order is submitted, the cart is reloaded, the total label reset and the
			// adapter's selected item cleared.
			LoadData(1);
			tvTotalPrice.setText("合计: ¥00.00");
			mAdapter.setItem(null);
		}
	};
	/**
	 * 初始化标题
	 */
	private void initTitle() {
		TextView tvLeftReturn=(TextView) findViewById(R.id.top_left_return);
		tvLeftReturn.setVisibility(View.VISIBLE);
		TextView tvTitle=(TextView) findViewById(R.id.top_middle_title);
		tvTitle.setText(getResources().getString(R.string.go_shopping));
		tvLeftReturn.setOnClickListener(this);
	}

	private void initView(){
		ptr = (PtrClassicFrameLayout) findViewById(R.id.ptr);
	    layout_tips = (LinearLayout) findViewById(R.id.is_null_status);
	    iv_tips = (ImageView) findViewById(R.id.iv_tips);
	    iv_tips.setClickable(true);
		btnSubmit=(Button) findViewById(R.id.btn_submit);
		tvTotalPrice=(TextView) findViewById(R.id.tv_drug_cost_total);
		tvYunFei=(TextView) findViewById(R.id.tv_drug_yunfei);
		ptrExListView=(Pull2ToRefreshExpandableListView) findViewById(R.id.ptr_listView_goshop);
		mDatas = new ArrayList<DrugItem>();
		// The listener keeps the total label and totalPayPrice in step with the adapter's
		// selection.
		mAdapter=new MyExpandableListAdapter(GoShopActivity.this, userid, sessionid, screenWidth, new MyExpandableListAdapter.OnTotalPriceChangedListener() {
			@Override
			public void onTotalPrice(double totalPrice,int submitCount,int shopcount) {
				tvTotalPrice.setText("合计: ¥"+Function.PriceFormat(totalPrice));
				totalPayPrice=totalPrice;
			}
		});
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		ptrExListView.setMode(PullToRefreshBase.Mode.BOTH);
		ptrExListView.getRefreshableView().setAdapter(mAdapter);
		// The refresh indicator starts on; onRefreshComplete in LoadData or onPostExecute ends it.
		ptrExListView.setRefreshing(true);
		ptrExListView.getRefreshableView().setGroupIndicator(null);
		btnSubmit.setOnClickListener(this);
		iv_tips.setOnClickListener(this);
		
		ptrExListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				if(!isRefreshing){
					isRefreshing=true;
					pageIndex=1;
					LoadData(pageIndex);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				if(!isRefreshing){
					isRefreshing=true;
					// With pages 1 and 2 loaded, a pull-up requests page 3, and its groups are
					// appended because pageIndex is not 1.
					pageIndex++;
					LoadData(pageIndex);
				}
			}
		});
		mAdapter.setOnChildItemListener(new MyExpandableListAdapter.OnChildItemListener() {
			@Override
			public void childItemClickResponse(int ydid,int ypid) {
				// A zero store or drug id leaves no item to open, so the click is ignored.
				if(ydid==0||ypid==0)return;
				Intent intent=new Intent(GoShopActivity.this,DrugInfoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("di", "di");
				bundle.putInt("ypid",ypid);
				bundle.putInt("ydid",ydid);
				intent.putExtras(bundle);//用Bundle携带数据
				startActivity(intent);
			}
		});
	}
	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_left_return:
			finish();
			break;
		case R.id.btn_submit:
			 // The adapter's selected store item is filtered to its checked drugs; checkout opens
			 // only when at least one drug remains.
			 DrugItem selDrugItem=mAdapter.getItem();
			 DrugItem submitDatas=getSubmitdatas(selDrugItem);
			 if(submitDatas!=null&&submitDatas.druglist.size()>0){//有提交数据再提交
				Intent intent=new Intent(this,ConfirmAndPayActivity.class);
				Bundle bundle=new Bundle();
				// The payload is built again from the same selection with getSubmitdatas.
				bundle.putSerializable("submitData",getSubmitdatas(selDrugItem));
				bundle.putString("gowuche", "gowucheData");
				bundle.putDouble("totalPrice", totalPayPrice);
				intent.putExtras(bundle);//用Bundle携带数据
				startActivity(intent);
			  }else{
				  showToastInfo("请您选择要提交的药品");
			  }
			  if(mAdapter.getItem()!=null)
			     Log.i("提交订单时触发::ceshi", mAdapter.getItem().toString());
			break;
		case R.id.iv_tips:
			Intent intent = new Intent();
			intent.setClass(this, YaoPinFenLeiActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			// The empty-cart image opens the drug categories and closes the cart screen.
			finish();
			break;
		}
	}
	
	/**
	 * Returns a new DrugItem holding the store id and name plus only the selected drugs, or null
	 * if there is no selection, no drug list or invalid store info; for example, three drugs with
	 * the first and third selected give a list of two.
	 */
	public DrugItem getSubmitdatas(DrugItem selDrugItem){
		DrugItem submitDatas=new DrugItem();
		if(selDrugItem==null||selDrugItem.druglist==null){
			return null;
		}
		if(selDrugItem.getStoreinfo()!=null&&selDrugItem.getStoreinfo().ydid!=0&&!TextUtils.isEmpty(selDrugItem.getStoreinfo().ydname)){
			// Writes into the new item's own store info, relying on a fresh DrugItem to return a
			// non-null getStoreinfo.
			submitDatas.getStoreinfo().ydid=selDrugItem.getStoreinfo().ydid;
			submitDatas.getStoreinfo().ydname=selDrugItem.getStoreinfo().ydname;
		}else{
			showToastInfo("购物车数据异常，请刷新。");
			return null;
		}
		List<CXYaoPinInfoData> druglist=selDrugItem.druglist;
		int druglistCount=druglist.size();
		if(druglist!=null&&druglist.size()>0){
			for(int j=0;j<druglistCount;j++){
				if(druglist.get(j).isSelect())
				  submitDatas.druglist.add(druglist.get(j));
			}
		}
		
		return submitDatas;
	}
	/**
	 * Removes unselected entries in place; stepping i and size back keeps the index on the element
	 * that shifted down, so [sel, no, no, sel] becomes [sel, sel].
	 */
	private void shaiXuanShopDatas(List<CXYaoPinInfoData> selDatas) {
		int size=selDatas.size();
		for(int i=0;i<size;i++){
			if(!selDatas.get(i).isSelect){
				selDatas.remove(i);
				i--;
				size--;
			}
		}
	}
	private void LoadData(int pageIndex){
		if (!Function.isNetAvailable(getApplicationContext())) {
			showToastInfo(getResources().getString(R.string.client_err_net));
			// Clearing the flag and ending the indicator here lets later pulls start a new load.
			isRefreshing=false;
			ptrExListView.onRefreshComplete();
			return;
		}
		// Records the requested page so onPostExecute can tell a reload from an append.
		this.pageIndex=pageIndex;
		MyBuyDrugAsync asyncJieXiHis=new MyBuyDrugAsync(ASK_GET_ORDER);
		asyncJieXiHis.execute(""+pageIndex);
	}
	
	private final int ASK_GET_ORDER=11;
	private final int ASK_SUBMIT=12;
	class MyBuyDrugAsync extends AsyncTask<String, Void, ResultData>{
		
		/**
		 * Selects the request; doInBackground performs network work only for ASK_GET_ORDER and
		 * returns null otherwise.
		 */
		private int act_ask=-1;
		
		public MyBuyDrugAsync(int act){
			this.act_ask=act;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any earlier dialog is dismissed first, so overlapping loads never leave two dialogs
			// showing.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(GoShopActivity.this);
			if(act_ask==ASK_GET_ORDER){
				// Only the first page sets the query message; later pages show the dialog's
				// default text.
				if(pageIndex==1)
				    dialog.setMessage("正在查询中,请稍后...");
			}else if(act_ask==ASK_SUBMIT)
			    dialog.setMessage("正在提交订单");
			dialog.show();
		}

		@Override
		protected ResultData doInBackground(String... type) {
			LhmUserData userData=MyAppUserInfo.getMyAppUserInfo().getUserData();
			if(act_ask==ASK_GET_ORDER)
			    return client.getMyDrugOrderData(userData.userid, userData.sessionid,Integer.parseInt(type[0]),pageCount, GoShopActivity.this);
			return null;
		}
		
		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		   // Refresh state is reset before the result is checked, so a null result still ends the
		   // indicator.
		   isRefreshing=false;
		   ptrExListView.onRefreshComplete();
			if (result == null) {
				return;
			}
			// Success needs a transport status code of 0 and then a business code of "0000"; each
			// failure shows its own text.
			if (result.status.code == 0) {
				CommonData drugData = (CommonData)result.obj;
				if ("0000".equals(drugData.code)) {
					
				   if(act_ask==ASK_GET_ORDER){
					    // The cart count is stored as a string in the shared user data.
					    MyAppUserInfo.getMyAppUserInfo().getUserData().shopcarcount=""+result.commonNumber;
					    // Replacing versus appending is decided by the pageIndex field, which
					    // LoadData sets to the requested page.
					    if(pageIndex==1&&(mDatas!=null)){
					    	mDatas.clear();
					    	mAdapter.clearDatas();
					    	mAdapter.notifyDataSetChanged();
					    }
					    List list=result.list;
					    if(list!=null&&list.size()>0){
					    	// Only the first element of result.list is read; its cartlist holds
					    	// the store groups.
					    	List<DrugItem> GouWuCheData=((com.ixnovio.data.GouWuCheData)list.get(0)).cartlist;
					    	if(GouWuCheData!=null&&GouWuCheData.size()>0){
					    		layout_tips.setVisibility(View.GONE);
					   		    ptrExListView.setVisibility(View.VISIBLE);
					   		    mDatas.addAll(GouWuCheData);
					   		 mAdapter.setData(mDatas);
					   		    // Every group is expanded, and the click listener returning true
					   		    // keeps groups from collapsing.
					   		    for(int i=0;i<mDatas.size();i++){
					                  ptrExListView.getRefreshableView().expandGroup(i); 
					   		    }
					   		ptrExListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
								
								@Override
								public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
									return true;
								}
							});
					    	}
					    }
					    // Shows the tips when no groups are held, such as after a page-1 reload
					    // that returned an empty cart.
					    if(mDatas!=null&&mDatas.size()==0){
								ptrExListView.setVisibility(View.GONE);
								layout_tips.setVisibility(View.VISIBLE);
							}
				   }
				}else{
					showToastInfo(drugData.text);
				}
				
			} else {
				showToastInfo(result.status.text);
			}
		}
	}

}
