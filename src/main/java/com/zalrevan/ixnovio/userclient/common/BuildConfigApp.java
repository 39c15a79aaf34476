/*
 * Holds build switches, all false here; because they are static final boolean constants, code
 * guarded by them is fixed at compile time.
 */
package com.zalrevan.ixnovio.userclient.common;

/**
 * 程序基本设置
 *
 */
public final class BuildConfigApp {
	public static final boolean DEBUG = false;

	/**
	 * 控制所有的debug信息
	 */
	public static final boolean LOG_DEBUG = false;
	public static final boolean LOG_LOCATION = false;
	public static final boolean NOT_DES = false;

}
