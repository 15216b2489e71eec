// Stand-in for com.facebook.ads.AudienceNetworkAds (Audience Network SDK, not resolvable here): records
// that the SDK was initialized for the app; no network is used.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized = false;

    public static synchronized void initialize(Context context) {
        initialized = context != null;
    }

    public static synchronized boolean isInitialized(Context context) {
        return initialized;
    }
}
