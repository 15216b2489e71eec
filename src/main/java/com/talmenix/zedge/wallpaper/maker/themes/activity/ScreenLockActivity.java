/*
 * Runs a full-screen lock screen as a separate overlay window that is added through WindowManager
 * on top of this activity, not as the activity's own content. onCreate builds the overlay once.
 * show() attaches it and brings its background (VR panorama, live video, broken-glass image, or
 * static image with blur mask) in line with the stored wallpaper settings. dismiss() detaches it
 * and pauses everything. finish() records the unlock, hands off to a preloaded quit interstitial
 * and advances the wallpaper carousel. Call, screen, battery, Wi-Fi and fingerprint callbacks all
 * drive the same fields (viewAdded, inCall, screenOn, wallpaperType) that show and dismiss read,
 * so those two must stay paired.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.talmenix.zedge.wallpaper.maker.themes.view.SLCustomViewPager;
import com.talmenix.zedge.wallpaper.maker.themes.view.dialog.CameraSelectDialog;
import com.talmenix.zedge.wallpaper.maker.themes.view.dialog.PermissionSettingGuideDialog;
import com.talmenix.zedge.wallpaper.maker.themes.view.screenlock.PwdFragment;
import com.talmenix.zedge.wallpaper.maker.themes.view.screenlock.ScreenLockBlankLayout;
import com.talmenix.zedge.wallpaper.maker.themes.view.screenlock.ScreenLockDefault;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import unnamed.ViewListPagerAdapter;
import unnamed.PhotoItem;
import unnamed.ThemeChangedEvent;
import unnamed.DisableSysPwdDialogEvent;
import unnamed.ScreenShowEvent;
import unnamed.LockScreenEvent;
import unnamed.AdsQuitEvent;
import unnamed.FingerprintHelper;
import unnamed.FingerPrintListener;
import unnamed.ScreenStateManager;
import unnamed.WallpaperDataLoader;
import unnamed.ImageRequestManager;
import unnamed.WallpaperUtils;
import unnamed.FlurryStats;
import unnamed.SignalUtils;
import unnamed.LoopStateStore;
import unnamed.LiveWallpaperPlayer;
import unnamed.PlayerException;
import unnamed.SurfaceDisplay;
import unnamed.PermissionHelper;
import unnamed.PriorityListHolder;
import unnamed.LockSettings;
import unnamed.AdConfigUtils;
import unnamed.SharedPrefsKeys;
import unnamed.DisplayUtils;
import unnamed.SystemSettingsUtil;
import de.greenrobot.event.EventBus;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.view.ViewCompat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Implements Handler.Callback only so that handler can be built with this. handleMessage returns
 * false, and handler is used just to post Runnables to the main thread.
 */
public class ScreenLockActivity extends BaseActivity implements Handler.Callback {

  /**
   * Set in onCreate and cleared in finish, so getInstance returns null once this activity has
   * started finishing.
   */
  private static ScreenLockActivity instance;
  private GestureDetector gestureDetector;
  /**
   * The overlay is added and removed through this manager, using rootView and windowParams.
   */
  public WindowManager windowManager = null;

  /**
   * The overlay's view tree. initView inflates it only while it is null, and show/dismiss attach
   * and detach it.
   */
  public View rootView = null;
  /**
   * True only between a successful addView in show and the next dismiss. show returns early while
   * it is set, so the overlay is not added twice.
   */
  private boolean viewAdded = false;
  /**
   * Built by initWindowParams from the window type SystemSettingsUtil reports.
   */
  private WindowManager.LayoutParams windowParams;

  private TelephonyManager telephonyManager;
  public SLCustomViewPager viewPager = null;
  private List<View> pageViews = new ArrayList<>();
  public ScreenLockDefault screenLockView;
  private PwdFragment pwdFragment;
  private ViewListPagerAdapter pagerAdapter;

  /**
   * Records whether the overlay was attached when a call began, so the IDLE branch knows whether
   * to bring it back.
   */
  private boolean shownBeforeCall = false;
  /**
   * While true, show only re-hides the system bars and does not attach the overlay.
   */
  private boolean inCall = false;
  /**
   * Loop flag for the polling thread in checkPermission. Once it is true, later calls start a
   * thread whose loop body does not run.
   */
  private boolean writeSettingsGranted = false;
  public boolean returnedFromSettings = false;
  /**
   * Tracks the display state. It gates video resume and, in show, the ad refresh and the first
   * fingerprint start.
   */
  private boolean screenOn = false;
  /**
   * Cleared by the first show, so only that call makes fingerprint listening depend on screenOn.
   */
  private boolean firstShow = true;

  /**
   * Replaced with a new Timer each time initViewPager runs; finish cancels it and clears the
   * field.
   */
  public Timer timer;

  /**
   * Last plugged state from ACTION_BATTERY_CHANGED: true for AC, USB or wireless power, false
   * otherwise.
   */
  public boolean charging = false;

  private VrPanoramaView vrPanoramaView = null;
  private VrPanoramaView.Options vrOptions = null;
  private Bitmap panoramaBitmap = null;
  /**
   * Decodes the file at vrPath on whatever thread runs this task, then posts to handler so the
   * panorama view is fed on the main thread. vrPath must be set before the thread starts. Errors
   * thrown during the decode are logged, and errors from the posted load are swallowed.
   */
  private Runnable loadPanoramaTask = new Runnable() {
    @Override
    public void run() {
      try {
        panoramaBitmap = BitmapFactory.decodeFile(vrPath);
        handler.post(new Runnable() {
          @Override
          public void run() {
            try {
              vrPanoramaView.loadImageFromBitmap(panoramaBitmap, vrOptions);
            } catch (Throwable e) {
            }
          }
        });
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  };
  private String vrPath;
  /**
   * Type of the background currently built into the overlay. show compares it with the stored type
   * to choose between an in-place refresh and tearing down the old background.
   */
  private String wallpaperType; // 当前壁纸类型
  private String normalWallpaperPath;
  private String blurWallpaperPath;
  private String livePath;
  private ImageView fingerUnlockBg;
  private View zhenFingerUnlockBg;
  private RelativeLayout vrContainer;
  private RelativeLayout threeDContainer;
  private ImageView brokenImage; // “碎屏”背景
  private ImageView bgImage;
  private ImageView blurMask;
  private View shadowMask;
  private SurfaceView liveSurface;
  private LiveWallpaperPlayer videoPlayer;
  /**
   * Public flags set elsewhere. If any one is true, each onEvent handler clears all four, re-shows
   * the overlay and relaunches this activity.
   */
  public boolean pendingEventA, pendingEventB, pendingEventC, pendingEventD;
  private View statusBar;
  private View nativeBar;
  private RelativeLayout playerContainer;
  private Handler handler = new Handler(this);
  private InterstitialAd fbInterstitialAd;
  private com.google.android.gms.ads.InterstitialAd admobInterstitialAd;

  /**
   * Index into priorityList of the ad network to try next. Each load failure increments it.
   */
  private int adFailCount = 0;
  private List<String> priorityList;
  /**
   * Keeps onCreate from starting the quit-ad waterfall more than once for this instance.
   */
  private boolean quitAdStarted = false;

  private ExecutorService executor;
  private boolean flashLightOpen = false;

  /**
   * Pauses the live video. autoCloseVideo posts it two minutes after the latest resume.
   */
  private Runnable pauseVideoTask = new Runnable() {
    @Override
    public void run() {
      try {
        if (videoPlayer != null && !isFinishing()) {
          videoPlayer.onPause();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  /**
   * Working copy of the carousel position. The persisted value under stat_lock_number_carousel is
   * read and written in finish.
   */
  private int carouselIndex = 0; // 设置了轮播壁纸，下次到第几张
  private long startTime = 0;
  private int daysSinceInstall = 0;
  private int randomNumber = -1;
  public String fromSource = "";
  private FingerPrintListener fingerPrintListener;
  private int fingerprintFailCount = 0;
  /**
   * reportLockStats reports style 3 as "none". With style 3 the pager's first page is blank, and
   * reaching it unlocks directly. initViewPager and reportLockStats reload this value from
   * LockSettings.
   */
  private int pwdStyle = 3;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 获取来源
    fromSource = getIntent().getStringExtra("from");

    // Set before any view is built, so other code can reach this instance through getInstance
    // during setup.
    instance = this;
    firstShow = true;
    randomNumber = new Random().nextInt(100);
    // 判断用户安装app距离现在过了几天
    long time = WallpaperUtils.getInstallTimeByPackageName(this, getPackageName(), getPackageManager());
    // Whole days between the package's install time and now, computed by DisplayUtils.
    daysSinceInstall = DisplayUtils.daysBetween(time, System.currentTimeMillis());

    startTime = System.currentTimeMillis();

    // Uses the running service's screen-state tracker when there is one. Without the service, it
    // falls back to the launcher's is_screen_on extra, which defaults to false.
    if (ScreenLockService.getInstance() != null) {
      screenOn = ScreenStateManager.getInstance(ScreenLockService.getInstance()).isScreenOn();
    } else {
      screenOn = getIntent().getBooleanExtra("is_screen_on", false);
    }

    // 加载广告配置
    if (AdConfigUtils.isLoadUnlockInterstitial(this) && !quitAdStarted) {
      quitAdStarted = true;
      loadQuitAdConfig();
      // loadQuitAdConfig must run first, because loadNextQuitAd indexes priorityList, which that
      // method fills or defaults to a single admob entry.
      loadNextQuitAd();
    }

    setContentView(R.layout.activity_screen_lock);

    gestureDetector = new GestureDetector(this, gestureListener);

    // 设置滑动返回事件
    findViewById(R.id.whole_view).setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the whole gesture on this view, so the detector sees each event
        // after the down.
        return true;
      }
    });

    // These flags let the activity's own window appear over the keyguard. initWindowParams gives
    // the overlay the same flags.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    initWindowParams(SystemSettingsUtil.getWinDowsType(this));

    // The overlay is added through the application context's WindowManager, so its window type
    // comes from SystemSettingsUtil rather than from this activity's window.
    windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    // Must follow the WindowManager lookup and the window params: initView builds rootView and the
    // pager that show later attaches.
    initView();

    telephonyManager = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE));
    if (telephonyManager != null) {
      // Call state drives hiding and restoring the overlay, and signal strength feeds the status
      // icon. onDestroy stops both with LISTEN_NONE.
      telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    // Registers the onEvent handlers below. onDestroy undoes this.
    EventBus.getDefault().register(this);

    // Single worker that onResume uses for notification-monitor work off the main thread.
    // onDestroy shuts it down.
    executor = Executors.newSingleThreadExecutor();
  }

  /**
   * Each callback calls finish and swallows its exceptions. onDown fires at the start of every
   * gesture the detector receives, so a touch finishes the activity before scroll, long-press or
   * fling handling is reached. The later calls then return at once, because finish checks
   * isFinishing.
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
    public void onShowPress(MotionEvent e) {
      try {
        finish();
      } catch (Exception e1) {
      }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      try {
        finish();
      } catch (Exception e1) {
      }
      return false;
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
    public void onLongPress(MotionEvent e) {
      try {
        finish();
      } catch (Exception e1) {
      }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      // Requires a rightward move faster than 4 pixels per second. For example, moving from x=100
      // to x=300 at 800 px/s passes, while any leftward fling fails.
      if (e2.getX() - e1.getX() > 0 && Math.abs(velocityX) > 4) {
        try {
          finish();
        } catch (Exception e) {
        }
      }
      return false;
    }
  };

  PhoneStateListener phoneStateListener = new PhoneStateListener() {

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
      // RINGING and OFFHOOK both hide the overlay. IDLE restores it only if it was attached when
      // the call began.
      switch (state) {
        case TelephonyManager.CALL_STATE_RINGING:
          if (isFinishing()) {
            return;
          }
          inCall = true;
          // viewAdded has to be read here, before dismiss clears it.
          shownBeforeCall = viewAdded;
          dismiss();

          if (WallpaperUtils.getWallpaperType(ScreenLockActivity.this).equals("live_type")) {
            // Silences the live wallpaper for the duration of the ring.
            videoPlayer.CloseVolume();
          }
          break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
          if (isFinishing()) {
            return;
          }
          // When OFFHOOK follows RINGING, dismiss has already cleared viewAdded, so
          // shownBeforeCall keeps the value recorded at ring time. Only a call with no ring before
          // it records the value here.
          if (!inCall) {
            shownBeforeCall = viewAdded;
          }
          inCall = true;
          dismiss();
          break;
        case TelephonyManager.CALL_STATE_IDLE:
          inCall = false;
          if (shownBeforeCall) {
            // If this activity is already finishing, a new instance is started with is_screen_on
            // true instead of re-adding this overlay.
            if (isFinishing()) {
              Intent intent = new Intent(ScreenLockActivity.this, ScreenLockActivity.class);
              intent.putExtra("is_screen_on", true);
              startActivity(intent);

            } else {
              if (WallpaperUtils.getWallpaperType(ScreenLockActivity.this).equals("live_type")) {
                try {
                  // The player is torn down and re-sourced from livePath, and the stored volume
                  // choice is applied. It is resumed and played only if the screen is on, which
                  // also restarts the two-minute auto-pause.
                  videoPlayer.onDestroy();
                  videoPlayer.setSource(livePath);
                  if (WallpaperUtils.getLiveWallpaperVoice(ScreenLockActivity.this)) {
                    videoPlayer.OpenVolume();
                  } else {
                    videoPlayer.CloseVolume();
                  }
                  if (screenOn) {
                    videoPlayer.onResume();
                    videoPlayer.play();
                    autoCloseVideo();
                  }

                } catch (PlayerException e) {
                  e.printStackTrace();
                }
              }
              // inCall was cleared above, so show gets past its guard and re-attaches the overlay.
              show();
            }
          }
          break;
      }
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
      super.onSignalStrengthsChanged(signalStrength);
      if (screenLockView != null) {
        // SignalUtils maps the raw strength to the level the status view draws.
        int signalLevel = SignalUtils.getSignalLevel(signalStrength);
        screenLockView.updateSignalStatus(signalLevel);
      }
    }
  };


  private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();

      // SCREEN_OFF pauses VR rendering, video, fingerprint listening and the ad. SCREEN_ON
      // reverses each of these. The VR calls run only while the VR container is visible.
      if (action.equals(Intent.ACTION_SCREEN_OFF)) {
        screenOn = false;
        try {
          if (vrPanoramaView != null && vrContainer.getVisibility() == View.VISIBLE) {
            vrPanoramaView.pauseRendering();
          }
        } catch (Exception e) {
        }
        if (videoPlayer != null) {
          videoPlayer.onPause();
        }
        if (fingerPrintListener != null) {
          fingerPrintListener.stopsFingerPrintListen();
        }

        screenLockView.refreshAdOnPause();
      } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
        screenOn = true;
        try {
          if (vrPanoramaView != null && vrContainer.getVisibility() == View.VISIBLE) {
            vrPanoramaView.resumeRendering();
          }
        } catch (Exception e) {
        }
        try {
          if (videoPlayer != null && "live_type".equals(wallpaperType) && screenOn) {
            videoPlayer.onResume();
            autoCloseVideo();
          }
        } catch (Exception e) {
        }
        // On screen-on, fingerprint listening restarts only on API 23 and later.
        if (isMarshmallowOrLater()) {
          startFingerprintListen();

        }
        screenLockView.refreshAdOnResume();
      } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
        try {
          if (videoPlayer != null && "live_type".equals(wallpaperType) && screenOn) {
            videoPlayer.onResume();
            autoCloseVideo();
          }
        } catch (Exception e) {
        }

        // When the system keyguard is secure and the user has just passed it, the overlay is
        // removed and the activity finished 1000 ms later, posted on a main-thread Handler.
        if (SystemSettingsUtil.isKeyguardSecure(ScreenLockActivity.this)) {
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              dismiss();
              finish();
            }
          }, 1000);
        }

      } else if (action.equals(Intent.ACTION_TIME_TICK)) {
        // TIME_TICK reaches receivers registered in code once a minute, and that is what advances
        // the clock.
        updateTime();
      } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        int energyNumber = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
        // Converts the raw level to a percentage. For example, level 150 on a scale of 200 gives
        // 75.
        int currentEnergyNumber = energyNumber * 100 / scale;

        // Any plug source counts as charging. When the extra is missing it reads -1, which falls
        // through to not charging.
        switch (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)) {
          case BatteryManager.BATTERY_PLUGGED_AC:
          case BatteryManager.BATTERY_PLUGGED_USB:
            charging = true;
            break;
          case BatteryManager.BATTERY_PLUGGED_WIRELESS:
            charging = true;
            break;
          default:
            charging = false;
            break;
        }

        if (screenLockView != null) {
          screenLockView.updateBatteryStatus(currentEnergyNumber, charging);
        }

        SharedPreferences statSharedPrefs = SharedPrefsKeys.getStatShared(ScreenLockActivity.this);
        // Stored under the key exactly as spelled, current_enery, for other readers of the stat
        // preferences.
        statSharedPrefs.edit().putInt("current_enery", currentEnergyNumber).commit();
      } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION) || action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
        if (screenLockView != null) {
          WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
          // calculateSignalLevel with 4 buckets turns the RSSI in dBm into a level from 0 to 3.
          int level = wifiManager.getConnectionInfo().getRssi();
          level = WifiManager.calculateSignalLevel(level, 4);
          screenLockView.updateWifiStatus(level);
        }
      }
    }

  };

  /**
   * Shows the fingerprint background for the configured type, switches the password page to its
   * fingerprint view, moves to page 0, and starts listening on API 23 and later.
   */
  public void showFingerprintPage() {
    isShowFingerprintBg();
    if (pwdFragment != null) {
      pwdFragment.showFingerprintView();
    }
    if (viewPager != null) {
      viewPager.setCurrentItem(0);
    }
    if (isMarshmallowOrLater()) {
      startFingerprintListen();
    }
  }

  /**
   * Counts each rejected finger. pwdFragment being non-null decides whether the clock view and the
   * password page show the error.
   */
  private void onFingerprintFailed() {
    fingerprintFailCount++;

    if (pwdFragment != null) {
      screenLockView.showFingerprintError();
      if (pwdFragment.isRealFPLayoutVisible()) {
        pwdFragment.showWrongFPMessage();
      }
    }

    // On every third failure (3, 6, 9...) this moves to page 0 and, if the fingerprint layout is
    // showing, swaps it for password entry. Failures 1, 2, 4 and 5 only show errors. The count is
    // only ever incremented, so the cycle runs across screen-off periods.
    if (fingerprintFailCount > 0 && fingerprintFailCount % 3 == 0) {
      // 达到三次失败，显示密码
      if (viewPager != null) {
        viewPager.setCurrentItem(0);
        if (pwdFragment != null && pwdFragment.isRealFPLayoutVisible()) {
          pwdFragment.showPassword();
        }
      }
    }
  }

  /**
   * Sets nativeBar to the given height in pixels. It does nothing before initView has found the
   * view.
   */
  private void setNativeBarHeight(int nativeBarHeight) {
    if (nativeBar != null) {
      ViewGroup.LayoutParams params = nativeBar.getLayoutParams();
      params.height = nativeBarHeight;
      nativeBar.setLayoutParams(params);
    }
  }

  /**
   * Uses the password field's window token, so pwdFragment must exist. The only caller, the
   * back-key path, checks that first.
   */
  private void hideKeyboard(Activity activity) {
    // 隐藏键盘
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(pwdFragment.edit_go_in.getWindowToken(), 0);
  }

  /**
   * type is read from the fingerprint preferences, defaulting to 3. A match unlocks unless type is
   * 1. A failure is counted only when type is 2 and the activity is not finishing.
   */
  FingerprintManagerCompat.AuthenticationCallback fingerprintCallback = new FingerprintManagerCompat.AuthenticationCallback() {
    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
      super.onAuthenticationSucceeded(result);
      int type = SharedPrefsKeys.getFingerEnableShared(ScreenLockActivity.this).getInt("fingerprint_settings_real_soft_type", 3);
      if (type != 1) {
        onFingerprintUnlocked();
      }
    }

    @Override
    public void onAuthenticationFailed() {
      super.onAuthenticationFailed();
      int type = SharedPrefsKeys.getFingerEnableShared(ScreenLockActivity.this).getInt("fingerprint_settings_real_soft_type", 3);
      if (!isFinishing() && type == 2) {
        onFingerprintFailed();
      }
    }
  };

  /**
   * Without a secure system keyguard, it shows the success page and freezes the pager instead of
   * finishing. With a secure keyguard, it removes the overlay and finishes.
   */
  private void onFingerprintUnlocked() {
    FlurryStats.flurryUnlockStat("fingerprint");
    FlurryStats.flurryDismissStat("security");

    if (!SystemSettingsUtil.isKeyguardSecure(this)) {
      showFingerprintSuccessPage();
    } else {
      dismiss();
      finish();
    }
  }

  /**
   * setScrollable(false) also stops the back-key listener in initView from consuming Back, because
   * that listener checks getScrollable.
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
   * Describes the overlay window: translucent bars, fullscreen, shown over the keyguard and
   * dismissing it, fixed to portrait, and sized to the full screen height and width, anchored at
   * the top. The caller supplies the window type.
   */
  private void initWindowParams(int type) {
    windowParams = new WindowManager.LayoutParams();
    windowParams.type = type;

    windowParams.format = PixelFormat.TRANSPARENT;
    windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    windowParams.width = getPhoneWidth(this);
    windowParams.height = getPhoneHeight(this);
    windowParams.gravity = Gravity.TOP;

    windowParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_FULLSCREEN;
  }

  /**
   * On API 17 and later, the real display height wins if it is taller. Below that, the navigation
   * bar height is added only when the sum is a multiple of ten. For example, 1794 + 126 = 1920 is
   * taken, while 1794 + 100 = 1894 leaves 1794. A height that is already a multiple of ten is kept
   * as it is.
   */
  public static int getPhoneHeight(Context context) {
    int height = context.getResources().getDisplayMetrics().heightPixels;
    if (android.os.Build.VERSION.SDK_INT >= 17) {
      WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      Point point = new Point();
      wm.getDefaultDisplay().getRealSize(point);
      if (point.y > height) {
        height = point.y;
      }
    } else {
      int navigationBarHeight = SystemSettingsUtil.getNavigationBarHeight(context);
      if (navigationBarHeight != 0 && height % 10 != 0) {
        // 加上导航栏高度后为整十时才采用
        int heightWithNavBar = navigationBarHeight + height;
        if (heightWithNavBar % 10 == 0) {
          height = heightWithNavBar;
        }
      }
    }
    return height;
  }

  /**
   * Width from the default display's metrics, without the real-size check used for the height.
   */
  public static int getPhoneWidth(Context context) {
    DisplayMetrics dm = new DisplayMetrics();
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay().getMetrics(dm);
    return dm.widthPixels;
  }

  /**
   * Clearing all flags brings the status and navigation bars back once the overlay is gone.
   */
  public void showSystemUiBar(View v) {
    v.setSystemUiVisibility(0);
  }

  /**
   * Starts from getWindowVisibility and does nothing if that value already has the
   * IMMERSIVE_STICKY bit. Otherwise it ORs in low-profile, layout and immersive flags, then
   * hide-navigation, fullscreen and sticky by API level, and applies the result.
   */
  public void hideSystemUiBarFromView(View v) {
    if (v == null) {
      return;
    }
    int vis = v.getWindowVisibility();
    if ((vis | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != vis) {
      vis |= View.SYSTEM_UI_FLAG_LOW_PROFILE |
              View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
              View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
              View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
              View.SYSTEM_UI_FLAG_IMMERSIVE;

      if (Build.VERSION.SDK_INT >= 14) {
        vis |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
      }
      if (Build.VERSION.SDK_INT >= 16) {
        vis |= View.SYSTEM_UI_FLAG_FULLSCREEN;
      }
      if (Build.VERSION.SDK_INT >= 18) {
        vis |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      }
      v.setSystemUiVisibility(vis);
    }
  }

  /**
   * Inflates the overlay and picks its background only on the first call. Every call still
   * rebuilds the pager pages and attaches a fresh key listener and layout listener.
   */
  public void initView() {
    if (rootView == null) {
      rootView = LayoutInflater.from(this).inflate(R.layout.screen_lock_main_view, null);

      // With a TYPE_SYSTEM_ERROR overlay the content is laid out under the system bars. Other
      // window types make it fit inside them.
      if (SystemSettingsUtil.getWinDowsType(this) == WindowManager.LayoutParams.TYPE_SYSTEM_ERROR) {
        ViewCompat.setFitsSystemWindows(rootView, false);
      } else {
        ViewCompat.setFitsSystemWindows(rootView, true);
      }

      // These paths are kept so that show can detect a changed static wallpaper by comparing
      // against them.
      normalWallpaperPath = SharedPrefsKeys.getStatShared(this).getString("current_wallpaper_normal_path", "");
      blurWallpaperPath = SharedPrefsKeys.getStatShared(this).getString("current_wallpaper_blur_path", "");

      blurMask = (ImageView) rootView.findViewById(R.id.v_blur_mask);
      shadowMask = rootView.findViewById(R.id.v_shadow_mask);
      threeDContainer = (RelativeLayout) rootView.findViewById(R.id.rl_3d);
      fingerUnlockBg = (ImageView) rootView.findViewById(R.id.finger_unlock_bg_img);
      zhenFingerUnlockBg = rootView.findViewById(R.id.zhen_finger_unlock_bg_img);

      playerContainer = (RelativeLayout) rootView.findViewById(R.id.playerContainer);
      vrContainer = (RelativeLayout) rootView.findViewById(R.id.vr_container);
      bgImage = (ImageView) rootView.findViewById(R.id.img_bg);
      brokenImage = (ImageView) rootView.findViewById(R.id.img_broken);
      wallpaperType = WallpaperUtils.getWallpaperType(this);

      // Any type other than vr, live or broken, including common_type and 3d_type, gets the static
      // image background.
      if (wallpaperType.equals("vr_type")) {
        setVrBg();
      } else if (TextUtils.equals(wallpaperType, "live_type")) {
        setVideoBg();
      } else if (wallpaperType.equals("broken_type")) {
        setBrokenBg();
      } else {
        setNormalBg();
      }

      // Focusable in touch mode so the overlay can receive the key events handled by the Back
      // listener below.
      rootView.setFocusableInTouchMode(true);
      viewPager = (SLCustomViewPager) rootView.findViewById(R.id.viewpager);
      statusBar = rootView.findViewById(R.id.v_status_bar);
      nativeBar = rootView.findViewById(R.id.v_native_bar);
    }

    // Must come after the lookups above, because initViewPager attaches its adapter to viewPager.
    initViewPager();

    rootView.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back is handled on key-up and only while the pager can scroll. On page 0 it closes the
        // security question if that is open, otherwise it returns to page 1. On page 1 Back is
        // swallowed. On page 2 it returns to page 1.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && viewPager.getScrollable()) {

          if (viewPager.getCurrentItem() == 0) {
            if (pwdFragment != null) {
              if (pwdFragment.question_layout.getVisibility() == View.VISIBLE) {
                pwdFragment.question_layout.setVisibility(View.GONE);
                pwdFragment.edit_go_in.clearFocus();
                hideKeyboard(ScreenLockActivity.this);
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
        return false;
      }
    });

    // On devices with a navigation bar, nativeBar starts at the reported bar height and is resized
    // after each layout.
    if (SystemSettingsUtil.hasNavBar(this)) {
      setNativeBarHeight(SystemSettingsUtil.getNavigationBarHeight(this));
      findViewById(R.id.whole_view).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
          try {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            if (display != null) {
              DisplayMetrics outMetrics = new DisplayMetrics();
              display.getRealMetrics(outMetrics);

              int displayHeight = outMetrics.heightPixels;

              // For example, with a real height of 1920 and app metrics of 1794, a bottom of 1794
              // gives 126. A bottom of 1920 or more gives 0. A bottom of 0, before layout, is
              // ignored.
              if (bottom != 0) {
                if (bottom < displayHeight) {
                  DisplayMetrics metrics = new DisplayMetrics();
                  display.getMetrics(metrics);
                  int navigationBarHeight = displayHeight - metrics.heightPixels;

                  if (navigationBarHeight < 0) {
                    navigationBarHeight = 0;
                  }

                  setNativeBarHeight(navigationBarHeight);
                } else {
                  setNativeBarHeight(0);
                }
              }
            }
          } catch (Exception e) {

          }
        }
      });
    }

  }

  /**
   * Page 0 is the password view unless the style is 3, in which case it is a blank layout. Page 1
   * is the clock view. The pager starts on page 1, so the user swipes toward page 0 to unlock.
   */
  public void initViewPager() {
    pageViews = new ArrayList<>();
    pwdStyle = LockSettings.getPwdStyle(this);
    if (pwdStyle != 3) {
      pwdFragment = new PwdFragment(this);
      pwdFragment.setPwdFragmentCallback(new PwdFragment.PwdFragmentCallback() {
        @Override
        public void onCancelClick() {
          if (viewPager != null) {
            viewPager.setCurrentItem(1);
          }
        }

        @Override
        public void unlockScreen() {
          dismiss();
          finish();
        }
      });
      pageViews.add(pwdFragment);
    } else {
      pageViews.add(new ScreenLockBlankLayout(this));
    }

    timer = new Timer();
    screenLockView = new ScreenLockDefault(this);
    pageViews.add(screenLockView);

    pagerAdapter = new ViewListPagerAdapter(pageViews);
    viewPager.setAdapter(pagerAdapter);
    viewPager.setCurrentItem(1, true);
    // A limit of 3 is more than the page count, so both pages stay attached.
    viewPager.setOffscreenPageLimit(3);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Dragging between pages 0 and 1 reports position 0 with an offset running from 0 at page
        // 0 to 1 at page 1, so the blur and shadow masks fade out toward the clock page. For
        // example, an offset of 0.25 gives an alpha of 0.75.
        if (position == 0 && screenLockView != null) {
          float alpha = 1.0F - positionOffset;
          blurMask.setAlpha(alpha);
          shadowMask.setAlpha(alpha);
        }
        // Settling exactly on page 1 resets the password page to its password view.
        if (position == 1 && positionOffsetPixels == 0 && pwdFragment != null) {
          pwdFragment.showPasswordView();
        }
        // With two pages, position 1 arrives only with offset 0, which leaves the masks
        // transparent on the clock page.
        if (position == 1 && screenLockView != null) {
          blurMask.setAlpha(positionOffset);
          shadowMask.setAlpha(positionOffset);
        }
      }

      @Override
      public void onPageSelected(int position) {
        // Reaching page 0 clears the unlock hint flag. With style 3 it unlocks at once. Otherwise
        // it loads the password page's ad.
        if (position == 0) {
          SharedPrefsKeys.getStatShared(ScreenLockActivity.this).edit().putBoolean("is_show_unlock_text", false).commit();
          if (pwdStyle == 3) {
            FlurryStats.flurryDismissStat("common");
            dismiss();
            finish();
          }
          if (pwdFragment != null) {
            pwdFragment.loadAd();
          }
        } else if (pwdFragment != null) {
          // Leaving page 0 hides both fingerprint backgrounds and frees the camera held by the
          // password page.
          if (fingerUnlockBg != null) {
            fingerUnlockBg.setVisibility(View.GONE);
          }
          if (zhenFingerUnlockBg != null) {
            zhenFingerUnlockBg.setVisibility(View.GONE);
          }
          pwdFragment.releaseCamera();
        }
      }
    });
  }

  /**
   * A background thread polls until the system reports write-settings permission on API 23 and
   * later. It then opens WriteSettingsPermissionActivity once and stops.
   */
  public void checkPermission() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        // 轮询直到获得修改系统设置的权限
        while (!writeSettingsGranted) {
          if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(ScreenLockActivity.this)) {
              Intent intent = new Intent(ScreenLockActivity.this, WriteSettingsPermissionActivity.class);
              intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                      | Intent.FLAG_ACTIVITY_CLEAR_TOP
                      | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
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
   * Bluetooth, connectivity and airplane-mode actions are received here but have no branch in
   * onReceive. RSSI_CHANGED is listed by its string value.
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
    filter.addAction("android.net.wifi.RSSI_CHANGED");

    filter.setPriority(Integer.MAX_VALUE);
    registerReceiver(screenReceiver, filter);
  }

  public void show() {
    // If the overlay is already attached or a call is in progress, only the system bars are
    // re-hidden.
    if (viewAdded || inCall) {
      hideSystemUiBarFromView(rootView);
      return;
    }

    if (screenLockView != null) {

      // Refreshes the keyguard and fingerprint state before the clock view redraws its fingerprint
      // status.
      FingerprintHelper.getFingerprintManager("com.talmenix.zedge.wallpaper.maker.themes.fingerprint_native").checkOSKeyGuardState(this);
      screenLockView.updateFingerprintStatus();
      screenLockView.refreshDDV();

      if (screenOn) {
        screenLockView.refreshAdOnResume();
      }
    }

    try {
      // Exceptions are caught. dismiss unregisters the receiver, so each show/dismiss pair keeps a
      // single registration.
      registerReceiver();
    } catch (Exception e) {
      e.printStackTrace();
    }

    screenLockView.registerEventBus();

    // Compares the stored type with wallpaperType, the type currently built. For the same type it
    // refreshes only if the path changed, or resumes playback. For a different type it tears down
    // the VR view or video player that was showing, then builds the new background.
    String curWallpaperType = WallpaperUtils.getWallpaperType(this);
    if (curWallpaperType.equals("vr_type")) {

      String curWallpaperPath = WallpaperUtils.getVRWallpaperPath(this);

      if (wallpaperType.equals(curWallpaperType)) {

        // A changed VR path is decoded again on a new thread. The same path just resumes
        // rendering.
        if (!curWallpaperPath.equals(vrPath)) {
          vrPath = curWallpaperPath;
          new Thread(loadPanoramaTask).start();
        } else {
          if (vrPanoramaView != null) {
            vrPanoramaView.resumeRendering();
          }
        }

      } else {
        if (playerContainer != null && playerContainer.getVisibility() == View.VISIBLE) {
          try {
            videoPlayer.onDestroy();
            videoPlayer = null;
          } catch (Exception e) {

          }
        }
        wallpaperType = curWallpaperType;
        vrPath = curWallpaperPath;
        setVrBg();
      }
    } else if (curWallpaperType.equals("live_type")) {

      String curWallpaperPath = WallpaperUtils.getLiveWallpaperPath(this);
      if (wallpaperType.equals(curWallpaperType)) {
        // A new live path restarts the player with the stored volume setting. Unlike the same-path
        // branch below, this branch does not apply the night mute.
        if (!curWallpaperPath.equals(livePath)) {
          try {
            livePath = curWallpaperPath;
            videoPlayer.onDestroy();
            videoPlayer.setSource(livePath);

            if (WallpaperUtils.getLiveWallpaperVoice(this)) {
              videoPlayer.OpenVolume();
            } else {
              videoPlayer.CloseVolume();
            }

            if (screenOn) {
              videoPlayer.onResume();
              videoPlayer.play();
              autoCloseVideo();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          try {
            if (videoPlayer != null && screenOn) {
              videoPlayer.onResume();

              boolean liveWallpaperVoice = WallpaperUtils.getLiveWallpaperVoice(this);
              long time = System.currentTimeMillis();

              // The hour in 24-hour form in the default time zone. Hours 23 and 0 to 6 force mute,
              // so 23:10 and 06:59 are muted, while from 07:00 the stored setting is honoured.
              int currentHourInSevenEleven = Integer.valueOf(new SimpleDateFormat("HH", Locale.ENGLISH).format(new Date(Long.parseLong(String.valueOf(time)))));
              if (currentHourInSevenEleven == 23 || currentHourInSevenEleven < 7) {
                liveWallpaperVoice = false;
              }

              if (liveWallpaperVoice) {
                videoPlayer.OpenVolume();
                screenLockView.updateVolumeIcon(true);
              } else {
                videoPlayer.CloseVolume();
                screenLockView.updateVolumeIcon(false);
              }
              autoCloseVideo();
            }
          } catch (Exception e) {
          }
        }
      } else {
        wallpaperType = curWallpaperType;
        if (vrPanoramaView != null) {
          vrPanoramaView.pauseRendering();
          vrPanoramaView.shutdown();
          vrPanoramaView = null;
          vrContainer.removeAllViews();
        }
        livePath = curWallpaperPath;
        setVideoBg();
      }
    } else if (curWallpaperType.equals("broken_type")) {

      // broken_type is rebuilt only when the type changes. The same type keeps its current image.
      if (!wallpaperType.equals(curWallpaperType)) {
        wallpaperType = curWallpaperType;
        // 清空vr
        if (vrPanoramaView != null) {
          // Here the VR view is torn down only while its container is visible.
          if (vrContainer.getVisibility() == View.VISIBLE) {
            vrPanoramaView.pauseRendering();
            vrPanoramaView.shutdown();
            vrPanoramaView = null;
            vrContainer.removeAllViews();
          }
        }
        // 清空playerContainer
        if (playerContainer != null && playerContainer.getVisibility() == View.VISIBLE) {
          try {
            videoPlayer.onDestroy();
            videoPlayer = null;
          } catch (Exception e) {
          }
        }
        setBrokenBg();
      }
    } else if (curWallpaperType.equals("common_type")) { // 普通壁纸

      String normalWallpaperPathNow = SharedPrefsKeys.getStatShared(this).getString("current_wallpaper_normal_path", "");
      String blurWallpaperPathNow = SharedPrefsKeys.getStatShared(this).getString("current_wallpaper_blur_path", "");

      if (wallpaperType.equals(curWallpaperType)) {
        // A change to either the normal path or the blur path triggers a redraw.
        if (!normalWallpaperPathNow.equals(normalWallpaperPath) || !blurWallpaperPathNow.equals(blurWallpaperPath)) {
          normalWallpaperPath = normalWallpaperPathNow;
          blurWallpaperPath = blurWallpaperPathNow;
          setNormalBg();
        }
      } else {
        wallpaperType = curWallpaperType;
        // 清空vr
        if (vrPanoramaView != null) {
          vrPanoramaView.pauseRendering();
          vrPanoramaView.shutdown();
          vrPanoramaView = null;
          vrContainer.removeAllViews();
        }
        // 清空playerContainer
        if (playerContainer != null && playerContainer.getVisibility() == View.VISIBLE) {
          try {
            videoPlayer.onDestroy();
            videoPlayer = null;
          } catch (Exception e) {
          }
        }

        normalWallpaperPath = normalWallpaperPathNow;
        blurWallpaperPath = blurWallpaperPathNow;
        setNormalBg();
      }

    }

    // If addView throws, viewAdded stays false and the next show tries again.
    try {
      // 添加localwindow
      windowManager.addView(rootView, windowParams);
      viewAdded = true;

    } catch (Exception e) {
      e.printStackTrace();
    }

    // On the first show, listening starts only when the screen is on, at any API level. Later
    // shows start it on API 23 and later regardless of the screen state.
    if (firstShow) {
      firstShow = false;
      if (screenOn) {
        startFingerprintListen();
      }
    } else {
      if (isMarshmallowOrLater()) {
        startFingerprintListen();
      }
    }

    hideSystemUiBarFromView(rootView);
  }

  /**
   * Undoes show step by step. Unregistering throws when the receiver is not registered, hence the
   * catch. It stops the event bus, torch and ad, pauses VR and video, removes the overlay
   * immediately, stops fingerprint listening and restores the system bars.
   */
  public void dismiss() {
    try {
      unregisterReceiver(screenReceiver);
    } catch (Exception e) {
    }

    if (screenLockView != null) {
      screenLockView.cancelEventBus();
      screenLockView.closeFlashLight();
      screenLockView.refreshAdOnPause();
    }

    try {
      if (vrPanoramaView != null) {
        if (vrContainer.getVisibility() == View.VISIBLE) {
          vrPanoramaView.pauseRendering();
        }
      }
    } catch (Exception e) {
    }

    if (videoPlayer != null) {
      videoPlayer.onPause();
    }

    if (windowManager != null) {
      try {
        windowManager.removeViewImmediate(rootView);
      } catch (Exception e) {
      }
    }
    viewAdded = false;

    if (fingerPrintListener != null) {
      fingerPrintListener.stopsFingerPrintListen();
    }

    showSystemUiBar(rootView);

  }

  /**
   * A second call while the activity is already finishing returns at once, so the side effects
   * below run only once.
   */
  @Override
  public void finish() {
    if (isFinishing()) {
      return;
    }

    if (timer != null) {
      timer.cancel();
      timer = null;
    }

    // openMain sets this flag before unlocking.
    if (openSplashOnFinish) {
      Intent intent = new Intent(this, SplashActivity.class);
      startActivity(intent);
    }
    // Adds this unlock to today's count in the stat preferences.
    updateUnlockInfo();
    if (screenLockView != null) {
      screenLockView.turnOffFlashLight();
    }

    // Cleared before the ad and carousel work below and before super.finish.
    instance = null;
    // If a listener below has stored a quit interstitial on the application, an AdsQuitEvent is
    // posted. Otherwise, when the keyguard is secure, a prompt about the system lock may be
    // posted.
    WallpaperApplication app = (WallpaperApplication) getApplication();

    // 调起广告
    if (app.getFbInterstitialAdQuit() != null || app.getAdmobInterstitialAdQuit() != null) {
      EventBus.getDefault().post(new AdsQuitEvent());
    } else {
      // 没有达到调启广告的条件且用户设置系统密码，显示禁用系统锁的通知
      if (SystemSettingsUtil.isKeyguardSecure(this)) {
        SharedPreferences statSharedPrefs = SharedPrefsKeys.getStatShared(this);
        String shownDate = statSharedPrefs.getString("last_show_disable_sys_pwd_dialog_date", "");
        long lastShowTimeInMill = statSharedPrefs.getLong("last_disable_sys_pwd_notify_show_time", 0L);
        // Posted only while no show date is stored and more than 259200000 ms have passed since
        // the stored time, which reads 0 if unset. Once the date below is written, the empty check
        // fails on later finishes.
        if (TextUtils.isEmpty(shownDate) && System.currentTimeMillis() - lastShowTimeInMill > 259200000L) {
          EventBus.getDefault().post(new DisableSysPwdDialogEvent());
          statSharedPrefs.edit().putString("last_show_disable_sys_pwd_dialog_date", DisplayUtils.getDateStringForToday()).commit();
        }
      }
    }

    // With the carousel on, this applies the list entry at the stored index as the next wallpaper
    // and stores the following index, wrapping to 0. For example, with 3 items and a stored index
    // of 2, item 2 is applied and 0 is stored. A stored 5 resets to 0, applies item 0 and stores
    // 1.
    if (SharedPrefsKeys.getSettingShared(this).getBoolean("setting_wallpaper_carousel_switch", false)) {
      List<PhotoItem> photoItemList = WallpaperDataLoader.getCarouselList(this);
      carouselIndex = SharedPrefsKeys.getStatShared(this).getInt("stat_lock_number_carousel", 0);
      if (carouselIndex >= photoItemList.size()) {
        carouselIndex = 0;
      }
      String carouselPath = photoItemList.get(carouselIndex).getPath();
      // The item's file name is reused to look for a blurred copy under the blur folder of the
      // online images directory.
      String carouselName = carouselPath.substring(carouselPath.lastIndexOf("/") + 1);
      String path = WallpaperUtils.OnlineImagesDir(this) + File.separator + "blur/" + carouselName;

      // compressQuality selects the type: 100 gives common_type, 102 gives vr_type (with the
      // blurred copy if it exists), 103 gives live_type and 104 gives 3d_type.
      if (photoItemList.get(carouselIndex).compressQuality == 100) {
        WallpaperUtils.setScreenLockWallpaper(this, photoItemList.get(carouselIndex).getPath(), path);
        WallpaperUtils.setWallpaperType(this, "common_type");
      } else if (photoItemList.get(carouselIndex).compressQuality == 102) {
        if (new File(path).exists()) {
          WallpaperUtils.setVRWallpaperPath(this, carouselPath, path);
        } else {
          WallpaperUtils.setVRWallpaperPath(this, photoItemList.get(carouselIndex).getPath());
        }
        WallpaperUtils.setWallpaperType(this, "vr_type");
      } else if (photoItemList.get(carouselIndex).compressQuality == 103) {
        WallpaperUtils.setLiveWallpaperPath(this, photoItemList.get(carouselIndex).getPath());
        LoopStateStore.setLockScreenLoopState(this, false);
        WallpaperUtils.setWallpaperType(this, "live_type");
        // The item's failed field is stored as the live wallpaper voice setting.
        WallpaperUtils.setLiveWallpaperVoice(this, photoItemList.get(carouselIndex).failed);
        WallpaperUtils.setCurrentVideoHasVoice(this, photoItemList.get(carouselIndex).isHasVoice());
      } else if (photoItemList.get(carouselIndex).compressQuality == 104) {
        WallpaperUtils.setWallpaperType(this, "3d_type");
        WallpaperUtils.set3dWallpaperPath(this, carouselPath);
      }

      if (carouselIndex < photoItemList.size() - 1) {
        carouselIndex = carouselIndex + 1;
      } else {
        carouselIndex = 0;
      }
      SharedPrefsKeys.getStatShared(this).edit().putInt("stat_lock_number_carousel", carouselIndex).commit();
    }

    Locale locale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
    if (locale.getLanguage().toLowerCase().contains("ja")
            || locale.getLanguage().toLowerCase().contains("ko")) {

      SharedPrefsKeys.getSettingShared(this).getBoolean("auto_saver_status", true);
    } else {
      SharedPrefsKeys.getSettingShared(this).getBoolean("auto_saver_status", false);
    }
    // super.finish runs last, after all the side effects above.
    super.finish();
  }

  /**
   * Every startActivity(Intent) issued through this activity also removes the overlay, including
   * the relaunch in onEvent, the call-idle path and the permission dialog.
   */
  @Override
  public void startActivity(Intent intent) {
    super.startActivity(intent);
    dismiss();
  }

  /**
   * The empty body keeps Back from closing the activity. Back inside the overlay is handled by the
   * key listener set in initView.
   */
  @Override
  public void onBackPressed() {
  }

  /**
   * Shows the overlay unless the permission guide dialog is showing, reports lock statistics
   * (which also reloads pwdStyle), and resumes notification monitoring on the executor.
   */
  @Override
  protected void onResume() {
    super.onResume();

    if (permissionDialog == null || (!permissionDialog.isShowing())) {
      show();
    }

    reportLockStats();

    executor.execute(new Runnable() {
      @Override
      public void run() {
        PermissionHelper.resumeNotificationMonitor(ScreenLockActivity.this);
      }
    });

    hideSystemUiBarFromView(rootView);

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Recycles the panorama bitmap, removes the overlay, then releases the remaining views, the
   * player, the call listener and the executor before calling super.
   */
  @Override
  protected void onDestroy() {
    if (panoramaBitmap != null) {
      panoramaBitmap.recycle();
    }

    dismiss();

    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

    if (screenLockView != null) {
      screenLockView.release();
    }
    try {
      if (vrPanoramaView != null) {
        if (vrContainer.getVisibility() == View.VISIBLE) {
          vrPanoramaView.shutdown();
        }
      }
    } catch (Exception e) {
    }

    if (videoPlayer != null) videoPlayer.onDestroy();

    if (telephonyManager != null) {
      telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

    }

    admobInterstitialAd = null;

    if (executor != null) {
      executor.shutdown();
    }

    super.onDestroy();
  }

  /**
   * Type 1 shows fingerUnlockBg and hides the other background. Type 2 does the reverse. Other
   * values leave both as they are.
   */
  public void isShowFingerprintBg() {
    int type = SharedPrefsKeys.getFingerEnableShared(this).getInt("fingerprint_settings_real_soft_type", 3);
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
   * A black root with the broken-glass bitmap as the only background. Decode errors are logged.
   */
  public void setBrokenBg() {
    playerContainer.setVisibility(View.GONE);
    vrContainer.setVisibility(View.GONE);
    brokenImage.setVisibility(View.VISIBLE);
    rootView.setBackgroundColor(Color.BLACK);
    blurMask.setVisibility(View.GONE);

    try {
      brokenImage.setImageBitmap(BitmapFactory.decodeFile(WallpaperUtils.getBrokenBgPath(this)));
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds broken glass on top when that state is on. When the normal path is empty or its file is
   * missing, it falls back to the ic_guide_bg drawable and hides the blur mask. The mask is shown
   * only when the blur file exists as well. Any Throwable during decoding, such as running out of
   * memory, hides the mask.
   */
  public void setNormalBg() {
    // 设置“碎屏”bg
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
    blurMask.setVisibility(View.VISIBLE);
    bgImage.setVisibility(View.VISIBLE);

    try {
      if (!TextUtils.isEmpty(normalWallpaperPath)) {
        if (new File(normalWallpaperPath).exists()) {
          bgImage.setImageBitmap(BitmapFactory.decodeFile(normalWallpaperPath));
          if (!TextUtils.isEmpty(blurWallpaperPath) && new File(blurWallpaperPath).exists()) {
            blurMask.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(blurWallpaperPath)));
          } else {
            blurMask.setVisibility(View.GONE);
          }
        } else {
          bgImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_bg));
          blurMask.setVisibility(View.GONE);
        }
      } else {
        bgImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_bg));
        blurMask.setVisibility(View.GONE);
      }
    } catch (Throwable e) {
      blurMask.setVisibility(View.GONE);
    }
  }

  /**
   * Builds a new player on the live_view surface on each call, which is why show destroys any
   * earlier player first. It starts playback, applies volume with the night mute, resumes only if
   * the screen is on, and sets looping from LoopStateStore.
   */
  public void setVideoBg() {
    // 设置“碎屏”bg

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

    threeDContainer.setVisibility(View.GONE);
    vrContainer.setVisibility(View.GONE);
    bgImage.setVisibility(View.GONE);

    try {
      String blurImagePath = WallpaperUtils.getLiveWallpaperBlurPath(this);
      if (new File(blurImagePath).exists()) {
        blurMask.setVisibility(View.VISIBLE);

        ImageRequestManager
                .with(this)
                .load(blurImagePath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .disallowHardwareConfig()
                .placeholder(0)
                .into(blurMask);

      } else {
        blurMask.setVisibility(View.GONE);
      }
    } catch (Throwable e) {
      blurMask.setVisibility(View.GONE);
      e.printStackTrace();
    }

    liveSurface = (SurfaceView) rootView.findViewById(R.id.live_view);
    videoPlayer = new LiveWallpaperPlayer();
    videoPlayer.setDisplay(new SurfaceDisplay(liveSurface));
    playerContainer.setVisibility(View.VISIBLE);

    try {
      livePath = WallpaperUtils.getLiveWallpaperPath(this);
      videoPlayer.setSource(livePath);

      videoPlayer.play();

      boolean liveWallpaperVoice = WallpaperUtils.getLiveWallpaperVoice(this);
      long time = System.currentTimeMillis();

      // Same night mute as in show: hours 23 and 0 to 6 force the volume off.
      int currentHourInSevenEleven = Integer.valueOf(new SimpleDateFormat("HH", Locale.ENGLISH).format(new Date(Long.parseLong(String.valueOf(time)))));
      if (currentHourInSevenEleven == 23 || currentHourInSevenEleven < 7) {
        liveWallpaperVoice = false;
      }

      if (liveWallpaperVoice) {
        videoPlayer.OpenVolume();
      } else {
        videoPlayer.CloseVolume();
      }

      if (screenOn && videoPlayer != null) {
        videoPlayer.onResume();
        autoCloseVideo();
      }
      boolean loopState = LoopStateStore.getLockScreenLoopState(this);

      videoPlayer.setLopping(loopState);

      View vVideoTouch = rootView.findViewById(R.id.v_video_touch);
      vVideoTouch.setVisibility(View.VISIBLE);
      // A touch-down on the video layer resumes a paused video and restarts the two-minute
      // auto-pause. Returning false lets the touch continue to other views.
      vVideoTouch.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          if (event.getAction() == MotionEvent.ACTION_DOWN && videoPlayer != null && !videoPlayer.isPlaying()) {
            videoPlayer.onResume();
            autoCloseVideo();
          }
          return false;
        }
      });

      videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          // Rewinds to the start when playback completes.
          mp.seekTo(0);
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The VR view is created once and then reused across calls. The image is decoded on a new thread
   * by loadPanoramaTask.
   */
  public void setVrBg() {

    if (vrPanoramaView == null) {
      vrPanoramaView = new VrPanoramaView(this);
      RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      vrContainer.addView(vrPanoramaView, rlp);
    }

    // 设置“碎屏”bg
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

    threeDContainer.setVisibility(View.GONE);
    vrContainer.setVisibility(View.VISIBLE);
    playerContainer.setVisibility(View.GONE);
    bgImage.setVisibility(View.GONE);

    try {
      String blurImagePath = WallpaperUtils.getVRWallpaperBlurPath(this);
      if (new File(blurImagePath).exists()) {
        blurMask.setVisibility(View.VISIBLE);

        ImageRequestManager
                .with(this)
                .load(blurImagePath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .disallowHardwareConfig()
                .placeholder(0)
                .into(blurMask);
      } else {
        blurMask.setImageBitmap(null);
        blurMask.setVisibility(View.GONE);
      }
    } catch (Throwable e) {
      blurMask.setImageBitmap(null);
      blurMask.setVisibility(View.GONE);
      e.printStackTrace();
    }

    vrOptions = new VrPanoramaView.Options();
    // The panorama file is read as a stereo image with the two eyes stacked top and bottom.
    vrOptions.inputType = VrPanoramaView.Options.TYPE_STEREO_OVER_UNDER;

    vrPanoramaView.setFullscreenButtonEnabled(false);

    vrPanoramaView.setInfoButtonEnabled(false);

    // Prevent users from switching to Stereo mode.
    vrPanoramaView.setStereoModeButtonEnabled(false);

    // Listen for VR mode transitions and loading events.
    vrPanoramaView.setEventListener(new VrEventListener());

    // Must be set before the thread starts, because the task reads it.
    vrPath = WallpaperUtils.getVRWallpaperPath(this);

    new Thread(loadPanoramaTask).start();
  }

  /**
   * With style 3 it dismisses and finishes, opening the splash screen if toSplash is set.
   * Otherwise it moves to the password page, and the flag takes effect when finish eventually
   * runs.
   */
  public void openMain(boolean toSplash) {
    openSplashOnFinish = toSplash;
    if (pwdStyle == 3) {
      this.dismiss();
      finish();
    } else {
      viewPager.setCurrentItem(0);
    }
  }

  /**
   * Same choice as openMain, but without finishing in the no-password case.
   */
  public void openNotification() {
    if (pwdStyle == 3) {
      this.dismiss();
    } else {
      viewPager.setCurrentItem(0);
    }
  }

  private boolean openSplashOnFinish = false;

  public void updateTime() {
    if (screenLockView != null) {
      screenLockView.updateTime();
    }
  }

  /**
   * Removes the pending pause before posting a new one, so repeated calls push the two-minute
   * deadline back instead of queuing several pauses.
   */
  public void autoCloseVideo() {
    if (handler != null && !isFinishing()) {
      handler.removeCallbacks(pauseVideoTask);
      handler.postDelayed(pauseVideoTask, 2 * 60 * 1000);
    }
  }

  public void updateVolume(boolean isVolumeOpen) {
    if (videoPlayer != null) {
      if (isVolumeOpen) {
        videoPlayer.OpenVolume();
      } else {
        videoPlayer.CloseVolume();
      }
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public boolean handleMessage(Message msg) {
    return false;
  }

  /**
   * Keeps JSON with a date and an unlock_times count. If the stored date is today with 4, it
   * writes 5. Another date, an empty value or unparsable JSON writes 1.
   */
  public void updateUnlockInfo() {
    SharedPreferences statSharedPrefs = SharedPrefsKeys.getStatShared(this);
    String todayUnlockInfo = statSharedPrefs.getString("today_unlock_info", "");
    String dateToday;
    int times = 0;

    if (!TextUtils.isEmpty(todayUnlockInfo)) {
      try {
        JSONObject jsonObject = new JSONObject(todayUnlockInfo);
        String date = jsonObject.getString("date");
        dateToday = DisplayUtils.getDateStringForToday();
        if (dateToday.equals(date)) {
          times = jsonObject.getInt("unlock_times");
        }
      } catch (Exception e) {
      }
    }

    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("date", DisplayUtils.getDateStringForToday());
      jsonObject.put("unlock_times", ++times);
      statSharedPrefs.edit().putString("today_unlock_info", jsonObject.toString()).commit();
    } catch (Exception e) {

    }
  }

  private boolean isMarshmallowOrLater() {
    return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
  }

  /**
   * The listener is created on first use and reused afterwards. Each call starts a new listen with
   * fingerprintCallback.
   */
  private void startFingerprintListen() {
    if (fingerPrintListener == null) {
      fingerPrintListener = new FingerPrintListener(this);
    }
    fingerPrintListener.startFingerPrintListen(this, fingerprintCallback);
  }

  /**
   * Loads the ad-network priority list for the quit interstitial. A failure or an empty result
   * falls back to a single admob entry.
   */
  private void loadQuitAdConfig() {
    try {
      priorityList = PriorityListHolder.initInstance(getApplicationContext(), ((WallpaperApplication) getApplication())).getPriorityList(getApplicationContext(), "QUIT_INTERSTITIAL_AD");
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (priorityList == null || priorityList.size() == 0) {
      priorityList = new ArrayList<>();
      priorityList.add("admob");
    }

  }

  /**
   * Tries the network at index adFailCount. Each listener failure increments the index and calls
   * back here, and the chain stops once the list is used up. For example, with [facebook, admob],
   * a facebook failure moves to admob, and an admob failure sets the count to 2 and stops. "none"
   * loads nothing, and unknown names use Facebook.
   */
  private void loadNextQuitAd() {
    try {
      if (adFailCount >= priorityList.size()) {
        return;
      }
    } catch (Exception e) {
      return;
    }

    String adName = "admob";
    try {
      try {
        adName = priorityList.get(adFailCount);
      } catch (Exception e) {
      }

      if ("facebook".equalsIgnoreCase(adName)) {
        loadFacebookQuitAd();
      } else if ("admob".equalsIgnoreCase(adName)) {
        // A new AdMob interstitial is created for each attempt, with its ad unit id taken from
        // config.
        admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        admobInterstitialAd.setAdUnitId(AdConfigUtils.getAdmobAdId(ScreenLockActivity.this, "QUIT_INTERSTITIAL_AD", ""));
        admobInterstitialAd.setAdListener(admobAdListener);
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitialAd.loadAd(adRequest);
      } else if ("none".equalsIgnoreCase(adName)) {
        // 不加载广告
      } else {
        loadFacebookQuitAd();
      }
    } catch (Exception e) {
    }

  }

  public static ScreenLockActivity getInstance() {
    return instance;
  }

  /**
   * Reloads pwdStyle, which onPageSelected, openMain and openNotification read, then reports the
   * lock, notification, fingerprint and wallpaper settings.
   */
  private void reportLockStats() {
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

    SharedPreferences fingerEnableSharedPrefs = SharedPrefsKeys.getFingerEnableShared(this);
    if (fingerEnableSharedPrefs.getBoolean("fingerprint_toggle_on", false)) {
      FlurryStats.flurryScreenLockFingerprintStat(true);
    } else {
      FlurryStats.flurryScreenLockFingerprintStat(false);
    }

    FlurryStats.flurryScreenLockWallPaperTypeAllStat(WallpaperUtils.getWallpaperType(this));
    FlurryStats.flurryScreenLockBrokenScreenTypeAllStat(WallpaperUtils.getBrokenState(this));
    FlurryStats.flurryScreenLockDrawOverAllStat(PermissionHelper.allowAlertWindowPermission(this));

  }

  /**
   * A loaded ad is stored on the application for finish to use. An error moves the waterfall to
   * the next network.
   */
  private InterstitialAdListener fbAdListener = new InterstitialAdListener() {
    @Override
    public void onAdLoaded(Ad ad) {
      ((WallpaperApplication) ScreenLockActivity.this.getApplication()).setFbInterstitialAdQuit(fbInterstitialAd);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
      adFailCount++;
      loadNextQuitAd();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
  };

  /**
   * Same pattern for AdMob: a loaded ad is stored on the application, and a failure advances to
   * the next network.
   */
  AdListener admobAdListener = new AdListener() {
    @Override
    public void onAdClosed() {
      super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
      super.onAdFailedToLoad(errorCode);
      adFailCount++;
      loadNextQuitAd();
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
      ((WallpaperApplication) ScreenLockActivity.this.getApplication()).setAdmobInterstitialAdQuit(admobInterstitialAd);
    }

  };

  private void loadFacebookQuitAd() {
    // 加载facebook
    fbInterstitialAd = new InterstitialAd(getApplicationContext(), AdConfigUtils.getFbAdId(this, "QUIT_INTERSTITIAL_AD", ""));
    fbInterstitialAd.setAdListener(fbAdListener);
    fbInterstitialAd.loadAd();
  }

  public void setIsFlashLightingOpen(boolean isFlashLightingOpen) {
    this.flashLightOpen = isFlashLightingOpen;
  }

  /**
   * All four flags are cleared first, so a repeat event does nothing until one of them is set
   * again.
   */
  public void onEvent(LockScreenEvent event) {
    if (pendingEventA || pendingEventB || pendingEventC || pendingEventD) {
      pendingEventA = false;
      pendingEventB = false;
      pendingEventC = false;
      pendingEventD = false;
      show();
      Intent intent = new Intent(this, ScreenLockActivity.class);
      startActivity(intent);
    }
  }

  public void onEvent(ScreenShowEvent event) {
    if (pendingEventA || pendingEventB || pendingEventC || pendingEventD) {
      pendingEventA = false;
      pendingEventB = false;
      pendingEventC = false;
      pendingEventD = false;
      show();
      Intent intent = new Intent(this, ScreenLockActivity.class);
      startActivity(intent);
    }
  }

  public void onEvent(ThemeChangedEvent event) {
    if (pendingEventA || pendingEventB || pendingEventC || pendingEventD) {
      pendingEventA = false;
      pendingEventB = false;
      pendingEventC = false;
      pendingEventD = false;
      show();
      Intent intent = new Intent(this, ScreenLockActivity.class);
      startActivity(intent);
    }
  }

  class VrEventListener extends VrPanoramaEventListener {

    private VrEventListener() {
    }

    @Override
    public void onLoadSuccess() {

    }

    @Override
    public void onLoadError(String errorMessage) {

    }

    @Override
    public void onClick() {

    }

    @Override
    public void onDisplayModeChanged(int newDisplayMode) {
      super.onDisplayModeChanged(newDisplayMode);
    }
  }

  /**
   * Only fromSource is refreshed here. onResume takes care of re-showing the overlay.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    fromSource = intent.getStringExtra("from");
  }

  private PermissionSettingGuideDialog permissionDialog;
  /**
   * OK opens the permission screen, which also removes the overlay through startActivity, and
   * starts polling for the permission. Cancel re-shows the overlay.
   */
  public PermissionSettingGuideDialog.DialogCallback permissionCallback = new PermissionSettingGuideDialog.DialogCallback() {
    @Override
    public void onOkClick() {
      Intent i = new Intent(ScreenLockActivity.this, WriteSettingsPermissionActivity.class);
      startActivity(i);
      checkPermission();
      returnedFromSettings = true;
    }

    @Override
    public void onCancel() {
      show();
    }
  };

  /**
   * Closing the camera dialog re-shows the overlay.
   */
  CameraSelectDialog.CancelCallback cancelCallback = new CameraSelectDialog.CancelCallback() {
    @Override
    public void onCancel() {
      show();
    }
  };
}
