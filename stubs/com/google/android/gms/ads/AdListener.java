// Stand-in for com.google.android.gms.ads.AdListener (play-services-ads, not served here): the
// callbacks of an ad; each does nothing unless the app overrides it, as in the SDK.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
