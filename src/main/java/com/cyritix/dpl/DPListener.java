package com.cyritix.dpl;

/**
 * Receives DPLibrary's results: the push token, the sign-in, products and purchases.
 */
public interface DPListener {
    void onGcmRegister(String token);

    void onSignInComplete(String json);

    void onSignInFail(String error);

    void onProductsComplete(String json);

    void onProductsFail(String error);

    void onPurchaseComplete(String json);

    void onPurchaseCancel(String error);

    void onPurchaseFail(String error);
}
