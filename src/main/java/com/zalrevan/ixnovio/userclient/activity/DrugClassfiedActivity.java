/*
 * Shows a list of drug categories. On creation it wires up the back button and two list views. If
 * the network is available, it then runs a background task that fetches categories through
 * dataManager and adds them to the category adapter. The base activity's loading dialog is shown
 * before the request and dismissed when the result arrives. A non-zero response header code is
 * shown to the user as a toast of the server message. The back button and the hardware back key
 * both finish the activity.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.DrugCategoryAdapter;
import com.zalrevan.ixnovio.userclient.adapter.DrugDetailAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.DrugCategory;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

import java.util.List;

public class DrugClassfiedActivity extends BaseActivity {
	
	private Button backButton;
	private TextView titleView;
	private ListView categoryListView;
	/**
	 * Holds the category list from the most recent successful response; each successful load
	 * replaces it.
	 */
	private List<DrugCategory> categories;
	
	ListView drugListView;
	
	DrugCategoryAdapter categoryAdapter;
	DrugDetailAdapter drugAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drug_classfied);
		initViews();
	}
	
	private void initViews(){
		backButton = (Button) findViewById(R.id.btn_left);
		titleView = (TextView) findViewById(R.id.tv_top_title);
		
		backButton.setVisibility(View.VISIBLE);
		titleView.setText("药品分类");
		
		// The activity itself is the click listener, and onClick dispatches on the view id.
		backButton.setOnClickListener(this);
		
		//获取药品类型列表
		categoryListView = (ListView) findViewById(R.id.listview);
		drugListView = (ListView) findViewById(R.id.drug_classfied_listview);
		
		categoryAdapter = new DrugCategoryAdapter(this);
		
		// Removes the divider lines between rows of the drug list.
		drugListView.setDivider(null);
		drugListView.setDividerHeight(0);
		categoryListView.setAdapter(categoryAdapter);
		
		//加载药品分类列表
		loadCategories();
		
		categoryListView.setOnItemClickListener(new CategoryItemClickListener(this));
		drugListView.setOnItemClickListener(new DrugItemClickListener(this));
	}
	
	private void loadCategories(){
		// Without a network no task starts, so the category list stays empty and only a toast
		// appears.
		if(CommonUtils.isNetworkAvailable(this)){
			// The empty Integer array goes through as the task params, but requestCategories does
			// not read it.
			new CategoryLoadTask().execute(new Integer[0]);
		}else{
			showToast(getString(R.string.client_err_net));
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true after finishing so the default key handling does not also run.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * doInBackground runs off the UI thread, while onPreExecute and onPostExecute run on it, so
	 * the dialog and adapter changes happen on the UI thread.
	 */
	class CategoryLoadTask extends AsyncTask{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Dismisses a dialog left open by an earlier load before creating a new one, so only
			// one is ever showing.
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.create(DrugClassfiedActivity.this);
			loadingDialog.setMessage("查询中...");
			loadingDialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return requestCategories((Integer[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showCategories((ApiResponse)result);
		}
		
		protected ApiResponse requestCategories(Integer... params){
			return dataManager.getCategories(DrugClassfiedActivity.this);
		}
		
		protected void showCategories(ApiResponse response){
			super.onPostExecute(response);
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			
			// A null response only closes the dialog, with no toast.
			if(response != null){
				if(response.header.code == 0){
					//获取到数据并且显示在listview上
					categories = (List<DrugCategory>) response.data;
					// The adapter is left untouched for a null or empty list; addCategories is
					// only called with at least one item.
					if(categories != null && categories.size() > 0){
						categoryAdapter.addCategories(categories);
					}
				}else{
					showToast(response.header.message);
				}
			}
		}
	}
}
