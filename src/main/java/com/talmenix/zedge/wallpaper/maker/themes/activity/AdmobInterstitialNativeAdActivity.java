/*
 * Shows a native ad stored on the application object as a full-screen interstitial, then runs a
 * 3.5-second progress animation before the user may close it. onCreate takes the ad from
 * WallpaperApplication, inflates and fills its view, and clears the stored ad so it is shown once;
 * if none is stored, the screen finishes itself after 200 ms. Two flags control leaving: closable,
 * set when the animation ends, lets a tap on the loading view finish, and backAllowed, set 10
 * seconds later, lets the back key work. A CloseEvent posted on the EventBus finishes the screen
 * at any time.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.WallpaperApplication;
import com.talmenix.zedge.wallpaper.maker.themes.view.LoadAndChaView;

import unnamed.AdViewPopulator;
import unnamed.CloseEvent;
import de.greenrobot.event.EventBus;

public class AdmobInterstitialNativeAdActivity extends BaseActivity {

    private FrameLayout adContainer = null;
    private LoadAndChaView loadView;
    /**
     * Set only when the progress animation ends; until then taps on the loading view are ignored.
     */
    private boolean closable = false;
    /**
     * Becomes true 10 seconds after the animation ends, so with the 3500 ms run from onCreate the
     * back key is ignored for about 13.5 seconds.
     */
    private boolean backAllowed = false;

    private void runLoadingAnimation(int duration) {

        loadView = (LoadAndChaView) findViewById(R.id.lac);
        loadView.setVisibility(View.VISIBLE);
        loadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closable) {
                    finish();
                }
            }
        });

        // Animates from 0 to 100 over the given duration, and each value is fed to the view as its
        // progress.
        ValueAnimator valueAnimatorInt = ValueAnimator.ofInt(0, 100);
        valueAnimatorInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                loadView.setProgress((int) animation.getAnimatedValue());
            }
        });
        valueAnimatorInt.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loadView.showCha();
                closable = true;

                // The back key stays blocked for 10 more seconds after taps start closing the
                // screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backAllowed = true;
                    }
                }, 10000);
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimatorInt.setDuration(duration);
        valueAnimatorInt.start();
    }

    private void populateNativeAd(final UnifiedNativeAd nativeAd) {
        // adContainer is looked up in onCreate before this runs; if the layout has no ad unit,
        // nothing is inflated.
        if (adContainer != null) {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                    .inflate(R.layout.admob_result_interstitial_native_ad, null);

            AdViewPopulator.populateUnifiedNativeAdView(nativeAd, adView);

            // Clearing first keeps the container holding exactly one ad view.
            adContainer.removeAllViews();
            adContainer.addView(adView);
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, AdmobInterstitialNativeAdActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Until backAllowed is set, the back key does nothing.
        if (backAllowed) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admob_interstitial_native_ad);

        adContainer = (FrameLayout) findViewById(R.id.adUnit);

        WallpaperApplication app = (WallpaperApplication) getApplication();
        if (app.getAdmobNativeInterstitialAd() != null) {
            populateNativeAd(app.getAdmobNativeInterstitialAd());
            // Clearing the stored ad means a later launch with no new ad takes the finish path
            // below.
            app.setAdmobNativeInterstitialAd(null);

            runLoadingAnimation(3500);
        } else {
            // With no ad to show, the screen closes itself after a short delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        }

        // The guard prevents registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Called by EventBus on the main thread; it finishes regardless of the closable and
     * backAllowed flags.
     */
    public void onEventMainThread(CloseEvent event) {
        finish();
    }
}
