/*
 * A lazily created singleton that runs an ad waterfall. requestAd resets the cursor and calls
 * loadNext, and each network's failure callback calls loadNext again. This continues until a
 * network loads, "none" is reached or the list runs out, and each of those clears the loading
 * flag. Loaded AdMob and Facebook ads are kept in fields that isLoaded checks. showInterstitialAd
 * empties the field before showing, so the next requestAd may load again. A loaded native ad lives
 * only in WallpaperApplication, and requestAd stays blocked while the app holds it.
 */
package unnamed;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.talmenix.zedge.wallpaper.maker.themes.WallpaperApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide interstitial of the wallpaper screens (preview back, result screen). requestAd()
 * loads one ad, trying the networks in the order of the RESULT_INTERSTITIAL priority list
 * ("admob_native" is the AdMob native interstitial, "none" stops the list, an unknown name means
 * Facebook), and hands it to WallpaperApplication as the result screen's interstitial;
 * showInterstitialAd() shows a loaded AdMob or Facebook one. Each ad shows once; the next one is
 * loaded by the next requestAd().
 */
public class InterstitialAdManager {
    /**
     * The key for both the priority list and the ad unit ids in AdConfigUtils.
     */
    private static final String SLOT = "RESULT_INTERSTITIAL";
    private static InterstitialAdManager instance;

    private InterstitialAd admobAd;
    private com.facebook.ads.InterstitialAd facebookAd;
    private List<String> networks;
    /**
     * Index of the next network to try; loadNext post-increments it.
     */
    private int networkIndex;
    /**
     * True from requestAd until a load succeeds, "none" is reached or the list ends.
     */
    private boolean loading = false;

    public static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public void requestAd() {
        WallpaperApplication app = WallpaperApplication.getInstance();
        // Nothing starts when there is no app, a load is running, an AdMob or Facebook ad is still
        // loaded, or the app still holds a native ad.
        if (app == null || loading || isLoaded() || app.getAdmobNativeInterstitialAd() != null) {
            return;
        }
        // Nothing loaded is left: the result interstitial the app holds, if any, has been shown and
        // makes way for a new one.
        app.resetResultInterstitial();
        app.setResultInterstitialAdDirty(false);
        try {
            // If this throws, networks keeps the list from the previous request, and the fallback
            // below applies only when that is null or empty.
            networks = PriorityListHolder.initInstance(app, app).getPriorityList(app, SLOT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback is a one-entry list holding just AdMob.
        if (networks == null || networks.isEmpty()) {
            networks = new ArrayList<>();
            networks.add("admob");
        }
        // Each request walks the list from its first entry.
        networkIndex = 0;
        loading = true;
        loadNext(app);
    }

    public void showInterstitialAd() {
        if (admobAd != null && admobAd.isLoaded()) {
            // The field is cleared before show() so isLoaded() turns false at once.
            InterstitialAd ad = admobAd;
            admobAd = null;
            ad.show();
        } else if (facebookAd != null && facebookAd.isAdLoaded()) {
            com.facebook.ads.InterstitialAd ad = facebookAd;
            facebookAd = null;
            ad.show();
        }
    }

    private boolean isLoaded() {
        return (admobAd != null && admobAd.isLoaded()) || (facebookAd != null && facebookAd.isAdLoaded());
    }

    private void loadNext(final Context context) {
        // Every network has failed, so the waterfall stops with no ad.
        if (networkIndex >= networks.size()) {
            loading = false;
            return;
        }
        // Example: for ["admob","facebook"], index 0 tries AdMob. Its failure tries Facebook,
        // moving the index to 2, and a second failure ends the run at 2 >= 2.
        String network = networks.get(networkIndex++);
        // "none" ends the run even when later entries exist.
        if ("none".equalsIgnoreCase(network)) {
            loading = false;
        } else if ("admob_native".equalsIgnoreCase(network)) {
            // The native interstitial: the result screen opens AdmobInterstitialNativeAdActivity for it.
            AdLoader.Builder builder = new AdLoader.Builder(context, AdConfigUtils.getAdmobAdId(context, SLOT, ""));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    // Kept only in the app, not in admobAd, so isLoaded() stays false; requestAd's
                    // native-ad check blocks reloading instead.
                    WallpaperApplication.getInstance().setAdmobNativeInterstitialAd(ad);
                    loading = false;
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Failure moves on to the next network from inside the callback.
                    loadNext(context);
                }
            }).build().loadAd(AdRequestFactory.getAdRequestBuilder().build());
        } else if ("admob".equalsIgnoreCase(network)) {
            final InterstitialAd ad = new InterstitialAd(context);
            ad.setAdUnitId(AdConfigUtils.getAdmobAdId(context, SLOT, ""));
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Kept here for isLoaded() and showInterstitialAd(), and handed to the app for
                    // the result screen.
                    admobAd = ad;
                    WallpaperApplication.getInstance().setResultAdmobInterstitial(ad);
                    loading = false;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    loadNext(context);
                }
            });
            ad.loadAd(AdRequestFactory.getAdRequestBuilder().build());
        } else {
            // Any name not matched above is loaded as Facebook, with the Facebook placement id for
            // the slot.
            final com.facebook.ads.InterstitialAd ad = new com.facebook.ads.InterstitialAd(context, AdConfigUtils.getFbAdId(context, SLOT, ""));
            ad.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad shown) {
                }

                @Override
                public void onInterstitialDismissed(Ad shown) {
                    // A shown Facebook ad is destroyed once dismissed; showInterstitialAd has
                    // already dropped its reference.
                    ad.destroy();
                }

                @Override
                public void onError(Ad failed, AdError adError) {
                    // The failed ad is destroyed before the next network is tried.
                    ad.destroy();
                    loadNext(context);
                }

                @Override
                public void onAdLoaded(Ad loaded) {
                    facebookAd = ad;
                    WallpaperApplication.getInstance().setFbInterstitialAd(ad);
                    loading = false;
                }

                @Override
                public void onAdClicked(Ad clicked) {
                }

                @Override
                public void onLoggingImpression(Ad logged) {
                }
            });
            ad.loadAd();
        }
    }
}
