/*
 * Shows a bottom-anchored dialog with up to three text rows about delivery and service, hiding
 * each row whose text is empty and drawing asterisks in the third row in red. A close icon
 * dismisses the dialog, and a tap outside also cancels it.
 */
package com.torteBex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.ixnovio.utils.TextViewSetDiffColorString;

public class DrugInfoPsWayDg {
    public interface PsPayListener {
        void psExplain();

        void fuExplain();
    }

    public static void showDrugPsPay(final Activity context, String psOneTv, String psTwoTv,
                                     String fuTv) {

        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_drug_zy_ps, null);
        dialog.setContentView(v);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Anchors the window to the bottom-left and stretches it to the full screen width.
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The context must be a BaseActivity02 or this cast throws; the height is two thirds of
        // its screenHeight, multiplied before dividing so integer division loses less, e.g. 1920 *
        // 2 / 3 = 1280.
        params.height = ((BaseActivity02) context).screenHeight * 2 / 3;
        dialog.getWindow().setWindowAnimations(R.style.MyDialog_bottom_show);

        TextView tv_ps_one, tv_psTwo, tv_fuTwo;
        tv_ps_one = (TextView) v.findViewById(R.id.tv_ps_one);
        tv_psTwo = (TextView) v.findViewById(R.id.tv_ps_two);
        tv_fuTwo = (TextView) v.findViewById(R.id.tv_fw);
        dialog.setCanceledOnTouchOutside(true);

        // A null or empty string sets the row to GONE, so it takes no space instead of leaving a
        // blank line.
        if (!TextUtils.isEmpty(psOneTv)) {
            tv_ps_one.setText(psOneTv);
        } else {
            tv_ps_one.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(psTwoTv)) {
            tv_psTwo.setText(psTwoTv);
        } else {
            tv_psTwo.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(fuTv)) {
            // The pattern passed below is a regular expression, so the asterisk is escaped to
            // match it literally.
            Resources res = context.getResources();
            int red = res.getColor(R.color.red);
            // 将"*"标记为红色
            tv_fuTwo.setText(TextViewSetDiffColorString.matcherSearchText(red, (fuTv), "\\*"));

        } else {
            tv_fuTwo.setVisibility(View.GONE);
        }
        v.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guards against dismissing a dialog that has already closed, such as after an
                // outside tap.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
