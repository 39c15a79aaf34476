/*
 * Lets the user replace the bound mobile number in two server calls run by MyAsync. First it
 * requests a text or voice code for an 11-character phone number, then it submits the phone, the
 * typed code and the valindex from the code reply. A successful code request starts a Timer that
 * posts the remaining seconds to the handler, which keeps both request controls disabled until the
 * count drops below zero. A successful bind writes the new number into the shared user data and
 * closes the screen, and a "com.change.loginpswd" broadcast also closes it.
 */
package com.zalrevan.ixnovio.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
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
import com.ixnovio.data.CommonData;
import com.ixnovio.data.YanZMCodeData;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 更换手机号码
 */
public class ChangePhoneActivity extends BaseActivity02 {

    EditText edt_phone;
    TextView tv_yzm;
    TextView tv_login_pswd;
    EditText edt_security_code;
    EditText edt_pswd;
    Button btn_ivr;
    Button btn_sure;
    private Timer mTimer;
    /**
     * Taken from a successful code request and sent back with bindPhone; it stays 0 if no code
     * request has succeeded yet.
     */
    private int valindex;
    /**
     * Sent as the code mode, passed to MyAsync as a string and parsed back into the fourth
     * argument of Valicode02: 1 for the voice button, 0 for the text link.
     */
    private final int YUYIN = 1;
    private final int NO_YUYIN = 0;
    /**
     * Request kinds that select the branch in each MyAsync step.
     */
    private final int ASK_GET_YAM = 15;
    private final int ASK_NEXT = 16;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is the seconds left, sent by the timer task from 60 down. Values 60 to 0
            // show the countdown and keep the controls disabled; the first -1 restores them.
            if (msg.what >= 0) {
                tv_yzm.setEnabled(false);
                btn_ivr.setEnabled(false);
                tv_yzm.setText(msg.what + "秒后重新获取");
            } else if (msg.what < 0) {
                // Cancelling stops the task, so no more negative counts keep re-enabling the
                // views.
                if (mTimer != null)
                    mTimer.cancel();
                tv_yzm.setText(R.string.get_security_code);
                tv_yzm.setEnabled(true);
                btn_ivr.setEnabled(true);
            }
        }
    };
    /**
     * Any broadcast matching the filter from onCreate closes this screen.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ChangePhoneActivity.this.finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        initTitle();
        initView();
        // The receiver is registered here and unregistered in onDestroy, so the two calls must
        // stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.change.loginpswd");
        registerReceiver(receiver, filter);
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        TextView tv_return = (TextView) findViewById(R.id.top_left_return);
        tv_return.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) findViewById(R.id.top_middle_title);
        Intent intent = getIntent();
        // If the intent carries "pd_bing_phone", that text becomes the title. With an intent but
        // no extra, the layout's title is kept. The fixed title is used only when there is no
        // intent.
        if (intent != null) {
            if (intent.hasExtra("pd_bing_phone")) {
                tv_title.setText(intent.getStringExtra("pd_bing_phone") + "");
            }
        } else {
            tv_title.setText("更换绑定手机号");
        }
        tv_return.setOnClickListener(this);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        tv_yzm = (TextView) findViewById(R.id.tv_get_yan_zheng_ma);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        // Caps input at 11 characters; the exact-length checks below still reject shorter numbers.
        edt_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        edt_security_code = (EditText) findViewById(R.id.edt_security_code);
        btn_ivr = (Button) findViewById(R.id.btn_ivr);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_ivr.setOnClickListener(this);
        tv_yzm.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_return://返回
                finish();
                break;
            case R.id.tv_get_yan_zheng_ma://获取验证码
                yzmJudge(NO_YUYIN);
                break;
            case R.id.btn_ivr://手机语音验证码
                yzmJudge(YUYIN);
                break;
            case R.id.btn_sure://做绑定
                sureNext();
                break;
            default:
                break;
        }
    }

    /**
     * 校验手机号后获取验证码
     */
    private void yzmJudge(int i) {
        // Both checks trim first, so a number padded with spaces is accepted and sent trimmed.
        if (TextUtils.isEmpty(edt_phone.getText().toString().trim())) {
            edt_phone.requestFocus();
            edt_phone.setError(getResources().getString(R.string.err_none));
            return;
        } else if (edt_phone.getText().toString().trim().length() != 11) {
            edt_phone.requestFocus();
            edt_phone.setError(getResources().getString(R.string.err_phone));
            return;
        }
        if (Function.isNetAvailable(getApplicationContext())) {
            // params[0] is the phone and params[1] the mode as text, for example "1" for the voice
            // button.
            new MyAsync(ASK_GET_YAM).execute(edt_phone.getText().toString().trim(), i + "");
        } else {
            showToastInfo(getString(R.string.client_err_net));
        }
    }

    /**
     * 发送到下一步
     */
    private void sureNext() {
        if (TextUtils.isEmpty(edt_phone.getText().toString().trim())) {
            edt_phone.requestFocus();
            edt_phone.setError(getResources().getString(R.string.err_none));
            return;
        } else if (edt_phone.getText().toString().trim().length() != 11) {
            edt_phone.requestFocus();
            edt_phone.setError(getResources().getString(R.string.err_phone));
            return;
        } else if (TextUtils.isEmpty(edt_security_code.getText().toString().trim())) {
            edt_security_code.requestFocus();
            edt_security_code.setError(getResources().getString(R.string.err_none));
            return;
        }
        if (Function.isNetAvailable(getApplicationContext())) {
            // params[0] is the phone and params[1] the typed code; valindex is read from the field
            // inside the task.
            new MyAsync(ASK_NEXT).execute(edt_phone.getText().toString().trim()
                    , edt_security_code.getText().toString().trim());
        } else {
            showToastInfo(getString(R.string.client_err_net));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its task no longer posts countdown messages after the screen is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        unregisterReceiver(receiver);
    }

    /**
     * 异步线程
     */
    class MyAsync extends AsyncTask<String, Void, ResultData> {

        /**
         * Only ASK_GET_YAM or ASK_NEXT cause a request; any other value makes doInBackground
         * return null, which onPostExecute reports as empty data.
         */
        private int act = -1;

        MyAsync(int act) {
            this.act = act;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // dialog is a shared field, so an older dialog still showing is dismissed before a new
            // one replaces it.
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            dialog = LoadProgressDialog.createDialog(ChangePhoneActivity.this);
            if (act == ASK_GET_YAM){
                dialog.setMessage("正在获取验证码...");
            } else if (act == ASK_NEXT) {
                dialog.setMessage("提交中...");
            }
            dialog.show();
        }

        @Override
        protected ResultData doInBackground(String... params) {
            ResultData data = null;
            // The user data is read for both kinds but only used for the userid in the bind
            // request.
            LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
            if (act == ASK_GET_YAM) {
                data = client.Valicode02(1, params[0], 0, Integer.parseInt(params[1])
                        , ChangePhoneActivity.this);
            } else if (act == ASK_NEXT) {
                data = client.bindPhone(userData.userid, params[0]
                        , valindex, params[1], 0, "", ChangePhoneActivity.this);
            }
            return data;
        }

        @Override
        protected void onPostExecute(ResultData data) {
            super.onPostExecute(data);
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            // A null result, for example from an unknown act, ends with a toast and leaves the UI
            // unchanged.
            if (data == null) {
                showToastInfo("返回数据为空,请您重新获取验证码");
                return;
            }
            // status.code 0 means the call itself succeeded; the bind result is then judged by the
            // separate header code.
            if (data.status.code == 0) {
                if (act == ASK_GET_YAM) {
                    YanZMCodeData yancode_data = (YanZMCodeData) data.obj;
                    if (yancode_data != null) {
                        valindex = yancode_data.valindex;
                        mTimer = new Timer();
                        TimerTask timerTask = new TimerTask() {
                            // countdown belongs to the task and runs on the timer thread, so each
                            // value goes through handler to update views on the main thread.
                            int countdown = 60;
                            public void run() {
                                Message msg = Message.obtain();
                                msg.what = countdown;
                                handler.sendMessage(msg);
                                countdown--;
                            }
                        };
                        // No delay and a 1000 ms period, so 60 is shown at once and -1 arrives
                        // about 61 seconds later.
                        mTimer.schedule(timerTask, 0, 1000);
                    }
                }else if (act == ASK_NEXT) {
                    CommonData commonData = (CommonData) data.objHead;
                    // "0000" in the header marks a successful bind; any other code shows the
                    // header's text.
                    if ("0000".equals(commonData.code)) {
                        //同步数据
                        MyAppUserInfo.getMyAppUserInfo().getUserData().mobile =
                                edt_phone.getText().toString().trim();
                        // Closing only after the local mobile is updated keeps later screens in
                        // step with the server.
                        finish();
                    } else {
                        showToastInfo(commonData.text);
                    }
                }
            } else {
                showToastInfo(data.status.text);
            }
        }
    }
}
