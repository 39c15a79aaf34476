/*
 * View callbacks for showing loading, delivering a typed result, reporting an error code and
 * message, and hiding loading.
 */
package com.tordefen.mvp.v;

public interface MainAppView<T> {

	public void showLoading();
	
	public void success(T data);
	
	public void error(int code, String message);

	public void hideLoading();
}
