// Stand-in for com.google.android.gms.ads.formats.NativeAd (play-services-ads, not served here): the
// base of the native formats and its image type.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
