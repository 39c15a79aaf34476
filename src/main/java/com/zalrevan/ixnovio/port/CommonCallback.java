/*
 * Pairs onCancel and onEnsure so one listener handles both outcomes.
 */
package com.zalrevan.ixnovio.port;

/**
 * 公共参数回调
 */
public interface CommonCallback {
    void onCancel();
    void onEnsure();
}
