package com.seltenix.frame.utils;

/**
 * The app's log, under one tag, through android.util.Log.
 */
public class Log {
	private static final String TAG = "SelteNix";

	public static void d(String msg) {
		android.util.Log.d(TAG, msg);
	}

	public static void w(String msg) {
		android.util.Log.w(TAG, msg);
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, msg);
	}

	/**
	 * Logs a lifecycle step of the owner, named by its class.
	 */
	public static void state(Object owner, String msg) {
		// The class name and msg are joined with nothing between them.
		android.util.Log.i(TAG, owner.getClass().getSimpleName() + msg);
	}
}
