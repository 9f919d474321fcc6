/*
 * Gets a push messaging token for the device and caches it in private shared preferences, stamped
 * with the app's version code. registPush keeps the context and sender ID in static fields and
 * checks Play Services availability. It starts a background token fetch only when no usable cached
 * ID exists. A cached ID counts as unusable when it is missing or was saved under a different
 * version code. The background task reads those static fields, so registPush must run first; the
 * task then saves the token and version and notifies Analytics.
 */
package com.veldavik.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.iid.InstanceID;

public class SwayGcmRegistration {
	/**
	 * Set by registPush and read later by setRegistrationId and the background task; it stays null
	 * until registPush runs.
	 */
	protected static Context s_activityContext = null;
	protected static String   s_senderID = null;
	
	
	public static void registPush(Context context, String senderID) {
		s_activityContext = context;
		s_senderID = senderID;
		
		if (checkPlayServices(context)) {
			String regid = getRegistrationId(context);
			// An empty result covers both a missing ID and a version mismatch, so either case
			// triggers a new registration.
			if (regid.isEmpty()) {
				registerInBackground();
			}
		}
	}
	
	private static boolean checkPlayServices(Context context) { 
	  final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
	  
	  final int result = googleAPI.isGooglePlayServicesAvailable(context);
	  
	  boolean bSuccess;
	  // Any status other than SUCCESS skips registration, including statuses the user could
	  // resolve.
	  if (result != ConnectionResult.SUCCESS) 
	  {
		Util.LogD("This device is not supported - Google Play Services.");
		bSuccess = false;
	  }
	  else
	  {
	  	bSuccess = true;
	  }
	  
	  return bSuccess;
	}
	
	public static void deleteRegistrationId(final Context context)
	{
		final SharedPreferences prefs = context.getSharedPreferences(
			                                                        Constants.CONFIG_FILENAME,
			                                                        Context.MODE_PRIVATE );
        	// Each removal is its own edit, and commit writes it synchronously.
        	prefs.edit().remove(Constants.PROPERTY_REG_ID).commit();
        	prefs.edit().remove(Constants.PROPERTY_REG_APP_VERSION).commit();
	}

	
	protected static void setRegistrationId(final Context context, final String regid, final int appVersion)
	{
		// Preferences are opened through s_activityContext rather than the context argument, so
		// registPush must have set it first.
		final SharedPreferences prefs = s_activityContext.getSharedPreferences(
			                                                        Constants.CONFIG_FILENAME,
			                                                        Context.MODE_PRIVATE );
        	prefs.edit().putString(Constants.PROPERTY_REG_ID, regid).commit();
        	prefs.edit().putInt(Constants.PROPERTY_REG_APP_VERSION, appVersion).commit();
	}

	public static String getRegistrationId(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(
			                                                  Constants.CONFIG_FILENAME,
			                                                  Context.MODE_PRIVATE );
        	String registrationId = prefs.getString(Constants.PROPERTY_REG_ID, "");
        	if (registrationId.isEmpty()) {
            		Util.LogD("Registration ID not found.");
            		return "";
            	}

		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		
		final int registeredVersion = prefs.getInt(Constants.PROPERTY_REG_APP_VERSION, Integer.MIN_VALUE);
		// A missing stored version reads as Integer.MIN_VALUE, which differs from getAppVersion's
		// fallback of 0, so an ID saved without a version is treated as stale.
		final int currentVersion = getAppVersion(context);
		
		// For example, an ID stored under version 5 is rejected once the app reports version 6.
		if (registeredVersion != currentVersion) 
		{
			Util.LogD("App version changed since last reg_id saved.");
			return "";
		}
		
        	return registrationId;
    	}
	
	
	private static int getAppVersion(Context context) {
		try {
			final PackageInfo packageInfo = context.getPackageManager()
							 		.getPackageInfo( context.getPackageName(),
													 0 );
			return packageInfo.versionCode;
			
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, 0 is used as the version.
			return 0;
		}
	}
	
	private static void registerInBackground() {
		
            	// execute runs doInBackground off the calling thread, so registPush returns before
            	// the token arrives.
            	new AsyncTask() {
		
			@Override
			protected Object doInBackground(Object... params) {
			try {
                		// If no context was set, nothing is fetched and nothing is logged.
                		if (s_activityContext != null) 
                		{
				
				InstanceID instanceID = InstanceID.getInstance(s_activityContext);

                    		String regid = instanceID.getToken(s_senderID,
                                                                   "GCM",
                                                                   null);
				
				Util.LogD("Current Device's Registration ID is: " + regid);

                    		// Saving the token with the current version lets later registPush
                    		// calls skip registration until the version changes.
                    		setRegistrationId(s_activityContext, regid, getAppVersion(s_activityContext));
				
				Analytics.sendPushRegist();
                		}
				
                		} catch (final Exception ex) {
				// Any failure is only logged and nothing is stored, so the next registPush call
				// tries again.
				Util.LogD("Push Registration Failed!: " + ex.getMessage());
                		}
                
                	return null;
            	}
            
		}.execute(null, null, null);
	}
}
