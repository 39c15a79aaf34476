package com.torteBex.md5;

import android.util.Base64;

/** Base64 of the DES request body, with the flags of android.util.Base64. */
public class Base64Util {

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    public static byte[] decode(String input, int flags) {
        return Base64.decode(input, flags);
    }
}
