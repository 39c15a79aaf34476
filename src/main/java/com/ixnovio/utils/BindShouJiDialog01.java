/*
 * Shows a dialog that asks the user to bind a new phone number when regPhone is already bound, and
 * runs the two server calls behind it. A click on tv_getYzm or btn_ivr checks the number and
 * starts MyAsyncTaskOfBindID with GET_YZM. On success that task stores valindex and starts a
 * 60-second Timer, whose ticks go through handler to lock and relabel the buttons. A click on
 * tv_bind checks the number and code and starts the task with BIND_PHONE, which sends userid,
 * valindex and the optional code from edt_yaoqing_code. Skipping and a successful bind both end in
 * finishPage, which reports to mHandler. ctx must be a BaseActivity02, because every toast,
 * progress dialog and client call reaches it through a cast.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allthelucky.common.view.SlideSwitch;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.custem.view.ClearEditText;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.YanZMCodeData;

import java.util.Timer;
import java.util.TimerTask;

public class BindShouJiDialog01 extends BaseActivity02 implements View.OnClickListener {

    /**
     * Set at construction; finishPage uses it to choose WHAT_FINISH over WHAT_TO_MAIN.
     */
    private boolean _finish = false;
    private int screenWidth;
    private Context ctx;
    TextView tv_getYzm;//获取验证码按钮
    Button btn_ivr;//语音验证码
    private Handler mHandler;//连接login的handler，登录成功后再跳到主页面
    private Timer mTimer;//计时器获取验证码
    SlideSwitch switch_btn;
    ClearEditText edt_yaoqing_code, edt_phone, edt_code;
    /**
     * Sent as the first argument of bindPhone.
     */
    private int userid;
    private String regPhone;
    //跳转到主页面的what
    private final int WHAT_FINISH = 3;
    private final int WHAT_TO_MAIN = 2;
    /**
     * Set from the GET_YZM response and sent with BIND_PHONE, so a bind made before any successful
     * code request sends 0.
     */
    private int valindex;
    /**
     * Bound to the thread that created this object, and fed the countdown from the Timer thread. A
     * what from 60 down to 0 keeps both code buttons disabled and shows the seconds left. The
     * first negative value cancels mTimer and restores the label and the buttons. With one tick
     * per second starting at once, 0 arrives after 60 seconds and -1 after 61.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message what) {

            if (what.what >= 0) {
                tv_getYzm.setEnabled(false);
                btn_ivr.setEnabled(false);
                tv_getYzm.setText(what.what + "秒后重新获取");
            } else if (what.what < 0) {
                mTimer.cancel();
                tv_getYzm.setText(R.string.get_security_code);
                tv_getYzm.setEnabled(true);
                btn_ivr.setEnabled(true);
            }
        }

    };
    private final int GET_YZM = 15;//获取验证码
    private final int BIND_PHONE = 16;//绑定手机号码
    /**
     * Values of the way argument of checkYzm; it is sent as a string and parsed back to an int in
     * doInBackground for Valicode02.
     */
    private final int YUYIN = 1;
    private final int NO_YUYIN = 0;


    /**
     * ctx must be a BaseActivity02; mHandler receives the final message from finishPage.
     */
    public BindShouJiDialog01(Context ctx, Handler mHandler, int userid, boolean _finish, int screenWidth,String regPhone) {
        super();
        this.ctx = ctx;
        this.mHandler = mHandler;
        this.userid = userid;
        this._finish = _finish;
        this.screenWidth = screenWidth;
        this.regPhone = regPhone;
    }

    private Dialog bindDialog;

    /**
     * Must run before any click arrives, because it inflates the layout and assigns every view
     * field the other methods read.
     */
    public void showBind() {
        bindDialog = new Dialog(ctx, R.style.MyDialog);
        View contentView = View.inflate(ctx, R.layout.dialog_smk_bing_other_account, null);
        //提示信息
        TextView tv_tips = (TextView) contentView.findViewById(R.id.tv_tips);
        // regPhone needs at least 7 characters, since only the part from index 7 on is shown; an
        // 11-digit number shows its last four digits.
        tv_tips.setText("手机尾号为"+regPhone.substring(7)+"已被绑定，请更换新号码作为登录手 机号");

        edt_phone = (ClearEditText) contentView.findViewById(R.id.edt_phone);
        // Caps input at 11 characters, matching the exact-length checks in checkYzm and checkBind.
        edt_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        edt_code = (ClearEditText) contentView.findViewById(R.id.edt_security_code);
        tv_getYzm = (TextView) contentView.findViewById(R.id.tv_get_yan_zheng_ma);
        btn_ivr = (Button) contentView.findViewById(R.id.btn_ivr);//语音验证码
        switch_btn = (SlideSwitch) contentView.findViewById(R.id.switch_btn);
        edt_yaoqing_code = (ClearEditText) contentView.findViewById(R.id.edt_yaoqing_code);
        TextView tv_bind = (TextView) contentView.findViewById(R.id.tv_bind);
        TextView tv_jump = (TextView) contentView.findViewById(R.id.tv_jump_bind);
        switch_btn.setState(false);
        tv_getYzm.setOnClickListener(this);
        btn_ivr.setOnClickListener(this);
        tv_bind.setOnClickListener(this);
        tv_jump.setOnClickListener(this);
        setYqm();
        // Width is nine tenths of screenWidth with integer division, e.g. 1080 gives 972.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        bindDialog.setContentView(contentView, params);

        bindDialog.show();
        bindDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != bindDialog && bindDialog.isShowing()) {
                    bindDialog.dismiss();
                }
            }
        });
    }

    private String yqmStr;

    /**
     * The switch starts closed. Opening it shows the code field and copies any non-blank text into
     * yqmStr; closing it hides the field. checkBind sends the field's text only while it is
     * visible, so a hidden field sends an empty string.
     */
    private void setYqm() {
        switch_btn.setState(false);
        switch_btn.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void open() {
                edt_yaoqing_code.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(edt_yaoqing_code.getText().toString().trim())) {
                    yqmStr = edt_yaoqing_code.getText().toString().trim();
                }
            }

            @Override
            public void close() {
                edt_yaoqing_code.setVisibility(View.INVISIBLE);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 获取短信验证码
            case R.id.tv_get_yan_zheng_ma:
                checkYzm(NO_YUYIN);
                break;
            // 语音验证码
            case R.id.btn_ivr:
                checkYzm(YUYIN);
                break;
            //绑定手机号码
            case R.id.tv_bind:
                checkBind();
                break;
            //跳过绑定
            case R.id.tv_jump_bind:
                finishPage();
                break;
        }

    }
    /**
     * A blank number, or one that is not exactly 11 characters, gets a toast and sends nothing;
     * with no network only a toast is shown.
     */
    private void checkYzm(int way) {
        if (TextUtils.isEmpty(edt_phone.getText().toString().trim())) {
            ((BaseActivity02) ctx).showToastInfo(ctx.getString(R.string.err_none));
            return;
        }
        if (edt_phone.getText().toString().trim().length() != 11) {
            ((BaseActivity02) ctx).showToastInfo("手机号码错误");
            return;
        }
        if (Function.isNetAvailable(ctx)) {
            new MyAsyncTaskOfBindID(GET_YZM).execute(edt_phone.getText().toString().trim(), way + "");
        } else {
            ((BaseActivity02) ctx).showToastInfo(ctx.getString(R.string.client_err_net));
        }
    }

    /**
     * Checks run in this order: number present, number of length 11, code present, network. The
     * first failure shows its toast and stops.
     */
    private void checkBind() {
        if (TextUtils.isEmpty(edt_phone.getText().toString().trim())) {
            ((BaseActivity02) ctx).showToastInfo("手机号码不能为空");
            return;
        }
        if (edt_phone.getText().toString().trim().length() != 11) {
            ((BaseActivity02) ctx).showToastInfo("手机号码错误");
            return;
        }
        if (TextUtils.isEmpty(edt_code.getText().toString().trim())) {
            ((BaseActivity02) ctx).showToastInfo("手机验证码不能为空");
            return;
        }
        if (Function.isNetAvailable(ctx)) {
            // The third parameter is the optional code when the field is visible and not blank,
            // otherwise an empty string, which doInBackground turns into null.
            if (edt_yaoqing_code.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(edt_yaoqing_code.getText().toString().trim())) {
                new MyAsyncTaskOfBindID(BIND_PHONE).execute(edt_phone.getText().toString().trim(), edt_code.getText().toString().trim(), edt_yaoqing_code.getText().toString().trim());
            } else {
                new MyAsyncTaskOfBindID(BIND_PHONE).execute(edt_phone.getText().toString().trim(), edt_code.getText().toString().trim(), "");

            }
        } else {
            ((BaseActivity02) ctx).showToastInfo(ctx.getString(R.string.client_err_net));
        }
    }

    /**
     * One instance per request, with ask selecting GET_YZM or BIND_PHONE. Any other value makes
     * doInBackground return null, which onPostExecute ignores.
     */
    class MyAsyncTaskOfBindID extends AsyncTask<String, Void, ResultData> {
        private int ask = -1;

        MyAsyncTaskOfBindID(int ask) {
            super();
            this.ask = ask;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Closes any progress dialog still showing on the host before replacing it, so only
            // one is on screen.
            if (((BaseActivity02) ctx).dialog != null && ((BaseActivity02) ctx).dialog.isShowing()) {
                ((BaseActivity02) ctx).dialog.dismiss();
            }
            ((BaseActivity02) ctx).dialog = LoadProgressDialog.createDialog(ctx);

            if (ask == GET_YZM) {
                ((BaseActivity02) ctx).dialog.setMessage("正在获取验证码...");
            } else if (ask == BIND_PHONE) {
                ((BaseActivity02) ctx).dialog.setMessage("正在绑定手机号...");
            }
            ((BaseActivity02) ctx).dialog.show();
            ((BaseActivity02) ctx).dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the progress dialog cancels the task; AsyncTask then calls
                    // onCancelled instead of onPostExecute, so the result is dropped.
                    cancel(true);
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected ResultData doInBackground(String... params) {
            if (ask == GET_YZM) {
                // params[0] is the phone number and params[1] is the way value from checkYzm.
                return ((BaseActivity02) ctx).client.Valicode02(1, params[0], 0, Integer.parseInt(params[1]), ctx);
            } else if (ask == BIND_PHONE) {
                // 邀请码取提交时输入框中的内容
                yqmStr = TextUtils.isEmpty(params[2]) ? null : params[2];
                // Runs off the UI thread; valindex is whatever the last successful code request
                // stored, and params[1] is the entered code.
                return ((BaseActivity02) ctx).client.bindPhone(userid, params[0], valindex, params[1], 0, yqmStr, ctx);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            // The progress dialog closes before any result is handled, including a null result,
            // which ends here without a toast.
            if (((BaseActivity02) ctx).dialog != null && ((BaseActivity02) ctx).dialog.isShowing()) {
                ((BaseActivity02) ctx).dialog.dismiss();
            }
            if (result == null) {
                return;
            }
            if (ask == GET_YZM) {
                CommonData commondata = (CommonData) result.objHead;
                // "0000" in the response head marks success; any other code shows the server's
                // text instead.
                if ("0000".equals(commondata.code)) {
                    ((BaseActivity02) ctx).showToastInfo("验证码已下发到您的手机,请注意查收");
                    //请求成功
                    final YanZMCodeData obj = (YanZMCodeData) result.obj;
                    // Without a body no valindex is stored and no countdown starts, so the buttons
                    // stay enabled.
                    if (obj == null)
                        return;
                    valindex = obj.valindex;
                    mTimer = new Timer();
                    TimerTask task = new TimerTask() {
                        // The counter lives in the task and drops after each send, so on the Timer
                        // thread the messages carry 60, 59, down to 0, then -1.
                        int i = 60;

                        public void run() {
                            Message msg = Message.obtain();
                            msg.what = i;
                            handler.sendMessage(msg);
                            i--;
                        }
                    };
                    // The first tick runs at once, then one every 1000 ms.
                    mTimer.schedule(task, 0, 1000);
                } else {
                    //请求失败
                    ((BaseActivity02) ctx).showToastInfo(commondata.text);
                }
            } else if (ask == BIND_PHONE) {
                CommonData commondata = (CommonData) result.objHead;
                if ("0000".equals(commondata.code)) {
                    ((BaseActivity02) ctx).showToastInfo("绑定成功");
                    //请求成功
                    MyAppUserInfo.getMyAppUserInfo().getUserData().mobile = edt_phone.getText().toString().trim();
                    finishPage();
                } else {
                    //请求失败
                    ((BaseActivity02) ctx).showToastInfo(commondata.text);
                }
            }
        }

    }

    /**
     * Shared by the skip button and a successful bind; the message sent depends only on _finish,
     * not on whether a bind happened.
     */
    private void finishPage() {
        if (bindDialog != null && bindDialog.isShowing()) {
            bindDialog.dismiss();
        }
        if (_finish) {
            mHandler.sendEmptyMessage(WHAT_FINISH);
        } else {
            mHandler.sendEmptyMessage(WHAT_TO_MAIN);
        }


    }

}
