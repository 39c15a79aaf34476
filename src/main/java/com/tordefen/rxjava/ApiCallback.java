package com.tordefen.rxjava;

/**
 * HTTP result callback: success carries the parsed model, failure an int code and a message.
 */
public interface ApiCallback<T>{
	/**
	 * http访问成功时的回调
	 * @param model
	 */
	public void onSuccess(T model);

	/**
	 * http访问失败时的回调
	 * @param code
	 * @param message
	 */
	public void onFailure(int code,String message);

	/**
	 * http完成的回调
	 */
	public void onCompleted();

}
