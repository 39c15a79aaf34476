/*
 * Drives the sign-in screen. It checks an ID number and a six-digit numeric password, then runs
 * LoginTask in the background, whose taskCode picks one server call (password login, bind-phone
 * login, image-code refresh, SMS or voice code, stored-session login) and whose onPostExecute
 * routes the response by status code. Shared fields carry state between tasks: validationKey from
 * an image refresh and smsKey from an SMS or voice request go out with later logins, and failCount
 * decides when the image code is required. Status codes 1111, 2222 and 3333 open the bind-phone or
 * direct-login dialogs. A successful login stores the user, keeps or drops the saved session id,
 * and posts message 1 or 2 to loginHandler depending on the _finish extra, and WeixinLoginTask
 * does the same for a Weixin login.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.BitmapLoader;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.common.CountdownHelper;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.User;
import com.zalrevan.ixnovio.userclient.data.ValiCodeInfo;
import com.zalrevan.ixnovio.userclient.service.ValiCodeService;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.ixnovio.utils.BindIDDialogUtils;
import com.umeng.thirdparty.LoginOfWeiXin;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity {

	// 任务标识
	private final int defaultTaskCode = 1;
	/**
	 * Task codes select the branch in LoginTask; loginTaskCode has the same value 1 as
	 * defaultTaskCode, the only code WeixinLoginTask acts on.
	 */
	private final int loginTaskCode = 1;
	private final int refreshCodeTaskCode =2;
	private final int sessionTaskCode = 3;
	private final int sendSmsTaskCode = 4;
	// 操作结果代码
	private final int loginResultCode = 1;
	/**
	 * LoginTask also compares taskCode against bindResultCode and sendIvrResultCode, so these two
	 * values double as task codes; sendSmsResultCode and sendSmsTaskCode share the value 4.
	 */
	private final int refreshResultCode = 2;
	private final int sessionResultCode = 3;
	private final int sendSmsResultCode = 4; // 下发短信
	private final int sendIvrResultCode = 5; // IVR 语音提示
	private final int bindResultCode = 6;

	// 界面元素
	private Button leftButton;
	private Button registerButton;
	private CheckBox keepOnlineBox;
	private EditText idNumberInput;
	private EditText valiCodeInput;
	private TextView valiCodeText;
	private Button loginButton;
	private Button loginTwoButton;
	private TextView titleText;
	private TextView helpText;
	private LinearLayout valiCodeLayout;

	EditText passwordInput;
	
	Dialog straightLoginDialog;
	TextView phoneText;
	private Button changeButton;
	private TextView okText;
	private TextView straightAgreementView;
	/**
	 * 弹出窗口：绑定手机号码
	 */
    Dialog bindMobileDialog = null;
    Button bindValiCodeButton;
    Button bindIvrButton;
    EditText bindPhoneInput;
    private TextView bindAgreementView;

    private boolean finishOnLogin = false;
    /**
     * Key from the last successful image-code refresh, sent with the typed code in each password
     * login; empty until a refresh succeeds.
     */
    private String validationKey = "";

    private Button weixinButton;
    /**
     * Key from the last successful SMS or voice code request, sent in place of validationKey by
     * the bind-phone login.
     */
    private String smsKey="";
    
    /**
     * Counts password-login failures that carry no special status code and is reset to 0 on
     * success; it lives only as long as this activity instance.
     */
    private int failCount=0;//登录失败次数

    @SuppressLint("HandlerLeak")
    Handler loginHandler = new LoginHandler(this);

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.login_v2);
		
		Bundle args = getIntent().getExtras();

		// Without the extra, finishOnLogin stays false, so a login sends message 1.
		if(args != null && args.containsKey("_finish")){
			finishOnLogin = args.getBoolean("_finish", false);
		}

		initTopBar();
		initViews();
		
		idNumberInput.setText(spHelper.getString("lgsfz"));
		
		// failCount is still 0 in a freshly created activity, so this hides the code row; the
		// visible branch mirrors what LoginTask does after a third failure.
		if(failCount < 3){
			valiCodeLayout.setVisibility(View.GONE);
		}else{
			valiCodeLayout.setVisibility(View.VISIBLE);
			new LoginTask(refreshCodeTaskCode).execute();
		}

		// A silent login runs only when the keep-online preference is on and a session id was
		// saved by an earlier successful login.
		if(spHelper.getBoolean("iskeep") && spHelper.contains("sessionid")){
			// 尝试使用 sessionid 直接登录
			new LoginTask(sessionTaskCode).execute();
		}
		
		// timer and timerTask are field initialisers, so they already exist here though declared
		// further down; the task runs at once (delay 0), repeats on the timer's own thread, and
		// onDestroy cancels both.
		timer.schedule(timerTask, 0, 1000);

	}

	/**
	 * The right-hand top button is reused as a quick-register link with a transparent background;
	 * both top buttons send their clicks to onClick.
	 */
	private void initTopBar(){
		leftButton = (Button) findViewById(R.id.btn_left2);
		registerButton = (Button) findViewById(R.id.btn_exit);
		titleText = (TextView) findViewById(R.id.tv_top2_title);
		leftButton.setVisibility(View.VISIBLE);
		registerButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		registerButton.setText("快速注册");
		titleText.setText("登录");
		registerButton.setBackgroundColor(getResources().getColor(R.color.none));
		registerButton.setTextColor(getResources().getColorStateList(R.color.textview_color_white2gray));
	}

	private void initViews() {

		valiCodeLayout = (LinearLayout) findViewById(R.id.layout_valic);
		idNumberInput = (EditText) findViewById(R.id.edt_one);
		passwordInput = (EditText) findViewById(R.id.edt_two);
		valiCodeInput = (EditText) findViewById(R.id.edt_vali_code);
		valiCodeText = (TextView) findViewById(R.id.tv_vali_code);
		keepOnlineBox = (CheckBox) findViewById(R.id.chk_keep_online);
		loginButton = (Button) findViewById(R.id.btn_login);
		loginTwoButton = (Button)findViewById(R.id.btn_login_two);

		weixinButton = (Button) findViewById(R.id.btn_login_weixin);
		weixinButton.setOnClickListener(this);

		helpText = (TextView) findViewById(R.id.tv_serp_help);

		// The ID input takes up to 20 characters, though onClick only saves an ID of exactly 18;
		// password and image code are capped at 6 digits and the password is masked.
		idNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				6) });
		passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		valiCodeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				6) });
		valiCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);

		loginButton.setOnClickListener(this);
		loginTwoButton.setOnClickListener(this);
		// onResume later sets this box from the iskeep preference, and setChecked fires the
		// listener whenever the state changes.
		keepOnlineBox.setOnCheckedChangeListener(new KeepOnlineListener(this));

		helpText.setClickable(true);
		valiCodeText.setClickable(true);
		
		helpText.setOnClickListener(this);

		valiCodeText.setOnClickListener(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume also runs after onCreate, so the ID field is refilled from the preference each
		// time the screen returns, replacing whatever was typed before leaving.
		idNumberInput.setText(spHelper.getString("lgsfz"));
		if (spHelper.getBoolean("iskeep")) {
			keepOnlineBox.setChecked(true);
		} else {
			keepOnlineBox.setChecked(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the task and then the timer stops further CodeRefreshTask runs; the null
		// checks skip a second cancel.
		if( timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
		
		if( timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	private Timer timer=new Timer();
	private TimerTask timerTask=new CodeRefreshTask(this);//每1秒执行一次


	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.btn_login:
			attemptLogin(); //登录
			// The ID is remembered only when its trimmed length is exactly 18, so a 17-character
			// entry can still log in but is not saved; this runs whether or not attemptLogin
			// passed validation.
			if(!TextUtils.isEmpty(idNumberInput.getText().toString().trim())&&idNumberInput.getText().toString().trim().length()==18){
			spHelper.putString("lgsfz", idNumberInput.getText().toString().trim());
			}
			break;
		case R.id.btn_login_two: //直接登录
			startActivityForResult(new Intent(this, LoginDirectActivity.class), 200);
			break;
		case R.id.btn_login_weixin: //微信登录
			// checkNetwork only reports a missing network, and the Weixin login starts either way.
			checkNetwork();
			final LoginOfWeiXin weixin = new LoginOfWeiXin(this);
			weixin.weixinLogin(new WeixinCallback(this));
			break;
		case R.id.tv_vali_code: //刷新验证码
			// A tap requests a new image and key; on success the typed code is also cleared.
			new LoginTask(refreshCodeTaskCode).execute();
			break;
		case R.id.tv_serp_help: //帮助页面
			showHelpPopup(helpText, getString(R.string.what_serv_psw));
			break;
		case R.id.btn_left2: //返回
			finish();
			break;
		case R.id.btn_exit: //快速注册
			startActivity(new Intent(this, RegistPageActivity.class));
			break;
		default:
			break;
		
		}



	}

	/**
	 * Checks the ID, then the password, then the image code, stopping at the first empty one and
	 * marking it with an error; the code counts only while its row is visible.
	 */
	private void attemptLogin() {
		String idNumber = idNumberInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		String valiCode = valiCodeInput.getText().toString().trim();

		if (TextUtils.isEmpty(idNumber)) {
			idNumberInput.requestFocus();
			idNumberInput.setError(getString(R.string.err_none));
		} else if (TextUtils.isEmpty(password)) {
			passwordInput.requestFocus();
			passwordInput.setError(getString(R.string.err_none));
		} else if (valiCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(valiCode)) {
			valiCodeInput.requestFocus();
			valiCodeInput.setError(getString(R.string.vali_err));
		} else {
			// The network check only shows a message; the task still runs and reads the field
			// values itself.
			checkNetwork();
			new LoginTask(loginTaskCode).execute();
		}

	}

	private void checkNetwork() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			showMessage(getString(R.string.dialog_net_error));
		}
	}

	/**
	 * Without a focused view there is no window token to pass, so nothing is hidden.
	 */
	private void hideKeyboard() {
		final View focused = getCurrentFocus();
		if (focused == null) {
			return;
		}
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(focused.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			idNumberInput.clearFocus();
			passwordInput.clearFocus();
			hideKeyboard();
			System.out.println(event.getAction()+"");
		}

		return super.onTouchEvent(event);
	}

	@SuppressLint("NewApi")
	private void loadValiCodeImage(String originalCode) {
		final Bitmap bitmap = new BitmapLoader().load(this, originalCode);
		final BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
		if (Build.VERSION.SDK_INT < 16) {
			valiCodeText.setBackgroundDrawable(background);
		} else {
			valiCodeText.setBackground(background);
		}
	}

    /**
     * The dialog and its listeners are built on the first call only, so userId, password, handler
     * and prompt text (fixed text for 1111, the server message for 2222) all come from that call;
     * later calls only refill the phone number when one is given.
     */
    final void showBindMobileDialog(final String userId,final String password ,final String mobileNumber, final String message, final int code, final Handler messageHandler)
    {
        if (bindMobileDialog == null)
        {
            //开始构建业务类窗口
            bindMobileDialog = new Dialog(this, R.style.MyDialog);//创建一个dialog对象
            final View view1 = View.inflate(this, R.layout.popwindow_bind_mobile, null);//填充弹窗视图
            final Button cancelButton = (Button) view1.findViewById(R.id.btn_cancel);
            bindValiCodeButton  = (Button) view1.findViewById(R.id.btn_valic);
            bindIvrButton  = (Button) view1.findViewById(R.id.btn_ivr);
            bindPhoneInput = (EditText) view1.findViewById(R.id.edt_one);
            final EditText valiCodeInput = (EditText) view1.findViewById(R.id.edt_two);
            final TextView  tureText= (TextView) view1.findViewById(R.id.tv_sure);
            bindAgreementView = (TextView) view1.findViewById(R.id.dialog_login_bind_tgbd);
            TextView textView = (TextView)view1.findViewById(R.id.popwindow_tv_text);
            System.out.println("code"+code);
            if(code==1111){//说明是调的1111的绑定手机号码
            	textView.setText("为了确保您的账户安全，请绑定手机号");
            }else if(code==2222){//说明是调的2222的绑定更改手机号码
            	textView.setText(message);
            }

            bindPhoneInput.setHint(getResources().getString(R.string.hint_str_input_phone));
            bindPhoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            bindPhoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);

            valiCodeInput.setHint(getResources().getString(R.string.hint_str_input_valic));
            valiCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            valiCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);

            cancelButton.setOnClickListener(new BindCloseListener(this));
            bindAgreementView.setOnClickListener(new BindAgreementListener(this,messageHandler));
            bindValiCodeButton.setOnClickListener(new BindValiCodeListener(this));
            bindIvrButton.setOnClickListener(new BindIvrListener(this));
            tureText.setClickable(true);
            tureText.setOnClickListener(new BindSubmitListener(this,valiCodeInput,userId,password));
            // The dialog is 90% of screenWidth, e.g. 1080 * 9 / 10 = 972 px, with integer division
            // dropping any remainder.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
            bindMobileDialog.setContentView(view1, params);
        }

        if (!TextUtils.isEmpty(mobileNumber)) {
            // 填入用户当前登记的手机号码
            bindPhoneInput.setText(mobileNumber);
        }

        bindMobileDialog.show();
        // Set after show on every call, replacing the previous dismiss listener.
        bindMobileDialog.setOnDismissListener(new BindDismissListener(this));

    }
    
    
    /**
	 * 直接登录弹出框
	 */
	public void showStraightLoginDialog(final String idNumber,final String password,final String phoneNumber,final Handler messageHandler){
		if(straightLoginDialog == null){
			straightLoginDialog = new Dialog(this,R.style.MyDialog);
			View view = View.inflate(this, R.layout.dialog_straight_login, null);
			phoneText = (TextView)view.findViewById(R.id.phone);
			changeButton = (Button)view.findViewById(R.id.dialog_login_tv_change);
			okText = (TextView)view.findViewById(R.id.dialog_login_tv_ok);
			straightAgreementView = (TextView)view.findViewById(R.id.dialog_straight_login_tgbd);
			
			phoneText.setText(phoneNumber);
			changeButton.setOnClickListener(new StraightChangeListener(this, idNumber, password));
			straightAgreementView.setOnClickListener(new StraightAgreementListener(this));
			okText.setOnClickListener(new StraightOkListener(this, idNumber, password, phoneNumber));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth*9/10, LinearLayout.LayoutParams.WRAP_CONTENT);
			straightLoginDialog.setContentView(view,params);
		}
		straightLoginDialog.show();
		straightLoginDialog.setOnDismissListener(new StraightDismissListener(this));
	}

	/**
	 * One task class serves every non-Weixin request: taskCode, fixed at construction, picks the
	 * loading message, the server call and the response handling. An AsyncTask may execute only
	 * once, so each request builds a new instance.
	 */
	class LoginTask extends AsyncTask<String, Integer, ApiResponse> {

		// 操作标识
		private int taskCode = -1;

		LoginTask(final int operationCode) {
			taskCode = operationCode;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// All tasks share one loadingDialog field, so a new task closes the dialog of any task
			// still running; session and voice tasks show it without setting a message.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.create(LoginActivity.this);
			if (taskCode == loginTaskCode) {
				loadingDialog.setMessage("正在登录...");
			} else if (taskCode == refreshCodeTaskCode) {
				loadingDialog.setMessage("正在更新验证码...");
			} else if (taskCode == sendSmsTaskCode) {
				loadingDialog.setMessage("正在下发验证码，请注意查收...");
			} else if (taskCode == bindResultCode) {
				loadingDialog.setMessage("正在绑定手机号码，请稍候...");
			}
			loadingDialog.show();
			loadingDialog.setOnCancelListener(new LoginCancelListener(this));
		}

		@Override
		protected ApiResponse doInBackground(final String... params) {
			ApiResponse response = null;
			// Image refresh sends "0" with no number, while SMS and voice both send "1" with
			// params[0] and differ only in the last argument, 0 versus 1; session login uses the
			// stored sessionid, and unlisted codes return null.
			if (taskCode == loginTaskCode) {
				String userId = idNumberInput.getText().toString().trim();
				String password = passwordInput.getText().toString().trim();
				String validationCode;
				if (TextUtils.isEmpty(valiCodeInput.getText().toString())) {
					validationCode = "";
				} else {
					validationCode = valiCodeInput.getText().toString();
				}
				// Keep-online goes out as 1 when the box is checked and 0 otherwise; an empty code
				// field becomes an empty string.
				response = api.login(null, userId, password, "", "", validationKey, validationCode,
						(!keepOnlineBox.isChecked() ? 0 : 1), LoginActivity.this);
			} else if (taskCode == bindResultCode) {
				// Expects four params: user id, password, the value sent where password login
				// sends an empty string, and the SMS or voice code, paired with smsKey.
				response = api.login(null, params[0], params[1], params[2], "",
						smsKey, params[3], (!keepOnlineBox.isChecked() ? 0 : 1), LoginActivity.this);
			} else if (taskCode == refreshCodeTaskCode) {
				//刷新验证码
				response = api.requestValiCode("0", "", 0, LoginActivity.this);
			} else if (taskCode == sendSmsTaskCode) {
				//发短信
				response = api.requestValiCode("1", params[0], 0, LoginActivity.this);
			} else if (taskCode == sendIvrResultCode) {
				// 语音提示
				response = api.requestValiCode("1", params[0], 1, LoginActivity.this);
			} else if (taskCode == sessionTaskCode) {
				// 直接登录
				response = api.sessionLogin(spHelper.getString("sessionid"),
						null, null, "", null, 1, LoginActivity.this);
			}
			return response;
		}

		@Override
		protected void onPostExecute(final ApiResponse result) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (result != null) {
				System.out.println("syscode:"+result.status.code);
				if (result.status.code == 0) {
					if (taskCode == loginTaskCode) {
						// A success response must hold at least one element in data, since get(0)
						// is read directly.
						List<User> list = (List<User>) result.data;
						System.out.println("list:"+list.size());
						User user = list.get(0);
						if (user != null) {
							appContext.saveUserInfo(user);
							// The session id is stored only while keep-online is on, so the next
							// onCreate can try a session login; otherwise any old id is removed.
							if(spHelper.getBoolean("iskeep")){
								spHelper.putString("sessionid",user.sessionId);
							}else{
								spHelper.remove("sessionid");
							}
							failCount=0;
							if (finishOnLogin){
								loginHandler.sendEmptyMessage(2);
							} else {
								loginHandler.sendEmptyMessage(1);
							}
						}
					} else if (taskCode == bindResultCode) {
						// Handles the user and session id like the password login, then closes the
						// bind dialog before signalling the handler.
						User user = (User) result.data.get(0);
						appContext.saveUserInfo(user);
						if(spHelper.getBoolean("iskeep")){
							spHelper.putString("sessionid",user.sessionId);
						}else{
							spHelper.remove("sessionid");
						}
						if (bindMobileDialog != null && bindMobileDialog.isShowing()) {
							bindMobileDialog.dismiss();
						}
						if (finishOnLogin){
							loginHandler.sendEmptyMessage(2);
						} else {
							loginHandler.sendEmptyMessage(1);
						}
					} else if (taskCode == refreshCodeTaskCode) {
						// The new key replaces validationKey, and the typed code is cleared so the
						// next login pairs a freshly typed code with it.
						ValiCodeInfo response = (ValiCodeInfo)result.data.get(0);
						validationKey = response.key;
						loadValiCodeImage(response.message);
						valiCodeInput.getText().clear();
					}
					else if (taskCode == sendSmsTaskCode) {
						ValiCodeInfo response = (ValiCodeInfo)result.data.get(0);
						smsKey = response.key;
						Toast.makeText(getApplicationContext(), "" + response.message, Toast.LENGTH_SHORT).show();
						// Starts a countdown of 60 through CountdownHelper and then
						// ValiCodeService; the voice branch does the same without the toast.
						CountdownHelper.start(60);
						Intent intent = new Intent(LoginActivity.this, ValiCodeService.class);
						startService(intent);
					} else if (taskCode == sendIvrResultCode) {
						ValiCodeInfo response = (ValiCodeInfo)result.data.get(0);
						smsKey = response.key;
						CountdownHelper.start(60);

						Intent intent = new Intent(LoginActivity.this, ValiCodeService.class);
						startService(intent);
					} else if (taskCode == sessionTaskCode){
						//直接登录
						User user = (User) result.data.get(0);
						// Saves the user but leaves the stored session id unchanged and always
						// sends message 1, whatever finishOnLogin holds.
						appContext.saveUserInfo(user);
						loginHandler.sendEmptyMessage(1);
					}
				} else if (result.status.code == 100001) {
					showMessage(result.status.message);
				}
				else if(result.status.code==1111){
					// Passes the current ID and password with an empty phone number, plus the
					// status code that picks the dialog's prompt text.
					showBindMobileDialog(idNumberInput.getText().toString().trim(),
							passwordInput.getText().toString().trim(), "",result.status.message,
							1111, loginHandler);
				}
				else if(result.status.code==2222){
					showBindMobileDialog(idNumberInput.getText().toString().trim(),
							passwordInput.getText().toString().trim(), "",result.status.message,
							2222, loginHandler);
				}
				else if(result.status.code==3333){
					//直接登录
					List<User> list = (List<User>) result.data;
					// With null data this only logs; otherwise the first user's profile phone is
					// shown in the direct-login dialog.
					if(list!=null){
						System.out.println("list的大小"+list.size());
						User user = list.get(0);
						showStraightLoginDialog(idNumberInput.getText().toString().trim(),
								passwordInput.getText().toString().trim(), user.profile.phone, loginHandler);
					}else{
						System.out.println("获取到的list为null");
					}
				}else {
					if (taskCode == loginTaskCode) {
						// Only password-login failures count: after failures 1 and 2 the row stays
						// hidden, and at the third failCount reaches 3, the row appears and a
						// refresh starts, as it does again on every later failure.
						failCount++;
						if(failCount < 3){
							valiCodeLayout.setVisibility(View.GONE);
						}else{
							valiCodeLayout.setVisibility(View.VISIBLE);
							new LoginTask(refreshCodeTaskCode).execute();
						}
					} else if (taskCode == refreshCodeTaskCode) {
						// A failed refresh passes an empty string for the image and clears the
						// typed code.
						loadValiCodeImage("");
						valiCodeInput.getText().clear();
					} 
					showMessage(result.status.message);
				}
			}
		}
	}
	/**
	 * Runs the Weixin login request, and only when taskCode equals defaultTaskCode (1); any other
	 * code returns null and changes nothing.
	 */
	class WeixinLoginTask extends AsyncTask<String, Integer, ApiResponse> {

		// 操作标识
		private int taskCode = -1;

		public WeixinLoginTask(final int operationCode) {
			taskCode = operationCode;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.create(LoginActivity.this);
			if (taskCode == defaultTaskCode) {
				loadingDialog.setMessage("正在使用微信登录...");
			}

			loadingDialog.show();
			loadingDialog.setOnCancelListener(new WeixinCancelListener(this));
		}

		@Override
		protected ApiResponse doInBackground(final String... params) {
			ApiResponse response = null;
			if (taskCode == defaultTaskCode) {
				// params[0] must be a decimal integer string, or Integer.parseInt throws
				// NumberFormatException in the background.
				response = api.weixinLogin(Integer.parseInt(params[0]), params[1],
						params[2], 
						LoginActivity.this);
			}
			return response;
		}

		@Override
		protected void onPostExecute(final ApiResponse result) {
			super.onPostExecute(result);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// A null result or non-zero status only closes the loading dialog, with no message
			// shown.
			if (result != null && result.status.code == 0) {
				if(taskCode == defaultTaskCode){
					final List<User> list = (List<User>) result.data;
					System.out.println("list:"+list.size());
					final User user = list.get(0);
					if (user != null) {
						appContext.saveUserInfo(user);
						if(spHelper.getBoolean("iskeep")){
                            spHelper.putString("sessionid",user.sessionId);
						}else{
                            spHelper.remove("sessionid");
						}

						// When bindRequired is 1, BindIDDialogUtils gets the handler, user id and
						// finishOnLogin in place of the handler being signalled here.
						if(appContext.getLoginState().bindRequired==1){
							new BindIDDialogUtils(LoginActivity.this, loginHandler,appContext.getLoginState().userId,finishOnLogin,appContext.loginOptions).show(); 
						}else{
                            if (finishOnLogin){
                                loginHandler.sendEmptyMessage(2);
                            } else {
                                loginHandler.sendEmptyMessage(1);
                            }
						}
					}
				}
			}
		}
	}
}
