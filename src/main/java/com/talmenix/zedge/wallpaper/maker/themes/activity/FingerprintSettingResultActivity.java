/*
 * Shows the end screen after fingerprint setup: an entrance animation, an interstitial ad and a
 * native ad, after which the user is sent on to MainActivity. Interstitials are preloaded objects
 * taken from WallpaperApplication; onCreate shows the Facebook one if present, else the AdMob one,
 * and onBackPressed tries again if none was shown. Back is ignored until the chained animation
 * sets animationDone; if back shows an interstitial, interstitialDone makes the next onResume open
 * MainActivity and finish. The native ad is either a preloaded AdMob ad or comes from walking the
 * SAVE_RESULT priority list, where each AdMob load failure moves adIndex to the next entry.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.WallpaperApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdViewPopulator;
import unnamed.PriorityListHolder;
import unnamed.AdConfigUtils;
import unnamed.AdRequestFactory;

public class FingerprintSettingResultActivity extends BaseActivity implements View.OnClickListener {
    private View backBtn;
    private View faceView;
    private View titleLayout;

    private TextView descText;
    private ImageView phoneImage;
    private ImageView twinkImage;

    /**
     * animationStarted limits the animation to the first focus gain; animationDone gates back
     * navigation.
     */
    private boolean animationStarted;
    private boolean animationDone;
    /**
     * adShown records whether an interstitial was displayed; interstitialDone means back triggered
     * one and onResume must navigate when this activity resumes.
     */
    private boolean adShown;
    private boolean interstitialDone;
    private InterstitialAd facebookInterstitial = null;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial = null;

    private LinearLayout fbAdContainer;
    private FrameLayout admobContainer;
    private LinearLayout fbAdView;
    /**
     * Index in adPriorityList of the entry being tried; setting it to the list size stops further
     * fallback.
     */
    private int adIndex = 0;
    private List<String> adPriorityList;
    private long loadStartTime = 0;
    /**
     * Time of the last throttled AdMob load; loadResultAd resets it to 0 so the first AdMob entry
     * passes the two-minute check.
     */
    private long lastAdmobLoadTime = 0;
    private long lastFacebookLoadTime = 0;
    /**
     * Native ad currently displayed; it is destroyed when replaced or in onDestroy.
     */
    private UnifiedNativeAd currentNativeAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_result);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarUpperAPI21(getResources().getColor(R.color.ad_result_text_color));
        }
        WallpaperApplication application = (WallpaperApplication) getApplication();
        facebookInterstitial = application.getFacebookFingerprintInterstitialAd();
        admobInterstitial = application.getAdmobFingerprintInterstitialAd();
        // Facebook takes precedence; show() reports whether it displayed, and an exception leaves
        // adShown false so back can try again.
        if (facebookInterstitial != null) {
            try {
                adShown = facebookInterstitial.show();
            } catch (Exception e) {
            }
        } else if (admobInterstitial != null) {
            // For AdMob the show result is not checked, so the ad counts as shown.
            adShown = true;
            admobInterstitial.show();
        }
        // initViews and setupAds must run before loadResultAd, because the priority list and
        // Facebook container they create are read when the native ad is loaded or shown.
        initViews();
        setupAds();
        loadResultAd();
    }

    @Override
    protected void onDestroy() {
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        if (currentNativeAd != null) {
            currentNativeAd.destroy();
            currentNativeAd = null;
        }
        WallpaperApplication application = (WallpaperApplication) getApplication();
        // Clearing the application's references stops the interstitials used here from being
        // handed out again after this screen is gone.
        application.setAdmobFingerprintInterstitialAd(null);
        application.setFacebookFingerprintInterstitialAd(null);
        super.onDestroy();
    }

    private void initViews() {
        backBtn = findViewById(R.id.ll_back);
        faceView = findViewById(R.id.rl_face);
        titleLayout = findViewById(R.id.ll_title);
        descText = (TextView) findViewById(R.id.tv_des);
        phoneImage = (ImageView) findViewById(R.id.iv_phone);
        twinkImage = (ImageView) findViewById(R.id.iv_twink);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed until the last animation step sets animationDone, about 2300 ms after
        // first focus (1000 + 400 + 600 + 300 ms).
        if (!animationDone) {
            return;
        }
        // Only when no interstitial has been shown yet are the application's ads retried; if one
        // is displayed now, navigation waits for onResume.
        if (!adShown) {
            WallpaperApplication application = (WallpaperApplication) getApplication();
            facebookInterstitial = application.getFacebookFingerprintInterstitialAd();
            admobInterstitial = application.getAdmobFingerprintInterstitialAd();
            if (facebookInterstitial != null) {
                try {
                    adShown = facebookInterstitial.show();
                    interstitialDone = adShown;
                } catch (Exception e) {
                    interstitialDone = false;
                }
            } else if (admobInterstitial != null) {
                adShown = true;
                admobInterstitial.show();
                interstitialDone = true;
            } else {
                interstitialDone = false;
            }
            if (interstitialDone) {
                return;
            }
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set only by onBackPressed after it shows an interstitial, so coming back to this screen
        // from that ad goes straight on to MainActivity.
        if (interstitialDone) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs once, on the first focus gain, by which time the views have been measured.
        if (!animationStarted && hasFocus) {
            animationStarted = true;
            phoneImage.setAlpha(0f);
            twinkImage.setAlpha(0f);
            descText.setAlpha(0f);
            descText.setVisibility(View.VISIBLE);
            // Centers faceView on the title width using integer division, e.g. widths 1080 and 300
            // give x = 540 - 150 = 390; the later translationX(0) slides it back to its layout
            // position.
            faceView.setX(titleLayout.getMeasuredWidth() / 2 - faceView.getMeasuredWidth() / 2);

            // Each step starts in the previous step's end action: the phone fades in, then the
            // twink image, then faceView slides, then the description fades in.
            phoneImage.animate()
                    .alpha(1.0f)
                    .setDuration(1000)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            twinkImage.animate().alpha(1f).setDuration(400).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    faceView.animate().translationX(0).setDuration(600).withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            descText.animate().alpha(1f).setDuration(300).withEndAction(new Runnable() {
                                                @Override
                                                public void run() {
                                                    animationDone = true;
                                                }
                                            });
                                        }
                                    });

                                }
                            });
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            // Sets adIndex to the list size so that if the AdMob load below fails, the handler's
            // next index is past the end; with 2 entries, 2 becomes 3, 3 >= 2, and the walk stops.
            case R.id.ad_close_btn:
                if (fbAdContainer != null)
                    fbAdContainer.setVisibility(View.GONE);
                if (adPriorityList != null)
                    adIndex = adPriorityList.size();
                loadAdmobNativeAd();
                break;
            default:
                break;
        }
    }

    private void loadAdFromPriority(int index) {
        // A null list throws inside the try and ends the walk, as does an index at or past the
        // end.
        try {
            if (index >= adPriorityList.size()){
                return;
            }
        } catch (Exception e) {
            return;
        }
        // Falls back to admob when the entry cannot be read.
        String adName = "admob";
        try {
            adName = adPriorityList.get(index);
        } catch (Exception e) {
        }
        try {
            if ("facebook".equalsIgnoreCase(adName)) {
                // Facebook native ads are not loaded on this screen
            } else if ("admob".equalsIgnoreCase(adName)) {
                // AdMob entries load at most once per 120000 ms (two minutes); a skipped load
                // triggers nothing else, so the walk stops there.
                if (System.currentTimeMillis() - lastAdmobLoadTime > 120000L) {
                    loadAdmobNativeAd();
                    lastAdmobLoadTime = System.currentTimeMillis();
                }
            } else if ("none".equalsIgnoreCase(adName)) {
                // A none entry hides both containers and ends the walk.
                hideAdContainers();
            } else {
                // Unknown names load AdMob without the time check or a timestamp update.
                loadAdmobNativeAd();
            }
        } catch (Exception e) {
        }
    }

    private void loadAdmobNativeAd() {
        AdLoader.Builder builder;
        // Ad unit id for the SAVE_RESULT placement, with an empty default.
        builder = new AdLoader.Builder(this, AdConfigUtils.getAdmobAdId(this, "SAVE_RESULT", ""));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (unifiedNativeAd == null) {

                    return;
                }
                try {
                    showAdmobNativeAd(unifiedNativeAd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // A failure moves on to the next priority entry; once past the last entry,
                // loadAdFromPriority returns and nothing more loads.
                adIndex++;
                loadAdFromPriority(adIndex);
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        }).build().loadAd(AdRequestFactory.getAdRequestBuilder().build());
    }

    private void showAdmobNativeAd(UnifiedNativeAd nativeAd) {
        // The previous ad is destroyed only when it differs, so showing the same ad again does not
        // destroy it.
        if (currentNativeAd != null && currentNativeAd != nativeAd) {
            currentNativeAd.destroy();
        }
        currentNativeAd = nativeAd;
        admobContainer = (FrameLayout) findViewById(R.id.admob_container);

        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                .inflate(R.layout.admob_wallpaper_result_native_ad, null);
        // Without the container, the ad is still kept in currentNativeAd but is not displayed.
        if (admobContainer != null) {
            AdViewPopulator.populateUnifiedNativeAdView(nativeAd, adView);
            admobContainer.removeAllViews();
            admobContainer.addView(adView);
            admobContainer.setVisibility(View.VISIBLE);
            // Showing an AdMob ad hides the Facebook container.
            if (fbAdContainer != null) {
                fbAdContainer.setVisibility(View.GONE);
            }
        }
    }

    private void loadResultAd() {
        loadStartTime = 0;
        lastAdmobLoadTime = 0;
        lastFacebookLoadTime = 0;
        WallpaperApplication application = (WallpaperApplication) getApplication();
        // A preloaded ad is taken and cleared from the application so it is used once, and the
        // AdMob load time is stamped as if it had just loaded.
        if (application.getAdmobFingerprintResultNativeAd() != null) {
            UnifiedNativeAd nativeAd = application.getAdmobFingerprintResultNativeAd();
            application.setAdmobFingerprintResultNativeAd(null);
            lastAdmobLoadTime = System.currentTimeMillis();
            showAdmobNativeAd(nativeAd);
        } else {
            startAdLoad();
        }
    }

    private void loadPriorityList() {
        try {
            adPriorityList = PriorityListHolder.initInstance(getApplicationContext(),
                    (WallpaperApplication) getApplication())
                    .getPriorityList(getApplicationContext(), "SAVE_RESULT");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or failed lookup leaves a single admob entry, so the walk always has one entry
        // to try.
        if (adPriorityList == null || adPriorityList.size() == 0) {
            adPriorityList = new ArrayList<String>();
            adPriorityList.add("admob");
        }
    }

    private void setupAds() {
        loadPriorityList();
        initFacebookContainer();
    }

    private void initFacebookContainer() {
        fbAdContainer = (LinearLayout) findViewById(R.id.fb_nativeAdContainer);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // With a non-null root, inflate attaches the layout and returns that root, so fbAdView is
        // the container itself; its close button routes to this activity's onClick.
        fbAdView = (LinearLayout) inflater.inflate(R.layout.facebook_wallpaper_result_full_native_ads, fbAdContainer);
        fbAdView.findViewById(R.id.ad_close_btn).setOnClickListener(this);
    }

    private void startAdLoad() {
        // Every walk starts from the top of the priority list.
        adIndex = 0;
        loadAdFromPriority(adIndex);
    }

    private void hideAdContainers() {
        if (fbAdContainer != null) {
            fbAdContainer.setVisibility(View.GONE);
        }
        if (admobContainer != null) {
            admobContainer.setVisibility(View.GONE);
        }
    }
}
