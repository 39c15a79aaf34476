/*
 * Stand-in for iFlytek MSC speech (not served by any registry): told when an engine is ready
 * (code 0) or failed (any other code).
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
