/*
 * Lets a signed-in user link an already registered phone account to their current user record. A
 * tap on the login button runs bindAccount, which checks the two fields and then starts
 * MyAsyncTaskOfBindID. That task sends the current user id, phone and password through
 * client.getWeiXinAfterBindPhoneData. When the bind succeeds, it stores the returned user and
 * session id and closes the host activity. A progress dialog stays up for the whole request, and
 * cancelling the dialog cancels the task.
 */
package com.zalrevan.ixnovio.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.custem.view.ClearEditText;
import com.umeng.thirdparty.CommonData;

/**
 * 绑定已注册的账号
 */
public class BindAccountFragment02 extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment host attaches it to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_bind_account_fragment02, container, false);

        initView(view);
        return view;
    }

    /**
     * These fields are set in initView and read by bindAccount and by the task, so they must be
     * filled before any click can arrive.
     */
    private ClearEditText bind_phone;
    private ClearEditText bind_etPasswd;

    private void initView(View view) {

        bind_phone = (ClearEditText) view.findViewById(R.id.bind_phone);
        bind_etPasswd = (ClearEditText) view.findViewById(R.id.bind_etPasswd);
        TextView bt_login = (TextView) view.findViewById(R.id.btn_login);
        bt_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Only btn_login is given this listener, so any other id falls through and nothing
        // happens.
        switch (vid) {
            case R.id.btn_login:
                bindAccount();
                break;
        }
    }

    //绑定手机号
    private void bindAccount() {
        // Both values are trimmed first, so a field holding only spaces, such as "   ", counts as
        // empty.
        if (TextUtils.isEmpty(bind_phone.getText().toString().trim())
                || TextUtils.isEmpty(bind_etPasswd.getText().toString().trim())) {
            showToastInfo("账号或密码不能为空！");
            return;
        }
        // Only the trimmed length is checked, so any 11 characters pass, while a 10-character
        // entry is rejected.
        if (bind_phone.getText().toString().trim().length() != 11) {
            showToastInfo("您输入的手机号有误，请重新输入");
            // The 11-character LengthFilter is installed only after a wrong length; from then on
            // it caps typing and replaces any filters the view had before.
            InputFilter[] filters = {new InputFilter.LengthFilter(11)};
            bind_phone.setFilters(filters);
            bind_phone.requestFocus();
            return;
        }

        new MyAsyncTaskOfBindID().execute();
    }

    //执行绑定
    class MyAsyncTaskOfBindID extends AsyncTask<String, Void, ResultData> {

        /**
         * Field initializers run when bindAccount constructs the task on the UI thread, so
         * doInBackground works on this snapshot and never reads the views.
         */
        private final String phone = bind_phone.getText().toString().trim();
        private final String pwd = bind_etPasswd.getText().toString().trim();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog left over from an earlier request is dismissed before the shared dialog
            // field is replaced.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(getActivity());
            dialog.setMessage("正在绑定手机号");
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    // cancel(true) interrupts doInBackground, and Android then calls onCancelled
                    // instead of onPostExecute.
                    MyAsyncTaskOfBindID.this.cancel(true);
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        @Override
        protected ResultData doInBackground(String... params) {
            LhmUserData re = MyAppUserInfo.getMyAppUserInfo().getUserData();
            // The numeric userid becomes a string by concatenating it onto the empty string.
            return client.getWeiXinAfterBindPhoneData("" + re.userid, 1, phone, pwd, getActivity());

        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null result ends the task quietly, with no toast.
            if (result == null) {
                return;
            }

            // With status code 0 the server text is shown whether or not cd.code is "0000", and
            // the returned user is saved only when it is "0000".
            if (result.status.code == 0) {
                CommonData cd = (CommonData) result.objHead;
                if ("0000".equals(cd.code)) {

                    showToastInfo(cd.text);
                } else {
                    showToastInfo(cd.text);
                    return;
                }

                //保存当前用户数据
                LhmUserData data = (LhmUserData) result.obj;
                MyAppUserInfo.getMyAppUserInfo().setUserData(data);
                share.saveStringValueToSharePreference("sessionid", data.sessionid);//保存sessionId
                share.saveBooleanValueToSharePreference("zcid", true);

                // The fragment may have been detached while the request ran, and then
                // getActivity() returns null.
                if (getActivity() != null) {
                    getActivity().finish();
                }

            } else {
                showToastInfo(result.status.text);
            }
        }
    }


}
