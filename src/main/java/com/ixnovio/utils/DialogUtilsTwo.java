/*
 * Shows the same bottom, full-width sheet as DialogUtils, but inflated from dialog_upload_imgss
 * and with a fourth button. btn_large calls resLargeCam, btn_cam calls responseCam and btn_ablums
 * calls responseAilum, each after dismissing the dialog. Cancel only dismisses it, touches outside
 * are ignored, and the shown dialog is returned.
 */
package com.ixnovio.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zalrevan.ixnovio.userclient.R;

public class DialogUtilsTwo {


    /**
     * listener must not be null, because each of the three choice clicks calls it without a check.
     * Its type is this class's own DialogListerner, not the one in DialogUtils.
     */
    public static Dialog showBottomDialog(final Activity activity, final DialogListerner listener) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_upload_imgss, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setWindowAnimations(R.style.MyDialog_bottom_show);

        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        contentView.findViewById(R.id.btn_large).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.resLargeCam();
            }
        });
        contentView.findViewById(R.id.btn_cam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.responseCam();
            }
        });
        contentView.findViewById(R.id.btn_ablums).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.responseAilum();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Implementers must supply all three callbacks, one for each choice button.
     */
    public interface DialogListerner {
        public void resLargeCam();

        public void responseCam();

        public void responseAilum();
    }
}
