/*
 * Previews a custom 3D wallpaper and applies it. onCreate reads the scene from the "3d_bean"
 * extra, renders it with libGDX inside the preview layout, and binds a wallpaper service.
 * Gyroscope readings are integrated, clamped and smoothed into smoothedTilt, and updateUI2 turns
 * that into per-layer offsets for a parallax effect. The save button opens a dialog whose
 * callbacks store the scene JSON and either signal the running live wallpaper or open the system
 * live-wallpaper chooser. Every success path ends in finishWithSuccess, which waits five seconds
 * and then opens the result screen.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.flurry.android.FlurryAgent;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.WallpaperApplication;
import com.talmenix.zedge.wallpaper.maker.themes.service.TridimenWallpaperService;
import com.talmenix.zedge.wallpaper.maker.themes.service.WallLibGdxChangePathService;
import com.talmenix.zedge.wallpaper.maker.themes.view.dialog.SavePicProgressDialog;
import com.talmenix.zedge.wallpaper.maker.themes.view.dialog.SetWallpaperDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.IWallpaperService;
import unnamed.SrcListBackground;
import unnamed.Scene3dRenderer;
import unnamed.PreviewOpenEvent;
import unnamed.ServiceConnectedEvent;
import unnamed.WallpaperChangedEvent;
import unnamed.WallpaperUtils;
import unnamed.FlurryStats;
import unnamed.PriorityListHolder;
import unnamed.InterstitialAdManager;
import unnamed.AdConfigUtils;
import unnamed.SharedPrefsKeys;
import unnamed.DisplayUtils;
import unnamed.SystemSettingsUtil;
import unnamed.ToastUtil;
import unnamed.TridimenFileHelper;
import de.greenrobot.event.EventBus;

public class Custom3dPreviewActivity extends BaseActivityFor3D {
    /**
     * Weight kept from the previous smoothed value on each sensor event; the new raw value gets
     * the remaining 0.2.
     */
    private final float filterFactor = 0.8f;
    private List<String> saveResultAdNetworks;
    private LinearLayout adContainer;

    private List<String> previewAdNetworks;
    private LinearLayout adBannerView;
    private Scene3dRenderer scene;
    private SensorManager sensorManager;
    private Sensor gyroscope;
    private SensorEventListener gyroscopeListener;
    /**
     * Multiplier from smoothed tilt to layer offset; with a smoothed tilt of 0.5 and a layer
     * factor of 2.6, the offset is 0.5 * 2.6 * 10 = 13.
     */
    private float tiltSensitivity = 10.0f;
    private long lastSensorTimestamp;
    /**
     * Only indexes 0 and 1 are used: index 0 is driven by rotation about the device's y axis and
     * index 1 by rotation about its x axis.
     */
    private float[] rawTilt = {0.0f, 0.0f, 0.0f, 0.0f},
            smoothedTilt = {0.0f, 0.0f, 0.0f, 0.0f};
    private SetWallpaperDialog setWallpaperDialog;
    private SavePicProgressDialog progressDialog;
    /**
     * Stays null until the bound service connects and is reset to null when it disconnects, so
     * every use checks for null first.
     */
    private IWallpaperService wallpaperService;
    private float offsetX = 0, offsetY = 0, offsetZ = 0, prevOffsetX = 0, prevOffsetY = 0, prevOffsetZ = 0;
    private boolean firstSensorEvent = true;
    private float[] xRange = {0.6f, 1f, 1.4f, 1.8f, 2.2f, 2.6f};
    /**
     * Per-layer parallax factors read by updateUI2, indexed by layer position; earlier layers move
     * further than later ones.
     */
    private float[] yRange = {2.6f, 2.2f, 1.8f, 1.4f, 1f, 0.6f};
    private float[] depthValues = {2.0f, 3.0f, 4.0f, 5.0f, 6.0f, 7.0f};
    /**
     * Whether the live wallpaper service is already running. It decides between signalling the
     * running wallpaper and opening the system chooser.
     */
    private boolean serviceRunning = false;
    /**
     * Records whether bindService succeeded, so onDestroy unbinds only a connection that exists.
     */
    private boolean serviceBound = false;
    /**
     * Scene serialized as a JSON array string by initBean; it is empty until then and is what gets
     * stored when the wallpaper is applied.
     */
    private String sceneJson = "";
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            wallpaperService = IWallpaperService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            wallpaperService = null;
        }
    };

    private boolean wallpaperChanged = false;
    private SetWallpaperDialog.SetWallpaperDialogCallback dialogCallback = new SetWallpaperDialog.SetWallpaperDialogCallback() {
        // Lock-screen only: the type and JSON go to local storage and the activity finishes at
        // once, without the service or the system chooser.
        @Override
        public void onLockScreen() {
            wallpaperChanged = true;
            FlurryStats.flurrySetWallpaperType("lock_screen");
            WallpaperUtils.setWallpaperType(Custom3dPreviewActivity.this, "custom_3d_type");
            WallpaperUtils.setCurtom3dWallpaperJson(Custom3dPreviewActivity.this, sceneJson);
            finishWithSuccess();
        }

        // Both screens: the scene is saved locally and also pushed to the bound service when it is
        // connected, so the live wallpaper can load it.
        @Override
        public void onMainLockScreen() {
            FlurryStats.flurrySetWallpaperType("main_and_lock_screen");
            WallpaperUtils.setWallpaperType(Custom3dPreviewActivity.this, "custom_3d_type");
            WallpaperUtils.setCurtom3dWallpaperJson(Custom3dPreviewActivity.this, sceneJson);
            if (wallpaperService != null) {
                try {
                    wallpaperService.updateLocal3dJson(sceneJson);
                    wallpaperService.updateLocal3dType("custom_3d_type");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // A running wallpaper service only needs the update broadcast; otherwise the user must
            // pick the live wallpaper, and the result returns in onActivityResult with request
            // code 0.
            if (serviceRunning) {
                sendBroadcast(new Intent().setAction(TridimenWallpaperService.ACTION_UPDATE_WALLPAPER));
                wallpaperChanged = true;
                finishWithSuccess();
            } else {
                try {
                    // Opens the system chooser preset to TridimenWallpaperService; if no activity
                    // can handle it, the exception path shows an unsupported-screen toast.
                    Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                    intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(getApplication(), TridimenWallpaperService.class));
                    wallpaperChanged = true;
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                    ToastUtil.showToast(Custom3dPreviewActivity.this, getString(R.string.unsuport_main_screen));
                    e.printStackTrace();
                }
            }
        }

        // Home screen only: unlike the other two options, this path updates only the bound service
        // and does not call the WallpaperUtils setters.
        @Override
        public void onMainScreen() {
            FlurryStats.flurrySetWallpaperType("main_screen");
            if (wallpaperService != null) {
                try {
                    wallpaperService.updateLocal3dJson(sceneJson);
                    wallpaperService.updateLocal3dType("custom_3d_type");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            if (serviceRunning) {
                sendBroadcast(new Intent().setAction(TridimenWallpaperService.ACTION_UPDATE_WALLPAPER));
                finishWithSuccess();
            } else {
                try {
                    Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                    intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(getApplication(), TridimenWallpaperService.class));
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                    ToastUtil.showToast(Custom3dPreviewActivity.this, getString(R.string.unsuport_main_screen));
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onDissmiss() {

        }

    };

    /**
     * Needs setContentView to have run first, because the libGDX setup reached through initialize
     * adds its view to rl_preview.
     */
    private void initBean() {
        SrcListBackground bean = (SrcListBackground) getIntent().getSerializableExtra("3d_bean");
        sceneJson = TridimenFileHelper.getJSONArrayStringFromWallpaperBean(bean);
        scene = new Scene3dRenderer(this, bean);
        // Hands the renderer to the libGDX setup, which builds the graphics view that draws the
        // scene.
        initialize(scene);
    }

    /**
     * Sets up the libGDX backend pieces by hand and points the global Gdx fields at this activity.
     * forView false also makes the window fullscreen and places the render view into rl_preview;
     * forView true only builds the view and leaves placing it to the caller.
     */
    private void initGdx(ApplicationListener listener, AndroidApplicationConfiguration configuration, boolean forView) {
        if (this.getVersion() < 8) {
            throw new GdxRuntimeException("LibGDX requires Android API Level 8 or later.");
        } else {
            this.setApplicationLogger(new AndroidApplicationLogger());
            // Without a strategy in the configuration, the surface fills the whole available
            // space.
            this.graphics = new AndroidGraphics(this, configuration, configuration.resolutionStrategy == null ? new FillResolutionStrategy() : configuration.resolutionStrategy);
            this.input = AndroidInputFactory.newAndroidInput(this, this, this.graphics.getView(), configuration);
            this.audio = new AndroidAudio(this, configuration);
            this.getFilesDir();
            this.files = new AndroidFiles(this.getAssets(), this.getFilesDir().getAbsolutePath());
            this.net = new AndroidNet(this, configuration);
            this.listener = listener;
            this.handler = new Handler();
            this.useImmersiveMode = configuration.useImmersiveMode;
            this.hideStatusBar = configuration.hideStatusBar;
            this.clipboard = new AndroidClipboard(this);
            this.addLifecycleListener(new LifecycleListener() {
                public void pause() {
                }

                public void resume() {
                }

                public void dispose() {
                    Custom3dPreviewActivity.this.audio.dispose();
                }
            });
            // These static fields are how libGDX code, the renderer included, reaches the backend,
            // so they must be set before rendering starts.
            Gdx.app = this;
            Gdx.input = this.getInput();
            Gdx.audio = this.getAudio();
            Gdx.files = this.getFiles();
            Gdx.graphics = this.getGraphics();
            Gdx.net = this.getNet();
            // requestWindowFeature(1) asks for FEATURE_NO_TITLE and throws once content is shown;
            // that case is only logged.
            if (!forView) {
                try {
                    this.requestWindowFeature(1);
                } catch (Exception e) {
                    this.log("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", e);
                }

                // 1024 sets FLAG_FULLSCREEN and 2048 clears FLAG_FORCE_NOT_FULLSCREEN, so the
                // preview covers the status bar area.
                this.getWindow().setFlags(1024, 1024);
                this.getWindow().clearFlags(2048);
                RelativeLayout reflexible = findViewById(R.id.rl_preview);
                reflexible.addView(this.graphics.getView());
            }

            this.createWakeLock(configuration.useWakelock);
            this.hideStatusBar(this.hideStatusBar);
            this.useImmersiveMode(this.useImmersiveMode);
            // Immersive mode needs API 19. The visibility listener is created by reflection, and a
            // failure is logged instead of stopping setup.
            if (this.useImmersiveMode && this.getVersion() >= 19) {
                try {
                    Class visibilityListenerClass = Class.forName("com.badlogic.gdx.backends.android.AndroidVisibilityListener");
                    Object visibilityListener = visibilityListenerClass.newInstance();
                    Method createListener = visibilityListenerClass.getDeclaredMethod("createListener", new Class[]{AndroidApplicationBase.class});
                    createListener.invoke(visibilityListener, new Object[]{this});
                } catch (Exception e) {
                    this.log("AndroidApplication", "Failed to create AndroidVisibilityListener", e);
                }
            }

        }
    }

    /**
     * Common end of every success path. It turns off the carousel setting, clears the broken flag,
     * logs the event, shows a saving dialog, and after 5000 ms opens WallpaperResultActivity and
     * closes this screen.
     */
    private void finishWithSuccess() {
        // commit() writes synchronously, so the setting is stored before the result screen opens.
        SharedPrefsKeys.getSettingShared(this).edit().putBoolean("setting_wallpaper_carousel_switch", false).commit();
        if (progressDialog == null) {
            progressDialog = new SavePicProgressDialog(this);
            progressDialog.setContent(getString(R.string.saving_process));
        }
        progressDialog.show();
        WallpaperUtils.setBrokenState(this, false);
        FlurryAgent.logEvent("set_custom_3d_success");

        // The Handler is created on the calling thread, which is the main thread for the dialog,
        // event and result callbacks, so the delayed UI work runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(Custom3dPreviewActivity.this,WallpaperResultActivity.class);
                startActivity(intent);
                progressDialog.dismiss();
                finish();

            }
        },5000);
    }

    /**
     * Gets the ad network priority list for the "SAVE_RESULT" slot. A lookup that throws leaves
     * the list null, which the check below handles.
     */
    private void loadSaveResultAds() {
        try {
            saveResultAdNetworks = PriorityListHolder.initInstance(getApplicationContext(),(WallpaperApplication)getApplication()).getPriorityList (
                    getApplicationContext (), "SAVE_RESULT");
        } catch (Exception exception) {
            exception.printStackTrace ();
        }
        // An empty or missing list falls back to a single "admob" entry, so the list is never null
        // or empty afterwards.
        if (saveResultAdNetworks == null || saveResultAdNetworks.size () == 0) {
            saveResultAdNetworks = new ArrayList<> ();
            saveResultAdNetworks.add ("admob");
        }
    }

    private void loadPreviewAds() {
        try {
            previewAdNetworks = PriorityListHolder.initInstance(getApplicationContext(),(WallpaperApplication)getApplication()).getPriorityList (
                    getApplicationContext (), "WALLPAPER_PREVIEW_AD");
        } catch (Exception exception) {
            exception.printStackTrace ();
        }
        if (previewAdNetworks == null || previewAdNetworks.size () == 0) {
            previewAdNetworks = new ArrayList<> ();
            previewAdNetworks.add ("admob");
        }
    }

    private void loadAds() {
        loadPreviewAds();
        initAdViews();
    }

    /**
     * Because a root is passed to inflate, the banner layout is attached to adContainer, and the
     * returned view is adContainer itself.
     */
    private void initAdViews() {
        adContainer = (LinearLayout)findViewById(R.id.preview_ad_layout).findViewById (R.id.nativeAdContainer);
        adBannerView = (LinearLayout) ((LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.facebook_preview_new_banner_native_ads,adContainer);
    }

    /**
     * Full-window path: libGDX setup with forView false, so the render view is added to
     * rl_preview.
     */
    @Override
    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration configuration) {
        this.initGdx(listener, configuration, false);
    }

    /**
     * Uses a default configuration, which has no resolution strategy, so initGdx falls back to
     * FillResolutionStrategy.
     */
    @Override
    public View initializeForView(ApplicationListener listener) {
        return this.initializeForView(listener, new AndroidApplicationConfiguration());
    }

    /**
     * Embedding path: the view is built but not added to any layout here.
     */
    @Override
    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration configuration) {
        this.initGdx(listener, configuration, true);
        return this.graphics.getView();
    }

    // 判断服务是否开启
    public boolean isServiceExisted(String className) {
        // Counts only services running under this app's uid with an exact class name match. Any
        // exception, such as the system service being unavailable, gives false.
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                    .getRunningServices(Integer.MAX_VALUE);
            int myUid = android.os.Process.myUid();
            for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {
                if (runningServiceInfo.uid == myUid && runningServiceInfo.service.getClassName().equals(className)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Request code 0 is the live-wallpaper chooser. RESULT_OK means the user applied the
     * wallpaper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finishWithSuccess();
        } else {
            // On MIUI the chooser can return without RESULT_OK even when the wallpaper was set.
            // After 500 ms the service is checked, and success is reported only if it is running.
            if (SystemSettingsUtil.isMiui()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        serviceRunning = isServiceExisted("com.talmenix.zedge.wallpaper.maker.themes.service." +
                                "TridimenWallpaperService");
                        if (serviceRunning) {
                            finishWithSuccess();
                        }
                    }
                }, 500L);
            }
        }
    }

    /**
     * Shows an interstitial when WallpaperUtils allows it, then goes back as usual.
     */
    @Override
    public void onBackPressed() {
        if (WallpaperUtils.shouldShowBackInterstitial (Custom3dPreviewActivity.this)) {
            InterstitialAdManager.getInstance ().showInterstitialAd();
        }
        super.onBackPressed();
    }

    /**
     * The order of steps matters: the layout must exist before initBean and updateTimeText look up
     * views, and EventBus registration happens before the service events can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom3d_preview);

        InterstitialAdManager.getInstance().requestAd();

        WallpaperUtils.updatePreviewTimes(this);
        AdConfigUtils.updatePreviewInfo(this);

        // BIND_AUTO_CREATE starts the service if needed. The connection callback fills
        // wallpaperService asynchronously, so it may still be null when the dialog opens.
        serviceBound = bindService(new Intent(this, WallLibGdxChangePathService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        EventBus.getDefault().register(this);

        EventBus.getDefault().post(new PreviewOpenEvent());

        // Initial check only; ServiceConnectedEvent, WallpaperChangedEvent and the MIUI recheck
        // can later set it to true.
        serviceRunning = isServiceExisted("com.talmenix.zedge.wallpaper.maker.themes.service.TridimenWallpaperService");
        initBean();
        updateTimeText();

        loadSaveResultAds();
        loadAds();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Devices without a gyroscope get no listener, and the layers stay where they are.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)) {
            gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            gyroscopeListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    // The first event has no earlier timestamp, so it only records its time;
                    // integration starts with the second event.
                    if (lastSensorTimestamp != 0L) {
                        // Timestamps are in nanoseconds, so multiplying by 1e-8 gives tenths of a
                        // second: a 20 ms gap (20,000,000 ns) becomes 0.2, and 0.5 rad/s over that
                        // gap adds 0.1 to the tilt.
                        float timeDiff = (event.timestamp - lastSensorTimestamp) * 1.0E-8f;
                        rawTilt[0] += event.values[1] * timeDiff;
                        rawTilt[1] += event.values[0] * timeDiff;
                        // The clamps keep the integrated tilt within ±4.5 horizontally and ±2.5
                        // vertically, however far the device keeps turning.
                        if (rawTilt[0] > 4.5f) {
                            rawTilt[0] = 4.5f;
                        }
                        if (rawTilt[0] < -4.5f) {
                            rawTilt[0] = -4.5f;
                        }
                        if (rawTilt[1] > 2.5f) {
                            rawTilt[1] = 2.5f;
                        }
                        if (rawTilt[1] < -2.5f) {
                            rawTilt[1] = -2.5f;
                        }
                    }
                    lastSensorTimestamp = event.timestamp;

                    // Low-pass filter: starting from 0 with a raw value of 1, the smoothed value
                    // goes 0.2, then 0.36, then 0.488, and approaches 1 without jumping.
                    smoothedTilt[0] = (smoothedTilt[0] * filterFactor) + rawTilt[0] * (1.0f - filterFactor);
                    smoothedTilt[1] = (smoothedTilt[1] * filterFactor) + rawTilt[1] * (1.0f - filterFactor);
                    updateUI2();
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
            // sampling period in microseconds
            sensorManager.registerListener(gyroscopeListener, gyroscope, 100);
        }

        // Each tap builds a new dialog bound to dialogCallback, which handles the chosen target
        // screen.
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWallpaperDialog = new SetWallpaperDialog(Custom3dPreviewActivity.this, dialogCallback);
                setWallpaperDialog.show();
            }
        });
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onDestroy() {
        // Unbinds whenever the bind call succeeded. Errors from unbinding are logged and do not stop
        // destruction.
        if (sensorManager != null && gyroscopeListener != null) {
            sensorManager.unregisterListener(gyroscopeListener);
        }
        if (serviceBound) {
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Paired with the register call in onCreate, so no further events reach this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread. This one records
     * that the wallpaper service is up, so later saves use the broadcast path.
     */
    public void onEventMainThread(ServiceConnectedEvent event) {
        serviceRunning = true;
    }

    /**
     * A wallpaper change reported by the service counts as success, even when the chooser result
     * never arrives.
     */
    public void onEventMainThread(WallpaperChangedEvent event) {
        serviceRunning = true;
        finishWithSuccess();
    }

    /**
     * Fills each label and its shadow copy from a single Date, so week, date and time all come
     * from the same moment.
     */
    public void updateTimeText() {
        Date date = new Date();
        final TextView weekTv = (TextView) findViewById(R.id.tv_week);
        TextView weekTvShadow = (TextView) findViewById(R.id.tv_week_shadow);
        final TextView dateTv = (TextView) findViewById(R.id.tv_date);
        TextView dateTvShadow = (TextView) findViewById(R.id.tv_date_shadow);
        TextView timeTv = (TextView) findViewById(R.id.tv_time);
        TextView timeTvShadow = (TextView) findViewById(R.id.tv_time_shadow);

        String week = DisplayUtils.getWeek(date);
        String dateStr = DisplayUtils.getDate(date);
        String time = DisplayUtils.getTime(date);

        weekTv.setText(week);
        weekTvShadow.setText(week);
        dateTv.setText(dateStr);
        dateTvShadow.setText(dateStr);
        timeTv.setText(time);
        timeTvShadow.setText(time);
    }

    /**
     * Moves layer i by the smoothed tilt times yRange[i] times tiltSensitivity. The x offset is
     * negated, so tilting one way slides the layers the other way, and layers with larger factors
     * move further.
     */
    public void updateUI2() {
        if (this.scene != null) {
            for (int i = 0; i < this.scene.layers.size(); i++) {
                this.scene.layers.get(i).setThisPosition(-this.smoothedTilt[0] * this.yRange[i] * this.tiltSensitivity, this.smoothedTilt[1] * this.yRange[i] * this.tiltSensitivity);
            }
        }
    }

}
