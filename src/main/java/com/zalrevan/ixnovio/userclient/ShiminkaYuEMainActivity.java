/*
 * Shows an account balance. It fetches the balance in a background task when the screen opens, and
 * again when the user taps the balance row twice in quick succession. Before the request the task
 * shows a loading dialog that the user can cancel. The request runs off the main thread. Back on
 * the main thread, the task dismisses the dialog and then either writes the formatted amount into
 * the text view or shows the server's error message. The dialog sits in the shared loadingDialog
 * field, so each new task first dismisses any dialog still on screen.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

import java.util.List;
import java.util.Map;

/**
 * 市民卡余额主页
 * 
 */
public class ShiminkaYuEMainActivity extends BaseActivity {

	private LinearLayout balanceLayout;
	private TextView balanceText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shiminka_yue);
		
		initTitleBar();
		initViews();
		
		//查询余额
		BalanceQueryTask task = new BalanceQueryTask();
		// The query starts as soon as the screen is built, so the balance appears without any tap.
		task.execute();
	}

	/** 设置标题栏的内容  */
	private void initTitleBar() {
		
		Button back = (Button) findViewById(R.id.btn_left2);
		TextView title = (TextView) findViewById(R.id.tv_top2_title);
		
		back.setVisibility(View.VISIBLE);
		
		back.setOnClickListener(this);
		
		title.setText("余额");
	}
	
	
	/** 初始化各个组件   */
	private void initViews() {
		
		balanceLayout = (LinearLayout)findViewById(R.id.ll_yu_e);
		balanceText = (TextView)findViewById(R.id.tv_yu_e);
		
		balanceLayout.setClickable(true);
		balanceLayout.setOnClickListener(this);
	}
	
	/** 点击操作  */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_yu_e:
			// Two taps on the balance row less than 1000 ms apart rerun the query: taps at 5000
			// and 5600 ms give a 600 ms gap and refresh, while a following tap at 7000 ms gives
			// 1400 ms and does nothing.
			lastClickTime = clickTime;
			clickTime = System.currentTimeMillis();
			if(clickTime - lastClickTime < 1000L){
				//查询余额
				BalanceQueryTask task = new BalanceQueryTask();
				task.execute();
			}			

			break;
		case R.id.btn_left2:
			this.finish();
			break;
		}
    }
	
	
	//查询余额的任务
	class BalanceQueryTask extends AsyncTask<String, Void, ApiResponse> {

		/**
		 * Runs on a worker thread; the response it returns, possibly null, reaches onPostExecute
		 * only if the task was not cancelled.
		 */
		@Override
		protected ApiResponse doInBackground(String... args) {	

			return queryBalance(args);
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			
			showResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog left by an earlier task is dismissed before the field is replaced, so
			// only one loading dialog stays on screen.
			if(loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			loadingDialog = LoadingDialog.create(ShiminkaYuEMainActivity.this);
			loadingDialog.setMessage("查询中...");
			loadingDialog.show();
			loadingDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog cancels the task with interruption;
							// onPostExecute is then skipped, so the balance text keeps its
							// previous value.
							BalanceQueryTask.this.cancel(true);
						}
					});
		}

		// 查询
		protected ApiResponse queryBalance(String... args) {			
			// Needs user info with an account in the application context, because its user id,
			// token and account id are all passed to the balance call.
			UserInfo userInfo = appContext.getUserInfo();
			return apiService.getBalance(userInfo.userId, userInfo.token, userInfo.account.accountId, ShiminkaYuEMainActivity.this);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		// 显示结果
		protected void showResult(ApiResponse response) {
			super.onPostExecute(response);
			// Dismissal comes first so the dialog also closes on a null or failed response.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			// A null response leaves the screen unchanged apart from closing the dialog.
			if (response != null) {
				if (response.status.code == 0) {// 返回成功
					List<Map<String, String>> lst = response.data;
					// Only the first map in the data list is read; an empty list, a missing
					// "smkye" key or an empty value keeps the previous text.
					if(lst != null && lst.size() > 0){
						Map<String, String> detail = lst.get(0);
						
						String balance = detail.containsKey("smkye") ? detail.get("smkye"):"";
						if(!TextUtils.isEmpty(balance)){
							balanceText.setText("￥" + CommonUtils.formatAmount(balance) + "元");
						}
					}
				} else {
					showError(response.status.message);
				}
			}
		}
	}
}
