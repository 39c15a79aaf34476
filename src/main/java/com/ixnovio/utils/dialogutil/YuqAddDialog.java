/*
 * Shows a modal dialog with a title and a hinted text field, and passes the trimmed, non-empty
 * input to the caller's ComCallback. The constructor stores the context, screen width and
 * callback, and showWritePhone builds a new Dialog on each call, sized to 80% of that width. The
 * confirm button calls the callback and then dismisses, or shows a toast through the host
 * activity, so the context must be a BaseActivity02.
 */
package com.ixnovio.utils.dialogutil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.ixnovio.custem.view.ClearEditText;

public class YuqAddDialog {

    private Context mContext;
    private ComCallback callback;
    /**
     * Only used to size the dialog width, at 8/10 of this value.
     */
    private int screenWidth;

    public YuqAddDialog(Context mContext,int screenWidth, ComCallback callback) {
        this.mContext = mContext;
        this.screenWidth=screenWidth;
        this.callback = callback;
    }


    @SuppressLint("NewApi")
    public void showWritePhone(String s, String s1) {
       final Dialog exitDialog;
        exitDialog = new Dialog(mContext, R.style.MyDialog);
        View view = View.inflate(mContext, R.layout.dialog_yuq_add, null);
        if (view != null) {
            TextView titleView = view.findViewById(R.id.dialog_tv_title);
            final ClearEditText edt_phone = view.findViewById(R.id.edt_yhq_code);

            Button sureButton = view.findViewById(R.id.dialog_sure);
            Button cancelButton = view.findViewById(R.id.dialog_cancel);
            titleView.setText(s);
            edt_phone.setHint(s1);
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Text is trimmed before the check, so input of only spaces counts as empty,
                    // and the callback gets the trimmed text.
                    if (!TextUtils.isEmpty(edt_phone.getText().toString().trim())) {
                        callback.onEnsure(edt_phone.getText().toString().trim());
                        if (exitDialog != null && exitDialog.isShowing()) {
                            exitDialog.dismiss();
                        }

                    } else {
                        ((BaseActivity02) mContext).showToastInfo("亲，请您输入内容");
                    }

                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (exitDialog != null && exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                }
            });
        }
        // Integer math multiplies before dividing: a screenWidth of 1080 gives 1080 * 8 / 10 = 864
        // px, with height wrapping the content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth * 8 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (view != null) {
            exitDialog.setContentView(view, params);
            // Taps outside do not close the dialog, so it closes through the buttons or the back
            // key.
            exitDialog.setCanceledOnTouchOutside(false);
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


    /**
     * onEnsure is called only with the trimmed, non-empty text, just before the dialog is
     * dismissed.
     */
    public interface ComCallback {
        void onEnsure(String content);
    }

}
