/*
 * First step of setting a pay password: the user types the password twice. Next moves on only if
 * both entries match, are 6 to 16 characters long and pass Function.checkLoginPwd. In that case
 * the password goes to SheDingMiBaoActivity as the paypwd extra and this screen closes. Each
 * failure instead shows a message in a LoadProgressDialog that a worker thread dismisses after two
 * seconds. The back arrow opens ShiMinKaKaiTongNetZhiFuActivity, and the explanation link opens a
 * popup describing online payment.
 */
package com.zalrevan.ixnovio.shiminka;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;

/**
 * 设置支付密码页面
 * 
 */
public class SheDingZhiFuMiMaActivity extends BaseActivity02 {

	private TextView top_left_return;
	private TextView top_middle_title;
	/**
	 * First password entry; its text is what gets passed on as the pay password.
	 */
	private EditText et_sdzf_mima;
	private EditText et_sdzf_mima_again;// 再次输入密码
	private TextView tv_sdzf_whatzf;// 什么是网上支付
	private Button bt_sdzf_next;// 下一步
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sheding_zhifu_mima);
		MyAppUserInfo.getMyAppUserInfo().addActivity(SheDingZhiFuMiMaActivity.this);
		init();
		bt_sdzf_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// If this check fails, the else branches report the first reason in order: empty
				// first entry, shorter than 6, longer than 16, and otherwise a mismatch. For
				// example, "abc" twice is too short, while "abc123" against "abc124" gives the
				// mismatch message.
				if (et_sdzf_mima.getText().toString().equals(et_sdzf_mima_again.getText().toString()) && et_sdzf_mima.getText().toString().length() >= 6 && et_sdzf_mima.getText().toString().length() <= 16) {
					// The pattern and the length are both checked on the text as entered,
					// so surrounding spaces count toward the 6 to 16 limit.
					if (!Function.checkLoginPwd(et_sdzf_mima.getText().toString())) {
						et_sdzf_mima.requestFocus();
						et_sdzf_mima.setError(getString(R.string.err_psw_pattern));
						return;
					}

					if (!Function.checkLoginPwd(et_sdzf_mima_again.getText().toString())) {
						et_sdzf_mima_again.requestFocus();
						et_sdzf_mima_again.setError(getString(R.string.err_psw_pattern));
						return;
					}
					Intent it = new Intent(SheDingZhiFuMiMaActivity.this, SheDingMiBaoActivity.class);
					it.putExtra("isktzf", 1);
					// The next screen sends this value to the server together with the chosen
					// security question and answer.
					it.putExtra("paypwd", et_sdzf_mima.getText().toString());
					startActivity(it);
					// Finishing here means the next screen's back arrow has to start this screen
					// again.
					finish();
				} else if (et_sdzf_mima.getText().toString().length() == 0) {
					final LoadProgressDialog dialog = LoadProgressDialog.createDialog(SheDingZhiFuMiMaActivity.this);
					dialog.setMessage("密码不可为空");
					dialog.show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// If the worker thread is interrupted, the dismiss is skipped and
								// only the stack trace is printed, so the dialog stays up.
								Thread.sleep(2000);
								dialog.dismiss();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				} else if (et_sdzf_mima.getText().toString().length() < 6) {
					final LoadProgressDialog dialog = LoadProgressDialog.createDialog(SheDingZhiFuMiMaActivity.this);
					dialog.setMessage("密码长度不小于6");
					dialog.show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								dialog.dismiss();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				} else if (et_sdzf_mima.getText().toString().length() > 16) {
					final LoadProgressDialog dialog = LoadProgressDialog.createDialog(SheDingZhiFuMiMaActivity.this);
					dialog.setMessage("密码长度不大于16");
					dialog.show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								dialog.dismiss();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				} else {
					// Reached only when the first entry is 6 to 16 characters long and the two
					// entries differ.
					final LoadProgressDialog dialog = LoadProgressDialog.createDialog(SheDingZhiFuMiMaActivity.this);
					dialog.setMessage("两次密码不一致请重新输入");
					dialog.show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								dialog.dismiss();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		});

		top_left_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ShiMinKaKaiTongNetZhiFuActivity.class);
				startActivity(intent);
				finish();
			}
		});

		et_sdzf_mima.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The whole text is checked on every change, so once a space is in it, each later
				// keystroke shows the toast again. The space itself is not removed.
				if (et_sdzf_mima.getText().toString().contains(" ")) {
					Toast.makeText(SheDingZhiFuMiMaActivity.this, "密码不可为空格", Toast.LENGTH_SHORT).show();// 提醒用户不可输入空格
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		et_sdzf_mima_again.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 点击事件
		tv_sdzf_whatzf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped link is the anchor passed to PopwindowMsg, together with the fixed
				// text explaining online payment.
				PopwindowMsg(tv_sdzf_whatzf,"“市民卡网上支付”，是指您通过互联网、移动互联网方式购买商品或服务时，需首先在市民卡安全支付页面输入验证要素、设定网上支付密码，当验证通过后，就代表您开通市民卡网上支付业务. 后续支付时，您可通过在市民卡安全支付页面或直接在商户页面输入相应验证要素，由市民卡无卡支付业务系统进行信息验证和交易授权以完成支付的支付方式。包括认证支付、快捷支付等类型。");
			}
		});

	}

	/** 实例化所有的可用控件 */
	public void init() {
		top_left_return = (TextView) findViewById(R.id.top_left_return);
		// The back arrow is hidden by default in the shared title bar, so it is made visible here
		// before its click listener is set in onCreate.
		top_left_return.setVisibility(View.VISIBLE);
		top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_middle_title.setText("设定支付密码");
		et_sdzf_mima = (EditText) findViewById(R.id.et_sdzf_mima);
		// setFilters replaces any filters already on the field, and the length filter cuts off
		// typing or pasting past 16 characters.
		et_sdzf_mima.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });// 定义密码长度不可大于16位
		et_sdzf_mima_again = (EditText) findViewById(R.id.et_sdzf_mima_again);
		et_sdzf_mima_again.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });// 定义密码长度不可大于16位
		tv_sdzf_whatzf = (TextView) findViewById(R.id.tv_sdzf_whatzf);
		bt_sdzf_next = (Button) findViewById(R.id.bt_sdzf_next);
	}

}
