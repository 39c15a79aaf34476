/*
 * Declares a single hook, onStart, taking no arguments and returning nothing.
 */
package com.zalrevan.ixnovio.volley_net;

public interface IStartRequestCallBack {
    void onStart();
}
