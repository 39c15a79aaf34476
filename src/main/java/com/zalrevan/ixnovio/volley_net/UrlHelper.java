/*
 * Joins a constant's base from getHost with its path, in that order.
 */
package com.zalrevan.ixnovio.volley_net;

public class UrlHelper {

    public static String getURL(TaskMethod taskMethod) {
        return taskMethod.getHost() + taskMethod.getURL();
    }

}
