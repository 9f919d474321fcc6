/*
 * Reports push registration and Google sign-in to one DPListener. init must come first: it stores
 * the activity and listener, rebuilds the client GameHelper holds, and fetches the push token on a
 * background task. A connect that succeeds requests the accounts permission and polls
 * GameHelper.grant on the main thread until the activity records the answer. A connect that fails
 * with a resolution starts it, and onActivityResult then reconnects or reports the cancel.
 */
package com.cyritix.dpl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.iid.InstanceID;
import com.google.games.GameHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The game's platform library: registers for a push token and signs in with Google, reporting
 * each result to the DPListener given to init.
 */
public class DPLibrary implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    static final String TAG = "DPLibrary";
    // The GCM sender id: the game's project number.
    static final String GCM_SENDER_ID = "000000000000";
    // Handled by the activity's onRequestPermissionsResult, which answers through GameHelper.
    public static final int RC_PERMISSION = 0;
    /**
     * Request code for the resolution started in onConnectionFailed; onActivityResult ignores
     * every other code.
     */
    static final int RC_SIGN_IN = 9001;
    /**
     * Delay between checks of GameHelper.grant, so an unanswered permission request is rechecked
     * about ten times a second.
     */
    static final long GRANT_CHECK_MS = 100;

    private static DPLibrary _instance = null;

    Activity _activity = null;
    DPListener _listener = null;
    /**
     * Bound to the main looper, so the grant poll runs on the main thread; dispose removes its
     * pending posts.
     */
    final Handler _handler = new Handler(Looper.getMainLooper());

    public static synchronized DPLibrary getInstance() {
        if(_instance == null) {
            _instance = new DPLibrary();
        }
        return _instance;
    }

    public void init(Activity activity, DPListener listener) {
        _activity = activity;
        _listener = listener;

        // Replaces the client and resets grant, agree and the account name, so a second init
        // starts sign-in afresh.
        GameHelper.setup(activity, this, this);
        registerPush();
    }

    public void onStart() {
        GameHelper.getApiClient().connect();
    }

    public void onStop() {
        GameHelper.getApiClient().disconnect();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode != RC_SIGN_IN) {
            return;
        }

        if(resultCode == Activity.RESULT_OK) {
            // A second connect after the user resolved the error leads back to onConnected or
            // onConnectionFailed.
            GameHelper.getApiClient().connect();
        } else {
            _listener.onSignInFail("Sign-in cancelled.");
        }
    }

    public void dispose() {
        GameHelper.getApiClient().disconnect();
        // Drops a grant check that is still waiting, so it cannot reach the listener after
        // dispose.
        _handler.removeCallbacksAndMessages(null);
        _activity = null;
        _listener = null;
    }

    /* GCM 토큰 */

    void registerPush() {
        final Activity activity = _activity;

        // getToken blocks on the network, so it runs off the main thread; the token is handed to
        // the listener on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return InstanceID.getInstance(activity).getToken(GCM_SENDER_ID, "GCM", null);
                } catch (IOException e) {
                    Log.e(TAG, "Push registration failed: " + e.getMessage());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String token) {
                // The listener is checked because dispose may clear it before the token arrives.
                if(token != null && _listener != null) {
                    _listener.onGcmRegister(token);
                }
            }
        }.execute();
    }

    /* 로그인 */

    @Override
    public void onConnected(Bundle connectionHint) {
        // The answer goes to the activity, not to this class, hence the polling below.
        _activity.requestPermissions(new String[] {Manifest.permission.GET_ACCOUNTS}, RC_PERMISSION);

        // The activity sets GameHelper.grant once the request is answered.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if(!GameHelper.grant) {
                    // Re-posts this same runnable, so the check repeats until the permission
                    // request is answered.
                    _handler.postDelayed(this, GRANT_CHECK_MS);
                    return;
                }

                if(GameHelper.agree) {
                    JSONObject json = new JSONObject();
                    try {
                        // An account name that was never set is null, and org.json's put with a
                        // null value leaves the key out, giving {}.
                        json.put("accountName", GameHelper.getAccountName());
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    _listener.onSignInComplete(json.toString());
                } else {
                    _listener.onSignInFail("Permission denied.");
                }
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A resolution is an activity the user can answer; its result comes back through
        // onActivityResult with RC_SIGN_IN.
        if(result.hasResolution()) {
            try {
                result.startResolutionForResult(_activity, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                _listener.onSignInFail(e.getMessage());
            }
        } else {
            _listener.onSignInFail("Connection failed: " + result.getErrorCode());
        }
    }
}
