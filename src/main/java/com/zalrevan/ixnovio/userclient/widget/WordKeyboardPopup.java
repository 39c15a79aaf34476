/*
 * Builds the keys or reuses those in the layout, and gives each one a click handler whose role is
 * decided from the key's text at wiring time. The handlers edit the target EditText's Editable
 * directly at its current selection. letterKeys gathers the one-letter keys so that shift can
 * relabel them, and typing reads the key's current label, so letter case follows shift. Because
 * the popup never takes focus, the EditText keeps its selection while keys are pressed.
 */
package com.zalrevan.ixnovio.userclient.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own keyboard for pay passwords (letters and digits), shown in a popup at the bottom
 * instead of the system keyboard. Keys type into the given EditText at its cursor (its input
 * filters still apply), "删除" deletes before the cursor, "⇧" switches upper/lower case and
 * "完成" closes. The keys go into the llWordKeyBoard of the wordkeyboard layout; keys the layout
 * already holds are used as they are, by their text.
 */
public class WordKeyboardPopup extends PopupWindow {

	/**
	 * In the built keyboard the last of these rows is framed by shift and delete, and done gets a
	 * row of its own.
	 */
	private static final String[] ROWS = { "1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm" };
	private static final String KEY_DELETE = "删除";
	private static final String KEY_SHIFT = "⇧";
	private static final String KEY_DONE = "完成";

	private final Activity activity;
	private final EditText editText;
	private final List<TextView> letterKeys = new ArrayList<TextView>();
	private boolean upperCase = false;

	public WordKeyboardPopup(Activity activity, EditText editText) {
		super(activity);
		this.activity = activity;
		this.editText = editText;
		View contentView = LayoutInflater.from(activity).inflate(R.layout.wordkeyboard, null);
		ViewGroup keyboard = (ViewGroup) contentView.findViewById(R.id.llWordKeyBoard);
		// A layout that already holds views is used as it is; an empty container gets the
		// generated keyboard instead.
		if (keyboard.getChildCount() > 0) {
			bindKeys(keyboard);
		} else {
			buildKeys(keyboard);
		}
		setContentView(contentView);
		// a background lets outside touches close the popup; not focusable, so the EditText
		// keeps its focus and cursor
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(false);
	}

	private void buildKeys(ViewGroup keyboard) {
		// The rows have to stack vertically; a container of any other type keeps its own layout.
		if (keyboard instanceof LinearLayout) {
			((LinearLayout) keyboard).setOrientation(LinearLayout.VERTICAL);
		}
		keyboard.setBackgroundColor(Color.parseColor("#D1D5DB"));
		int pad = dp(3);
		keyboard.setPadding(pad, pad, pad, pad);
		for (int r = 0; r < ROWS.length; r++) {
			LinearLayout row = newRow();
			if (r == ROWS.length - 1) {
				row.addView(newKey(KEY_SHIFT, 1.5f));
			}
			for (char c : ROWS[r].toCharArray()) {
				row.addView(newKey(String.valueOf(c), 1f));
			}
			if (r == ROWS.length - 1) {
				row.addView(newKey(KEY_DELETE, 1.5f));
			}
			keyboard.addView(row);
		}
		// Done is alone in its row, so its weight of 1 fills the full width.
		LinearLayout last = newRow();
		last.addView(newKey(KEY_DONE, 1f));
		keyboard.addView(last);
	}

	private LinearLayout newRow() {
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		// Height 0 with weight 1 splits the keyboard's height evenly among the five rows, and the
		// 44dp minimum keeps each row tall enough to tap.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
		row.setLayoutParams(lp);
		row.setMinimumHeight(dp(44));
		return row;
	}

	private TextView newKey(String text, float weight) {
		TextView key = new TextView(activity);
		key.setText(text);
		key.setGravity(Gravity.CENTER);
		key.setTextSize(18);
		key.setTextColor(Color.BLACK);
		key.setBackgroundColor(Color.WHITE);
		// Width 0 with a weight splits the row's width; the last letter row has 7 keys of weight 1
		// plus two of 1.5, so 10 units in all.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, weight);
		int m = dp(2);
		lp.setMargins(m, m, m, m);
		key.setLayoutParams(lp);
		wireKey(key);
		return key;
	}

	/** Uses the keys of the layout: every TextView (or Button) below the keyboard view. */
	private void bindKeys(ViewGroup group) {
		// Nested row groups are walked recursively, and each TextView is wired; a Button counts
		// too, since it extends TextView.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				wireKey((TextView) child);
			} else if (child instanceof ViewGroup) {
				bindKeys((ViewGroup) child);
			}
		}
	}

	private void wireKey(final TextView key) {
		// The text is captured once, so relabelling a key later never changes whether it acts as
		// delete, shift or done.
		final String text = key.getText() == null ? "" : key.getText().toString().trim();
		// Only one-character letter keys change case; digits and multi-character labels such as 删除
		// are left alone.
		if (text.length() == 1 && Character.isLetter(text.charAt(0))) {
			letterKeys.add(key);
		}
		key.setClickable(true);
		key.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The alternative labels ⌫ and 确定 let a supplied layout use those instead.
				if (KEY_DELETE.equals(text) || "⌫".equals(text)) {
					delete();
				} else if (KEY_SHIFT.equals(text)) {
					toggleCase();
				} else if (KEY_DONE.equals(text) || "确定".equals(text)) {
					dismiss();
				} else if (text.length() > 0) {
					// This reads the current label, not the captured one, so a key shifted to
					// upper case types in upper case.
					type(key.getText().toString().trim());
				}
			}
		});
	}

	private void type(String s) {
		Editable editable = editText.getText();
		// The selection may run backwards or be -1 when there is no cursor; min and max put it in
		// order and clamp it at 0, so with no cursor the text goes in at the start.
		int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
		int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
		// A selection that lies past the text is moved to the end.
		if (start > editable.length()) {
			start = end = editable.length();
		}
		// An empty selection (start == end) turns this into a plain insert at the cursor.
		editable.replace(start, end, s);
	}

	private void delete() {
		Editable editable = editText.getText();
		int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
		int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
		// Unlike type, a missing cursor here moves to the end: for "abc" with no cursor, start =
		// end = 3 and the 'c' is deleted.
		if (start < 0 || end > editable.length()) {
			start = end = editable.length();
		}
		// A selection is removed whole; otherwise one character before the cursor goes, and
		// nothing happens at position 0.
		if (start != end) {
			editable.delete(start, end);
		} else if (start > 0) {
			editable.delete(start - 1, start);
		}
	}

	private void toggleCase() {
		upperCase = !upperCase;
		for (TextView key : letterKeys) {
			String t = key.getText().toString();
			// Changing case this way uses the default locale's rules.
			key.setText(upperCase ? t.toUpperCase() : t.toLowerCase());
		}
	}

	private int dp(int value) {
		// Adding 0.5 rounds to the nearest pixel, for example 3dp at density 1.5 is 4.5, which
		// becomes 5 px.
		return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
	}
}
