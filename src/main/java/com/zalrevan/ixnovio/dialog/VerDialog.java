package com.zalrevan.ixnovio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;

/**
 * A question with two stacked answers (the dialog_first_bind_other_id layout), 80% of the screen
 * wide. Each answer closes the dialog, then calls its listener method: the upper button
 * UpListener, the lower one DownListener. Back or an outside touch just closes.
 */
public class VerDialog {

	public static void showDialog(Activity activity, int screenWidth, String tips, String upText,
			String downText, final VerListener listener) {
		final Dialog dialog = new Dialog(activity, R.style.MyDialog);
		View contentView = View.inflate(activity, R.layout.dialog_first_bind_other_id, null);
		TextView tvTips = (TextView) contentView.findViewById(R.id.tv_tips);
		Button upButton = (Button) contentView.findViewById(R.id.btn_ale_hava_id);
		Button downButton = (Button) contentView.findViewById(R.id.btn_not_have_id);
		tvTips.setText(tips);
		upButton.setText(upText);
		downButton.setText(downText);
		upButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.UpListener();
				}
			}
		});
		downButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.DownListener();
				}
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				screenWidth * 8 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(contentView, params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public interface VerListener {
		void UpListener();

		void DownListener();
	}
}
