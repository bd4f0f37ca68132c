package com.mellevex.east2westsdk;

import android.util.Log;

/**
 * The SDK's log. Debug lines print when the tag's debug logging is on, or when asked to print
 * always; errors always print.
 */
public class Logger {

	private static final String TAG = "east2west";

	public static void LOGD(String msg) {
		LOGD(msg, false);
	}

	public static void LOGD(String msg, boolean always) {
		if (always || Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, msg);
		}
	}

	public static void LOGE(String msg, boolean always) {
		Log.e(TAG, msg);
	}
}
