/*
 * Robolectric tests of SwayGcmRegistration's push id handling, read back from the SDK's
 * preferences. They expect registPush to fetch a token only when Play services are installed and
 * no id is stored for the current app version. It then stores the id with that version and sends
 * it through Analytics, which copies it under PUSH_PREF_KEY_SENDPUSHREGIST.
 */
package com.veldavik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SwayGcmRegistrationTest {
    static final String SENDER = "1234";
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        // Background work runs inline; regist then idles the main looper for what it posted.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(Constants.CONFIG_FILENAME, Context.MODE_PRIVATE);
    }

    void installPlayServices() {
        // The GoogleApiAvailability stub counts Play services as present once this package is
        // installed.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
    }

    void storeId(String id, int version) {
        prefs.edit().putString(Constants.PROPERTY_REG_ID, id).putInt(Constants.PROPERTY_REG_APP_VERSION, version).commit();
    }

    void regist(String sender) {
        SwayGcmRegistration.registPush(app, sender);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registPushStoresAndSendsNewId() {
        installPlayServices();
        regist(SENDER);

        String id = SwayGcmRegistration.getRegistrationId(app);
        // The InstanceID stub's token ends with ":" plus the sender.
        assertTrue(id.endsWith(SENDER));
        assertEquals(1, prefs.getInt(Constants.PROPERTY_REG_APP_VERSION, 0));
        assertEquals(id, prefs.getString(Constants.PUSH_PREF_KEY_SENDPUSHREGIST, null));
    }

    @Test
    public void registPushRequestsNothingWithoutPlayServicesOrWithCurrentId() {
        regist(SENDER);
        assertFalse(prefs.contains(Constants.PROPERTY_REG_ID));

        installPlayServices();
        // An id stored for version 1 counts as current, so no new token is fetched or sent.
        storeId("kept", 1);
        regist(SENDER);
        assertEquals("kept", SwayGcmRegistration.getRegistrationId(app));
        assertFalse(prefs.contains(Constants.PUSH_PREF_KEY_SENDPUSHREGIST));
    }

    @Test
    public void idOfAnotherVersionIsNotAnswered() {
        storeId("old", 2);
        // An id stored under another version reads back as an empty string.
        assertEquals("", SwayGcmRegistration.getRegistrationId(app));
    }

    @Test
    public void deleteRegistrationIdWorksBeforeRegistPush() {
        // Clears the static context, as if registPush had never run.
        SwayGcmRegistration.s_activityContext = null;
        storeId("old", 1);
        SwayGcmRegistration.deleteRegistrationId(app);
        assertFalse(prefs.contains(Constants.PROPERTY_REG_ID));
        assertFalse(prefs.contains(Constants.PROPERTY_REG_APP_VERSION));
    }

    @Test
    public void failedRegistrationIsLoggedAndStoresNothing() {
        installPlayServices();
        // An empty sender makes the InstanceID stub throw IOException.
        regist("");
        assertFalse(prefs.contains(Constants.PROPERTY_REG_ID));
        assertTrue(ShadowLog.getLogsForTag(Util.TAG).toString().contains("Push Registration Failed!"));
    }
}
