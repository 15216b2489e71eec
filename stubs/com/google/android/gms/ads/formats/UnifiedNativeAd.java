// Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAd (play-services-ads, not served
// here): the plain placeholder content a filled native load gets. Shown in a UnifiedNativeAdView,
// it reports its impression and the clicks on its views to the loader's AdListener; destroy()
// releases it.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

public class UnifiedNativeAd extends NativeAd {
    private String headline = "Sample ad";
    private String body = "Placeholder advertisement.";
    private String callToAction = "Open";
    private Image icon = new Image() {
        @Override
        public Drawable getDrawable() {
            return new ColorDrawable(Color.GRAY);
        }
    };
    private AdListener adListener;

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    /** Made by the stand-in AdLoader; adListener is the loader's listener (may be null). */
    public UnifiedNativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    void recordImpression() {
        if (adListener != null) {
            adListener.onAdImpression();
        }
    }

    void recordClick() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    public void destroy() {
        headline = null;
        body = null;
        callToAction = null;
        icon = null;
        adListener = null;
    }
}
