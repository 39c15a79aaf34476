/*
 * Static helpers that return text with colored spans. A fixed substring gets a foreground or
 * background color, and regex matches of a keyword get a foreground color, either case-sensitive
 * or not.
 */
package com.ixnovio.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewSetDiffColorString {

	public static SpannableStringBuilder getDiffColorString(String baseString,
			String diffString, int color) {
		// Only the first occurrence is colored, and diffString must occur in baseString; e.g.
		// "Total: 12" with "12" gives start 7 and end 9.
		int start = baseString.indexOf(diffString);
		int end = start + diffString.length();
		SpannableStringBuilder builder = new SpannableStringBuilder(baseString);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
		// INCLUSIVE_EXCLUSIVE makes text inserted at the span's start take the color, while text
		// inserted at its end does not.
		builder.setSpan(redSpan, start, end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return builder;
	}
	public static SpannableStringBuilder matcherSearchText(int color,
                                                           String text, String keyword) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);

		// keyword is a regular expression, so characters such as '.' or '(' keep their regex
		// meaning; every non-overlapping match is colored.
		Pattern p = Pattern.compile(keyword);
		Matcher m = p.matcher(builder);
		while (m.find()) {

			int start = m.start();
			int end = m.end();
			builder.setSpan(new ForegroundColorSpan(color), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
	public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
		// Matching ignores case. Spans are placed on the original text using offsets found
		// in that same text.
		Pattern p = Pattern.compile(keyword.toLowerCase(),
				Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		Matcher m = p.matcher(text);
		SpannableString spannableString = new SpannableString(text);

		while (m.find()) {

			int start = m.start();
			int end = m.end();
			spannableString.setSpan(new ForegroundColorSpan(color), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}
	public static SpannableStringBuilder getDiffBgColorString(String baseString,
			String diffString, int color) {
		int start = baseString.indexOf(diffString);
		int end = start + diffString.length();
		SpannableStringBuilder builder = new SpannableStringBuilder(baseString);
		BackgroundColorSpan redSpan = new BackgroundColorSpan(color);
		// Follows the same first-occurrence rule as getDiffColorString but colors the background,
		// and text inserted at either edge stays outside the span.
		builder.setSpan(redSpan, start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}
}
