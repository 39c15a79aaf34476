/*
 * Builds and shows one-off modal dialogs from inflated layouts, each sized to 80 percent of the
 * screen width passed to the constructor. Each of the three constructors fills only one of the two
 * callback fields or the Handler. So every show method needs an instance built with the matching
 * constructor: CommonCallback for the confirm and cancel dialogs, ComCallback for the phone entry
 * dialog, and Handler for the countdown tips dialog. Each show call creates a fresh Dialog in a
 * local variable that its listeners capture. The phone field, its button, the countdown button and
 * the countdown length live in fields shared with those listeners.
 */
package com.zalrevan.ixnovio.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.port.CommonCallback;
import com.zalrevan.ixnovio.userclient.R;
import com.ixnovio.custem.view.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

public class CommonDialog {

	private Context mContext;
	private int screenWidth;
	/**
	 * Receives the trimmed phone number from showWritePhone; only the ComCallback constructor sets
	 * it.
	 */
	private ComCallback calback;
	/**
	 * Receives confirm and cancel events from the button dialogs; only the CommonCallback
	 * constructor sets it.
	 */
	private CommonCallback callback;
	ClearEditText edt_phone;
	Button btn_sure;
	/**
	 * True only while the phone field holds exactly 11 characters after trimming; the sure
	 * button's click handler checks it before reporting the number.
	 */
	boolean isCanClick = false;
	/**
	 * Copied from the isShowTips argument so the anonymous TimerTask can read it when it
	 * initialises its own counter.
	 */
	private int maxTime;
	/**
	 * Button of the most recent tips dialog. A running countdown updates whichever button this
	 * field holds when each posted runnable executes, so opening a second tips dialog moves the
	 * countdown display onto the new button.
	 */
	Button btnSure;
	/**
	 * Carries countdown updates from the Timer's own background thread to the handler's thread,
	 * where the button is changed; only the Handler constructor sets it.
	 */
	private Handler mHandle;

	public CommonDialog(Context mContext, int screenWidth, CommonCallback calback) {
		this.mContext = mContext;
		this.screenWidth = screenWidth;
		this.callback = calback;
	}

	public CommonDialog(Context mContext, int screenWidth, ComCallback calback) {
		this.mContext = mContext;
		this.screenWidth = screenWidth;
		this.calback = calback;
	}

	public CommonDialog(Context mContext, int screenWidth, Handler mHandle) {
		this.mContext = mContext;
		this.screenWidth = screenWidth;
		this.mHandle = mHandle;
	}

	/*
	 * 右侧按钮回调确认，左侧按钮关闭
	 */
	public void showCDRight(String tips, String sure, String cacel) {
		Dialog exitDialog = new Dialog(mContext, R.style.MyDialog);
		View contentView = View.inflate(mContext,
				R.layout.dialog_first_bind_other_id, null);
		if (contentView != null) {
			TextView tv_tips = (TextView) contentView
					.findViewById(R.id.tv_tips);
			Button btn_ale_hava_id = (Button) contentView
					.findViewById(R.id.btn_ale_hava_id);
			Button btn_not_have_id = (Button) contentView
					.findViewById(R.id.btn_not_have_id);
			// 设置text文字
			tv_tips.setText(tips);
			btn_ale_hava_id.setText(sure);
			btn_not_have_id.setText(cacel);
			// In this variant the first button only closes the dialog, while the second button
			// reports onEnsure and then closes.
			btn_ale_hava_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitDialog.dismiss();
				}
			});

			btn_not_have_id.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The callback runs before the dismiss, so it sees the dialog still showing;
					// this needs the instance built with the CommonCallback constructor.
					callback.onEnsure();
					if (exitDialog != null) {
						if (exitDialog.isShowing()) {
							exitDialog.dismiss();
						}
					}
				}
			});
		}
		// Width is screenWidth * 8 / 10 in integer arithmetic, so 1080 gives 864 and 1079 gives
		// 863; height wraps the content.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				screenWidth * 8 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Nothing is shown when inflation returned null.
		if (contentView != null) {
			exitDialog.setContentView(contentView, params);
			exitDialog.show();
			exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (exitDialog != null) {
						if (exitDialog.isShowing()) {
							exitDialog.dismiss();
						}
					}
				}
			});
		}
	}
	/*
	 * 右侧按钮回调确认，左侧按钮关闭，显示附加信息
	 */
	public void showCDRight(String tips, String message, String sure, String cacel) {
		Dialog exitDialog = new Dialog(mContext, R.style.MyDialog);
		View contentView = View.inflate(mContext,
				R.layout.dialog_first_bind_other_id, null);
		if (contentView != null) {
			TextView tv_tips = (TextView) contentView
					.findViewById(R.id.tv_tips);
			TextView tv_message = (TextView) contentView
					.findViewById(R.id.tv_message);
			// Made visible here because only this variant fills the message line; the
			// three-argument variants leave its visibility as the layout defines it.
			tv_message.setVisibility(View.VISIBLE);
			Button btn_ale_hava_id = (Button) contentView
					.findViewById(R.id.btn_ale_hava_id);
			Button btn_not_have_id = (Button) contentView
					.findViewById(R.id.btn_not_have_id);
			// 设置text文字
			tv_tips.setText(tips);
			tv_message.setText(message);
			btn_ale_hava_id.setText(sure);
			btn_not_have_id.setText(cacel);
			btn_ale_hava_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitDialog.dismiss();
				}
			});
			
			btn_not_have_id.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callback.onEnsure();
					if (exitDialog != null) {
						if (exitDialog.isShowing()) {
							exitDialog.dismiss();
						}
					}
				}
			});
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				screenWidth * 8 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (contentView != null) {
			exitDialog.setContentView(contentView, params);
			exitDialog.show();
			exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (exitDialog != null) {
						if (exitDialog.isShowing()) {
							exitDialog.dismiss();
						}
					}
				}
			});
		}
	}

	/*
	 * 左侧按钮回调确认，右侧按钮关闭
	 */
	public void showCDLeft(String tips, String sure, String cacel) {
		Dialog exitDialog = new Dialog(mContext, R.style.MyDialog);
		View contentView = View.inflate(mContext,
				R.layout.dialog_first_bind_other_id, null);
		if (contentView != null) {
			TextView tv_tips = (TextView) contentView
					.findViewById(R.id.tv_tips);
			Button btn_ale_hava_id = (Button) contentView
					.findViewById(R.id.btn_ale_hava_id);
			Button btn_not_have_id = (Button) contentView
					.findViewById(R.id.btn_not_have_id);
			// 设置text文字
			tv_tips.setText(tips);
			btn_ale_hava_id.setText(sure);
			btn_not_have_id.setText(cacel);
			// Unlike showCDRight, here the first button reports onEnsure and the second button
			// only closes.
			btn_ale_hava_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onEnsure();
					if (exitDialog != null) {
						if (exitDialog.isShowing()) {
							exitDialog.dismiss();
						}
					}
				}
			});
			
			btn_not_have_id.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					exitDialog.dismiss();
				}
			});
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				screenWidth * 8 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (contentView != null) {
			exitDialog.setContentView(contentView, params);
			exitDialog.show();
			exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (exitDialog != null) {
						if (exitDialog.isShowing()) {
							exitDialog.dismiss();
						}
					}
				}
			});
		}
	}
	/*
	 * 左侧按钮回调确认，右侧按钮回调取消
	 */
	public void showCDLeftAndRight(String tips, String sure, String cacel) {
		Dialog exitDialog = new Dialog(mContext, R.style.MyDialog);
		View contentView = View.inflate(mContext,
				R.layout.dialog_first_bind_other_id, null);
		if (contentView != null) {
			TextView tv_tips = (TextView) contentView
					.findViewById(R.id.tv_tips);
			Button btn_ale_hava_id = (Button) contentView
					.findViewById(R.id.btn_ale_hava_id);
			Button btn_not_have_id = (Button) contentView
					.findViewById(R.id.btn_not_have_id);
			// 设置text文字
			tv_tips.setText(tips);
			btn_ale_hava_id.setText(sure);
			btn_not_have_id.setText(cacel);
			btn_ale_hava_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onEnsure();
					if (exitDialog != null) {
						if (exitDialog.isShowing()) {
							exitDialog.dismiss();
						}
					}
				}
			});
			
			// Both buttons reach the callback here, onEnsure from the first and onCancel from the
			// second, each before dismissing.
			btn_not_have_id.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callback.onCancel();
					if (exitDialog != null) {
						if (exitDialog.isShowing()) {
							exitDialog.dismiss();
						}
					}
				}
			});
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				screenWidth * 8 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (contentView != null) {
			exitDialog.setContentView(contentView, params);
			exitDialog.show();
			exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (exitDialog != null) {
						if (exitDialog.isShowing()) {
							exitDialog.dismiss();
						}
					}
				}
			});
		}
	}
	/*
	 * @fun(判断是否点击button跳转页面 )
	 */
	public void isJumpDialog(String title,String content,String tipstwo,String suretwo) {
		Dialog exitDialog = new Dialog(mContext, R.style.MyCustomDialog);
		View contentView = View.inflate(mContext, R.layout.custom_dialog_common, null);
		TextView tv_title = (TextView) contentView
				.findViewById(R.id.dialog_tv_title);
		TextView tv_content = (TextView) contentView
				.findViewById(R.id.dialog_tv_content);
		Button dialog_cancel_btn = (Button) contentView
				.findViewById(R.id.dialog_cancel);
		Button dialog_sure_btn = (Button) contentView
				.findViewById(R.id.dialog_sure);
		// 设置text文字
		tv_title.setText(title);
		tv_content.setText(content);
		dialog_cancel_btn.setText(tipstwo);
		dialog_sure_btn.setText(suretwo);
		
		// Only the sure button reports onEnsure; the cancel button and a touch outside (enabled
		// below) close the dialog without any callback.
		dialog_sure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onEnsure();
				if (exitDialog != null) {
					if (exitDialog.isShowing()) {
						exitDialog.dismiss();
					}
				}
			}
		});
		dialog_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				screenWidth * 8 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		exitDialog.setContentView(contentView, params);
		exitDialog.setCanceledOnTouchOutside(true);
		exitDialog.show();
		exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (exitDialog != null) {
					if (exitDialog.isShowing()) {
						exitDialog.dismiss();
					}
				}
			}
		});
	}
	/**
	 * Shows a phone entry dialog whose sure button stays greyed out until exactly 11 characters
	 * are entered, then passes the trimmed text to the ComCallback.
	 */
	@SuppressLint("NewApi")
	public void showWritePhone(String tips, String sure) {
		Dialog exitDialog = new Dialog(mContext, R.style.MyDialog);
		View contentView = View.inflate(mContext,
				R.layout.dialog_mbzs_ishave_phone, null);
		if (contentView != null) {
			TextView tv_tips = (TextView) contentView
					.findViewById(R.id.tv_tips);
			edt_phone = (ClearEditText) contentView
					.findViewById(R.id.edt_phone);
			// Caps input at 11 characters, so the exact-length check below amounts to the field
			// being full.
			edt_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
			btn_sure = (Button) contentView.findViewById(R.id.btn_sure);
			btn_sure.setBackground(mContext.getResources().getDrawable(R.drawable.btn_set_not_used_bg));
			// setOnClickListener below makes the button clickable again, so isCanClick, reset here
			// for each new dialog, is what actually blocks a confirm before the number is
			// complete.
			btn_sure.setClickable(false);
			isCanClick = false;
			// 设置text文字
			tv_tips.setText(tips);
			btn_sure.setText(sure);
			btn_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(isCanClick){
						// Trims again, matching the length check, so the callback receives the
						// same 11 characters that enabled the button.
						calback.onEnsure(edt_phone.getText().toString().trim());
						if (exitDialog != null) {
							if (exitDialog.isShowing()) {
								exitDialog.dismiss();
							}
						}
					}
				}
			});
			edt_phone.addTextChangedListener(new TextWatcher() {
				
				@SuppressLint("NewApi")
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Trims the field's text, so leading or trailing spaces do not count: "
					// 1234567890" is 11 characters but trims to 10 and keeps the button disabled.
					String phone = edt_phone.getText().toString().trim();
					// 仅当输入满11位时允许确认
					if(!TextUtils.isEmpty(phone) && phone.length() == 11){
						btn_sure.setBackground(mContext.getResources().getDrawable(torvonor.iosdialog.R.drawable.btn_login_selector));
						btn_sure.setClickable(true);
						isCanClick = true;
					}else{
						btn_sure.setBackground(mContext.getResources().getDrawable(R.drawable.btn_set_not_used_bg));
						btn_sure.setClickable(false);
						isCanClick = false;
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				screenWidth * 8 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (contentView != null) {
			exitDialog.setContentView(contentView, params);
			// Outside touches are ignored, so the dialog closes through the sure button or through
			// Back, which reports nothing.
			exitDialog.setCanceledOnTouchOutside(false);
			exitDialog.show();
			exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (exitDialog != null) {
						if (exitDialog.isShowing()) {
							exitDialog.dismiss();
						}
					}
				}
			});
		}
	}
	/**
	 * Shows a tips dialog whose sure button counts down before enabling. The caller supplies the
	 * Timer, which this method cancels when the countdown ends, and mHandle must come from the
	 * Handler constructor.
	 */
	public void isShowTips(String titile, String message, String shuretwo,
			final Timer mTimer,int maxTime) {
		Dialog exitDialog = new Dialog(mContext, R.style.MyCustomDialog);
		View contentView = View.inflate(mContext,
				R.layout.dialog_sh_addre_pay_way_tips, null);
		TextView tv_tips = (TextView) contentView.findViewById(R.id.tv_tips);
		TextView tv_message = (TextView)contentView.findViewById(R.id.tv_message);
		btnSure = (Button) contentView.findViewById(R.id.btn_sure);
		// 设置text文字
		tv_tips.setText(titile);
		tv_message.setText(message);
		btnSure.setText(shuretwo);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (exitDialog != null) {
					if (exitDialog.isShowing()) {
						exitDialog.dismiss();
					}
				}
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				screenWidth * 8 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		exitDialog.setContentView(contentView, params);
		exitDialog.setCanceledOnTouchOutside(false);
		exitDialog.show();
		exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (exitDialog != null) {
					if (exitDialog.isShowing()) {
						exitDialog.dismiss();
					}
				}
			}
		});
		// Stored in the field because the TimerTask initialiser reads CommonDialog.this.maxTime,
		// not the parameter.
		this.maxTime = maxTime;
		// 倒计时结束前按钮不可点击
		mTimer.schedule(new TimerTask() {
			// The task keeps its own counter starting at maxTime and runs at once and then every
			// 500 ms. Each run decrements the counter before posting, so the first label shows
			// maxTime - 1 and each step lasts half a second.
			int i = CommonDialog.this.maxTime;

			@Override
			public void run() {
				i--;
				// The posted runnable reads i when it executes on the handler's thread, not when
				// it was posted.
				mHandle.post(new Runnable() {

					@Override
					public void run() {
						// Trace with maxTime 3: the runs at 0, 500 and 1000 ms show 2s, 1s and 0s
						// with the button disabled. The run at 1500 ms sees -1, restores the plain
						// label, enables the button and cancels the Timer.
						if (i >= 0) {
							btnSure.setText("确定 (" + String.valueOf(i)
									+ "s)");
							btnSure.setClickable(false);
						} else {
							btnSure.setText("确定");
							btnSure.setClickable(true);
							// Timer.cancel discards every task scheduled on this Timer, not only
							// this countdown.
							mTimer.cancel();
						}
					}
				});
			}
		}, 0L, 500);
	}
	/*
	 * 点击按钮关闭并回调确认
	 */
	public void isShowTips(String titile, String message, String shuretwo) {
		Dialog exitDialog = new Dialog(mContext, R.style.MyCustomDialog);
		View contentView = View.inflate(mContext,
				R.layout.dialog_sh_addre_pay_way_tips, null);
		TextView tv_tips = (TextView) contentView.findViewById(R.id.tv_tips);
		TextView tv_message = (TextView)contentView.findViewById(R.id.tv_message);
		btnSure = (Button) contentView.findViewById(R.id.btn_sure);
		// 设置text文字
		tv_tips.setText(titile);
		tv_message.setText(message);
		btnSure.setText(shuretwo);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first and then reports onEnsure, the reverse order of the other
				// confirm buttons, so the callback runs after the dialog was asked to close.
				if (exitDialog != null) {
					if (exitDialog.isShowing()) {
						exitDialog.dismiss();
					}
				}
				callback.onEnsure();
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				screenWidth * 8 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		exitDialog.setContentView(contentView, params);
		// Outside touches are ignored, but Back still closes the dialog without calling onEnsure.
		exitDialog.setCanceledOnTouchOutside(false);
		exitDialog.show();
		exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (exitDialog != null) {
					if (exitDialog.isShowing()) {
						exitDialog.dismiss();
					}
				}
			}
		});
	}
	/**
	 * Callback for showWritePhone, receiving the trimmed 11-character number.
	 */
	public interface ComCallback{
		void onEnsure(String phone);
	}
}
