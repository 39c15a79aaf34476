/*
 * Collects an ID number and a service password, checks them on the device, then binds them to the
 * logged-in user in a background task. onClick sends the login button to bindAccount and the help
 * link to a dialog. bindAccount validates the fields and starts MyAsyncTaskOfBindID. That task
 * copies both fields, shows a cancellable progress dialog and calls the client off the main
 * thread. On code 0 it stores the returned user data and session id, then finishes the host
 * activity.
 */
package com.zalrevan.ixnovio.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.custem.view.ClearEditText;
import com.umeng.thirdparty.CommonData;

/**
 * 绑定已有的市民卡账号 (ID card number + service password)
 */
public class BindAccountFragment01 extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before the view is returned, because onClick and bindAccount read the
        // fields it sets.
        View view = inflater.inflate(R.layout.fragment_bind_account_fragment01, container, false);

        initView(view);
        return view;
    }

    /**
     * Both fields are set only by initView and are null until onCreateView has run.
     */
    private ClearEditText bind_smk;
    private ClearEditText bind_etPasswd;

    private void initView(View view) {

        bind_smk = (ClearEditText) view.findViewById(R.id.bind_phone_etId);
        bind_etPasswd = (ClearEditText) view.findViewById(R.id.bind_etPasswd);
        bind_smk.setHint("请输入身份证号");
        bind_etPasswd.setHint("请输入服务密码");
        // ID card numbers are 18 characters long.
        bind_smk.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        TextView tv_help = (TextView) view.findViewById(R.id.weixin_tv_serp_help);
        // Both clickable views share this fragment as their listener, and onClick tells them apart
        // by id.
        tv_help.setOnClickListener(this);
        TextView bt_login = (TextView) view.findViewById(R.id.btn_login);
        bt_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // An id matched by neither case is ignored.
        switch (vid) {
            case R.id.btn_login:
                bindAccount();
                break;
            case R.id.weixin_tv_serp_help:
                showDialogOfHelp();
                break;
        }
    }

    //绑定市民卡
    private void bindAccount() {
        // The check uses the trimmed text, so a field holding only spaces counts as empty. The
        // user then gets the empty-field toast, not the wrong-length one.
        if (TextUtils.isEmpty(bind_smk.getText().toString().trim())
                || TextUtils.isEmpty(bind_etPasswd.getText().toString().trim())) {
            showToastInfo("账号或密码不能为空！");
            return;
        }
        // The LengthFilter stops input at 18 characters, so only shorter entries fail here. For
        // example, 17 characters shows the wrong-number toast and puts focus back on the ID field.
        if (bind_smk.getText().toString().trim().length() != 18) {
            showToastInfo("您输入的市民卡号有误，请重新输入");
            bind_smk.requestFocus();
            return;
        }

        // Each tap starts a new task. The task reads both fields in its initializers, so edits
        // made after the tap do not change the request.
        new MyAsyncTaskOfBindID().execute();
    }

    /**
     * 什么是服务密码
     */
    private void showDialogOfHelp() {
        // A new dialog is built on every help tap and is not kept in a field. Only the sure
        // button's listener, which holds a reference to it, can dismiss it.
        final Dialog dialogHelp = new Dialog(getActivity(), R.style.MyDialog);
        View view = View.inflate(getActivity(), R.layout.dialog_bind_id, null);
        TextView tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);

        tv_tishi.setText(getResources().getString(R.string.what_serv_psw));
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogHelp.isShowing()) {
                    dialogHelp.dismiss();
                }
            }
        });
        dialogHelp.show();
        // 70% of the screen width, content set after show() as on the other help dialogs.
        dialogHelp.setContentView(view, new LinearLayout.LayoutParams(
                screenWidth * 7 / 10, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    //执行绑定
    class MyAsyncTaskOfBindID extends AsyncTask<String, Void, ResultData> {

        /** Read on the main thread when the task is built. */
        private final String sfzno = bind_smk.getText().toString().trim();
        private final String pwd = bind_etPasswd.getText().toString().trim();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog left from an earlier task is dismissed before the shared field is
            // replaced, so a second tap does not leave a dialog on screen.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(getActivity());
            dialog.setMessage("正在绑定市民卡号");
            dialog.show();
            // Cancelling the progress dialog cancels the task with interrupt. AsyncTask then skips
            // onPostExecute, so no result is applied.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    MyAsyncTaskOfBindID.this.cancel(true);
                }
            });
        }

        @Override
        protected ResultData doInBackground(String... params) {
            // The user id is turned into a string by concatenation; for example, 1024 is sent as
            // "1024".
            LhmUserData re = MyAppUserInfo.getMyAppUserInfo().getUserData();
            // type 0: citizen card, the service password goes as typed
            return client.getWeiXinAfterBindPhoneData("" + re.userid, 0, sfzno, pwd, getActivity());
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null result shows nothing, and the user stays on the screen with the fields still
            // filled in.
            if (result == null) {
                return;
            }

            // Code 0 means success: objHead carries the message to show and obj carries the
            // refreshed user data. Any other code shows status.text.
            if (result.status.code == 0) {
                CommonData cd = (CommonData) result.objHead;
                showToastInfo(cd.text);

                //保存当前用户数据
                LhmUserData data = (LhmUserData) result.obj;
                // Only a non-null user record updates the in-memory user, the saved session id and
                // the flag, and closes the screen. Without it the toast still shows but the screen
                // stays.
                if (data != null) {
                    MyAppUserInfo.getMyAppUserInfo().setUserData(data);
                    share.saveStringValueToSharePreference("sessionid", data.sessionid);//保存sessionId
                    share.saveBooleanValueToSharePreference("zcid", true);

                    // getActivity() returns null if the fragment was detached before the task
                    // finished.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            } else {
                showToastInfo(result.status.text);
            }
        }
    }

}
