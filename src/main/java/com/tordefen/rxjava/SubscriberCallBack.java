package com.tordefen.rxjava;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * Subscriber that hands a request's outcome to an ApiCallback: onSuccess with the parsed reply,
 * or onFailure with the HTTP code (0 when no HTTP reply came, e.g. no network), and onCompleted
 * after either.
 */
public class SubscriberCallBack<T> extends Subscriber<T> {

    private final ApiCallback<T> apiCallback;

    public SubscriberCallBack(ApiCallback<T> apiCallback) {
        this.apiCallback = apiCallback;
    }

    @Override
    public void onNext(T t) {
        apiCallback.onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            int code = httpException.code();
            String msg = code == 504 ? "网络不给力" : httpException.getMessage();
            apiCallback.onFailure(code, msg);
        } else {
            apiCallback.onFailure(0, e.getMessage());
        }
        apiCallback.onCompleted();
    }

    @Override
    public void onCompleted() {
        apiCallback.onCompleted();
    }
}
