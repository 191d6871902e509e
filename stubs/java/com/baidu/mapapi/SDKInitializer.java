/*
 * Stand-in for the map search SDK's initialiser (com.baidu.mapapi.SDKInitializer), which no registry
 * here serves. Searches answer only after the user's consent was passed and initialize() ran.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean agreed;
    private static boolean initialized;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreed = agree;
    }

    public static void initialize(Context context) {
        initialized = agreed;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
