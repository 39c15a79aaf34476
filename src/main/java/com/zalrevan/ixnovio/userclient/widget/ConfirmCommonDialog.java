/*
 * A dialog four fifths of the screen wide that shows an optional title, message and up to three
 * buttons from dialog_confirm_view. Setters record text and background ids, but they attach click
 * listeners at once. show applies the recorded values, hiding the title or message when its text
 * is empty and hiding each button that has neither text nor a background id. It then calls
 * Dialog.show. Text and background changes made after show appear only on the next call to show.
 */
package com.zalrevan.ixnovio.userclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;

/**
 * 自定义公共弹框
 */
public class ConfirmCommonDialog extends Dialog {
	/**
	 * Set only by the one-argument constructor; the themed constructor leaves it null.
	 */
	private Context context;
	private TextView tvTitle,tvMsg;
	private Button mNegativeButton, mNeutralButton, mPositiveButton;
	private CharSequence mTitleText, mMessageText, mNegativeButtonText, mNeutralButtonText, mPositiveButtonText;
	/**
	 * Zero means no background resource; show tests each id against 0 to decide visibility and
	 * styling.
	 */
	private int mNegativeButtonDrawableId = 0, mNeutralButtonDrawableId = 0, mPositiveButtonDrawableId = 0;
	private int screenWidth ;
	
	public ConfirmCommonDialog(Context context) {
		super(context);
		this.context=context;
		DisplayMetrics dm = new DisplayMetrics();
		this.screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
		// On a screen 1080 pixels wide, the content gets 1080 * 4 / 5 = 864 pixels. Its height
		// wraps the content.
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(screenWidth * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
		View contentView = View.inflate(context, R.layout.dialog_confirm_view, null);
		this.setContentView(contentView,layoutParams);
		this.tvTitle = (TextView) contentView.findViewById(R.id.dialog_tv_title);
		this.tvMsg= (TextView) contentView.findViewById(R.id.dialog_tv_msg);
		// The layout must contain all five ids, or the later setters and show fail on a null view.
		this.mNegativeButton = (Button) contentView.findViewById(R.id.dialog_btn_cancle);
		this.mNeutralButton = (Button) contentView.findViewById(R.id.dialog_btn_neutral);
		this.mPositiveButton = (Button) contentView.findViewById(R.id.dialog_btn_ok);
	
	}

	/**
	 * Builds the same views with a theme, but leaves context unset.
	 */
	public ConfirmCommonDialog(Context context, int themeResId) {
		super(context, themeResId);
		DisplayMetrics dm = new DisplayMetrics();
		this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(screenWidth * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
		View contentView = View.inflate(context, R.layout.dialog_confirm_view, null);
		this.setContentView(contentView,layoutParams);
		this.tvTitle = (TextView) contentView.findViewById(R.id.dialog_tv_title);
		this.tvMsg= (TextView) contentView.findViewById(R.id.dialog_tv_msg);
		this.mNegativeButton = (Button) contentView.findViewById(R.id.dialog_btn_cancle);
		this.mNeutralButton = (Button) contentView.findViewById(R.id.dialog_btn_neutral);
		this.mPositiveButton = (Button) contentView.findViewById(R.id.dialog_btn_ok);
	}	
	
	/**
	 * Does not call super, so the window title stays unchanged; the text reaches tvTitle only when
	 * show runs.
	 */
	@Override
	public void setTitle(CharSequence title) {
		this.mTitleText = title;
	}

	public void setMessage(CharSequence msg){
		this.mMessageText=msg;
		
	}
	/**
	 * The listener takes effect at once, the label only at the next show.
	 */
	public void setNegative(CharSequence text,
			View.OnClickListener listener) {
		this.mNegativeButtonText = text;
		this.mNegativeButton.setOnClickListener(listener);
	}
	/**
	 * Sets a background instead of text. A label set earlier is kept, so a button can carry both.
	 */
	public void setNegative(int backgroundId,
			View.OnClickListener listener) {
		this.mNegativeButtonDrawableId = backgroundId;
		this.mNegativeButton.setOnClickListener(listener);
	}
	
	/**
	 * Changes only the background and keeps any listener already attached.
	 */
	public void setNegativeBackground(int backgroundId) {
		this.mNegativeButtonDrawableId = backgroundId;
	}
	
	public void setNeutral(CharSequence text,
			View.OnClickListener listener) {
		this.mNeutralButtonText = text;
		this.mNeutralButton.setOnClickListener(listener);
	}
	public void setNeutral(int backgroundId,
			View.OnClickListener listener) {
		this.mNeutralButtonDrawableId = backgroundId;
		this.mNeutralButton.setOnClickListener(listener);
	}
	
	public void setPositive(CharSequence text,
			View.OnClickListener listener) {
		this.mPositiveButtonText = text;
		this.mPositiveButton.setOnClickListener(listener);
	}
	public void setPositive(int backgroundId,
			View.OnClickListener listener) {
		this.mPositiveButtonDrawableId = backgroundId;
		this.mPositiveButton.setOnClickListener(listener);
	}

	@Override
	public void show() {
		// TextUtils.isEmpty treats null and empty text alike, so a title never set hides the view.
		if (TextUtils.isEmpty(this.mTitleText)) {
			this.tvTitle.setVisibility(View.GONE);
		} else {
			this.tvTitle.setVisibility(View.VISIBLE);
			this.tvTitle.setText(this.mTitleText);
		}
		
		if(TextUtils.isEmpty(this.mMessageText)){
			this.tvMsg.setVisibility(View.GONE);
		}else{
			this.tvMsg.setVisibility(View.VISIBLE);
			this.tvMsg.setText(this.mMessageText);
		}
		
		// A button stays visible if it has text or a background. For example, setPositive("OK", l)
		// alone shows "OK" on the layout's default background.
		if (TextUtils.isEmpty(this.mNegativeButtonText) && 0 == this.mNegativeButtonDrawableId) {
			this.mNegativeButton.setVisibility(View.GONE);
		} else {
			this.mNegativeButton.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(this.mNegativeButtonText)) {
				this.mNegativeButton.setText(this.mNegativeButtonText);
			}
			// Applied after the text, so a button with both gets the label on the new background.
			if (0 != this.mNegativeButtonDrawableId) {
				this.mNegativeButton.setBackgroundResource(this.mNegativeButtonDrawableId);
			}
		}
		if (TextUtils.isEmpty(this.mNeutralButtonText) && 0 == this.mNeutralButtonDrawableId) {
			this.mNeutralButton.setVisibility(View.GONE);
		} else {
			this.mNeutralButton.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(this.mNeutralButtonText)) {
				this.mNeutralButton.setText(this.mNeutralButtonText);
			}
			if (0 != this.mNeutralButtonDrawableId) {
				this.mNeutralButton.setBackgroundResource(this.mNeutralButtonDrawableId);
			}
		}

		if (TextUtils.isEmpty(this.mPositiveButtonText) && 0 == this.mPositiveButtonDrawableId) {
			this.mPositiveButton.setVisibility(View.GONE);
		} else {
			this.mPositiveButton.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(this.mPositiveButtonText)) {
				this.mPositiveButton.setText(this.mPositiveButtonText);
			}
			if (0 != this.mPositiveButtonDrawableId) {
				this.mPositiveButton.setBackgroundResource(this.mPositiveButtonDrawableId);
			}
		}

		// The views are updated before super.show, so the dialog first appears with its final
		// contents.
		super.show();
	}
}
