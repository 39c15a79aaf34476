/*
 * After every edit, scans the whole text backwards one code point at a time and deletes each one
 * isEmoji matches, then shows a single toast if anything was removed. The deletions fire
 * afterTextChanged again, and the removing flag turns those nested calls into no-ops.
 */
package com.ixnovio.custem.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

/**
 * EditText that refuses emoji: any emoji typed or pasted is removed again and a toast says so.
 */
public class ContainsEmojiEditText extends EditText {

	private boolean removing;

	public ContainsEmojiEditText(Context context) {
		super(context);
		init();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (removing) {
					return;
				}
				boolean found = false;
				removing = true;
				// Walking from the end keeps earlier indices valid after a deletion.
				// codePointBefore and charCount treat a surrogate pair as one unit, e.g. a
				// two-char pictograph at 4..6 is deleted as 4..6 and i drops to 4.
				for (int i = s.length(); i > 0;) {
					int cp = Character.codePointBefore(s, i);
					int n = Character.charCount(cp);
					if (isEmoji(cp)) {
						s.delete(i - n, i);
						found = true;
					}
					i -= n;
				}
				removing = false;
				if (found) {
					Toast.makeText(getContext(), "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	static boolean isEmoji(int cp) {
		return (cp >= 0x1F000 && cp <= 0x1FAFF) // pictographs, emoticons, flags
				|| (cp >= 0x2600 && cp <= 0x27BF) // misc symbols, dingbats
				|| (cp >= 0x2300 && cp <= 0x23FF) // misc technical
				|| (cp >= 0x2B00 && cp <= 0x2BFF) // arrows, stars
				|| (cp >= 0xE0020 && cp <= 0xE007F) // tag sequences
				|| cp == 0xFE0F || cp == 0x200D || cp == 0x20E3; // emoji style, joiner, keycap
	}
}
