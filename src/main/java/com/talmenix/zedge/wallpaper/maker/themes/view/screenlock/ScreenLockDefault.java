/*
 * A lock-screen view, built only inside a ScreenLockActivity, that shows the clock and date, phone
 * status, a drop-down notification panel, buttons for flashlight, fingerprint, wallpaper and
 * live-wallpaper sound, and an ad slot. init reads settings, binds the layout, fills the
 * notification list with a placeholder item, and starts loading the lock-screen ad. Notification
 * lists arrive through onEventMainThread once registerEventBus has been called. The shared
 * notifications list mixes message items with type 1 ad items, a type 3 reminder and a type 4
 * placeholder, and every count and label is recomputed from it. Both ad slots walk an ordered list
 * of modes and move to the next index when a load fails, with native requests limited to one per
 * 120 seconds for each slot.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.screenlock;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.WallpaperApplication;
import com.talmenix.zedge.wallpaper.maker.themes.activity.ScreenLockActivity;
import com.talmenix.zedge.wallpaper.maker.themes.view.PhoneInfoView;
import com.talmenix.zedge.wallpaper.maker.themes.view.WrapContentLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AdClickManager;
import unnamed.AdConfigUtils;
import unnamed.AdRequestFactory;
import unnamed.AdViewPopulator;
import unnamed.ClickDelay;
import unnamed.DeleteAllEvent;
import unnamed.DisplayUtils;
import unnamed.EmptySerializable;
import unnamed.FingerprintHelper;
import unnamed.FlashlightManager;
import unnamed.FlurryStats;
import unnamed.NotificationAdapter;
import unnamed.NotificationItem;
import unnamed.NotificationListEvent;
import unnamed.PermissionHelper;
import unnamed.PriorityListHolder;
import unnamed.SharedPrefsKeys;
import unnamed.WallpaperUtils;
import de.greenrobot.event.EventBus;

/**
 * 使用默认方式展示时间日期的锁屏页面
 */

public class ScreenLockDefault extends RelativeLayout implements View.OnClickListener {

    //main
    private ScreenLockActivity mContext;
    /**
     * True when the stored date-format setting is 0, which is also the default when nothing is
     * stored; read once in init and used by updateTime to pick "hh:mm" plus an AM/PM label or
     * "HH:mm".
     */
    private boolean is12HourClock = false;
    /**
     * Container for the native ad, looked up by populateAdmobView; null until a native ad has been
     * shown, and hidden again by a banner load or by clearAd.
     */
    private FrameLayout layout_native_admob;
    /**
     * Set when the lock-screen banner loads and reset by clearAd; while it is true, banner load
     * failures do not move on to the next ad mode, so a loaded banner stays in place.
     */
    private boolean isAdmobBannerLoaded = false;

    //handler
    private static final int HIDE_FINGERPRINT_NOT_MATCH = 2;
    /**
     * Built with Handler(Callback), so it runs on the looper of the thread that constructs the
     * view; its only message puts the fingerprint prompt back 3 s after an error, and nothing is
     * done once the activity is finishing.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(mContext.isFinishing()){
                return false;
            }
            if (msg.what == HIDE_FINGERPRINT_NOT_MATCH) {
                // The prompt is restored only while both labels are still visible, that is while
                // fingerprint unlock is on; if updateFingerprintStatus hid them in the meantime,
                // the text is left alone.
                if (tv_not_match_notify != null && tv_not_match_notify.getVisibility() == VISIBLE && tv_not_match_notify_shadow.getVisibility() == VISIBLE) {
                    tv_not_match_notify.setText(R.string.fingerprint_is_on);
                    tv_not_match_notify_shadow.setText(R.string.fingerprint_is_on);
                }
            }
            return true;
        }
    });

    //top
    private RelativeLayout adLayout;
    /**
     * Banner used as the notification-panel ad; created by initNotificationAdmobView, paused and
     * resumed by the drop-down callbacks, and set back to null when a native ad replaces it or
     * clearNotificationAd removes it.
     */
    private AdView mNotificationAdView;
    private PhoneInfoView phoneInfoView;
    private TextView notifiNum;
    private TextView tv_msg_count;
    /**
     * Drop-down panel that holds the notification RecyclerView, the message count label, the
     * delete-all button for messages and a second flashlight button.
     */
    private DropDownView ddv;
    private RecyclerView rv_child;
    /**
     * Fingerprint prompt label; like every text view here it has a _shadow twin that is always
     * given the same text so the two stay aligned.
     */
    private TextView tv_not_match_notify;
    private TextView tv_not_match_notify_shadow;
    private TextView dateText;
    private TextView dateTextShadow;
    private TextView weekText;
    private TextView weekTextShadow;
    private TextView timeText;
    private TextView timeTextShadow;
    private View notificationBtn;
    private View rl_ampm;
    private TextView amPmText;
    private TextView amPmTextShadow;


    //bottom
    public View rl_flashlight;
    public View rl_wallpaper;
    private View rl_fingerprint;
    private ImageView main_flashlight_img;
    /**
     * Image button that dismisses the lock-screen ad through clearAd; shown when a banner or
     * native ad is placed. It is looked up from the whole view, while tv_delete_notification is
     * looked up under ddv with the same id.
     */
    public ImageView tv_delete_all;
    private View removeView;
    private ImageView volume_img;
    private View volume_layout;

    //notification
    private TextView tv_delete_notification;

    //data
    private boolean isEnabledFigerprint;
    /**
     * Created on the first fingerprint error and reused afterwards, so the shake always uses the
     * position captured at that time.
     */
    private ObjectAnimator shakeAnimator, shakeAnimatorShadow;

    //flashlight
    private Camera m_Camera = null;
    /**
     * Torch state for the pre-API-23 path only; on API 23 and above the state is read from
     * FlashlightManager instead.
     */
    boolean isFlashLightOn = false;

    /**
     * Each constructor casts the context to ScreenLockActivity, so inflating this view anywhere
     * else fails with a ClassCastException before init runs.
     */
    public ScreenLockDefault(Context context) {
        super(context);
        mContext = (ScreenLockActivity) context;
        init();
    }

    public ScreenLockDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = (ScreenLockActivity) context;
        init();
    }

    public ScreenLockDefault(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = (ScreenLockActivity) context;
        init();
    }

    /**
     * Order matters here: settings are read before inflating, both lists exist before addNoMsgItem
     * and the adapter, and all views are bound before updateTime, the flashlight icons and the ad
     * code touch them.
     */
    public void init() {
        FingerprintHelper.getFingerprintManager("com.talmenix.zedge.wallpaper.maker.themes.fingerprint_native")
                .checkOSKeyGuardState(getContext());
        // Example: a stored value of 0, or no value at all, gives a 12-hour clock; a stored 1
        // gives the 24-hour clock.
        is12HourClock = SharedPrefsKeys.getSettingShared(mContext).getInt("main_setting_date_format", 0) == 0;
        isEnabledFigerprint = SharedPrefsKeys.getFingerEnableShared(mContext).getBoolean("fingerprint_toggle_on", false);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_screen_lock_main_default, this, true);

        adLayout = (RelativeLayout) findViewById(R.id.ad_container_layout);
        phoneInfoView = (PhoneInfoView) findViewById(R.id.phone_info_view);
        ddv = (DropDownView) findViewById(R.id.ddv);
        rv_child = (RecyclerView) ddv.findViewById(R.id.rv_child);
        notificationBtn = findViewById(R.id.notification_btn);
        notificationBtn.setOnClickListener(this);

        notifiNum = (TextView) findViewById(R.id.notifi_num);
        tv_msg_count = (TextView) ddv.findViewById(R.id.tv_msg_count);
        tv_delete_notification = (TextView) ddv.findViewById(R.id.tv_delete_all);
        // Clears the messages first, then posts the collapse so it runs after this click and the
        // list refresh have been handled.
        tv_delete_notification.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAll();
                        ddv.post(new Runnable() {
                            @Override
                            public void run() {
                                ddv.unExpand();
                            }
                        });
                    }
                });

        volume_layout = findViewById(R.id.volume_layout);
        volume_img = (ImageView) findViewById(R.id.volume_img);
        volume_layout.setOnClickListener(this);

        //load live wallpaper volume setting
        if ("live_type".equals(WallpaperUtils.getWallpaperType(mContext)) && WallpaperUtils.getCurrentVideoHasVoiceStat(mContext)) {
            volume_layout.setVisibility(View.VISIBLE);
            boolean isOpen = WallpaperUtils.getLiveWallpaperVoice(mContext);
            long mTime = System.currentTimeMillis();
            // Reads the current hour in 24-hour form; example: at 23:30 the hour is 23 and at
            // 06:59 it is 6, so both show the off icon even when sound is saved as on, while at
            // 07:00 the saved value is shown. Only the icon is changed; the saved setting is not.
            Date d = new Date(Long.parseLong(String.valueOf(mTime)));
            int hour = Integer.valueOf(new SimpleDateFormat("HH", Locale.ENGLISH).format(d));
            // sound stays off from 23:00 until 07:00
            if (hour == 23 || hour < 7) {
                isOpen = false;
            }
            if (isOpen) {
                volume_img.setImageResource(R.drawable.voice_on_shadow);
            } else {
                volume_img.setImageResource(R.drawable.voice_off_shadow);
            }
        } else {
            volume_layout.setVisibility(View.GONE);
        }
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
        Typeface typeface_thin = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + "SF-UI-Display-Thin.otf");
        timeText.setTypeface(typeface_thin);
        timeTextShadow.setTypeface(typeface_thin);
        weekText.setTypeface(typeface_thin);
        weekTextShadow.setTypeface(typeface_thin);
        dateText.setTypeface(typeface_thin);
        dateTextShadow.setTypeface(typeface_thin);

        tv_not_match_notify = (TextView) findViewById(R.id.tv_not_match_notify);
        tv_not_match_notify_shadow = (TextView) findViewById(R.id.tv_not_match_notify_shadow);
        // Both lists must exist before addNoMsgItem, which reads notifications; the list then
        // starts as a single type 4 placeholder.
        notifications = new ArrayList<NotificationItem>();
        notificationTemp = new ArrayList<NotificationItem>();
        addNoMsgItem();

        WrapContentLinearLayoutManager llm = new WrapContentLinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_child.setLayoutManager(llm);
        rv_child.setHasFixedSize(true);
        // The adapter gets the same list instance, so every later change to notifications is shown
        // by calling notifyDataSetChanged on this adapter.
        notificationAdapter2 = new NotificationAdapter(notifications, mContext, rv_child, notificationRemoveListener2);
        rv_child.setAdapter(notificationAdapter2);
        rv_child.addOnItemTouchListener(notificationAdapter2.itemTouchListener);

        rl_wallpaper = findViewById(R.id.rl_wallpaper);
        rl_fingerprint = findViewById(R.id.rl_fingerprint);
        rl_flashlight = findViewById(R.id.rl_flashlight);
        // With fingerprint unlock on, the fingerprint button takes the flashlight's place and the
        // prompt is shown. Otherwise the flashlight shows on API 23 and above, is INVISIBLE below
        // (it still takes its space), and below API 23 the prompt labels keep their layout
        // visibility.
        if (isEnabledFigerprint) {
            tv_not_match_notify.setVisibility(View.VISIBLE);
            tv_not_match_notify_shadow.setVisibility(View.VISIBLE);
            rl_flashlight.setVisibility(View.GONE);
            rl_fingerprint.setVisibility(View.VISIBLE);
        } else {
            if (isM()) {
                tv_not_match_notify.setVisibility(View.GONE);
                tv_not_match_notify_shadow.setVisibility(View.GONE);
                rl_flashlight.setVisibility(View.VISIBLE);
            } else {
                rl_flashlight.setVisibility(View.INVISIBLE);
            }
            rl_fingerprint.setVisibility(View.GONE);
        }
        main_flashlight_img = (ImageView) findViewById(R.id.main_flash_light_img);
        // Needs main_flashlight_img bound first; on API 23 and above it copies FlashlightManager's
        // state into both flashlight icons.
        initFlashLightStatus();
        initClick();
        updateTime();
        // Fills priorityList even when getPriorityAd later decides not to load a lock-screen ad.
        initAd();
        // Stores the first time the lock screen was shown; the value is written only while the
        // stored value is still 0, so later inits keep it.
        long ltemp = SharedPrefsKeys.getStatShared(mContext).getLong("screen_lock_showed", 0);
        if (ltemp == 0) {
            long time = System.currentTimeMillis();
            SharedPrefsKeys.getStatShared(mContext).edit().putLong("screen_lock_showed", time).commit();
        }
        getPriorityAd();
        // The notification-panel ad is requested only when the drop-down asks for it, and its
        // banner follows the panel's pause and resume.
        ddv.setCallBack(new DropDownView.Callback() {
            @Override
            public void onLoadAd() {
                getNotificationPriorityAd();
            }

            @Override
            public void onResumeAd() {
                if (mNotificationAdView != null)
                    mNotificationAdView.resume();
            }

            @Override
            public void onPauseAd() {
                if (mNotificationAdView != null)
                    mNotificationAdView.pause();
            }
        });

        // Posted on the default bus after setup, so any subscriber for this event type runs once
        // the view is fully built.
        EventBus.getDefault().post(new EmptySerializable());
    }

    /**
     * Both flashlight buttons, the one on the main screen and the one in the drop-down, use the
     * same onClick.
     */
    public void initClick() {
        rl_wallpaper.setOnClickListener(this);
        rl_fingerprint.setOnClickListener(this);
        rl_flashlight.setOnClickListener(this);
        ddv.findViewById(R.id.ddv_rl_flashlight).setOnClickListener(this);
    }

    /**
     * Only API 23 and above is synced here; below that, the icons keep their layout image until
     * the torch is toggled.
     */
    public void initFlashLightStatus() {
        if (isM()) {
            if (FlashlightManager.getInstance(mContext).isFlashlight()) {
                main_flashlight_img.setImageResource(R.drawable.ic_flashlight_on);
                ddv.updateFlashlightStatus(true);
            } else {
                main_flashlight_img.setImageResource(R.drawable.ic_flashlight_off);
                ddv.updateFlashlightStatus(false);
            }
        }
    }

    private boolean isM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The drop-down flashlight case falls through into the main flashlight case: it sets
     * "top_flashlight" first, and the null check keeps it, so only the main button logs
     * "main_flashlight"; both then toggle the light.
     */
    @Override
    public void onClick(View v) {
        String flurryItem = null;
        switch (v.getId()) {
            case R.id.ddv_rl_flashlight:
                flurryItem = "top_flashlight";
            case R.id.rl_flashlight:
                if (flurryItem == null)
                    flurryItem = "main_flashlight";
                FlurryStats.flurryToggleClick(flurryItem);
                openFlashLight();
                break;
            case R.id.rl_wallpaper:
                mContext.openMain(true);
                break;
            case R.id.rl_fingerprint:
                FlurryAgent.logEvent("screen_lock_fingerprint");
                mContext.showFingerprintPage();
                break;
            // Clicks on this id that reach this listener remove the lock-screen ad.
            case R.id.tv_delete_all:
                clearAd();
                break;
            case R.id.notification_btn:
                ddv.expand();
                break;
            case R.id.volume_layout:
                updateVolume();
                break;
        }
    }

    /**
     * Reads the fingerprint setting again and applies the same button rules as init, for when the
     * setting changes while the view is alive.
     */
    public void updateFingerprintStatus() {
        isEnabledFigerprint = SharedPrefsKeys.getFingerEnableShared(mContext).getBoolean("fingerprint_toggle_on", false);
        if (isEnabledFigerprint) {
            tv_not_match_notify.setVisibility(View.VISIBLE);
            tv_not_match_notify_shadow.setVisibility(View.VISIBLE);
            rl_flashlight.setVisibility(View.GONE);
            rl_fingerprint.setVisibility(View.VISIBLE);
        } else {
            if (isM()) {
                tv_not_match_notify.setVisibility(View.GONE);
                tv_not_match_notify_shadow.setVisibility(View.GONE);
                rl_flashlight.setVisibility(View.VISIBLE);
            } else {
                rl_flashlight.setVisibility(View.INVISIBLE);
            }
            rl_fingerprint.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the mismatch text and shakes both labels along X through initial, -8 dp, +8 dp and
     * back to initial over 100 ms, repeated 3 more times for about 400 ms in total. A new shake
     * starts only when neither animator is running.
     */
    public void showFingerprintError() {
        tv_not_match_notify.setText(mContext.getText(R.string.not_match));
        tv_not_match_notify_shadow.setText(R.string.not_match);

        // 0 means no position has been captured yet, so the first call records the label's current
        // X, and every shake returns it to that point.
        if (initial_x == 0) {
            initial_x = tv_not_match_notify.getX();
        }
        if (shakeAnimator == null) {
            shakeAnimator = ObjectAnimator.ofFloat(tv_not_match_notify, "X", initial_x, initial_x - DisplayUtils.dpToPx(mContext, 8), initial_x + DisplayUtils.dpToPx(mContext, 8), initial_x);
            shakeAnimator.setDuration(100);
            shakeAnimator.setRepeatCount(3);
        }
        if (shakeAnimatorShadow == null) {
            shakeAnimatorShadow = ObjectAnimator.ofFloat(tv_not_match_notify_shadow, "X", initial_x, initial_x - DisplayUtils.dpToPx(mContext, 8), initial_x + DisplayUtils.dpToPx(mContext, 8), initial_x);
            shakeAnimatorShadow.setDuration(100);
            shakeAnimatorShadow.setRepeatCount(3);
        }

        if (!shakeAnimator.isRunning() && !shakeAnimatorShadow.isRunning()) {
            shakeAnimator.start();
            shakeAnimatorShadow.start();
        }
        // Every call replaces any pending reset with a new one 3000 ms later, which puts the
        // fingerprint prompt back after the error text.
        mHandler.removeMessages(HIDE_FINGERPRINT_NOT_MATCH);
        mHandler.sendEmptyMessageDelayed(HIDE_FINGERPRINT_NOT_MATCH, 3000);
    }

    /**
     * Returns early until the text views are bound. Hours 0–11 get "AM" and 12–23 get "PM";
     * example: at 13:05 the 12-hour clock shows "01:05" with PM, and the 24-hour clock shows
     * "13:05" with the AM/PM labels hidden.
     */
    public void updateTime() {
        if (timeText == null || weekText == null || dateText == null) {
            return;
        }
        if (is12HourClock) {
            if (DisplayUtils.getHourInDay() <= 11) {
                amPmText.setText("AM");
                amPmTextShadow.setText("AM");
            } else {
                amPmText.setText("PM");
                amPmTextShadow.setText("PM");
            }
            amPmText.setVisibility(View.VISIBLE);
            amPmTextShadow.setVisibility(View.VISIBLE);
            timeText.setText(DisplayUtils.getTimeString(System.currentTimeMillis(), "hh:mm"));
            timeTextShadow.setText(DisplayUtils.getTimeString(System.currentTimeMillis(), "hh:mm"));
        } else {
            timeText.setText(DisplayUtils.getTimeString(System.currentTimeMillis(), "HH:mm"));
            timeTextShadow.setText(DisplayUtils.getTimeString(System.currentTimeMillis(), "HH:mm"));
            amPmText.setVisibility(View.GONE);
            amPmTextShadow.setVisibility(View.GONE);
        }
        // Weekday as a short name ("EEE") and date as month/day ("MM/dd"), each read from the
        // clock again on every call.
        weekText.setText(DisplayUtils.getWeekString(System.currentTimeMillis(), "EEE", mContext));
        weekTextShadow.setText(DisplayUtils.getWeekString(System.currentTimeMillis(), "EEE", mContext));
        dateText.setText(DisplayUtils.getTimeString(System.currentTimeMillis(), "MM/dd"));
        dateTextShadow.setText(DisplayUtils.getTimeString(System.currentTimeMillis(), "MM/dd"));
        // time end
    }

    /**
     * These three methods only pass status levels on to the PhoneInfoView.
     */
    public void updateWifiStatus(int level) {
        phoneInfoView.updateWifi(level);
    }

    public void updateSignalStatus(int level) {
        phoneInfoView.updateSignal(level);
    }

    public void updateBatteryStatus(int level, boolean isCharging) {
        phoneInfoView.updateBattery(level, isCharging);
    }


    /**
     * Works as a toggle. On API 23 and above it needs the CAMERA permission and does nothing
     * without it, flipping FlashlightManager's state; below that, lightSwitch flips the legacy
     * torch and the resulting isFlashLightOn is sent to the activity and both icons.
     */
    public void openFlashLight() {
        if (isM()) {
            if (PermissionHelper.hasSelfPermission(mContext, Manifest.permission.CAMERA)) {
                if (FlashlightManager.getInstance(mContext).isFlashlight()) {
                    FlashlightManager.getInstance(mContext).closeLight();
                    mContext.setIsFlashLightingOpen(false);
                    main_flashlight_img.setImageResource(R.drawable.ic_flashlight_off);
                    ddv.updateFlashlightStatus(false);
                } else {
                    FlashlightManager.getInstance(mContext).openLight();
                    mContext.setIsFlashLightingOpen(true);
                    main_flashlight_img.setImageResource(R.drawable.ic_flashlight_on);
                    ddv.updateFlashlightStatus(true);
                }
            } else {
                return;
            }
        } else {
            lightSwitch(isFlashLightOn);
            mContext.setIsFlashLightingOpen(isFlashLightOn);
            if (isFlashLightOn) {
                main_flashlight_img.setImageResource(R.drawable.ic_flashlight_on);
                ddv.updateFlashlightStatus(true);
            } else {
                main_flashlight_img.setImageResource(R.drawable.ic_flashlight_off);
                ddv.updateFlashlightStatus(false);
            }
        }
    }

    /**
     * Affects only the pre-API-23 camera: it releases it and clears the flag, and prints any
     * exception. On API 23 and above it does nothing.
     */
    public void turnOffFlashLight() {
        if (isM()) {
            ;    // 6.0 以上，都不执行关闭闪光灯的动作
        } else {
            try {
                if (m_Camera == null) {
                    m_Camera = Camera.open();
                }
                m_Camera.stopPreview();
                m_Camera.release();
                m_Camera = null;
                isFlashLightOn = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Turns the light off only if it is on; in every other case it returns early and leaves the
     * icon as it is. Only the main icon is set to off here; the drop-down's flashlight status is
     * not updated, and any exception is ignored.
     */
    public void closeFlashLight() {
        try {
            if (isM()) {
                if (PermissionHelper.hasSelfPermission(mContext, Manifest.permission.CAMERA)) {
                    if (FlashlightManager.getInstance(mContext).isFlashlight()) {
                        FlashlightManager.getInstance(mContext).closeLight();
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                if (isFlashLightOn) {
                    lightSwitch(isFlashLightOn);
                } else {
                    return;
                }
            }
            main_flashlight_img.setImageResource(R.drawable.ic_flashlight_off);
        } catch (Exception e) {
        }
    }

    public void refreshDDV() {
        if (ddv != null) {
            ddv.refreshView();
        }
    }

    /**
     * The argument is the current state. true releases the camera and clears the flag; false looks
     * for the camera-flash system feature and, if found, opens the camera, sets torch mode and
     * starts the preview. Without that feature, or if any step throws, the flag ends up false, so
     * the caller shows the off icon.
     */
    private void lightSwitch(boolean lightOn) {
        if (lightOn) {
            isFlashLightOn = false;
            if (m_Camera != null) {
                m_Camera.stopPreview();
                m_Camera.release();
                m_Camera = null;
            }
        } else {
            FeatureInfo[] featuresList = mContext.getPackageManager().getSystemAvailableFeatures();
            for (FeatureInfo f : featuresList) {
                if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                    try {
                        if (m_Camera == null) {
                            m_Camera = Camera.open();
                        }
                        Camera.Parameters p = m_Camera.getParameters();
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        m_Camera.setParameters(p);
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


    public void refreshAdOnPause() {
    }

    public void refreshAdOnResume() {
    }

    /**
     * Destroys only the lock-screen banner; the native ad and the notification-panel ad are not
     * touched here.
     */
    public void release() {
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    //======以下是通知条的相关代码=========
    // item types: 1 = ad, 3 = enable-notification tip, 4 = "no message" placeholder
    public ArrayList<NotificationItem> notifications;
    /**
     * Adapter over notifications; it also supplies the item touch listener that rv_child uses for
     * swipes.
     */
    private NotificationAdapter notificationAdapter2;
    /**
     * Copy of the last list received from NotificationListEvent, kept only to decide whether a new
     * event changes anything.
     */
    private List<NotificationItem> notificationTemp;
    /**
     * Called after the adapter removes an item. It recounts the messages, drops the placeholder if
     * any remain, or restores it and hides the count and delete button when none are left.
     */
    private NotificationAdapter.NotificationRemoveListener notificationRemoveListener2 = new NotificationAdapter.NotificationRemoveListener() {
        @Override
        public void onItemRemoved() {
            int msgCount = countMsgCount();
            if (msgCount > 0) {
                clearNoMsgItem();
                notifiNum.setVisibility(View.VISIBLE);
                tv_delete_notification.setVisibility(View.VISIBLE);
                notifiNum.setText(String.valueOf(msgCount));
                tv_msg_count.setText("(" + msgCount + ")");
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
     * Counts every item that is neither an ad (1) nor the placeholder (4); example: [placeholder,
     * ad] gives 0, [message, ad, message] gives 2, and the type 3 reminder counts as 1.
     */
    public int countMsgCount() {
        int msgCount = 0;
        for (int i = 0; i < notifications.size(); i++) {
            if (notifications.get(i).notificationType != 1
                    && notifications.get(i).notificationType != 4) {
                msgCount++;
            }
        }
        return msgCount;
    }

    /**
     * Guarded by isRegistered so repeated calls register only once; onEventMainThread receives
     * nothing until this has run, and cancelEventBus undoes it the same way.
     */
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void cancelEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The EventBus naming means this runs on the main thread. An update is needed when the size
     * differs or an incoming item is not contained in the previous list by equals; the same items
     * in a new order cause no update. The saved copy is replaced in every case.
     */
    public void onEventMainThread(NotificationListEvent event) {
        boolean isNeedUpdate = false;//判断历史通知是否有更新

        if (notificationTemp.size() != event.notificationList.size()) {
            isNeedUpdate = true;
        } else {
            if (event.notificationList.size() > 0) {
                for (int i = 0; i < event.notificationList.size(); i++) {
                    if (!notificationTemp.contains(event.notificationList.get(i))) {
                        isNeedUpdate = true;
                        break;
                    }
                }
            }
        }
        notificationTemp.clear();
        notificationTemp.addAll(event.notificationList);

        if (isNeedUpdate) {//去掉广告
            // The last ad item is taken out before the list is cleared and put back at index 1.
            // Example: an event with 3 messages gives [m1, ad, m2, m3] and a count of "3", because
            // the count is set before the ad is added back. Any type 3 reminder is dropped by the
            // clear.
            NotificationItem tempAd = null;
            for (int i = notifications.size() - 1; i >= 0; i--) {
                if (notifications.get(i).notificationType == 1) {
                    tempAd = notifications.remove(i);
                    break;
                }
            }
            notifications.clear();
            notifications.addAll(event.notificationList);

            if (notifications.size() > 0) {
                tv_delete_notification.setVisibility(VISIBLE);
                notifiNum.setText(String.valueOf(notifications.size()));
                tv_msg_count.setText("(" + String.valueOf(notifications.size()) + ")");
                notifiNum.setVisibility(VISIBLE);
                if (tempAd != null) {//添加删除下来的广告
                    if (notifications.size() >= 1) {
                        notifications.add(1, tempAd);
                    } else {
                        notifications.add(tempAd);
                    }
                }
            } else {
                // With no messages, the placeholder goes to index 0 and a kept ad goes after it,
                // giving [placeholder, ad].
                tv_delete_notification.setVisibility(GONE);
                notifiNum.setVisibility(GONE);
                tv_msg_count.setText("(0)");
                addNoMsgItem();
                if (tempAd != null) {
                    if (notifications.size() >= 1) {
                        notifications.add(1, tempAd);
                    } else {
                        notifications.add(tempAd);
                    }
                }
            }
            notificationAdapter2.notifyDataSetChanged();
            ddv.refreshView();
        }
    }

    /**
     * Keeps at most one placeholder, at index 0: an empty list gets it, and a list whose first
     * item is not already a placeholder gets it inserted at the front.
     */
    public void addNoMsgItem() {
        if (notifications.size() > 0) {
            if (notifications.get(0).notificationType != 4) {
                NotificationItem tempItem = new NotificationItem();
                tempItem.notificationType = 4;
                notifications.add(0, tempItem);
            }
        } else {
            NotificationItem tempItem = new NotificationItem();
            tempItem.notificationType = 4;
            notifications.add(tempItem);
        }
    }

    /**
     * Removes the placeholder only when it is at index 0, which is where addNoMsgItem puts it.
     */
    public void clearNoMsgItem() {
        if (notifications.size() > 0) {
            if (notifications.get(0).notificationType == 4) {
                notifications.remove(0);
            }
        }
    }

    /**
     * Appends a type 3 reminder asking the user to enable notification access and stores when it
     * was shown. It sets both count labels to 1 whatever else is in the list.
     */
    public void addEnableNotifyRemind() {
        clearNoMsgItem();
        NotificationItem tempItem = new NotificationItem();
        tempItem.notificationType = 3;
        tempItem.titleText = mContext.getString(R.string.notification_setting);
        tempItem.contentText = mContext.getString(R.string.notification_setting_desc);
        notifications.add(tempItem);
        tv_delete_notification.setVisibility(VISIBLE);
        SharedPrefsKeys.getStatShared(mContext).edit().putLong("last_notify_remind_show_time", System.currentTimeMillis()).commit();
        notificationAdapter2.notifyDataSetChanged();
        ddv.refreshView();
        tv_msg_count.setText("(" + 1 + ")");
        notifiNum.setText("1");
        notifiNum.setVisibility(VISIBLE);
    }

    /**
     * Iterates backwards so removals do not shift the items still to visit. It keeps ads and the
     * placeholder and removes messages and the reminder. Clearing notificationTemp makes the next
     * non-empty event count as a change, so those items come back if they are sent again. Posts
     * DeleteAllEvent afterwards.
     */
    public void deleteAll() {
        tv_delete_notification.setVisibility(GONE);
        for (int i = notifications.size() - 1; i >= 0; i--) {
            if (notifications.get(i).notificationType != 1
                    && notifications.get(i).notificationType != 4) {
                notifications.remove(i);
            }
        }
        notificationTemp.clear();
        addNoMsgItem();
        notifiNum.setVisibility(GONE);
        tv_msg_count.setText("(0)");
        notificationAdapter2.notifyDataSetChanged();
        ddv.refreshView();
        EventBus.getDefault().post(new DeleteAllEvent());
    }

    private String nativeAdId;
    private String bannerAdId;//admon banner广告id
    /**
     * Ordered ad modes for the lock-screen slot; currentIndex is the mode being tried, and each
     * failure listener increments it and calls selectMode, which stops once it runs past the end.
     */
    private List<String> priorityList;
    private AdView mAdView;
    private UnifiedNativeAd mScreenNativeAd;
    /**
     * Time of the last lock-screen native request, used for the 120000 ms limit; set back to 0
     * when an ad is clicked so the next selectMode loads immediately.
     */
    private long mLastRefreshAdmob;
    private int currentIndex;

    private List<String> notificationPriorityList;
    private int currentNotificationIndex;
    private long mLastNotificationRefreshAdmob;


    /**
     * Runs only when AdConfigUtils.isLoadSLAd allows it; it rebuilds the mode list and starts
     * again from the first mode.
     */
    public void getPriorityAd() {

        if (AdConfigUtils.isLoadSLAd(mContext)) {
            initAd();
            currentIndex = 0;
            selectMode(currentIndex);
        }
    }

    /**
     * Has no config check; called when the drop-down asks for an ad, and restarts at the first
     * notification mode.
     */
    private void getNotificationPriorityAd() {
        initNotificationAd();
        currentNotificationIndex = 0;
        selectNotificationMode(currentNotificationIndex);
    }

    /**
     * Falls back to ["admob", "admob_banner"] when the lookup returns null or an empty list, or
     * when it throws and no list was kept from an earlier call; the cast needs the context to be
     * an Activity whose application is a WallpaperApplication.
     */
    private void initAd() {
        if (getContext() != null) {
            try {
                priorityList = PriorityListHolder.initInstance(getContext(), ((WallpaperApplication) ((Activity) getContext()).getApplication())).getPriorityList(getContext(), "SCREEN_LOCK_AD");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (priorityList == null || priorityList.size() == 0) {
                priorityList = new ArrayList<>();
                priorityList.add("admob");
                priorityList.add("admob_banner");
            }
        }
    }

    private void initNotificationAd() {
        if (getContext() != null) {
            try {
                notificationPriorityList = PriorityListHolder.initInstance(getContext(), ((WallpaperApplication) ((Activity) getContext()).getApplication())).getPriorityList(getContext(), "SCREEN_LOCK_NOTIFICATION_AD");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (notificationPriorityList == null || notificationPriorityList.size() == 0) {
                notificationPriorityList = new ArrayList<>();
                notificationPriorityList.add("admob");
                notificationPriorityList.add("admob_banner");
            }
        }
    }

    /**
     * Example with ["admob", "admob_banner"]: index 0 requests a native ad if more than 120 s have
     * passed; a failure moves to index 1, which creates and loads a banner if none exists; a
     * failure there moves to index 2, which returns. When the time limit skips the request,
     * nothing advances.
     */
    private void selectMode(int currentIndex) {

        try {
            // The try also covers a null priorityList, which ends the walk instead of crashing.
            if (currentIndex >= priorityList.size()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String mode = "admob";
        try {
            mode = priorityList.get(currentIndex);
        } catch (Exception e) {
        }

        try {
            if ("admob".equalsIgnoreCase(mode)) {

                // Example: after a request at time t, a call at t+90 s is skipped and a call at
                // t+121 s loads a new native ad.
                if (System.currentTimeMillis() - mLastRefreshAdmob > 120000) {
                    try {
                        nativeAdId = WallpaperUtils.getAdmobNativeRandomAdId("SCREEN_LOCK_AD");
                        loadAppInstallAd(nativeAdId);
                        mLastRefreshAdmob = System.currentTimeMillis();
                    } catch (Exception e) {
                    }
                }
            } else if ("admob_banner".equalsIgnoreCase(mode)) {
                // A banner is created and loaded only once; while mAdView exists this mode does
                // nothing and leaves it to refresh by itself.
                if (mAdView == null) {
                    initAdmobView();
                    loadAdmobBanner();
                }
            } else if ("facebook".equalsIgnoreCase(mode)) {
            } else if ("none".equalsIgnoreCase(mode)) {
                // "none" hides the whole ad container; an unknown mode name is handled like
                // "admob".
                invisibleAdView();
            } else {
                if (System.currentTimeMillis() - mLastRefreshAdmob > 120000) {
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
     * Same walk as selectMode but with the notification slot's own list, index and timestamp.
     * "admob" uses a fixed ad unit id, and an unknown mode asks AdConfigUtils for the id with an
     * empty default.
     */
    private void selectNotificationMode(int currentIndex) {
        if (getContext() == null) {
            return;
        }
        try {
            if (currentIndex >= notificationPriorityList.size()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String mode = "admob";
        try {
            mode = notificationPriorityList.get(currentIndex);
        } catch (Exception e) {
        }

        try {
            if ("admob".equalsIgnoreCase(mode)) {
                if (System.currentTimeMillis() - mLastNotificationRefreshAdmob > 120000) {
                    try {
                        loadNotificationAppInstallAd("YOUR_NOTIFICATION_NATIVE_AD_UNIT_ID");
                        mLastNotificationRefreshAdmob = System.currentTimeMillis();
                    } catch (Exception e) {
                    }
                }
            } else if ("admob_banner".equalsIgnoreCase(mode)) {
                if (mNotificationAdView == null) {
                    initNotificationAdmobView();
                    loadNotificationAdmobBanner();
                }

            } else if ("none".equalsIgnoreCase(mode)) {
                invisibleNotificationAdView();
            } else {
                if (System.currentTimeMillis() - mLastNotificationRefreshAdmob > 120000) {
                    loadNotificationAppInstallAd(AdConfigUtils.getAdmobAdId(getContext(), "SCREEN_LOCK_NOTIFICATION_AD", ""));
                    mLastNotificationRefreshAdmob = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Medium-rectangle banner with a randomly chosen unit id for the lock-screen slot;
     * loadAdmobBanner must come after this, because it uses mAdView.
     */
    private void initAdmobView() {
        mAdView = new AdView(mContext);
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        bannerAdId = WallpaperUtils.getAdmobBannerRandomAdId("SCREEN_LOCK_AD");
        mAdView.setAdUnitId(bannerAdId);
        mAdView.setAdListener(new AdmobBannerListener());
    }

    /**
     * Medium-rectangle banner for the notification panel, with a fixed unit id; it is not created
     * when there is no context.
     */
    private void initNotificationAdmobView() {
        if (getContext() != null) {
            mNotificationAdView = new AdView(getContext());
            mNotificationAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mNotificationAdView.setAdUnitId("YOUR_NOTIFICATION_BANNER_AD_UNIT_ID");
            mNotificationAdView.setAdListener(new NotificationAdmobBannerListener());
        }
    }

    class AdmobBannerListener extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            if (mContext != null && !mContext.isFinishing()) {
                if (isAdmobBannerLoaded) {
                    return;
                }
                currentIndex++;
                selectMode(currentIndex);
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            clearAd();
            ClickDelay clickDelay = AdConfigUtils.getBannerBlockSetting("SCREEN_LOCK_AD");
            if(clickDelay.enabled){
                AdClickManager.getInstance().showAdClickView(clickDelay.delay);
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (mContext != null && !mContext.isFinishing() && mAdView != null) {
                if (layout_native_admob != null) {
                    layout_native_admob.setVisibility(GONE);
                }
                mAdView.setVisibility(VISIBLE);

                adLayout.removeView(mAdView);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adLayout.addView(mAdView, lp);
                tv_delete_all.setVisibility(VISIBLE);
                isAdmobBannerLoaded = true;
                SharedPrefsKeys.getStatShared(mContext).edit().putLong("slpage_last_load_ad_time", System.currentTimeMillis()).commit();
            }
        }
    }

    /**
     * Banner listener for the notification slot; failures move to the next notification mode
     * without the finishing or loaded checks of the lock-screen listener.
     */
    class NotificationAdmobBannerListener extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);

            currentNotificationIndex++;
            selectNotificationMode(currentNotificationIndex);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            mLastNotificationRefreshAdmob = 0;
            clearNotificationAd();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (notifications != null) {
                NotificationItem tempItem = null;
                boolean hasDelete = false;
                for (int i = 0; i < notifications.size(); i++) {
                    tempItem = notifications.get(i);
                    if (tempItem.notificationType == 1) {
                        if (tempItem.admobNativeAd != null) {
                            tempItem.admobNativeAd.destroy();
                        }
                        tempItem.admobNativeAd = null;
                        tempItem.admobBanner = mNotificationAdView;
                        hasDelete = true;
                        break;
                    }
                }

                if (!hasDelete) {
                    tempItem = new NotificationItem();
                    tempItem.notificationType = 1;
                    tempItem.admobNativeAd = null;
                    tempItem.admobBanner = mNotificationAdView;
                    if (notifications.size() > 0) {
                        notifications.add(1, tempItem);
                    } else {
                        notifications.add(tempItem);
                    }
                }
                notificationAdapter2.notifyDataSetChanged();
                ddv.refreshView();
            }
        }
    }

    /**
     * Hides the container with id ad_container, which is looked up separately from adLayout.
     */
    private void invisibleAdView() {
        View view = findViewById(R.id.ad_container);
        view.setVisibility(View.GONE);
    }

    public void invisibleNotificationAdView() {
    }

    /**
     * Requests a unified native ad for the lock-screen slot; a loaded ad is shown by
     * populateAdmobView unless the activity is finishing, and any exception from that is ignored.
     */
    private void loadAppInstallAd(String adId) {
        if (getContext() == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getContext(), adId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (unifiedNativeAd != null && mContext != null && !mContext.isFinishing()) {
                    try {
                        populateAdmobView(unifiedNativeAd);
                    } catch (Exception ex) {
                    }
                }
            }
        });
        AdListener adListener = new AdListener() {
            // A failure moves on to the next mode; a click resets the time limit, removes the ad,
            // and shows the click-block overlay if the native setting is enabled.
            @Override
            public void onAdFailedToLoad(int i) {
                if (mContext != null && !mContext.isFinishing()) {
                    currentIndex++;
                    selectMode(currentIndex);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                mLastRefreshAdmob = 0;
                clearAd();
                ClickDelay clickDelay = AdConfigUtils.getNativeBlockSetting("SCREEN_LOCK_AD");
                if(clickDelay.enabled){
                    AdClickManager.getInstance().showAdClickView(clickDelay.delay);
                }
            }
        };
        builder.withAdListener(adListener).build().loadAd(AdRequestFactory.getAdRequestBuilder().build());
    }

    /**
     * Requests a native ad for the notification panel and merges it into the list the same way the
     * banner listener does.
     */
    private void loadNotificationAppInstallAd(String adId) {
        if (getContext() == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getContext(), adId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (unifiedNativeAd != null && getContext() != null) {
                    if (notifications == null) {
                        return;
                    }
                    boolean hasDelete = false;
                    NotificationItem tempItem = null;
                    for (int i = 0; i < notifications.size(); i++) {
                        tempItem = notifications.get(i);
                        if (tempItem.notificationType == 1) {
                            // The old native ad is destroyed unless it is the same object. If the
                            // item held a banner, the banner is destroyed and mNotificationAdView
                            // is set to null, so a later banner mode creates a new one.
                            if (tempItem.admobNativeAd != null && tempItem.admobNativeAd != unifiedNativeAd) {
                                tempItem.admobNativeAd.destroy();
                            }
                            tempItem.admobNativeAd = unifiedNativeAd;
                            hasDelete = true;
                            if (tempItem.admobBanner != null) {
                                tempItem.admobBanner.setVisibility(GONE);
                                tempItem.admobBanner.destroy();
                                tempItem.admobBanner = null;
                                mNotificationAdView = null;
                            }
                            break;
                        }
                    }

                    if (!hasDelete) {
                        tempItem = new NotificationItem();
                        tempItem.notificationType = 1;
                        tempItem.admobNativeAd = unifiedNativeAd;
                        tempItem.admobBanner = null;
                        if (notifications.size() > 0) {
                            notifications.add(1, tempItem);
                        } else {
                            notifications.add(tempItem);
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
        builder.withAdListener(adListener).build().loadAd(AdRequestFactory.getAdRequestBuilder().build());
    }

    /**
     * Assumes mAdView was just created by initAdmobView; the result arrives through
     * AdmobBannerListener.
     */
    private void loadAdmobBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void loadNotificationAdmobBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mNotificationAdView.loadAd(adRequest);
    }

    /**
     * Shows a native ad and destroys the previous one unless it is the same object, then removes
     * and destroys any banner so only one format is visible. isAdmobBannerLoaded is not changed
     * here.
     */
    private void populateAdmobView(UnifiedNativeAd unifiedNativeAd) {
        if (!mContext.isFinishing()) {
            layout_native_admob = (FrameLayout) findViewById(R.id.layout_admob);
            if (layout_native_admob != null) {
                UnifiedNativeAdView adView =
                        (UnifiedNativeAdView) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.admob_screenlock_native_ad, null);
                AdViewPopulator.populateUnifiedNativeAdView(unifiedNativeAd, adView);
                if (mScreenNativeAd != null && mScreenNativeAd != unifiedNativeAd) {
                    mScreenNativeAd.destroy();
                }
                mScreenNativeAd = unifiedNativeAd;
                layout_native_admob.removeAllViews();
                layout_native_admob.addView(adView);
                layout_native_admob.setVisibility(View.VISIBLE);
                if (mAdView != null) {
                    adLayout.removeView(mAdView);
                    mAdView.setVisibility(View.GONE);
                    mAdView.destroy();
                    mAdView = null;
                }

                tv_delete_all.setVisibility(VISIBLE);
                SharedPrefsKeys.getStatShared(mContext).edit().putLong("slpage_last_load_ad_time", System.currentTimeMillis()).commit();
            }
        }
    }

    /**
     * Hides the native container (the native ad object stays in mScreenNativeAd), removes and
     * destroys the banner, and hides the dismiss button. Resetting the loaded flag lets later
     * banner failures advance the mode list again.
     */
    public void clearAd() {//广告的移除
        isAdmobBannerLoaded = false;
        if (layout_native_admob != null) {
            layout_native_admob.setVisibility(View.GONE);
        }
        if (mAdView != null) {
            adLayout.removeView(mAdView);
            mAdView.setVisibility(View.GONE);
            mAdView.destroy();
            mAdView = null;
        }
        if (removeView != null) {
            removeView.setVisibility(GONE);
        }
        tv_delete_all.setVisibility(GONE);
    }

    public void clearNotificationAd() {
        try {
            // Iterates backwards so removing an ad item does not skip the next one; each removed
            // item has its banner or native ad destroyed, and any exception is ignored.
            for (int i = notifications.size() - 1; i >= 0; i--) {
                if (notifications.get(i).notificationType == 1) {
                    NotificationItem item = notifications.remove(i);
                    if (item.admobBanner != null) {
                        item.admobBanner.setVisibility(GONE);
                        item.admobBanner.destroy();
                        item.admobBanner = null;
                        mNotificationAdView = null;
                    }
                    if (item.admobNativeAd != null) {
                        item.admobNativeAd.destroy();
                        item.admobNativeAd = null;
                    }
                }
                notificationAdapter2.notifyDataSetChanged();
                ddv.refreshView();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Toggles the saved sound setting, shows the new state on the icon and tells the activity. It
     * reads the saved value, not the icon, so during the 23:00–07:00 window, when the icon shows
     * off while the setting is on, the first tap turns the sound off.
     */
    public void updateVolume() {
        boolean isChecked = WallpaperUtils.getLiveWallpaperVoice(mContext);
        if (isChecked) {
            volume_img.setImageResource(R.drawable.voice_off_shadow);
            WallpaperUtils.setLiveWallpaperVoice(mContext, false);
            mContext.updateVolume(false);
        } else {
            volume_img.setImageResource(R.drawable.voice_on_shadow);
            WallpaperUtils.setLiveWallpaperVoice(mContext, true);
            mContext.updateVolume(true);
        }
    }

    /**
     * Despite the name, it also saves the setting and tells the activity, just as updateVolume
     * does, but it sets the given state instead of toggling.
     */
    public void updateVolumeIcon(boolean isEnable) {
        if (!isEnable) {
            volume_img.setImageResource(R.drawable.voice_off_shadow);
            WallpaperUtils.setLiveWallpaperVoice(mContext, false);
            mContext.updateVolume(false);
        } else {
            volume_img.setImageResource(R.drawable.voice_on_shadow);
            WallpaperUtils.setLiveWallpaperVoice(mContext, true);
            mContext.updateVolume(true);
        }
    }


    /**
     * Resting X of the fingerprint prompt, used as the shake's start and end point; 0 means it has
     * not been captured yet.
     */
    float initial_x = 0f;

}
