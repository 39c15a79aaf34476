/*
 * Shows the confirmation step of the chronic-disease qualification application: the disease name
 * and the chosen pharmacy from the incoming extras, plus a tip with one phrase highlighted.
 * Submitting runs SubmitStoreTask, which sends the user id, organisation id, disease id and store
 * id. On success it sets the in-memory profile status to 1 and calls
 * MbZiGeShengQingStepActivity.resetSteps(); the screen stays open either way.
 */
package com.zalrevan.ixnovio.userclient.mb;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.ixnovio.mbzigeshengqing.MbZiGeShengQingStepActivity;

public class MbZigeShenqingStp4Activity extends BaseActivity {
	
	private TextView tipView,mxbView,storeView;
	private Button submitButton;
	private StoreInfo selectedStore = null;
	Intent intent;
	Bundle extras = null;
	
	private int operateType = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_mb_zige_shenqing_stp4);
		MbZiGeShengQingStepActivity.enterStep(this);
		
		intent = getIntent();
		extras = intent.getExtras();
		operateType = extras.getInt("operate");
		
		// The store extra is optional. Without it, submitting makes no request and shows no
		// message.
		if(extras != null && extras.containsKey("store")){
			selectedStore = (StoreInfo)extras.getSerializable("store");
		}
		initTitleBar();
		initViews();
	}
	
	private void initTitleBar(){
		Button back = (Button)findViewById(R.id.btn_left2);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		TextView titleText = (TextView)findViewById(R.id.tv_top2_title);
		
		if(operateType == 1){
			titleText.setText("慢性病资格申请");
		}else if(operateType == 2){
			titleText.setText("更新慢性病资格申请");
		}
	}
	
	private void initViews(){
		tipView = (TextView)findViewById(R.id.tv_tip);
		mxbView = (TextView)findViewById(R.id.tv_mxb);
		storeView = (TextView)findViewById(R.id.tv_store);
		submitButton = (Button)findViewById(R.id.btn_sure);
		submitButton.setOnClickListener(this);
		
		String tipString = "提示：请等待审核，一旦审核通过，系统会以推送方式提示您慢性病资格申请成功。";
		SpannableStringBuilder builder = new SpannableStringBuilder(tipString);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
		String specialString = "推送方式";
		// The phrase's start is index 20. The end is searched as "提示您慢性病" rather than "提示", which
		// also occurs at index 0, and it gives 24, so red bold covers exactly the four characters
		// 20 to 23.
		int startIndex = tipString.indexOf(specialString);
		int endIndex = tipString.indexOf("提示您慢性病");
		builder.setSpan(redSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		tipView.setText(builder);
		
		// When present, the disease name is shown after an asterisk in red; otherwise the layout's
		// text remains.
		if(extras != null && extras.containsKey("mxb")){
			mxbView.setText("*"+extras.getString("mxb"));
			mxbView.setTextColor(getResources().getColor(R.color.red));
		}
		
		if(selectedStore != null && !TextUtils.isEmpty(selectedStore.name))
		{
			storeView.setText("*"+selectedStore.name);
			storeView.setTextColor(getResources().getColor(R.color.red));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			new SubmitStoreTask().execute();
			break;
		case R.id.btn_left2:
			// Unlike the hardware back key, which only finishes the screen, this button first
			// calls exitStep.
			MbZiGeShengQingStepActivity.exitStep(this);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 返回键操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class SubmitStoreTask extends AsyncTask<Integer, Void, Object> {
		@Override
		protected Object doInBackground(Integer... Ids) {
			return submitStore(Ids);
		}

		@Override
		protected void onPostExecute(Object result) {
			showSubmitResult((ApiResponse) result);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			
			loadingDialog = LoadingDialog.create(MbZigeShenqingStp4Activity.this);
			loadingDialog.setMessage("上传配送药店信息...");
			loadingDialog.show();
			loadingDialog.setOnCancelListener(new OnCancelListener(){

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling skips onPostExecute, so showSubmitResult does not run and no
					// result message appears.
					cancel(true);
				}
			});
		}

		protected ApiResponse submitStore(Integer... agreementIds) {
			if(selectedStore == null){
				// A null result makes showSubmitResult only dismiss the dialog.
				return null;
			}
			UserInfo userInfo = appContext.getUserInfo();
			// "mxbid" is read with Bundle.getInt, so a missing key sends 0.
			return requestTask.submitStore(userInfo.userId, //用户Id
										userInfo.organId, //组织机构Id
										extras.getInt("mxbid"),
										selectedStore.id, //配送药店id
										MbZigeShenqingStp4Activity.this);
		}
	
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		protected void showSubmitResult(ApiResponse result) {
			super.onPostExecute(result);
			
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			
			// A null result, whether from no store or a failed request, gives no toast.
			if (result != null){
				if(result.header.code == 0){
					showToast(result.header.message);
					//添加医保配送药店成功,设置用户信息profile.status为1
					appContext.getUserInfo().profile.status = 1;
					
					MbZiGeShengQingStepActivity.resetSteps();
				}else{
					showToast(result.header.message);
				}
			}
		}
	}
	
}
