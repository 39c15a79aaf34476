/*
 * Screen for binding a mobile number to the account or changing it. The "firstBind" launch flag
 * picks the path: the first-bind path asks for a service password, and the update path asks for
 * the login password. Button taps check the input fields, then run a RequestTask whose type picks
 * what it does: request a verification code (plain or Ivr), or submit the bind or the update. A
 * successful code request stores a token in valiCodeToken, which the later bind or update call
 * sends back. A successful bind or update puts the returned user record into appContext and closes
 * the screen.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.common.CountdownHelper;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.data.ValiCodeInfo;
import com.zalrevan.ixnovio.userclient.service.ValiCodeService;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class BindlMobileActivity extends BaseActivity {

    private TextView titleView;
    private TextView noPswView;// 什么是服务密码？
    private EditText passwordInput;
    private EditText phoneInput;
    private EditText valiCodeInput;
    Button valiCodeButton;
    Button ivrButton;
    private Button submitButton;
    private Button backButton;

    /**
     * Token from the last successful code request, sent with the bind or update call; it stays at
     * its initial value until a code request succeeds.
     */
    private String valiCodeToken = "";

    /**
     * Read from the "firstBind" launch extra and left false when the extra is absent. True selects
     * typeBind and service-password wording; false selects typeUpdate and login-password wording.
     */
    private boolean firstBind = false;
    /**
     * These type codes drive three places: the loading text in onPreExecute, the API call in
     * requestInBackground and the branch in handleResult. typeUpdate and typeChange share the
     * value 1, so a task built with either follows the update branches.
     */
    private final int typeUpdate = 1;
    private final int typeChange = 1;
    private final int typeBind = 2;
    private final int typeSendCode = 3;
    private final int typeIvr = 4;

    /**
     * Scheduled in onCreate and cancelled in onDestroy; a Timer runs its tasks on its own
     * background thread.
     */
    private Timer countdownTimer = new Timer();
    private TimerTask countdownTask = new CountdownTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindl_mobile);
        // getExtras returns null when the activity is started without extras, hence the check
        // before reading the flag.
        Bundle extra = getIntent().getExtras();
        if (extra!=null){
            if(extra.containsKey("firstBind")){
                firstBind = extra.getBoolean("firstBind");
            }
        }
        initTopBar();
        initViews();
        if(firstBind){
            passwordInput.setHint("请输入服务密码");
            noPswView.setText("什么是服务密码?");
        }else{
            passwordInput.setHint("请输入登录密码");
            // A loginPswFlag of "0" shows a link to set a login password; any other value hides
            // the link.
            if(appContext.getUserInfo().loginPswFlag.equals("0")){
                noPswView.setText("还没有设置登录密码?");
            }else{
                noPswView.setVisibility(View.GONE);
            }
        }
        // Delay 0 and period 1000 ms: the task runs at once, then every second until onDestroy
        // cancels it.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    private void initTopBar(){
        backButton = (Button) findViewById(R.id.btn_left2);
        titleView = (TextView) findViewById(R.id.tv_top2_title);

        backButton.setVisibility(Button.VISIBLE);
        backButton.setOnClickListener(this);
        titleView.setText("绑定手机号");
    }

    private void initViews(){
        noPswView = (TextView) findViewById(R.id.tv_no_psw);
        passwordInput = (EditText) findViewById(R.id.edt_one);
        phoneInput = (EditText) findViewById(R.id.edt_two);
        valiCodeInput = (EditText) findViewById(R.id.edt_three);
        valiCodeButton = (Button) findViewById(R.id.btn_valic);
        ivrButton = (Button) findViewById(R.id.btn_ivr);
        submitButton = (Button) findViewById(R.id.btn_ok);

        // Caps the password at 16 characters; submitBind adds a minimum of 6, so accepted lengths
        // are 6 to 16.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // The code field takes at most 6 characters on a numeric keyboard; submitBind only checks
        // that it is not empty.
        valiCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        valiCodeInput.setHint("请输入验证码");
        valiCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        noPswView.setClickable(true);
        noPswView.setOnClickListener(this);
        valiCodeButton.setOnClickListener(this);
        ivrButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are nulled after cancelling because a cancelled Timer cannot schedule tasks again.
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // On a first bind the link shows an explanatory popup; otherwise it opens the
            // login-password settings screen with request code 110.
            case R.id.tv_no_psw:
                if(firstBind){
                    showTipPopup(noPswView, getString(R.string.what_serv_psw));
                }else{
                    Intent intent = new Intent(BindlMobileActivity.this, SettingsLoginPSWActivity.class);
                    startActivityForResult(intent, 110);
                }
                break;
            // Both code buttons validate the phone the same way and differ only in task type; the
            // trimmed phone becomes params[0].
            case R.id.btn_valic:
                if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    phoneInput.requestFocus();
                    phoneInput.setError(getResources().getString(R.string.err_none));
                } else if (!CommonUtils.isMobileNumber(phoneInput.getText().toString().trim())) {
                    phoneInput.requestFocus();
                    phoneInput.setError(getResources().getString(R.string.err_phone));
                } else {
                    new RequestTask(typeSendCode).execute(phoneInput.getText().toString().trim());
                }
                break;
            case R.id.btn_ivr:
                if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    phoneInput.requestFocus();
                    phoneInput.setError(getResources().getString(R.string.err_none));
                } else if (!CommonUtils.isMobileNumber(phoneInput.getText().toString().trim())) {
                    phoneInput.requestFocus();
                    phoneInput.setError(getResources().getString(R.string.err_phone));
                } else {
                    new RequestTask(typeIvr).execute(phoneInput.getText().toString().trim());
                }
                break;
            case R.id.btn_ok:
                submitBind();
                break;
            case R.id.btn_left2:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in screen order and stops at the first failure, focusing that field and
     * showing its error. Example: a 5-character password such as "abc12" fails the length check
     * and gets err_psw_short, and the phone is not examined. The task gets no params; it reads the
     * fields itself.
     */
    private void submitBind(){
        if(TextUtils.isEmpty(passwordInput.getText().toString().trim())){
            passwordInput.requestFocus();
            passwordInput.setError(getResources().getString(R.string.err_none));
        }else if(passwordInput.getText().toString().trim().length()<6){
            passwordInput.requestFocus();
            passwordInput.setError(getResources().getString(R.string.err_psw_short));
        }else if(TextUtils.isEmpty(phoneInput.getText().toString().trim())){
            phoneInput.requestFocus();
            phoneInput.setError(getResources().getString(R.string.err_none));
        }else if(!CommonUtils.isMobileNumber(phoneInput.getText().toString().trim())) {
            phoneInput.requestFocus();
            phoneInput.setError(getResources().getString(R.string.err_phone));
        }else if(TextUtils.isEmpty(valiCodeInput.getText().toString().trim())){
            valiCodeInput.requestFocus();
            valiCodeInput.setError(getResources().getString(R.string.err_none));
        }else{
            if(firstBind){
                new RequestTask(typeBind).execute();
            }else{
                new RequestTask(typeUpdate).execute();
            }
        }
    }

    class RequestTask extends AsyncTask<String, ApiResponse, Object> {

        /**
         * Stays -1 only until the constructor assigns the caller's type.
         */
        private int type = -1;

        RequestTask(int type){
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dismisses a dialog still showing from an earlier task before creating a new one, so
            // only one is visible.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = LoadingDialog.createDialog(BindlMobileActivity.this);
            // typeIvr matches none of these branches and sets no loading text.
            if (type == typeUpdate) {
                loadingDialog.setLoadingText("正在更新绑定手机号码，请稍候...");
            } else if (type == typeBind) {
                loadingDialog.setLoadingText("正在绑定手机号码，请稍候...");
            } else if (type == typeSendCode){
                loadingDialog.setLoadingText("正在下发验证码，请注意查收...");
            }

            loadingDialog.show();
            // Cancelling the dialog cancels the task with interruption; AsyncTask then calls
            // onCancelled instead of onPostExecute, so handleResult does not run.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {
            return requestInBackground(params);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((ApiResponse) result);
        }

        /**
         * Runs off the UI thread but reads the EditText contents and prefs at that moment. The two
         * bind calls differ only in where the password goes: update passes it as the fifth
         * argument with the third empty, and bind passes it as the third with the fifth empty. The
         * "iskeep" preference becomes 1 or 0. Code requests pass "1", the phone from params[0],
         * and 0 for send-code or 1 for Ivr. An unmatched type returns null.
         */
        protected ApiResponse requestInBackground(String... params) {
            ApiResponse result = null;
            UserInfo userInfo = appContext.getUserInfo();
            if (type == typeUpdate) {
                result = api.bindMobile(null, userInfo.account.userId, "", phoneInput.getText().toString().trim(),
                        passwordInput.getText().toString().trim(), valiCodeToken, valiCodeInput.getText().toString().trim(),
                        prefs.getBoolean("iskeep")?1:0, BindlMobileActivity.this);
            } else if (type == typeBind) {
                result = api.bindMobile(null, userInfo.account.userId, passwordInput.getText().toString().trim(), phoneInput.getText().toString().trim(),
                        "", valiCodeToken, valiCodeInput.getText().toString().trim(), prefs.getBoolean("iskeep")?1:0, BindlMobileActivity.this);
            } else if (type == typeSendCode) {
                result = api.requestValiCode("1", params[0], 0, BindlMobileActivity.this);
            } else if (type == typeIvr) {
                result = api.requestValiCode("1", params[0], 1, BindlMobileActivity.this);
            }
            return result;
        }

        /**
         * Runs on the UI thread. A null result only dismisses the dialog, with no message to the
         * user.
         */
        protected void handleResult(ApiResponse result) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (result != null) {
                // Code 0 is success. Each branch takes the first element of dataList: a UserInfo
                // for bind or update, and a ValiCodeInfo for code requests.
                if (result.status.code == 0) {
                    if (type == typeUpdate) {
                        UserInfo userInfo = (UserInfo) result.dataList.get(0);
                        appContext.setUserInfo(userInfo);
                        showToast("成功更换手机号");
                        finish();
                    } else if (type == typeBind) {
                        UserInfo userInfo = (UserInfo) result.dataList.get(0);
                        appContext.setUserInfo(userInfo);
                        showToast("成功绑定手机号");
                        finish();
                    } else if (type == typeSendCode) {
                        ValiCodeInfo valiCodeInfo = (ValiCodeInfo) result.dataList.get(0);
                        valiCodeToken = valiCodeInfo.token;
                        // Concatenating with "" turns a null message into the text "null" instead
                        // of passing null to the toast.
                        Toast.makeText(getApplicationContext(), valiCodeInfo.message+"", Toast.LENGTH_SHORT).show();
                        // Sets the countdown to 60 seconds before starting ValiCodeService.
                        CountdownHelper.setCountdownSeconds(60);

                        Intent mIntent = new Intent(BindlMobileActivity.this, ValiCodeService.class);
                        startService(mIntent);
                    } else if (type == typeIvr) {
                        ValiCodeInfo valiCodeInfo = (ValiCodeInfo) result.dataList.get(0);
                        valiCodeToken = valiCodeInfo.token;
                        CountdownHelper.setCountdownSeconds(60);
                        Intent mIntent = new Intent(BindlMobileActivity.this, ValiCodeService.class);
                        startService(mIntent);
                    }
                } else if (result.status.code == 100001) {
                    showToast(result.status.message);
                } else if (result.status.code == 999001) {
                    // On 999001 the entered code is cleared so the user types a new one; the
                    // server message is still shown.
                    valiCodeInput.getText().clear();
                    showToast(result.status.message);
                } else {
                    showToast(result.status.message);
                }
            }
        }
    }

    /**
     * The lint annotation silences the Handler-leak warning for this field, which is built around
     * this activity.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new MessageHandler(this);
}
