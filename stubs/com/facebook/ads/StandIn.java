// Stand-in for the Audience Network SDK (com.facebook.ads; its dependencies do not resolve here):
// helpers shared by the stand-in classes. No network is used; callbacks go to the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class StandIn {
    private static Handler main;

    private StandIn() {
    }

    /** A placement id that is not empty fills; an empty one gets no fill. */
    static boolean fills(String placementId) {
        return placementId != null && placementId.length() > 0;
    }

    static synchronized void post(Runnable r) {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        main.post(r);
    }
}
