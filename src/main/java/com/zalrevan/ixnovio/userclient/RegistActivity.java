/*
 * Drives the first step of member registration: the user enters a phone number, password and SMS
 * verification code, agrees to two protocols shown in a popup, and submits. Verification-code and
 * register calls both run through RegistTask off the UI thread, and each result is handled on the
 * UI thread. A successful code request stores the returned sessionId and starts a 30-tick
 * countdown. A successful registration opens RegistTwoActivity with that session, and result codes
 * 11, 12 and 13 coming back from it are passed up to this screen's caller, which then closes.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.common.CountdownHelper;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.data.ValiCodeInfo;
import com.zalrevan.ixnovio.userclient.service.ValiCodeService;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RegistActivity extends BaseActivity {


    private Button backButton;

    private TextView titleView;

    private EditText phoneEdit;

    private EditText pswEdit;

    private EditText valiCodeEdit;

    Button valiCodeButton;

    private Button nextButton;

    private TextView agreeText;

    private CheckBox agreeCheckBox;

    private LinearLayout pswLayout;

    private LinearLayout valiCodeLayout;

    private PopupWindow protocolPopup;// 阅读协议

    /**
     * Request kinds given to RegistTask; they pick both the API call in sendRequest and the branch
     * taken in handleResult.
     */
    private final int typeRegister = 1;
    private final int typeValiCode = 2;

    /**
     * Empty until a verification-code request succeeds, then set to that response's sessionId,
     * which the register call sends back with the code.
     */
    private String sessionId = "";
    private final int typeDefault = 1;
    float density;
    /**
     * At most one timer and task exist at a time: every place that starts them first checks
     * countTimer is null, and onDestroy cancels and clears both.
     */
    Timer countTimer = null;
    TimerTask countTask = null;

    /**
     * Receives the what=1 message that CountDownTask sends once per second.
     */
    private Handler handler = new KmActivityHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        DisplayMetrics dm = new DisplayMetrics();
        density = this.getResources().getDisplayMetrics().density;// 屏幕密度
        initTitleBar();
        initViews();

        // The agreement text must contain both bracketed titles, because each span's start and end
        // come from indexOf on that exact text.
        String agreeA = agreeText.getText().toString();

        agreeText.setMovementMethod(LinkMovementMethod.getInstance());// 开始响应点击事件
        SpannableStringBuilder builder = new SpannableStringBuilder(agreeA);
        builder.clearSpans();// 重置
        // EXCLUSIVE_INCLUSIVE means text inserted right after a title would also become part of
        // its clickable span.
        builder.setSpan(new ProtocolSpan("《用户协议》"), agreeA.indexOf("《用户协议》"), agreeA.indexOf("《用户协议》") + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 协议文字可点击
        builder.setSpan(new ProtocolSpan("《用户隐私保护声明》"), agreeA.indexOf("《用户隐私保护声明》"), agreeA.indexOf("《用户隐私保护声明》") + "《用户隐私保护声明》".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 协议文字可点击
        agreeText.setText(builder);

        // If a countdown is still running from earlier, for example after this screen was
        // reopened, ticking restarts at once (delay 0) and repeats every 1000 ms.
        if (CountdownHelper.getRemaining() > 0) {
            if (countTimer == null) {
                countTimer = new Timer();

                countTask = new CountDownTask();
                countTimer.schedule(countTask, 0, 1000);
            }
        }
    }

    void initTitleBar() {
        backButton = (Button) findViewById(R.id.btn_left2);
        backButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.tv_top2_title);

        backButton.setOnClickListener(this);

        titleView.setText("会员注册");
    }

    private void initViews() {
        pswLayout = (LinearLayout) findViewById(R.id.layout_psw);
        valiCodeLayout = (LinearLayout) findViewById(R.id.layout_valic);
        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        pswEdit = (EditText) findViewById(R.id.edt_psw);
        valiCodeEdit = (EditText) findViewById(R.id.edt_vali_code);
        agreeText = (TextView) findViewById(R.id.tv_agree);
        agreeCheckBox = (CheckBox) findViewById(R.id.chb_agree);

        valiCodeButton = (Button) findViewById(R.id.btn_valic);
        valiCodeButton.setOnClickListener(this);

        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        // Caps password input at 18 characters; the rules checked in attemptRegister are applied
        // on top of this limit.
        pswEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, focusing that field and
     * showing an error on it: empty phone, then an invalid password, then an empty code, then no
     * network. The register request is sent only when all four checks pass.
     */
    private void attemptRegister() {

        String phone = phoneEdit.getText().toString();
        String password = pswEdit.getText().toString();
        String valiCode = valiCodeEdit.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            phoneEdit.requestFocus();
            phoneEdit.setError(getString(R.string.err_phone));
        } else if (!CommonUtils.isValidPassword(password)) {
            pswEdit.requestFocus();
            pswEdit.setError(getString(R.string.err_pwd));
        } else if (TextUtils.isEmpty(valiCode)) {
            valiCodeEdit.requestFocus();
            valiCodeEdit.setError(getString(R.string.err_none));
        } else if (!CommonUtils.isNetworkAvailable(this)) {
            this.showMessage(getString(R.string.dialog_net_error));
        } else {

            // Passing an empty String[] makes it the varargs array itself, so the String[] cast in
            // doInBackground succeeds.
            new RegistTask(typeRegister).execute(new String[0]);
        }
    }

    /**
     * Passes the new user's id and session, plus the trimmed phone and password, to the second
     * step under request code 12.
     */
    private void openRegistTwo(int userId, String sessionId) {
        Intent intent = new Intent(this, RegistTwoActivity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("sessionid", sessionId);
        intent.putExtra("mobile", phoneEdit.getText().toString().trim());
        intent.putExtra("psw", pswEdit.getText().toString().trim());
        startActivityForResult(intent, 12);
    }

    /**
     * Raw AsyncTask handling both request kinds: onPreExecute replaces any visible progress dialog
     * with a new one, sendRequest runs the chosen API call in the background, and handleResult
     * dismisses the dialog and acts on the response.
     */
    @SuppressWarnings("rawtypes")
    class RegistTask extends AsyncTask {

        private int requestType = -1;

        RegistTask(int type) {
            this.requestType = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            progressDialog = LoadingDialog.create(RegistActivity.this);
            // Only the verification-code request changes the dialog text; a registration shows the
            // dialog's default message.
            if (requestType == typeValiCode) {
                progressDialog.setMessage("发送验证码,请注意查收!");
            }
            progressDialog.show();
            progressDialog.setOnCancelListener(new ProgressCancelListener4(this));
        }

        @Override
        protected Object doInBackground(Object... params) {
            return sendRequest((String[]) params);
        }

        protected ApiResponse sendRequest(String... params) {
            ApiResponse res = null;
            if (requestType == typeRegister) {
                // The trimmed phone number goes in both the first and third arguments, together
                // with the stored sessionId, the entered code, a fixed 2 and an empty JSONObject.
                res = apiService.register(phoneEdit.getText().toString().trim(), pswEdit.getText().toString().trim(), phoneEdit.getText().toString().trim(), sessionId, valiCodeEdit.getText().toString().trim(), 2,
                        new JSONObject(), RegistActivity.this);
            } else if (requestType == typeValiCode) {
                res = apiService.requestValiCode("1", phoneEdit.getText().toString().trim(), 0, RegistActivity.this);
            }
            return res;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            handleResult((ApiResponse) result);
        }

        protected void handleResult(ApiResponse res) {
            super.onPostExecute(res);
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // A null response only dismisses the dialog; a non-zero status code shows the server's
            // message; code 0 casts the first data item according to the request type.
            if (res != null) {
                if (res.status.code == 0) {
                    if (requestType == typeRegister) {
                        UserInfo userInfo = (UserInfo) res.data.get(0);
                        openRegistTwo(userInfo.userId, userInfo.sessionId);
                    } else if (requestType == typeValiCode) {
                        ValiCodeInfo valiCodeInfo = (ValiCodeInfo) res.data.get(0);
                        sessionId = valiCodeInfo.sessionId;
                        valiCodeEdit.getText().clear();

                        // Every successful code request sets the countdown back to 30. A new timer
                        // starts only if none exists, so repeated requests do not stack timers.
                        CountdownHelper.setRemaining(30);
                        if (CountdownHelper.getRemaining() > 0) {
                            if (countTimer == null) {
                                countTimer = new Timer();

                                countTask = new CountDownTask();
                                countTimer.schedule(countTask, 0, 1000);
                            }
                        }

                        Intent intent = new Intent(RegistActivity.this, ValiCodeService.class);
                        startService(intent);
                    }
                } else {
                    showMessage(res.status.message);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left2:
                finish();
                break;
            case R.id.tv_vali_code:
                new RegistTask(typeValiCode).execute(new String[0]);
                break;
            case R.id.btn_next:
                // Submission only goes ahead once the agreement checkbox is ticked; otherwise the
                // user is asked to accept the terms.
                if (agreeCheckBox.isChecked()) {
                    attemptRegister();
                } else {
                    showMessage("请同意服务条款");
                }
                break;
            case R.id.btn_valic:
                // Before a code is requested, the phone number must be non-empty and must pass
                // CommonUtils.isValidPhone; each failure is reported on the phone field.
                if (TextUtils.isEmpty(phoneEdit.getText())) {
                    phoneEdit.requestFocus();
                    phoneEdit.setError(getString(R.string.err_none));
                } else if (!CommonUtils.isValidPhone(phoneEdit.getText().toString().trim())) {
                    phoneEdit.requestFocus();
                    phoneEdit.setError(getString(R.string.err_phone));
                } else {
                    new RegistTask(typeValiCode).execute(new String[0]);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Only result codes 11, 12 and 13 close this screen, each passing the same code to the caller;
     * any other code leaves registration open. For 11, mobile stays empty unless the returned
     * intent has an extra named data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 11:
                Intent intent = new Intent();
                setResult(11, intent);
                String mobile = "";
                if (data.hasExtra("data")) {
                    mobile = data.getStringExtra("mobile");
                }
                intent.putExtra("mobile", mobile);
                finish();
                break;
            case 12:
                Intent intent12 = new Intent();
                setResult(12, intent12);
                finish();
                break;
            case 13:
                Intent intent13 = new Intent();
                setResult(13, intent13);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Rounds to the nearest pixel: 5 dp at density 1.5 gives (int)(7.5 + 0.5) = 8.
     */
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Shows a protocol popup as wide as the screen, with the title and text read from prot1.txt
     * for type 1 or prot2.txt for type 2. The bitmap background together with outside-touchable
     * lets a tap outside the popup dismiss it. The popup sits 5 dp from the right edge, and its y
     * offset is screenHeight minus the body's measured height; for example 1920 − 1600 = 320.
     * yOffset itself is only logged.
     */
    public void showProtocol(int type) {

        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int xOffset = dpToPx(this, 5);

        /** 定义控件的距离上方高度 */
        int yOffset = contentTop;

        Log.i("状态栏高", "frame.top：" + frame.top);
        Log.i("标题栏高", "contentTop：" + contentTop);
        Log.i("偏移", "xOffset：" + xOffset + "  yOffset：" + yOffset);
        Log.i("屏宽高", "screenWidth：" + screenWidth + "  screehHeight：" + screenHeight);
        View view = getLayoutInflater().inflate(R.layout.popwindow_protocol, null);
        protocolPopup = new PopupWindow(view, screenWidth, WindowManager.LayoutParams.WRAP_CONTENT, true);
        protocolPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        protocolPopup.setOutsideTouchable(true);
        protocolPopup.setAnimationStyle(android.R.style.Animation_Dialog);
        // 参数1 ： parent 参数的View, 也是popupView 依赖的View
        View parentView = findViewById(R.id.sv_body);
        Log.i("parentView", parentView.getMeasuredHeight() + "  " + parentView.getMeasuredWidth());
        // 参数2： gravity, 参数3:x偏移值 参数4: y偏移值
        protocolPopup.showAtLocation(parentView, Gravity.RIGHT | Gravity.TOP, xOffset, (screenHeight - parentView.getMeasuredHeight()));

        TextView protInfoTextView = (TextView) view.findViewById(R.id.tv_prot_info);
        TextView protTitleTextView = (TextView) view.findViewById(R.id.tv_prot_title);
        if (type == 1) {
            protTitleTextView.setText("《用户协议》");
            protInfoTextView.setText(new CommonUtils().readAsset(this, "prot1.txt"));
        } else if (type == 2) {
            protTitleTextView.setText("《用户隐私保护声明》");
            protInfoTextView.setText(new CommonUtils().readAsset(this, "prot2.txt"));
        }
        Button readButton = (Button) view.findViewById(R.id.btn_read);
        readButton.setOnClickListener(new ReadButtonClickListener(this));// 阅读协议按钮监听
        protocolPopup.setOnDismissListener(new ProtocolDismissListener(this));
    }

    /**
     * Clears the reference only when the popup is actually showing; a popup that is hidden but
     * still stored keeps its reference.
     */
    final void dismissProtocol() {
        if (protocolPopup != null) {
            if (protocolPopup.isShowing()) {
                protocolPopup.dismiss();
                protocolPopup = null;
            }
        }
    }


    /**
     * Maps the clicked title to a protocol type; a name matching neither title opens nothing.
     */
    private class ProtocolSpan extends ClickableSpan {
        private String protocolName = "";

        ProtocolSpan(String protocolName) {
            this.protocolName = protocolName;
        }

        @Override
        public void onClick(View widget) {
            if (protocolName.equals("《用户协议》")) {
                showProtocol(1);// 用户协议
            } else if (protocolName.equals("《用户隐私保护声明》")) {
                showProtocol(2);// 用户隐私保护声明
            }
            // Resets the widget to a fully transparent background after the click.
            widget.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * Runs on the timer thread, so it does no UI work itself and only posts a message to the
     * handler.
     */
    class CountDownTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
            System.out.println("tast run");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the task and the timer here stops further ticks from posting to the handler
        // once the activity has been destroyed.
        if (countTimer != null) {
            if (countTask != null) {
                countTask.cancel();
                countTask = null;
            }
            countTimer.cancel();
            countTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles Back by finishing directly and returning true, so the default key handling never
        // runs; other keys fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
