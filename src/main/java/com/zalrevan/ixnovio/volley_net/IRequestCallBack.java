/*
 * Receives outcomes per TaskMethod; onError returning true stops CatchErrorHelper from showing its
 * own toast.
 */
package com.zalrevan.ixnovio.volley_net;

import com.zalrevan.ixnovio.volley_net.userbean.Root;

public interface IRequestCallBack {
    void onSuccess(TaskMethod taskMethod, Root root);

    boolean onError(TaskMethod taskMethod, int errCode, String errMsg, Root errorvo);

    void onCancel(TaskMethod taskMethod);
}
