/*
 * Writes info-level messages to the Android log under one fixed tag.
 */
package com.dataeye.telephony;

import android.util.Log;

class LogUtil {

	private static final String TAG = "DoubleSimUtil";

	public static void log(String msg) {
		Log.i(TAG, msg);
	}
}
