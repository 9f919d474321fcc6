/*
 * Robolectric tests that drive DPUnityActivity through its lifecycle and read what reached Unity
 * from the log tag "Unity", where the UnityPlayer stub writes each message. A Google account added
 * to AccountManager lets the GoogleApiClient stub connect, which leads to the permission request.
 * With no account, connect fails and the account chooser is started. Background work runs inline,
 * so the push token is sent once the main looper is idled.
 */
package com.cyritix.dpl.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.games.GameHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DPUnityActivityTest {
    static final String ACCOUNT = "a@example.com";

    @Before
    public void runBackgroundWorkInline() {
        // doInBackground then runs at once on the calling thread; tests still idle the main looper
        // before reading what it delivered.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Keeps only the message text, in logged order, so lists compare against exact strings.
     */
    static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * The account type is the one the GoogleApiClient stub looks up, so connect succeeds.
     */
    static void addGoogleAccount() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(ACCOUNT, "com.google"));
    }

    static void idle() {
        // One second of looper time covers ten 100 ms grant checks, so a waiting poll sees the
        // answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Starts the activity with a Google account and answers its permission request. */
    static DPUnityActivity signIn(int permissionResult) {
        addGoogleAccount();
        DPUnityActivity activity = Robolectric.buildActivity(DPUnityActivity.class).setup().get();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.GET_ACCOUNTS), Arrays.asList(request.requestedPermissions));
        // No sign-in message yet: the poll keeps waiting while the request is unanswered.
        assertFalse(unity().toString().contains("SignIn"));

        // The answer goes to the activity, as it would on a device; idling then lets the poll run.
        activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[] {permissionResult});
        idle();
        return activity;
    }

    @Test
    public void pushTokenReachesUnityAndIsSentAgain() {
        DPUnityActivity activity = Robolectric.buildActivity(DPUnityActivity.class).setup().get();
        idle();
        List<String> sent = unity();
        assertEquals(1, sent.size());
        // The InstanceID stub's token has no spaces, so it is one non-space word after the method
        // name.
        assertTrue(sent.get(0).matches("DPL\\.ReceivePushToken \\S+"));

        activity.callReceivePushToken();
        assertEquals(Arrays.asList(sent.get(0), sent.get(0)), unity());
    }

    @Test
    public void allowedSignInSendsAccountName() {
        signIn(PackageManager.PERMISSION_GRANTED);
        // JSONObject.toString writes no spaces, so the whole body is matched.
        assertTrue(unity().contains("DPL.SignInCompleted {\"accountName\":\"" + ACCOUNT + "\"}"));
    }

    @Test
    public void deniedSignInFails() {
        signIn(PackageManager.PERMISSION_DENIED);
        assertTrue(unity().contains("DPL.SignInFailed Permission denied."));
        assertFalse(unity().toString().contains("SignInCompleted"));
    }

    @Test
    public void withoutAccountChooserIsStartedAndCancelFails() {
        DPUnityActivity activity = Robolectric.buildActivity(DPUnityActivity.class).setup().get();
        // No account was added, so connect fails with a resolution and the system account chooser
        // is started for a result.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(chooser.intent.getComponent().getClassName().endsWith("ChooseTypeAndAccountActivity"));
        assertFalse(unity().toString().contains("SignIn"));

        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertTrue(unity().contains("DPL.SignInFailed Sign-in cancelled."));
    }

    @Test
    public void onStopDisconnects() {
        addGoogleAccount();
        ActivityController<DPUnityActivity> controller = Robolectric.buildActivity(DPUnityActivity.class).setup();
        assertTrue(GameHelper.getApiClient().isConnected());

        // pause comes first to keep lifecycle order; stop must leave the stub without an account
        // name.
        controller.pause().stop();
        assertFalse(GameHelper.getApiClient().isConnected());
    }

    @Test
    public void libraryIsNotCalledAfterDestroy() {
        ActivityController<DPUnityActivity> controller = Robolectric.buildActivity(DPUnityActivity.class).setup();
        ShadowActivity.IntentForResult chooser = shadowOf(controller.get()).getNextStartedActivityForResult();
        controller.pause().stop().destroy();

        // A late cancel result and a restart after destroy must send no sign-in message of any
        // kind.
        controller.get().onActivityResult(chooser.requestCode, Activity.RESULT_CANCELED, null);
        controller.get().onStart();
        idle();
        assertFalse(unity().toString().contains("SignIn"));
    }

    @Test
    public void productAndPurchaseCallbacksReachUnity() {
        DPUnityActivity activity = Robolectric.buildActivity(DPUnityActivity.class).setup().get();
        idle();
        // Drops the push token message logged during setup, so only the five callbacks remain.
        ShadowLog.clear();
        activity.onProductsComplete("[]");
        activity.onProductsFail("p");
        activity.onPurchaseComplete("{}");
        activity.onPurchaseCancel("c");
        activity.onPurchaseFail("f");
        assertEquals(Arrays.asList("DPL.ProductsCompleted []", "DPL.ProductsFailed p", "DPL.PurchaseCompleted {}",
                "DPL.PurchaseCancelled c", "DPL.PurchaseFailed f"), unity());
    }
}
