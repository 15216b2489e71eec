/*
 * Runs the splash screen: it loads one splash ad from an ordered list of providers, plays a logo
 * animation, and then opens the next screen chosen from the launch intent's extras. onCreate calls
 * loadAds to build the provider list and pre-inflate the Facebook native layout, then calls
 * restartAdChain to start loading at index 0. Each load failure increments the shared failCount
 * and tries the next provider. Load callbacks only set the *Loaded flags. showAdOrLaunch is the
 * step that displays an ad, and it is triggered by the 10.5 s timeout message, the end of the
 * new-user progress bar, the unlock broadcast or onResume. launchNext reads the extras and
 * navigates at most once, guarded by the launched flag.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.WallpaperApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ServerConfig;
import unnamed.MediaAdItem;
import unnamed.AdItem;
import unnamed.FingerprintHelper;
import unnamed.FingerprintManager;
import unnamed.WallpaperDataLoader;
import unnamed.AdViewPopulator;
import unnamed.WallpaperUtils;
import unnamed.FlurryStats;
import unnamed.PriorityListHolder;
import unnamed.AdConfigUtils;
import unnamed.SharedPrefsKeys;
import unnamed.SystemSettingsUtil;
import unnamed.AppTracker;

/**
 * Ad callbacks, Handler timers, broadcast receivers and animation listeners all share the flags
 * below. The launched flag ensures that only the first launchNext call starts a screen, so several
 * triggers can race safely toward navigation.
 */
public class SplashActivity extends BaseActivity {


    private ProgressBar loadingProgressBar;
    private View loadingLayout;

    private View logoView;
    private ObjectAnimator logoAnimator;
    private TranslateAnimation contentSlideAnimation;
    private View launchContent;

    private long startTime = 0;


    /**
     * Set once in onCreate. When true, the logo animation and the 10.5 s timeout are skipped, and
     * display is driven by onResume and the unlock broadcast instead.
     */
    private boolean inLockScreen = false;
    /**
     * Becomes true on ACTION_USER_PRESENT and is never reset.
     */
    private boolean userPresent = false;

    /**
     * Set by onResume while in the lock screen. The unlock receiver acts only once this is true.
     */
    private boolean pendingLockResume = false;

    /**
     * Set by every one of the four ad load callbacks (Facebook native, Facebook interstitial,
     * AdMob native, AdMob interstitial) when the ad arrives while the screen is locked and the
     * user has not yet unlocked.
     */
    private boolean fbReadyToInflate = false;

    private boolean skipClicked = false;

    /**
     * Once true, AdMob native load callbacks no longer display a newly arrived ad.
     */
    private boolean timedOut = false;
    private MediaAdItem recommendWallpaper = null;
    private AdItem wallpaperTheme = null;
    /**
     * Read in onCreate. It selects the provider list, the AdMob native layout variant, and whether
     * the loading progress bar runs after the animation.
     */
    private boolean newUser = false;
    /**
     * Handles ACTION_CLOSE_SYSTEM_DIALOGS by dropping the pending timeout and closing the splash
     * without opening any next screen.
     */
    private BroadcastReceiver closeDialogsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(reason)) {
                // Removing message 100 keeps the timeout handler from calling launchNext after the
                // activity has already finished.
                timeoutHandler.removeMessages(100);
                finish();
            }
        }
    };
    /**
     * Registered only when onCreate found the device in the lock screen.
     */
    private BroadcastReceiver userPresentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                //screen unlocked
                userPresent = true;

                // Nothing happens unless onResume has already run in the lock screen and no ad was
                // clicked. If no ad has loaded yet, the code waits 1.5 s and then shows whatever
                // has loaded, or launches.
                if (!adClicked && pendingLockResume) {
                    if (fbNativeLoaded || admobNativeLoaded || admobInterstitialLoaded || fbInterstitialLoaded) {
                        // fbReadyToInflate is set when any ad finishes loading while the screen
                        // is still locked. An ad that loads after the unlock is not shown from
                        // here.
                        if (fbReadyToInflate) {
                            showAdOrLaunch();
                        }
                    } else {
                        // Example: the user unlocks at time t with nothing loaded. At t+1500 ms,
                        // if an AdMob interstitial has loaded by then it is shown; otherwise the
                        // next screen opens.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (admobNativeLoaded || fbNativeLoaded || admobInterstitialLoaded || fbInterstitialLoaded) {
                                    // timedOut is set before showing so that an AdMob native ad
                                    // arriving later is not displayed.
                                    timedOut = true;
                                    showAdOrLaunch();
                                } else {
                                    timedOut = true;
                                    launchNext();
                                }

                            }
                        }, 1500);
                    }
                }

            }
        }
    };
    /**
     * Set to true by the first launchNext call that passes its guard. onCreate also sets it to
     * false after the ad chain has started.
     */
    boolean launched = false;

    /**
     * Set by ad clicks, and also right after an interstitial is shown. onResume treats a true
     * value as a return from an ad: it calls launchNext and then clears the flag.
     */
    private boolean adClicked = false;

    private boolean admobNativeLoaded = false;

    private boolean admobInterstitialLoaded = false;

    private boolean fbNativeLoaded = false;

    private boolean adsEnabled = false;
    private boolean splashDone = false;

    private String fromSource;

    /**
     * Splash section of the server configuration, replaced by a default ServerConfig when that
     * section is missing. Its autoLaunchEnabled and autoLaunchDelay values drive showAdOrLaunch.
     */
    private ServerConfig serverConfig;
    /**
     * Made visible only on the native-ad path of showAdOrLaunch.
     */
    private View topAdLayout;

    /**
     * Re-reads the intent extras on every call but navigates only once. The "from" extra is
     * checked first (swipe, the four notification kinds). Then come the lock-screen photo, then
     * the lock-screen theme, and finally the default main or guide screen. Branches that start
     * their own activity finish and return early.
     */
    private void launchNext() {
        Intent intent = null;
        recommendWallpaper = (MediaAdItem) getIntent().getSerializableExtra("ScreenLockPhotoInfo");
        wallpaperTheme = (AdItem) getIntent().getSerializableExtra("ScreenLockThemeInfo");
        fromSource = getIntent().getStringExtra("from");

        if (!launched) {
            launched = true;

            // Swipe launches route on toWhere: main, recommend, user or make_3d. Any other value,
            // including a missing extra, finishes without opening a screen.
            if ("swipe".equals(fromSource)) {
                String toWhere = getIntent().getStringExtra("toWhere");
                if ("main".equals(toWhere)) {
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("toWhere", "toWhere");
                } else if ("recommend".equals(toWhere)) {
                    intent = new Intent(SplashActivity.this, DailyWallpaperRecommend.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if ("user".equals(toWhere)) {
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("toWhere", "user");
                } else if ("make_3d".equals(toWhere)) {
                    intent = new Intent(SplashActivity.this, Custom3dActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from", "swipe");
                } else {
                    finish();
                    return;
                }
            } else if ("hot_notification".equals(fromSource)
                    || "new_notification".equals(fromSource)) {
                intent = new Intent(SplashActivity.this, DailyWallpaperRecommend.class);
                intent.putExtra("from", fromSource);
            } else if ("recommend_notification".equals(fromSource)) {
                // The RecommendWallpaper extra must be present, because its compressQuality is
                // read directly. A value of 104 opens ThridimenPreviewActivity; any other value
                // opens WallpaperPerviewActivity.
                FlurryStats.flurryRecommendNotification("click");
                MediaAdItem recommend = (MediaAdItem) getIntent().getSerializableExtra("RecommendWallpaper");
                Intent intent1 = new Intent();
                intent1.setClass(SplashActivity.this, recommend.compressQuality == 104 ? ThridimenPreviewActivity.class : WallpaperPerviewActivity.class);
                intent1.putExtra("wallpaper_info", recommend);
                intent1.putExtra("from", "recommend_notification");
                startActivity(intent1);
                finish();
                return;
            } else if ("new_theme_notification".equals(fromSource)) {
                AdItem adItem = (AdItem) getIntent().getSerializableExtra("wallpaper_theme");
                Intent intent1 = new Intent(this,
                        EventActivity.class);
                intent1.putExtra("wallpaper_theme", adItem);
                intent1.putExtra("from", "notification");
                startActivity(intent1);
                finish();
                return;
            } else if (null != recommendWallpaper) {
                intent = new Intent();
                intent.setClass(this, recommendWallpaper.compressQuality == 104 ? ThridimenPreviewActivity.class : WallpaperPerviewActivity.class);
                intent.putExtra("wallpaper_info", recommendWallpaper);
                intent.putExtra("from", "ScreenLockRecommendAdapter");
            } else if (null != wallpaperTheme) {
                intent = new Intent();
                intent.setClass(this, EventActivity.class);
                intent.putExtra("wallpaper_theme", wallpaperTheme);
                intent.putExtra("from", "ScreenLockRecommendAdapter");
            } else {
                // On API 23 and above, a false or absent launch_guide flag in the stat preferences
                // sends the user to GuideStartActivity. Below API 23 the default is always
                // MainActivity. This method never writes launch_guide.
                if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                    SharedPreferences sharedPreferences = SharedPrefsKeys.getStatShared(this);
                    boolean isAlreadyLaunch = sharedPreferences.getBoolean("launch_guide", false);
                    if (!isAlreadyLaunch) {
                        intent = new Intent(SplashActivity.this, GuideStartActivity.class);
                    } else {
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                    }
                } else {
                    intent = new Intent(this, MainActivity.class);
                }
            }
            // Finishing right after starting keeps the splash out of the back stack.
            startActivity(intent);
            finish();
        }

    }


    private FrameLayout admobContainer;

    /**
     * Ordered provider names. The shared failCount is the index of the provider currently being
     * tried.
     */
    private List<String> adSources;

    /**
     * Loads the provider at index failCount. An index at or past the end stops the chain, leaving
     * the timeout or other triggers to launch. Names are matched ignoring case, unknown names fall
     * back to AdMob native, and "none" hides the Facebook container and ends the chain. Example:
     * with [admob_interstitial, admob], index 0 tries up to three interstitial ids. Once those
     * fail, index 1 loads AdMob native. If that fails too, index 2 is at the end and the chain
     * stops.
     */
    private void loadAdSource(int failCount){
        try {
            if (failCount >= adSources.size()){
                return;
            }

            String provider = "admob";
            try {
                provider = adSources.get(failCount);
            } catch (Exception e) {

            }

            if ("facebook".equalsIgnoreCase(provider)) {
                loadFbNative();
            } else if ("admob".equalsIgnoreCase(provider)) {
                if (newUser) {
                    loadAdmobNewNative();
                } else {
                    loadAdmobNative();
                }

            } else if ("none".equalsIgnoreCase(provider)) {
                hideFbAd();
                return;
            } else if ("admob_interstitial".equalsIgnoreCase(provider)) {

                    // The id list is rebuilt here, but admobFailCount is left untouched, so a
                    // later pass continues from the next id index.
                    setupAdmobInterstitialIds();
                    loadAdmobInterstitial(admobFailCount);
            } else if ("fb_interstitial".equalsIgnoreCase(provider)){
                loadFbInterstitial();
            } else {
                loadAdmobNative();
            }
        } catch (Exception e){
        }


    }

    /**
     * Inflates the regular AdMob splash layout, fills it through AdViewPopulator and replaces
     * whatever the container held.
     */
    private void showAdmobNativeAd(UnifiedNativeAd nativeAd) {

        admobContainer = (FrameLayout) findViewById(R.id.layout_admob);

        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.admob_splash_native_ad, null);

        AdViewPopulator.populateUnifiedNativeAdView(nativeAd, adView);

        admobContainer.removeAllViews();
        admobContainer.addView(adView);

        // A visible Facebook native ad takes precedence, so the AdMob view is attached but stays
        // hidden.
        if (fbAdContainer != null && fbAdContainer.getVisibility() == View.VISIBLE){
            admobContainer.setVisibility(View.GONE);
        }else {
            admobContainer.setVisibility(View.VISIBLE);
        }

    }


    private void showSkipButton() {
        try {
            findViewById(R.id.skip_layout).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates the progress bar from 0 to 10000 over the given duration; the large maximum gives
     * fine-grained steps. Called with 3500 ms for new users after the slide-in. When it ends, any
     * loaded ad is shown. If nothing has loaded, it does nothing and the pending timeout still
     * decides.
     */
    private void startLoadingProgress(int duration) {
        loadingLayout = findViewById(R.id.rl_loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        loadingProgressBar.setMax(10000);
        ValueAnimator progressAnim = ValueAnimator.ofInt(0, 10000);
        progressAnim.setDuration(duration);
        progressAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
               loadingProgressBar.setProgress(value);
            }
        });
        progressAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                loadingLayout.setVisibility(View.INVISIBLE);
                if (admobNativeLoaded || fbNativeLoaded || admobInterstitialLoaded || fbInterstitialLoaded){
                    timedOut = true;
                    showAdOrLaunch();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        progressAnim.start();
    }

    /**
     * Same as showAdmobNativeAd, but uses the new-user layout variant.
     */
    private void showAdmobNewNativeAd(UnifiedNativeAd nativeAd) {
        admobContainer = (FrameLayout) findViewById(R.id.layout_admob);

        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.admob_splash_new_native_ad, null);

        AdViewPopulator.populateUnifiedNativeAdView(nativeAd, adView);

        admobContainer.removeAllViews();
        admobContainer.addView(adView);

        if (fbAdContainer != null && fbAdContainer.getVisibility() == View.VISIBLE){
            admobContainer.setVisibility(View.GONE);
        }else {
            admobContainer.setVisibility(View.VISIBLE);
        }

    }

    private InterstitialAd fbInterstitial = null;
    private boolean fbInterstitialLoaded = false;
    /**
     * Creates a Facebook interstitial and starts loading it. The result arrives through
     * fbInterstitialListener.
     */
    private void loadFbInterstitial() {
        fbInterstitial = new InterstitialAd(this, "");

        fbInterstitial.setAdListener(fbInterstitialListener);

        fbInterstitial.loadAd();
    }

    /**
     * A load error advances the provider chain, and a successful load only sets flags. Dismissal
     * has no handler here; showAdOrLaunch sets adClicked when it shows the ad, so a later onResume
     * calls launchNext.
     */
    private InterstitialAdListener fbInterstitialListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {


        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Advances the shared provider index and tries the next provider.
            failCount++;
            loadAdSource(failCount);

        }

        @Override
        public void onAdLoaded(Ad ad) {
            fbInterstitialLoaded = true;
            if (inLockScreen && !userPresent) {
                fbReadyToInflate = true;
            }

        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };

    /**
     * Shared across all providers. restartAdChain resets it to 0.
     */
    private int failCount = 0;


    /**
     * Resolves the ad unit id through AdConfigUtils under the SPLASH_AD key, with a fallback id. A
     * loaded ad is displayed only while launched and timedOut are both false. A failure advances
     * the chain unless the activity is finishing.
     */
    private void loadAdmobNative() {

        String adId = AdConfigUtils.getAdmobAdId(this, "SPLASH_AD", "YOUR_ADMOB_SPLASH_NATIVE_AD_UNIT_ID");

        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, adId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                try {
                    // This guard keeps an ad from appearing after navigation has begun, or after
                    // the timeout path has given up on ads.
                    if (unifiedNativeAd != null && !launched && !timedOut) {
                        showAdmobNativeAd(unifiedNativeAd);
                        // The flag is set only after display succeeds. If showAdmobNativeAd
                        // throws, the exception is swallowed and the flag stays false.
                        admobNativeLoaded = true;
                        if (inLockScreen && !userPresent) {
                            fbReadyToInflate = true;
                        }
                    }
                } catch (Exception e) {
                }

            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The isFinishing check stops the chain once the activity is closing.
                if (!isFinishing()){
                    failCount++;
                    loadAdSource(failCount);
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();

                // Recording the click makes the next onResume call launchNext.
                adClicked = true;
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        }).build();

        // The request registers one test device id; the same id is used by the other AdMob
        // requests in this class.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("2321D38D1889F14E10B381B8F509AC07").build();
        adLoader.loadAd(adRequest);
    }


    /**
     * Used for new users. It takes a fixed ad unit id, with no AdConfigUtils lookup, and the
     * new-user layout. Otherwise it behaves like loadAdmobNative.
     */
    private void loadAdmobNewNative() {
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, "YOUR_ADMOB_SPLASH_NEW_NATIVE_AD_UNIT_ID");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                try {
                    if (unifiedNativeAd != null && !launched && !timedOut) {
                        showAdmobNewNativeAd(unifiedNativeAd);
                        admobNativeLoaded = true;
                        if (inLockScreen && !userPresent) {
                            fbReadyToInflate = true;
                        }
                    }
                } catch (Exception e) {
                }

            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (!isFinishing()){
                    failCount++;
                    loadAdSource(failCount);
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();

                adClicked = true;
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        }).build();

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("2321D38D1889F14E10B381B8F509AC07").build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Must run before restartAdChain: loadAdSource reads adSources, and the Facebook load callback
     * uses fbAdContainer and fbAdView, which are set up here.
     */
    private void loadAds() {
        fetchAdSources();
        initFbNativeLayout();
    }

    class FbNativeListener implements NativeAdListener {

        @Override
        public void onAdClicked(Ad ad) {
            adClicked = true;
        }

        @Override
        public void onMediaDownloaded(Ad ad) {

        }

        /**
         * Advances to the next provider only while navigation has not started.
         */
        @Override
        public void onError(Ad ad, AdError adError) {

            try {
                if (!launched) {
                    failCount++;
                    loadAdSource(failCount);
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onAdLoaded(Ad ad) {

            try {
                // Shows the ad only before navigation and only when the container exists, and
                // hides the AdMob container so that a single native ad is visible.
                if (ad != null && !launched){
                    if (null != fbAdContainer) {
                        fbAdContainer.setVisibility(View.VISIBLE);
                        if (null != admobContainer) {
                            admobContainer.setVisibility(View.GONE);
                        }
                        // Clears any earlier view registration, because inflateAd registers the
                        // views again.
                        fbNativeAd.unregisterView();
                        inflateAd(fbNativeAd, fbAdView);

                        fbNativeAd.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    if (v.getId() != R.id.nativeAdCallToAction) {


                                    }
                                }
                                return false;
                            }
                        });
                        // fbNativeLoaded is what lets showAdOrLaunch schedule its automatic
                        // launch.
                        fbNativeLoaded = true;

                        if (inLockScreen && !userPresent) {
                            fbReadyToInflate = true;
                        }

                    }
                }
            } catch (Exception e){
            }

        }



        @Override
        public void onLoggingImpression(Ad ad) {

        }
    }

    /**
     * Registers a test device, takes the placement id from AdConfigUtils under SPLASH_AD, and asks
     * the SDK to cache all media before onAdLoaded is called.
     */
    private void loadFbNative() {

        AdSettings.addTestDevice("0e01c832-cdc6-42bd-afe9-be2197208e3e");
        fbNativeAd = new NativeAd(this, AdConfigUtils.getFbAdId(this, "SPLASH_AD", "YOUR_FB_SPLASH_NATIVE_PLACEMENT_ID"));
        fbNativeAd.setAdListener(new FbNativeListener());

        fbNativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }


    /**
     * Interstitial unit ids, tried in order. admobFailCount is the index into this list.
     */
    private List<String> admobInterstitialIds = null;

    private int admobFailCount = 0;

    /**
     * admobInterstitialLoading holds the request in flight. It is copied to admobInterstitial only
     * in onAdLoaded, so showAdOrLaunch shows only an instance that has reported a load.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitial = null, admobInterstitialLoading = null;
    private void setupAdmobInterstitialIds(){
        admobInterstitialIds =  new ArrayList<>();
        admobInterstitialIds.add("YOUR_ADMOB_SPLASH_INTERSTITIAL_AD_UNIT_ID_1");
        admobInterstitialIds.add("YOUR_ADMOB_SPLASH_INTERSTITIAL_AD_UNIT_ID_2");
        admobInterstitialIds.add("YOUR_ADMOB_SPLASH_INTERSTITIAL_AD_UNIT_ID_3");
    }
    /**
     * Tries the id at index fail. Once every id has failed, it moves the provider chain forward
     * instead. Example: with three ids, fail=3 increments failCount and loads the next provider.
     */
    private void loadAdmobInterstitial(int fail) {
        if (fail < admobInterstitialIds.size()){
            String adId = admobInterstitialIds.get(fail);
            admobInterstitialLoading = new com.google.android.gms.ads.InterstitialAd(this);
            admobInterstitialLoading.setAdUnitId(adId);
            admobInterstitialLoading.setAdListener(admobInterstitialListener);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("2321D38D1889F14E10B381B8F509AC07")
                    .build();
            admobInterstitialLoading.loadAd(adRequest);
        }
        else {
            try {
                if (!launched){
                    failCount++;
                    loadAdSource(failCount);
                }
            } catch (Exception e){

            }
        }
    }
    private boolean adOpened = false;


    AdListener admobInterstitialListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            // Promotes the loaded instance so that showAdOrLaunch uses this one.
            admobInterstitial = admobInterstitialLoading;
            admobInterstitialLoaded = true;
            if (inLockScreen && !userPresent) {
                fbReadyToInflate = true;
            }

        }

        // Closing the interstitial moves on through launchNext(), which navigates only once.
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // launchNext ignores this call if navigation already happened.
            launchNext();

        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            // Moves on to the next interstitial id; loadAdmobInterstitial falls back to the
            // provider chain once the ids run out.
            admobFailCount++;
            loadAdmobInterstitial(admobFailCount);


        }


        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            adOpened = true;
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }
    };
    /**
     * New users get only admob_interstitial, unless a list is already set. Other users get the
     * SPLASH_AD priority list. If that list is null, empty or throws, it falls back to
     * [admob_interstitial, admob].
     */
    private void fetchAdSources() {
        if (newUser) {
            if (adSources != null && adSources.size() != 0) {
                return;
            }
            adSources = new ArrayList<>();
            adSources.add("admob_interstitial");


        } else {
            try {
                adSources = PriorityListHolder.initInstance(getApplicationContext(),
                        (WallpaperApplication) getApplication()).getPriorityList(getApplicationContext(), "SPLASH_AD");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (adSources != null && adSources.size() != 0) {
                return;
            }

            adSources = new ArrayList<>();
            adSources.add("admob_interstitial");
            adSources.add("admob");
        }

    }
    /**
     * Starts the provider chain from the first entry.
     */
    private void restartAdChain() {
        failCount = 0;
        loadAdSource(failCount);
    }
    /**
     * Message 100 is posted 10.5 s after onCreate, and only outside the lock screen. If any ad has
     * loaded, it shows that ad; otherwise it marks timedOut and launches. The loaded branch leaves
     * timedOut unchanged.
     */
    Handler timeoutHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                if (admobNativeLoaded || fbNativeLoaded || admobInterstitialLoaded || fbInterstitialLoaded) {
                    showAdOrLaunch();
                } else {
                    timedOut = true;
                    launchNext();
                }
            }
        }

    };
    private NativeAd fbNativeAd;
    private LinearLayout fbAdView;
    private com.facebook.ads.NativeAdLayout fbAdContainer;

    /**
     * Used when the provider list says "none".
     */
    private void hideFbAd(){
        if (fbAdContainer != null){
            fbAdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Priority order: AdMob interstitial, then Facebook interstitial, then the native view already
     * placed in the layout. If an interstitial throws on show, the next screen opens directly.
     * After a show, adClicked is set so that the following onResume navigates. On the native path,
     * a loaded Facebook native ad with auto-launch enabled launches after autoLaunchDelay ms
     * unless it was clicked first. Any other exception is swallowed and nothing happens.
     */
    private void showAdOrLaunch() {
        try {
            if (admobInterstitialLoaded){
                try {
                    admobInterstitial.show();
                    adClicked = true;
                } catch (Throwable e) {
                    launchNext();
                }
            } else if (fbInterstitialLoaded){
                try {
                    fbInterstitial.show();
                    adClicked = true;
                } catch (Throwable e) {
                    launchNext();
                }
            }
            else {
                // Native path: reveal the ad area and the skip button; the skip button's click
                // calls launchNext.
                topAdLayout.setVisibility(View.VISIBLE);
                showSkipButton();
                if (fbNativeLoaded) {
                    if (serverConfig.autoLaunchEnabled) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked when the delay fires, so a click during the delay
                                // cancels the automatic launch.
                                if (!adClicked) {
                                    launchNext();
                                }
                            }
                        }, serverConfig.autoLaunchDelay);
                    }
                }
            }

        } catch (Exception e) {
            return;
        }
    }

    /**
     * Order matters here. setContentView must come before loadAds and restartAdChain, because they
     * look up views. The lock-screen check must come before the timeout is scheduled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newUser = WallpaperUtils.isNewUser(this);

        try {
            AppTracker.onAppLaunch();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stores whether fingerprint hardware exists, under is_hardware_detected in the
        // fingerprint preferences.
        FingerprintManager fingerprintManager = FingerprintHelper.getFingerprintManager("com.talmenix.zedge.wallpaper.maker.themes.fingerprint_native");
        fingerprintManager.setupFPApi(this);
        boolean isSupportFp = fingerprintManager.isHardwareDetected();
        WallpaperUtils.updateUserFirstLaunchTime(this);
        SharedPrefsKeys.getFingerEnableShared(this).edit().putBoolean("is_hardware_detected", isSupportFp).apply();
        // From Lollipop on, the layout draws behind transparent status and navigation bars. KitKat
        // gets translucent bar flags instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }



        inLockScreen = SystemSettingsUtil.isInLockScreen(this);

        if (inLockScreen){

                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_USER_PRESENT);
                // Maximum priority so that the unlock broadcast reaches this receiver early.
                filter.setPriority(Integer.MAX_VALUE);
                registerReceiver(userPresentReceiver, filter);

        }


        SharedPreferences sharedPreferences = SharedPrefsKeys.getStatShared(this);
        // Increments the launch counter under the "lanuch_times" key, spelled as stored, and
        // writes it synchronously with commit.
        int times = sharedPreferences.getInt("lanuch_times", 0);
        sharedPreferences.edit().putInt("lanuch_times", times+1).commit();

        // May be null, in which case default values are used.
        serverConfig = AdConfigUtils.getServerConfigration().splashConfig;

        if (serverConfig == null) {
            serverConfig = new ServerConfig();
        }


        setContentView(R.layout.activity_splash);
        topAdLayout = findViewById(R.id.top_ad_layout);

        loadAds();
        // Starts loading ads at provider index 0.
        restartAdChain();


        findViewById(R.id.skip_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipClicked = true;
                launchNext();
            }
        });

        startTime = System.currentTimeMillis();
        timedOut = false;

        // Outside the lock screen, the animation and the 10.5 s timeout run. In the lock screen,
        // nothing is scheduled until onResume or the unlock broadcast.
        if (!inLockScreen) {
            startLogoAnimation();
            timeoutHandler.sendEmptyMessageDelayed(100, 10500);
        }


        launched = false;
        // Records only the first time this screen was shown; later launches leave the timestamp
        // alone.
        if (!SharedPrefsKeys.getStatShared(this).contains("screen_lock_showed")) {
            SharedPrefsKeys.getStatShared(this).edit().putLong("screen_lock_showed", System.currentTimeMillis()).commit();
        }

        // If the all-black wallpaper file is missing, a 5x5 black ARGB_4444 bitmap is written to
        // it on a background thread.
        final String allBlackPaperPath = WallpaperUtils.getAllBlackPaperPath(this);
        File allBlackWallpaper = new File(allBlackPaperPath);
        if (!allBlackWallpaper.exists()){
            // write a small all-black bitmap to the black wallpaper path
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = Bitmap.createBitmap(5,5, Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.BLACK);
                    WallpaperUtils.saveBitmapAsFile(bitmap, WallpaperUtils.getAllBlackPaperPath(SplashActivity.this));
                    bitmap.recycle();
                }
            }).start();





        }

        // Starts the hot-keys fetch; its result is not used here.
        updateHotKeys();

        IntentFilter closeFilter = new IntentFilter();
        closeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        closeFilter.setPriority(Integer.MAX_VALUE);
        // Registered on every launch, unlike the unlock receiver.
        registerReceiver(closeDialogsReceiver, closeFilter);
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, which
     * happens for the unlock receiver outside the lock screen; the try blocks absorb this. The
     * Facebook native ad is destroyed and released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(userPresentReceiver);
        } catch (Exception e) {

        }


        try {
            unregisterReceiver(closeDialogsReceiver);
        } catch (Exception e) {

        }
        if (fbNativeAd != null){
            fbNativeAd.destroy();
            fbNativeAd = null;
        }
    }

    /**
     * Left empty so that the back key cannot leave the splash.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * A true adClicked means the user is returning from an ad, so navigation follows. In the lock
     * screen, once the user has unlocked, a loaded ad is shown only if it arrived while locked; if
     * nothing has loaded, the code waits 3.5 s. adClicked is cleared at the end either way.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adClicked) {
            launchNext();
        } else if (inLockScreen) {
            pendingLockResume = true;

            if (userPresent) {
                if (fbNativeLoaded || admobNativeLoaded || admobInterstitialLoaded || fbInterstitialLoaded) {
                    if (fbReadyToInflate) {
                        showAdOrLaunch();
                    }
                } else {
                    // Example: resumed after unlock with nothing loaded. At +3500 ms, any ad that
                    // has loaded is shown; otherwise timedOut is set and the next screen opens.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (admobNativeLoaded || fbNativeLoaded || admobInterstitialLoaded || fbInterstitialLoaded) {
                                showAdOrLaunch();
                            } else {
                                timedOut = true;
                                launchNext();
                            }

                        }
                    }, 3500);
                }
            }
        }
        adClicked = false;
    }

    public void updateHotKeys() {
        WallpaperDataLoader carouselUtil = new WallpaperDataLoader(this);
        carouselUtil.getHotKeys();
    }

    private boolean logoAnimStarted = false;

    /**
     * Chains four stages: fade in over 1800 ms, mirror scaleX over 2800 ms, slide the content up
     * over 1300 ms, and for new users a 3500 ms progress bar. Example: 1800+2800+1300=5900 ms,
     * plus 3500 gives 9400 ms, which ends before the 10500 ms timeout.
     */
    private void startLogoAnimation() {
        logoAnimStarted = true;
        logoView = findViewById(R.id.logo);
        launchContent = findViewById(R.id.rl_launch_content);
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float status = (Float) animation.getAnimatedValue();
                logoView.setAlpha(status);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                logoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                logoAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        anim.setDuration(1800);
        // scaleX goes 1 to -1 to 1, mirroring the logo horizontally and back.
        logoAnimator = ObjectAnimator.ofFloat(logoView, "scaleX", 1f, -1f, 1f);
        logoAnimator.setDuration(2800);

        logoAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                launchContent.startAnimation(contentSlideAnimation);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // Y moves from one parent height below the content to its final position.
        contentSlideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
        contentSlideAnimation.setDuration(1300);
        contentSlideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                launchContent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(newUser){
                    startLoadingProgress(3500);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Only the first stage is started here; listeners start the later ones. That is why
        // logoAnimator and contentSlideAnimation are built above, before this call.
        anim.start();
    }

    /**
     * Places adView in fbAdContainer, fills the icon, title, body and call-to-action from the ad,
     * hides an empty body, adds the AdChoices view, registers click targets and records that a
     * Facebook native ad was shown.
     */
    public void inflateAd(NativeAd nativeAd, View adView) {

        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (v.getId() != R.id.nativeAdCallToAction) {

                    }
                }
                return false;
            }
        });

        fbAdContainer.removeAllViews();
        fbAdContainer.addView(adView);
        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.nativeAdMedia);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);
        FrameLayout layoutFb = (FrameLayout) adView.findViewById(R.id.layout_fb_image);
        TextView sponsorText = adView.findViewById(R.id.native_ad_sponsored_label);

        // Set the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(adView.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());

        if (TextUtils.isEmpty(nativeAd.getAdBodyText())){
            nativeAdBody.setVisibility(View.GONE);
        } else {
            nativeAdBody.setVisibility(View.VISIBLE);
        }

        sponsorText.setText(nativeAd.getSponsoredTranslation());


        // Add adChoices icon

            LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
            // The AdChoices container is looked up on the activity rather than inside adView, and
            // any earlier options view is removed first.
            AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, fbAdContainer);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);



        // Register the clickable views.
        java.util.List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdBody);
        // The SDK tracks clicks on the listed views and renders media and the icon into the given
        // views.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);


        // Remember that a Facebook native ad has been shown once
        SharedPreferences shared = SharedPrefsKeys.getStatShared(this);
        // fb_load is written once. initFbNativeLayout then switches from the _new layout to the
        // regular one on later launches.
        if (!shared.contains("fb_load")){
            shared.edit().putBoolean("fb_load", true).commit();
        };
    }

    /**
     * Inflates without attaching, so that inflateAd can clear the container and attach the view
     * once an ad loads.
     */
    private void initFbNativeLayout() {
        fbAdContainer = (com.facebook.ads.NativeAdLayout) findViewById(R.id.nativeAdContainer);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        SharedPreferences sharedPreferences = SharedPrefsKeys.getStatShared(this);
        boolean isAlreadyShow = sharedPreferences.contains("fb_load");
        int layoutId = isAlreadyShow ? R.layout.facebook_splash_native_ads: R.layout.facebook_splash_native_ads_new;

        fbAdView = (LinearLayout) inflater.inflate(layoutId, fbAdContainer, false);

    }
}
