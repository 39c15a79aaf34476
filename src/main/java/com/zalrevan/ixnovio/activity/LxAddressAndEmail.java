/*
 * Edits one contact field of the signed-in user: the address when the "whatOfValue" extra is 1,
 * the email when it is 2. The field is prefilled from share. Save requires non-empty text and a
 * network, then MyTask sends the value with the current user's id and session id. On status code 0
 * it stores the sent value locally and closes. Any other extra value sets no title, prefills
 * nothing, and makes the task return null, which closes the dialog without a message.
 */
package com.zalrevan.ixnovio.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;

 /**联系地址和邮件
 * LXDZ=1
   YXDZ=2
 *
 */
public class LxAddressAndEmail extends BaseActivity02 {
	/**
	 * Defaults to 0 when the extra is missing, which matches neither 1 nor 2.
	 */
	private int addressOrEmail;
	private EditText edt_add;
	private Button btn_save;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lxaddress_email);
		getData();
		initTitle();
		initView();
	}
	private void getData(){
		if(getIntent()!=null){
			addressOrEmail=getIntent().getIntExtra("whatOfValue", 0);
		}
	}
	private void initTitle() {
		TextView top_left_return=(TextView)this.findViewById(R.id.top_left_return);
		top_left_return.setVisibility(View.VISIBLE);
		TextView tvTitle=(TextView)this.findViewById(R.id.top_middle_title);
		if(addressOrEmail==1){//联系地址
			tvTitle.setText("联系地址");
			
		}else if(addressOrEmail==2){//邮箱
			tvTitle.setText("邮箱");
		}
		top_left_return.setOnClickListener(this);
	}
	private void initView() {
		edt_add=(EditText)findViewById(R.id.edt_add);
		btn_save=(Button)findViewById(R.id.btn_save);
    	
		btn_save.setOnClickListener(this);
		edt_add.setSingleLine(true);
		
		if(addressOrEmail==1){//联系地址
			// Address and email are read from separate keys, the same keys onPostExecute writes
			// after a successful save.
			if(share.contains("lianxi_addr") && (!TextUtils.isEmpty(share.getStringValueByKey("lianxi_addr")))){
				edt_add.setText(share.getStringValueByKey("lianxi_addr"));
			}
		}else if(addressOrEmail==2){//邮箱
			if(share.contains("email") && (!TextUtils.isEmpty(share.getStringValueByKey("email")))){
				edt_add.setText(share.getStringValueByKey("email"));
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_return:
			finish();
			break;
		case R.id.btn_save:
			check();
			break;

		default:
			break;
		}
			
	}
			
	private void check(){
		// Trimming first means whitespace-only input is rejected like an empty field.
		if(TextUtils.isEmpty(edt_add.getText().toString().trim())){
			edt_add.setError(getString(R.string.err_none));
			return;
		}
		saveData(edt_add.getText().toString().trim());
	}
	
	private void saveData(String add){
		// Offline, only a toast appears and no task is started.
		if (Function.isNetAvailable(getApplicationContext())) {
			MyTask task=new MyTask();
			task.execute(new String []{add});
		}else{
			showToastInfo(getResources().getString(R.string.client_err_net));
		}
	}
	class MyTask extends AsyncTask<String, Integer, ResultData>{
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask makes the background
		 * write visible on the main thread.
		 */
		private String sentValue;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(LxAddressAndEmail.this);
			dialog.setMessage("正在保存...");
			dialog.show();
		}
		
		@Override
		protected ResultData doInBackground(String... params) {
			ResultData result = null;
			sentValue = params[0];
			LhmUserData nowUser = MyAppUserInfo.getMyAppUserInfo().getUserData();
			if(addressOrEmail==1){//联系地址
				// Position selects the field: the address goes in the fourth argument and the
				// email in the third, with the unused slots given empty strings.
				result = client.ModifPersonInfo(nowUser.userid, nowUser.sessionid, 
						 "", params[0], "", LxAddressAndEmail.this);
			}else if(addressOrEmail==2){//邮箱
			    result = client.ModifPersonInfo(nowUser.userid, nowUser.sessionid, 
			    		params[0], "", "", LxAddressAndEmail.this);
			    
			}	
		   return result;
		}
				
		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result only dismisses the dialog; nothing is saved and no message is shown.
			if (result == null) {
				return;
			}
			if (result.status.code ==0) {
				if(addressOrEmail==1){//联系地址
		            // The value sent is saved here, so later edits of the field are not stored.
		            share.saveStringValueToSharePreference("lianxi_addr", sentValue);
				}else if(addressOrEmail==2){//邮箱
					share.saveStringValueToSharePreference("email", sentValue);
				}
                edt_add.clearFocus();
		        showToastInfo("保存成功...");
		        finish();
			} else {
				showToastInfo(result.status.text);
			}
		}
		
	}

}
