/*
 * Forwards messages to android.util.Log under Constants.TAG, gated by one process-wide static flag
 * that starts off.
 */
package com.soldevan.sdk.union.common;

/**
 * The SDK's log: writes to android.util.Log under Constants.TAG, only while enabled.
 */
public class Log {
	/**
	 * Starts false, so nothing is logged until enableLog is called.
	 */
	private static boolean enabled = false;

	public static void enableLog() {
		enabled = true;
	}

	public static void disableLog() {
		enabled = false;
	}

	public static void d(String msg) {
		if (enabled) {
			android.util.Log.d(Constants.TAG, msg);
		}
	}

	public static void i(String msg) {
		if (enabled) {
			android.util.Log.i(Constants.TAG, msg);
		}
	}

	public static void e(String msg) {
		if (enabled) {
			android.util.Log.e(Constants.TAG, msg);
		}
	}
}
