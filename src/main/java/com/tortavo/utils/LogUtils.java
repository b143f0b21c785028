/*
 * Thin pass-through to Android's Log at debug and verbose levels.
 */
package com.tortavo.utils;

import android.util.Log;

public class LogUtils {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
