/*
 * Lists one store's drugs that match a keyword; the keyword and store id come from the intent
 * under "key_word" and "ydid" (default 0). Each SearchDrugTask fetches one page in the background
 * while a loading dialog shows, then appends any results to StoreDrugAdapter and advances pageNo.
 * Because the list is in pull-from-end mode, pulling up loads the next page. Tapping a row opens
 * the drug detail screen for that row's Drug.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.StoreDrugAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 
 * @Discription ：药店自带的搜索
 *
 */
public class StoreSearchDrugActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>{
	private Button leftButton;
	private TextView titleText;
	private Button searchButton;
	private Button xjdButton;
	private String keyWord;//搜索的关键字
	private int ydid;//药店ID
	private PullToRefreshListView pullList;//列表
	StoreDrugAdapter drugAdapter;//适配器
	/**
	 * pageNo is the next page to request. It advances only after a page returns at least one drug,
	 * so after an empty or failed reply the next pull asks for the same page again.
	 */
	private int pageNo = 1;//页码从 1 开始
	private int pageSize = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_search_drug_key);
		keyWord=this.getIntent().getStringExtra("key_word");
		ydid=this.getIntent().getIntExtra("ydid", 0);//药店的ID。
		initViews();
	}

	private void initViews(){
		leftButton=(Button)findViewById(R.id.title_bar_left);
		titleText=(TextView)findViewById(R.id.title_top_title);
		searchButton=(Button)findViewById(R.id.title_btn_search);
		xjdButton=(Button)findViewById(R.id.title_btn_xjd);
		titleText.setText(keyWord);
		pullList =(PullToRefreshListView)findViewById(R.id.pull_refr_list);
		searchButton.setVisibility(View.INVISIBLE);
		drugAdapter=new StoreDrugAdapter(this);
		leftButton.setVisibility(View.VISIBLE);
		// Passing this compiles because BaseActivity implements View.OnClickListener; onClick
		// below finishes the activity when the back button is tapped.
		leftButton.setOnClickListener(this);
		xjdButton.setVisibility(View.INVISIBLE);
		pullList.setAdapter(drugAdapter);
		// Only pulling up from the end of the list triggers onRefresh, so it acts as load-more
		// rather than reload.
		pullList.setMode(Mode.PULL_FROM_END);// 设置上拉加载模式	
		pullList.setOnRefreshListener(this);
		searchDrugs(pageNo);
		pullList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(StoreSearchDrugActivity.this, DrugDetailInfoActivity.class);//点击进入单个药品的详细
				// The list position is shifted down by one to get the adapter index, since this
				// pull-to-refresh list's positions start one past the adapter's.
				intent.putExtra("drugInfo", (Drug)drugAdapter.getItem(position-1)).putExtra("detailInfo", "StoreSearchDrug");
				startActivity(intent);
			}
			
		});

	}
	/**
	 * 
	* 开启异步任务执行加载数据
	* @param pageNo 分页，页码
	 */
	private void searchDrugs(int pageNo) {
		//加载数据的时候判断网络
		if (CommonUtils.isNetworkAvailable(this)) {
			// The page number and page size travel as params[0] and params[1] to loadDrugs, with
			// 10 drugs per page.
			new SearchDrugTask().execute(new Integer[]{pageNo, pageSize});
		} else {
			showMessage(this.getString(R.string.client_err_net));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			this.finish();
			break;
		}
	}
	@Override
	public void onRefresh(
			PullToRefreshBase<ListView> refreshView) {
		//刷新列表
		if (CommonUtils.isNetworkAvailable(this)) {
			searchDrugs(pageNo);
		} else {
			showMessage(this.getString(R.string.client_err_net));
			// When offline, no task will run to end the pull indicator, so it is ended here.
			pullList.onRefreshComplete();
		}
		
	}
	/**
	 * 加载搜索到的药品并将得到的数据放进适配器中
	 */
	class SearchDrugTask extends AsyncTask {
		private List<Drug> drugs = null;

		@Override
		protected Object doInBackground(Object... params) {
			return loadDrugs((Integer[]) params);
		}
		
		@Override
		protected void onCancelled(Object result) {
			handleCancel((ApiResponse) result);
		}

		@Override
		protected void onPostExecute(Object result) {
			showDrugs((ApiResponse) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog still showing from an earlier task is dismissed before the new one
			// replaces the loadingDialog reference.
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.createDialog(StoreSearchDrugActivity.this); // 加载提示框
			loadingDialog.setMessage("查询中...");
			loadingDialog.show();

		}

		protected ApiResponse loadDrugs(Integer... params) {
			ApiResponse response = null;
				response = apiClient.searchStoreDrugs(ydid, keyWord,
						"", 0, params[0], params[1], StoreSearchDrugActivity.this);
			return response;
		}
		
		protected void handleCancel(ApiResponse response) {
		}
		
		protected void showDrugs(ApiResponse response) {
			super.onPostExecute(response);
			// The pull indicator and the dialog are ended before the response is examined, so they
			// close on success, failure and null alike.
			pullList.onRefreshComplete();
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			if (response != null) {
				if (response.result.code == 0) {
					drugs = (List<Drug>) response.data;
					if(drugs != null && drugs.size() > 0){
						//将查询到的数据放进适配器
						drugAdapter.addDrugs(drugs);
						pageNo++;
					}else{
						showMessage("没有您查询的结果！");
					}
				} else {
					StoreSearchDrugActivity.this.showMessage(response.result.message);
				}
			}
		}
	}
}
