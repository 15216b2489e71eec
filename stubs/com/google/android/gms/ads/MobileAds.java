// Stand-in for com.google.android.gms.ads.MobileAds (play-services-ads, not served here): keeps the
// application id it is given; nothing is sent.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String applicationId;

    public static void initialize(Context context, String applicationId) {
        MobileAds.applicationId = applicationId;
    }
}
