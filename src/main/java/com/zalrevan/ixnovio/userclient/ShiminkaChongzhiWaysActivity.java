/*
 * Lists the ways to recharge a city card, fetched from the server. onCreate creates the adapter
 * before initViews, which starts the load and then attaches the adapter to the list. LoadWaysTask
 * shows a loading dialog and calls apiService.getRechargeWays in the background with the current
 * user's id, or 0 when no user is logged in. On code 0 it adds any returned entries to the
 * adapter; otherwise it shows the server's message. List item taps go to a WayItemClickListener
 * built with this activity.
 */
package com.zalrevan.ixnovio.userclient;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.adapter.ShiMinKaRechargeIntentAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.RechargeOutletInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

import java.util.List;

public class ShiminkaChongzhiWaysActivity extends BaseActivity
{
	private ShiMinKaRechargeIntentAdapter rechargeAdapter;
	private Button backButton;
	private ListView waysListView;
	List<RechargeOutletInfo> waysList;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shimincard_recharge_intent);
		//给适配器传递当前activity
		rechargeAdapter = new ShiMinKaRechargeIntentAdapter(this);
		//初始化控件
		initViews();
	}
	private void initViews()
	{
		backButton  = (Button)findViewById(R.id.btn_left2);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		TextView titleTextView = (TextView)findViewById(R.id.tv_top2_title);
		titleTextView.setText("嘉兴市民卡充值办法");
		
		waysListView = (ListView)findViewById(R.id.activity_shiminka_recharge_lv);
		// A null divider with height 0 removes the separators between rows.
		waysListView.setDivider(null);
		waysListView.setDividerHeight(0);
		// Loading can start before setAdapter because the adapter is filled only in onPostExecute.
		// That runs on the main thread, so it cannot run before onCreate has returned.
		loadWays();
		waysListView.setAdapter(rechargeAdapter);
		waysListView.setOnItemClickListener(new WayItemClickListener(this));
	}
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.btn_left2:
			finish();
			break;
		}
	}
	class LoadWaysTask extends AsyncTask<Void, Void, Object>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if(loadingDialog!=null&&loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.createDialog(ShiminkaChongzhiWaysActivity.this);
			loadingDialog.setLoadingText("查询中...");
			loadingDialog.show();
			loadingDialog.setOnCancelListener(new WaysCancelListener(this));
		}
		@Override
		protected Object doInBackground(Void... params) 
		{
			return queryWays(params);
		}
		protected ApiResponse queryWays(Void... params)
		{
			ApiResponse response = null;
			
			// Without a logged-in user the request is sent with user id 0.
			int uid  = 0;
			if(appContext.getUser()!=null)
				uid = appContext.getUser().userId;
			response = apiService.getRechargeWays(uid,ShiminkaChongzhiWaysActivity.this);
			return response;
		}
		@Override
		protected void onPostExecute(Object result)
		{
			showWays((ApiResponse)result);
		}
		
		@Override
		protected void onCancelled() 
		{
			super.onCancelled();
		}
		
		protected void showWays(ApiResponse result) 
		{
			super.onPostExecute(result);
			if(loadingDialog!=null&&loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
			}
			// A null response only closes the dialog and leaves the list as it was.
			if (result != null) 
			{
				if (result.status.code == 0) 
				{
					// The response data is cast unchecked to a list of outlets.
					waysList = (List<RechargeOutletInfo>)result.data;
					System.out.println((waysList != null ? waysList.size() : 0)+"");
					// A null or empty list adds nothing, so the list stays as it was.
					if(waysList!=null&&waysList.size()>0)
					{
						//准备好数据后添加到adapter适配器中
						rechargeAdapter.addItems(waysList);
					}
				} else {
					showMessage(result.status.message);
				}
			}
		}
	}
	private void loadWays()
	{
		// Without a network connection no task starts, the error message is shown and the list
		// stays empty.
		if (CommonUtils.isNetworkAvailable(this))
		{
			//加载充值办法
			new LoadWaysTask().execute();
		}
		else
		{
			showMessage(getString(R.string.dialog_net_error));
		}
	}
	public boolean onKeyDown(int keyKode, KeyEvent event)
	{
		boolean ret;
		switch (keyKode)
		{
			case KeyEvent.KEYCODE_BACK:
				finish();
				ret = true;
				break;
			default:
				ret = super.onKeyDown(keyKode, event);
			break;
		}
		return ret;
	}
}
