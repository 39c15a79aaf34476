/*
 * Scans a string one UTF-16 char at a time and reports whether any single char, surrogate pair or
 * char-plus-0x20E3 sequence falls in a fixed set of code point ranges and values, stopping at the
 * first match.
 */
package com.zalrevan.ixnovio.utils;

/**
 * emoji工具类,检测匹配表情符号
 *
 */
public class Emojiset {

    /**
     * A null source throws on length(), and an empty string returns false. Example: chars 0xD83D,
     * 0xDE00 combine to 0x3D*0x400 + 0x200 + 0x10000 = 0x1F600, inside 0x1D000..0x1F77F, so the
     * result is true.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (0xd800 <= codePoint && codePoint <= 0xdbff) {
                // high surrogate: combine with the following low surrogate
                if (source.length() > 1 && i < source.length() - 1) {
                    int uc = (codePoint - 0xd800) * 0x400 + (source.charAt(i + 1) - 0xdc00) + 0x10000;
                    if (0x1d000 <= uc && uc <= 0x1f77f) {
                        return true;
                    }
                }
            } else {
                // non surrogate
                if (0x2100 <= codePoint && codePoint <= 0x27ff && codePoint != 0x263b) {
                    return true;
                }
                if (0x2B05 <= codePoint && codePoint <= 0x2b07) {
                    return true;
                }
                if (0x2934 <= codePoint && codePoint <= 0x2935) {
                    return true;
                }
                if (0x3297 <= codePoint && codePoint <= 0x3299) {
                    return true;
                }
                if ((codePoint == 0xA9 || codePoint == 0xAE || codePoint == 0x303D || codePoint == 0x3030 || codePoint == 0x2B55 || codePoint == 0x2B1C
                        || codePoint == 0x2B1B || codePoint == 0x2B50 || codePoint == '\u231A')) {
                    return true;
                }
                // Any non-surrogate char followed by 0x20E3 counts, whatever that char is.
                if (source.length() > 1 && i < source.length() - 1) {
                    if (source.charAt(i + 1) == 0x20e3) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
