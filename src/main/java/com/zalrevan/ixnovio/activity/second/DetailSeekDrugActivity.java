/*
 * Shows pages of drug search results for a drug id or keyword passed in the launching intent, and
 * lets the user open a drug's detail page or add one unit of it to the shopping cart. onCreate
 * reads the extras, then initView wires up the list and loads the first page. Pull gestures and
 * the adapter's cart callback start the inner AsyncTask with either the search or the cart action
 * code. The task shows the shared progress dialog, calls the client off the main thread, and on
 * success appends rows through setDataToView, which moves pageIndex forward. The isRefresh flag
 * blocks a second pull while a load is running.
 */
package com.zalrevan.ixnovio.activity.second;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.data.DetailSeekDrugAdapter;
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
import com.ixnovio.data.SearDrugData;
import com.ixnovio.data.SearDrugResuData;
import com.torteBex.drugInfo.DrugInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索药品详情页面
 * 
 */
public class DetailSeekDrugActivity extends BaseActivity02 {

	private Pull2RefreshListView ptrlistView;
	private DetailSeekDrugAdapter mAdapter;
	/**
	 * Rows gathered across loaded pages; cleared when page 1 arrives again.
	 */
	List<SearDrugData> mDatas;
	/**
	 * Next page to request, starting at 1; only setDataToView raises it, and only after a
	 * non-empty page, so an empty page leaves it where it was.
	 */
	private int	pageIndex		= 1;
	private int	pageCount		= 10;
	/**
	 * Set when a pull starts a load and cleared in onPostExecute, so further pulls during a
	 * request are ignored.
	 */
	private boolean isRefresh	= false;//刷新
	/**
	 * Action codes that tell the inner AsyncTask which request to run, which dialog text to show
	 * and how to handle the result.
	 */
	private final int ASK_DETAIL_SEEK_DRUG = 10;
	private final int ASK_JOIN_SHOP = 11;
	/**
	 * Drug and store numbers of the row whose cart button was last tapped; they are set before
	 * joinShop so the background task can read them.
	 */
	private int ypid;//商品编号
	private int ydid;//商场编号
	private LinearLayout layout_tips;
	private TextView tv_tips;
	private int searchDrugId;//商品id
	private String searchKey;//搜索关键字
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_seek_drug);
		// Extras must be read before initView, because initView starts the first load, which sends
		// searchDrugId and searchKey.
		getTransferData();
		initTitle();
		initView();
	}
	
	private void getTransferData(){
		Bundle extra = getIntent().getExtras();
		// With an "id" extra, both the id and the keyword are taken; with only "searchKey", the id
		// keeps its default of 0.
		if(extra != null && extra.containsKey("id")){
			searchDrugId = extra.getInt("id"); 
			searchKey = extra.getString("searchKey"); 
		}else if(extra != null && extra.containsKey("searchKey")){
			searchKey = extra.getString("searchKey"); 			
		}
		
	}
	private void initTitle(){
		TextView left_return = (TextView)findViewById(R.id.top_left_return);
		TextView middle_title = (TextView)findViewById(R.id.top_middle_title);
		middle_title.setText("搜索结果");
		left_return.setVisibility(View.VISIBLE);
		left_return.setOnClickListener(this);
	}
	
	private void initView(){
		layout_tips = (LinearLayout)findViewById(R.id.layout_tips);
		tv_tips = (TextView)findViewById(R.id.tv_tips);
		ptrlistView = (Pull2RefreshListView)findViewById(R.id.ptr_listView);
		mDatas = new ArrayList<SearDrugData>(); 
		mAdapter = new DetailSeekDrugAdapter(this);			
		ptrlistView.setAdapter(mAdapter);
		ptrlistView.setMode(PullToRefreshBase.Mode.BOTH);
		
		ptrlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(DetailSeekDrugActivity.this,DrugInfoActivity.class);
				Bundle extra = new Bundle();
				// The click position is lowered by one before indexing the adapter, so list
				// position 1 maps to adapter item 0; ypid and ydid must parse as integers or
				// parseInt throws.
				extra.putInt("ypid", Integer.parseInt(mAdapter.getItem(position-1).ypid));
				extra.putInt("ydid", Integer.parseInt(mAdapter.getItem(position-1).ydid));
				intent.putExtras(extra);
				startActivity(intent);
			}
		});
		ptrlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isRefresh) {
					isRefresh = true;
					// Pull-down restarts from page 1; setDataToView then clears the old rows when
					// that page arrives.
					pageIndex = 1;
					loadData(pageIndex);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isRefresh) {
					isRefresh = true;
					// Pull-up requests pageIndex, which already points at the page after the last
					// non-empty one.
					loadData(pageIndex);
				}
			}

		});
		
		//加入购物
		mAdapter.setListener(new DetailSeekDrugAdapter.GoShopListener() {
			
			@Override
			public void response(SearDrugData data) {
				if(data != null){
					// The values are turned into text and parsed back, so they must hold integer
					// digits; with null data, the previous ypid and ydid are sent.
					ypid = Integer.parseInt(data.ypid + "");
					ydid = Integer.parseInt(data.ydid + "");	
				}
				joinShop();
				
			}
		});
		loadData(pageIndex);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.top_left_return){
			this.finish();
		}

	}

	private void loadData(int index){
		// When offline, the list is swapped for the tip layout showing the network error, and
		// nothing is requested.
		if (Function.isNetAvailable(getApplicationContext())){
			setIsHideListView(false);
			new AsyncTask(ASK_DETAIL_SEEK_DRUG).execute(index+"");
		}
		else{
			setIsHideListView(true);
			tv_tips.setText(getResources().getString(R.string.client_err_net));
			showToastInfo(getResources().getString(R.string.client_err_net));
		}
	}
	
	private void setIsHideListView(boolean flag){
		if(flag){
			ptrlistView.setVisibility(View.GONE);
			layout_tips.setVisibility(View.VISIBLE);
		}else{
			ptrlistView.setVisibility(View.VISIBLE);
			layout_tips.setVisibility(View.GONE);
		}
	}
	
	
	
	//加入购物
		private void joinShop(){
			if (Function.isNetAvailable(getApplicationContext())) {
				// If the user is not logged in, the login screen is opened with a _finish flag
				// instead of calling the server.
				if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
					// 参数为加入购物车的数量
					new AsyncTask(ASK_JOIN_SHOP).execute("1");
				} else {
					Bundle data = new Bundle();
					data.putBoolean("_finish", true);
					logining(DetailSeekDrugActivity.this, data);
				}
			} else {
				showToastInfo(getResources().getString(R.string.client_err_net));
			}
		}
	

	 /**
	  * It has the same name as the platform class it extends, so inside this activity AsyncTask
	  * means this inner class; its single string argument is a page number for a search or a
	  * quantity for the cart.
	  */
	 class AsyncTask extends android.os.AsyncTask<String, Void, ResultData> {

		 private int actAsync = -1;
		 
		 public AsyncTask(int act){
			 actAsync = act;
		 }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog still open from an earlier task is dismissed before a new one replaces
			// the shared field.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(DetailSeekDrugActivity.this);
			if(actAsync == ASK_DETAIL_SEEK_DRUG)
				dialog.setMessage("加载中...");
			else if(actAsync == ASK_JOIN_SHOP)
				dialog.setMessage("正在加入购物车...");
			dialog.show();
		}
		
		@Override
		protected ResultData doInBackground(String... index) {
			 ResultData resut = null;
			if(actAsync == ASK_DETAIL_SEEK_DRUG){
				 resut = client.getDetailSeekData(searchDrugId,searchKey, Integer.parseInt(index[0]), pageCount, DetailSeekDrugActivity.this);
			}else if(actAsync == ASK_JOIN_SHOP){
				LhmUserData user = MyAppUserInfo.getMyAppUserInfo().getUserData();
				// Builds a one-element array such as [{"ypid":123,"count":1}] for the cart
				// request; a JSONException is only printed.
				JSONArray count = new JSONArray();
				JSONObject c = new JSONObject();
				try {
					c.put("ypid", ypid);
					c.put("count", Integer.parseInt(index[0]));
					count.put(c);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				resut = client.getSubmitOrderData(1,user.userid, user.sessionid,ydid, count, DetailSeekDrugActivity.this);
			}
			return resut;
		}

		@Override
		protected void onPostExecute(ResultData resut) {
			super.onPostExecute(resut);
			// Refresh state is reset for both actions, including the cart request, so a pull is
			// allowed again.
			ptrlistView.onRefreshComplete();
			isRefresh = false;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result ends here with no message; the dialog is already closed.
			if (resut == null) {
				return;
			}else{
				if(resut.status.code == 0){
					// Success needs both status code 0 and a "0000" code in the result object; any
					// other inner code shows nothing.
					if("0000".equals(((CommonData) resut.obj).code)){
						if(actAsync == ASK_DETAIL_SEEK_DRUG){
							SearDrugResuData data = (SearDrugResuData) resut.objList;
							if(data != null && data.druginfo != null && data.druginfo.size() > 0){
								setDataToView(data.druginfo);
							}else{
								// Only an empty first page hides the list; an empty later page
								// keeps the rows already shown.
								if(pageIndex == 1){
									setIsHideListView(true);									
								}
								tv_tips.setText("抱歉!没有搜索出您要的药品");
							}
						}else if(actAsync == ASK_JOIN_SHOP){
							showToastInfo("成功加入购物车");
						}
					}
				}else{
					showToastInfo(resut.status.text);
				}
			}
		}
	 }
	 
	 /**
	  * Page 1 resets both the local list and the adapter before rows are appended; each non-empty
	  * page moves pageIndex forward by one.
	  */
	 private void setDataToView(List<SearDrugData> list){
		 if(pageIndex == 1){
			 mDatas.clear();
			 mAdapter.clearData();
			 mAdapter.notifyDataSetChanged();
		 }
		 pageIndex++;
		 mDatas.addAll(list);
		 mAdapter.addData(mDatas);
	 }
	 
}
