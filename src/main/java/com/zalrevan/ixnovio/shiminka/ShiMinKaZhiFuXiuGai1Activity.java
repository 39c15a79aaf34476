/*
 * Asks for the current payment password and, once it passes local checks, passes it to
 * ShiMinKaZhiFuXiuGai2Activity in the "oldpwd" extra. No request is sent from this screen. The
 * same mIntent serves the submit and forget-password links, so the forget path removes that extra
 * first. A help link opens a dialog with the password-setting tip. toShowKeyBoard can show a
 * KeyBoardView popup anchored on llMainView in place of the system keyboard.
 */
package com.zalrevan.ixnovio.shiminka;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allthelucky.common.view.KeyBoardView;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;

/**
 * 输入原支付密码，校验后进入修改支付密码
 *
 */
public class ShiMinKaZhiFuXiuGai1Activity extends BaseActivity02 {
	
	private EditText edtpsd;
	private TextView wangjimima;
	private TextView whatzhifumima;
	private Button tijiao;
	private Intent mIntent;

	/**
	 * Anchor view for the popup keyboard's showAtLocation calls.
	 */
	private LinearLayout llMainView;
	//键盘窗口
	private KeyBoardView mKeyBoardView = null;
	
	// 关闭此Activity的广播
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shiminka_zhifu_xiugai1);
				
		initTitle();
		initView();
		// 注册关闭此界面的广播
		IntentFilter inFilter = new IntentFilter();
		inFilter.addAction("com.lhmsmk.finish");
		registerReceiver(receiver, inFilter);
	}
	/** 初始化上部标头 */
	private void initTitle(){
		TextView mGotoLeft = (TextView)findViewById(R.id.top_left_return);
		mGotoLeft.setVisibility(View.VISIBLE);
		
		TextView title = (TextView)findViewById(R.id.top_middle_title);
		title.setText(getResources().getString(R.string.go_shopping));
		title.setText("修改支付密码");
		
		mGotoLeft.setOnClickListener(this);
	}
	private void initView(){
		mIntent = new Intent();
		llMainView = (LinearLayout) findViewById(R.id.llMainView);
		edtpsd=(EditText)findViewById(R.id.et_shiminka_zhifu_yuanmima);
		
		//密码输入最多不能超过16个字符
		edtpsd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		// Masks the typed characters. With the 16-character filter above and the length check in
		// onClick, accepted input is 6 to 16 characters after trimming.
		edtpsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		wangjimima=(TextView)findViewById(R.id.tv_shiminka_zhifuxiugai_wangjimima);
		whatzhifumima=(TextView)findViewById(R.id.tv_shiminka_zhifuxiugai_whatzhifumima);		
		tijiao=(Button)findViewById(R.id.bt_shiminka_zhifuxiugai_tijiao);		
		
		wangjimima.setOnClickListener(this);
		whatzhifumima.setOnClickListener(this);		
		tijiao.setOnClickListener(this);	
		wangjimima.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
			//提交
			case R.id.bt_shiminka_zhifuxiugai_tijiao:		
				
				// Errors here appear as toasts instead of setError, in the order empty, shorter
				// than 6, then Function.checkLoginPwd.
				if(TextUtils.isEmpty(edtpsd.getText().toString().trim())){
					edtpsd.requestFocus(); // 让EditText获取焦点
					showToastInfo(getString(R.string.err_none));				
					return;
				}else if(edtpsd.getText().toString().trim().length()<6){
					edtpsd.requestFocus(); // 让EditText获取焦点
					showToastInfo(getString(R.string.err_psw_error));				
					return;
				}else if(Function.checkLoginPwd(edtpsd.getText().toString().trim()) == false){// 判断密码
					edtpsd.requestFocus(); // 让EditText获取焦点
					showToastInfo(getString(R.string.err_net_psw_pattern));
					return;		
				}						
				edtpsd.clearFocus();
				mIntent.setClass(this, ShiMinKaZhiFuXiuGai2Activity.class);
				// The trimmed value is what is passed on, so " abc123 " arrives as "abc123".
				mIntent.putExtra("oldpwd", edtpsd.getText().toString().trim());
				startActivity(mIntent);
				break;
			//忘记密码
			case R.id.tv_shiminka_zhifuxiugai_wangjimima:
				// mIntent is reused, so an "oldpwd" extra put by an earlier submit is
				// removed before this opens.
				mIntent.removeExtra("oldpwd");
				mIntent.setClass(this, SMKWangJiZhiFuMiMaActivity.class);
				startActivity(mIntent);
				break;
			
			case R.id.top_left_return:
				finish();
				break;
			//什么是支付密码
			case R.id.tv_shiminka_zhifuxiugai_whatzhifumima:						
				showDialogOfHelp();
			break;
						
		}
	}

	/** 弹出键盘 */
	private void toShowKeyBoard(final EditText edt) {
		// The popup is built once and kept in mKeyBoardView until dismissed. Its dismiss listener
		// sets the field back to null, so the next call builds a fresh popup.
		if (mKeyBoardView == null) {
			//关闭软件键盘
			hideSoftInputMode(edt);
			//新建一个软件键盘widget
			mKeyBoardView = new KeyBoardView(this, edt);
			mKeyBoardView.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			mKeyBoardView.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			mKeyBoardView.setOutsideTouchable(true);
			//获取自定的键盘View
			View keyboardView = LayoutInflater.from(this).inflate(R.layout.wordkeyboard, null);
			View init = keyboardView.findViewById(R.id.llWordKeyBoard);
			// Measuring with zero specs (UNSPECIFIED) gives the keyboard layout its natural
			// height, which then replaces the MATCH_PARENT height.
			init.measure(0, 0);
			//设置高度
			mKeyBoardView.setHeight(init.getMeasuredHeight());
			//显示键盘界面
			mKeyBoardView.showAtLocation(llMainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			mKeyBoardView.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					if (mKeyBoardView != null) {
						mKeyBoardView.dismiss();
						mKeyBoardView = null;
					}
					// Clears focus on edtpsd, the only input on this screen, whatever field was
					// passed in.
					edtpsd.clearFocus();
				}
			});
		} else {
			//关闭软件键盘
			hideSoftInputMode(edt);
			// Showing the existing popup again uses CENTER_HORIZONTAL alone, without the BOTTOM
			// gravity used when it was first created.
			mKeyBoardView.showAtLocation(llMainView, Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	//隐藏软件键盘
	private void hideSoftInputMode(EditText edt) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless it was originally shown with SHOW_FORCED.
		imm.hideSoftInputFromWindow(edt.getWindowToken(),  // 有关联的窗口来隐藏键盘
				InputMethodManager.HIDE_NOT_ALWAYS);       // 隐藏指示器软件键盘
	}
	/** 注意事项框*/
	private void showDialogOfHelp() {
		final Dialog dialogHelp = new Dialog(this, R.style.MyDialog);
		View view = View.inflate(this, R.layout.dialog_bind_id, null);
		TextView tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		tv_tishi.setText(getResources().getString(R.string.tip_psw_setting));
		
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogHelp != null && dialogHelp.isShowing()) {
					dialogHelp.dismiss();
				}
			}
		});
		dialogHelp.show();
		// The dialog width is 90% of the inherited screenWidth, using integer math that rounds
		// down. Example: 1079 px gives 1079 * 9 / 10 = 971 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth * 9 / 10,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The view is attached after show(), and the params above fix its width.
		dialogHelp.setContentView(view, params);		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration in onCreate; without it the receiver would outlive the screen
		// and keep calling finish on it.
		unregisterReceiver(receiver);
		if(mIntent!=null){
			mIntent=null;
		}
	}
}
