// Stand-in for com.facebook.ads.NativeAdBase (Audience Network SDK, not resolvable here): a load with
// a non-empty placement id fills the ad with plain placeholder text; an empty one reports no fill.
package com.facebook.ads;

import android.content.Context;

public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag {
        ALL
    }

    private final String placementId;
    NativeAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    protected NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void loadAd() {
        load(false);
    }

    /** With ALL, the media counts as downloaded before the ad reports loaded, as in the SDK. */
    public void loadAd(MediaCacheFlag flag) {
        load(flag == MediaCacheFlag.ALL);
    }

    private void load(final boolean cacheMedia) {
        final Ad ad = this;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = StandIn.fills(placementId);
                if (listener == null) {
                    return;
                }
                if (!loaded) {
                    listener.onError(ad, AdError.NO_FILL);
                    return;
                }
                if (cacheMedia) {
                    listener.onMediaDownloaded(ad);
                }
                listener.onAdLoaded(ad);
            }
        });
    }

    public String getAdvertiserName() {
        return loaded ? "Advertiser" : null;
    }

    public String getAdBodyText() {
        return loaded ? "Placeholder advertisement." : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Open" : null;
    }

    public String getSponsoredTranslation() {
        return loaded ? "Sponsored" : null;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
