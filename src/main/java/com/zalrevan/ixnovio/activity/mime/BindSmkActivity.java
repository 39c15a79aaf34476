/*
 * Binds a citizen card to the logged-in user. The user enters a card or ID number and a
 * six-character service password. The confirm button checks the fields one by one and, if the
 * network is up, starts MyAsyncTask with the password and the number. The task calls
 * client.KaiTongZF with the current user id. On success the returned LhmUserData replaces the
 * cached user data, and the screen closes. Tapping the service-password label shows an explanatory
 * popup anchored to it.
 */
package com.zalrevan.ixnovio.activity.mime;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.custem.view.ClearEditText;

/**
 * description:绑定市民卡
 */
public class BindSmkActivity extends BaseActivity02 {

    private ClearEditText edt_sfzno;// 身份证号或者社保卡号
    private ClearEditText edt_pswd;// 服务密码
    private TextView tv_what_ser_pswd;// 服务密码定义
    private Button btn_ensure;// 确定

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_smk);
        initTitle();
        initView();
    }

    private void initTitle() {
        TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
        top_left_return.setVisibility(View.VISIBLE);
        TextView top_middle_title = (TextView) findViewById(R.id.top_middle_title);
        top_middle_title.setText("绑定市民卡");
        top_left_return.setOnClickListener(this);
    }

    private void initView() {
        edt_sfzno = (ClearEditText) findViewById(R.id.edt_sfzno);
        // Input is capped at 18 characters; the trimmed content is still checked by
        // Function.checkSfzno on confirm.
        edt_sfzno.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        edt_pswd = (ClearEditText) findViewById(R.id.edt_pswd);
        // Input is capped at 6 characters, and confirm also rejects shorter values, so only
        // exactly six characters pass.
        edt_pswd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        tv_what_ser_pswd = (TextView) findViewById(R.id.tv_what_ser_pswd);

        btn_ensure = (Button) findViewById(R.id.btn_ensure);
        btn_ensure.setOnClickListener(this);

        tv_what_ser_pswd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_return:// 返回
                finish();
                break;
            case R.id.tv_what_ser_pswd:// 服务密码定义
                PopwindowMsg(tv_what_ser_pswd, getString(R.string.what_serv_psw));
                break;
            case R.id.btn_ensure:// 确定
                // The checks run in order and stop at the first failure, which focuses that field
                // and sets its error text. For example, an empty number is reported before the
                // password is looked at.
                if (TextUtils.isEmpty(edt_sfzno.getText().toString().trim())) {
                    edt_sfzno.requestFocus();
                    edt_sfzno.setError(getString(R.string.err_none));
                    return;
                }
                if (!Function.checkSfzno(edt_sfzno.getText().toString().trim())) {
                    edt_sfzno.requestFocus();
                    edt_sfzno.setError(getString(R.string.err_kahao));
                    return;
                }
                if (TextUtils.isEmpty(edt_pswd.getText().toString().trim())) {
                    edt_pswd.requestFocus();
                    edt_pswd.setError(getString(R.string.err_none));
                    return;
                }
                // Compared after trimming: "12345 " trims to five characters and is rejected as
                // too short.
                if (edt_pswd.getText().toString().trim().length() != 6) {
                    edt_pswd.requestFocus();
                    edt_pswd.setError(getString(R.string.err_psw_short));
                    return;
                }
                if (Function.isNetAvailable(getApplicationContext())) {
                    // Parameter order matters: params[0] is the password and params[1] the number,
                    // and doInBackground passes them to KaiTongZF in the reverse order.
                    new MyAsyncTask().execute(edt_pswd.getText().toString().trim()
                            , edt_sfzno.getText().toString().trim());
                } else {
                    showToastInfo(getString(R.string.client_err_net));
                }
                break;
        }
    }


    class MyAsyncTask extends AsyncTask<String, Void, ResultData> {

        @Override
        protected void onPreExecute() {
            // 显示进度对话框
            super.onPreExecute();
            // The progress dialog is a shared field, so a dialog still showing is closed and
            // dropped before the new one is created.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = LoadProgressDialog.createDialog(BindSmkActivity.this);
            dialog.setMessage("正在保存，请稍后...");
            if (dialog != null) {
                dialog.show();
            }
        }

        @Override
        protected ResultData doInBackground(String... params) {
            // 请求数据
            int userId = MyAppUserInfo.getMyAppUserInfo().getUserData().userid;

            // Arguments in call order: user id, card or ID number, service password, two nulls and
            // the string "1".
            final ResultData result = client.KaiTongZF(userId
                    , params[1]
                    , params[0]
                    , null
                    , null
                    , "1"
                    , BindSmkActivity.this);
            return result;
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            // A null result only closes the dialog; no message is shown and the screen stays open.
            if (result == null) {
                return;
            }
            if (result.status.code == 0) {

                LhmUserData obj = (LhmUserData) result.obj;

                // The cached user data is replaced only when the response carries one; the success
                // toast and finish happen either way once status code is 0.
                if (obj != null) {
                    MyAppUserInfo.getMyAppUserInfo().setUserData(obj);
                }
                showToastInfo("绑定成功...");
                BindSmkActivity.this.finish();

            } else {
                // Any non-zero status shows the server's text and keeps the screen open, so the
                // user can correct the input and try again.
                showToastInfo(result.status.text);
            }
        }
    }
}
