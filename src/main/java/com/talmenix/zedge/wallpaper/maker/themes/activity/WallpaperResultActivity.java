/*
 * Fills one ad slot on a result screen by walking a list of ad source names, and may first show an
 * interstitial that the application object already holds. onCreate reads the "from" extra, sets up
 * the views and the priority list, then calls loadAdAt(0). Each source's failure callback
 * increments adIndex and calls loadAdAt again, so the list works as a fallback chain. Each success
 * shows its ad in its own container and hides the other one. Back posts a ResultClosedEvent, may
 * open MainActivity and finishes, and onDestroy releases the ad objects.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.WallpaperApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdRequestFactory;
import unnamed.AdViewPopulator;
import de.greenrobot.event.EventBus;
import unnamed.InterstitialAdManager;
import unnamed.PriorityListHolder;
import unnamed.ResultClosedEvent;
import unnamed.SharedPrefsKeys;

@SuppressWarnings("deprecation")
public class WallpaperResultActivity extends BaseActivity implements View.OnClickListener {

	private View backLayout;

	/**
	 * Holds either the AdMob native ad view or the banner; it is looked up in onCreate so the
	 * banner listener and hideAds can use it before any native ad arrives.
	 */
	private FrameLayout admobContainer;
    private AdView admobBannerView;
	/**
	 * Parent for the Facebook native ad; it is shown only when that ad loads, and hidden whenever
	 * an AdMob ad is shown.
	 */
	private NativeAdLayout fbNativeAdContainer;
    /**
     * Inflated once in setupFbContainer without attaching, and added to fbNativeAdContainer by
     * inflateAd.
     */
    private LinearLayout fbNativeAdView;
	/**
	 * Kept so that onDestroy can destroy the loaded AdMob native ad.
	 */
	UnifiedNativeAd nativeAd;

	private TextView descText;
	private NativeAd fbNativeAd;
	private View mediaView = null;
	
	private boolean resultShown;
	/**
	 * When false, onBackPressed does nothing, so neither the back key nor the back layout can
	 * close the screen.
	 */
	private boolean allowBack = true;
	
	private String fromSource;
	private List<String> adPriorityList;
	
	/**
	 * Position in adPriorityList of the source now being tried; startLoading resets it to 0, and
	 * each failure callback adds one.
	 */
	private int adIndex = 0;
	/**
	 * Time in milliseconds of the last Facebook native request, used for a ten-minute throttle in
	 * _loadAdAt.
	 */
	private long fbLastLoadTime = 0;
    /**
     * Shared by the AdMob native and banner branches, so a request from either starts the same
     * two-minute window; opening an AdMob ad resets it to 0.
     */
    private long bannerLastLoadTime = 0;
	private int unusedCount = 0;
	/**
	 * Taken from the application in onCreate and destroyed in onDestroy.
	 */
	private InterstitialAd fbInterstitial = null;
	private com.google.android.gms.ads.InterstitialAd admobInterstitial = null;

	/**
	 * init controls
	 */
	private void initViews() {
		backLayout = findViewById(R.id.ll_back);
		descText = (TextView) findViewById(R.id.tv_des);

		//set description text
		if ("upload".equals(fromSource)) {
			descText.setText(getString(R.string.upload_loading));
		}

		backLayout.setOnClickListener(this);
	}

	/**
	 * loadAdAt
	 * @param index
	 */
	private void loadAdAt(int index) {
		// Swallows any exception so that a failure while starting a request cannot crash onCreate
		// or an ad callback; a thrown exception also ends the chain at that index.
		try {
			_loadAdAt(index);
		} catch (Exception ex) {
		}
	}

	/**
	 * loads the ad source at the given priority index
	 * @param index
	 */
	private void _loadAdAt(int index) {
        // Past the end of the list the chain stops; with two entries that both fail, the index
        // reaches 2 and nothing more is requested.
        if (index >= adPriorityList.size()) {
            return;
        }

		// Falls back to "admob" if reading the entry throws.
		String adName = "admob";
		try {
			adName = adPriorityList.get(index);
		} catch (Exception ex) {
		}

		if ("facebook".equalsIgnoreCase(adName)) {
			// 600 * 1000 ms is ten minutes; inside that window it returns without loading and
			// without advancing adIndex, so the chain stops there.
			if (System.currentTimeMillis() - fbLastLoadTime <= 600 * 1000) {
				return;
			}
			loadFbNative();
			// The time is stamped when the request is issued, not when it succeeds.
			fbLastLoadTime = System.currentTimeMillis();
		} else if ("admob_banner".equalsIgnoreCase(adName)) {
            // 120000 ms is two minutes, measured from the last AdMob request of either kind.
            if (System.currentTimeMillis() - bannerLastLoadTime <= 120000) {
                return;
            }
                
			ensureBannerView();
            loadBanner();
			bannerLastLoadTime = System.currentTimeMillis();
		} else if ("admob".equalsIgnoreCase(adName)) {
            if (System.currentTimeMillis() - bannerLastLoadTime <= 120000) {
                return;
            }
            
			loadAdmobNative();
			bannerLastLoadTime = System.currentTimeMillis();
		} else if ("none".equalsIgnoreCase(adName)) {
			// "none" hides both containers and ends the chain without advancing.
			hideAds();
			return;
		} else {
            // Any unrecognised name is treated like "admob_banner".
            if (System.currentTimeMillis() - bannerLastLoadTime <= 120000) {
                return;
            }
            
			ensureBannerView();
            loadBanner();
			bannerLastLoadTime = System.currentTimeMillis();
		}
	}

	/**
	 * Show AdMob Unified Native Ad
	 * @param nativeAd
	 */
	private void showAdmobNative(UnifiedNativeAd nativeAd) {
        // Stored before the container check, so onDestroy destroys the ad even if it was never
        // shown.
        this.nativeAd = nativeAd;
        admobContainer = (FrameLayout)findViewById(R.id.admob_container);
		// Inflated with no parent; it is attached below only if the container exists.
		UnifiedNativeAdView adView = (UnifiedNativeAdView)getLayoutInflater().inflate(R.layout.admob_result_native_ad, null);
        if (admobContainer != null) {
            AdViewPopulator.populateUnifiedNativeAdView(nativeAd, adView);
            // Replaces any banner or earlier native ad already in the container.
            admobContainer.removeAllViews();
            admobContainer.addView(adView);
            admobContainer.setVisibility(View.VISIBLE);
            if (fbNativeAdContainer != null) {
                fbNativeAdContainer.setVisibility(View.GONE);
            }
            mediaView = admobContainer.findViewById(R.id.nativeAdMedia);
        }
	}
	
	/**
	 * load ad priority list
	 */
	private void loadPriorityList() {
		try {
            // Asks the holder for the list kept under the key "SAVE_RESULT".
            adPriorityList = PriorityListHolder.initInstance(getApplicationContext(), (WallpaperApplication)getApplication()).
                    getPriorityList(getApplicationContext(), "SAVE_RESULT");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// After an exception, null or an empty list, the list becomes the single entry "admob", so
		// loadAdAt(0) always has an entry to try.
		if (adPriorityList == null || adPriorityList.size() == 0) {
			adPriorityList = new ArrayList<String>();
			adPriorityList.add("admob");
		}
	}
	
	/**
	 * setup views
	 */
	private void setupViews() {
		loadPriorityList();
		setupFbContainer();
	}
	
	/**
	 * setup FB container
	 */
	private void setupFbContainer() {
		fbNativeAdContainer = (NativeAdLayout)this.findViewById(R.id.fb_nativeAdContainer);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is false, so the view is added to the container only when inflateAd runs.
		fbNativeAdView = (LinearLayout) inflater.inflate(
				R.layout.facebook_result_full_native_ads_3, fbNativeAdContainer, false);
	}

	/**
	 * start loading ad
	 */
	private void startLoading() {
		// Restarts the chain from the highest-priority source.
		adIndex = 0;
		loadAdAt(adIndex);
	}
	
	/**
	 * hide ad containers
	 */
	private void hideAds() {
		// Both containers are null-checked because either may not have been looked up yet.
		if (fbNativeAdContainer != null) {
            fbNativeAdContainer.setVisibility(View.GONE);
		}
		if (admobContainer != null) {
			admobContainer.setVisibility(View.GONE);
		}
	}
    
    /**
     * loadAdmobNative
     */
    private void loadAdmobNative() {
        AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_ADMOB_NATIVE_AD_UNIT_ID");
				builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
					@Override
					public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
						try {
							// Skips showing the ad once the activity is finishing, so views of a
							// closing screen are not touched.
							if (ad != null && !isFinishing()) {
								showAdmobNative(ad);
							}
						} catch (Exception ex) {
						}
					}
				});
        
				builder.withAdListener(new AdListener() {
					@Override
					public void onAdClicked() {
						super.onAdClicked();
					}

					@Override
					public void onAdClosed() {
						super.onAdClosed();
					}

					@Override
					public void onAdFailedToLoad(int i) {
						// A failed native load moves on to the next source in the list.
						if (!isFinishing()) {
							adIndex += 1;
							loadAdAt(adIndex);
						}
					}

					@Override
					public void onAdImpression() {
						super.onAdImpression();
					}

					@Override
					public void onAdLeftApplication() {
						super.onAdLeftApplication();
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
					}

					@Override
					public void onAdOpened() {
						super.onAdOpened();
                        // Clearing the timestamp lets the next AdMob request skip the two-minute
                        // wait.
                        bannerLastLoadTime = 0;
					}
				}).build().loadAd(AdRequestFactory.getAdRequestBuilder().build());
    }
    
    /**
     * Creates the banner lazily, once per activity, with its size, unit and listener; later loads
     * reuse the same view.
     */
    private void ensureBannerView() {
        if (admobBannerView == null) {
            admobBannerView = new AdView(this);
            // MEDIUM_RECTANGLE is the 300x250 dp banner size.
            admobBannerView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            admobBannerView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
            admobBannerView.setAdListener(new AdmobBannerListener());
        }
    }
    
    /**
     * Load AdMob Banner
     */
    private void loadBanner() {
        // Does nothing if ensureBannerView has not run.
        if (admobBannerView != null) {
            AdRequest request = AdRequestFactory.getAdRequestBuilder().build();

            admobBannerView.loadAd(request);
        }
    }
    
    /**
     * Inner class, so its callbacks share adIndex, bannerLastLoadTime and the containers with the
     * activity.
     */
    class AdmobBannerListener extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // A failed banner load advances the chain, the same way the native and Facebook
            // failures do.
            if (!isFinishing()) {
                adIndex += 1;
                loadAdAt(adIndex);
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (!isFinishing() && admobBannerView != null) {
                if (fbNativeAdContainer != null) {
                    fbNativeAdContainer.setVisibility(View.GONE);
                }
                admobBannerView.setVisibility(View.VISIBLE);
                // The reused banner may already sit in this container from an earlier load;
                // removing all views first avoids adding a view that already has a parent.
                admobContainer.removeAllViews();
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The wrap-content banner is centred inside the container.
                lp.gravity = Gravity.CENTER;
                admobContainer.addView(admobBannerView, lp);
                admobContainer.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            // Resets the shared throttle, as the native listener does.
            bannerLastLoadTime = 0;
        }
    }
	
	/**
	 * load fb native ad
	 */
	private void loadFbNative() {
		//Create a native ad request
		fbNativeAd = new NativeAd(this, "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");

		//bind the ad
		fbNativeAd.setAdListener(new FbAdListener());

		//Load the ad
		fbNativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
	}

	/**
	 * inflateAd
	 * @param nativeAd
	 * @param adView
	 */
	public void inflateAd(NativeAd nativeAd, View adView) {

        // Returns false so touches are not consumed and the SDK still handles clicks.
        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (view.getId()) {
                        case R.id.nativeAdCallToAction:
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

		// Add the Ad view into the ad container.
		fbNativeAdContainer.addView(adView);

		//Create native UI using the ad metadata.
		ImageView nativeAdIcon = adView.findViewById(R.id.nativeAdIcon);
		TextView nativeAdTitle = adView.findViewById(R.id.nativeAdTitle);
		TextView nativeAdBody = adView.findViewById(R.id.nativeAdBody);
		MediaView nativeAdMedia = adView.findViewById(R.id.nativeAdMedia);
		Button nativeAdCallToAction = adView.findViewById(R.id.nativeAdCallToAction);
        FrameLayout mediaView = adView.findViewById(R.id.layout_fb_image);
		TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

		//Set the Text.
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		// The call-to-action is forced visible for every ad.
		nativeAdCallToAction.setVisibility(View.VISIBLE);
		nativeAdTitle.setText(nativeAd.getAdvertiserName());
		nativeAdBody.setText(nativeAd.getAdBodyText());
		// The body line collapses when the ad has no body text.
		if (TextUtils.isEmpty(nativeAd.getAdBodyText())) {
			nativeAdBody.setVisibility(View.GONE);
		} else {
			nativeAdBody.setVisibility(View.VISIBLE);
		}

		sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

		//Add the AdChoices icon
		LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
		// The AdOptionsView is tied to the Facebook container.
		AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, fbNativeAdContainer);
		// Cleared first so that repeated loads do not stack AdChoices icons.
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);


		// Register the icon and CTA button to listen for clicks.
		List<View> clickableViews = new ArrayList<>();
		// Only the icon and the call-to-action button are registered as click targets; the media
		// view is passed separately.
		clickableViews.add(nativeAdIcon);
		clickableViews.add(nativeAdCallToAction);
		nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
	}

	/**
	 * onBackPressed
	 */
	@Override
	public void onBackPressed() {
		// The back key and the back layout both arrive here.
		if (allowBack) {
            // Asks the shared manager to show its interstitial before the screen closes.
            InterstitialAdManager.getInstance().showInterstitialAd();
            // The event is posted before finish, so subscribers hear it while this activity still
            // exists.
            EventBus.getDefault().post(new ResultClosedEvent());

			// A "notification" source closes without opening MainActivity; any other value, null
			// included, opens it first.
			if (!"notification".equals(fromSource)) {
				Intent intent = new Intent(WallpaperResultActivity.this, MainActivity.class);
				startActivity(intent);
			}

			finish();
		}
	}

	/**
	 * onClick
	 */
	@Override
	public void onClick(View v) {
		// Only the back layout is registered with this listener.
		switch (v.getId()) {
			case R.id.ll_back:
				onBackPressed();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wallpaper_result);

		// Status bar colouring runs only from API 21; a visibility of 0 clears any system UI flags
		// set earlier.
		if (Build.VERSION.SDK_INT >= 21) {
			setStatusBarUpperAPI21(getResources().getColor(R.color.ad_result_text_color));
			getWindow().getDecorView().setSystemUiVisibility(0);
		}

		// Read before initViews, which uses it to choose the description text.
		fromSource = getIntent().getStringExtra("from");
        WallpaperApplication app = (WallpaperApplication)getApplication();
        
        // showing interstitial
        if (!app.getResultInterstitialAdDirty()) {
            // A preloaded AdMob native interstitial takes precedence and is shown in its own
            // activity.
            if (app.getAdmobNativeInterstitialAd() != null) {
                resultShown = true;
                AdmobInterstitialNativeAdActivity.launch(this);
            } else {
                // Otherwise the Facebook interstitial is tried before the AdMob one.
                fbInterstitial = app.getResultFbInterstitial();
                admobInterstitial = app.getResultAdmobInterstitial();

                if (fbInterstitial != null) {
                    try {
                        // show() returns whether the ad was shown; the dirty flag then stops later
                        // screens from reusing this interstitial.
                        resultShown = fbInterstitial.show();
                        app.setResultInterstitialAdDirty(true);
                    } catch (Exception ex) {
                    }
                } else if (admobInterstitial != null) {
                    // The AdMob interstitial is counted as shown without checking a result.
                    resultShown = true;
                    admobInterstitial.show();
                    app.setResultInterstitialAdDirty(true);
                }
            }
        }

        // Looked up here, before any ad is requested, so banner callbacks have a container.
        admobContainer = (FrameLayout)findViewById(R.id.admob_container);
		initViews();
		setupViews();
		// Starts the fallback chain at index 0.
		startLoading();

		//enable lock screen setting
        SharedPrefsKeys.getSettingShared(this).edit().putBoolean("main_setting_lock_on", true).commit();
        // onCreate also asks the shared manager to show its interstitial.
        InterstitialAdManager.getInstance().showInterstitialAd();
	}

	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy() {
		// Each ad object is released; the fields are then nulled so the checks cannot destroy one
		// twice.
		if (fbInterstitial != null) {
			fbInterstitial.destroy();
		}
		if (nativeAd != null) {
			nativeAd.destroy();
			nativeAd = null;
		}
		if (fbNativeAd != null) {
			fbNativeAd.destroy();
			fbNativeAd = null;
		}
        if (admobBannerView != null) {
            admobBannerView.destroy();
            admobBannerView = null;
        }

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * FbAdListener
	 */
	class FbAdListener implements NativeAdListener {

		/**
		 * Runs when the Facebook native ad has loaded.
		 */
		@Override
		public void onAdLoaded(Ad ad) {
			try {
				if (ad != null && !isFinishing()) {
                    // Shows the Facebook slot and hides the AdMob container, so only one ad is
                    // visible.
                    if (fbNativeAdContainer != null) {
                        fbNativeAdContainer.setVisibility(View.VISIBLE);
                        if (admobContainer != null) {
                            admobContainer.setVisibility(View.GONE);
                        }
                        // Unregisters views from any earlier binding before inflateAd registers
                        // them again.
                        fbNativeAd.unregisterView();

                        inflateAd(fbNativeAd, fbNativeAdView);
                        // Replaces the touch listener that inflateAd set; this one also returns
                        // false and consumes nothing.
                        fbNativeAd.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                    switch (view.getId()) {
                                        case R.id.nativeAdCallToAction:
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                return false;
                            }
                        });
                    }
				}
			} catch (Exception ex) {
			}
		}

		@Override
		public void onError(Ad ad, AdError adError) {
			try  {
				// A Facebook error advances the chain to the next source unless the activity is
				// finishing.
				if (!isFinishing()) {
					adIndex += 1;
					loadAdAt(adIndex);
				}
			} catch (Exception ex) {
			}
		}

		/**
		 * Clicks, impressions and media downloads need no handling here.
		 */
		@Override
		public void onAdClicked(Ad ad) {
		}
		@Override
		public void onLoggingImpression(Ad ad) {
		}

        @Override
        public void onMediaDownloaded(Ad ad) {
        }
	}

}
