/*
 * The same four view callbacks: show and hide loading, pass a typed result, or report an error
 * code and message.
 */
package com.tordefen.mvp.v;

public interface MainView<T> {

	public void showLoading();
	
	public void success(T data);
	
	public void error(int code, String message);

	public void hideLoading();
}
