/*
 * Replacement for KeyBoardView from the allthelucky common views (a private module, not served by
 * any registry): a popup number pad that types into the given EditText. Keys 0-9 insert at the
 * cursor (the field's input filters apply), 删除 deletes before the cursor or the selection, 完成
 * closes the pad. Its views are built in code.
 */
package com.allthelucky.common.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class KeyBoardView extends PopupWindow {
    private static final String[][] KEYS = {
            {"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"完成", "0", "删除"}};

    private final EditText editText;

    public KeyBoardView(Activity activity, EditText editText) {
        super(activity);
        this.editText = editText;
        float d = activity.getResources().getDisplayMetrics().density;
        LinearLayout pad = new LinearLayout(activity);
        pad.setOrientation(LinearLayout.VERTICAL);
        pad.setBackgroundColor(Color.rgb(0xD1, 0xD5, 0xDB));
        int gap = Math.round(3 * d);
        pad.setPadding(gap, gap, gap, gap);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(activity);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (final String key : row) {
                TextView k = new TextView(activity);
                k.setText(key);
                k.setGravity(Gravity.CENTER);
                k.setTextSize(20);
                k.setTextColor(Color.BLACK);
                k.setBackgroundColor(Character.isDigit(key.charAt(0)) ? Color.WHITE
                        : Color.rgb(0xAD, 0xB4, 0xBE));
                k.setMinHeight(Math.round(48 * d));
                k.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(key);
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                lp.setMargins(gap, gap, gap, gap);
                line.addView(k, lp);
            }
            pad.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        setContentView(pad);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
    }

    private void press(String key) {
        if ("完成".equals(key)) {
            dismiss();
            return;
        }
        Editable text = editText.getText();
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        if ("删除".equals(key)) {
            if (end > start) {
                text.delete(start, end);
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        } else {
            text.replace(start, end, key);
        }
    }
}
