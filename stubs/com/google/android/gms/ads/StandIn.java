// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): helpers shared by the
// stand-in classes of this package. No network is used; results go to the main looper as the SDK's do.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

final class StandIn {
    private static Handler main;

    private StandIn() {
    }

    /** A unit id that is not empty fills; an empty one gets no fill. */
    static boolean fills(String adUnitId) {
        return adUnitId != null && adUnitId.length() > 0;
    }

    static synchronized void post(Runnable r) {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        main.post(r);
    }

    /** The plain content a filled banner shows. */
    static TextView placeholder(Context context) {
        TextView v = new TextView(context);
        v.setText("Ad");
        v.setGravity(Gravity.CENTER);
        v.setTextColor(Color.DKGRAY);
        v.setBackgroundColor(Color.LTGRAY);
        return v;
    }
}
