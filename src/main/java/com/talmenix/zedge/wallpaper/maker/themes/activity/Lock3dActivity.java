/*
 * Runs a full-screen lock screen shown over the device keyguard. Behind it sits a libGDX 3D
 * parallax scene moved by the gyroscope, plus one background chosen by the saved wallpaper type: a
 * VR panorama, a looping video, a static image with a blur overlay, or a broken-type image.
 * onCreate builds the window, the two-page pager (unlock page at index 0, lock view at index 1),
 * the broadcast receiver and the call listener. onResume calls show(), which rebuilds the
 * background only when the stored type or path changed, and dismiss() pauses media and stops
 * listening. Unlocking ends in finish(), which counts the unlock and posts follow-up events, while
 * a quit interstitial is preloaded through an ordered provider waterfall and kept by the
 * application.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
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
import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.WallpaperApplication;
import com.talmenix.zedge.wallpaper.maker.themes.activity.fragment.WriteSettingsPermissionActivity;
import com.talmenix.zedge.wallpaper.maker.themes.service.ScreenLockService;
import com.talmenix.zedge.wallpaper.maker.themes.view.screenLock3d.PwdFragmentFor3d;
import com.talmenix.zedge.wallpaper.maker.themes.view.Lock.ScreenLock3dDefault;
import com.talmenix.zedge.wallpaper.maker.themes.view.screenlock.ScreenLockBlankLayout;
import com.talmenix.zedge.wallpaper.maker.themes.view.SLCustomViewPager;
import com.talmenix.zedge.wallpaper.maker.themes.view.dialog.CameraSelectDialog;
import com.talmenix.zedge.wallpaper.maker.themes.view.dialog.PermissionSettingGuideDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ViewListPagerAdapter;
import unnamed.ThemeChangedEvent;
import unnamed.ScreenShowEvent;
import unnamed.AlertWindowPermissionEvent;
import unnamed.LockScreenEvent;
import unnamed.AdsQuitEvent;
import unnamed.FingerprintHelper;
import unnamed.FingerPrintListener;
import unnamed.NativeFingerprintManager;
import unnamed.ScreenStateManager;
import unnamed.ImageRequestManager;
import unnamed.SrcListBackground;
import unnamed.Scene3dRenderer;
import unnamed.WallpaperUtils;
import unnamed.DeviceInfo;
import unnamed.FlurryStats;
import unnamed.SignalUtils;
import unnamed.LiveWallpaperPlayer;
import unnamed.PlayerException;
import unnamed.SurfaceDisplay;
import unnamed.LocalStatPrefs;
import unnamed.PermissionHelper;
import unnamed.PriorityListHolder;
import unnamed.LockSettings;
import unnamed.AdConfigUtils;
import unnamed.SharedPrefsKeys;
import unnamed.DisplayUtils;
import unnamed.SystemSettingsUtil;
import unnamed.TridimenFileHelper;
import de.greenrobot.event.EventBus;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Handler.Callback is implemented only so mainHandler can be built with this activity as its
 * callback; the lifecycle and libGDX setup come from BaseActivityFor3D.
 */
public class Lock3dActivity extends BaseActivityFor3D implements Handler.Callback {
    /**
     * Static handle to the running activity, set in onCreate and cleared in finish(), so
     * getInstance() returns null before creation and once unlocking has begun.
     */
    private static Lock3dActivity instance;
    private View rootView = null;
    private RelativeLayout layout3d;
    private ApplicationListener wallpaperListener;
    private SensorManager sensorManager;
    private Sensor gyroSensor;
    private SensorEventListener gyroListener;
    private ImageView blurMask;
    private View statusBarView;
    private boolean isShowing = false;
    public SLCustomViewPager viewPager = null;
    private ViewListPagerAdapter pagerAdapter;
    private List<View> pages = new ArrayList<>();
    /**
     * Count of unlock-page refreshes for today, loaded from prefs in onCreate by
     * loadTodayRefreshTimes(); it is static and public, so any class can read or change it.
     */
    public static int todayRefreshTimes = 0;
    private TelephonyManager telephonyManager = null;
    /**
     * Snapshot of isShowing taken when a call rings or goes off-hook; when the call returns to
     * idle it decides whether the lock screen is brought back.
     */
    private boolean wasShowingBeforeCall = false;
    /**
     * While true, show() returns at once, so the lock screen stays hidden for the whole call.
     */
    private boolean isCalling = false;
    private ScreenLock3dDefault screenLockView;
    /**
     * Set by the polling thread in checkPermission() once write-settings access is granted; it
     * also ends that thread's loop.
     */
    private boolean writeSettingsGranted = false;
    public boolean permissionRequested = false;
    private PermissionSettingGuideDialog permissionDialog;
    /**
     * The four restart flags: if any one is set, the next ThemeChangedEvent, ScreenShowEvent or
     * LockScreenEvent relaunches this activity and clears all four; openCamera() sets
     * needCameraRestart.
     */
    public boolean needCameraRestart = false;
    public boolean needEventRestart = false;
    public boolean needFlagRestart = false;
    public boolean needRestartOnResume = false;
    /**
     * Whether the display is on. onCreate seeds it from the lock service's screen state or from
     * the launch intent, and SCREEN_ON and SCREEN_OFF broadcasts then keep it current; it gates
     * video resume and the first fingerprint listen.
     */
    private boolean screenOn = false;
    /**
     * Background paths last applied; show() compares freshly read values with these and reloads
     * only when they differ.
     */
    private String normalPath;
    private String blurPath;
    private String vrPath;
    private String livePath;
    /**
     * True until the first show(). The first show starts fingerprint listening only if the screen
     * is on; later shows start it only if fingerprint unlock is enabled.
     */
    private boolean firstShow = true;
    private View shadowMask;
    /**
     * Starts true and is rewritten on every ACTION_BATTERY_CHANGED broadcast before being passed
     * to the lock view.
     */
    public boolean charging = true;
    /**
     * Created in onCreate only when the bright-screen setting is on; lightScreen() does nothing
     * while it is null.
     */
    private PowerManager.WakeLock wakeLock;
    private View fingerUnlockBg;
    private View zhenFingerUnlockBg;
    private RelativeLayout playerContainer;
    private LiveWallpaperPlayer livePlayer;
    private SurfaceView liveView;
    private RelativeLayout vrContainer;
    private VrPanoramaView vrView = null;
    private VrPanoramaView.Options vrOptions = null;
    private Bitmap vrBitmap = null;
    private Bitmap backupBitmap = null;
    private ImageView brokenImage;
    private PwdFragmentFor3d pwdFragment;
    private CameraSelectDialog cameraDialog;
    private SurfaceView cameraSurface;
    /**
     * Wallpaper type currently on screen, read in initView(). show() compares the stored type with
     * it to choose between reusing and rebuilding the background.
     */
    private String wallpaperType;
    /**
     * Decodes the panorama file off the main thread, then posts the load to mainHandler so the
     * VrPanoramaView is touched only on the UI thread. vrPath is read when the task runs, so
     * callers assign it before starting the thread. Errors on either thread are caught; the outer
     * one is printed and the inner one dropped.
     */
    private Runnable loadImageTask = new Runnable() {
        @Override
        public void run() {
            try {
                vrBitmap = BitmapFactory.decodeFile(vrPath);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            vrView.loadImageFromBitmap(vrBitmap, vrOptions);
                        } catch (Throwable e) {
                            //Do nothing
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Single-thread executor created at the end of onCreate and shut down in onDestroy. onResume
     * hands it the notification-monitor resume so that work stays off the UI thread.
     */
    private ExecutorService executor;
    /**
     * Built with this activity as its callback. handleMessage returns false, and Runnables posted
     * here run directly without passing through it.
     */
    private Handler mainHandler = new Handler(this);
    /**
     * Ordered provider names for the quit interstitial; adFailureCount indexes into this list.
     */
    private List<String> adPriorityList;
    private com.google.android.gms.ads.InterstitialAd admobInterstitialAd;
    private InterstitialAd fbInterstitialAd;
    /**
     * Index of the provider now being tried; each load failure advances it by one.
     */
    private int adFailureCount = 0;
    /**
     * Makes sure the interstitial waterfall starts at most once per activity instance.
     */
    private boolean adRequested = false;
    /**
     * Handles a successful fingerprint match: records the unlock and dismiss stats, then shows the
     * success page. It does not finish the activity itself.
     */
    private void onFingerprintUnlocked() {
        FlurryStats.flurryUnlockStat("fingerprint");
        FlurryStats.flurryDismissStat("security");
        showFingerprintSuccessPage();
    }

    /**
     * Event listener attached in setVrBg(). Every callback does nothing except display-mode
     * changes, which are passed to the superclass.
     */
    class VrPanoramaListener extends VrPanoramaEventListener {
        private VrPanoramaListener() {
        }

        @Override
        public void onClick() {

        }

        @Override
        public void onLoadSuccess() {

        }

        @Override
        public void onLoadError(String errorMessage) {
        }

        @Override
        public void onDisplayModeChanged(int newDisplayMode) {
            super.onDisplayModeChanged(newDisplayMode);
        }
    }

    /**
     * Hides the soft keyboard opened by the password page's input field. It needs pwdFragment to
     * be non-null, which the back-key handler checks before calling it.
     */
    private void hideKeyboard(Activity activity) {
        //关闭软键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pwdFragment.edit_go_in.getWindowToken(), 0);
    }

    /**
     * Sets up libGDX's Android backends on this activity: graphics (FillResolutionStrategy when
     * the config has none), input, audio, files, net and clipboard. It then publishes them through
     * the Gdx statics that libGDX code reads globally. With isForView false the window goes
     * full-screen and the GL view is added into layout3d, so layout3d must be assigned first. With
     * true the caller places graphics.getView() itself.
     */
    private void initializeWithConfig(ApplicationListener listener,
                                      AndroidApplicationConfiguration config, boolean isForView) {
            // Below API 8 setup stops with a GdxRuntimeException before any backend is created.
            if (this.getVersion() < 8) {
                throw new GdxRuntimeException("LibGDX requires Android API Level 8 or later.");
            }

        setApplicationLogger(new AndroidApplicationLogger());

            graphics = new AndroidGraphics(this, config, config.resolutionStrategy == null ?
                    new FillResolutionStrategy() : config.resolutionStrategy);

            input = AndroidInputFactory.newAndroidInput(this, this, graphics.getView(), config);
            audio = new AndroidAudio(this, config);
        getFilesDir();
            // Internal file storage is the root for local files; assets come from the APK's
            // AssetManager.
            files = new AndroidFiles(this.getAssets(), this.getFilesDir().getAbsolutePath());
            net = new AndroidNet(this, config);
            this.listener = listener;
            this.handler = new Handler();
            useImmersiveMode = config.useImmersiveMode;
        hideStatusBar = config.hideStatusBar;

        clipboard = new AndroidClipboard(this);

            // Ties audio disposal to libGDX's dispose step; pause and resume need no extra work
            // here.
            addLifecycleListener(new LifecycleListener() {
                public void pause () {
                }

                public void resume () {
                }

                public void dispose () {
                    audio.dispose();
                }
            });

            // From here on, libGDX code, including the renderer, finds this activity and its
            // backends through the global Gdx fields.
            Gdx.app = this;
            Gdx.input = this.getInput();
            Gdx.audio = this.getAudio();
            Gdx.files = this.getFiles();
            Gdx.graphics = this.getGraphics();
            Gdx.net =  this.getNet();

        if (!isForView) {
            try {
                // requestWindowFeature throws once content has been set. Here setContentView has
                // already run in onCreate before initView reaches this point, so the exception is
                // caught and only logged.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception ex) {
                log("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", ex);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            // Add the libgdx view
            layout3d.addView(graphics.getView());
        }

            // Wake lock, status bar and immersive mode are applied from the config through the
            // base class.
            createWakeLock(config.useWakelock);
        hideStatusBar(hideStatusBar);
        useImmersiveMode(useImmersiveMode);

            // The visibility listener class is loaded by reflection, and only on API 19 or later
            // with immersive mode on. If it cannot be found or invoked, the failure is logged and
            // setup continues.
            if (useImmersiveMode && getVersion() >= 19) {
                try {
                    Class<?> clazz = Class.forName("com.badlogic.gdx.backends.android.AndroidVisibilityListener");
                    Object listener2 = clazz.newInstance();
                    Method m = clazz.getDeclaredMethod("createListener", AndroidApplicationBase.class);
                    m.invoke(listener2, this);
                } catch (Exception e) {
                    log("AndroidApplication", "Failed to create AndroidVisibilityListener", e);
                }
            }
    }

    /**
     * Counts fingerprint mismatches for the life of the activity; every third one sends the user
     * to the password page.
     */
    private int fingerprintFailCount = 0;
    private FingerPrintListener fingerprintHelper;
    /**
     * Lock style from LockSettings. Style 3 is reported as "none" and gets a blank page instead of
     * the password page. It holds 3 until initViewPager or reportScreenLockStats reads the
     * setting.
     */
    private int pwdStyle = 3;

    /**
     * Called on a failed match for fingerprint type 2. It shows the error on the lock view and,
     * when the real fingerprint layout is visible, on the password page. On failures 3, 6, 9 and
     * so on, the pager moves to page 0 and password entry replaces the fingerprint layout. For
     * example, failures 4 and 5 only show errors, and failure 6 switches.
     */
    private void onFingerprintFailed() {
        fingerprintFailCount++;
        if (pwdFragment != null) {
            screenLockView.showFingerprintError();

            if (pwdFragment.isRealFPLayoutVisible()) {
                pwdFragment.showWrongFPMessage();
            }
        }
        if (fingerprintFailCount > 0 && (fingerprintFailCount % 3 == 0)) {
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
                if (pwdFragment != null && pwdFragment.isRealFPLayoutVisible()) {
                    pwdFragment.showPassword();
                }
            }
        }
    }

    /**
     * Sends one analytics event per lock setting on every resume. Password style 1, 2 and 3 are
     * reported as password, pattern and none, and other values are not reported. The rest cover
     * notification access, device admin, fingerprint hardware and toggle, wallpaper type and
     * overlay permission.
     */
    private void reportScreenLockStats() {
        pwdStyle = LockSettings.getPwdStyle(this);
        switch (pwdStyle) {
            case 1:
                FlurryStats.flurryScreenLockPasswordStat("password");
                break;
            case 2:
                FlurryStats.flurryScreenLockPasswordStat("pattern");
                break;
            case 3:
                FlurryStats.flurryScreenLockPasswordStat("none");
                break;
            default:
                break;
        }

        if (PermissionHelper.isEnabledNotification(this)) {
            FlurryStats.flurryScreenLockNotificationStat(true);
        } else {
            FlurryStats.flurryScreenLockNotificationStat(false);
        }
        if (DeviceInfo.isActiveDeviceAdmin(this)) {
            FlurryStats.flurryScreenLockDeviceAdminStat(true);
        } else {
            FlurryStats.flurryScreenLockDeviceAdminStat(false);
        }

        // The SDK check runs first, so the native fingerprint manager is looked up and cast only
        // on API 23 or later; older devices report false.
        boolean fingerSupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ((NativeFingerprintManager) FingerprintHelper
                        .getFingerprintManager("com.talmenix.zedge.wallpaper.maker.themes.fingerprint_native")).isHardwareDetected();
        FlurryStats.flurryScreenLockFingerprintSupportStat(fingerSupport);

        SharedPreferences pref = SharedPrefsKeys.getFingerEnableShared(this);
        boolean fingerEnable = pref.getBoolean("fingerprint_toggle_on", false);

        if (fingerEnable) {
            FlurryStats.flurryScreenLockFingerprintStat(true);
        } else {
            FlurryStats.flurryScreenLockFingerprintStat(false);
        }

        FlurryStats.flurryScreenLockWallPaperTypeAllStat(WallpaperUtils.getWallpaperType(this));
        FlurryStats.flurryScreenLockDrawOverAllStat(PermissionHelper.allowAlertWindowPermission(this));
    }

    /**
     * Returns today's refresh count, stored as JSON with day_year and refresh_times. Empty prefs,
     * unparsable JSON, or a day_year other than today all give 0. For example, a stored day_year
     * of 120 read on day 121 yields 0, so the count starts fresh each day.
     */
    private int loadTodayRefreshTimes() {
        SharedPreferences localStatPrefs = LocalStatPrefs.getLocalStatShared(this);
        String statInfo = localStatPrefs.getString("today_refresh_times", "");
        if (!TextUtils.isEmpty(statInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(statInfo);
                if (jsonObject.getInt("day_year") == DisplayUtils.getTodayDayInYear()) {
                    return jsonObject.getInt("refresh_times");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Creates the listener on first use and reuses it afterwards, so starts after screen-on or
     * user-present go through one helper; results arrive in fingerprintCallback.
     */
    private void startFingerprintListen() {
        if (fingerprintHelper == null) {
            fingerprintHelper = new FingerPrintListener(this);
        }
        fingerprintHelper.startFingerPrintListen(this, fingerprintCallback);
    }

    /**
     * Fingerprint unlock counts as enabled only when the user toggle is on and the device runs API
     * 23 or later.
     */
    private boolean isFingerprintEnabled() {
        SharedPreferences sharedPreferences = SharedPrefsKeys.getFingerEnableShared(this);
        return sharedPreferences.getBoolean("fingerprint_toggle_on", false)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Loads the quit-interstitial provider order. An exception, a null list or an empty list all
     * fall back to a one-entry list holding admob, so loadNextInterstitialAd always has an entry
     * to index.
     */
    private void loadQuitAdConfig() {
        try {
            adPriorityList = PriorityListHolder.initInstance(getApplicationContext(), (WallpaperApplication) this.getApplication()).getPriorityList(getApplicationContext(), "QUIT_INTERSTITIAL_AD");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adPriorityList == null || adPriorityList.size() == 0) {
            adPriorityList = new ArrayList<>();
            adPriorityList.add("admob");
        }
    }

    public static Lock3dActivity getInstance() {
        return instance;
    }

    /**
     * Tries the provider at index adFailureCount; failure listeners bump the index and call this
     * again, forming a waterfall. For ["facebook", "admob"]: facebook fails, so index 1 loads
     * admob; if admob fails, index 2 equals the size and nothing more is tried. "none" stops at
     * once, and an unknown name is loaded as facebook. A loaded ad is handed to
     * WallpaperApplication by the listener rather than shown here.
     */
    private void loadNextInterstitialAd() {
        try {
            if (adFailureCount >= adPriorityList.size()) {
                return;
            }
            String provider = "admob";
            try {
                provider = adPriorityList.get(adFailureCount);
            } catch (Exception e) {
                // Do nothing.
            }
            if ("facebook".equalsIgnoreCase(provider)) {
                loadFacebookInterstitial();
            } else if ("admob".equalsIgnoreCase(provider)) {
                // A fresh AdMob interstitial is built on each attempt with the application
                // context, and its listener continues the waterfall on failure.
                admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
                admobInterstitialAd.setAdUnitId(AdConfigUtils.getAdmobAdId(this, "QUIT_INTERSTITIAL_AD", ""));
                admobInterstitialAd.setAdListener(admobAdListener);
                AdRequest adRequest = new AdRequest.Builder().build();
                admobInterstitialAd.loadAd(adRequest);
            } else if ("none".equalsIgnoreCase(provider)) {
                return;
            } else {
                loadFacebookInterstitial();
            }
        } catch (Exception e) {
            //Do nothing
        }
    }

    /**
     * Builds a new Facebook interstitial for the quit placement. fbAdListener stores it in the
     * application when it loads, or advances the waterfall on error.
     */
    private void loadFacebookInterstitial() {
        fbInterstitialAd = new InterstitialAd(getApplicationContext(),
                AdConfigUtils.getFbAdId(this, "QUIT_INTERSTITIAL_AD", ""));
        fbInterstitialAd.setAdListener(fbAdListener);
        fbInterstitialAd.loadAd();
    }

    /**
     * Starts a background thread that keeps checking write-settings access on API 23 and later
     * until it is granted. It then opens WriteSettingsPermissionActivity and sets
     * writeSettingsGranted, which ends the loop. It is started after the guide dialog sends the
     * user to the settings screen.
     */
    public void checkPermission() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (writeSettingsGranted) {
                        break;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.System.canWrite(Lock3dActivity.this)) {
                            // startActivity here is the overridden version, so opening this screen
                            // also dismisses the lock screen.
                            Intent intent = new Intent(Lock3dActivity.this, WriteSettingsPermissionActivity.class);
                            intent.addFlags(1141899264);
                            startActivity(intent);
                            writeSettingsGranted = true;
                            break;
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Takes the lock screen out of its showing state without finishing. It unregisters broadcasts,
     * stops the lock view's events and flashlight, pauses the panorama and video, clears isShowing
     * and stops fingerprint listening. show() reverses these steps. Each step is guarded, so
     * dismiss() can run when the receiver was never registered or the media never started.
     */
    public void dismiss() {
        try {
            // Unregistering a receiver that is not registered throws; catching it lets dismiss()
            // be called repeatedly, as finish paths and startActivity do.
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            //Do nothing
        }
        if (screenLockView != null) {
            try {
                screenLockView.cancelEventBus();
                screenLockView.closeFlashLight();
            } catch (Exception ignore) {
                //Do nothing
            }
        }
        try {
            // The panorama is paused only while its container is visible, that is, while the VR
            // wallpaper is the active one.
            if (vrView != null && vrContainer.getVisibility() == View.VISIBLE) {
                vrView.pauseRendering();
            }
        } catch (Exception e) {
            //Do nothing
        }
        if (livePlayer != null) {
            livePlayer.onPause();
        }
        isShowing = false;
        if (fingerprintHelper != null) {
            fingerprintHelper.stopsFingerPrintListen();
        }
    }

    /**
     * Runs the unlock bookkeeping once: isFinishing() turns true after super.finish(), so later
     * calls return at once. It counts the unlock, turns off the flashlight and clears the static
     * instance. It then posts AdsQuitEvent when the application holds a quit interstitial;
     * otherwise, without overlay permission, it posts AlertWindowPermissionEvent at most once
     * every three days.
     */
    @Override
    public void finish() {
        if (isFinishing()) {
            return;
        }
        updateUnlockInfo();

        if (screenLockView != null) {
            screenLockView.turnOffFlashLight();
        }

        instance = null;

        WallpaperApplication application = (WallpaperApplication) this.getApplication();
        if (application.getFbInterstitialAdQuit() != null
                || application.getAdmobInterstitialAdQuit() != null) {
            EventBus.getDefault().post(new AdsQuitEvent());
        } else if (!PermissionHelper.allowAlertWindowPermission(this)) {
            SharedPreferences shared = SharedPrefsKeys.getStatShared(this);
            long lastTime = shared.getLong("last_show_alert_window_dialog_time", 0);
            int daysBetween = DisplayUtils.daysBetween(lastTime, System.currentTimeMillis());
            // A stored time of 0 means the prompt was never shown. Otherwise it repeats after
            // three or more days: shown 2 days ago is skipped, while 3 days ago is posted and the
            // timestamp renewed.
            if (lastTime == 0 || daysBetween >= 3) {
                EventBus.getDefault().post(new AlertWindowPermissionEvent());
                shared.edit().putLong("last_show_alert_window_dialog_time", System.currentTimeMillis()).commit();
            }
        }

        // super.finish() runs last, so the isFinishing() guard above becomes true only after the
        // bookkeeping is done.
        super.finish();
    }

    /**
     * Listener for Facebook quit interstitials. When an ad loads it is stored in
     * WallpaperApplication, where finish() looks for it; on error the waterfall moves on; a
     * dismissed ad is destroyed.
     */
    private InterstitialAdListener fbAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            try {
                // Releases the shown ad after dismissal; any error is swallowed so the callback
                // cannot crash the lock screen.
                ad.destroy();
            } catch (Throwable e) {
                //Do nothing
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            adFailureCount++;
            loadNextInterstitialAd();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            ((WallpaperApplication) getApplication()).setFbInterstitialAdQuit(fbInterstitialAd);
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };

    /**
     * AdMob counterpart of fbAdListener. A failure advances the waterfall and a load stores the ad
     * in WallpaperApplication; the other callbacks only defer to the superclass.
     */
    AdListener admobAdListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            adFailureCount++;
            loadNextInterstitialAd();
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            ((WallpaperApplication) getApplication()).setAdmobInterstitialAdQuit(admobInterstitialAd);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    };

    /**
     * Returns false so messages fall through to the Handler's own handling; this activity only
     * posts Runnables to mainHandler.
     */
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    /**
     * Makes both overlays fully transparent without changing their visibility;
     * showBlurAndShadowMask() restores full opacity.
     */
    public void hideBlurAndShadowMask() {
        if (blurMask != null) {
            blurMask.setAlpha(0f);
        }
        if (shadowMask != null) {
            shadowMask.setAlpha(0f);
        }
    }

    /**
     * Adds low-profile, layout-stable, hide-navigation, full-screen and immersive flags to the
     * view's system UI visibility, keeping its existing bits. If IMMERSIVE_STICKY is already set,
     * the view is left unchanged, so repeated calls do nothing. A null view is ignored.
     */
    public void hideSystemUiBarFromView(View view) {
        if (view == null) {
            return;
        }

        int mNewUiVisibility = view.getSystemUiVisibility();

        // ORing in the sticky bit leaves the value unchanged only when that bit is already set,
        // which is what this comparison detects.
        boolean immersiveSticky = ((mNewUiVisibility | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                == mNewUiVisibility);

        if (!immersiveSticky) {
            int flag = mNewUiVisibility;

            flag |= View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;

            // Each further flag is added only from the API level that defines it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                flag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                flag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            view.setSystemUiVisibility(flag);
        }
    }

    /**
     * On the first call, finds the views, reads the saved normal and blur paths and caches
     * rootView; later calls skip that block. The pager and back-key listener are rebuilt on every
     * call. set3dBg() runs after layout3d and blurMask are assigned, because it hides blurMask and
     * adds the GL view into layout3d.
     */
    public void initView() {
        if (rootView == null) {
            rootView = findViewById(R.id.rootview);
            normalPath = SharedPrefsKeys.getStatShared(Lock3dActivity.this).getString("current_wallpaper_normal_path", "");
            blurPath = SharedPrefsKeys.getStatShared(Lock3dActivity.this).getString("current_wallpaper_blur_path", "");
            blurMask = (ImageView) rootView.findViewById(R.id.v_blur_mask);
            shadowMask = rootView.findViewById(R.id.v_shadow_mask);
            fingerUnlockBg = rootView.findViewById(R.id.finger_unlock_bg_img);
            zhenFingerUnlockBg = rootView.findViewById(R.id.zhen_finger_unlock_bg_img);
            playerContainer = (RelativeLayout) rootView.findViewById(R.id.playerContainer);
            vrContainer = (RelativeLayout) rootView.findViewById(R.id.vr_container);
            brokenImage = (ImageView) rootView.findViewById(R.id.img_broken);
            wallpaperType = WallpaperUtils.getWallpaperType(this);
            layout3d = (RelativeLayout) rootView.findViewById(R.id.rl_3d);
            set3dBg();
            rootView.setFocusableInTouchMode(true);
            viewPager = (SLCustomViewPager) rootView.findViewById(R.id.viewpager);
            statusBarView = rootView.findViewById(R.id.v_status_bar);
        }

        initViewPager();

        // Handles BACK on key release while the pager can scroll. On the unlock page it first
        // closes the security-question layout and keyboard, and otherwise returns to the lock
        // page. On the lock page the key is swallowed, and index 2 also returns to the lock page.
        // When the pager is locked after fingerprint success, the key is not consumed here.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, final KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (viewPager.getScrollable()) {
                        if (viewPager.getCurrentItem() == 0) {
                            if (pwdFragment != null) {
                                if (pwdFragment.question_layout.getVisibility() == View.VISIBLE) {
                                    pwdFragment.question_layout.setVisibility(View.GONE);
                                    pwdFragment.edit_go_in.clearFocus();
                                    hideKeyboard(Lock3dActivity.this);
                                } else {
                                    viewPager.setCurrentItem(1, true);
                                }
                            }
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
    }

    /**
     * Builds the pages. Index 0 is a blank layout when pwdStyle is 3 and the password page
     * otherwise; index 1 is always the lock view. The pager opens on index 1, so the user swipes
     * toward index 0 to unlock. Each call creates a new screenLockView; pwdFragment is replaced
     * only when a password page is used.
     */
    public void initViewPager() {
        pages = new ArrayList<>();
        pwdStyle = LockSettings.getPwdStyle(this);
        if (pwdStyle == 3) {
            pages.add(new ScreenLockBlankLayout(this));
        } else {
            pwdFragment = new PwdFragmentFor3d(this);
            if (pwdFragment != null) {
                // Passes the camera preview surface, which onCreate finds before initView so it is
                // already assigned here.
                pwdFragment.setmSurfaceView(cameraSurface);
            }
            pwdFragment.setPwdFragmentCallback(new PwdFragmentFor3d.PwdFragmentCallback() {
                @Override
                public void unlockScreen() {
                    // A correct password first leaves the showing state, then finishes, which also
                    // counts the unlock.
                    dismiss();
                    finish();
                }

                @Override
                public void onCancelClick() {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(1);
                    }
                }
            });
            pages.add(pwdFragment);
        }
        screenLockView = new ScreenLock3dDefault(this);
        pages.add(screenLockView);
        pagerAdapter = new ViewListPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1, true);
        // A limit of 2 keeps both pages alive off screen, so the lock view keeps its state while
        // the password page is open.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Reaching index 0 turns off the unlock hint for good. With no password (style 3)
                // this swipe is the unlock itself and is counted as a common dismiss; otherwise
                // the password page loads its ad.
                if (position == 0) {
                    SharedPreferences statShared = SharedPrefsKeys.getStatShared(Lock3dActivity.this);
                    statShared.edit().putBoolean("is_show_unlock_text", false).commit();

                    if (pwdStyle == 3) {
                        FlurryStats.flurryDismissStat("common");
                        dismiss();
                        finish();
                    }
                    if (pwdFragment != null) {
                        pwdFragment.loadAd();
                    }
                } else {
                    // Returning to the lock page resets the unlock page. It hides both fingerprint
                    // backgrounds, shows the plain password view and releases the camera, and it
                    // clears the overlays when there are no notifications.
                    if (pwdFragment != null) {
                        if (fingerUnlockBg != null) {
                            fingerUnlockBg.setVisibility(View.GONE);
                        }
                        if (zhenFingerUnlockBg != null) {
                            zhenFingerUnlockBg.setVisibility(View.GONE);
                        }
                        if (screenLockView.notifications.size() <= 0) {
                            blurMask.setAlpha(0);
                            shadowMask.setAlpha(0);
                        }
                        pwdFragment.showPasswordView();
                        pwdFragment.releaseCamera();
                    }
                }
            }

            // While dragging between pages 0 and 1, both overlays fade with the swipe at alpha 1 -
            // positionOffset. A quarter of the way toward the lock page gives 0.75, and fully on
            // the unlock page gives 1. Scrolls reported with position 1 leave the alpha untouched.
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                if (position == 0) {
                    if (screenLockView.notifications.size() <= 0) {
                        blurMask.setAlpha(0);
                        shadowMask.setAlpha(0);
                    }
                    blurMask.setAlpha(1 - positionOffset);
                    shadowMask.setAlpha(1 - positionOffset);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Full-screen entry point from the libGDX base; the GL view is placed into layout3d.
     */
    @Override
    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        initializeWithConfig(listener, config, false);
    }

    @Override
    public View initializeForView(ApplicationListener listener) {
        return initializeForView(listener, new AndroidApplicationConfiguration());
    }

    /**
     * View entry point: runs the same setup without touching the window flags and returns the GL
     * view for the caller to place.
     */
    @Override
    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        initializeWithConfig(listener, config, true);
        return graphics.getView();
    }

    /**
     * Shows the fingerprint background that matches the stored type. Type 1 shows fingerUnlockBg
     * and type 2 shows zhenFingerUnlockBg, each hiding the other; the default 3 and any other
     * value leave both as they are.
     */
    public void isShowFingerprintBg() {
        SharedPreferences sharedPreferences = SharedPrefsKeys.getFingerEnableShared(Lock3dActivity.this);
        int type = sharedPreferences.getInt("fingerprint_settings_real_soft_type", 3);
        if (type == 1) {
            if (fingerUnlockBg != null) {
                fingerUnlockBg.setVisibility(View.VISIBLE);
            }
            if (zhenFingerUnlockBg != null) {
                zhenFingerUnlockBg.setVisibility(View.GONE);
            }
        } else if (type == 2) {
            if (fingerUnlockBg != null) {
                fingerUnlockBg.setVisibility(View.GONE);
            }
            if (zhenFingerUnlockBg != null) {
                zhenFingerUnlockBg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Briefly wakes the display by acquiring the wake lock and releasing it at once; its
     * ACQUIRE_CAUSES_WAKEUP flag turns the screen on. This happens only from hour 7 on: hour 6
     * does nothing, hour 7 wakes. Without the bright-screen setting the wake lock is null and
     * nothing happens.
     */
    public void lightScreen() {
        int hourInDay = DisplayUtils.getHourInDay();
        if (hourInDay > 6) {
            if (wakeLock != null) {
                try {
                    wakeLock.acquire();
                    wakeLock.release();
                } catch (Exception e) {
                    //Do nothing
                }
            }
        }
    }

    /**
     * BACK is ignored at the activity level so it cannot leave the lock screen; the root view's
     * key listener handles BACK for page navigation instead.
     */
    @Override
    public void onBackPressed() {
        //nothing happens
    }

    /**
     * Step order matters. setContentView precedes every findViewById and initView, and
     * cameraSurface is found before initView because initViewPager hands it to the password page.
     * The receiver, call listener and EventBus are registered after the views exist because their
     * callbacks touch screenLockView and the backgrounds. The executor is created last, still
     * before onResume uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        firstShow = true;
        Intent intent = getIntent();
        // When the lock service is running, its screen-state manager is asked directly; otherwise
        // the launcher's is_screen_on extra is used, defaulting to off.
        if (ScreenLockService.getInstance() != null) {
            screenOn = ScreenStateManager.getInstance(ScreenLockService.getInstance()).isScreenOn();
        } else {
            screenOn = intent.getBooleanExtra("is_screen_on", false);
        }

        // When ad config allows, the quit interstitial is preloaded here so it can be ready by the
        // time finish() checks the application for it.
        if (AdConfigUtils.isLoadUnlockInterstitial(this) && !adRequested) {
            adRequested = true;
            loadQuitAdConfig();
            loadNextInterstitialAd();
        }

        SharedPreferences settingShared = SharedPrefsKeys.getSettingShared(this);

        // SCREEN_DIM_WAKE_LOCK together with ACQUIRE_CAUSES_WAKEUP lets lightScreen() turn the
        // display on, acquiring and releasing in one step.
        boolean brightScreen = settingShared.getBoolean("main_setting_bright_screen", false);
        if (brightScreen) {
            PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "ScreenLock");
        }

        // On Lollipop and later, content is laid out under transparent system bars; KitKat gets
        // translucent bars instead; older versions keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        todayRefreshTimes = loadTodayRefreshTimes();
        setContentView(R.layout.activity_lock);
        cameraSurface = (SurfaceView) findViewById(R.id.surface_camera);//init surfaceview
        // These flags let the activity appear over the device keyguard and dismiss a keyguard that
        // has no security.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        initView();
        registerReceiver();
        telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Listens for call-state changes, which hide and restore the lock screen around calls, and
        // for signal strength, which feeds the lock view's signal indicator.
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
        EventBus.getDefault().register(this);
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Releases what onCreate and show() acquired: EventBus, receiver, gyroscope listener,
     * executor, lock view, panorama, video player and the decoded panorama bitmap. The panorama is
     * shut down only when its container is visible.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            //Do nothing
        }
        if (sensorManager != null && gyroListener != null) {
            sensorManager.unregisterListener(gyroListener);
        }
        if (executor != null) {
            executor.shutdown();
        }

        if (screenLockView != null) {
            screenLockView.release();
        }

        try {
            if (vrView != null && vrContainer.getVisibility() == View.VISIBLE) {
                vrView.shutdown();
            }
        } catch (Exception e) {
            //Do nothing
        }
        if (livePlayer != null) {
            livePlayer.onDestroy();
        }
        if (vrBitmap != null) {
            vrBitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * If any restart flag is set, clears all four and relaunches this activity; the overridden
     * startActivity also dismisses the current instance. With no flag set, the event is ignored.
     */
    public void onEvent(ThemeChangedEvent event) {
        if (needCameraRestart || needEventRestart || needFlagRestart || needRestartOnResume) {
            needCameraRestart = false;
            needEventRestart = false;
            needFlagRestart = false;
            needRestartOnResume = false;
            startActivity(new Intent(this, Lock3dActivity.class));
        }
    }

    /**
     * Same relaunch rule as the theme handler, for screen-show events.
     */
    public void onEvent(ScreenShowEvent event) {
        if (needCameraRestart || needEventRestart || needFlagRestart || needRestartOnResume) {
            needCameraRestart = false;
            needEventRestart = false;
            needFlagRestart = false;
            needRestartOnResume = false;
            startActivity(new Intent(this, Lock3dActivity.class));
        }
    }

    /**
     * Same relaunch rule, for lock-screen events.
     */
    public void onEvent(LockScreenEvent event) {
        if (needCameraRestart || needEventRestart || needFlagRestart || needRestartOnResume) {
            needCameraRestart = false;
            needEventRestart = false;
            needFlagRestart = false;
            needRestartOnResume = false;
            startActivity(new Intent(this, Lock3dActivity.class));
        }
    }

    /**
     * Restores the showing and calling flags saved in onSaveInstanceState, so show() and the call
     * listener continue from the right state after recreation.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isCalling = savedInstanceState.getBoolean("isCalling");
        isShowing = savedInstanceState.getBoolean("isShowing");
    }

    /**
     * Each resume calls show() unless the permission guide dialog is up, so the lock screen is not
     * rebuilt over it; stats are reported on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            show();
        }
        reportScreenLockStats();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PermissionHelper.resumeNotificationMonitor(Lock3dActivity.this);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isShowing", isShowing);
        outState.putBoolean("isCalling", isCalling);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Launches the camera app saved as "package;class" in default_camera. With no saved camera, or
     * when the launch throws, the chooser dialog is shown; it is created once and cannot be
     * cancelled. needCameraRestart is set either way, so the next lock event brings this screen
     * back. A successful launch dismisses after one second; otherwise dismiss happens at once.
     */
    public void openCamera() {
        boolean open = false;
        SharedPreferences settingShared = SharedPrefsKeys.getSettingShared(this);
        String packageAndCls = settingShared.getString("default_camera", "");
        if (TextUtils.isEmpty(packageAndCls)) {
            if (cameraDialog == null) {
                cameraDialog = new CameraSelectDialog(this);
                cameraDialog.setCancelCallback(cameraCancelCallback);
                cameraDialog.setCancelable(false);
            }
            if (!cameraDialog.isShowing()) {
                cameraDialog.show();
            }
        } else {
            Intent camera = new Intent();
            // Splitting "pkg;pkg.Cam" gives the package at index 0 and the activity class at index
            // 1 for the explicit component.
            String[] pkgClsArray = packageAndCls.split(";");
            camera.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            camera.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            camera.setComponent(new ComponentName(pkgClsArray[0], pkgClsArray[1]));
            try {
                getApplicationContext().startActivity(camera);
                open = true;
            } catch (Exception e) {
                // A saved camera that cannot be launched is cleared, so the chooser is offered
                // again now and on later calls.
                settingShared.edit().putString("default_camera", "").apply();
                if (cameraDialog == null) {
                    cameraDialog = new CameraSelectDialog(this);
                    cameraDialog.setCancelCallback(cameraCancelCallback);
                    cameraDialog.setCancelable(false);
                }
                if (!cameraDialog.isShowing()) {
                    cameraDialog.show();
                }
            }
        }
        needCameraRestart = true;
        if (open) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 1000);
        } else {
            dismiss();
        }
    }

    /**
     * Guide dialog callback. On OK it opens the write-settings screen, starts polling for the
     * grant and marks the permission as requested; cancel does nothing.
     */
    public PermissionSettingGuideDialog.DialogCallback permissionCallback = new PermissionSettingGuideDialog.DialogCallback() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onOkClick() {
            startActivity(new Intent(Lock3dActivity.this, WriteSettingsPermissionActivity.class));
            checkPermission();
            permissionRequested = true;
        }
    };

    /**
     * The camera chooser's cancel needs no action here.
     */
    CameraSelectDialog.CancelCallback cameraCancelCallback = new CameraSelectDialog.CancelCallback() {
        @Override
        public void onCancel() {

        }
    };

    /**
     * One filter covers screen on/off, user present, the app's two notification actions, time
     * ticks, Wi-Fi state and RSSI, and battery changes, at maximum priority. Battery-changed is a
     * sticky broadcast, so registering delivers the current level at once. Called from onCreate
     * and from every show(), while dismiss() unregisters it.
     */
    public void registerReceiver() {
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(Intent.ACTION_SCREEN_OFF);
        filter1.addAction(Intent.ACTION_SCREEN_ON);
        filter1.addAction(Intent.ACTION_USER_PRESENT);
        filter1.addAction("notification_open");
        filter1.addAction("com.talmenix.zedge.wallpaper.maker.themes.ACTION_GET_NOTIFICATION_COMPLETE");
        filter1.addAction(Intent.ACTION_TIME_TICK);
        filter1.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter1.setPriority(Integer.MAX_VALUE);
        filter1.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter1.addAction(WifiManager.RSSI_CHANGED_ACTION);
        registerReceiver(screenReceiver, filter1);
    }

    /**
     * Builds the 3D renderer from the stored scene: "3d_type" loads the resource at
     * settings_3d_path, and any other type loads the source list in settings_custom_3d_json.
     * libGDX is then initialized with it. On devices with a gyroscope, rotation is integrated into
     * a clamped tilt, smoothed, and applied to the layers through updateUI2().
     */
    public void set3dBg() {
        blurMask.setVisibility(View.GONE);
        layout3d.setVisibility(View.VISIBLE);
        if (WallpaperUtils.getWallpaperType(Lock3dActivity.this).equals("3d_type")) {
            wallpaperListener = new Scene3dRenderer(Lock3dActivity.this,
                    TridimenFileHelper.creatTridimenFromRegularResource(SharedPrefsKeys.getSettingShared(this).getString("settings_3d_path", ""), this));
        } else {
            wallpaperListener = new Scene3dRenderer(Lock3dActivity.this,
                    new SrcListBackground(TridimenFileHelper.createSrcListFromJson(SharedPrefsKeys.getSettingShared(this).getString("settings_custom_3d_json", ""))));
        }
        initialize(wallpaperListener);

        sensorManager = (SensorManager) Lock3dActivity.this.getSystemService(SENSOR_SERVICE);

        // Scale for gaps between nanosecond event timestamps: a 20,000,000 ns gap gives dt = 0.2.
        final float dT = 1e-08F;

        // 判断陀螺仪
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)) {
            gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            gyroListener = new SensorEventListener() {
                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
                // 计算陀螺仪倾斜偏移量
                @Override
                public void onSensorChanged(SensorEvent event) {
                    // The first event only records its timestamp, since there is no interval yet.
                    // Rotation about the device y axis moves tiltOffset[0] and rotation about x
                    // moves tiltOffset[1]; for example, values[1] = 2.0 over dt = 0.2 adds 0.4.
                    // The clamps keep tiltOffset[0] within ±4.5 and tiltOffset[1] within ±2.5, so
                    // long rotations cannot push layers arbitrarily far.
                    if (lastGyroTimestamp != 0) {
                        float dt = (event.timestamp - lastGyroTimestamp) * dT;
                        // Fold gyro values into an offset.
                        tiltOffset[0] += event.values[1] * dt;
                        tiltOffset[1] += event.values[0] * dt;
                        // 倾斜角度限制
                        if (tiltOffset[0] > 4.5F)
                            tiltOffset[0] = 4.5F;
                        if (tiltOffset[0] < -4.5F)
                            tiltOffset[0] = -4.5F;
                        if (tiltOffset[1] > 2.5F)
                            tiltOffset[1] = 2.5F;
                        if (tiltOffset[1] < -2.5F)
                            tiltOffset[1] = -2.5F;
                    }
                    // Stored after integration so the next event measures its interval from this
                    // one.
                    lastGyroTimestamp = event.timestamp;
                    // Exponential smoothing with factor 0.8: each event keeps 80% of the old value
                    // and takes 20% of the raw offset. A step from 0 to 1 therefore reads 0.2,
                    // then 0.36, then 0.488.
                    smoothedTilt[0] = (smoothedTilt[0] * smoothFactor) + (tiltOffset[0]
                            * (1 - smoothFactor)); // IIR分析滤波器
                    smoothedTilt[1] = (smoothedTilt[1] * smoothFactor) + (tiltOffset[1]
                            * (1 - smoothFactor));

                    updateUI2();
                }
            }; // end of gyroListener class

            // Register the listener for the gyroscope sensor
            sensorManager.registerListener(gyroListener, gyroSensor, 100);
        }
    }

    /**
     * Switches to the broken-type background. It hides the video and panorama containers and the
     * blur overlay, paints the root black, and loads the broken image into brokenImage with no
     * animation or placeholder.
     */
    public void setBrokenBg() {
        playerContainer.setVisibility(View.GONE);
        vrContainer.setVisibility(View.GONE);
        brokenImage.setVisibility(View.VISIBLE);
        rootView.setBackgroundColor(Color.BLACK);
        blurMask.setVisibility(View.GONE);
        ImageRequestManager.with(this).load(WallpaperUtils.getBrokenBgPath(this))
                .dontAnimate().disallowHardwareConfig().placeholder(0)
                .into(brokenImage);
    }

    /**
     * Static image background, with the broken image shown on top when that state is on. The
     * normal image becomes the root background and the blur image the overlay. If either saved
     * path is empty, or the normal file is missing, a bundled guide image is used and the overlay
     * hidden. A missing blur file alone hides only the overlay, and any decode error also hides
     * it.
     */
    public void setNormalBg() {
        if (WallpaperUtils.getBrokenState(this)) {
            brokenImage.setVisibility(View.VISIBLE);
            try {
                brokenImage.setImageBitmap(BitmapFactory.decodeFile(WallpaperUtils.getBrokenBgPath(this)));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            brokenImage.setVisibility(View.GONE);
        }
        vrContainer.setVisibility(View.GONE);
        playerContainer.setVisibility(View.GONE);
        rootView.setVisibility(View.VISIBLE);
        blurMask.setVisibility(View.VISIBLE);
        try {
            if (TextUtils.isEmpty(normalPath) || TextUtils.isEmpty(blurPath)) {
                Bitmap normalBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_guide_bg);
                rootView.setBackground(new BitmapDrawable(normalBmp));
                blurMask.setVisibility(View.GONE);
                return;
            }

            File normalFile = new File(normalPath);
            if (normalFile.exists()) {
                Bitmap normalBmp = BitmapFactory.decodeFile(normalPath);
                rootView.setBackground(new BitmapDrawable(normalBmp));

                File blurFile = new File(blurPath);
                if (blurFile.exists()) {
                    Bitmap blurBmp = BitmapFactory.decodeFile(blurPath);
                    blurMask.setBackground(new BitmapDrawable(blurBmp));
                } else {
                    blurMask.setVisibility(View.GONE);
                }
            } else {
                Bitmap normalBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_guide_bg);
                rootView.setBackground(new BitmapDrawable(normalBmp));
                blurMask.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            blurMask.setVisibility(View.GONE);
        }
    }

    /**
     * Video background. It shows the video's blur image in the overlay when the file exists,
     * attaches a new player to the live_view surface, and plays the saved video with the stored
     * sound setting. The player is resumed only when the screen is on, so a lock screen created
     * with the display off waits for SCREEN_ON.
     */
    public void setVideoBg() {
        if (WallpaperUtils.getBrokenState(this)) {
            brokenImage.setVisibility(View.VISIBLE);
            try {
                brokenImage.setImageBitmap(BitmapFactory.decodeFile(WallpaperUtils.getBrokenBgPath(this)));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            brokenImage.setVisibility(View.GONE);
        }
        vrContainer.setVisibility(View.GONE);

        try {
            String livePlayerBlurPath = WallpaperUtils.getLiveWallpaperBlurPath(this);
            File file = new File(livePlayerBlurPath);
            if (file.exists()) {
                blurMask.setVisibility(View.VISIBLE);
                ImageRequestManager.with(this).load(livePlayerBlurPath).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .dontAnimate().disallowHardwareConfig()
                        .placeholder(0).into(blurMask);
            } else {
                blurMask.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            blurMask.setVisibility(View.GONE);
            e.printStackTrace();
        }

        liveView = (SurfaceView) rootView.findViewById(R.id.live_view);
        livePlayer = new LiveWallpaperPlayer();
        livePlayer.setDisplay(new SurfaceDisplay(liveView));
        playerContainer.setVisibility(View.VISIBLE);
        try {
            livePath = WallpaperUtils.getLiveWallpaperPath(this);
            livePlayer.setSource(livePath);

            livePlayer.play();

            boolean volume = WallpaperUtils.getLiveWallpaperVoice(this);
            if (volume) {
                livePlayer.OpenVolume();
            } else {
                livePlayer.CloseVolume();
            }

            if (screenOn && livePlayer != null) {
                livePlayer.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Panorama background. It creates the VrPanoramaView once and adds it to vrContainer, shows
     * the broken image when that state is on, and puts the panorama's blur image in the overlay
     * when present. It then disables the view's buttons, sets vrPath and starts loadImageTask on a
     * new thread.
     */
    public void setVrBg() {
        if (vrView == null) {
            vrView = new VrPanoramaView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            vrContainer.addView(vrView, params);
        }

        if (WallpaperUtils.getBrokenState(this)) {
            brokenImage.setVisibility(View.VISIBLE);
            try {
                brokenImage.setImageBitmap(BitmapFactory.decodeFile(WallpaperUtils.getBrokenBgPath(this)));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            brokenImage.setVisibility(View.GONE);
        }
        vrContainer.setVisibility(View.VISIBLE);
        playerContainer.setVisibility(View.GONE);
        try {
            String vrWallpaperBlurPath = WallpaperUtils.getVRWallpaperBlurPath(this);
            File file = new File(vrWallpaperBlurPath);
            if (file.exists()) {
                blurMask.setVisibility(View.VISIBLE);
                ImageRequestManager.with(this).load(vrWallpaperBlurPath).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .dontAnimate().disallowHardwareConfig()
                        .placeholder(0).into(blurMask);
            } else {
                // Clearing the bitmap as well as hiding the view drops any blur image left from an
                // earlier load.
                blurMask.setImageBitmap(null);
                blurMask.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            blurMask.setImageBitmap(null);
            blurMask.setVisibility(View.GONE);
            e.printStackTrace();
        }
        vrOptions = new VrPanoramaView.Options();
        vrOptions.inputType = 2;
        vrView.setFullscreenButtonEnabled(false);
        vrView.setInfoButtonEnabled(false);
        vrView.setStereoModeButtonEnabled(false);
        vrView.setEventListener(new VrPanoramaListener());

        vrPath = WallpaperUtils.getVRWallpaperPath(this);
        // vrPath was assigned on the previous line, so the thread decodes the current file.
        new Thread(loadImageTask).start();
    }

    /**
     * Brings the lock screen to its showing state; it is skipped while already showing or during a
     * call. It refreshes fingerprint state, registers the receiver, then compares the stored
     * wallpaper type with wallpaperType. The same type reloads only when the path changed and
     * otherwise just resumes media; a new type tears down the active panorama or video and builds
     * the new background. Last, it sets isShowing and may start fingerprint listening.
     */
    public void show() {
        if (isShowing || isCalling) {
            return;
        }

        if (screenLockView != null) {
            // Refreshes the system keyguard state and the lock view's fingerprint indicator before
            // anything is shown.
            FingerprintHelper.getFingerprintManager("com.talmenix.zedge.wallpaper.maker.themes.fingerprint_native").checkOSKeyGuardState(this);
            screenLockView.updateFingerprintStatus();
        }

        try {
            registerReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String newType = WallpaperUtils.getWallpaperType(this);

        // Same panorama type: a new path reloads the image into the existing view, and an
        // unchanged path only resumes rendering. Coming from a video, the player is destroyed
        // before setVrBg().
        if (newType.equals("vr_type")) {
            String newVrPath = WallpaperUtils.getVRWallpaperPath(this);
            if (wallpaperType.equals(newType)) {
                if (!newVrPath.equals(vrPath)) {
                    vrPath = newVrPath;
                    new Thread(loadImageTask).start();
                } else {
                    if (vrView != null) {
                        vrView.resumeRendering();
                    }
                }
            } else {
                if (playerContainer != null && playerContainer.getVisibility() == View.VISIBLE) {
                    try {
                        livePlayer.onDestroy();
                        livePlayer = null;
                    } catch (Exception e) {
                        //Do nothing
                    }
                }
                wallpaperType = newType;
                vrPath = newVrPath;
                setVrBg();
            }
        } else if (newType.equals("live_type")) {
            // Same video type with a new path restarts the existing player on the new source with
            // the stored sound setting; with the same path, the player resumes only while the
            // screen is on. Switching types shuts down and removes any panorama first.
            String newLivePath = WallpaperUtils.getLiveWallpaperPath(this);
            if (wallpaperType.equals(newType)) {
                if (!newLivePath.equals(livePath)) {
                    try {
                        livePath = newLivePath;
                        livePlayer.onDestroy();
                        livePlayer.setSource(livePath);

                        boolean volume = WallpaperUtils.getLiveWallpaperVoice(this);
                        if (volume) {
                            livePlayer.OpenVolume();
                        } else {
                            livePlayer.CloseVolume();
                        }

                        livePlayer.onResume();
                        livePlayer.play();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (livePlayer != null && screenOn) {
                            livePlayer.onResume();
                        }
                    } catch (Exception e) {
                        //Do nothing
                    }
                }
            } else {
                wallpaperType = newType;
                if (vrView != null) {
                    vrView.pauseRendering();
                    vrView.shutdown();
                    vrView = null;
                    vrContainer.removeAllViews();
                }
                livePath = newLivePath;
                setVideoBg();
            }
        } else if (newType.equals("broken_type")) {
            // The broken type is rebuilt only when switching into it; it has no path to compare,
            // so staying in it changes nothing.
            if (!wallpaperType.equals(newType)) {
                wallpaperType = newType;
                if (vrView != null && vrContainer.getVisibility() == View.VISIBLE) {
                    vrView.pauseRendering();
                    vrView.shutdown();
                    vrView = null;
                    vrContainer.removeAllViews();
                }
                if (playerContainer != null && playerContainer.getVisibility() == View.VISIBLE) {
                    try {
                        livePlayer.onDestroy();
                        livePlayer = null;
                    } catch (Exception e) {
                        //Do nothing
                    }
                }
                setBrokenBg();
            }
        } else {
            // Any other type is treated as a static image. It reloads when either saved path
            // changed, or when switching from another type after releasing the panorama and video.
            String newNormalPath = SharedPrefsKeys.getStatShared(Lock3dActivity.this).getString("current_wallpaper_normal_path", "");
            String newBlurPath = SharedPrefsKeys.getStatShared(Lock3dActivity.this).getString("current_wallpaper_blur_path", "");

            if (wallpaperType.equals(newType)) {
                if (!newNormalPath.equals(normalPath) || !newBlurPath.equals(blurPath)) {
                    normalPath = newNormalPath;
                    blurPath = newBlurPath;
                    setNormalBg();
                }

            } else {
                wallpaperType = newType;
                if (vrView != null) {
                    vrView.pauseRendering();
                    vrView.shutdown();
                    vrView = null;
                    vrContainer.removeAllViews();
                }

                if (playerContainer != null && playerContainer.getVisibility() == View.VISIBLE) {
                    try {
                        livePlayer.onDestroy();
                        livePlayer = null;
                    } catch (Exception e) {
                        //Do nothing
                    }
                }
                normalPath = newNormalPath;
                blurPath = newBlurPath;
                setNormalBg();
            }
        }

        try {
            isShowing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On the first show, fingerprint listening starts only when the screen is already on;
        // otherwise the SCREEN_ON broadcast starts it later. On later shows it starts only when
        // fingerprint unlock is enabled.
        if (firstShow) {
            firstShow = false;
            if (!screenOn) {
                return;
            }
        } else {
            if (!isFingerprintEnabled()) {
                return;
            }
        }
        startFingerprintListen();
    }

    /**
     * Fingerprint results are acted on only for stored type 2 and only while the activity is not
     * finishing; type 1 and the default 3 ignore both success and failure. The type is re-read on
     * every callback, so a settings change takes effect at once.
     */
    FingerprintManagerCompat.AuthenticationCallback fingerprintCallback = new FingerprintManagerCompat.AuthenticationCallback() {

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            SharedPreferences sharedPreferences = SharedPrefsKeys.getFingerEnableShared(Lock3dActivity.this);
            int type = sharedPreferences.getInt("fingerprint_settings_real_soft_type", 3);
            if (!isFinishing()) {
                if (type == 2) {
                    onFingerprintUnlocked();
                }
            }
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            SharedPreferences sharedPreferences = SharedPrefsKeys.getFingerEnableShared(Lock3dActivity.this);
            int type = sharedPreferences.getInt("fingerprint_settings_real_soft_type", 3);
            if (!isFinishing() && type == 2) {
                onFingerprintFailed();
            }
        }

    };

    /**
     * Restores full opacity of both overlays, undoing hideBlurAndShadowMask().
     */
    public void showBlurAndShadowMask() {
        if (blurMask != null) {
            blurMask.setAlpha(1f);
        }
        if (shadowMask != null) {
            shadowMask.setAlpha(1f);
        }
    }

    /**
     * Opens the unlock page with the fingerprint view and the matching background, and starts
     * listening if fingerprint unlock is enabled.
     */
    public void showFingerprintPage() {
        isShowFingerprintBg();
        if (pwdFragment != null) {
            pwdFragment.showFingerprintView();
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
        if (isFingerprintEnabled()) {
            startFingerprintListen();
        }
    }

    /**
     * Shows the fingerprint success view, disables the page's buttons and locks the pager on the
     * unlock page, so neither swiping nor the back-key handler can move away.
     */
    public void showFingerprintSuccessPage() {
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
     * Clearing every system UI flag brings the status and navigation bars back, undoing
     * hideSystemUiBarFromView().
     */
    public void showSystemUiBar(View view) {
        int flags = 0;
        view.setSystemUiVisibility(flags);
    }

    /**
     * Every launch from this activity, including the relaunches in the onEvent handlers, the call
     * listener and the permission screen, also dismisses the lock screen, so its receiver, media
     * and fingerprint listening stop while another screen is in front.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        dismiss();
    }

    /**
     * Broadcast handler registered without a handler thread, so it runs on the main thread and may
     * touch views directly. Each action updates one part of the lock view or pauses and resumes
     * media.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // The level is scaled to a percentage: level 150 with scale 200 gives 75. Plugged
                // values AC, USB and 4 count as charging; unplugged (0) or a missing extra (-1)
                // does not.
                int scale = intent.getIntExtra("scale", 0);
                int level = intent.getIntExtra("level", 100);
                level = level * 100 / scale;

                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                switch (plugged) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        charging = true;
                        break;
                    default:
                        charging = false;
                        if (plugged == 4) {
                            charging = true;
                        }
                        break;
                }

                if (screenLockView != null) {
                    screenLockView.updateBatteryStatus(level, charging);
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // Screen off pauses the panorama and the video and stops fingerprint listening
                // while the display is dark.
                screenOn = false;
                try {
                    if (vrView != null && vrContainer.getVisibility() == View.VISIBLE) {
                        vrView.pauseRendering();
                    }
                } catch (Exception e) {
                    //Do nothing
                }
                if (livePlayer != null) {
                    livePlayer.onPause();
                }
                if (fingerprintHelper != null) {
                    fingerprintHelper.stopsFingerPrintListen();
                }
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // Screen on resumes the panorama, and the video only for the live type.
                // Fingerprint listening restarts only when SystemSettingsUtil reports that the
                // device is not on the system lock screen.
                screenOn = true;
                try {
                    if (vrView != null && vrContainer.getVisibility() == View.VISIBLE) {
                        vrView.resumeRendering();
                    }
                } catch (Exception e) {
                    //Do nothing
                }
                try {
                    if (livePlayer != null && "live_type".equals(wallpaperType)) {
                        livePlayer.onResume();
                    }
                } catch (Exception e) {
                    //Do nothing
                }
                if (!SystemSettingsUtil.isInLockScreen(Lock3dActivity.this)) {
                    if (isFingerprintEnabled()) {
                        startFingerprintListen();
                    }
                }
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                // After the user passes the system keyguard, fingerprint listening and, for the
                // live type, video playback resume.
                if (isFingerprintEnabled()) {
                    startFingerprintListen();
                }
                try {
                    if (livePlayer != null && "live_type".equals(wallpaperType)) {
                        livePlayer.onResume();
                    }
                } catch (Exception e) {
                    //Do nothing
                }
            } else if (action.equals("notification_open") || action.equals("com.talmenix.zedge.wallpaper.maker.themes.ACTION_GET_NOTIFICATION_COMPLETE")) {

            } else if (action.equals(Intent.ACTION_TIME_TICK)) {
                // Time ticks arrive once a minute and refresh the lock view's clock.
                updateTime();
            } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    || action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
                // Wi-Fi state or RSSI changes are reduced to a bar level from 0 to 3 for the lock
                // view's indicator.
                if (screenLockView != null) {
                    WifiManager wifiManager = (WifiManager) getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    int strength = wifiInfo.getRssi();
                    int level = WifiManager.calculateSignalLevel(strength, 4);
                    screenLockView.updateWifiStatus(level);
                }
            }
        }
    };

    /**
     * Call handling. Ringing or off-hook sets isCalling, which blocks show(), and remembers
     * whether the lock screen was showing; off-hook also dismisses it, and ringing mutes a video
     * wallpaper. Back at idle, a lock screen that was showing is relaunched if this instance is
     * finishing; otherwise a video wallpaper has its player rebuilt with the stored source and
     * sound setting.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:// incoming call
                    if (isFinishing()) {
                        return;
                    }
                    isCalling = true;
                    wasShowingBeforeCall = isShowing;
                    if (WallpaperUtils.getWallpaperType(Lock3dActivity.this).equals("live_type")) {
                        livePlayer.CloseVolume();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:// no call
                    isCalling = false;
                    if (wasShowingBeforeCall) {
                        if (isFinishing()) {
                            Intent intent = new Intent(Lock3dActivity.this, Lock3dActivity.class);
                            // The relaunched instance is told the screen is on, so on its first
                            // show it resumes video and starts fingerprint listening.
                            intent.putExtra("is_screen_on", true);
                            startActivity(intent);
                        } else {
                            if (WallpaperUtils.getWallpaperType(Lock3dActivity.this).equals("live_type")) {
                                try {
                                    livePlayer.onDestroy();
                                    livePlayer.setSource(livePath);
                                    boolean volume = WallpaperUtils.getLiveWallpaperVoice(Lock3dActivity.this);
                                    if (volume) {
                                        livePlayer.OpenVolume();
                                    } else {
                                        livePlayer.CloseVolume();
                                    }
                                    livePlayer.onResume();
                                    livePlayer.play();
                                } catch (PlayerException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:// call in progress
                    if (isFinishing()) {
                        return;
                    }
                    isCalling = true;
                    wasShowingBeforeCall = isShowing;
                    dismiss();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // Signal strength is mapped to a level by SignalUtils and shown on the lock view.
            super.onSignalStrengthsChanged(signalStrength);
            if (screenLockView != null) {
                int level = SignalUtils.getSignalLevel(signalStrength);
                screenLockView.updateSignalStatus(level);
            }
        }
    };

    /**
     * Forwards the minute tick to the lock view; before the view exists nothing happens.
     */
    public void updateTime() {
        if (screenLockView != null) {
            screenLockView.updateTime();
        }
    }

    /**
     * Moves every renderer layer by the smoothed tilt: x = -smoothedTilt[0] × yLayerFactors[i] ×
     * 10 and y = smoothedTilt[1] × the same factor × 10. With smoothedTilt[0] = 0.5, layer 0
     * (factor 2.6) moves to x = -13 and layer 5 (factor 0.6) to -3, so the first layer moves most.
     * The factor table has six entries, so the renderer must hold at most six layers.
     */
    public void updateUI2() {
        if (wallpaperListener != null) {
            for (int i = 0; i < ((Scene3dRenderer) wallpaperListener).layers.size(); i++) {
                ((Scene3dRenderer) wallpaperListener).layers.get(i).setThisPosition(-smoothedTilt[0]
                                * yLayerFactors[i] * tiltScale,
                        +smoothedTilt[1]
                                * yLayerFactors[i] * tiltScale);
            }
        }
    }

    /**
     * Counts unlocks per day in JSON with date and unlock_times. A record for today is
     * incremented; a missing, unparsable or older record starts over, so the stored count becomes
     * 1. For example, a record for today with unlock_times 4 is rewritten with 5. commit() writes
     * synchronously, so the count is saved before the activity goes away.
     */
    public void updateUnlockInfo() {
        SharedPreferences statSp = SharedPrefsKeys.getStatShared(this);
        String statInfo = statSp.getString("today_unlock_info", "");

        int todayUnlockTimes = 0;
        if (!TextUtils.isEmpty(statInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(statInfo);
                String statDate = jsonObject.getString("date");
                if (DisplayUtils.getDateStringForToday().equals(statDate)) {
                    todayUnlockTimes = jsonObject.getInt("unlock_times");
                } else {
                    todayUnlockTimes = 0;
                }
            } catch (Exception e) {
                //Do nothing
            }
        }

        try {
            JSONObject statInfoJson = new JSONObject();
            statInfoJson.put("date", DisplayUtils.getDateStringForToday());
            statInfoJson.put("unlock_times", ++todayUnlockTimes);
            statSp.edit().putString("today_unlock_info", statInfoJson.toString()).commit();
        } catch (Exception e) {
            //Do nothing
        }
    }

    /**
     * Gesture callbacks that finish the activity on down, scroll, long press, show press and
     * single tap. A fling finishes only when it moves right with a horizontal speed above 4. Each
     * call is wrapped, so an exception during finish is swallowed.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            try {
                finish();
            } catch (Exception ex) {
                //Do nothing
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e2.getX() - e1.getX() > 0 && Math.abs(velocityX) > 4) {
                try {
                    finish();
                } catch (Exception ex) {
                    //Do nothing
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            try {
                finish();
            } catch (Exception ex) {
                //Do nothing
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            try {
                finish();
            } catch (Exception ex) {
                //Do nothing
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            try {
                finish();
            } catch (Exception ex) {
                //Do nothing
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            try {
                finish();
            } catch (Exception ex) {
                //Do nothing
            }
            return false;
        }
    };

    /**
     * Parallax state. tiltScale and the per-layer factors set how far each layer moves. tiltOffset
     * holds the clamped integrated rotation and smoothedTilt its filtered value, which updateUI2()
     * reads. lastGyroTimestamp stays 0 until the first gyroscope event.
     */
    private float tiltScale = 10.0F;
    /**
     * Weight kept from the previous smoothed value; a larger factor gives slower, steadier motion.
     */
    private final float smoothFactor = 0.8F;
    private float[] tiltOffset = {0, 0, 0, 0};
    // 经过IIR过滤后的平滑偏移
    private float[] smoothedTilt = {0, 0, 0, 0};
    private float tiltSumX = 0;
    private float tiltSumY = 0;
    private float tiltStartX = 0;
    private float tiltStartY = 0;
    private long lastGyroTimestamp;
    private float gyroBaseX = 0.0F;
    private float gyroBaseY = 0.0F;
    private boolean tiltEnabled = true;
    private float xLayerScales[] = {0.6F, 1.0F, 1.4F, 1.8F, 2.2F, 2.6F};

    /**
     * updateUI2() reads this table for both axes; it falls from 2.6 for layer 0 to 0.6 for layer
     * 5.
     */
    private float yLayerFactors[] = {2.6F, 2.2F, 1.8F, 1.4F, 1.0F, 0.6F};
    private float zLayerDepths[] = {2.0F, 3.0F, 4.0F, 5.0F, 6.0F, 7.0F};

    public Lock3dActivity() {
    }
}
