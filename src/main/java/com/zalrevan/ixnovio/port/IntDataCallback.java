/*
 * Single-method callback that hands one int result to its implementer.
 */
package com.zalrevan.ixnovio.port;

/**
 * 回调返回值
 */
public interface IntDataCallback {
	void intResponse(int i);
}
