/*
 * Writes debug messages to the Android log under one shared tag.
 */
package com.veldavik.sdk;

import android.util.Log;

public class Util {
	static final String TAG = "SwayAnalytics";

	public static void LogD(String message) {
		Log.d(TAG, message);
	}
}
