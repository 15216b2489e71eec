// Stand-in for com.google.android.gms.ads.formats.NativeContentAd (play-services-ads, not served
// here): the app only declares fields of this type; no loader hands one out.
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd extends NativeAd {
}
