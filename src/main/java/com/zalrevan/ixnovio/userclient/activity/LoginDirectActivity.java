/*
 * Login screen that signs a user in with a mobile number and password, with a saved session, or
 * through WeChat authorization, and after three failed password attempts also asks for an image
 * verification code. onClick validates input in attemptLogin and starts a LoginTask whose mode
 * picks the server call. Its onPostExecute stores the user, saves or removes the session id
 * according to the "iskeep" preference, and posts a message to the handler. WeixinLoginTask does
 * the same for WeChat credentials and may show an ID-binding dialog first. Both tasks share the
 * one loadingDialog field and the valiKey that comes with each verification code.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.PManageActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.BitmapLoader;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.data.ValiCodeInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.ixnovio.utils.BindIDDialogUtils;
import com.umeng.thirdparty.LoginOfWeiXin;

import java.util.List;

/**
 * 登录
 */
public class LoginDirectActivity extends BaseActivity {

    private Button leftButton;
    private Button registerButton;

    private LinearLayout valiLayout;
    private EditText mobileEdit;
    private EditText passwordEdit;
    private EditText valiCodeEdit;
    private TextView valiCodeView;
    private CheckBox keepOnlineCheck;
    private Button loginButton;
    private Button weixinLoginButton;
    private TextView forgetView;
    
    private TextView titleView;

    /**
     * Values 1 to 3 serve both as LoginTask modes (msgLogin, msgValiCodeUpdate,
     * msgSessionRestored) and as handler message codes (msgLoggedIn, msgHome, msgBindSuccess); the
     * two groups reuse the same numbers, so compare a value only within its own group.
     */
    private final int msgLogin = 1;
    private final int msgLoggedIn = 1;
    private final int msgValiCodeUpdate = 2;
    private final int msgHome = 1;
    private final int msgBindSuccess = 2;
    private final int msgSessionRestored = 3;

    // 是否以微信授权登录
    private boolean fromWeixin = false;

    /**
     * Key returned with the latest verification code image; every password login sends it
     * alongside the typed code, and it stays empty until a code has been fetched.
     */
    private String valiKey = "";
    // 登陆失败次数
    private int failedLoginCount = 0;

    /**
     * Both tasks post their logged-in and bind-success messages here, and it is also handed to
     * BindIDDialogUtils.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new LoginHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.login_v2_direct);
	initTopBar();
	initViews();
	// Prefills the number that onClick saved after a valid entry; onResume repeats this.
	mobileEdit.setText(spHelper.getString("lgmobile"));
	// Uses the same threshold of three as LoginTask.onPostExecute: below it the code row stays
	// hidden and attemptLogin does not require a code.
	if (failedLoginCount < 3) {
	    valiLayout.setVisibility(View.GONE);
	} else {
	    valiLayout.setVisibility(View.VISIBLE);
	    // 获取验证码
	    new LoginTask(msgValiCodeUpdate).execute();
	}
	// 检查是否自动登录
	if (spHelper.getBoolean("iskeep") && spHelper.contains("sessionid")) {
	    // A session is restored only when staying online was chosen and an earlier successful
	    // login saved a session id.
	    new LoginTask(msgSessionRestored).execute();
	}
    }

    /**
     * 初始化顶栏
     */
    private void initTopBar() {
	leftButton = (Button) findViewById(R.id.btn_left2);

	 registerButton = (Button) findViewById(R.id.btn_exit);
	titleView = (TextView) findViewById(R.id.tv_top2_title);
	leftButton.setVisibility(View.VISIBLE);
	registerButton.setVisibility(View.VISIBLE);
	leftButton.setOnClickListener(this);
	registerButton.setOnClickListener(this);
	registerButton.setText("快速注册");
	titleView.setText("登录");
	registerButton.setBackgroundColor(getResources().getColor(R.color.none));
	registerButton.setTextColor(getResources().getColorStateList(R.color.textview_color_white2gray));
    }

    private void initViews() {
	valiLayout = (LinearLayout) findViewById(R.id.layout_valic);
	mobileEdit = (EditText) findViewById(R.id.edt_one);
	passwordEdit = (EditText) findViewById(R.id.edt_two);
	valiCodeEdit = (EditText) findViewById(R.id.edt_vali_code);
	valiCodeView = (TextView) findViewById(R.id.tv_vali_code);
	keepOnlineCheck = (CheckBox) findViewById(R.id.chk_keep_online);
	loginButton = (Button) findViewById(R.id.btn_login);
	weixinLoginButton = (Button) findViewById(R.id.btn_login_weixin);
	weixinLoginButton.setOnClickListener(this);
	forgetView = (TextView) findViewById(R.id.tv_forget);

	// Length caps are 11 characters for the mobile number, 16 for the password and 6 digits for
	// the verification code.
	mobileEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
	mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);
	passwordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
	passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
	valiCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
	valiCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

	loginButton.setOnClickListener(this);
	keepOnlineCheck.setOnCheckedChangeListener(new KeepOnlineListener(this));
	forgetView.setClickable(true);
	valiCodeView.setClickable(true);
	forgetView.setOnClickListener(this);
	valiCodeView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
    }

    @Override
    protected void onPause() {
	super.onPause();
    }

    @Override
    protected void onResume() {
	super.onResume();

	// Re-reads the saved number and keep-online flag each time the screen comes back, for example
	// from the forgot-password or register screens.
	mobileEdit.setText(spHelper.getString("lgmobile"));
	if (spHelper.getBoolean("iskeep"))
	    keepOnlineCheck.setChecked(true);
	else
	    keepOnlineCheck.setChecked(false);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
	// 隐藏输入法
	View focused = getCurrentFocus();
	// With no focused view (focus is cleared first) the decor view supplies the window token.
	if (focused == null)
	    focused = getWindow().getDecorView();
	InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	manager.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * 触屏事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
	// A press outside the fields clears their focus before hideKeyboard runs, so hideKeyboard may
	// fall back to the decor view's window token.
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    // 不让editExt获得焦点
	    mobileEdit.clearFocus();
	    passwordEdit.clearFocus();
	    // 隐藏键盘
	    hideKeyboard();
	    System.out.println("" + event.getAction());
	    break;
	}
	return super.onTouchEvent(event);

    }

    /**
     * 显示验证码图片
     */
    @SuppressLint("NewApi")
    private void loadValiCodeImage(String url) {
	BitmapLoader bitmapLoader = new BitmapLoader();
	// The bitmap is loaded on the calling thread, which is the UI thread when this is called from
	// onPostExecute.
	Bitmap logoBitmap = bitmapLoader.load(this, url);
	BitmapDrawable drawable = new BitmapDrawable(getResources(), logoBitmap);

	// setBackground exists only from API 16 (Jelly Bean), so older devices use the deprecated
	// setBackgroundDrawable.
	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
	    valiCodeView.setBackgroundDrawable(drawable);
	else
	    valiCodeView.setBackground(drawable);
    }

    /**
     * 响应事件
     */
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_login:
	    // Clearing the flag makes a successful LoginTask post msgLoggedIn instead of
	    // msgBindSuccess.
	    fromWeixin = false;
	    attemptLogin();
	    // The number is saved for prefilling whenever it passes isMobileValid, whether or not
	    // attemptLogin started a request.
	    if (!TextUtils.isEmpty(mobileEdit.getText().toString().trim())) {
		if (CommonUtils.isMobileValid(mobileEdit.getText().toString().trim()))
		    spHelper.putString("lgmobile", mobileEdit.getText().toString().trim());
	    }
	    break;
	case R.id.tv_forget:
	    Intent forgetIntent = new Intent(this, PManageActivity.class);
	    Bundle frgBundle = new Bundle();
	    frgBundle.putString("psw", "forget");
	    forgetIntent.putExtras(frgBundle);
	    // Opens PManageActivity with the extra psw=forget under request code 10.
	    startActivityForResult(forgetIntent, 10);
	    break;
	case R.id.btn_login_weixin:

	    // When offline this only shows a message; the WeChat flow starts either way.
	    checkNetworkAvailable();

	    fromWeixin = true;
	    LoginOfWeiXin weixinLogin = new LoginOfWeiXin(LoginDirectActivity.this);
	    weixinLogin.weixinLogin(new WeixinLoginCallback(this));
	    break;
	case R.id.tv_vali_code:
	    // Tapping the code image fetches a new image and key.
	    new LoginTask(msgValiCodeUpdate).execute();
	    break;
	case R.id.btn_left2:
	    finish();
	    break;

	case R.id.btn_exit:
	    Intent mIntent = new Intent(this, RegistPageActivity.class);
	    startActivity(mIntent);
	    break;

	default:
	    break;
	}

    }

    /**
     * 登录
     */
    private void attemptLogin() {
	// Store values at the time of the login attempt.
	String mobile = mobileEdit.getText().toString().trim();
	String password = passwordEdit.getText().toString().trim();
	String valicode = valiCodeEdit.getText().toString().trim();

	// Check the mobile number, the password and, if shown, the verification code.
	if (TextUtils.isEmpty(mobile)) {
	    mobileEdit.requestFocus();
	    mobileEdit.setError(getString(R.string.err_none));
	}

	else if (!CommonUtils.isPasswordValid(password)) {
	    passwordEdit.requestFocus();
	    passwordEdit.setError(getString(R.string.pwd_err));
	}

	else if (valiLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(valicode)) {
	    valiCodeEdit.requestFocus();
	    valiCodeEdit.setError(getString(R.string.vali_err));
	} else {

	    // As with WeChat login, the task starts even when the network check shows a message.
	    checkNetworkAvailable();

	    // Show a progress spinner, and kick off a background task to
	    // perform the user login attempt.
	    LoginTask loginTask = new LoginTask(msgLogin);
	    loginTask.execute();
	}
    }

    /**
     * 无网络时提示
     */
    private void checkNetworkAvailable() {
	if (!CommonUtils.isNetworkAvailable(this)) {
	    showMessage(getString(R.string.dialog_net_error));
	}
    }

    /**
     * 登录异步任务
     */
    class LoginTask extends AsyncTask<String, Void, ApiResponse> {

	/**
	 * Selects which request doInBackground sends and how onPostExecute treats the reply; -1
	 * matches no branch.
	 */
	private int mode = -1;

	/**
	 * Set only in doInBackground, and only for msgLogin.
	 */
	String mobile;
	String password;

	LoginTask(int index) {
	    mode = index;
	}

	@Override
	protected void onPreExecute()
	{
	    super.onPreExecute();
	    // 防止重复展示
	    if ((null != loadingDialog) && loadingDialog.isShowing())
	    {
		loadingDialog.dismiss();
	    }

	    loadingDialog = LoadingDialog.create(LoginDirectActivity.this);

	    if (mode == msgLogin)
		loadingDialog.setMessage("正在登录...");
	    else if (mode == msgValiCodeUpdate)
		loadingDialog.setMessage("正在更新验证码...");

	    loadingDialog.show();
	    loadingDialog.setOnCancelListener(new LoginCancelListener(this));

	}


	@Override
	protected ApiResponse doInBackground(String... params) {
	    ApiResponse result = null;

	    // Fields are read when the task runs, not when the button was pressed; an empty code is
	    // sent as "" and the keep-online box is sent as 1 or 0.
	    if (mode == msgLogin) {
		mobile = mobileEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		String valicode = TextUtils.isEmpty(valiCodeEdit.getText().toString()) ? ""
		        : valiCodeEdit.getText().toString();
		result = dataService.login(null, mobile, password, valiKey, valicode, keepOnlineCheck.isChecked() ? 1 : 0,
		        LoginDirectActivity.this);
	    } else if (mode == msgValiCodeUpdate) {
		result = dataService.getValiCode("0",mobileEdit.getText().toString().trim(),0,LoginDirectActivity.this);
	    } else if (mode == msgSessionRestored) {
		// Session restore sends only the saved session id, an empty key and keep flag 1; any mode
		// outside the three returns null, which onPostExecute ignores.
		result = dataService.login(spHelper.getString("sessionid"), null, null, "", null, 1,
		        LoginDirectActivity.this);
	    }

	    return result;
	}

	@Override
	protected void onCancelled() {
	    super.onCancelled();
	}

	@Override
	protected void onPostExecute(final ApiResponse result) {

	    if ((null != loadingDialog) && loadingDialog.isShowing())
	    {
		loadingDialog.dismiss();
	    }

	    if (result != null) {
		// Code 0 means success, and the first element of data holds a UserInfo or a ValiCodeInfo
		// depending on the mode.
		if (result.status.code == 0) {
		    if (mode == msgLogin) {
			// 更新主页
			UserInfo userInfo = (UserInfo) result.data.get(0);
			appContext.setUserInfo(userInfo);
			// The "iskeep" preference decides, not the checkbox state, whether the session id is
			// stored for the next onCreate.
			if (spHelper.getBoolean("iskeep"))
			    spHelper.putString("sessionid", userInfo.sessionId);
			else
			    spHelper.remove("sessionid");
			// A success resets the counter but leaves the code row's visibility as it was.
			failedLoginCount = 0;
			if (fromWeixin) {
			    handler.sendEmptyMessage(msgBindSuccess);

			} else {
			    handler.sendEmptyMessage(msgLoggedIn);
			}
		    } else if (mode == msgValiCodeUpdate) {
			// The new key replaces the old one and the typed code is cleared, so the next login
			// pairs a freshly typed code with this key.
			ValiCodeInfo valiCodeInfo = (ValiCodeInfo) result.data.get(0);
			valiKey = valiCodeInfo.valiKey;
			loadValiCodeImage(valiCodeInfo.imageUrl);
			valiCodeEdit.getText().clear();
		    } else if (mode == msgSessionRestored) {
			UserInfo userInfo = (UserInfo) result.data.get(0);
			appContext.setUserInfo(userInfo);
			handler.sendEmptyMessage(msgLoggedIn);
		    }
		} else if (result.status.code == 100001) {
		    showMessage(result.status.message);
		} else {
		    if (mode == msgLogin) {
			// For example, the first and second failures make the count 1 and 2 and the row stays
			// hidden; the third makes it 3, shows the row and fetches a code, and each later
			// failure fetches a fresh one.
			failedLoginCount++;
			if (failedLoginCount < 3) {
			    valiLayout.setVisibility(View.GONE);
			} else {
			    valiLayout.setVisibility(View.VISIBLE);
			    // 获取验证码
			    new LoginTask(msgValiCodeUpdate).execute();
			}
		    } else if (mode == msgValiCodeUpdate) {
			// A failed code fetch reloads the image from an empty url and clears the input.
			loadValiCodeImage("");
			valiCodeEdit.getText().clear();
		    }
		    showMessage(result.status.message);
		}

	    }
	}

    }

    /**
     * 微信登录
     */
    class WeixinLoginTask extends AsyncTask<String, Void, ApiResponse> {

	/**
	 * Only msgLogin triggers a request; any other value returns null and onPostExecute does
	 * nothing.
	 */
	private int loginType = -1;

	public WeixinLoginTask(int type) {
	    loginType = type;
	}

	@Override
	protected void onPreExecute()
	{
	    super.onPreExecute();
	    // 防止重复展示
	    if ((null != loadingDialog) && loadingDialog.isShowing())
	    {
		loadingDialog.dismiss();
	    }
	    loadingDialog = LoadingDialog.create(LoginDirectActivity.this);

	    if (loginType == msgLogin)
		loadingDialog.setMessage("正在使用微信登录...");

	    loadingDialog.show();
	    loadingDialog.setOnCancelListener(new WeixinCancelListener(this));
	}

	@Override
	protected void onCancelled() {
	    super.onCancelled();
	}

	@Override
	protected ApiResponse doInBackground(String... params) {
	    ApiResponse result = null;

	    if (loginType == msgLogin) {
		// params are the three WeChat values given to execute; the first is parsed with
		// Integer.parseInt, so a non-numeric value throws NumberFormatException on the background
		// thread.
		result = dataService.weixinLogin(Integer.parseInt(params[0]), params[1], params[2],
		        LoginDirectActivity.this);
	    }
	    return result;
	}

	@Override
	protected void onPostExecute(final ApiResponse result) {
	    super.onPostExecute(result);

	    if ((null != loadingDialog) && loadingDialog.isShowing())
	    {
		loadingDialog.dismiss();
	    }

	    if (result != null) {
		if (result.status.code == 0) {
		    if (loginType == msgLogin) {
			// 更新主页
			List list = result.data;
			System.out.println("list:" + list.size());
			// The null check covers a null first element; the list itself must hold at least one
			// entry.
			UserInfo userInfo = (UserInfo) list.get(0);
			if (null != userInfo)
			{
			    appContext.setUserInfo(userInfo);
			    // 记录sessionID
			    if (spHelper.getBoolean("iskeep"))
				spHelper.putString("sessionid", userInfo.sessionId);
			    else
				spHelper.remove("sessionid");

			    // 弹出绑定身份证号框
			    if (1 == appContext.getUserInfo().bindType)
			    {
				new BindIDDialogUtils(LoginDirectActivity.this, handler, appContext.getUserInfo().userId, fromWeixin,
				        screenWidth).showBindIdOfDialog();
			    }
			    else
			    {
				if (fromWeixin) {
				    handler.sendEmptyMessage(msgBindSuccess);

				} else {
				    handler.sendEmptyMessage(msgLoggedIn);
				}
			    }
			}
		    }
		}
	    }
	}
    }

}
