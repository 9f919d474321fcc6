/*
 * Exposes one permission name constant as Manifest.permission.C2D_MESSAGE.
 */
package com.samsung.android.sdk.iap.lib;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.cyritix.villains2gg.permission.C2D_MESSAGE";
    }
}
