/*
 * Inflates the lock screen layout, shows the clock and date, and keeps a notification list in a
 * drop-down panel that is fed by NotificationListEvent posts from EventBus. Two ad slots, the main
 * slot and the panel slot, each walk a priority list from PriorityListHolder. A failed load bumps
 * an index, and selectMode or selectNotificationMode then tries the next entry, while a native ad
 * and a banner replace each other within a slot. The notifications list is shared with
 * NotificationAdapter and holds real items plus a type 4 placeholder and a type 1 ad item kept
 * near the top. The flashlight uses FlashlightManager on Android M and later and the legacy Camera
 * torch before it, and events arrive only between registerEventBus and cancelEventBus.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.screenLock3d;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.WallpaperApplication;
import com.talmenix.zedge.wallpaper.maker.themes.activity.ScreenLock3dActivity;
import com.talmenix.zedge.wallpaper.maker.themes.view.PhoneInfoView;
import com.talmenix.zedge.wallpaper.maker.themes.view.WrapContentLinearLayoutManager;
import com.talmenix.zedge.wallpaper.maker.themes.view.screenlock.DropDownView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdViewPopulator;
import unnamed.WallpaperUtils;
import unnamed.AdClickManager;
import unnamed.AdConfigUtils;
import unnamed.PriorityListHolder;
import unnamed.AdRequestFactory;
import unnamed.SharedPrefsKeys;
import unnamed.ClickDelay;
import unnamed.DisplayUtils;
import unnamed.DeleteAllEvent;
import unnamed.EmptySerializable;
import de.greenrobot.event.EventBus;
import unnamed.FingerprintHelper;
import unnamed.FlashlightManager;
import unnamed.FlurryStats;
import unnamed.NotificationAdapter;
import unnamed.NotificationItem;
import unnamed.NotificationListEvent;
import unnamed.PermissionHelper;

/**
 * The lock screen view: clock, notification drop-down, flashlight or fingerprint button and ad
 * slot. The context must be an Activity. The host actions (openMain, showFingerprintPage,
 * setIsFlashLightingOpen) go to ScreenLock3dActivity; view.Lock.ScreenLock3dDefault sends them to
 * Lock3dActivity instead.
 */
public class ScreenLockDefaultFor3d extends RelativeLayout implements View.OnClickListener {
    /**
     * ImageView close button for the main ad slot. It is shown whenever a banner or native ad is
     * placed and hidden by clearAd, and clicks reach clearAd through onClick.
     */
    public ImageView tv_delete_all;
    private FrameLayout layout_native_admob;
    /**
     * The hosting Activity, cast from the constructor context. It is used for isFinishing checks,
     * resources, preferences and the host callbacks.
     */
    private Activity mContext;
    private TextView tv_delete_notification;
    private View notificationBtn, rl_ampm, removeView;
    private TextView notifiNum;
    private TextView timeText, timeTextShadow;
    private TextView amPmText, amPmTextShadow;
    private TextView weekText, weekTextShadow;
    private TextView dateText, dateTextShadow;
    public View rl_wallpaper;
    private View rl_fingerprint;
    public View rl_flashlight;
    private RecyclerView rv_child;
    private PhoneInfoView phoneInfoView;
    private DropDownView ddv;
    /**
     * True when the setting main_setting_date_format is 0. It makes updateTime use the "hh:mm"
     * plus AM/PM layout instead of "HH:mm".
     */
    private boolean is12HourClock = false;
    /**
     * Read from fingerprint_toggle_on in init and updateFingerprintStatus, and decides whether the
     * fingerprint button or the flashlight button is shown.
     */
    private boolean isEnabledFigerprint;

    private AdView mAdView;
    private TextView tv_not_match_notify, tv_not_match_notify_shadow;
    private ImageView main_flashlight_img;
    private static final int HIDE_FINGERPRINT_NOT_MATCH = 2;
    private TextView tv_msg_count;
    /**
     * Entry names for the panel ad slot, such as "admob", "admob_banner" or "none", walked by
     * selectNotificationMode with currentNotificationIndex.
     */
    private List<String> notificationPriorityList;

    private AdView mNotificationAdView;
    private NotificationAdapter notificationAdapter2;

    private NotificationItem deleteNotificationItem;
    private String bannerAdId;

    /**
     * Main-thread handler whose only message puts the fingerprint prompt back after
     * showFingerprintError swapped in the not-match text. Returning false while the Activity is
     * finishing skips the text change.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mContext.isFinishing())
                return false;
            switch (msg.what) {
                case HIDE_FINGERPRINT_NOT_MATCH:
                    // The text is restored only while both the prompt and its shadow are visible,
                    // so a prompt hidden by updateFingerprintStatus in the meantime keeps the
                    // not-match text.
                    if (tv_not_match_notify != null && tv_not_match_notify.getVisibility() == View.VISIBLE && tv_not_match_notify_shadow.getVisibility() == View.VISIBLE) {
                        tv_not_match_notify.setText(R.string.fingerprint_is_on);
                        tv_not_match_notify_shadow.setText(R.string.fingerprint_is_on);
                    }
                    break;
            }
            return true;
        }
    });
    private boolean hasMopub = false;
    private int mopubIndex = -1;
    private boolean isMopubLoaded = false;
    public boolean fbAdDisplay = false;
    private List<String> priorityList;//广告位置显示顺序
    /**
     * Legacy camera held for the torch before M. It is opened by lightSwitch or turnOffFlashLight
     * and released and nulled when the light goes off.
     */
    private Camera m_Camera = null;
    private long lastAdDeleteClicked = 0;
    /**
     * Used only before M. lightSwitch sets it true once the torch starts and false when the torch
     * stops or fails.
     */
    boolean isFlashLightOn = false; //boolean for State of Flash

    public ScreenLockDefaultFor3d(Context context) {
        super(context);
        // The cast throws ClassCastException for any context that is not an Activity instance.
        // Each constructor does it before init, which needs mContext throughout.
        mContext = (Activity) context;
        init();
    }

    public ScreenLockDefaultFor3d(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = (Activity) context;
        init();
    }

    public ScreenLockDefaultFor3d(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = (Activity) context;
        init();
    }
    /**
     * Set when the main banner first loads and never cleared in this class. After that, banner
     * load failures no longer advance the priority list.
     */
    private boolean isAdmobBannerLoaded = false;
    private NativeAppInstallAd installAd;
    private NativeContentAd contentAd;
    private String nativeAdId;
    /**
     * The native ad now shown in the main slot, kept so that populateAdmobNative can destroy it
     * when a different one replaces it.
     */
    private UnifiedNativeAd mUnifiedNativeAd;

    /**
     * Called from the drop-down's onLoadAd callback. It re-reads the panel ad list and restarts
     * from its first entry, subject to the two-minute throttle on native loads.
     */
    private void getNotificationPriorityAd() {//加载并自动切换通知栏广告
        initNotificationAd();
        currentNotificationIndex = 0;
        selectNotificationMode(currentNotificationIndex);
    }

    /**
     * Does nothing unless AdConfigUtils allows lock screen ads. It reloads the priority list and
     * restarts at index 0.
     */
    public void getPriorityAd() {//加载并自动切换广告
        if(AdConfigUtils.isLoadSLAd(mContext)){
            initAd();
            currentIndex = 0;
            // Because the index restarts at 0, a native entry at the head does nothing if the last
            // native request was under two minutes ago, and the chain stops there.
            selectMode(currentIndex);
        }
    }

    private void initAd() {//初始化广告位置
        if (getContext() != null) {
            try {
                // Any exception from the lookup is printed and leaves priorityList as it was, so a
                // list from an earlier call survives. The defaults below apply only when the list
                // is null or empty.
                priorityList = PriorityListHolder.initInstance(getContext(), (WallpaperApplication) ((Activity) getContext()).getApplication()).getPriorityList(getContext(), "SCREEN_LOCK_AD");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fallback order: try a native ad first, then a medium-rectangle banner.
            if (priorityList == null || priorityList.size() == 0) {
                priorityList = new ArrayList<>();
                priorityList.add("admob");
                priorityList.add("admob_banner");
            }
        }
    }

    private void initAdmobView() {
        mAdView = new AdView(mContext);
        // MEDIUM_RECTANGLE is the 300x250 dp size. The view is only created here, and
        // AdmobBannerListener.onAdLoaded adds it to adLayout.
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        // A fresh banner id is picked for each new AdView. initAdmobView runs only when mAdView is
        // null, which happens after clearAd or populateAdmobNative.
        bannerAdId = WallpaperUtils.getAdmobBannerRandomAdId("SCREEN_LOCK_AD");
        mAdView.setAdUnitId(bannerAdId);
        mAdView.setAdListener(new AdmobBannerListener());
    }

    private void initNotificationAd() {//加载通知栏广告位配置
        if (getContext() != null) {
            try {
                notificationPriorityList = PriorityListHolder.initInstance(getContext(), (WallpaperApplication) ((Activity) getContext()).getApplication()).getPriorityList(getContext(), "SCREEN_LOCK_NOTIFICATION_AD");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same defaults as the main slot. A failed lookup keeps any earlier list.
            if (notificationPriorityList == null || notificationPriorityList.size() == 0) {
                notificationPriorityList = new ArrayList<>();
                notificationPriorityList.add("admob");
                notificationPriorityList.add("admob_banner");
            }
        }
    }

    private void initNotificationAdmobView() {//初始化通知栏admob的banner
        if (getContext() != null) {
            // Created only when the panel list names "admob_banner" and no panel banner exists.
            // NotificationAdmobBannerListener attaches it to a type 1 list item rather than to a
            // layout.
            mNotificationAdView = new AdView(getContext());
            mNotificationAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mNotificationAdView.setAdUnitId("YOUR_NOTIFICATION_BANNER_AD_UNIT_ID");
            mNotificationAdView.setAdListener(new NotificationAdmobBannerListener());
        }
    }

    private void invisibleAdView() {
        // Reached only from the "none" entry. Nothing in this class makes the container visible
        // again.
        findViewById(R.id.ad_container).setVisibility(View.GONE);
    }

    public void updateSignalStatus(int percent){
        // These updaters pass values unchanged to the status view found in init.
        phoneInfoView.updateSignal(percent);
    }

    public void updateBatteryStatus(int percent, boolean charging){
        phoneInfoView.updateBattery(percent, charging);
    }

    public void updateWifiStatus(int strength){
        phoneInfoView.updateWifi(strength);
    }

    private RelativeLayout adLayout = null;

    public void init() {
        // The keyguard check needs only the context, so it runs before the layout is inflated.
        FingerprintHelper.getFingerprintManager("com.talmenix.zedge.wallpaper.maker.themes.fingerprint_native")
                .checkOSKeyGuardState(getContext());

        // Example: a value of 0, which is also the default when the setting is unset, gives the
        // 12-hour clock; 1 or any other value gives the 24-hour clock.
        is12HourClock = SharedPrefsKeys.getSettingShared(mContext)
                .getInt("main_setting_date_format", 0) == 0;
        SharedPreferences sf = SharedPrefsKeys.getFingerEnableShared(mContext);
        isEnabledFigerprint = sf.getBoolean("fingerprint_toggle_on", false);
        // attachToRoot true puts the layout's views under this RelativeLayout, so every
        // findViewById below searches that inflated tree.
        LayoutInflater.from(getContext()).inflate(R.layout.view_screen_lock_main_default, this, true);

        adLayout = (RelativeLayout) findViewById(R.id.ad_container_layout);
        phoneInfoView = (PhoneInfoView) findViewById(R.id.phone_info_view);
        ddv = (DropDownView) findViewById(R.id.ddv);

        // These lookups go through the drop-down view, so they find its children even where the
        // outer layout reuses an id.
        rv_child = (RecyclerView) ddv.findViewById(R.id.rv_child);
        notificationBtn = findViewById(R.id.notification_btn);
        notificationBtn.setOnClickListener(this);
        notifiNum = (TextView) findViewById(R.id.notifi_num);
        tv_msg_count = (TextView) ddv.findViewById(R.id.tv_msg_count);

        // The drop-down has its own view with the id tv_delete_all, and it deletes notifications.
        // The outer ImageView with the same id, found below, closes the ad. Looking this one up on
        // ddv keeps the two apart.
        tv_delete_notification = (TextView) ddv.findViewById(R.id.tv_delete_all);
        tv_delete_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAll();
                // Posting queues the collapse on the UI thread, so it runs after this click
                // handler and the list refresh that deleteAll starts.
                ddv.post(new Runnable() {
                    @Override
                    public void run() {
                        ddv.unExpand();
                    }
                });
            }
        });

        tv_delete_all = (ImageView) findViewById(R.id.tv_delete_all);
        tv_delete_all.setOnClickListener(this);

        rl_ampm = findViewById(R.id.rl_ampm);
        timeText = (TextView) findViewById(R.id.time_text);
        timeTextShadow = (TextView) findViewById(R.id.time_text_shadow);

        amPmText = (TextView) findViewById(R.id.am_pm_text);
        amPmTextShadow = (TextView) findViewById(R.id.am_pm_text_shadow);

        weekText = (TextView) findViewById(R.id.week_text);
        weekTextShadow = (TextView) findViewById(R.id.week_text_shadow);

        dateText = (TextView) findViewById(R.id.date_text);
        dateTextShadow = (TextView) findViewById(R.id.date_text_shadow);

        // One typeface loaded from assets is shared by the clock, week and date texts and their
        // shadows. The AM/PM texts keep the layout font.
        Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/SF-UI-Display-Thin.otf");
        timeText.setTypeface(face);
        timeTextShadow.setTypeface(face);
        weekText.setTypeface(face);
        weekTextShadow.setTypeface(face);
        dateText.setTypeface(face);
        dateTextShadow.setTypeface(face);

        tv_not_match_notify = (TextView) findViewById(R.id.tv_not_match_notify);
        tv_not_match_notify_shadow = (TextView) findViewById(R.id.tv_not_match_notify_shadow);
        // Both lists must exist before addNoMsgItem and the adapter. Starting with only the type 4
        // placeholder makes the panel show its empty state until the first event arrives.
        notifications = new ArrayList<>();
        notificationTemp = new ArrayList<>();
        addNoMsgItem();

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(WrapContentLinearLayoutManager.VERTICAL);
        rv_child.setLayoutManager(layoutManager);
        rv_child.setHasFixedSize(true);
        // The adapter gets the same list object, so every edit to notifications in this class is
        // followed by notifyDataSetChanged and ddv.refreshView. The adapter calls
        // notificationRemoveListener2 back when it removes an item.
        notificationAdapter2 = new NotificationAdapter(notifications, mContext, rv_child, notificationRemoveListener2);
        rv_child.setAdapter(notificationAdapter2);
        rv_child.addOnItemTouchListener(notificationAdapter2.itemTouchListener);

        // Runs after the adapter is attached, so the reminder item it may add is drawn by
        // notifyDataSetChanged.
        initSystemSettingsNotification();

        rl_wallpaper = findViewById(R.id.rl_wallpaper);
        rl_fingerprint = findViewById(R.id.rl_fingerprint);
        rl_flashlight = findViewById(R.id.rl_flashlight);

        // With fingerprint on, the fingerprint button takes the flashlight's place. Without it, M
        // and later show the flashlight, while older versions keep it INVISIBLE so it holds its
        // space but does not show. updateFingerprintStatus repeats this choice.
        if (isEnabledFigerprint) {
            tv_not_match_notify.setVisibility(VISIBLE);
            tv_not_match_notify_shadow.setVisibility(VISIBLE);
            rl_flashlight.setVisibility(GONE);
            rl_fingerprint.setVisibility(VISIBLE);
        } else {
            if (isM()) {
                tv_not_match_notify.setVisibility(GONE);
                tv_not_match_notify_shadow.setVisibility(GONE);
                rl_flashlight.setVisibility(VISIBLE);
            } else {
                rl_flashlight.setVisibility(INVISIBLE);
            }
            rl_fingerprint.setVisibility(GONE);
        }

        // Found before initFlashLightStatus, which sets this icon.
        main_flashlight_img = (ImageView) findViewById(R.id.main_flash_light_img);

        initFlashLightStatus();

        initClick();

        // The clock is set once here. Later updates happen only when the host calls updateTime.
        updateTime();

        // This fills priorityList even when getPriorityAd below skips ads, so the list is non-null
        // once init finishes.
        initAd();

        SharedPreferences sp = SharedPrefsKeys.getStatShared(mContext);
        // The first showing time is stored once. Later inits keep the stored value because it is
        // no longer 0.
        long screen_lock_showed = sp.getLong("screen_lock_showed", 0);
        if (screen_lock_showed == 0) {
            long now = System.currentTimeMillis();
            // commit writes the preference synchronously on the calling thread before init
            // continues.
            sp.edit().putLong("screen_lock_showed", now).commit();
        }

        getPriorityAd();

        // The drop-down drives the panel ad. Each onLoadAd restarts the panel priority list, and
        // pause and resume reach only the panel banner, not a panel native ad.
        ddv.setCallBack(new DropDownView.Callback() {
            @Override
            public void onLoadAd() {
                getNotificationPriorityAd();
            }

            @Override
            public void onPauseAd() {
                if (mNotificationAdView != null) {
                    mNotificationAdView.pause();
                }
            }

            @Override
            public void onResumeAd() {
                if (mNotificationAdView != null) {
                    mNotificationAdView.resume();
                }
            }
        });

        // An EmptySerializable is posted on the default bus each time a view is built. Its
        // subscribers are outside this class.
        EventBus.getDefault().post(new EmptySerializable());
    }
    /**
     * Position in priorityList. Each main-slot failure callback advances it, and getPriorityAd
     * resets it to 0.
     */
    private int currentIndex = 0;
    /**
     * Time in ms of the last main native request. A value of 0 lets the next request through at
     * once, and loadAppInstallAd's onAdOpened resets it to 0.
     */
    private long mLastRefreshAdmob = 0;
    private long mLastNotificationRefreshAdmob = 0;
    private void selectMode(int pageIndex) {//根据设置决定广告轮播策略
        try {
            // Example with the default list ["admob","admob_banner"]: index 0 requests a native
            // ad; if that fails, index 1 creates and loads the banner; if that also fails, index 2
            // meets this check and the chain stops with no ad.
            if (pageIndex >= priorityList.size()) {
                return;
            }
            String adPriorityStr = "admob";
            try {
                adPriorityStr = priorityList.get(pageIndex);
            } catch (Exception e) {
            }
            if ("admob".equalsIgnoreCase(adPriorityStr)) {//admob originnative
                // Native loads are throttled to one per 2 * 60 * 1000 = 120000 ms. Inside that
                // window the entry does nothing and no callback follows, so the index does not
                // move past it.
                if (System.currentTimeMillis() - mLastRefreshAdmob > 2 * 60 * 1000) {
                    try {
                        nativeAdId = WallpaperUtils.getAdmobNativeRandomAdId("SCREEN_LOCK_AD");
                        loadAppInstallAd(nativeAdId);
                        mLastRefreshAdmob = System.currentTimeMillis();
                    } catch (Exception e) {
                    }
                }
            } else if ("admob_banner".equalsIgnoreCase(adPriorityStr)) {
                // An existing banner is kept as it is. A new one is built and loaded only after
                // clearAd or populateAdmobNative has destroyed and nulled the old one.
                if (mAdView == null) {
                    initAdmobView();
                    loadAdmobBanner();
                }
            } else if ("none".equalsIgnoreCase(adPriorityStr)) {
                invisibleAdView();
            } else {
                if (System.currentTimeMillis() - mLastRefreshAdmob > 2 * 60 * 1000) {
                    try {
                        nativeAdId = WallpaperUtils.getAdmobNativeRandomAdId("SCREEN_LOCK_AD");
                        loadAppInstallAd(nativeAdId);
                        mLastRefreshAdmob = System.currentTimeMillis();
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no bounds check here. Past the end, get throws, the catch keeps the "admob"
     * default, and a native load is tried only if two minutes have passed. Example: with
     * ["admob","admob_banner"], if both fail, index 2 is reached seconds after the first request,
     * so nothing more loads.
     */
    private void selectNotificationMode(int pageIndex) {//加载通知栏广告位
        if (getContext() == null) {
            return;
        }
        String adPriorityStr = "admob";
        try {
            adPriorityStr = notificationPriorityList.get(pageIndex);
        } catch (Exception e) {
        }
        try {
            if ("admob".equalsIgnoreCase(adPriorityStr)) {//admob originnative
                if (System.currentTimeMillis() - mLastNotificationRefreshAdmob > 2 * 60 * 1000) {
                    try {
                        loadNotificationAppInstallAd("YOUR_NOTIFICATION_NATIVE_AD_UNIT_ID");
                        mLastNotificationRefreshAdmob = System.currentTimeMillis();
                    } catch (Exception e) {
                    }
                }
            } else if ("admob_banner".equalsIgnoreCase(adPriorityStr)) {
                if (mNotificationAdView == null) {
                    initNotificationAdmobView();
                    loadNotificationAdmobBanner();
                }
            } else if ("none".equalsIgnoreCase(adPriorityStr)) {
                // invisibleNotificationAdView has an empty body, so a "none" entry leaves the
                // panel as it is.
                invisibleNotificationAdView();
            } else {
                if (System.currentTimeMillis() - mLastNotificationRefreshAdmob > 2 * 60 * 1000) {
                    // This branch takes its ad id from AdConfigUtils, while the "admob" branch
                    // uses a fixed id. It has no inner catch, so a failure goes to the outer catch
                    // before the timestamp is stored.
                    loadNotificationAppInstallAd(AdConfigUtils.getAdmobAdId(getContext(), "SCREEN_LOCK_NOTIFICATION_AD", ""));
                    mLastNotificationRefreshAdmob = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadAdmobBanner() {
        // A plain request; the native loads use AdRequestFactory's builder instead.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void loadNotificationAdmobBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mNotificationAdView.loadAd(adRequest);
    }

    class AdmobBannerListener extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // A failure is ignored once any banner has loaded, and also when it arrives while the
            // Activity is finishing.
            if (mContext == null || mContext.isFinishing() || isAdmobBannerLoaded) {
                return;
            }
            // Advancing the index and calling selectMode is how the main slot falls through to the
            // next priority entry.
            currentIndex++;
            selectMode(currentIndex);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();

        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (mContext == null || mContext.isFinishing() || mAdView == null) {
                return;
            }
            // The banner and the native ad share the slot, so showing the banner hides the native
            // frame.
            if (layout_native_admob != null) {
                layout_native_admob.setVisibility(GONE);
            }
            mAdView.setVisibility(View.VISIBLE);
            // removeView comes first so that addView does not fail when this view is already a
            // child of adLayout from an earlier load, since a View can have only one parent.
            adLayout.removeView(mAdView);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(CENTER_HORIZONTAL);
            adLayout.addView(mAdView, layoutParams);
            // populateAdmobNative sets the close button and the slpage_last_load_ad_time stamp the
            // same way, so either ad type records when an ad was last shown.
            tv_delete_all.setVisibility(VISIBLE);
            isAdmobBannerLoaded = true;
            SharedPreferences sp = SharedPrefsKeys.getStatShared(mContext);
            long now = System.currentTimeMillis();
            sp.edit().putLong("slpage_last_load_ad_time", now).commit();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            // A tap on the ad removes the banner at once. The banner block setting may then show
            // the click view after its delay.
            clearAd();
            ClickDelay bannerBlock = AdConfigUtils.getBannerBlockSetting("SCREEN_LOCK_AD");
            if (bannerBlock.enabled) {
                AdClickManager.getInstance().showAdClickView(bannerBlock.delay);
            }
        }
    }

    class NotificationAdmobBannerListener extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // Unlike the main slot, there is no Activity or loaded-once check here, so every panel
            // banner failure moves to the next entry.
            currentNotificationIndex++;
            selectNotificationMode(currentNotificationIndex);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();

        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            //map ad info to notification item
            if (notifications != null) {
                boolean hasAdItem = false;
                for (int i = 0; i < notifications.size(); i++) {
                    NotificationItem item = notifications.get(i);
                    // Only the first type 1 item is updated. Its native ad is destroyed because an
                    // item carries either a native ad or a banner, not both.
                    if (item.notificationType == 1) {
                        //pair banner
                        if (item.admobNativeAd != null) {
                            item.admobNativeAd.destroy();
                        }
                        item.admobNativeAd = null;
                        item.admobBanner = mNotificationAdView;
                        hasAdItem = true;
                        break;
                    }
                }
                if (!hasAdItem) {
                    NotificationItem item = new NotificationItem();
                    item.notificationType = 1;
                    item.admobNativeAd = null;
                    item.admobBanner = mNotificationAdView;
                    // Index 1 puts the ad after the first entry, which is the placeholder or the
                    // first notification. Example: [placeholder] becomes [placeholder, ad], and an
                    // empty list just gets the ad.
                    if (notifications.size() > 0) {
                        notifications.add(1, item);
                    } else {
                        notifications.add(item);
                    }
                }
                notificationAdapter2.notifyDataSetChanged();
                ddv.refreshView();
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            // Clearing the timestamp lets the next onLoadAd request a native ad at once instead of
            // waiting two minutes.
            mLastNotificationRefreshAdmob = 0;
            clearNotificationAd();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wallpaper:
                openMain();
                break;
            case R.id.rl_fingerprint:
                FlurryAgent.logEvent("screen_lock_fingerprint");
                showFingerprintPage();
                break;
            case R.id.rl_flashlight:
                FlurryStats.flurryToggleClick("main_flashlight");
                openFlashLight();
                break;
            case R.id.ddv_rl_flashlight:
                FlurryStats.flurryToggleClick("top_flashlight");
                openFlashLight();
                break;
            case R.id.notification_btn:
                ddv.expand();
                break;
            // This case is reached by the ImageView close button registered in init. The
            // drop-down's delete button with the same id has its own listener.
            case R.id.tv_delete_all:
                clearAd();
                break;

        }
    }

    /**
     * Requires the host to be ScreenLock3dActivity, because this cast and the one in
     * showFingerprintPage have no type check; any other Activity makes them throw
     * ClassCastException.
     */
    protected void openMain() {
        ((ScreenLock3dActivity) mContext).openMain();
    }

    protected void showFingerprintPage() {
        ((ScreenLock3dActivity) mContext).showFingerprintPage();
    }

    protected void setIsFlashLightingOpen(boolean isOpen) {
        // This method checks the type, so under another host it just skips the flag.
        if (mContext instanceof ScreenLock3dActivity) {
            ((ScreenLock3dActivity) mContext).setIsFlashLightingOpen(isOpen);
        }
    }

    private boolean isM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    float initial_x = 0;
    private ObjectAnimator shakeAnimator;
    private ObjectAnimator shakeAnimatorShadow;

    public void showFingerprintError(){
        tv_not_match_notify.setText(mContext.getText(R.string.not_match));
        tv_not_match_notify_shadow.setText(R.string.not_match);
        // initial_x is captured the first time and reused, so repeated shakes start from the
        // resting position and not from a mid-shake X. A value of 0 counts as unset, so a prompt
        // whose X is exactly 0 is read again each time.
        if (initial_x==0)
            initial_x = tv_not_match_notify.getX();
        if (shakeAnimator==null){
            // Keyframes are X, X-8dp, X+8dp, X over 100 ms. A repeat count of 3 plays them 4
            // times, about 400 ms in all. The shadow animator uses the same initial_x, so both
            // texts move together.
            shakeAnimator = ObjectAnimator.ofFloat(tv_not_match_notify, "X", new float[]{initial_x, initial_x -  DisplayUtils.dpToPx(mContext, 8), initial_x +  DisplayUtils.dpToPx(mContext, 8), initial_x});
            shakeAnimator.setDuration(100);
            shakeAnimator.setRepeatCount(3);
        }
        if (shakeAnimatorShadow==null) {
            shakeAnimatorShadow = ObjectAnimator.ofFloat(tv_not_match_notify_shadow, "X", new float[]{initial_x, initial_x -  DisplayUtils.dpToPx(mContext, 8), initial_x +  DisplayUtils.dpToPx(mContext, 8), initial_x});
            shakeAnimatorShadow.setDuration(100);
            shakeAnimatorShadow.setRepeatCount(3);
        }
        // A new error during a running shake does not restart it; only the reset timer below is
        // renewed.
        if (!shakeAnimator.isRunning()&&!shakeAnimatorShadow.isRunning()){
            shakeAnimator.start();
            shakeAnimatorShadow.start();
        }

        // Removing the pending message first makes the 3000 ms count start from the latest error.
        // Example: errors at 0 s and 2 s restore the text at 5 s, not at 3 s.
        mHandler.removeMessages(HIDE_FINGERPRINT_NOT_MATCH);
        mHandler.sendEmptyMessageDelayed(HIDE_FINGERPRINT_NOT_MATCH, 3000);
    }

    public void openFlashLight() {
        if (isM()) {
            // Without CAMERA permission the call returns with no change to the light or the UI.
            if (!PermissionHelper.hasSelfPermission(mContext, Manifest.permission.CAMERA))
                return;
            // The manager's own state decides the direction, so the icon and the drop-down follow
            // whatever the manager reports.
            boolean flashlight = FlashlightManager.getInstance(mContext).isFlashlight();
            if (!flashlight) {
                FlashlightManager.getInstance(mContext).openLight();
                setIsFlashLightingOpen(true);
                main_flashlight_img.setImageResource(R.drawable.ic_flashlight_on);
                ddv.updateFlashlightStatus(true);
            } else {
                FlashlightManager.getInstance(mContext).closeLight();
                setIsFlashLightingOpen(false);
                main_flashlight_img.setImageResource(R.drawable.ic_flashlight_off);
                ddv.updateFlashlightStatus(false);
            }

        } else {
            // lightSwitch gets the current state and inverts it. If the light is off (false), it
            // tries to start the torch and sets isFlashLightOn true on success; if the light is on
            // (true), it stops it. isFlashLightOn read afterwards is the new state. If no flash
            // feature is found or opening fails, it stays false and the off icon is shown.
            lightSwitch(isFlashLightOn);
            setIsFlashLightingOpen(isFlashLightOn);
            if (isFlashLightOn) {
                main_flashlight_img.setImageResource(R.drawable.ic_flashlight_on);
                ddv.updateFlashlightStatus(true);
            } else {
                main_flashlight_img.setImageResource(R.drawable.ic_flashlight_off);
                ddv.updateFlashlightStatus(false);
            }

        }
    }

    public void closeFlashLight() {
        try {
            // This method only turns the light off. It returns early when the light is already off
            // or permission is missing, resets only the main icon without touching ddv or the host
            // flag, and swallows exceptions.
            if (isM()) {
                if (!PermissionHelper.hasSelfPermission(mContext, Manifest.permission.CAMERA))
                    return;
                boolean flashlight = FlashlightManager.getInstance(mContext).isFlashlight();
                if (!flashlight)
                    return;
                FlashlightManager.getInstance(mContext).closeLight();
            } else {
                if (!isFlashLightOn) {
                    return;
                }
                lightSwitch(isFlashLightOn);
            }
            main_flashlight_img.setImageResource(R.drawable.ic_flashlight_off);
        } catch (Exception e) {

        }
    }

    public void updateTime() {
        if (timeText != null && weekText != null && dateText != null) {
            if (is12HourClock) {
                // Values of getHourInDay up to 11 give AM, and 12 and above give PM. The 12-hour
                // format is used for the digits in both cases.
                if (DisplayUtils.getHourInDay() <= 11) {
                    amPmText.setText("AM");
                    amPmTextShadow.setText("AM");
                } else {
                    amPmText.setText("PM");
                    amPmTextShadow.setText("PM");
                }
                amPmText.setVisibility(VISIBLE);
                amPmTextShadow.setVisibility(VISIBLE);
                timeText.setText(DisplayUtils.getTimeString(System.currentTimeMillis(), "hh:mm"));
                timeTextShadow.setText(DisplayUtils.getTimeString(System.currentTimeMillis(), "hh:mm"));
            } else {
                timeText.setText(DisplayUtils.getTimeString(System.currentTimeMillis(), "HH:mm"));
                timeTextShadow.setText(DisplayUtils.getTimeString(System.currentTimeMillis(), "HH:mm"));
                amPmText.setVisibility(GONE);
                amPmTextShadow.setVisibility(GONE);
            }
            weekText.setText(DisplayUtils.getWeekString(System.currentTimeMillis(), "EEE", mContext));
            weekTextShadow.setText(DisplayUtils.getWeekString(System.currentTimeMillis(), "EEE", mContext));
            dateText.setText(DisplayUtils.getTimeString(System.currentTimeMillis(), "MM/dd"));
            dateTextShadow.setText(DisplayUtils.getTimeString(System.currentTimeMillis(), "MM/dd"));
        }
    }

    /**
     * Called by the adapter after an item is removed. It recounts real messages and switches
     * between the count display and the empty placeholder. Example: removing one of 2 messages
     * gives n = 1, so the badge shows 1 and "(1)"; removing the last one gives n = 0, which hides
     * the badge and the delete button and puts the placeholder back at the top.
     */
    private NotificationAdapter.NotificationRemoveListener notificationRemoveListener2 = new NotificationAdapter.NotificationRemoveListener() {
        @Override
        public void onItemRemoved() {
            int n = countMsgCount();
            if (n > 0) {
                clearNoMsgItem();
                notifiNum.setVisibility(VISIBLE);
                tv_delete_notification.setVisibility(VISIBLE);
                notifiNum.setText(String.valueOf(n));
                tv_msg_count.setText("(" + String.valueOf(n) + ")");
            } else {
                notifiNum.setVisibility(GONE);
                tv_msg_count.setText("(0)");
                tv_delete_notification.setVisibility(GONE);
                addNoMsgItem();

            }
            notificationAdapter2.notifyDataSetChanged();
            ddv.refreshView();
        }
    };
    /**
     * The list shown in the drop-down and shared with NotificationAdapter. Item types used here
     * are 1 for the ad, 3 for the notification-access reminder and 4 for the empty placeholder;
     * every other type counts as a message.
     */
    public ArrayList<NotificationItem> notifications;
    /**
     * The last event's list, kept to tell whether the next event differs.
     */
    private List<NotificationItem> notificationTemp;

    /**
     * EventBus calls onEventMainThread on the main thread for each posted NotificationListEvent
     * while this view is registered.
     */
    public void onEventMainThread(NotificationListEvent event) {

        boolean change;


        // An event counts as a change when its size differs, or when any incoming item is not
        // contained in the last list by equals. Order alone does not count: [A, B] followed by [B,
        // A] is no change, and the list on screen keeps its old order.
        if (notificationTemp.size() != event.notifications.size()) {
            change = true;
        } else {
            if (event.notifications.size() > 0) {
                change = false;
                for (int i = 0; i < event.notifications.size(); i++) {
                    if (!notificationTemp.contains(event.notifications.get(i))) {
                        change = true;
                        break;
                    }
                }
            } else {
                change = false;
            }
        }
        // The snapshot is refreshed even when nothing changed.
        notificationTemp.clear();
        notificationTemp.addAll(event.notifications);
        if (!change) {
            return;
        }

        //keep the ad item so it can be put back after the list is replaced
        NotificationItem mAdItem = null;
        // The search runs from the end and stops at the first hit, so only one ad item is carried
        // over. Any other type 1 items are dropped by the clear below.
        for (int i = notifications.size() - 1; i >= 0; i--) {
            NotificationItem item = notifications.get(i);
            if (item.notificationType == 1) {
                mAdItem = notifications.remove(i);
                break;
            }
        }

        // Clearing also drops the type 3 reminder and the type 4 placeholder, so after a non-empty
        // event neither is shown.
        notifications.clear();
        notifications.addAll(event.notifications);
        if (notifications.size() > 0) {
            tv_delete_notification.setVisibility(VISIBLE);
            notifiNum.setText(String.valueOf(notifications.size()));
            tv_msg_count.setText("(" + String.valueOf(notifications.size()) + ")");
            notifiNum.setVisibility(VISIBLE);
            // The ad goes back in at index 1, after the first notification. Example: event [A, B]
            // with an ad gives [A, ad, B].
            if (mAdItem != null) {
                if (notifications.size() >= 1) {
                    notifications.add(1, mAdItem);
                } else {
                    notifications.add(mAdItem);
                }
            }
        } else {
            tv_delete_notification.setVisibility(GONE);
            notifiNum.setVisibility(GONE);
            tv_msg_count.setText("(0)");
            // addNoMsgItem leaves exactly one item here, so the ad goes after the placeholder,
            // giving [placeholder, ad].
            addNoMsgItem();
            if (mAdItem != null) {
                if (notifications.size() >= 1) {
                    notifications.add(1, mAdItem);
                } else {
                    notifications.add(mAdItem);
                }
            }
        }
        notificationAdapter2.notifyDataSetChanged();
        ddv.refreshView();
    }

    public void deleteAll() {
        tv_delete_notification.setVisibility(GONE);
        // Removes every item except ads (type 1) and placeholders (type 4). Walking backwards
        // keeps removals from shifting the indices still to visit. Example: [A, ad, B] becomes
        // [ad], and addNoMsgItem then gives [placeholder, ad].
        for (int i = notifications.size() - 1; i >= 0; i--) {
            NotificationItem item = notifications.get(i);
            if (item.notificationType == 1 || item.notificationType == 4) {

            } else {
                notifications.remove(i);
            }
        }
        // Clearing the snapshot makes the next event with any items count as a change. An event
        // with zero items matches the empty snapshot and is ignored.
        notificationTemp.clear();
        addNoMsgItem();
        notifiNum.setVisibility(GONE);
        tv_msg_count.setText("(0)");
        notificationAdapter2.notifyDataSetChanged();
        ddv.refreshView();
        // DeleteAllEvent tells other subscribers that the list was cleared; handling it is outside
        // this class.
        EventBus.getDefault().post(new DeleteAllEvent());
    }

    public void addEnableNotifyRemind() {//提示打开通知权限
        clearNoMsgItem();
        // The reminder is type 3 and is appended at the end. countMsgCount counts it as a message,
        // and the badge is set to 1 no matter how many items the list holds.
        NotificationItem item = new NotificationItem();
        item.notificationType = 3;
        item.titleText = mContext.getString(R.string.notification_setting);
        item.contentText = mContext.getString(R.string.notification_setting_desc);
        notifications.add(item);
        tv_delete_notification.setVisibility(VISIBLE);
        SharedPreferences sp = SharedPrefsKeys.getStatShared(mContext);
        // Stores when the reminder was last shown, under last_notify_remind_show_time.
        sp.edit().putLong("last_notify_remind_show_time", System.currentTimeMillis()).commit();
        notificationAdapter2.notifyDataSetChanged();
        ddv.refreshView();
        tv_msg_count.setText("(1)");
        notifiNum.setText("1");
        notifiNum.setVisibility(VISIBLE);
    }

    public int countMsgCount() {
        // Used by the remove listener, and type 3 reminders are counted. Example: [placeholder,
        // ad, A, reminder] gives 2.
        int count = 0;
        for (int i = 0; i < notifications.size(); i++) {
            NotificationItem item = notifications.get(i);
            // type 1 is the ad item, type 4 the "no message" placeholder
            if (item.notificationType != 1&& item.notificationType != 4) {
                count++;
            }
        }
        return count;
    }

    public void clearNoMsgItem(){
        // Only index 0 is checked, since addNoMsgItem puts the placeholder there.
        if (notifications.size() > 0) {
            NotificationItem i = notifications.get(0);
            if (i.notificationType == 4) {
                notifications.remove(0);
            }
        }
    }

    public void addNoMsgItem(){
        // The placeholder is inserted at 0 unless the first item already is one, so two calls in a
        // row add only a single placeholder.
        if (notifications.size() > 0) {
            NotificationItem i = notifications.get(0);
            if (i.notificationType != 4) {
                NotificationItem item = new NotificationItem();
                item.notificationType = 4;
                notifications.add(0, item);
            }
        } else {
            NotificationItem item = new NotificationItem();
            item.notificationType = 4;
            notifications.add(item);
        }
    }

    public void registerEventBus() {
        // The isRegistered checks make repeated register or cancel calls harmless. Without
        // registration, onEventMainThread receives nothing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public void cancelEventBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    public void release() {
        // Only the main banner is destroyed, and the field still refers to it afterwards. Native
        // ads and the panel banner are not touched.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    public void updateFingerprintStatus() {
        // Repeats init's button choice from a fresh read of the preference. Before M with
        // fingerprint off, the prompt's visibility is left as it was.
        SharedPreferences sf = SharedPrefsKeys.getFingerEnableShared(mContext);
        isEnabledFigerprint = sf.getBoolean("fingerprint_toggle_on", false);
        if (isEnabledFigerprint) {
            tv_not_match_notify.setVisibility(VISIBLE);
            tv_not_match_notify_shadow.setVisibility(VISIBLE);
            rl_flashlight.setVisibility(GONE);
            rl_fingerprint.setVisibility(VISIBLE);
        } else {
            if (isM()) {
                tv_not_match_notify.setVisibility(GONE);
                tv_not_match_notify_shadow.setVisibility(GONE);
                rl_flashlight.setVisibility(VISIBLE);
            } else {
                rl_flashlight.setVisibility(INVISIBLE);
            }
            rl_fingerprint.setVisibility(GONE);
        }
    }


    public void clearAd() {
        if (layout_native_admob != null) {
            layout_native_admob.setVisibility(View.GONE);
        }
        // Nulling mAdView after destroy lets a later "admob_banner" entry in selectMode build a
        // new banner.
        if (mAdView != null) {
            adLayout.removeView(mAdView);
            mAdView.setVisibility(View.GONE);
            mAdView.destroy();
            mAdView = null;
        }
        if (removeView != null) {
            removeView.setVisibility(View.GONE);
        }

        tv_delete_all.setVisibility(GONE);
    }

    public void clearNotificationAd() {
        try {
            // Removes every type 1 item, starting from the end, and destroys its banner or native
            // ad. Nulling mNotificationAdView when a banner goes lets the next "admob_banner"
            // entry create a new view. The adapter is refreshed once per visited item, and any
            // exception ends the loop silently.
            for (int i = notifications.size() - 1; i >= 0; i--) {
                NotificationItem notificationItem = notifications.get(i);
                if (notificationItem.notificationType == 1) {
                    notificationItem = notifications.remove(i);
                    if (notificationItem.admobBanner != null) {
                        notificationItem.admobBanner.setVisibility(View.GONE);
                        notificationItem.admobBanner.destroy();
                        notificationItem.admobBanner = null;
                        mNotificationAdView = null;
                    }
                    if (notificationItem.admobNativeAd != null) {
                        notificationItem.admobNativeAd.destroy();
                        notificationItem.admobNativeAd = null;
                    }
                }
                notificationAdapter2.notifyDataSetChanged();
                ddv.refreshView();
            }
        } catch (Exception e) {
        }
    }

    public void invisibleNotificationAdView() {
    }

    public void initClick() {
        // notificationBtn and tv_delete_all get this listener in init; these four views are the
        // remaining onClick cases.
        rl_wallpaper.setOnClickListener(this);
        rl_fingerprint.setOnClickListener(this);
        rl_flashlight.setOnClickListener(this);
        // The drop-down's flashlight button shares onClick with the main one and differs only in
        // the Flurry label.
        ddv.findViewById(R.id.ddv_rl_flashlight).setOnClickListener(this);

    }

    public void initFlashLightStatus() {
        // Before M nothing is set, so the icon keeps its layout default and isFlashLightOn starts
        // false.
        if (isM()) {
            boolean flashlight = FlashlightManager.getInstance(mContext).isFlashlight();
            if (flashlight) {
                main_flashlight_img.setImageResource(R.drawable.ic_flashlight_on);
                ddv.updateFlashlightStatus(true);
            } else {
                main_flashlight_img.setImageResource(R.drawable.ic_flashlight_off);
                ddv.updateFlashlightStatus(false);
            }

        }
    }

    public void initSystemSettingsNotification() {
        // PermissionHelper decides whether notification access is on. If it is not, the reminder
        // item is added at once.
        if (!PermissionHelper.isEnabledNotification(mContext) ) {
            addEnableNotifyRemind();
        }
    }

    public void refreshAdOnResume() {
    }

    public void refreshAdOnPause() {
    }

    public void turnOffFlashLight() {
        //Older devices
        if (!isM()) {
            try {
                // Runs only before M. Camera.open() is called when no camera is held, just so it
                // can be released, and the state is set to off even if no torch was lit. An
                // exception is printed and skips the state change.
                if (m_Camera == null) {
                    m_Camera = Camera.open();
                }
                m_Camera.stopPreview();
                m_Camera.release();
                m_Camera = null;
                isFlashLightOn = false;
                main_flashlight_img.setImageResource(R.drawable.ic_flashlight_off);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Toggle Flash Light
    private void lightSwitch(boolean status) {
        //Older devices
        if (status) {
            // A status of true means the torch is on, so it is marked off and the camera is
            // released.
            isFlashLightOn = false;
            if (m_Camera != null) {
                m_Camera.stopPreview();
                m_Camera.release();
                m_Camera = null;
            }
        } else {
            // Turning on needs the system feature android.hardware.camera.flash. Without it
            // nothing happens and isFlashLightOn stays false.
            PackageManager localPackageManager = mContext.getPackageManager();
            FeatureInfo[] arrayOfFeatureInfo = localPackageManager.getSystemAvailableFeatures();
            int len = arrayOfFeatureInfo.length;
            for (int i = 0; i < len; i++) {
                if ("android.hardware.camera.flash".equals(arrayOfFeatureInfo[i].name)) {
                    try {
                        if (m_Camera == null) {
                            // Camera.open() with no argument opens the first back-facing camera.
                            // FLASH_MODE_TORCH keeps the flash lit while the preview runs, so
                            // startPreview is what turns the light on.
                            m_Camera = Camera.open();
                        }
                        Camera.Parameters localParameters = m_Camera.getParameters();
                        localParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        m_Camera.setParameters(localParameters);
                        m_Camera.startPreview();
                        isFlashLightOn = true;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        isFlashLightOn = false;
                    }
                }
            }
        }
    }

    public void refreshDDV(){
        if (ddv!=null){
            ddv.refreshView();
        }
    }


    private void loadAppInstallAd(String adUnitId) {
        if (getContext() != null) {

            // Requests a unified native ad for the main slot through AdLoader. Success goes to
            // populateAdmobNative, and failure advances currentIndex the same way the banner
            // listener does.
            AdLoader.Builder builder = new AdLoader.Builder(getContext(), adUnitId);

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    if (unifiedNativeAd != null && mContext != null && !mContext.isFinishing()) {
                        try {
                            populateAdmobNative(unifiedNativeAd);
                        } catch (Exception e) {

                        }
                    }
                }
            });
            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    // A failure that arrives while the Activity is finishing does not advance the
                    // list.
                    if (mContext != null && !mContext.isFinishing()) {
                        currentIndex++;
                        selectMode(currentIndex);
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // Resetting the timestamp lets the next getPriorityAd request a native ad
                    // without the two-minute wait, since clearAd has just emptied the slot.
                    mLastRefreshAdmob = 0;
                    clearAd();
                    ClickDelay appInstallBlock = AdConfigUtils.getNativeBlockSetting("SCREEN_LOCK_AD");
                    if (appInstallBlock.enabled) {
                        AdClickManager.getInstance().showAdClickView(appInstallBlock.delay);
                    }
                }
            };
            AdLoader adLoader = builder.withAdListener(adListener).build();
            // The request comes from AdRequestFactory's builder, unlike the banner's plain
            // AdRequest.
            adLoader.loadAd(AdRequestFactory.getAdRequestBuilder().build());
        }
    }

    private void loadNotificationAppInstallAd(String adUnitId) {
        if (getContext() != null) {

            // Loads a native ad for the drop-down. Success attaches it to the type 1 item, and
            // failure advances currentNotificationIndex with no finishing check.
            AdLoader.Builder builder = new AdLoader.Builder(getContext(), adUnitId);

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    //map native ad to the notification ad item
                    if (unifiedNativeAd != null && getContext() != null && notifications != null) {
                        boolean hasAdItem = false;
                        for (int i = 0; i < notifications.size(); i++) {
                            NotificationItem item = notifications.get(i);
                            if (item.notificationType == 1) {
                                // The same ad object delivered again is not destroyed. An item
                                // holds one native ad or one banner, so an attached banner is
                                // destroyed and mNotificationAdView is nulled, which lets a later
                                // "admob_banner" entry build a new one.
                                if (item.admobNativeAd != null && item.admobNativeAd != unifiedNativeAd) {
                                    item.admobNativeAd.destroy();
                                }
                                item.admobNativeAd = unifiedNativeAd;
                                if (item.admobBanner != null) {
                                    item.admobBanner.setVisibility(View.GONE);
                                    item.admobBanner.destroy();
                                    item.admobBanner = null;
                                    mNotificationAdView = null;
                                }
                                hasAdItem = true;
                                break;
                            }
                        }
                        if (!hasAdItem) {
                            NotificationItem item = new NotificationItem();
                            item.notificationType = 1;
                            item.admobNativeAd = unifiedNativeAd;
                            item.admobBanner = null;
                            // Example: [A, B] becomes [A, ad, B], and an empty list gets just the
                            // ad.
                            if (notifications.size() > 0) {
                                notifications.add(1, item);
                            } else {
                                notifications.add(item);
                            }
                        }
                        notificationAdapter2.notifyDataSetChanged();
                        ddv.refreshView();
                    }
                }
            });
            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    currentNotificationIndex++;
                    selectNotificationMode(currentNotificationIndex);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    mLastNotificationRefreshAdmob = 0;
                    clearNotificationAd();
                }
            };
            AdLoader adLoader = builder.withAdListener(adListener).build();
            adLoader.loadAd(AdRequestFactory.getAdRequestBuilder().build());
        }
    }

    private void populateAdmobNative(UnifiedNativeAd unifiedNativeAd) {
        if (mContext.isFinishing()) {
            return;
        }
        // A native view is inflated fresh and filled by AdViewPopulator before it replaces
        // whatever the frame held. If the layout has no layout_admob frame, the ad is neither
        // shown nor stored.
        layout_native_admob = (FrameLayout) findViewById(R.id.layout_admob);
        if (layout_native_admob != null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater
                    .inflate(R.layout.admob_screenlock_native_ad, null);
            AdViewPopulator.populateUnifiedNativeAdView(unifiedNativeAd, adView);

            // The previous native ad is destroyed only when a different object arrives, so a
            // repeated delivery of the same ad stays usable.
            if (mUnifiedNativeAd != null && mUnifiedNativeAd != unifiedNativeAd) {
                mUnifiedNativeAd.destroy();
            }
            mUnifiedNativeAd = unifiedNativeAd;
            layout_native_admob.removeAllViews();
            layout_native_admob.addView(adView);
            layout_native_admob.setVisibility(View.VISIBLE);
            // The banner and the native ad never share the slot, so showing a native ad destroys
            // and nulls any banner.
            if (mAdView != null) {
                adLayout.removeView(mAdView);
                mAdView.setVisibility(View.GONE);
                mAdView.destroy();
                mAdView = null;
            }
            tv_delete_all.setVisibility(VISIBLE);
            SharedPreferences sp = SharedPrefsKeys.getStatShared(mContext);
            long now = System.currentTimeMillis();
            sp.edit().putLong("slpage_last_load_ad_time", now).commit();
        }
    }

    /**
     * Index into notificationPriorityList. getNotificationPriorityAd resets it to 0, and the panel
     * failure callbacks advance it.
     */
    private int currentNotificationIndex;
}
