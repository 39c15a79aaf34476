/*
 * Replacement for afinal's array helper net.tsz.afinal.core.Arrays (not served by any registry).
 */
package net.tsz.afinal.core;

public class Arrays {
    public static void fill(boolean[] array, boolean value) {
        for (int i = 0; i < array.length; i++) {
            array[i] = value;
        }
    }
}
