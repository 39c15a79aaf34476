/*
 * Builds the alert's views in code inside a Dialog sized to 85% of the screen width. builder()
 * must be called first, since every setter writes to the views or Dialog it creates. setTitle,
 * setMsg and the button setters fill in text and raise show flags; show() calls setLayout, which
 * turns those flags into visibilities and fills in defaults, then shows the dialog. isShowing
 * returns false and dismiss does nothing when builder() never ran.
 */
package torvonor.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import torvonor.iosdialog.R;

/**
 * iOS-style alert: optional title, message, and one or two buttons side by side (negative left,
 * positive right). Every button closes the dialog after running its listener (which may be
 * null). With no button set, a single "确定" closes it. Built with
 * {@code new AlertDialog(ctx).builder().setTitle(..).setMsg(..).setPositiveButton(..).show()}.
 */
public class AlertDialog {
	private static final int BUTTON_COLOR = Color.parseColor("#037BFF");
	private static final int LINE_COLOR = Color.parseColor("#C6C6C6");

	private final Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private TextView txtMsg;
	private TextView btnNeg;
	private TextView btnPos;
	private View btnLine;
	/**
	 * Raised by the setters; setLayout reads them to decide what is visible.
	 */
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

		LinearLayout lLayoutBg = new LinearLayout(context);
		lLayoutBg.setOrientation(LinearLayout.VERTICAL);
		lLayoutBg.setBackgroundResource(R.drawable.alert_bg);

		txtTitle = new TextView(context);
		txtTitle.setGravity(Gravity.CENTER);
		txtTitle.setTextColor(Color.BLACK);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
		txtTitle.setVisibility(View.GONE);
		LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Title and message get 15 dp side margins; the divider below them sits 15 dp lower.
		titleLp.setMargins(dp(15), dp(15), dp(15), 0);
		lLayoutBg.addView(txtTitle, titleLp);

		txtMsg = new TextView(context);
		txtMsg.setGravity(Gravity.CENTER);
		txtMsg.setTextColor(Color.BLACK);
		txtMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		txtMsg.setVisibility(View.GONE);
		LinearLayout.LayoutParams msgLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		msgLp.setMargins(dp(15), dp(10), dp(15), 0);
		lLayoutBg.addView(txtMsg, msgLp);

		View line = new View(context);
		line.setBackgroundColor(LINE_COLOR);
		LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		lineLp.topMargin = dp(15);
		lLayoutBg.addView(line, lineLp);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// Both buttons start hidden; setLayout decides which appear.
		btnNeg = newButton();
		btnLine = new View(context);
		btnLine.setBackgroundColor(LINE_COLOR);
		btnLine.setVisibility(View.GONE);
		btnPos = newButton();
		btnPos.setTypeface(Typeface.DEFAULT_BOLD);
		// Each button has width 0 and weight 1, so two visible buttons split the row in half and a
		// lone one fills it, since a GONE view takes no space.
		buttons.addView(btnNeg, new LinearLayout.LayoutParams(0, dp(43), 1));
		// 1 px vertical divider between the buttons, shown only when both are.
		buttons.addView(btnLine, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		buttons.addView(btnPos, new LinearLayout.LayoutParams(0, dp(43), 1));
		lLayoutBg.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// 85% of the screen width: 1080 px gives 918 px.
		dialog.setContentView(lLayoutBg, new ViewGroup.LayoutParams((int) (metrics.widthPixels * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	private TextView newButton() {
		TextView btn = new TextView(context);
		btn.setGravity(Gravity.CENTER);
		btn.setTextColor(BUTTON_COLOR);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Color.parseColor("#EAEAEA")));
		bg.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
		btn.setBackgroundDrawable(bg);
		btn.setClickable(true);
		btn.setVisibility(View.GONE);
		return btn;
	}

	/**
	 * Rounds dp to pixels: at density 2.0, dp(43) = (int)(86 + 0.5) = 86.
	 */
	private int dp(float value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public AlertDialog setTitle(String title) {
		showTitle = true;
		// An empty or null title is replaced by placeholder text rather than hidden; setMsg does
		// the same for the message.
		txtTitle.setText(TextUtils.isEmpty(title) ? "标题" : title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		showMsg = true;
		txtMsg.setText(TextUtils.isEmpty(msg) ? "内容" : msg);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setOutSideCancelable(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * Called when the dialog is cancelled (back key or, if allowed, a touch outside), not when a
	 * button closes it.
	 */
	public AlertDialog setDialogOnCancelListener(final AlertSelectPayMethodDialog.mOnCancelListener listener) {
		// Replaces any cancel listener set before; with a null listener cancelling does nothing
		// extra.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if (listener != null) {
					listener.setOnCancelListener();
				}
			}
		});
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		showPosBtn = true;
		setButton(btnPos, TextUtils.isEmpty(text) ? "确定" : text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		showNegBtn = true;
		setButton(btnNeg, TextUtils.isEmpty(text) ? "取消" : text, listener);
		return this;
	}

	/**
	 * The caller's listener runs first, then the dialog is dismissed whatever the listener did.
	 */
	private void setButton(TextView btn, String text, final View.OnClickListener listener) {
		btn.setText(text);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * A message alone hides the title; neither title nor message shows the title "提示"; no button
	 * at all gives a single positive "确定".
	 */
	private void setLayout() {
		if (!showTitle && !showMsg) {
			txtTitle.setText("提示");
		}
		txtTitle.setVisibility(showTitle || !showMsg ? View.VISIBLE : View.GONE);
		txtMsg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
		if (!showPosBtn && !showNegBtn) {
			setButton(btnPos, "确定", null);
		}
		// The positive button shows if set or if no negative was set: only a negative gives one
		// left button with no divider, both give two buttons with the divider.
		btnPos.setVisibility(showPosBtn || !showNegBtn ? View.VISIBLE : View.GONE);
		btnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
		btnLine.setVisibility(btnPos.getVisibility() == View.VISIBLE && showNegBtn ? View.VISIBLE : View.GONE);
	}

	public void show() {
		// Layout is resolved on every show, so flags raised after an earlier show take effect.
		setLayout();
		dialog.show();
	}

	public boolean isShowing() {
		// False before builder() has made the dialog.
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
