/*
 * Collects a new login password twice for the user id passed in by the caller, checks it locally,
 * then submits it on a background task. onCreate reads the id before wiring the title bar and
 * form, so both clicks route through onClick. checkAndSure stops at the first failed check and
 * marks that field. Only when all checks pass and the network is up does MyTask send the id and
 * the trimmed password, showing the inherited progress dialog, and open the success screen when
 * the server answers with code 0000.
 */
package com.zalrevan.ixnovio.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.CommonData;

public class SetPswdActvity extends BaseActivity02 {
    Button btn_sure;
    EditText edt_password,edt_again_password;
    private int userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pswd);

        getData();
        initTitle();
        initView();
    }
    private void getData(){
        Intent intent = getIntent();
        if(intent != null) {
            // A missing extra leaves userId at 0, which is still sent later as "0".
            userId = intent.getIntExtra("userid",0);
        }
    }
    private void initTitle() {
        TextView mLeftText = (TextView) findViewById(R.id.top_left_return);
        TextView mMiddleText = (TextView) findViewById(R.id.top_middle_title);
        mMiddleText.setText("设置登录密码");

        mLeftText.setVisibility(View.VISIBLE);

        // This activity is the listener for both views, and onClick tells them apart by view id.
        mLeftText.setOnClickListener(this);
    }
    private void initView() {
        edt_password = findViewById(R.id.edt_password);
        edt_again_password = findViewById(R.id.edt_again_password);
        btn_sure = findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sure:
                checkAndSure();
                break;
            case R.id.top_left_return://返回事件
                finish();
                break;
        }
    }

    private void checkAndSure(){
        if (TextUtils.isEmpty(edt_password.getText().toString().trim())) {
            edt_password.setError(getString(R.string.err_none));
            edt_password.requestFocus();
            return;
        }
        // Length is measured on the trimmed text, so 6 to 16 characters inclusive pass; for
        // example "  abc12  " trims to 5 characters and is rejected.
        if (edt_password.getText().toString().trim().length() < 6 || edt_password.getText().toString().trim().length() > 16){
            edt_password.setError(getString(R.string.err_psw_error));
            edt_password.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(edt_again_password.getText().toString().trim())) {
            edt_again_password.setError(getString(R.string.err_none));
            edt_again_password.requestFocus();
            return;
        }
        // Both fields are compared after trimming, so spaces around only one of them do not count
        // as a mismatch.
        if (!edt_password.getText().toString().trim().equals(edt_again_password.getText().toString().trim())){
            edt_again_password.setError(getString(R.string.err_pwd_diff));
            edt_again_password.requestFocus();
            return;
        }
        if (Function.isNetAvailable(getApplicationContext())) {
            // The task takes String parameters, so the id goes as text (42 becomes "42");
            // params[0] is the id and params[1] the password.
            new MyTask().execute(userId+"",edt_password.getText().toString().trim());
        } else {
            showToastInfo(getString(R.string.client_err_net));
        }
    }
    class MyTask extends AsyncTask<String, Void, ResultData> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog still showing from an earlier run is closed before the shared field is
            // replaced by a new one.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(SetPswdActvity.this);
            dialog.setMessage("正在设置新密码,请稍后...");
            dialog.show();
        }

        @Override
        protected ResultData doInBackground(String... params) {
            return client.getForgetPswdSecondData(params[0],params[1],SetPswdActvity.this);
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null result ends silently, after the dialog has already been dismissed.
            if (result == null) {
                return;
            }
            // There are two levels of status: status.code 0 means the call itself completed, and
            // the payload code "0000" means the server accepted the new password; any other value
            // shows the matching text.
            if (result.status.code == 0) {
                CommonData data = (CommonData) result.objHead;
                if (("0000").equals(data.code)) {//接口调用成功
                    //启动成功页
                    Intent intent = new Intent();
                    intent.setClass(SetPswdActvity.this,SetPswdSuccessActivity.class);
                    startActivity(intent);
                } else {
                    showToastInfo(data.text);
                }
            } else {
                showToastInfo(result.status.text);
            }

        }
    }
}
