/*
 * Builds and shows a confirmation dialog from an inflated layout, sized to 80% of the given window
 * width. The confirm button runs the caller's ComCallback.onEnsure and then closes the dialog. The
 * cancel button and a tap outside only close it, so the callback fires only on confirm.
 */
package com.zalrevan.ixnovio.operate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.port.ComCallback;
import com.zalrevan.ixnovio.userclient.R;

public class FirstLoginShowAct {

	/**
	 * windowWidth is taken in pixels, and callback must be non-null because the confirm handler
	 * calls it without a check.
	 */
	public static void showExitDialog(final Context context,int windowWidth,final ComCallback callback) {
		final Dialog exitDialog = new Dialog(context, R.style.MyCustomDialog);
		View view = View.inflate(context, R.layout.first_login_show_yhact, null);
		TextView tv_dialog_content = (TextView) view
				.findViewById(R.id.dialog_tv_content);
		TextView tv_dialog_cancel = (TextView) view
				.findViewById(R.id.dialog_cancel);
		TextView tv_dialog_sure = (TextView) view
				.findViewById(R.id.dialog_sure);

		tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, so an exception thrown from onEnsure leaves
				// the dialog open.
				callback.onEnsure();
				exitDialog.dismiss();
			}
		});
		tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		// Multiplying before dividing keeps integer precision: a width of 1085 gives 1085*8/10 =
		// 868, whereas 1085/10*8 would give 864.
		exitDialog.setContentView(view, new LinearLayout.LayoutParams(windowWidth*8/10,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		exitDialog.setCanceledOnTouchOutside(true);
		exitDialog.show();

		exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (exitDialog != null && exitDialog.isShowing()) {
					exitDialog.dismiss();
				}
			}
		});
	}
}
