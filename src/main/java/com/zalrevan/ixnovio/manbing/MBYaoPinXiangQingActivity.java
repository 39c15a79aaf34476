/*
 * Lists medicines for one of two chronic-disease types, a page at a time, in a pull-to-refresh
 * list. mbType (2 for the left tab, which is the starting value, and 1 for the right tab) and
 * pageIndex decide what loadDatas requests. isRefreshing allows one request at a time, and
 * onSuccess and onError clear it and end the refresh animation. Pulling down reloads page 1,
 * pulling up asks for the next page, and switching tabs starts over at page 1 for the other type.
 * Tapping a row opens drug search for that row's name, and the activity finishes when the
 * "com.mbStep.broadcast" action arrives.
 */
package com.zalrevan.ixnovio.manbing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.manbing.adapter.MbCfListAdapter;
import com.zalrevan.ixnovio.manbing.bean.MbSelDrugRequestData;
import com.zalrevan.ixnovio.manbing.bean.SeleDrugResultData;
import com.zalrevan.ixnovio.manbing.second.MbCfListSeaAct;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.volley_net.IRequestCallBack;
import com.zalrevan.ixnovio.volley_net.TaskMethod;
import com.zalrevan.ixnovio.volley_net.userbean.Root;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnovio.custem.view.Pull2RefreshListView;
import com.ixnovio.data.MBStep1YaoListData;
import com.torteBex.drugSearch.SearchDrugResultActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *@Description: 慢病挑药 详情页面
 */
public class MBYaoPinXiangQingActivity extends BaseActivity02 implements IRequestCallBack{

	private ImageView ivTips;
	private TextView tvTips;
	private LinearLayout linLayoutTips;
	private Pull2RefreshListView ptrListView;
	private ArrayList<MBStep1YaoListData> drugDatas;
	/**
	 * Rows gathered across every loaded page; the whole list is handed to the adapter after each
	 * successful page.
	 */
	private List<MBStep1YaoListData> mDatas;
	private MbCfListAdapter mAdapter;
	
	/**
	 * One-based page last requested. A pull-up advances it first, and it is moved back by one if
	 * that load fails.
	 */
	private int pageIndex = 1;
	private int pageCount = 10;

	
	private final int gxytype = 2;
	private final int tnbtype = 1;
	
	/**
	 * Disease type sent as mxbtype: 2 for the left tab, 1 for the right.
	 */
	private int mbType = 2;
	/**
	 * Set while a request is in flight; it blocks refreshes, tab switches and further loads until
	 * a reply arrives.
	 */
	private boolean isRefreshing = false;

	TextView tv_left;
	TextView tv_right;
	TextView tv_middle;
	
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			MBYaoPinXiangQingActivity.this.finish();
		}
	};
	
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registration at the end of onCreate. Unregistering a receiver that
		// was never registered throws IllegalArgumentException.
		this.unregisterReceiver(receiver);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaopin_xiangqing);
		initTitle();
		initView();
		// This comes after both init calls, because loadDatas touches ptrListView when the network
		// is down and reads the tab state set by initTitle.
		loadDatas(mbType, null, pageIndex);
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mbStep.broadcast");
		this.registerReceiver(receiver, intentFilter);
	}
	
	private void initTitle() {
		TextView frag_Left = (TextView) findViewById(R.id.top_left_return);
		LinearLayout linLayoutMiddle = (LinearLayout) findViewById(R.id.top_actionbar_ll_middle);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);	
		tv_middle=(TextView)findViewById(R.id.tv_middle);
		
		tv_middle.setVisibility(View.GONE);
		linLayoutMiddle.setVisibility(View.VISIBLE);
		selectMBType(mbType);
		
		ImageView iv_goshop=(ImageView)findViewById(R.id.iv_goshop);
		iv_goshop.setOnClickListener(this);
		frag_Left.setOnClickListener(this);
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}

	private void initView() {
		ptrListView = (Pull2RefreshListView) findViewById(R.id.ptr_listView_all_order);
		linLayoutTips = (LinearLayout) findViewById(R.id.layout_tips);
		tvTips = (TextView) findViewById(R.id.tv_tips);
		ivTips=(ImageView)findViewById(R.id.iv_tips);
		ivTips.setOnClickListener(this);

		mDatas = new ArrayList<MBStep1YaoListData>();
		mAdapter = new MbCfListAdapter(this);
		ptrListView.setAdapter(mAdapter);
		ptrListView.setScrollingWhileRefreshingEnabled(true);
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isRefreshing) {
					pageIndex = 1;
					loadDatas(mbType, null, pageIndex);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isRefreshing) {
					// The page is advanced before the load; loadDatas or onError moves it back if
					// the request cannot complete.
					pageIndex=pageIndex+1;
					loadDatas(mbType, null, pageIndex);
				}
			}
		});

		ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// List positions run one ahead of adapter indexes, so position 1 maps to adapter
				// item 0.
				MBStep1YaoListData item=(MBStep1YaoListData)mAdapter.getItem(position-1);
				String drugname=item.ypname;  
				
				//进入搜索页
				Intent intent = new Intent(MBYaoPinXiangQingActivity.this, SearchDrugResultActivity.class);
				intent.putExtra("searchDrugName", drugname);
				intent.putExtra("isOtc", 1);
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
		case R.id.iv_goshop:
			Intent intent=new Intent(this,MbCfListSeaAct.class);
			intent.putExtra("mxbType", mbType);
			startActivity(intent);
			break;
		case R.id.tv_left:
			if (isRefreshing) {
				showToastInfo("亲,当前正在进行网络请求。");
				break;
			}
			selectMBType(2);
			mbType = 2;
			// Emptying the rows and resetting to page 1 means the next successful reply starts the
			// list fresh for the new type.
			if (mDatas != null && mDatas.size() > 0) {
				mDatas.clear();
			}
			pageIndex = 1;
			loadDatas(mbType, null, pageIndex);
			break;
		case R.id.tv_right:
			if (isRefreshing) {
				showToastInfo("亲,当前正在进行网络请求。");
				break;
			}
			selectMBType(1);
			mbType = 1;
			if (mDatas != null && mDatas.size() > 0) {
				mDatas.clear();
			}
			pageIndex = 1;
			loadDatas(mbType, null, pageIndex);
			break;
		}
	}

	/**
	 * Only styles the two tabs and does not change mbType. A value other than 1 or 2 leaves both
	 * tabs as they are.
	 */
	private void selectMBType(int type) {
		if (type == 2) { 
			tv_left.setBackgroundResource(R.drawable.mb_drug_left_seleted);
			tv_left.setTextColor(getResources().getColor(R.color.white));
			tv_right.setBackgroundResource(R.drawable.mb_drug_right_normal);
			tv_right.setTextColor(getResources().getColor(R.color.login_normal));
		} else if (type == 1) {
			tv_left.setBackgroundResource(R.drawable.mb_drug_left_normal);
			tv_left.setTextColor(getResources().getColor(R.color.login_normal));
			tv_right.setBackgroundResource(R.drawable.mb_drug_right_seleted);
			tv_right.setTextColor(getResources().getColor(R.color.white));
		}
	}

	private void loadDatas(int type,String drugname,int pageindex) {
		if (Function.isNetAvailable(this)) {// 网络是否可用
			if (isRefreshing) {
				showToastInfo("亲,当前正在进行网络请求。");
				return;
			} else {
				isRefreshing = true;
			}
			MbSelDrugRequestData requestData = new MbSelDrugRequestData();
			// The type is sent as a string, for example 2 becomes "2". drugname stays unset when
			// null, and every call here passes null.
			requestData.mxbtype = String.valueOf(type);
			if(drugname!=null){
				requestData.drugname = drugname;
			}
			requestData.pageindex = pageindex;
			requestData.pagecount = pageCount;
			TaskMethod.API_GET_DRUG_DATA_TYPE.newRequest(requestData, this, this).onStart();
		} else {
			showToastInfo(getResources().getString(R.string.client_err_net));// 网络不可用
			// Moves back the page advanced by a pull-up, so the next pull-up asks for the same
			// page again; for example, a failed load of page 3 sets pageIndex back to 2.
			if (pageindex > 1) {
				pageIndex = pageindex - 1;
			}
			// No callback will follow on this path, so the pull animation is ended here.
			ptrListView.onRefreshComplete();
		}
	}

	@Override
	public void onSuccess(TaskMethod method, Root root) {
		// Cleared first so later loads are allowed even when the body turns out to be empty.
		isRefreshing = false;
		ptrListView.onRefreshComplete();
		switch (method) {
		case API_GET_DRUG_DATA_TYPE:
			if(root!=null){
				SeleDrugResultData seleDrugResultData = (SeleDrugResultData) root.getBody();
				if(seleDrugResultData!=null){
					List<MBStep1YaoListData> datas = seleDrugResultData.datas;
					if(datas!=null&&datas.size()>0){
						// Page 1 replaces the rows and later pages append to them; for example,
						// page 1 with 10 items followed by page 2 with 10 leaves 20 rows. An empty
						// or missing page changes neither the rows nor pageIndex.
						if (pageIndex == 1) {
							mDatas.clear();
						}
						mDatas.addAll(datas);
						mAdapter.addData(mDatas);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onCancel(TaskMethod method) {
	}

	@Override
	public boolean onError(TaskMethod method, int code, String msg, Root rootData) {
		// Moves back a page advanced by a pull-up and ends the refresh animation, so the same page
		// can be requested again.
		isRefreshing = false;
		if (pageIndex > 1) {
			pageIndex--;
		}
		ptrListView.onRefreshComplete();
		return false;
	}
}
