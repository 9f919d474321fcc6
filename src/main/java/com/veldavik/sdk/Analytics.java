package com.veldavik.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sends the SDK's events. This code holds no analytics backend, so an event goes to the log, and
 * the registration id sent is kept in the SDK's preferences.
 */
public class Analytics {

	/**
	 * Sends the registration id that SwayGcmRegistration stored as the push-registration event.
	 */
	public static void sendPushRegist() {
		final SharedPreferences prefs = SwayGcmRegistration.s_activityContext.getSharedPreferences(
			                                                        Constants.CONFIG_FILENAME,
			                                                        Context.MODE_PRIVATE );
		final String regid = prefs.getString(Constants.PROPERTY_REG_ID, "");

		Util.LogD("Track " + Constants.TRACK_KEY_EVENT + "=" + Constants.TRACK_EVENT_PUSH_REGIST
				+ ", " + Constants.TRACK_KEY_PUSH_REGIST + "=" + regid);
		prefs.edit().putString(Constants.PUSH_PREF_KEY_SENDPUSHREGIST, regid).commit();
	}
}
