/*
 * Replacement for ExampleUtil from the JPush demo code (not served by any registry): text checks.
 */
package com.example.jpushdemo;

public class ExampleUtil {
    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
