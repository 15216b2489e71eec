// Stand-in for com.google.android.gms.ads.formats.MediaView (play-services-ads, not served here): the
// frame a native ad's main image goes in (UnifiedNativeAdView.setNativeAd colours it).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
