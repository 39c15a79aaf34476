/*
 * Declares a generic presenter contract for attaching and detaching a view of type V.
 */
package com.tordefen.mvp.p;

public interface Presenter<V> {

    //绑定
    void attachView(V view);

    //解除绑定
    void detachView();
}
