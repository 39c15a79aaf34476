/*
 * Declares a single no-argument onEnsure callback for implementers.
 */
package com.zalrevan.ixnovio.port;

/**
 * 公共方法执行完
 */
public interface ComCallback {
	public void onEnsure();
}
