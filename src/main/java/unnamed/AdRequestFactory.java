package unnamed;

import com.google.android.gms.ads.AdRequest;

/**
 * The one place AdMob requests are started from, so every banner, native and interstitial load
 * is built the same way.
 */
public class AdRequestFactory {

    public static AdRequest.Builder getAdRequestBuilder() {
        return new AdRequest.Builder();
    }
}
