/*
 * Lets a signed-in user change the login password: onCreate builds the title bar and three
 * password fields, onClick sends the back arrow to finish and the submit button to submit, and
 * submit checks every field before starting MyAsync. MyAsync shows the inherited progress dialog
 * and sends the user id with the new and original passwords through the inherited client off the
 * main thread. It then dismisses the dialog and either closes the screen on a "0000" reply code or
 * shows the server's message.
 */
package com.zalrevan.ixnovio.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.CommonData;

/** 修改登录密码
 */
public class AlterLoginPswdActivity extends BaseActivity02{
    /**
     * Declared as TextView but assigned EditText instances in initView, so setError, requestFocus
     * and getText are called on them directly.
     */
    TextView edt_origin_password;//原密码输入
    TextView edt_password; //新登录密码输入
    TextView edt_again_password; //再次输入新登录密码
    Button btn_submit;//提交
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the shared MyAppUserInfo singleton before the layout is
        // set.
        MyAppUserInfo.getMyAppUserInfo().addActivity(this);
        setContentView(R.layout.activity_alter_login_pswd);
        initTitle();
        initView();
    }

    private void initTitle() {
        TextView tv_left_return = (TextView)this.findViewById(R.id.top_left_return);
        TextView tv_title = (TextView)this.findViewById(R.id.top_middle_title);
        tv_title.setText("修改登录密码");
        tv_left_return.setVisibility(View.VISIBLE);
        // The activity itself is the click listener, so taps on the back arrow reach onClick
        // through its id.
        tv_left_return.setOnClickListener(this);
    }

    private void initView() {
        edt_origin_password =(EditText)this.findViewById(R.id.edt_origin_password);
        edt_password =(EditText)this.findViewById(R.id.edt_password);
        edt_again_password =(EditText)this.findViewById(R.id.edt_again_password);
        // Caps typing at 16 characters for the two new-password fields only; the original-password
        // field has no filter, so an over-long entry there is caught by submit's length range
        // check instead.
        edt_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        edt_again_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        btn_submit = (Button)this.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_return:
                this.finish();
                break;
            case R.id.btn_submit:
                submit();
                break;

            default:
                break;
        }
    }



    /**
     * Checks the fields in the order original, new, confirmation, using trimmed text throughout,
     * and stops at the first failure with an error shown on that field and focus moved to it.
     */
    private void submit() {
        // Each field follows the same three-way rule: empty gives err_none, a trimmed length of 6
        // to 16 goes on to Function.checkLoginPwd, and anything else gives err_psw_error; for
        // example "ab12c" has length 5 and is rejected with err_psw_error without any pattern
        // check.
        if(TextUtils.isEmpty(edt_origin_password.getText().toString().trim())){
            edt_origin_password.setError(getString(R.string.err_none));
            edt_origin_password.requestFocus();
            return ;
        }else if (edt_origin_password.getText().toString().trim().length()>=6&&edt_origin_password.getText().toString().trim().length()<=16){
            if(!Function.checkLoginPwd(edt_origin_password.getText().toString().trim())){
                edt_origin_password.setError(getString(R.string.err_psw_pattern));
                edt_origin_password.requestFocus();
                return;
            }
        }else {
            edt_origin_password.setError(getString(R.string.err_psw_error));
            edt_origin_password.requestFocus();
            return ;
        }

        if(TextUtils.isEmpty(edt_password.getText().toString().trim())){
            edt_password.setError(getString(R.string.err_none));
            edt_password.requestFocus();
            return ;
        }else if (edt_password.getText().toString().trim().length()>=6&&edt_password.getText().toString().trim().length()<=16){
            if(!Function.checkLoginPwd(edt_password.getText().toString().trim())){
                edt_password.setError(getString(R.string.err_psw_pattern));
                edt_password.requestFocus();
                return;
            }
        }else {
            edt_password.setError(getString(R.string.err_psw_error));
            edt_password.requestFocus();
            return ;
        }
        if(TextUtils.isEmpty(edt_again_password.getText().toString().trim())){
            edt_again_password.setError(getString(R.string.err_none));
            edt_again_password.requestFocus();
            return ;
        }else if (edt_again_password.getText().toString().trim().length()>=6&&edt_again_password.getText().toString().trim().length()<=16){
            if(!Function.checkLoginPwd(edt_again_password.getText().toString().trim())){
                edt_again_password.setError(getString(R.string.err_psw_pattern));
                edt_again_password.requestFocus();
                return;
            }
        }else {
            edt_again_password.setError(getString(R.string.err_psw_error));
            edt_again_password.requestFocus();
            return ;
        }
        // The new password is compared with the confirmation only after all three fields pass on
        // their own, and a mismatch is flagged on the confirmation field.
        if(!edt_password.getText().toString().trim().equals(edt_again_password.getText().toString().trim())){
            edt_again_password.setError(getString(R.string.err_pwd_diff));
            edt_again_password.requestFocus();
            return ;
        }
        if(Function.isNetAvailable(getApplicationContext())) {
            MyAsync pswdloginAsync =new MyAsync();
            // Argument order matters: doInBackground reads params[0] as the new password and
            // params[1] as the original one.
            pswdloginAsync.execute(edt_password.getText().toString().trim(),edt_origin_password.getText().toString().trim());
        }else {
            showToastInfo(getString(R.string.client_err_net));
        }
    }

    /**
     * 提交修改登录密码请求（参数：新密码、原密码）
     */
    class MyAsync extends AsyncTask<String,Void,ResultData> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dismisses any dialog still showing before the shared field is replaced, so an
            // earlier dialog is not left on screen with no reference to it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(AlterLoginPswdActivity.this);
            dialog.setMessage("提交中...");
            dialog.show();
        }

        @Override
        protected ResultData doInBackground(String... params) {
            // Runs on a background thread and takes the user id from the current MyAppUserInfo
            // user data.
            LhmUserData user = MyAppUserInfo.getMyAppUserInfo().getUserData();
            return client.pswdAlter(user.userid, params[0], params[1],AlterLoginPswdActivity.this);
        }

        @Override
        protected void onPostExecute(ResultData last) {
            super.onPostExecute(last);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The reply payload is read from last.obj and cast to CommonData; a null payload
            // leaves the screen open with no toast.
            CommonData commonData = (CommonData) last.obj;
            if (commonData != null && "0000".equals(commonData.code)){
                showToastInfo("修改成功");
                // On success the screen closes, returning the user to the previous activity.
                AlterLoginPswdActivity.this.finish();
            }
            else if (commonData != null && !"0000".equals(commonData.code)){
                System.out.println("_------------------修改密码提示信息：  "+last.status.text+"aaaa"+commonData.text);
                showToastInfo(commonData.text);
            }
        }

    }

    /**
     * Builds a tip dialog from the dialog_bind_id layout whose only button dismisses it.
     */
    private void showDialogOfHelp(){
        final Dialog dialogHelp = new Dialog(this, R.style.MyDialog);
        View contentView = View.inflate(this, R.layout.dialog_bind_id, null);
        final TextView tv_title = (TextView) contentView.findViewById(R.id.tv_tishi);
        TextView tv_know = (TextView) contentView.findViewById(R.id.tv_sure);
        tv_title.setText(getResources().getString(R.string.tip_psw_setting));
        tv_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialogHelp != null && dialogHelp.isShowing()) {
                    dialogHelp.dismiss();
                }
            }
        });
        dialogHelp.show();
        // Content is set after show with a width of nine tenths of screenWidth; multiplying before
        // dividing keeps integer precision, e.g. 1080 * 9 / 10 = 972, whereas 9 / 10 on its own
        // would be 0.
        dialogHelp.setContentView(contentView, new LinearLayout.LayoutParams(
                screenWidth * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

}
