package com.zalrevan.ixnovio.userclient.common;

/**
 * The wait before another SMS code may be asked for, shared by the screens on BaseActivity (one
 * countdown for the process). It runs on the clock, so the screens only poll it: a start of n
 * seconds reads n, n-1, ... down to 0, then stays 0. Setting a negative value stops it and it
 * reads that value (the screens leave their button as it is then) until the next start. The
 * setters and getters under the various names are the same.
 */
public class CountdownHelper {

	private static long endNanos = 0;
	private static int stoppedValue = 0;
	private static boolean stopped = false;

	public static synchronized void setCountdown(int seconds) {
		if (seconds < 0) {
			stopped = true;
			stoppedValue = seconds;
			endNanos = 0;
		} else {
			stopped = false;
			endNanos = System.nanoTime() + seconds * 1000000000L;
		}
	}

	public static synchronized int getCountdown() {
		if (stopped) {
			return stoppedValue;
		}
		long left = endNanos - System.nanoTime();
		if (left <= 0) {
			return 0;
		}
		// round up: a fresh start of 30 reads 30, the last second reads 1
		return (int) ((left + 999999999L) / 1000000000L);
	}

	public static void start(int seconds) {
		setCountdown(seconds);
	}

	public static void setCountDown(int seconds) {
		setCountdown(seconds);
	}

	public static void setRemaining(int seconds) {
		setCountdown(seconds);
	}

	public static void setCountdownSeconds(int seconds) {
		setCountdown(seconds);
	}

	public static int getCountDown() {
		return getCountdown();
	}

	public static int getRemaining() {
		return getCountdown();
	}

	public static long getRemain() {
		return getCountdown();
	}
}
