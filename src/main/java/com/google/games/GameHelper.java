package com.google.games;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

/**
 * Sign-in state shared by DPLibrary and the activity: the API client, the signed-in account name,
 * and the answer to the account permission (grant: it was answered, agree: it was allowed).
 */
public class GameHelper {
    public static boolean grant = false;
    public static boolean agree = false;

    static GoogleApiClient _api_client = null;
    static String _account_name = null;

    public static void setup(Activity activity, GoogleApiClient.ConnectionCallbacks callbacks,
                             GoogleApiClient.OnConnectionFailedListener failedListener) {
        _api_client = new GoogleApiClient.Builder(activity, callbacks, failedListener)
                .addApi(Plus.API)
                .build();
        _account_name = null;
        grant = false;
        agree = false;
    }

    public static GoogleApiClient getApiClient() {
        return _api_client;
    }

    public static String getAccountName() {
        return _account_name;
    }

    public static void setAccountName(String accountName) {
        _account_name = accountName;
    }
}
