package com.zalrevan.ixnovio.userclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;

public class LoadProgressDialog extends Dialog{

	public LoadProgressDialog(Context context, int theme){
		super(context, theme);
	}
	/**
	 * Not assigned by createDialog; each dialog works on its own instance.
	 */
	private static LoadProgressDialog customProgressDialog = null;

	/**
	 * Each call builds and returns a new dialog.
	 */
	public static LoadProgressDialog createDialog(Context context) {
		LoadProgressDialog customProgressDialog = new LoadProgressDialog(context, R.style.load_progressdialog);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.load_progress_dialog, null, true);
		customProgressDialog.setContentView(layout);
		//设置点击外部不可取消
		customProgressDialog.setCanceledOnTouchOutside(false);
		//设置居中
		customProgressDialog.getWindow().getAttributes().gravity =Gravity.CENTER;
		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		if (customProgressDialog == null){
			return;
		}
	}

	/**
	 * 设置标题控件的文字
	 */
	public void setMessage(String string) {
		// Looks up R.id.title in this dialog's content and does nothing when it is absent.
		TextView tvMessage = (TextView)findViewById(R.id.title);
		if (tvMessage != null) {
			tvMessage.setText(string);
		}
	}

}
