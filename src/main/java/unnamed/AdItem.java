/*
 * Serializable record for one list entry, with public fields set directly by callers: a weight
 * that starts at 1000, an ad type and id, display text and image URLs, topic styling, and optional
 * live ad objects from AdMob (banner, unified native) and Facebook (native).
 */
package unnamed;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.Serializable;

public class AdItem implements Serializable {

    public int weight = 1000;
    public int adType;
    public String adId;
    public String imageUrl;
    public String callToAction;
    public String iconUrl;

    public String title;
    public String body;

    // a topic (get_homepage_data banner, get_new_topic)
    public int pxId;
    public String bgUrl;
    public String intro;
    public String bgColorFrom;
    public String bgColorTo;

    public AdView admobBanner;
    public NativeAd facebookNativeAd;
    public UnifiedNativeAd admobNativeAd;

    public AdItem() { }
}
