/*
 * Builds and controls a payment-confirmation popup that shows a method label and an amount and
 * collects a password. The constructor caches the default display, builder() inflates the layout,
 * finds the views, creates the Dialog and sizes it from that display, and the chained setters then
 * fill in text, flags and handlers, so builder() must run first. A password is submitted by the
 * pay button or the keyboard's done action; both trim it, check it with checkLoginPwd and pass
 * only a passing value to the OnPayClickListener.
 */
package torvonor.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import torvonor.iosdialog.R;

/**
 * Registered on the password field in builder(), so the done key can submit without tapping pay.
 */
public class AlertPayDetailDialog implements TextView.OnEditorActionListener {
	private Context context;
	private Dialog dialog;
	private TextView tv_pay_method;//支付方式
	private TextView tv_pay_total;//付款金额
	private EditText ed_pwd;//支付密码
	private LinearLayout iv_pay;//确认支付按钮
	private LinearLayout iv_cancel;//取消支付
	private ImageView iv_shualian;//刷脸支付按钮
	private RelativeLayout lLayout_bg;
	private Display display;
	/**
	 * Set by setListener and read by both submit paths, so it must be set before a valid password
	 * is submitted.
	 */
	private OnPayClickListener mListener;

	public AlertPayDetailDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);//window管理者类
		Display display = windowManager.getDefaultDisplay();//获取屏幕尺寸
		this.display = display;
	}

	public AlertPayDetailDialog builder() {
		// 获取Dialog布局
		View rootView = LayoutInflater.from(context).inflate(R.layout.view_alert_pay_dialog, null);

		// 获取自定义Dialog布局中的控件
		lLayout_bg = (RelativeLayout) rootView.findViewById(R.id.lLayout_bg);
		tv_pay_method = (TextView) rootView.findViewById(R.id.tv_pay_method);
		tv_pay_total = (TextView) rootView.findViewById(R.id.tv_pay_total);
		ed_pwd = (EditText) rootView.findViewById(R.id.ed_pwd);
		ed_pwd.setOnEditorActionListener(this);
		iv_pay = (LinearLayout) rootView.findViewById(R.id.iv_pay);
		iv_cancel = (LinearLayout) rootView.findViewById(R.id.iv_cancel);
		iv_shualian = (ImageView) rootView.findViewById(R.id.iv_shualian);
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(rootView);

		// 调整dialog背景大小
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// The background takes 85% of the screen width, e.g. 1080 px gives (int)(1080 × 0.85) =
		// 918 px; the height wraps its content.
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (metrics.widthPixels * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	/**
	 * Both branches show the argument as given, so an empty string clears the label.
	 */
	public AlertPayDetailDialog setPayMethod(String payMethod) {
		if ("".equals(payMethod)) {
			tv_pay_method.setText("");
		} else {
			tv_pay_method.setText(payMethod);
		}
		return this;
	}

	public AlertPayDetailDialog setPayToal(String total) {
		if ("".equals(total)) {
			tv_pay_total.setText("");
		} else {
			tv_pay_total.setText(total);
		}
		return this;
	}


	/**
	 * Handlers are attached only to views that builder() found; called before builder(), this only
	 * stores the listener.
	 */
	public AlertPayDetailDialog setListener(final OnPayClickListener listener) {
		mListener = listener;
		if (null != iv_pay) {
			iv_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Empty or whitespace-only input shows the empty-password toast, and a value
					// failing checkLoginPwd shows the format toast. A passing value leaves the
					// dialog open, so the caller closes it with dismiss().
					if (!TextUtils.isEmpty(ed_pwd.getText().toString().trim())) {
						if (checkLoginPwd(ed_pwd.getText().toString().trim())) {
							mListener.setOnPayCliclListener(ed_pwd.getText().toString().trim());
						} else {
							Toast.makeText(context, "支付密码格式不正确", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "支付密码不可为空", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		if (null != iv_cancel) {
			iv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// dismiss() here does not fire the listener from setDialogOnCancelListener,
					// which runs only when the dialog is cancelled.
					listener.setOnPayCancelLisener();
					dialog.dismiss();
				}
			});
		}

		if (null != iv_shualian) {
			iv_shualian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only notifies the caller and leaves the dialog open; setShuaLian controls
					// whether this button is shown.
					listener.setOnShuaLianLisener();
				}
			});
		}
		return this;
	}


	public AlertPayDetailDialog setCancelable(boolean cancel) {
		// Dereferences dialog, so calling this before builder() throws NullPointerException.
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertPayDetailDialog setOutSideCancelable(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public interface mOnCancelListener {
		void setOnCancelListener();
	}

	public AlertPayDetailDialog setDialogOnCancelListener(final mOnCancelListener listener) {
		if (dialog != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					listener.setOnCancelListener();
				}
			});
		}
		return this;
	}


	/**
	 * 设置刷脸按钮是否显示
	 *
	 * @param isShow
	 */

	public AlertPayDetailDialog setShuaLian(boolean isShow) {
		if (null != iv_shualian) {
			if (isShow) {
				iv_shualian.setVisibility(View.VISIBLE);
			} else {
				iv_shualian.setVisibility(View.GONE);
			}
		}

		return this;
	}

	/**
	 * 支付按键监听
	 */

	public interface OnPayClickListener {
		void setOnPayCliclListener(String pwd);

		void setOnShuaLianLisener();

		void setOnPayCancelLisener();

	}

	public void show() {
		dialog.show();
	}


	/**
	 * Accepts 6 to 16 characters from ASCII letters, digits and the listed symbols: "abc123"
	 * passes, "abc12" is too short, and "abc 123" fails on the space.
	 */
	public static boolean checkLoginPwd(String pwd) {
		return pwd.matches("^[a-zA-Z0-9\\~\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\_\\+\\,\\.\\/\\:]{6,16}$");
	}


	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Hides the keyboard, runs the pay button's checks and returns true to consume the event;
		// other actions return false for default handling.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			//隐藏软键盘
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// The done key submits nothing until builder() has found the pay view.
			if (null != iv_pay) {
				if (!TextUtils.isEmpty(ed_pwd.getText().toString().trim())) {
					if (checkLoginPwd(ed_pwd.getText().toString().trim())) {
						mListener.setOnPayCliclListener(ed_pwd.getText().toString().trim());
					} else {
						Toast.makeText(context, "支付密码格式不正确", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "支付密码不可为空", Toast.LENGTH_SHORT).show();
				}
			}
			return true;
		}
		return false;
	}

	public boolean isShow() {
		if (null != dialog) {
			return dialog.isShowing();
		} else {
			return false;
		}

	}

	public void dismiss() {
		// Skips the call when the dialog was never built or is already hidden, so repeated calls
		// do no harm.
		if (null !=  dialog && dialog.isShowing()){
			dialog.dismiss();
		}
	}
}
