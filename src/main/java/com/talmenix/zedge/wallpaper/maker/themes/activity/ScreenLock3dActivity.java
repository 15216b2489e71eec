/*
 * Shows a custom lock screen as an overlay view added straight to the WindowManager, with a LibGDX
 * scene (layered parallax 3D or ripple) embedded behind a two-page pager whose page 0 is a
 * password view or a blank page and whose page 1 is the default lock face. onCreate builds the
 * window parameters and views, and onResume calls show(), which registers the broadcast receiver
 * and adds rootView to the window. dismiss() removes both, and finish() records the unlock and
 * posts follow-up events. Unlock paths such as swiping to page 0 with no password style, the
 * password callback, a secure-keyguard fingerprint or USER_PRESENT, and an incoming call end in
 * dismiss() then finish() after a short delay. Gyroscope or gravity readings are turned into a
 * clamped, low-pass filtered tilt that moves each 3D layer by its own depth factor. An exit
 * interstitial is preloaded by walking a priority list of ad networks, moving on after each load
 * failure.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidClipboard;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInputFactory;
import com.badlogic.gdx.backends.android.AndroidNet;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.WallpaperApplication;
import com.talmenix.zedge.wallpaper.maker.themes.service.ScreenLockService;
import com.talmenix.zedge.wallpaper.maker.themes.view.SLCustomViewPager;
import com.talmenix.zedge.wallpaper.maker.themes.view.screenLock3d.PwdFragmentFor3d;
import com.talmenix.zedge.wallpaper.maker.themes.view.screenLock3d.ScreenLockDefaultFor3d;
import com.talmenix.zedge.wallpaper.maker.themes.view.screenlock.ScreenLockBlankLayout;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import unnamed.AdConfigUtils;
import unnamed.PriorityListHolder;
import unnamed.AdsQuitEvent;
import unnamed.WallpaperUtils;
import unnamed.SharedPrefsKeys;
import unnamed.PermissionHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.DisplayUtils;
import unnamed.DisableSysPwdDialogEvent;
import de.greenrobot.event.EventBus;
import unnamed.FingerPrintListener;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import unnamed.FingerprintHelper;
import unnamed.FlurryStats;
import unnamed.ImageRequestManager;
import unnamed.LockScreenEvent;
import unnamed.LockSettings;
import unnamed.RippleBackground;
import unnamed.ScreenShowEvent;
import unnamed.ScreenStateManager;
import unnamed.SignalUtils;
import unnamed.SrcListBackground;
import unnamed.SystemSettingsUtil;
import unnamed.ThemeChangedEvent;
import unnamed.Scene3dRenderer;
import unnamed.TridimenFileHelper;
import android.support.v4.view.ViewCompat;
import unnamed.ViewListPagerAdapter;

public class ScreenLock3dActivity extends BaseActivityFor3D implements Handler.Callback {

    /**
     * Set in onCreate and cleared in finish(), so getInstance() returns null before creation and
     * once finishing has started.
     */
    private static ScreenLock3dActivity instance;
    public WindowManager windowManager = null;
    public View rootView = null;
    public SLCustomViewPager viewPager = null;
    public ScreenLockDefaultFor3d screenLockDefault;
    /**
     * Rewritten on every ACTION_BATTERY_CHANGED broadcast: true for AC, USB or wireless power,
     * false otherwise.
     */
    public boolean charging = false;
    /**
     * The three onEvent handlers test these four flags together; any one being true makes the
     * event re-show and relaunch the activity, and the handler then clears all four.
     */
    public boolean relaunchOnEventFirst, relaunchOnEventSecond;
    public boolean relaunchOnEventThird, relaunchOnEventFourth;
    /**
     * Created in initViewPager and cancelled and nulled in finish().
     */
    public Timer timer;
    /**
     * Taken from the "from" extra in onCreate and again in onNewIntent; getStringExtra returns
     * null when the extra is absent, so this can be null.
     */
    public String fromSource = "";
    /**
     * Becomes true only after windowManager.addView succeeds, and is reset by dismiss(); show()
     * does nothing while it is true, so the overlay is never added twice.
     */
    private boolean shown = false;
    private PwdFragmentFor3d pwdFragment;
    /**
     * Read when a call ends: if true, the lock screen is brought back either by relaunching the
     * activity or by calling onResume().
     */
    private boolean resumeOnCallEnd = false;
    /**
     * While true, show() does nothing; the call-state listener clears it on CALL_STATE_IDLE.
     */
    private boolean callInProgress = false;
    /**
     * Seeded in onCreate from the screen-state manager or the intent, then kept current by
     * SCREEN_ON/SCREEN_OFF; show() uses it to decide whether to resume ads and, on the first show,
     * whether to start fingerprint listening.
     */
    private boolean screenOn = false;
    /**
     * Lets show() treat the first display differently: fingerprint listening starts then only if
     * the screen is on.
     */
    private boolean firstShow = true;
    private Bitmap backgroundBitmap = null;
    /**
     * Uses this activity as its callback, but handleMessage returns false, so the handler is used
     * only for postDelayed runnables.
     */
    private Handler mainHandler = new Handler(this);
    /**
     * Built once by initLayoutParams in onCreate and passed to addView in every show().
     */
    private WindowManager.LayoutParams windowLayoutParams;
    private TelephonyManager telephonyManager;
    private GestureDetector gestureDetector;
    private List<View> pageViews = new ArrayList<>();
    private ViewListPagerAdapter pagerAdapter;
    private View nativeBarView;
    private boolean adRequested = false;
    private boolean flashLightOpen = false;
    private RelativeLayout layout3d;
    private ImageView blurMaskView;
    private View shadowMaskView;
    private ApplicationListener wallpaperListener;
    private SensorManager sensorManager;
    private SensorEventListener sensorListener;
    /**
     * Multiplies every layer offset; with depth factor 3.4 and a smoothed tilt of 2, layer 0 moves
     * 2 * 3.4 * 10 = 68.
     */
    private float tiltScale = 10.0f;
    /**
     * Low-pass weight: each sensor event keeps 80% of the previous smoothed value and takes 20% of
     * the new angle.
     */
    private final float damping = 0.8f;
    /**
     * Index 0 and index 1 hold the raw clamped angles written by the sensor listeners; they feed
     * smoothedTilt.
     */
    private float[] tiltAngles = new float[] { 0, 0, 0, 0 };
    /**
     * Filtered angles read by updateUI and updateUI2; starting at 0 with a steady raw angle of 5,
     * successive events give 1.0, 1.8, 2.44 and so on towards 5.
     */
    private float[] smoothedTilt = new float[] { 0, 0, 0, 0 };
    private float gyroX = 0, gyroY = 0;
    private float smoothX = 0, smoothY = 0;
    private float prevX = 0, prevY = 0;
    private boolean tiltEnabled = true;
    private Sensor sensor;
    private long lastSensorTimestamp;
    /**
     * Only its length is read, in updateUI.
     */
    private float[] scaleSteps = new float[] { 0.6f, 1.0f, 1.4f, 1.8f, 2.2f, 2.6f };
    /**
     * Per-layer multiplier indexed by layer number: layer 0 moves most (3.4) and layer 5 least
     * (1.4), giving the parallax; updateUI and updateUI2 index it by layer, so the renderer must
     * not hold more than six layers.
     */
    private float[] depthFactors = new float[] { 3.4f, 3.0f, 2.6f, 2.2f, 1.8f, 1.4f };
    private float[] layerOffsets = new float[] { 2, 3, 4, 5, 6, 7 };
    /**
     * Public flag written and read by code outside this file.
     */
    public boolean locked = false;
    private FingerPrintListener fingerPrintListener;
    /**
     * When true, unlock paths call moveTaskToBack before dismissing; openMain and openNotification
     * clear it so whatever they open stays in front, and selecting any page other than 0 sets it
     * back to true.
     */
    private boolean moveToBackOnDismiss = true;
    /**
     * Background view shown for fingerprint setting value 2 and hidden for value 1 by
     * isShowFingerprintBg.
     */
    private View zhenFingerUnlockBgView;
    /**
     * Background image shown for fingerprint setting value 1 and hidden for value 2 by
     * isShowFingerprintBg.
     */
    private ImageView fingerUnlockBgImage;
    private int unlockCount = 0;
    private long lastResumeTime = 0;
    /**
     * Whole days from the package install time to onCreate, computed by DisplayUtils.daysBetween.
     */
    private int daysSinceInstall = 0;
    /**
     * Drawn in onCreate from Random.nextInt(100), so it lies in 0..99 inclusive.
     */
    private int randomValue = -1;
    /**
     * Counts failed fingerprint attempts for the activity's lifetime; onFingerprintFailed switches
     * to the password page each time it reaches a multiple of 3.
     */
    private int wrongFingerprintCount = 0;
    /**
     * Single background thread used by onResume for the notification-monitor call; shut down in
     * onDestroy.
     */
    private ExecutorService executor;
    /**
     * Style 3 means no password: page 0 is a blank layout and reaching it unlocks; any other value
     * puts a PwdFragmentFor3d on page 0.
     */
    private int pwdStyle = 3;

    /**
     * Ordered network names for the exit interstitial; adFailCount indexes into it.
     */
    private List<String> priorityList;
    private InterstitialAd fbInterstitialAd;
    private com.google.android.gms.ads.InterstitialAd admobInterstitialAd;
    /**
     * Attached to whole_view in onCreate; every callback ends the activity with finish(), so any
     * tap, press, scroll or rightward fling reaching that view closes it, and any exception from
     * finish() is swallowed.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            try {
                finish();
            } catch (Exception e1) {
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Fires only for a fling whose end point lies right of its start and whose horizontal
            // speed exceeds 4 px/s; a left fling of any speed is ignored here.
            if (e2.getX() - e1.getX() > 0 && Math.abs(velocityX) > 4.0) {
                try {
                    finish();
                } catch (Exception e) {
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            try {
                finish();
            } catch (Exception e) {
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            try {
                finish();
            } catch (Exception e) {
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {
            try {
                finish();
            } catch (Exception e) {
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            try {
                finish();
            } catch (Exception e) {
            }
            return false;
        }
    };

    /**
     * Returns the live activity or null; see the instance field for when it is set and cleared.
     */
    public static ScreenLock3dActivity getInstance() {
        return instance;
    }

    /**
     * Returns the full screen height including any navigation bar. On API 17+ the real display
     * size wins when it is larger than the metrics height. Below that, a navigation bar height is
     * added only if it rounds the total to a multiple of 10: 1184 with a 96 px bar becomes 1280,
     * while 1280 is returned as is.
     */
    public static int getPhoneHeight(Context context) {
        int result = context.getResources().getDisplayMetrics().heightPixels;
        if (Build.VERSION.SDK_INT >= 17) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            if (size.y > result) {
                result = size.y;
            }
        } else {
            int height = SystemSettingsUtil.getNavigationBarHeight(context);
            if (height != 0) {
                if (result % 10 == 0) {
                    return result;
                } else if ((result + height) % 10 == 0) {
                    result += height;
                }
            }
        }
        return result;
    }

    /**
     * Uses getMetrics, which reports the usable width rather than the real size, unlike
     * getPhoneHeight on API 17+.
     */
    public static int getPhoneWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * With a secure system keyguard the overlay is closed: the task moves back if allowed and
     * dismiss() plus finish() run 500 ms later. Without one, the pager shows the success page and
     * stays on it.
     */
    private void onFingerprintSucceeded() {
        FlurryStats.flurryUnlockStat("fingerprint");
        FlurryStats.flurryDismissStat("security");

        if (SystemSettingsUtil.isKeyguardSecure(this)) {
            if (moveToBackOnDismiss) {
                moveTaskToBack(true);
            }
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    finish();
                }
            }, 500);
        } else {
            showFingerprintSuccessPage();
        }
    }

    /**
     * Resizes the spacer view that sits where the navigation bar is; does nothing if the view was
     * not found.
     */
    private void setNavBarHeight(int navBarHeight) {
        if (nativeBarView != null) {
            ViewGroup.LayoutParams lp = nativeBarView.getLayoutParams();
            lp.height = navBarHeight;
            nativeBarView.setLayoutParams(lp);
        }
    }

    /**
     * Needs pwdFragment to be non-null because the window token comes from its edit field; the
     * back-key listener checks this before calling.
     */
    private void hideKeyboard(Activity activity) {
        // 隐藏键盘
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(pwdFragment.edit_go_in.getWindowToken(), 0);
    }

    /**
     * Clearing moveToBackOnDismiss keeps the splash activity in front. super.startActivity is used
     * to skip this class's override, which would post its own dismiss. With style 3 there is no
     * password page, so the overlay closes after 500 ms; otherwise the pager moves to page 0 so
     * the password is still needed.
     */
    public void openMain() {
        moveToBackOnDismiss = false;
        super.startActivity(new Intent(this, SplashActivity.class));
        if (pwdStyle == 3) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    finish();
                }
            }, 500);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Like openMain but launches nothing and, for style 3, only dismisses the overlay after 500 ms
     * without finishing the activity.
     */
    public void openNotification() {
        moveToBackOnDismiss = false;
        if (pwdStyle == 3) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 500);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Sets up the LibGDX backends on this activity instead of a stock AndroidApplication. graphics
     * must exist before input, which takes its view. Gdx.app and the other Gdx fields are static,
     * so after this call they point at this activity's backends. isForView true skips the window
     * flags and leaves placing the returned view to the caller; false adds the GL view into
     * layout3d, which initView must already have found.
     */
    private void initLibGdx(ApplicationListener listener, AndroidApplicationConfiguration config, boolean isForView) {
        /** 检查系统版本  **/
        if (getVersion() < 8) {
            throw new GdxRuntimeException("LibGDX requires Android API Level 8 or later.");
        }
        setApplicationLogger(new AndroidApplicationLogger());
        // Falls back to FillResolutionStrategy when the configuration supplies none.
        graphics = new AndroidGraphics(this, config, config.resolutionStrategy == null ? new FillResolutionStrategy()
                : config.resolutionStrategy);
        input = AndroidInputFactory.newAndroidInput(this, this, graphics.getView(), config);
        audio = new AndroidAudio(this, config);
        getFilesDir();
        files = new AndroidFiles(getAssets(), getFilesDir().getAbsolutePath());
        net = new AndroidNet(this, config);
        this.listener = listener;
        this.handler = new Handler();
        this.useImmersiveMode = config.useImmersiveMode;
        this.hideStatusBar = config.hideStatusBar;
        this.clipboard = new AndroidClipboard(this);
        // The only lifecycle work registered here is releasing audio on dispose.
        addLifecycleListener(new LifecycleListener() {
            @Override
            public void pause() {

            }

            @Override
            public void resume() {

            }

            @Override
            public void dispose() {
                audio.dispose();
            }
        });

        Gdx.app = this;
        Gdx.input = this.getInput();
        Gdx.audio = this.getAudio();
        Gdx.files = this.getFiles();
        Gdx.graphics = this.getGraphics();
        Gdx.net = this.getNet();

        // If content is already set, requestWindowFeature throws; the catch logs it and setup
        // continues to the full-screen flags and the view.
        if (!isForView) {
            try {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception ex) {
                log("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", ex);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            /** 添加内容页面 */
            layout3d.addView(graphics.getView());
        }
        createWakeLock(config.useWakelock);
        hideStatusBar(this.hideStatusBar);
        useImmersiveMode(this.useImmersiveMode);
        // The visibility listener is created by reflection from its class name; any failure is
        // only logged.
        if (this.useImmersiveMode && getVersion() >= 19) {
            try {
                Class<?> clazz = Class.forName("com.badlogic.gdx.backends.android.AndroidVisibilityListener");
                Object visibilityListener = clazz.newInstance();
                Method createListener = clazz.getDeclaredMethod("createListener", AndroidApplicationBase.class);
                createListener.invoke(visibilityListener, this);
            } catch (Exception e) {
                log("AndroidApplication", "Failed to create AndroidVisibilityListener", e);
            }
        }
    }

    /**
     * Each failure shows the error on the lock face and, when the fingerprint layout is visible, a
     * wrong-fingerprint message. At counts 3, 6, 9 and so on the pager jumps to page 0 and, if the
     * fingerprint layout is showing, swaps it for the password entry.
     */
    private void onFingerprintFailed() {
        wrongFingerprintCount++;
        if (pwdFragment != null) {
            screenLockDefault.showFingerprintError();
            if (pwdFragment.isRealFPLayoutVisible()) {
                pwdFragment.showWrongFPMessage();
            }
        }
        // 指纹每失败3次，切换到密码页
        if (wrongFingerprintCount > 0 && wrongFingerprintCount % 3 == 0) {
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
                if (pwdFragment != null && pwdFragment.isRealFPLayoutVisible()) {
                    pwdFragment.showPassword();
                }
            }
        }
    }

    /**
     * Builds a portrait, transparent, top-aligned overlay sized to the usable width and the real
     * height, with flags that let it draw over the keyguard and under translucent bars; the window
     * type comes from the caller.
     */
    private void initLayoutParams(int winDowsType) {
        windowLayoutParams = new WindowManager.LayoutParams();
        windowLayoutParams.type = winDowsType;
        windowLayoutParams.format = PixelFormat.TRANSPARENT;
        windowLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        windowLayoutParams.width = getPhoneWidth(this);
        windowLayoutParams.height = getPhoneHeight(this);
        windowLayoutParams.gravity = Gravity.TOP;
        windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
    }

    /**
     * Re-reads the style on each resume, but the pager is not rebuilt, so page 0 keeps whatever
     * initViewPager created while pwdStyle may now differ.
     */
    private void refreshPwdStyle() {
        pwdStyle = LockSettings.getPwdStyle(this);
        FlurryStats.flurryScreenLockWallPaperTypeAllStat(WallpaperUtils.getWallpaperType(this));
    }

    /**
     * The listener is created once and reused; each call restarts listening with
     * fingerprintCallback.
     */
    private void startFingerprintListen() {
        if (fingerPrintListener == null) {
            fingerPrintListener = new FingerPrintListener(this);
        }
        fingerPrintListener.startFingerPrintListen(this, fingerprintCallback);
    }

    /**
     * Checks only the API level (6.0 or later), not whether hardware or enrolled fingerprints
     * exist.
     */
    private boolean isFingerprintSupported() {
        // 判断是否为6.0系统
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return true;
    }

    /**
     * Any failure or an empty result leaves a one-entry list ["admob"], so tryNextAdNetwork always
     * has at least one network to try.
     */
    private void loadAdPriorityList() {
        try {
            PriorityListHolder adPriorityManager = PriorityListHolder.initInstance(getApplicationContext(), (WallpaperApplication) getApplication());
            priorityList = adPriorityManager.getPriorityList(getApplicationContext(), "QUIT_INTERSTITIAL_AD");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (priorityList == null || priorityList.size() == 0) {
            priorityList = new ArrayList<>();
            priorityList.add("admob");
        }
    }

    /**
     * adFailCount is the index of the network to try; each failure callback increments it and
     * calls back in here. With ["facebook","admob"], a failed Facebook load gives index 1 and
     * tries AdMob, and a second failure gives 2, which ends the chain. "none" starts no load, so
     * no callback fires and the chain stops; unknown names use Facebook.
     */
    private void tryNextAdNetwork() {
        try {
            if (adFailCount >= priorityList.size()) {
                return;
            } else {
                String network;
                try {
                    network = priorityList.get(adFailCount);
                } catch (Exception ex) {
                    network = "admob";
                }
                if ("facebook".equalsIgnoreCase(network)) {
                    loadFbInterstitial();
                } else if ("admob".equalsIgnoreCase(network)) {
                    admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
                    admobInterstitialAd.setAdUnitId(AdConfigUtils.getAdmobAdId(this, "QUIT_INTERSTITIAL_AD", ""));
                    admobInterstitialAd.setAdListener(admobAdListener);
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    //加载广告
                    admobInterstitialAd.loadAd(adRequest);
                } else if ("none".equalsIgnoreCase(network)) {
                    // 表示本次不显示
                } else {
                    // 其他情况都用fb
                    loadFbInterstitial();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A new ad object replaces any earlier one; fbAdListener stores it on the application once
     * loaded.
     */
    private void loadFbInterstitial() {
        fbInterstitialAd = new InterstitialAd(getApplicationContext(), AdConfigUtils.getFbAdId(this, "QUIT_INTERSTITIAL_AD", ""));
        fbInterstitialAd.setAdListener(fbAdListener);
        fbInterstitialAd.loadAd();
    }

    /**
     * Each step is guarded or has its exceptions swallowed, so calling it again (onDestroy after
     * an unlock path) is tolerated. Removing the overlay and clearing shown lets a later show()
     * add it again; the receiver and fingerprint listening stop with it.
     */
    public void dismiss() {
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
        }
        if (screenLockDefault != null) {
            screenLockDefault.cancelEventBus();
            screenLockDefault.closeFlashLight();
            screenLockDefault.refreshAdOnPause();
        }
        // 移除rootView
        if (windowManager != null) {
            try {
                windowManager.removeViewImmediate(rootView);
            } catch (Exception e) {
            }
        }
        shown = false;
        if (fingerPrintListener != null) {
            fingerPrintListener.stopsFingerPrintListen();
        }
        // 移除 SystemUiVisibility
        showSystemUiBar(rootView);
    }

    /**
     * Several delayed runnables can call finish(); the isFinishing guard makes the body run once.
     * It counts the unlock, then posts AdsQuitEvent if an exit interstitial has been stored on the
     * application; otherwise, with a secure keyguard, it may post DisableSysPwdDialogEvent.
     */
    @Override
    public void finish() {
        Log.i("breeze3D", "finish");
        if (isFinishing()) {
            return;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        updateUnlockInfo();
        if (screenLockDefault != null) {
            screenLockDefault.turnOffFlashLight();
        }
        instance = null;

        WallpaperApplication mApplication = (WallpaperApplication) getApplication();
        if (mApplication.getFbInterstitialAdQuit() != null || mApplication.getAdmobInterstitialAdQuit() != null) {
            EventBus.getDefault().post(new AdsQuitEvent());
        } else {
            // 如果没有广告，显示禁用系统密码弹窗
            if (SystemSettingsUtil.isKeyguardSecure(this)) {
                SharedPreferences statShared = SharedPrefsKeys.getStatShared(this);
                String lastShowDate = statShared.getString("last_show_disable_sys_pwd_dialog_date", "");
                // 距离上次显示禁用系统密码通知已过了 3 天
                long lastNotifyShowTime = statShared.getLong("last_disable_sys_pwd_notify_show_time", 0);
                // Fires only when no dialog date has been stored and the last notification is over
                // 3 days old: 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which fits in an int. Once
                // the date is written here, the empty check fails on later finishes.
                if (TextUtils.isEmpty(lastShowDate)
                        && (System.currentTimeMillis() - lastNotifyShowTime) > 3 * 24 * 60 * 60 * 1000) {
                    EventBus.getDefault().post(new DisableSysPwdDialogEvent());
                    statShared.edit().putString("last_show_disable_sys_pwd_dialog_date", DisplayUtils.getDateStringForToday()).commit();
                }
            }
        }

        Locale locale1 = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
        SharedPreferences settingShared;
        boolean defBool;
        if (locale1.getLanguage().toLowerCase().contains("ja") || locale1.getLanguage().toLowerCase().contains("ko")) {
            settingShared = SharedPrefsKeys.getSettingShared(this);
            defBool = true;
        } else {
            settingShared = SharedPrefsKeys.getSettingShared(this);
            defBool = false;
        }
        settingShared.getBoolean("auto_saver_status", defBool);
        super.finish();
    }

    /**
     * No messages are sent to mainHandler, only runnables, so returning false has no effect.
     */
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    /**
     * Applies the flags only if IMMERSIVE_STICKY is not yet set, so repeated calls from show() and
     * onResume do not reapply them; on API 18+ the first call sets that flag and later calls
     * return early.
     */
    public void hideSystemUiBarFromView(View rootView) {
        if (rootView == null) {
            return;
        }
        int flags;
        int curApiVersion = Build.VERSION.SDK_INT;
        int currentVisibility = rootView.getSystemUiVisibility();

        // The OR with the sticky flag equals the current value only when that flag is already
        // present.
        if ((currentVisibility | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != currentVisibility) {
            flags = currentVisibility | View.SYSTEM_UI_FLAG_LOW_PROFILE // hides navbar buttons and status icons
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            if (curApiVersion >= 14) {
                flags = flags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hides navigation bar buttons
            }
            if (curApiVersion >= 16) {
                flags = flags | View.SYSTEM_UI_FLAG_FULLSCREEN; // hides statusbar icons
            }
            if (curApiVersion >= 18) {
                flags = flags | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; // hides navbar bg as well
            }
            rootView.setSystemUiVisibility(flags);
        }
    }

    /**
     * The view tree is inflated only on the first call; later calls just rebuild the pager and
     * reattach the listeners. The background choice reads the stored wallpaper type: "ripple_type"
     * uses the ripple renderer and every other value the layered 3D renderer.
     */
    public void initView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(this).inflate(R.layout.screen_lock_main_view, null);
            rootView.setFocusableInTouchMode(true);
            //页面滑动相关
            viewPager = rootView.findViewById(R.id.viewpager);
            nativeBarView = rootView.findViewById(R.id.v_native_bar);
            // The root view fits system windows unless the overlay window type is
            // TYPE_SYSTEM_ERROR.
            boolean isFitsSystemWindows = SystemSettingsUtil.getWinDowsType(this) != WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            ViewCompat.setFitsSystemWindows(rootView, isFitsSystemWindows);
            //模糊背景
            blurMaskView = rootView.findViewById(R.id.v_blur_mask);
            shadowMaskView = (View) rootView.findViewById(R.id.v_shadow_mask);
            // 3D相关
            layout3d = (RelativeLayout) rootView.findViewById(R.id.rl_3d);
            //FingerPrint unlock background
            fingerUnlockBgImage = (ImageView) rootView.findViewById(R.id.finger_unlock_bg_img);
            zhenFingerUnlockBgView = rootView.findViewById(R.id.zhen_finger_unlock_bg_img);
            // 隐藏videoview
            rootView.findViewById(R.id.playerContainer).setVisibility(View.GONE);
            rootView.findViewById(R.id.vr_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.img_broken).setVisibility(View.GONE);
            // 设置效果
            String wallpaperType = WallpaperUtils.getWallpaperType(this);
            if ("ripple_type".equals(wallpaperType)) {
                // ripple
                setRippleBg();
            } else {
                set3dBg();
            }
        }

        initViewPager();

        // Handles Back on key release while the pager is scrollable: on page 0 it first closes an
        // open question layout, else returns to page 1; page 1 consumes Back so nothing happens.
        // After setScrollable(false) on the success page, Back is not consumed.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (viewPager.getScrollable()) {
                        if (viewPager.getCurrentItem() == 0) {
                            if (pwdFragment != null) {
                                if (pwdFragment.question_layout.getVisibility() == View.VISIBLE) {
                                    pwdFragment.question_layout.setVisibility(View.GONE);
                                    pwdFragment.edit_go_in.clearFocus();
                                    hideKeyboard(ScreenLock3dActivity.this);
                                } else {
                                    viewPager.setCurrentItem(1, true);
                                }
                            }
                            // Back is consumed on page 0 even when there is no password fragment.
                            return true;
                        } else if (viewPager.getCurrentItem() == 1) {
                            return true;
                        } else if (viewPager.getCurrentItem() == 2) {
                            viewPager.setCurrentItem(1, true);
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        if (SystemSettingsUtil.hasNavBar(this)) {
            int navigationBarHeight = SystemSettingsUtil.getNavigationBarHeight(this);
            setNavBarHeight(navigationBarHeight);
            // Looked up in the activity's own content view, so setContentView must have run before
            // initView.
            View viewById = findViewById(R.id.whole_view);
            // 布局变化时重新计算导航栏高度
            viewById.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v,
                                           int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    try {
                        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        if (windowManager == null) return;
                        Display display = windowManager.getDefaultDisplay();
                        if (display == null) return;

                        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                        display.getRealMetrics(realDisplayMetrics);
                        int realHeight = realDisplayMetrics.heightPixels;
                        if (bottom != 0) {
                            if (bottom < realHeight) {
                                int navigationBarHeight;
                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                display.getMetrics(displayMetrics);

                                int usableHeight = displayMetrics.heightPixels;

                                navigationBarHeight = realHeight - usableHeight;
                                if (navigationBarHeight < 0) {
                                    navigationBarHeight = 0;
                                }
                                setNavBarHeight(navigationBarHeight);
                            } else {
                                setNavBarHeight(0);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Page 0 is the password view or, for style 3, a blank layout; page 1 is the default lock
     * face. The pager opens on page 1, so reaching the blank page means the user swiped to unlock.
     */
    public void initViewPager() {
        pageViews = new ArrayList<>();

        // 1、密码
        pwdStyle = LockSettings.getPwdStyle(this);
        if (pwdStyle != 3) {
            pwdFragment = new PwdFragmentFor3d(this);
            // Cancel returns to the lock face; unlockScreen moves the task back if allowed, then
            // dismisses and finishes after 500 ms.
            pwdFragment.setPwdFragmentCallback(new PwdFragmentFor3d.PwdFragmentCallback() {
                @Override
                public void onCancelClick() {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(1);
                    }
                }

                @Override
                public void unlockScreen() {
                    if (moveToBackOnDismiss) {
                        moveTaskToBack(true);
                    }
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            finish();
                        }
                    }, 500);
                }
            });
            pageViews.add(pwdFragment);
        } else {
            // 免滑屏解锁
            ScreenLockBlankLayout blankLayout = new ScreenLockBlankLayout(this);
            pageViews.add(blankLayout);
        }

        timer = new Timer();
        // 2、默认
        screenLockDefault = new ScreenLockDefaultFor3d(this);
        pageViews.add(screenLockDefault);

        pagerAdapter = new ViewListPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1, true);
        // A limit of 3 exceeds the two pages, so both stay attached and keep their state.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fades the blur and shadow masks with the swipe: fully opaque on page 0 and clear
                // on page 1; halfway between them, position 0 with offset 0.5 gives alpha 0.5.
                if (position == 0 && screenLockDefault != null) {
                    blurMaskView.setAlpha(1f - positionOffset);
                    shadowMaskView.setAlpha(1f - positionOffset);
                }
                // Once the pager rests on page 1 (no pixel offset), the password page is reset to
                // its password view.
                if (position == 1 && positionOffsetPixels == 0 && pwdFragment != null) {
                    pwdFragment.showPasswordView();
                }
                if (position == 1 && screenLockDefault != null) {
                    blurMaskView.setAlpha(positionOffset);
                    shadowMaskView.setAlpha(positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Reaching page 0 clears the unlock-hint flag. With style 3 that is the unlock
                // itself; otherwise the password page loads its ad.
                if (position == 0) {
                    SharedPrefsKeys.getStatShared(ScreenLock3dActivity.this).edit().putBoolean("is_show_unlock_text", false).commit();
                    if (pwdStyle == 3) {
                        FlurryStats.flurryDismissStat("common");
                        if (moveToBackOnDismiss) {
                            moveTaskToBack(true);
                        }
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                finish();
                            }
                        }, 500);
                    }
                    if (pwdFragment != null) {
                        pwdFragment.loadAd();
                    }
                } else {
                    moveToBackOnDismiss = true;
                    if (pwdFragment != null) {
                        if (fingerUnlockBgImage != null) {
                            fingerUnlockBgImage.setVisibility(View.GONE);
                        }
                        if (zhenFingerUnlockBgView != null) {
                            zhenFingerUnlockBgView.setVisibility(View.GONE);
                        }
                        pwdFragment.releaseCamera();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Full-screen variant: the GL view is added into layout3d inside initLibGdx.
     */
    @Override
    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        initLibGdx(listener, config, false);
    }

    @Override
    public View initializeForView(ApplicationListener listener) {
        return initializeForView(listener, new AndroidApplicationConfiguration());
    }

    /**
     * View variant: nothing is added to the layout; the caller places the returned view.
     */
    @Override
    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        initLibGdx(listener, config, true);
        return graphics.getView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty so Back at activity level does nothing; Back inside the overlay is handled by
     * rootView's key listener.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Order matters: setContentView precedes initView, which looks up whole_view in that content,
     * and window parameters plus windowManager must exist before onResume calls show(). The exit
     * interstitial starts loading here at most once per instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromSource = getIntent().getStringExtra("from");

        instance = this;
        firstShow = true;
        randomValue = new Random().nextInt(100);
        long installTime = WallpaperUtils.getInstallTimeByPackageName(this, getPackageName(), getPackageManager());
        daysSinceInstall = DisplayUtils.daysBetween(installTime, System.currentTimeMillis());
        lastResumeTime = System.currentTimeMillis();
        boolean isScreenOn;
        // Prefers the running service's screen-state manager and falls back to the "is_screen_on"
        // extra, which defaults to false.
        if (ScreenLockService.getInstance() != null) {
            isScreenOn = ScreenStateManager.getInstance(ScreenLockService.getInstance()).isScreenOn();
        } else {
            isScreenOn = getIntent().getBooleanExtra("is_screen_on", false);
        }
        screenOn = isScreenOn;
        if (AdConfigUtils.isLoadUnlockInterstitial(this) && !adRequested) {
            adRequested = true;
            loadAdPriorityList();
            tryNextAdNetwork();
        }

        setContentView(R.layout.activity_screen_lock);
        gestureDetector = new GestureDetector(this, gestureListener);
        View view = findViewById(R.id.whole_view);
        // Returns true for every event, so whole_view consumes all touches after feeding them to
        // the gesture detector.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // 解除锁屏并在锁屏上显示
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        initLayoutParams(SystemSettingsUtil.getWinDowsType(this));
        // Taken from the application context; the overlay is added through it rather than through
        // the activity's window.
        windowManager = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        initView();

        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Call-state changes drive dismiss and resume, and signal strengths update the lock
            // face; onDestroy sets LISTEN_NONE.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }

        EventBus.getDefault().register(this);

        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Calls dismiss() again even if an unlock path already did; dismiss tolerates that. Sensor,
     * phone listener, EventBus and executor are all released here.
     */
    @Override
    public void onDestroy() {
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
        }
        dismiss();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (screenLockDefault != null) {
            screenLockDefault.release();
        }
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        admobInterstitialAd = null;
        if (executor != null) {
            executor.shutdown();
        }
        super.onDestroy();
    }

    /**
     * greenrobot EventBus delivers posted events to methods named onEvent by parameter type.
     * show() re-adds the overlay, and startActivity here is this class's override, so the overlay
     * is dismissed again 500 ms later.
     */
    public void onEvent(ThemeChangedEvent themeChangedEvent) {
        if (relaunchOnEventFirst || relaunchOnEventSecond || relaunchOnEventThird || relaunchOnEventFourth) {
            relaunchOnEventFirst = relaunchOnEventSecond = false;
            relaunchOnEventThird = relaunchOnEventFourth = false;
            show();
            Intent intent = new Intent(this, ScreenLock3dActivity.class);
            startActivity(intent);
        }
    }

    public void onEvent(ScreenShowEvent screenShowEvent) {
        if (relaunchOnEventFirst || relaunchOnEventSecond || relaunchOnEventThird || relaunchOnEventFourth) {
            relaunchOnEventFirst = relaunchOnEventSecond = false;
            relaunchOnEventThird = relaunchOnEventFourth = false;
            show();
            Intent intent = new Intent(this, ScreenLock3dActivity.class);
            startActivity(intent);
        }
    }

    public void onEvent(LockScreenEvent lockScreenEvent) {
        if (relaunchOnEventFirst || relaunchOnEventSecond || relaunchOnEventThird || relaunchOnEventFourth) {
            relaunchOnEventFirst = relaunchOnEventSecond = false;
            relaunchOnEventThird = relaunchOnEventFourth = false;
            show();
            Intent intent = new Intent(this, ScreenLock3dActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Only the source extra is refreshed; the view state is left as it was.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fromSource = intent.getStringExtra("from");
    }

    /**
     * Each resume calls show(), which is a no-op while already shown apart from re-hiding system
     * bars; the notification-monitor call runs on the executor, off the main thread.
     */
    @Override
    public void onResume() {
        super.onResume();
        show();
        refreshPwdStyle();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PermissionHelper.resumeNotificationMonitor(ScreenLock3dActivity.this);
            }
        });
        hideSystemUiBarFromView(rootView);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Registered from show() and unregistered in dismiss(). ACTION_BATTERY_CHANGED is sticky, so
     * the current battery state arrives right after registration. The priority only affects
     * ordered broadcasts.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(screenReceiver, filter);
    }

    /**
     * "3d_type" builds the scene from the stored resource path; any other value builds it from the
     * stored custom JSON source list. The gyroscope is used when the device reports one and the
     * gravity sensor otherwise, each with its own listener.
     */
    public void set3dBg() {
        // 隐藏模糊背景
        blurMaskView.setVisibility(View.GONE);
        // 显示3d背景
        layout3d.setVisibility(View.VISIBLE);
        // 获取3d的路径
        if (WallpaperUtils.getWallpaperType(this).equals("3d_type")) {
            wallpaperListener =
                    new Scene3dRenderer(this, TridimenFileHelper.creatTridimenFromRegularResource(SharedPrefsKeys.getSettingShared(this).getString("settings_3d_path", ""), this));
        } else {
            wallpaperListener = new Scene3dRenderer(this,
                    new SrcListBackground(TridimenFileHelper.createSrcListFromJson(SharedPrefsKeys.getSettingShared(this).getString("settings_custom_3d_json", ""))));
        }
        initialize(wallpaperListener);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            sensorListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    if (lastSensorTimestamp != 0) {
                        // Sensor timestamps are in nanoseconds, and 1e-8 makes dT ten times the
                        // elapsed seconds: a 20 ms gap gives 2e7 * 1e-8 = 0.2. The very first
                        // event only records its timestamp.
                        final float dT = (event.timestamp - lastSensorTimestamp) * 1.0E-8f;

                        // 累加角速度，得到角度
                        tiltAngles[0] += event.values[1] * dT; // pitch（绕X）
                        tiltAngles[1] += event.values[0] * dT; // roll（绕Y）

                        // 限制最大角度
                        if (tiltAngles[0] > 6.5f) {
                            tiltAngles[0] = 6.5f;
                        }
                        if (tiltAngles[0] < -6.5f) {
                            tiltAngles[0] = -6.5f;
                        }
                        if (tiltAngles[1] > 3.5f) {
                            tiltAngles[1] = 3.5f;
                        }
                        if (tiltAngles[1] < -3.5f) {
                            tiltAngles[1] = -3.5f;
                        }
                    }

                    lastSensorTimestamp = event.timestamp;

                    // 低通滤波（平滑角度）
                    smoothedTilt[0] = smoothedTilt[0] * damping + tiltAngles[0] * (1 - damping);
                    smoothedTilt[1] = smoothedTilt[1] * damping + tiltAngles[1] * (1 - damping);
                    // The gyroscope path uses updateUI2, which maps the angles to axes differently
                    // from updateUI.
                    updateUI2();
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
        } else {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);

            sensorListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    if (lastSensorTimestamp != 0) {
                        // Gravity is not integrated: each angle is the gravity component times dT
                        // times 6, so it depends on the event interval. 9.8 m/s² with a 20 ms gap
                        // gives 9.8 * 0.2 * 6 = 11.76, then it is clamped to ±40 and ±60.
                        float dT = (event.timestamp - lastSensorTimestamp) * 1.0E-8f;
                        tiltAngles[0] = event.values[1] * dT * 6.0F;
                        tiltAngles[1] = event.values[0] * dT * 6.0F;
                        if (tiltAngles[0] > 40) {
                            tiltAngles[0] = 40;
                        }
                        if (tiltAngles[0] < -40) {
                            tiltAngles[0] = -40;
                        }
                        if (tiltAngles[1] > 60) {
                            tiltAngles[1] = 60;
                        }
                        if (tiltAngles[1] < -60) {
                            tiltAngles[1] = -60;
                        }
                    }

                    lastSensorTimestamp = event.timestamp;
                    smoothedTilt[0] = smoothedTilt[0] * damping + tiltAngles[0] * (1 - damping);
                    smoothedTilt[1] = smoothedTilt[1] * damping + tiltAngles[1] * (1 - damping);

                    // The gravity path moves layers with updateUI, horizontal from index 1 and
                    // vertical from index 0.
                    updateUI();
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
        }

        // 注册监听器
        sensorManager.registerListener(sensorListener, sensor, 100);
    }

    /**
     * Called from outside to record the flashlight state.
     */
    public void setIsFlashLightingOpen(boolean isOpen) {
        this.flashLightOpen = isOpen;
    }

    /**
     * Pager touches are forwarded to the ripple renderer as touch-down points. The blur image is
     * shown only when its stored path names an existing file. An empty 3D path uses the renderer's
     * no-argument constructor. No tilt sensor is registered on this path.
     */
    public void setRippleBg() {
        String threeDPath = SharedPrefsKeys.getSettingShared(this).getString("settings_3d_path", "");
        String bgPath = SharedPrefsKeys.getSettingShared(this).getString("settings_ripple_blur_path", "");

        viewPager.setOnTouchEventHappenListener(new SLCustomViewPager.OnTouchEventHappenListener() {
            @Override
            public void fenfaEvent(MotionEvent event) {
                ((RippleBackground) wallpaperListener).touchDown((int) event.getX(), (int) event.getY(), 0, 0);
            }
        });
        if (!TextUtils.isEmpty(bgPath) && new File(bgPath).exists()) {
            ImageRequestManager
                    .with(this)
                    .load(bgPath)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .dontAnimate()
                    .disallowHardwareConfig()
                    .placeholder(0)
                    .into(blurMaskView);
            blurMaskView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(threeDPath)) {
            wallpaperListener = new RippleBackground(threeDPath);
        } else {
            wallpaperListener = new RippleBackground();
        }
        initialize(wallpaperListener);
    }

    /**
     * Runs only when not shown and no call is active. The receiver is registered before the
     * overlay is added; if addView throws, shown stays false so the next show() tries again.
     * screenLockDefault.registerEventBus relies on initViewPager having run. After the first show,
     * fingerprint listening restarts on any API 23+ device.
     */
    public void show() {
        if (!shown && !callInProgress) {
            if (screenLockDefault != null) {
                FingerprintHelper.getFingerprintManager("com.talmenix.zedge.wallpaper.maker.themes.fingerprint_native").checkOSKeyGuardState(this);
                screenLockDefault.updateFingerprintStatus();
                // 刷新DB定时器
                screenLockDefault.refreshDDV();
                if (screenOn) {
                    // 解锁屏幕时，使内广告开始播放视频
                    screenLockDefault.refreshAdOnResume();
                }
            }
            // 注册监听器
            try {
                registerReceiver();
            } catch (Exception e) {
                e.printStackTrace();
            }
            screenLockDefault.registerEventBus();
            // 显示到WindowManager
            try {
                windowManager.addView(rootView, windowLayoutParams);
                shown = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (firstShow) {
                firstShow = false;
                if (screenOn) {
                    // 监听指纹识别（亮屏、灭屏监听）
                    startFingerprintListen();
                }
            } else {
                if (isFingerprintSupported()) {
                    // 监听指纹识别
                    startFingerprintListen();
                }
            }
        }
        hideSystemUiBarFromView(rootView);
    }

    /**
     * Shows the matching fingerprint background, moves the pager to page 0 with the fingerprint
     * view, and starts listening on API 23+.
     */
    public void showFingerprintPage() {
        // is Real Fingerprint OR Zhen
        isShowFingerprintBg();
        if (pwdFragment != null) {
            pwdFragment.showFingerprintView();
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
        if (isFingerprintSupported()) {
            // 监听指纹识别
            startFingerprintListen();
        }
    }

    /**
     * Locks the pager on page 0 with setScrollable(false), which also makes the back-key listener
     * stop consuming Back.
     */
    public void showFingerprintSuccessPage() {
        // is Real Fingerprint OR Zhen
        isShowFingerprintBg();
        if (pwdFragment != null) {
            pwdFragment.showFingerprintSuccessView();
            pwdFragment.disableButtons();
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
            viewPager.setScrollable(false);
        }
    }

    /**
     * Resets all system UI visibility flags to 0; rootView must be non-null.
     */
    public void showSystemUiBar(View rootView) {
        rootView.setSystemUiVisibility(0);
    }

    /**
     * Every launch through this override also dismisses the overlay 500 ms later without finishing
     * the activity; openMain calls super directly to avoid that.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 500);
    }

    /**
     * Forwarded once per minute from ACTION_TIME_TICK.
     */
    public void updateTime() {
        if (screenLockDefault != null) {
            screenLockDefault.updateTime();
        }
    }

    /**
     * Only the gravity listener in set3dBg calls this, and there wallpaperListener is a
     * Scene3dRenderer. Layer i moves by tilt * depthFactors[i] * tiltScale: with smoothed[1] = 2,
     * layer 0 shifts 68 and layer 5 shifts 28 horizontally.
     */
    public void updateUI() {
        if (wallpaperListener != null) {
            int arrayLength = scaleSteps.length;
            for (int i = 0; i < ((Scene3dRenderer) wallpaperListener).layers.size(); i++) {
                ((Scene3dRenderer) wallpaperListener).layers.get(i).setThisPosition(smoothedTilt[1] * depthFactors[i] * tiltScale, smoothedTilt[0] * depthFactors[i] * tiltScale);
            }
        }
    }

    /**
     * Gyroscope variant: horizontal offset comes from the negated index 0 and vertical from index
     * 1, so tilting along one axis moves layers the opposite way.
     */
    public void updateUI2() {
        if (wallpaperListener != null) {
            for (int i = 0; i < ((Scene3dRenderer) wallpaperListener).layers.size(); i++) {
                ((Scene3dRenderer) wallpaperListener).layers.get(i).setThisPosition(-smoothedTilt[0] * depthFactors[i] * tiltScale, smoothedTilt[1] * depthFactors[i] * tiltScale);
            }
        }
    }

    /**
     * Value 1 shows fingerUnlockBgImage and value 2 shows the other background; the default 3 or
     * any other value leaves both unchanged.
     */
    public void isShowFingerprintBg() {
        SharedPreferences sharedPrefs = SharedPrefsKeys.getFingerEnableShared(ScreenLock3dActivity.this);
        int fingerprintSettings = sharedPrefs.getInt("fingerprint_settings_real_soft_type", 3);
        if (fingerprintSettings == 1) {
            if (fingerUnlockBgImage != null) {
                fingerUnlockBgImage.setVisibility(View.VISIBLE);
            }
            if (zhenFingerUnlockBgView != null) {
                zhenFingerUnlockBgView.setVisibility(View.GONE);
            }
        } else if (fingerprintSettings == 2) {
            if (fingerUnlockBgImage != null) {
                fingerUnlockBgImage.setVisibility(View.GONE);
            }
            if (zhenFingerUnlockBgView != null) {
                zhenFingerUnlockBgView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores {"date", "unlock_times"} for today. If the stored date is today the count is
     * incremented, otherwise it restarts: 4 stored today becomes 5, while 7 from yesterday becomes
     * 1. A parse failure counts as 0, giving 1.
     */
    public void updateUnlockInfo() {
        SharedPreferences shared = SharedPrefsKeys.getStatShared(this);
        String unlockInfo = shared.getString("today_unlock_info", "");
        int unlockCount = 0;
        if (!TextUtils.isEmpty(unlockInfo)) {
            try {
                JSONObject obj = new JSONObject(unlockInfo);
                String date = obj.getString("date");
                if (DisplayUtils.getDateStringForToday().equals(date)) {
                    unlockCount = obj.getInt("unlock_times");
                }
            } catch (Exception ex) {
            }
        }
        JSONObject newObj = new JSONObject();
        try {
            newObj.put("date", DisplayUtils.getDateStringForToday());
            newObj.put("unlock_times", ++unlockCount);
            shared.edit().putString("today_unlock_info", newObj.toString()).commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Ringing or off-hook closes the lock screen 500 ms later unless it is already finishing. On
     * idle, callInProgress is cleared; with resumeOnCallEnd set, a finishing activity is
     * relaunched with the screen marked on, else onResume() is called directly to re-show the
     * overlay.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (isFinishing()) {
                        return;
                    }
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            finish();
                        }
                    }, 500);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (isFinishing()) {
                        return;
                    }
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            finish();
                        }
                    }, 500);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    callInProgress = false;
                    if (resumeOnCallEnd) {
                        if (isFinishing()) {
                            Intent intent = new Intent(ScreenLock3dActivity.this, ScreenLock3dActivity.class);
                            intent.putExtra("is_screen_on", true);
                            startActivity(intent);
                        } else {
                            onResume();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            if (screenLockDefault != null) {
                // Converts the raw strength to a level that the lock face displays.
                int gsmSignalLevel = SignalUtils.getSignalLevel(signalStrength);
                screenLockDefault.updateSignalStatus(gsmSignalLevel);
            }
        }
    };
    //监听全局事件接收消息
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 一 屏幕变化
            // 1 锁屏
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // Screen off stops fingerprint listening and pauses the lock face's ad.
                screenOn = false;

                if (fingerPrintListener != null) {
                    fingerPrintListener.stopsFingerPrintListen();
                }
                screenLockDefault.refreshAdOnPause();
            }
            // 2. 亮屏
            else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // Screen on resumes the ad and restarts fingerprint listening on API 23+.
                screenOn = true;

                if (isFingerprintSupported()) {
                    startFingerprintListen();
                }
                screenLockDefault.refreshAdOnResume();
            }
            // 3. 解锁
            else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                // USER_PRESENT with a secure keyguard means the system lock was passed, so this
                // overlay closes after 1000 ms; without a secure keyguard it stays.
                if (SystemSettingsUtil.isKeyguardSecure(ScreenLock3dActivity.this)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            finish();
                        }
                    }, 1000);
                }
            }

            // 二 时间变化
            // 1. 每分钟
            else if (action.equals(Intent.ACTION_TIME_TICK)) {
                updateTime();
            }

            // 三 电池变化
            // 1. Currently charging
            else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // The percentage is level * 100 / scale in integer math: level 57 of 100 gives 57,
                // level 3 of 4 gives 75.
                int maxLevel = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                int baLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
                int energyStatus = baLevel * 100 / maxLevel;

                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                // AC, USB and wireless all mean charging; any other value, including the -1
                // default, means not charging.
                switch (plugged) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        charging = true;
                        break;
                    case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                        charging = true;
                        break;
                    default:
                        charging = false;
                }

                if (screenLockDefault != null) {
                    screenLockDefault.updateBatteryStatus(energyStatus, charging);
                }
                // Saves the last computed percentage so it can be read elsewhere.
                SharedPrefsKeys.getStatShared(ScreenLock3dActivity.this).edit().putInt("current_enery", energyStatus).commit();
            }
            // 2. Wifi
            else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    || action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
                // Both Wi-Fi state and RSSI changes recompute the level; nothing happens before
                // the lock face exists.
                if (screenLockDefault == null) {
                    return;
                }
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                int rssi = wifiManager.getConnectionInfo().getRssi();
                final int numberOfLevels = 4;
                // With 4 levels the result lies in 0..3.
                int level = WifiManager.calculateSignalLevel(rssi, numberOfLevels);
                screenLockDefault.updateWifiStatus(level);
            }
        }
    };
    /**
     * Failures count only when the setting is 2 and the activity is not finishing; successes
     * unlock unless the setting is 1. With the default 3, successes unlock and failures are
     * ignored.
     */
    FingerprintManagerCompat.AuthenticationCallback fingerprintCallback = new FingerprintManagerCompat.AuthenticationCallback() {
        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            SharedPreferences sharedPrefs = SharedPrefsKeys.getFingerEnableShared(ScreenLock3dActivity.this);
            int fingerprintSettings = sharedPrefs.getInt("fingerprint_settings_real_soft_type", 3);
            if (!isFinishing() && fingerprintSettings == 2) {
                onFingerprintFailed();
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            SharedPreferences sharedPrefs = SharedPrefsKeys.getFingerEnableShared(ScreenLock3dActivity.this);
            int fingerprintSettings = sharedPrefs.getInt("fingerprint_settings_real_soft_type", 3);
            if (fingerprintSettings != 1) {
                onFingerprintSucceeded();
            }
        }
    };
    /**
     * Shared by both ad listeners as the index of the next network in priorityList, so a failure
     * from either one advances the same chain.
     */
    private int adFailCount = 0;
    private InterstitialAdListener fbAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {

        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback
            adFailCount++;
            tryNextAdNetwork();
        }

        // Storing the loaded ad on the application is what makes finish() post AdsQuitEvent.
        @Override
        public void onAdLoaded(Ad ad) {
            // Interstitial ad is loaded and ready to be displayed
            ((WallpaperApplication) getApplication()).setFbInterstitialAdQuit(fbInterstitialAd);
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Ad impression logged callback
        }
    };
    AdListener admobAdListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        // A failed AdMob load advances to the next network in the list.
        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            adFailCount++;
            tryNextAdNetwork();
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        // Stores the loaded AdMob ad on the application, which finish() checks before posting
        // AdsQuitEvent.
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Admob
            ((WallpaperApplication) getApplication()).setAdmobInterstitialAdQuit(admobInterstitialAd);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    };
}
