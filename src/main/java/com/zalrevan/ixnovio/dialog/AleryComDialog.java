/*
 * Builder-style wrapper around a Dialog inflated from dialog_alery_tips. builder() must be called
 * first, because it creates the dialog and looks up every view the other methods touch; each view
 * starts hidden. The set methods fill in text or hints and raise a matching show flag. show() then
 * runs setLayout, which turns those flags into visibility and button backgrounds before displaying
 * the dialog. Button clicks reach the caller's listener through wrappers that may also dismiss the
 * dialog.
 */
package com.zalrevan.ixnovio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.ixnovio.custem.view.ClearEditText;

public class AleryComDialog {
	private Context context;
	private Dialog dialog;
	private Button btn_left, btn_right;
	private TextView tv_title,tv_content;
	private ClearEditText edt_content,edt_yuanyin;

	private boolean showTitle = false;
	private boolean showTvCon = false;
	private boolean showEtCon = false;
	private boolean showEtConBig = false;
	private boolean showBtnLeft = false;
	private boolean showBtnRight = false;

	private int screenWidth;
	/**
	 * screenWidth becomes the fixed width of the dialog content in builder().
	 */
	public AleryComDialog(Context context,int screenWidth) {
		this.context = context;
		this.screenWidth = screenWidth;
	}

	public AleryComDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_alery_tips, null);

		LinearLayout header = (LinearLayout)view.findViewById(R.id.lin_layout);

		// 获取自定义Dialog布局中的控件
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.GONE);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_content.setVisibility(View.GONE);
		edt_content= (ClearEditText) view.findViewById(R.id.edt_content);
		edt_yuanyin= (ClearEditText) view.findViewById(R.id.edt_yuanyin);
		edt_yuanyin.setVisibility(View.GONE);
		edt_content.setVisibility(View.GONE);
		btn_left = (Button) view.findViewById(R.id.btn_left);
		btn_left.setVisibility(View.GONE);
		btn_right = (Button) view.findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.MyDialog);
		// The width is pinned to screenWidth, while the height wraps the visible views.
		dialog.setContentView(view, new LinearLayout.LayoutParams(screenWidth,
				LayoutParams.WRAP_CONTENT));
		return this;
	}

	public AleryComDialog setTitle(String title) {
		showTitle = true;
		// Null or empty input falls back to a default text, and the title is still shown.
		if (TextUtils.isEmpty(title)) {
			tv_title.setText("提示");
		} else {
			tv_title.setText(title);
		}
		return this;
	}
	public AleryComDialog setMsgTv(String msg) {
		showTvCon = true;
		if (TextUtils.isEmpty(msg)) {
			tv_content.setText("内容");
		} else {
			tv_content.setText(msg);
		}
		return this;
	}
	public AleryComDialog setMsgEdt(String msg) {
		showEtCon = true;
		if (TextUtils.isEmpty(msg)) {
			edt_content.setHint("请输入内容");
		} else {
			edt_content.setHint(msg);
		}
		return this;
	}
	public AleryComDialog setMsgEdtBig(String msg) {
		showEtConBig = true;
		if (TextUtils.isEmpty(msg)) {
			edt_yuanyin.setHint("请输入内容");
		} else {
			edt_yuanyin.setHint(msg);
		}
		return this;
	}
	/**
	 * Returns the trimmed input only when setMsgEdtBig raised its flag, and null otherwise, even
	 * if the hidden field holds text.
	 */
	public String getEdtBigText(){

		if(showEtConBig)
			return edt_yuanyin.getText().toString().trim();
		return null;
	}
	public AleryComDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AleryComDialog setLeftButton(String text,
			final OnClickListener listener) {
		showBtnLeft = true;
		// Only the exact empty string gets the default label, unlike the TextUtils.isEmpty checks
		// above.
		if ("".equals(text)) {
			btn_left.setText("确定");
		} else {
			btn_left.setText(text);
		}
		// The caller's listener runs first and the dialog is then dismissed; listener must not be
		// null.
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public AleryComDialog setRightButton(String text,
			final OnClickListener listener) {
		showBtnRight = true;
		if ("".equals(text)) {
			btn_right.setText("取消");
		} else {
			btn_right.setText(text);
		}
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public AleryComDialog setRightButton2(String text,
									  final OnClickListener listener) {
		showBtnRight = true;
		if ("".equals(text)) {
			btn_right.setText("取消");
		} else {
			btn_right.setText(text);
		}
		// Unlike setRightButton, this click does not dismiss the dialog, so the caller must call
		// dismiss(). Both methods target the same button, and the last call wins.
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
		return this;
	}
	/**
	 * Only makes views visible and never hides them again, so flags raised before an earlier
	 * show() stay in effect.
	 */
	private void setLayout() {
		// With neither a title nor a text message, the default title is shown so the dialog is
		// never blank.
		if (!showTitle&&!showTvCon){
			tv_title.setText("提示");
			tv_title.setVisibility(View.VISIBLE);
		}

		if (showTitle) {
			tv_title.setVisibility(View.VISIBLE);
		}
		if (showTvCon) {
			tv_content.setVisibility(View.VISIBLE);
		}
		if (showEtCon) {
			edt_content.setVisibility(View.VISIBLE);
		}
		if (showEtConBig) {
			edt_yuanyin.setVisibility(View.VISIBLE);
		}

		// With no button configured, the right button becomes a single confirm button that only
		// dismisses the dialog.
		if (!showBtnLeft && !showBtnRight) {
			btn_right.setText("确定");
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setBackgroundResource(R.drawable.alertdialog_single_selector);
			btn_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		// A pair uses a different background for each button; a single button on either side uses
		// draw_phone_seek.
		if (showBtnLeft && showBtnRight) {
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setBackgroundResource(R.drawable.draw_phone_seek);
			btn_left.setVisibility(View.VISIBLE);
			btn_left.setBackgroundResource(R.drawable.face_seek_btn_bg);
		}

		if (showBtnLeft && !showBtnRight) {
			btn_left.setVisibility(View.VISIBLE);
			btn_left.setBackgroundResource(R.drawable.draw_phone_seek);
		}

		if (!showBtnLeft && showBtnRight) {
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setBackgroundResource(R.drawable.draw_phone_seek);
		}
	}

	public void show() {
		// setLayout runs on every show(), so set methods called between shows take effect.
		setLayout();
		dialog.show();
	}
	/**
	 * Requires builder() to have created the dialog.
	 */
	public void dismiss(){
		dialog.dismiss();
	}
}
