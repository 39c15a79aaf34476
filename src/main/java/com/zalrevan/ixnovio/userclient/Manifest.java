/*
 * Holds the custom JPush message permission name as a string constant.
 */
package com.zalrevan.ixnovio.userclient;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.zalrevan.ixnovio.userclient.permission.JPUSH_MESSAGE";
    }
}
