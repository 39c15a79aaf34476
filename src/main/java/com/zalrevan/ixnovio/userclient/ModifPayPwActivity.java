/*
 * Asks for the current payment password and checks it on the server before the user may move on to
 * ModifPayPw2Activity. The field is masked, capped at 20 characters and set to TYPE_NULL, so the
 * system keyboard does not open for it; showWordKeyboard instead puts a custom word keyboard popup
 * over the bottom of the main layout. Submitting validates the text locally, then VerifyPayPwTask
 * sends it off the UI thread. On a zero status code the task clears the field, opens the next step
 * and finishes this screen. The help link shows an explanatory popup under itself, and the back
 * button returns to ManagePayPwActivity.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.zalrevan.ixnovio.userclient.widget.WordKeyboardPopup;

public class ModifPayPwActivity extends BaseActivity {
    private LinearLayout mainLayout;
    EditText passwordInput;
    private Button submitButton;
    private TextView forgetPayPwView, whatPayPwView;
    WordKeyboardPopup wordKeyboard;
    PopupWindow messagePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modif_paypw);
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
        initTitleBar();
        initViews();
        // Set after initViews, TYPE_NULL keeps the field focusable and masked but keeps the system
        // IME from editing it, so text has to come through the custom keyboard popup.
        passwordInput.setInputType(InputType.TYPE_NULL);
    }

    private void initTitleBar() {
        Button leftBtn = (Button) findViewById(R.id.btn_left2);
        TextView titleView = (TextView) findViewById(R.id.tv_top2_title);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);
        titleView.setText("修改支付密码");
    }

    private void initViews() {
        mainLayout = (LinearLayout) findViewById(R.id.llMainView);
        passwordInput = (EditText) findViewById(R.id.input);
        // Together with the trimmed minimum of 8 in onClick, submitted values are 8 to 20
        // characters; the cap applies to the raw text, the minimum to the trimmed text.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        submitButton = (Button) findViewById(R.id.btn_submit);
        forgetPayPwView = (TextView) findViewById(R.id.tv_forget);
        whatPayPwView = (TextView) findViewById(R.id.what_paypsw);
        forgetPayPwView.setClickable(true);
        whatPayPwView.setClickable(true);

        submitButton.setOnClickListener(this);
        forgetPayPwView.setOnClickListener(this);
        whatPayPwView.setOnClickListener(this);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener2(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left2:
                // Back opens ManagePayPwActivity explicitly and finishes this screen, rather than
                // only popping back to whatever was below it.
                Intent i = new Intent(this, ManagePayPwActivity.class);
                startActivity(i);
                finish();
                break;
            case R.id.btn_submit:
                // Emptiness is checked first, then the trimmed length, so "  abc1234 " (7
                // characters after trim) gets the too-short error rather than being sent.
                if (TextUtils.isEmpty(passwordInput.getText())) {
                    passwordInput.requestFocus();
                    passwordInput.setError(getString(R.string.err_none));
                } else if (passwordInput.getText().toString().trim().length() < 8) {
                    passwordInput.requestFocus();
                    passwordInput.setError(getString(R.string.err_psw_short));
                } else {
                    // Only input that passes both checks starts the task, which reads the field
                    // again on its own.
                    new VerifyPayPwTask().execute();
                }
                break;
            case R.id.tv_forget:
                Intent intent = new Intent(this, ManagePayPwForgetActivity.class);
                startActivity(intent);
                break;
            case R.id.what_paypsw:
                showMessagePopup(whatPayPwView, "“网上支付密码”，是市民卡为持卡人的资金安全，专门为网上支付提供的密码验证方式，仅限于市民卡网上支付网站使用，请牢记并安全保存此密码。");
                break;
        }
    }

    // Hides the system soft keyboard and shows the custom word keyboard popup instead
    void showWordKeyboard(EditText edit) {
        // The first call builds the popup lazily and keeps it in wordKeyboard; later calls only
        // hide the soft keyboard and show the same popup again at the bottom.
        if (wordKeyboard == null) {
            hideSoftKeyboard(edit);
            wordKeyboard = new WordKeyboardPopup(this, edit);
            wordKeyboard.setWidth(LayoutParams.FILL_PARENT);
            wordKeyboard.setHeight(LayoutParams.FILL_PARENT);
            wordKeyboard.setOutsideTouchable(true);
            View tempView = LayoutInflater.from(this).inflate(R.layout.wordkeyboard, null);
            View keyboardView = tempView.findViewById(R.id.llWordKeyBoard);
            // A measure spec of 0 is UNSPECIFIED, so the inflated keyboard layout reports its
            // natural height, which then replaces the FILL_PARENT height set just above.
            keyboardView.measure(0, 0);
            wordKeyboard.setHeight(keyboardView.getMeasuredHeight());
            wordKeyboard.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            wordKeyboard.setOnDismissListener(new KeyboardDismissListener2(this));
        } else {
            hideSoftKeyboard(edit);
            wordKeyboard.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void hideSoftKeyboard(EditText edit) {
        InputMethodManager imm = (InputMethodManager) ModifPayPwActivity.this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flag value 2 equals InputMethodManager.HIDE_NOT_ALWAYS.
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 2);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void showMessagePopup(View view, String message) {
        View contentView = getLayoutInflater().inflate(R.layout.popwindow_just_only_msg, null);
        // The popup is half of BaseActivity's screenWidth wide and focusable; a new PopupWindow is
        // created on every call and replaces the one held in messagePopup.
        messagePopup = new PopupWindow(contentView, screenWidth / 2, LayoutParams.WRAP_CONTENT, true);
        // An empty background drawable is set because a PopupWindow needs a background for outside
        // touches to dismiss it on older platform versions.
        messagePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
        messagePopup.setOutsideTouchable(true);
        messagePopup.setAnimationStyle(android.R.style.Animation_Dialog);

        messagePopup.showAsDropDown(view);
        TextView msg_text = (TextView) contentView.findViewById(R.id.tv_msg);
        // The text is set after showing, on the same content view instance, so the visible popup
        // picks it up.
        msg_text.setText(message);
        messagePopup.setOnDismissListener(new PopupDismissListener(this));
    }

    /**
     * Runs the server check off the UI thread; its Integer parameters are not used.
     */
    class VerifyPayPwTask extends AsyncTask<Integer, Integer, ApiResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // loadingDialog is a single field shared with BaseActivity, so an older dialog still
            // showing is closed before being replaced.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = LoadingDialog.create(ModifPayPwActivity.this);
            loadingDialog.setLoadingText("验证中...");
            loadingDialog.show();
            loadingDialog.setOnCancelListener(new VerifyCancelListener(this));
        }

        @Override
        protected ApiResponse doInBackground(Integer... arg0) {
            return verifyPayPw(arg0);
        }

        protected ApiResponse verifyPayPw(Integer... arg0) {
            UserInfo userInfo = userSession.getUserInfo();
            // Sends the trimmed text, the same value whose length onClick checked.
            ApiResponse response = apiClient.verifyPayPassword(userInfo.userId, userInfo.token, passwordInput.getText().toString().trim(), ModifPayPwActivity.this);
            return response;
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            handleResult(result);
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * A null response only closes the dialog and shows nothing. On success the field is
         * cleared before leaving, so the entered password does not stay in the view.
         */
        protected void handleResult(ApiResponse response) {
            super.onPostExecute(response);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response != null) {
                if (response.status.code == 0) {
                    passwordInput.getText().clear();
                    Intent i = new Intent(ModifPayPwActivity.this, ModifPayPw2Activity.class);
                    startActivity(i);
                    finish();
                } else {
                    showMessage(response.status.message);
                }
            }
        }
    }
}
