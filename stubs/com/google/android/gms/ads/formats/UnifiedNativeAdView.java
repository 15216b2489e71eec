// Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAdView (play-services-ads, not served
// here): the root of a native ad's layout. It keeps the views the app names for each asset;
// setNativeAd() colours the media view as the ad's placeholder image, counts an impression and
// makes a tap on any asset view report a click.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private MediaView mediaView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setNativeAd(final UnifiedNativeAd ad) {
        View.OnClickListener click = ad == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.recordClick();
            }
        };
        for (View v : new View[]{headlineView, bodyView, callToActionView, iconView, mediaView}) {
            if (v != null) {
                v.setOnClickListener(click);
            }
        }
        if (mediaView != null) {
            mediaView.setBackgroundColor(ad == null ? Color.TRANSPARENT : Color.LTGRAY);
        }
        if (ad != null) {
            ad.recordImpression();
        }
    }
}
