/*
 * Sets its own layout and style, and sends every text setter to the title TextView of that layout.
 */
package com.zalrevan.ixnovio.userclient.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;

/**
 * The older screens' loading dialog: the same view and style as LoadProgressDialog, with its text
 * set on this instance.
 */
public class LoadingDialog extends LoadProgressDialog {

	public LoadingDialog(Context context) {
		super(context, R.style.load_progressdialog);
		setContentView(R.layout.load_progress_dialog);
		// Only outside touches are blocked; back can still cancel it, because cancelable keeps the
		// Dialog default.
		setCanceledOnTouchOutside(false);
		getWindow().getAttributes().gravity = Gravity.CENTER;
	}

	public static LoadingDialog create(Context context) {
		return new LoadingDialog(context);
	}

	public static LoadingDialog createDialog(Context context) {
		return new LoadingDialog(context);
	}

	@Override
	public void setMessage(String text) {
		TextView title = (TextView) findViewById(R.id.title);
		// If the layout has no R.id.title, the text is dropped without an error.
		if (title != null) {
			title.setText(text);
		}
	}

	/**
	 * This method and the three after it are aliases of setMessage.
	 */
	public void setLoadingText(String text) {
		setMessage(text);
	}

	public void setLoadingMessage(String text) {
		setMessage(text);
	}

	public void setTipText(String text) {
		setMessage(text);
	}

	public void setMessageText(String text) {
		setMessage(text);
	}
}
