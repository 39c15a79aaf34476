/*
 * Builds and drives a phone-binding dialog for the host activity passed in as ctx. showDialogWin
 * inflates the layout and routes its clicks to onClick, which checks the input and starts
 * MyTaskAsc either to request a verification code or to bind the phone. A successful code request
 * stores the returned valindex and starts a one-second Timer whose ticks reach handler, which
 * counts the code buttons down and then enables them again. The bind request sends the stored
 * valindex back, and both a successful bind and skipping end in finishPage, which reports to the
 * caller's mHandler. The progress dialog, toasts and network client all belong to the host
 * activity.
 */
package com.ixnovio.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.custem.view.ClearEditText;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.YanZMCodeData;

import java.util.Timer;
import java.util.TimerTask;

public class FirstBingPhoneDg extends BaseActivity02 {

    private ClearEditText edt_phone;
    private ClearEditText edt_security_code;
    private ClearEditText edt_yaoqing_code;
    private Button btn_valic;
    private Button btn_ivr;
    /**
     * A new Timer is created for each successful code request, and handler cancels it once the
     * countdown passes zero.
     */
    private Timer mTimer;
    /**
     * Index returned with the last verification code and sent back with the bind request; it stays
     * at its default of 0 if no code was requested first.
     */
    private int valindex;
    /**
     * What codes that finishPage sends to the caller's mHandler, chosen by _finish.
     */
    private final int WHAT_FINISH = 3;
    private final int WHAT_TO_MAIN = 2;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what >= 0) {
                btn_valic.setEnabled(false);
                btn_ivr.setEnabled(false);
                btn_valic.setText(msg.what + "秒后重新获取");
            } else if (msg.what < 0) {
                mTimer.cancel();
                btn_valic.setText(R.string.get_security_code);
                btn_valic.setEnabled(true);
                btn_ivr.setEnabled(true);
            }
        }
    };

    /**
     * Request kinds for MyTaskAsc; each one selects both the progress message and the client call.
     */
    private final int GET_YZM = 15;
    private final int BIND_PHONE = 16;

    private Context ctx;
    private Handler mHandler;
    private int screenWidth;
    /**
     * When true, finishing sends WHAT_FINISH instead of WHAT_TO_MAIN.
     */
    private boolean _finish;

    public FirstBingPhoneDg(Context ctx, int screenWidth, Handler mHandler, boolean finish) {
        this.ctx = ctx;
        this.screenWidth = screenWidth;
        this.mHandler = mHandler;
        this._finish = finish;
    }

    /**
     * Must run before any other method, since the input fields and code buttons are only assigned
     * here.
     */
    public void showDialogWin() {
        Dialog binddialog = new Dialog(ctx, R.style.MyDialog);
        View view = View.inflate(ctx, R.layout.dialog_bind_phone, null);
        TextView tvSkipBind = (TextView) view.findViewById(R.id.tv_skip_bind);
        edt_phone = (ClearEditText) view.findViewById(R.id.edt_phone);
        // Caps typed input at 11 characters, so the later length checks can only reject shorter
        // entries.
        edt_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        edt_security_code = (ClearEditText) view.findViewById(R.id.edt_security_code);
        edt_yaoqing_code = (ClearEditText) view.findViewById(R.id.edt_yaoqing_code);
        btn_valic = (Button) view.findViewById(R.id.btn_valic);
        Button btn_bind = (Button) view.findViewById(R.id.btn_bind);
        btn_ivr = (Button) view.findViewById(R.id.btn_ivr);
        tvSkipBind.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
        btn_valic.setOnClickListener(this);
        btn_ivr.setOnClickListener(this);
        // The width is 90% of the screen in integer math, e.g. 1080 * 9 / 10 = 972 pixels.
        binddialog.setContentView(view, new LinearLayout.LayoutParams(screenWidth * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT));
        binddialog.show();
        binddialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (binddialog != null && binddialog.isShowing()) {
                    binddialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Skip ends the flow at once; the other actions first hide the keyboard and then check the
        // input.
        switch (v.getId()) {
            //跳过//
            case R.id.tv_skip_bind :
                finishPage();
                break;
            //绑定//
            case R.id.btn_bind :
                closeBoard(ctx);
                begiBindPhone();
                break;
            //获取验证码//
            case R.id.btn_valic :
                closeBoard(ctx);
                checkPhoneIsEmpty(0);
                break;
            //获取语音验证码
            case R.id.btn_ivr :
                closeBoard(ctx);
                checkPhoneIsEmpty(1);
                break;
        }
    }

    /**
     * type is 0 for a text code and 1 for a voice code (btn_ivr). It travels as a string and is
     * parsed back to an int in doInBackground. The phone must be non-empty and exactly 11
     * characters after trimming, and a network must be available; otherwise only a toast is shown.
     */
    private void checkPhoneIsEmpty(int type) {
        if (TextUtils.isEmpty(edt_phone.getText().toString().trim())) {
           ((BaseActivity02) ctx).showToastInfo("手机号码不能为空");
        } else if (edt_phone.getText().toString().trim().length() != 11) {
            ((BaseActivity02) ctx).showToastInfo("手机号码错误");
        } else {
            if (Function.isNetAvailable(ctx)) {
                new MyTaskAsc(GET_YZM).execute(edt_phone.getText().toString().trim(), type+"");
            } else {
                ((BaseActivity02) ctx).showToastInfo(ctx.getString(R.string.client_err_net));
            }
        }
    }

    /**
     * Checks the phone in the same order as checkPhoneIsEmpty, then requires a verification code;
     * the invite code is optional.
     */
    private void begiBindPhone() {
        if (TextUtils.isEmpty(edt_phone.getText().toString().trim())) {
            ((BaseActivity02) ctx).showToastInfo("手机号码不能为空");
        } else if (edt_phone.getText().toString().trim().length() != 11) {
            ((BaseActivity02) ctx).showToastInfo("手机号码错误");
        } else if (TextUtils.isEmpty(edt_security_code.getText().toString().trim())) {
            ((BaseActivity02) ctx).showToastInfo("手机验证码不能为空");
        } else {
            if (Function.isNetAvailable(ctx)) {
                // The invite code is sent only when its field is visible and filled. Otherwise an
                // empty string takes its place, so doInBackground always receives three
                // parameters.
                if (edt_yaoqing_code.getVisibility() == View.VISIBLE && (!TextUtils.isEmpty(edt_yaoqing_code.getText().toString().trim()))) {
                    new MyTaskAsc(BIND_PHONE).execute(edt_phone.getText().toString().trim(), edt_security_code.getText().toString().trim(), edt_yaoqing_code.getText().toString().trim());
                } else {
                    new MyTaskAsc(BIND_PHONE).execute(edt_phone.getText().toString().trim(), edt_security_code.getText().toString().trim(), "");
                }
            } else {
                ((BaseActivity02) ctx).showToastInfo(ctx.getString(R.string.client_err_net));
            }
        }
    }
    //网络接口请求回调//
    class MyTaskAsc extends AsyncTask<String, Void, ResultData> {

        /**
         * Any value other than GET_YZM or BIND_PHONE makes doInBackground return null, and
         * onPostExecute then only closes the progress dialog.
         */
        private int ask = -1;

        public MyTaskAsc(int ask) {
            this.ask = ask;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The host activity's progress dialog is reused if it is already showing, and created
            // again otherwise.
            if (((BaseActivity02) ctx).dialog == null || !((BaseActivity02) ctx).dialog.isShowing()) {
                ((BaseActivity02) ctx).dialog = LoadProgressDialog.createDialog(ctx);
            }
            if (ask == GET_YZM) {
                ((BaseActivity02) ctx).dialog.setMessage("正在获取验证码...");
            } else if (ask == BIND_PHONE) {
                ((BaseActivity02) ctx).dialog.setMessage("正在绑定手机号...");
            }
            ((BaseActivity02) ctx).dialog.show();
        }

        @Override
        protected ResultData doInBackground(String... params) {
            // Read before the branch, but only the bind request uses it.
            LhmUserData ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
            if (ask == GET_YZM) {
                // params[0] is the trimmed phone and params[1] is the type string built in
                // checkPhoneIsEmpty.
                return ((BaseActivity02) ctx).client.Valicode02(1, params[0], 0, Integer.parseInt(params[1]), ctx);
            } else if (ask == BIND_PHONE) {
                // params are the phone, the verification code and the invite code; valindex comes
                // from the last successful code request.
                return ((BaseActivity02) ctx).client.bindPhone(ud.userid, params[0], valindex, params[1], 0, params[2], ctx);
            }
            return  null;
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            // Closed before any result check, so a null or failed result does not leave it
            // showing.
            if (((BaseActivity02) ctx).dialog != null && ((BaseActivity02) ctx).dialog.isShowing()) {
                ((BaseActivity02) ctx).dialog.dismiss();
            }
            if (result == null) {
                return;
            }
            // status.code 0 means the call itself succeeded; for binding, objHead's code must also
            // be "0000" before the bind counts as done.
            if (result.status.code == 0) {
                if (ask == GET_YZM) {
                    YanZMCodeData data = (YanZMCodeData) result.obj;
                    if (data != null) {
                        // Kept for the later bind request.
                        valindex = data.valindex;
                        // Ticks at once and then every second, sending 60, 59, ... 0 and then -1
                        // to handler. The counter lives in each new task, so every successful
                        // request restarts at 60.
                        mTimer = new Timer();
                        TimerTask timerTask = new TimerTask() {
                            int i = 60;

                            @Override
                            public void run() {
                                Message msg = Message.obtain();
                                msg.what = i;
                                handler.sendMessage(msg);
                                i--;
                            }
                        };
                        mTimer.schedule(timerTask, 0, 1000);
                    }
                } else if (ask == BIND_PHONE) {
                    CommonData data = (CommonData) result.objHead;
                    if ("0000".equals(data.code)) {
                        ((BaseActivity02) ctx).showToastInfo("绑定成功");
                        // Updates the cached user data so that later reads of it see the bound
                        // number.
                        MyAppUserInfo.getMyAppUserInfo().getUserData().mobile = edt_phone.getText().toString().trim();
                        finishPage();
                    } else {
                        ((BaseActivity02) ctx).showToastInfo(data.text);
                    }
                }
            } else {
                ((BaseActivity02) ctx).showToastInfo(result.status.text);
            }
        }
    }

    /**
     * 关闭绑定手机号
     */
    private void finishPage() {
        // Only sends a message; this method does not dismiss the dialog itself.
        if (_finish) {
            mHandler.sendEmptyMessage(WHAT_FINISH);
        } else {
            mHandler.sendEmptyMessage(WHAT_TO_MAIN);
        }
    }

    /**
     * 关闭键盘事件
     *
     * @param mContext
     *            上下文
     */
    private void closeBoard(Context mContext) {
        // Needs edt_phone to be set, because its window token is used to hide the keyboard.
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was forced open.
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(edt_phone.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
