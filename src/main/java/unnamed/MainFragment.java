/*
 * Runs the main wallpaper feed: a pull-to-refresh list whose rows each hold three MediaAdItem
 * objects, with an ad header above the rows. onCreateView inflates the layout once and then calls
 * initViews and loadMainData; the first batch comes back through mainDataCallback into
 * onMainDataLoaded, and pulling at the bottom of the list requests further pages. Ads are tried in
 * the order of a priority list for "MAIN_PAGE". loadAdAt picks the network at index
 * adFailureCount, and every network's failure callback raises that counter and tries the next
 * entry, until the list runs out. The loading, network-error and permission-guide views are
 * switched as data arrives or fails, and on resume.
 */
package unnamed;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.WallpaperApplication;
import com.talmenix.zedge.wallpaper.maker.themes.activity.CategoryDetailActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.PermissionsListActivity;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private View permissionGuideView;
    private View headerView;
    private View networkErrorView;
    private View loadingView;

    private PullToRefreshListView listView;
    private MainRowAdapter adapter;
    private List<MediaItemList> rowList;
    private WallpaperDataLoader wallpaperLoader;
    /**
     * The first successful load adds 2, and each pull first adds 1, so the first pull requests
     * page 4 (1 + 2 + 1).
     */
    private int page = 1;
    /**
     * Nine items fill exactly three rows of three.
     */
    private int pageSize = 9;

    /**
     * Only items from the first load are collected here; rows added by later pulls are not.
     */
    private List<MediaAdItem> wallpapers = new ArrayList<>();
    private ArrayList<View> indicatorViews;

    //广告
    private RelativeLayout facebookAdView;
    private AdView admobBannerView;

    private static final String FACEBOOK_PLACEMENT_ID = "YOUR_FACEBOOK_PLACEMENT_ID";
    private NativeAd facebookAd;
    private FrameLayout admobContainer = null;
    private NativeAdLayout nativeAdLayout;
    /**
     * Network names in the order they are tried; adFailureCount indexes into it.
     */
    private List<String> adPriorityList;

    /**
     * Any exception while building rows is swallowed, so a bad response leaves the loading view as
     * it was.
     */
    private DataCallback<MediaAdGroup> mainDataCallback = new DataCallback<MediaAdGroup>() {
        @Override
        public void onSuccess(final MediaAdGroup data) {
            try {
                onMainDataLoaded(data);
            } catch (Exception e) {
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            try {
                // The 500 ms delay keeps the loading indicator up briefly before the error view
                // replaces it.
                loadingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadingView != null) {
                                loadingView.setVisibility(View.GONE);
                            }
                            if (networkErrorView != null) {
                                networkErrorView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 500);
            } catch (Exception e) {
            }
        }


    };

    /**
     * Requires rootView to be inflated already; every view lookup below reads from it.
     */
    private void initViews() {
        permissionGuideView = rootView.findViewById(R.id.ll_permission_guide);
        networkErrorView = rootView.findViewById(R.id.layout_network_error);
        loadingView = rootView.findViewById(R.id.v_loading);

        networkErrorView.setOnClickListener(this);
        permissionGuideView.setOnClickListener(this);
        loadingView.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.GONE);

        listView = rootView.findViewById(R.id.lv);
        rowList = new ArrayList<>();
        adapter = new MainRowAdapter(getActivity(), rowList);

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.main_header_ad_layout, null);
        // The header is added before setAdapter, which older ListView versions require.
        listView.getRefreshableView().addHeaderView(headerView);

        listView.setAdapter(adapter);
        // Only a pull at the bottom of the list triggers loading more.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances before the request, so a failed request still consumes that
                // page number.
                page++;
                wallpaperLoader.getMainRecommendWallpaper(page, pageSize, new DataCallback<List<MediaAdItem>>() {
                    @Override
                    public void onSuccess(final List<MediaAdItem> data) {
                        final int listSize = data.size();
                        // Items are grouped in whole rows of three and any remainder is dropped: 8
                        // items give 2 rows and 2 items are not shown. Fewer than 3 items count as
                        // the end of the feed.
                        final int listCount = listSize / 3;
                        if (listCount == 0) {
                            listView.onRefreshComplete();
                            // Disabling the pull mode stops any further page requests.
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                            return;
                        }
                        for (int i = 0; i < listCount; i++) {
                            List<MediaAdItem> list = new ArrayList<>();
                            for (int j = 0; j < 3; j++) {
                                list.add(data.get(i * 3 + j));
                            }
                            MediaItemList mediaItemList = new MediaItemList();
                            mediaItemList.items = list;
                            rowList.add(mediaItemList);
                        }
                        adapter.notifyDataSetChanged();
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        listView.onRefreshComplete();
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                });
            }
        });

        // Ads are set up after headerView exists, because findAdViews looks up both ad containers
        // inside it.
        initAds();
        startAdLoading();

    }
    //============广告加载==========================================================================
    private void initAds() {
        loadAdPriorityList();
        findAdViews();
    }

    /**
     * Falls back to a single "admob" entry when the lookup throws or returns nothing, so loadAdAt
     * always has at least one network to try.
     */
    private void loadAdPriorityList() {
        try {
            adPriorityList = PriorityListHolder.initInstance(getActivity().getApplicationContext(),((WallpaperApplication) getActivity().getApplication())).getPriorityList(getActivity().getApplicationContext(), "MAIN_PAGE");
        }catch (Exception e){
            e.printStackTrace();
        }
        if (adPriorityList == null || adPriorityList.size() == 0) {
            adPriorityList = new ArrayList<>();
            adPriorityList.add("admob");
        }
    }

    private void findAdViews() {
        nativeAdLayout = headerView.findViewById(R.id.nativeAdContainer);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching to nativeAdLayout; inflateAd adds it later, once an ad has
        // loaded.
        facebookAdView = (RelativeLayout) inflater.inflate(R.layout.facebook_home_native_ads, nativeAdLayout, false);
        admobContainer = headerView.findViewById(R.id.layout_admob);
    }

    /**
     * Serves both as a count of failed networks and as the index of the next network to try.
     */
    private int adFailureCount = 0;

    /**
     * Resetting the counter restarts the chain from the highest-priority network.
     */
    private void startAdLoading() {
        adFailureCount = 0;
        loadAdAt(adFailureCount);
    }

    /**
     * Time of the last request to each network, used to throttle repeat requests: Facebook at most
     * once per 10 minutes, AdMob native at most once per 2 minutes.
     */
    private long facebookLoadTime = 0;
    private long admobLoadTime = 0;

    private void loadAdAt(int index) {
        try {
            // An index past the end ends the fallback chain with no ad shown; an exception here
            // (for example, a null list) ends it the same way.
            if (index >= adPriorityList.size()) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        // If reading the entry fails, AdMob native is used.
        String adType = "admob";
        try {
            try {
                adType = adPriorityList.get(index);
            } catch (Exception ex) {
            }

            if ("facebook".equalsIgnoreCase(adType)) {

                // When the last Facebook request was less than 10 minutes ago, nothing is
                // requested and the chain does not move to the next entry. For example, a request
                // made 5 minutes earlier leaves this call doing nothing.
                if (System.currentTimeMillis() - facebookLoadTime > 10 * 60 * 1000) {
                    loadFacebookAd();
                    facebookLoadTime = System.currentTimeMillis();
                }
            } else if ("admob".equalsIgnoreCase(adType)) {

                if ((System.currentTimeMillis() - admobLoadTime) > 2 * 60 * 1000) {
                    loadAdmobNativeAd();
                    admobLoadTime = System.currentTimeMillis();

                }
            } else if ("admob_banner".equalsIgnoreCase(adType)) {
                // A banner is created only while none exists; showAdmobNativeAd destroys it and
                // clears the field, which allows a new banner later.
                if (admobBannerView == null) {
                    createAdmobBanner();
                    loadAdmobBanner();
                }

            } else if ("none".equalsIgnoreCase(adType)) {

                // "none" hides both ad containers and stops the chain.
                hideAds();
            } else {

                // Any unrecognised name is treated as AdMob native, with the same 2-minute
                // throttle.
                if ((System.currentTimeMillis() - admobLoadTime) > 2 * 60 * 1000) {
                    loadAdmobNativeAd();
                    admobLoadTime = System.currentTimeMillis();

                }
            }
        } catch (Exception e) {
        }
    }

    private void hideAds() {
        if (nativeAdLayout != null) {
            nativeAdLayout.setVisibility(View.GONE);
        }
        if (admobContainer != null) {
            admobContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Also hides the loading and error views when the response holds no items.
     */
    private void onMainDataLoaded(final MediaAdGroup data) {
        // Skips ahead by two, so the first pull continues from page 4 (see the page field).
        page += 2;

        if (data.mediaItems != null && data.mediaItems.size() > 0) {
            wallpapers.addAll(data.mediaItems);

            // Same grouping as the pull handler: 10 items give 3 rows and the tenth item is not
            // shown.
            final int listCount = data.mediaItems.size() / 3;
            for (int i = 0; i < listCount; i++) {
                List<MediaAdItem> list = new ArrayList<>();
                for (int j = 0; j < 3; j++) {
                    list.add(data.mediaItems.get(i * 3 + j));
                }
                MediaItemList mediaItemList = new MediaItemList();
                mediaItemList.items = list;
                rowList.add(mediaItemList);
            }
            adapter.notifyDataSetChanged();


        }
        loadingView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
    }

    private void loadAdmobNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), "YOUR_ADMOB_NATIVE_AD_UNIT_ID");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                try {
                    // The callback can arrive after the fragment has left its activity, so nothing
                    // is shown in that case.
                    if (unifiedNativeAd == null || getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    showAdmobNativeAd(unifiedNativeAd);
                } catch (Exception e) {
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
                // try next
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Moves to the next network in the priority list.
                adFailureCount++;
                loadAdAt(adFailureCount);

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
                // If the "MAIN_PAGE" setting enables it, AdClickManager is asked to show its click
                // view with the configured delay.
                ClickDelay clickDelay = AdConfigUtils.getNativeBlockSetting("MAIN_PAGE");
                if (clickDelay.enabled) AdClickManager.getInstance().showAdClickView(clickDelay.delay);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Replaces whatever is in the AdMob container and hides the Facebook layout, so only one ad
     * shows at a time.
     */
    private void showAdmobNativeAd(UnifiedNativeAd ad) {
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.admob_main_selected_fragment_native_ad, null);
        if (admobContainer != null) {
            AdViewPopulator.populateUnifiedNativeAdView(ad, unifiedNativeAdView);
            admobContainer.removeAllViews();
            admobContainer.addView(unifiedNativeAdView);
            admobContainer.setVisibility(View.VISIBLE);
            if (nativeAdLayout != null) {
                nativeAdLayout.setVisibility(View.GONE);
            }

            if (admobBannerView != null) {
                // An existing banner is destroyed and cleared so it no longer takes up the
                // container and can be created again later.
                admobBannerView.destroy();
                admobBannerView = null;
            }
        }
    }

    /**
     * Handles events for the banner ad: a failed load moves on to the next network, and a
     * successful load puts the banner into the AdMob container.
     */
    class AdmobBannerListener extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            adFailureCount++;
            loadAdAt(adFailureCount);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (admobBannerView != null) {
                if (nativeAdLayout != null) {
                    nativeAdLayout.setVisibility(View.GONE);
                }
                admobBannerView.setVisibility(View.VISIBLE);
                admobContainer.removeAllViews();
                // The banner is centred in the container at its own size, which is medium
                // rectangle (see createAdmobBanner).
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                admobContainer.addView(admobBannerView, layoutParams);
                admobContainer.setVisibility(View.VISIBLE);

            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            // Clearing the timestamp lets the next AdMob native request skip the 2-minute
            // throttle.
            admobLoadTime = 0;
        }
    }

    private void createAdmobBanner() {
        if (admobBannerView == null) {
            admobBannerView = new AdView(getActivity());
            admobBannerView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            admobBannerView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");

            admobBannerView.setAdListener(new AdmobBannerListener());
        }

    }

    private void loadAdmobBanner() {
        if (admobBannerView != null) {
            AdRequest adRequest = AdRequestFactory.getAdRequestBuilder().build();
            admobBannerView.loadAd(adRequest);
        }
    }

    /**
     * Each call replaces facebookAd with a new NativeAd; MediaCacheFlag.ALL asks the SDK to cache
     * all media before the ad is reported as loaded.
     */
    private void loadFacebookAd() {
        facebookAd = new NativeAd(getActivity(), FACEBOOK_PLACEMENT_ID);
        facebookAd.setAdListener(new FacebookAdListener());
        // Initiate a request to load an ad.
        facebookAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Handles Facebook native ad events: an error moves on to the next network, and a loaded ad is
     * shown in the header.
     */
    class FacebookAdListener implements NativeAdListener {

        @Override
        public void onError(Ad ad, AdError adError) {
            try {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                adFailureCount++;
                loadAdAt(adFailureCount);
            } catch (Exception e) {

            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (ad == null || getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // The Facebook layout is shown and the AdMob container is hidden, so only one ad shows
            // at a time.
            if (nativeAdLayout != null) {
                nativeAdLayout.setVisibility(View.VISIBLE);
                if (admobContainer != null) {
                    admobContainer.setVisibility(View.GONE);
                }

                // Unregister last ad
                facebookAd.unregisterView();
                // unregisterView above clears earlier registrations before inflateAd registers the
                // views again.
                inflateAd(facebookAd, facebookAdView);
                facebookAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN && v.getId() != R.id.nativeAdCallToAction) {
                        }
                        return false;
                    }
                });
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Ad impression logged callback
        }

        @Override
        public void onMediaDownloaded(Ad ad) {

        }
    }

    /**
     * Needs nativeAdLayout and adView to be set. It swaps adView into the layout, fills the icon,
     * title, body, call-to-action and sponsored label from the ad, and hides the body when its
     * text is empty.
     */
    public void inflateAd(NativeAd nativeAd, View adView) {

        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && v.getId() != R.id.nativeAdCallToAction) {
                }
                return false;
            }
        });

        // Add the Ad view into the ad container.
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);

        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = adView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = adView.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = adView.findViewById(R.id.nativeAdBody);
        MediaView nativeAdMedia = adView.findViewById(R.id.nativeAdMedia);


        Button nativeAdCallToAction = adView.findViewById(R.id.nativeAdCallToAction);
        FrameLayout frameLayout = adView.findViewById(R.id.layout_fb_image);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        // Setting the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        if (TextUtils.isEmpty(nativeAd.getAdBodyText())) {
            nativeAdBody.setVisibility(View.GONE);
        } else {
            nativeAdBody.setVisibility(View.VISIBLE);
        }
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Add adChoices icon
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The AdChoices view is placed at index 0 of its container after any earlier one is
        // removed.
        AdOptionsView adOptionsView = new AdOptionsView(getActivity(), nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Register the media, icon, CTA button, title and body to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdCallToAction);

        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdBody);

        // Media, icon, call-to-action, title and body are all registered as click targets for the
        // ad.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

    }

    //==============================================================================================

    @Override
    public void onClick(View v) {
        // Each tile starts CategoryDetailActivity with a localised title and a type code (105, 103
        // or 104); the network-error view retries the main load.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.layout_network_error:
                loadMainData();
                break;
            case R.id.rl_general:
                intent = new Intent(getActivity(), CategoryDetailActivity.class);
                intent.putExtra("category_name", getActivity().getString(R.string.hd_wallpaper)).putExtra("type_from_main", 105);
                startActivity(intent);
                break;
            case R.id.rl_video:
                intent = new Intent(getActivity(), CategoryDetailActivity.class);
                intent.putExtra("category_name", getActivity().getString(R.string.video_wallpaper)).putExtra("type_from_main", 103);
                startActivity(intent);
                break;
            case R.id.rl_vr:
                intent = new Intent(getActivity(), CategoryDetailActivity.class);
                intent.putExtra("category_name", getActivity().getString(R.string.threed_wallpaper)).putExtra("type_from_main", 104);
                startActivity(intent);
                break;
            case R.id.ll_permission_guide:
                startActivity(new Intent(getActivity(), PermissionsListActivity.class));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation, so initViews and loadMainData run only
        // once for each fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main, container, false);
            initViews();
            loadMainData();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        // Releases the loader and both ad objects; the fields are cleared so they are not
        // destroyed a second time.
        if (wallpaperLoader != null) {
            wallpaperLoader.destroy();
        }
        if (admobBannerView != null) {
            admobBannerView.destroy();
            admobBannerView = null;
        }
        if (facebookAd != null) {
            facebookAd.destroy();
            facebookAd = null;
        }
        super.onDestroy();
    }

    /**
     * The guide stays visible unless camera, phone state and storage permissions are granted, and
     * the overlay and notification checks in PermissionHelper also pass.
     */
    private void updatePermissionGuide() {
        final Context context = getContext();
        boolean showGuide = true;
        if (ContextCompat.checkSelfPermission(context, permission.CAMERA)
                ==PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                PermissionHelper.allowAlertWindowPermission(context) && PermissionHelper.isEnabledNotification(context)) {
            showGuide = false;
        }


        permissionGuideView.setVisibility(showGuide ? View.VISIBLE : View.GONE);
    }

    private void loadMainData() {
        loadingView.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.GONE);
        // The loader is created lazily and reused when the error view triggers a retry.
        if (wallpaperLoader == null) {
            wallpaperLoader = new WallpaperDataLoader(getContext());
        }
        // The result arrives in mainDataCallback, which hides the loading view on success or
        // switches to the error view on failure.
        wallpaperLoader.getMainData(mainDataCallback);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        // Gives the indicator at the selected index the selected drawable and gives every other
        // indicator the unselected one.
        @Override
        public void onPageSelected(int i) {
            if (indicatorViews != null) {
                for (int j = 0; j < indicatorViews.size(); j++) {
                    View view = indicatorViews.get(j);
                    if (j == i) {
                        view.setBackground(getContext().getResources().getDrawable(R.drawable.drawable_indicator_selector));
                    } else {
                        view.setBackground(getContext().getResources().getDrawable(R.drawable.drawable_indicator_unselector));
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so permissions granted on another screen hide the guide when
        // the user comes back.
        updatePermissionGuide();

    }

    public void refreshAdOnPause() {

    }

    public void refreshAdOnResume() {

    }
}
