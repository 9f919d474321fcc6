/*
 * Bridges a Unity player activity to the DPLibrary singleton: Android lifecycle and
 * activity-result events are passed to the library, and each DPListener callback is sent to the
 * Unity object "DPL" as a named message. onCreate gets the singleton and initialises it with this
 * activity in both arguments; onDestroy disposes it and clears the field, so every other hook
 * checks for null first. The last push token is cached so it can be sent again later.
 */
package com.cyritix.dpl.unity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyritix.dpl.DPLibrary;
import com.cyritix.dpl.DPListener;
import com.google.android.gms.plus.Plus;
import com.google.games.GameHelper;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class DPUnityActivity extends UnityPlayerActivity implements DPListener {
    static final String TAG = "DPUnityActivity";
    /**
     * Null before onCreate and after onDestroy.
     */
    DPLibrary _dpl = null;
    /**
     * Null until onGcmRegister delivers a token.
     */
    String _push_token = null;

    /* Activity 관련 함수 */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The singleton must be fetched and initialised before any other hook can forward to it.
        _dpl = DPLibrary.getInstance();
        _dpl.init(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(_dpl != null) {
            _dpl.dispose();
            // Clearing the field makes any hook that runs after disposal skip the library.
            _dpl = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if(_dpl != null) {
            _dpl.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if(_dpl != null) {
            _dpl.onStop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The library sees the result before the superclass handles it.
        if(_dpl != null) {
            _dpl.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only DPLibrary's permission request is handled. grant is set whether or not permission
            // was given; the account name and agree are set only when the first result is granted.
            // The length check covers an empty result.
            case DPLibrary.RC_PERMISSION:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GameHelper.setAccountName(Plus.AccountApi.getAccountName(GameHelper.getApiClient()));
					GameHelper.agree = true;
                }

                GameHelper.grant = true;

                break;
        }
    }

    /* GCM 토큰 관련 함수 */

    public void callReceivePushToken() {
        // Sends nothing until a token has arrived; each call resends the same cached token.
        if(_push_token != null) {
            UnityPlayer.UnitySendMessage("DPL", "ReceivePushToken", _push_token);
        }
    }

    /* 콜백 함수 */

    @Override
    public void onGcmRegister(String token) {
        // Stored before sending so later calls to callReceivePushToken can deliver it again.
        _push_token = token;

        callReceivePushToken();
    }

    @Override
    public void onSignInComplete(String json) {
        // Each callback passes its string unchanged as the argument of a differently named method
        // on "DPL".
        UnityPlayer.UnitySendMessage("DPL", "SignInCompleted", json);
    }

    @Override
    public void onSignInFail(String error) {
        UnityPlayer.UnitySendMessage("DPL", "SignInFailed", error);
    }

    @Override
    public void onProductsComplete(String json) {
        UnityPlayer.UnitySendMessage("DPL", "ProductsCompleted", json);
    }

    @Override
    public void onProductsFail(String error) {
        UnityPlayer.UnitySendMessage("DPL", "ProductsFailed", error);
    }

    @Override
    public void onPurchaseComplete(String json) {
        UnityPlayer.UnitySendMessage("DPL", "PurchaseCompleted", json);
    }

    @Override
    public void onPurchaseCancel(String error) {
        UnityPlayer.UnitySendMessage("DPL", "PurchaseCancelled", error);
    }

    @Override
    public void onPurchaseFail(String error) {
        UnityPlayer.UnitySendMessage("DPL", "PurchaseFailed", error);
    }
}
