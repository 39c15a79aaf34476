/*
 * Builds a dialog from dialog_upload_img anchored at the bottom at full width with a slide-up
 * animation, then shows and returns it. Touching outside does not dismiss it. The cancel button
 * only dismisses it, while the camera and album buttons first dismiss it and then call responseCam
 * or responseAilum on the listener.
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

public class DialogUtils {


    /**
     * listener must not be null, since the camera and album clicks call it without a check.
     */
    public static Dialog showBottomDialog(final Activity activity, final DialogListerner listener) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_upload_img, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Gravity and width are set on the window's attributes object before show is called.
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
     * Callbacks for the two choices; each runs only after the dialog has been dismissed.
     */
    public interface DialogListerner {
        public void responseCam();

        public void responseAilum();
    }
}
