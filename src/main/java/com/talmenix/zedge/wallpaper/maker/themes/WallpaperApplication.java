package com.talmenix.zedge.wallpaper.maker.themes;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;

import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.talmenix.zedge.wallpaper.maker.themes.broadcast.KeepDaemonReciverC;
import com.talmenix.zedge.wallpaper.maker.themes.broadcast.KeepDaemonReciverM;
import com.talmenix.zedge.wallpaper.maker.themes.service.DaemonService;
import com.talmenix.zedge.wallpaper.maker.themes.service.ScreenLockService;

import java.util.List;

import unnamed.UnlockInterstitialSetting;
import unnamed.AdsQuitEvent;
import unnamed.AdInitializer;
import unnamed.AdConfigUtils;
import unnamed.SharedPrefsKeys;
import unnamed.AppSetupManager;
import unnamed.FontLoader;
import unnamed.ProcessGuard;
import unnamed.DaemonConfig;
import de.greenrobot.event.EventBus;
import unnamed.SdkBootstrap;

public class WallpaperApplication extends MultiDexApplication {
    /**
     * Set only in the main process, so getInstance returns null in every other process.
     */
    private static WallpaperApplication instance;
    private ProcessGuard processGuard;
    //结果界面
    /***************** 内部插屏广告 Facebook & Admob ***********************/
    private com.facebook.ads.InterstitialAd resultFbInterstitial;
    private InterstitialAd resultAdmobInterstitial;


    public com.facebook.ads.InterstitialAd facebookInterstitial;
    public InterstitialAd admobInterstitial;

    //缓存原生广告
    private NativeAd facebookNativeAd = null;
    private UnifiedNativeAd admobWallpaperResultNativeAd = null;
    private NativeAd facebookResultNativeAd = null;
    private UnifiedNativeAd admobFingerprintResultNativeAd = null;

    //缓存的插屏广告
    private com.facebook.ads.InterstitialAd facebookResultInterstitialAd = null;
    private InterstitialAd admobResultInterstitialAd = null;

    //是否刷新过广告
    private boolean resultInterstitialAdDirty = false;

    //是否初始化
    private boolean initialized = false;

    //Facebook & Admob 指纹解锁结果页插屏
    private com.facebook.ads.InterstitialAd facebookFingerprintInterstitialAd = null;
    private InterstitialAd admobFingerprintInterstitialAd = null;
    /**
     * Uses elapsedRealtime, unlike lastResultInterstitialLoadTime's wall clock, so the two times
     * must not be compared.
     */
    public long lastAdmobWallpaperResultTime = 0;
    private UnifiedNativeAd admobNativeInterstitialAd = null;
    /**
     * Wall-clock millis of the last result interstitial set from either network; 0 after a reset.
     */
    private long lastResultInterstitialLoadTime = 0;

    //quit
    private com.facebook.ads.InterstitialAd fbInterstitialAdQuit;
    private InterstitialAd admobInterstitialAdQuit;


    @Override
    public void onCreate() {
        super.onCreate();
        // Flurry is set up in every process, ahead of the process check.
        new FlurryAgent.Builder().withLogEnabled(true).build(this, "YOUR_FLURRY_API_KEY");
        // only the main process initializes the SDKs
        if ("com.talmenix.zedge.wallpaper.maker.themes".equals(getProcessName(this))) {
            instance = this;
            SdkBootstrap.init(this, new SdkBootstrap.ServerParamListener() {
                @Override
                public void onServerParamChanged() {
                }
            });
            AdInitializer.init(this);
            MobileAds.initialize(this, "");
            if (!SharedPrefsKeys.getStatShared(this).contains("first_launch_time")) {
                // is first launch
                SharedPrefsKeys.getStatShared(this).edit().putLong("first_launch_time", System.currentTimeMillis()).commit();
                // device should count as a new user
                SharedPrefsKeys.getStatShared(this).edit().putBoolean("is_new_user", true).commit();

            }
            // Needed for onEventMainThread to receive AdsQuitEvent.
            EventBus.getDefault().register(this);
            FontLoader.init(getAssets(), "pb_icon.ttf");
            AppSetupManager.getInstance().init(this);
        }
    }

    /**
     * Matches this process's pid against the running processes. Gives "" when the list is null, no
     * entry matches, or the lookup throws.
     */
    private String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        try {
            ActivityManager am = (ActivityManager) cxt
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        } catch (Exception localException) {
            return "";
        }
        return "";
    }

    /**
     * Builds the config handed to ProcessGuard. It pairs ScreenLockService with KeepDaemonReciverM
     * and DaemonService with KeepDaemonReciverC.
     */
    private DaemonConfig createDaemonConfig() {
        DaemonConfig.DaemonServiceInfo daemonAssistantInfo = new DaemonConfig.DaemonServiceInfo(
                "com.talmenix.zedge.wallpaper.maker.themes.service.ScreenLockService",
                ScreenLockService.class.getCanonicalName(),
                KeepDaemonReciverM.class.getCanonicalName());

        DaemonConfig.DaemonServiceInfo persistentServiceInfo =
                new DaemonConfig.DaemonServiceInfo("com.talmenix.zedge.wallpaper.maker.themes.service.DaemonService:wallpaper3d",
                        DaemonService.class.getCanonicalName(),
                        KeepDaemonReciverC.class.getCanonicalName());

        DaemonConfig.DaemonListener listener = new DaemonCallbacks();
        DaemonConfig config =
                new DaemonConfig(daemonAssistantInfo, persistentServiceInfo, listener);
        return config;
    }

    /**
     * All callbacks are no-ops.
     */
    class DaemonCallbacks implements DaemonConfig.DaemonListener {
        @Override
        public void onPersistentStart(Context context) {
        }

        @Override
        public void onDaemonAssistantStart(Context context) {
        }

        @Override
        public void onWatchDaemonDaed() {
        }
    }

    public InterstitialAd getAdmobFingerprintInterstitialAd() {
        return admobFingerprintInterstitialAd;
    }

    public UnifiedNativeAd getAdmobFingerprintResultNativeAd() {
        return admobFingerprintResultNativeAd;
    }

    public InterstitialAd getAdmobInterstitialAdQuit() {
        return admobInterstitialAdQuit;
    }

    public UnifiedNativeAd getAdmobNativeInterstitialAd() {
        return admobNativeInterstitialAd;
    }

    public InterstitialAd getAdmobResultInterstitialAd() {
        return admobResultInterstitialAd;
    }

    public com.facebook.ads.InterstitialAd getFacebookFingerprintInterstitialAd() {
        return facebookFingerprintInterstitialAd;
    }

    public com.facebook.ads.InterstitialAd getFacebookResultInterstitialAd() {
        return facebookResultInterstitialAd;
    }

    public com.facebook.ads.InterstitialAd getFbInterstitialAdQuit() {
        return fbInterstitialAdQuit;
    }

    public long getLastResultInterstitialLoadTime() {
        return lastResultInterstitialLoadTime;
    }

    public InterstitialAd getResultAdmobInterstitial() {
        return resultAdmobInterstitial;
    }

    public com.facebook.ads.InterstitialAd getResultFbInterstitial() {
        return resultFbInterstitial;
    }

    public boolean getResultInterstitialAdDirty() {
        return resultInterstitialAdDirty;
    }


    public static WallpaperApplication getInstance() {
        return instance;
    }

    /**
     * Delivered only in the main process, because registration happens there. The Facebook quit ad
     * wins over the AdMob one. Neither is shown at once; each waits delayMillis from the unlock
     * interstitial setting, which is read even when no quit ad is cached.
     */
    public void onEventMainThread(final AdsQuitEvent event) {
        final UnlockInterstitialSetting unlockInterstitialSetting = AdConfigUtils.getUnlockInterstitialSetting(instance);

            if (getFbInterstitialAdQuit() != null) {
                // Handler() binds to the calling thread's looper, so this must run on a thread
                // that has one.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Checks the slot again because it may be cleared during the delay. Both
                        // quit slots are emptied after showing, so a cached quit ad is shown at
                        // most once. Any exception skips the rest, including the show-count
                        // update.
                        try{if (getFbInterstitialAdQuit() != null) {
                            getFbInterstitialAdQuit().show();
                        }
                        setFbInterstitialAdQuit(null);
                        setAdmobInterstitialAdQuit(null);

                        AdConfigUtils.updateUnlockInterstitialShowTimes(instance);
                        } catch (Exception e) {
                        }

                    }
                };
                handler.postDelayed(runnable, unlockInterstitialSetting.delayMillis);
            } else if (getAdmobInterstitialAdQuit() != null) {

                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try{if (getAdmobInterstitialAdQuit() != null) {
                            getAdmobInterstitialAdQuit().show();
                        }
                        setFbInterstitialAdQuit(null);
                        setAdmobInterstitialAdQuit(null);
                        AdConfigUtils.updateUnlockInterstitialShowTimes(instance);
                        } catch (Exception e) {
                        }
                    }
                };
                handler.postDelayed(runnable, unlockInterstitialSetting.delayMillis);

            } else {
                return;
            }
        }

    /**
     * Returns true only if startActivity did not throw, and false when context is null. NEW_TASK
     * lets a non-Activity context start it.
     */
    public static boolean showInstalledAppDetails(Context context, String packageName, int flag) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int sdkInt = Build.VERSION.SDK_INT;
        // 调用系统SDK，实现应用详情弹窗
        if (sdkInt >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", packageName, null));
        } else {
            String extraKey = "com.android.settings.ApplicationPkgName";
            if (sdkInt == 8) {
                extraKey = "pkg";
            }
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(extraKey, packageName);
        }
        if (context != null) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Runs before onCreate and in every process, so ProcessGuard starts even where the SDKs are
     * not initialized.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        processGuard = new ProcessGuard(createDaemonConfig());
        processGuard.onAttachBaseContext(base);
    }

    /**
     * Clears both result ads and zeroes the shared load time together.
     */
    public void resetResultInterstitial() {
        resultAdmobInterstitial = null;
        resultFbInterstitial = null;
        lastResultInterstitialLoadTime = 0;
    }

    public void setAdmobFingerprintInterstitialAd(InterstitialAd admobFingerprintInterstitialAd) {
        this.admobFingerprintInterstitialAd = admobFingerprintInterstitialAd;
    }

    public void setAdmobFingerprintResultNativeAd(UnifiedNativeAd admobFingerprintResultNativeAd) {
        this.admobFingerprintResultNativeAd = admobFingerprintResultNativeAd;
    }

    public void setAdmobInterstitialAdQuit(InterstitialAd admobInterstitialAdQuit) {
        this.admobInterstitialAdQuit = admobInterstitialAdQuit;
    }

    public void setAdmobNativeInterstitialAd(UnifiedNativeAd admobNativeInterstitialAd) {
        this.admobNativeInterstitialAd = admobNativeInterstitialAd;
    }

    /**
     * Stamps the time before storing the ad, including when the ad is null.
     */
    public void setAdmobWallpaperResultNativeAd(UnifiedNativeAd admobWallpaperResultNativeAd) {
        this.lastAdmobWallpaperResultTime = SystemClock.elapsedRealtime();
        this.admobWallpaperResultNativeAd = admobWallpaperResultNativeAd;
    }

    public void setFacebookFingerprintInterstitialAd(com.facebook.ads.InterstitialAd facebookFingerprintInterstitialAd) {
        this.facebookFingerprintInterstitialAd = facebookFingerprintInterstitialAd;
    }

    /**
     * Shares one load timestamp with setResultAdmobInterstitial, so whichever is set last defines
     * it.
     */
    public void setFbInterstitialAd(com.facebook.ads.InterstitialAd resultFbInterstitial) {
        this.resultFbInterstitial = resultFbInterstitial;
        this.lastResultInterstitialLoadTime = System.currentTimeMillis();
    }

    public void setFbInterstitialAdQuit(com.facebook.ads.InterstitialAd fbInterstitialAdQuit) {
        this.fbInterstitialAdQuit = fbInterstitialAdQuit;
    }

    public void setResultAdmobInterstitial(InterstitialAd resultAdmobInterstitial) {
        this.resultAdmobInterstitial = resultAdmobInterstitial;
        this.lastResultInterstitialLoadTime = System.currentTimeMillis();
    }

    public void setResultInterstitialAdDirty(boolean resultInterstitialAdDirty) {
        this.resultInterstitialAdDirty = resultInterstitialAdDirty;
    }
}
