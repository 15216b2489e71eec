/*
 * Shows a full-screen preview of a layered 3D wallpaper, fetching its files first when they are
 * not on disk yet, and lets the user like it, unlock it and set it as the home or lock screen live
 * wallpaper. onCreate works out the local folder from the intent, binds the path-change service
 * and builds the LibGDX renderer inside the layout through initGdx. It then feeds tilt into
 * per-layer offsets, from the gyroscope or, when none exists, from the gravity sensor. Two worker
 * threads fetch the thumbnail and the archive and report through progressHandler, and
 * handleMessage shows the set controls only once both have finished. EventBus events posted
 * elsewhere unlock the wallpaper or open the result page.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.module.database.DownloadedWallpaperBean;
import com.talmenix.zedge.wallpaper.maker.themes.service.TridimenWallpaperService;
import com.talmenix.zedge.wallpaper.maker.themes.service.WallLibGdxChangePathService;
import com.talmenix.zedge.wallpaper.maker.themes.view.dialog.SetWallpaperDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import unnamed.IWallpaperService;
import unnamed.MediaAdItem;
import unnamed.DownloadFinishEvent;
import unnamed.WallpaperDataLoader;
import unnamed.ImageRequestManager;
import unnamed.DatabaseManager;
import unnamed.DownloadedWallpaperDao;
import unnamed.Scene3dRenderer;
import unnamed.PreviewOpenEvent;
import unnamed.ServiceConnectedEvent;
import unnamed.WallpaperChangedEvent;
import unnamed.WallpaperApi;
import unnamed.WallpaperUtils;
import unnamed.FlurryStats;
import unnamed.HttpBitmapLoader;
import unnamed.InterstitialAdManager;
import unnamed.RewardAdManager;
import unnamed.AdConfigUtils;
import unnamed.SharedPrefsKeys;
import unnamed.DisplayUtils;
import unnamed.SystemSettingsUtil;
import unnamed.AdRequestFactory;
import unnamed.ToastUtil;
import unnamed.TridimenFileHelper;
import de.greenrobot.event.EventBus;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Fills in the inherited graphics, input, audio, files, net, listener and handler fields through
 * initGdx, since none of them is declared here. It also acts as the Handler.Callback for download
 * progress and as the click listener for the unlock controls.
 */
public class ThridimenPreviewActivity extends BaseActivityFor3D implements Handler.Callback,View.OnClickListener {

    private int previewHeight;

    private boolean enabledFlag = true;
    private SensorManager sensorManager;
    private Sensor gyroSensor;

    private float[] nearDepthFactors = new float[]{
            0.6f, 1.0f, 1.4f, 1.8f, 2.2f, 2.6f
    };
    /**
     * Holds one factor per renderer layer index, read by updateUI and updateUI2. Layer 0 moves
     * most (3.4 times the offset) and layer 5 least (1.4 times).
     */
    private float[] farDepthFactors = new float[]{
            3.4f, 3.0f, 2.6f, 2.2f, 1.8f, 1.4f
    };
    private float[] layerDepths = new float[]{
            2.0f, 3.0f, 4.0f, 5.0f, 6.0f, 7.0f
    };

    private SensorEventListener sensorListener;
    /**
     * Multiplies every layer offset. A smoothed tilt of 1.0 on layer 0 gives 1.0 * 3.4 * 10 = 34
     * units of movement.
     */
    private float sensitivity = 10.0f;

    /**
     * Proxy to WallLibGdxChangePathService, built by Stub.asInterface. It is null until
     * onServiceConnected runs and again after a disconnect, so both call sites check it before
     * use.
     */
    private IWallpaperService remoteService;
    /**
     * Records the result of bindService so that onDestroy unbinds only a connection that was
     * actually made.
     */
    private boolean serviceBound = false;
    private Scene3dRenderer tridimenView;


    /**
     * Chooses between broadcasting an update to a running TridimenWallpaperService and opening the
     * system live wallpaper chooser. It is set from isServiceExisted, and set true by the
     * ServiceConnectedEvent and WallpaperChangedEvent handlers.
     */
    private boolean serviceRunning = false;
    private View loadingLayout;
    private TextView loadingProgressText;
    private ProgressBar loadingProgressBar;
    private FrameLayout adContainer;
    private AdView adView;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            remoteService = IWallpaperService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            remoteService = null;
        }
    };
    private MediaAdItem wallpaperInfo;
    /**
     * Folder holding the unpacked layers. Whether it exists decides, in initViews and
     * loadWallpaperResources, if anything must be downloaded.
     */
    private String localPath;
    /**
     * Remote archive source passed to requestSaveZIPFile. It is set only when the activity was not
     * opened from the downloaded list.
     */
    private String originalPath;
    private String fromSource;
    private ImageView thumbImage;
    /**
     * Written by the two worker threads and read by handleMessage on the main thread. Both must be
     * true before a 999 message shows the preview.
     */
    private boolean thumbSaved = false;
    private boolean zipSaved = false;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main thread even for messages sent from worker threads.
     */
    private Handler progressHandler = new Handler(this);
    private long lastUpdateTime = 0;
    private TextView downloadButton;
    private WallpaperDataLoader likeManager;
    private ImageView likeHeart;
    private TextView likeCountText;
    private TextView downloadCountText;
    private SetWallpaperDialog wallpaperDialog;

    /**
     * Expects setContentView to have run and isVip, likeManager and localPath to be set already.
     * onCreate does all of this before calling it.
     */
    private void initViews() {
        findViewById(R.id.btn_unlock).setOnClickListener(this);
        findViewById(R.id.cha).setOnClickListener(this);
        findViewById(R.id.ll_unlock_free).setOnClickListener(this);
        thumbImage = (ImageView) findViewById(R.id.img_temp);
        // Reads the same extra that onCreate read, so both hold a fresh deserialized copy from the
        // intent.
        wallpaperInfo = (MediaAdItem) getIntent().getSerializableExtra("wallpaper_info");
        toUpdateWallpaperInfo();
        // The thumbnail covers the preview area until the layers are ready. Both showPreviewReady
        // and the branch below then hide it.
        ImageRequestManager.with(this).load(wallpaperInfo.getThumbPath()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate().disallowHardwareConfig().placeholder(0).into(thumbImage);

        downloadButton = (TextView) findViewById(R.id.tv_download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual tap hides the button, starts both downloads and reports a download to
                // the server, the same steps the first-time branch below runs without a tap.
                downloadButton.setVisibility(View.GONE);
                loadWallpaperResources();
                statusLikeToServer();
            }
        });
        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingProgressText = ((TextView) findViewById(R.id.tv_loading_progress));
        loadingProgressText.setText(getString(R.string.loading));
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);


        //点赞
        likeHeart = (ImageView) findViewById(R.id.img_like_heart);

        likeHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike();
            }
        });

        // Seeds the local counter that toggleLike then raises or lowers by one per tap.
        likeCount = wallpaperInfo.likes;
        likeCountText = (TextView) findViewById(R.id.tv_like_count);
        likeCountText.setText(String.valueOf(wallpaperInfo.likes));
        downloadCountText = (TextView) findViewById(R.id.tv_download_count);
        downloadCountText.setText(String.valueOf(wallpaperInfo.downloads));
        liked = likeManager.isLiked(wallpaperInfo);
        likeHeart.setImageResource(liked ? R.drawable.heart_selected : R.drawable.heart_unselected_white);

        // Takes 9/16 of the screen height minus 88 dp, in integer arithmetic. For example, a 1920
        // px screen at density 3 gives (1920 - 264) * 9 / 16 = 931.
        previewHeight = (DisplayUtils.getScreenHeight(this) - DisplayUtils.dpToPx(this, 88)) * 9 / 16;
        // An existing folder means the layers are already unpacked, so the renderer is built from
        // them right away and nothing is downloaded.
        if (new File(localPath).exists()) {
            DownloadedWallpaperBean downloadedWallpaperBean = ((DownloadedWallpaperDao) DatabaseManager.getInstance()
                    .createItemDao(1)).findItemById(wallpaperInfo.getPhotoId());
            // Non-VIP users without a download record see the unlock controls instead of the set
            // controls; the same check appears in showPreviewReady.
            if (!isVip && downloadedWallpaperBean == null) {
                loadingProgressText.setVisibility(View.GONE);
                findViewById(R.id.set_layout).setVisibility(View.GONE);
                findViewById(R.id.rl_loading).setVisibility(View.GONE);
                findViewById(R.id.unlock_layout).setVisibility(View.VISIBLE);

            } else {
                loadingProgressText.setVisibility(View.GONE);
                findViewById(R.id.set_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_loading).setVisibility(View.GONE);
                findViewById(R.id.unlock_layout).setVisibility(View.GONE);
            }
            thumbImage.setVisibility(View.GONE);
            // Builds the renderer straight from the unpacked folder, scaled to previewHeight.
            tridimenView = new Scene3dRenderer(this, TridimenFileHelper.creatTridimenFromRegularResourceForPreview(localPath, this, previewHeight));
            initialize(tridimenView);
            // Hides the thumbnail once more after 1200 ms, on top of the immediate hide above.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    thumbImage.setVisibility(View.GONE);
                }
            }, 1200);
        } else {
            //第一次创建文件
            tridimenView = new Scene3dRenderer(this);
            // Starts an empty renderer whose layers arrive later through updateWallpaper in
            // showPreviewReady. The download begins immediately here, so the download button is
            // hidden.
            initialize(tridimenView);
            downloadButton.setVisibility(View.GONE);
            loadWallpaperResources();
            statusLikeToServer();
        }
    }

    @Override
    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        initGdx(listener, config, false);
    }

    @Override
    public View initializeForView(ApplicationListener listener) {
        // Uses a default configuration, so the resolution strategy falls back to
        // FillResolutionStrategy in initGdx.
        return initializeForView(listener, new AndroidApplicationConfiguration());
    }

    @Override
    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        initGdx(listener, config, true);
        return graphics.getView();
    }

    /**
     * Repeats the LibGDX Android setup but attaches the surface to a view in this layout instead
     * of replacing the content view. It throws GdxRuntimeException below API level 8.
     */
    private void initGdx(ApplicationListener listener, AndroidApplicationConfiguration config, boolean isForView) {
        if (getVersion() < 8) {
            throw new GdxRuntimeException("LibGDX requires Android API Level 8 or later.");
        }

        setApplicationLogger(new AndroidApplicationLogger());

        // A config without a resolution strategy gets FillResolutionStrategy.
        graphics = new AndroidGraphics(this, config, config.resolutionStrategy == null ? (new FillResolutionStrategy()) : config.resolutionStrategy);
        input = AndroidInputFactory.newAndroidInput(this, this, graphics.getView(), config);
        audio = new AndroidAudio(this, config);
        getFilesDir();

        files = new AndroidFiles(getAssets(), getFilesDir().getAbsolutePath());
        net = new AndroidNet(this, config);
        this.listener = listener;
        this.handler = new Handler();
        this.useImmersiveMode = config.useImmersiveMode;
        this.hideStatusBar = config.hideStatusBar;
        clipboard = new AndroidClipboard(this);

        // The only work on lifecycle events is releasing audio on dispose.
        addLifecycleListener(new LifecycleListener() {
            @Override
            public void resume() {

            }

            @Override
            public void pause() {

            }

            @Override
            public void dispose() {
                audio.dispose();
            }
        });

        // LibGDX code reaches the backend through these static Gdx fields, so they must be set
        // before the listener starts rendering.
        Gdx.app = this;
        Gdx.input = this.getInput();
        Gdx.audio = this.getAudio();
        Gdx.files = this.getFiles();
        Gdx.graphics = this.getGraphics();
        Gdx.net = this.getNet();

        // onCreate has already called setContentView by now, so the platform can reject the
        // no-title request; the catch logs it and setup carries on.
        if (!isForView) {
            try {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception ex) {
                log("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", ex);
            }

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // Requires the layout to contain rl_preview, which is why setContentView must run
            // before initViews.
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_preview);
            relativeLayout.addView(graphics.getView());
        }

        createWakeLock(config.useWakelock);
        hideStatusBar(hideStatusBar);
        useImmersiveMode(useImmersiveMode);

        // On API 19 and above with immersive mode on, the visibility listener is created by
        // reflection. Any failure there is only logged.
        if (useImmersiveMode && getVersion() >= 19) {
            try {
                Class<?> clazz = Class.forName("com.badlogic.gdx.backends.android.AndroidVisibilityListener");
                Object v = clazz.newInstance();
                Method method = clazz.getDeclaredMethod("createListener", AndroidApplicationBase.class);
                method.invoke(v, this);
            } catch (Exception e) {
                log("AndroidApplication", "Failed to create AndroidVisibilityListener", e);
            }
        }
    }

    /**
     * Shows the preview directly when the folder exists. Otherwise it runs the thumbnail and
     * archive downloads on two parallel threads, and each one ends by sending 999.
     */
    private void loadWallpaperResources() {

        if (new File(localPath).exists()) {
            showPreviewReady();
        } else {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Keeps the text after the last slash. For example, a thumb path ending in
                    // "/t/abc.jpg" gives "abc.jpg", the name used for the saved file and the
                    // stored localThumbPath.
                    String thumpName = wallpaperInfo.getThumbPath().substring(wallpaperInfo.getThumbPath().lastIndexOf("/") + 1);
                    // Makes sure a blur subfolder exists under the online images directory before
                    // any saving starts.
                    String dstdotPhoFilePath = WallpaperUtils.OnlineImagesDir(ThridimenPreviewActivity.this) + File.separator + "blur/";
                    WallpaperUtils.checkFolderExist(dstdotPhoFilePath);
                    try {
                        // A blocking network fetch, which is why it runs on this worker thread
                        // rather than the main thread.
                        Bitmap bm = HttpBitmapLoader.doPostReturnString(wallpaperInfo.getThumbPath(), null);
                        String targetPath = WallpaperUtils.getThumbFolderPath(ThridimenPreviewActivity.this);
                        WallpaperUtils.saveThumbBitmapAsFile(ThridimenPreviewActivity.this, bm, thumpName);
                        if (bm != null)
                            bm.recycle();
                        // Only VIP users get a record here, with type 104. Everyone else gets
                        // one from DownloadFinishEvent after a successful download.
                        if (isVip) {
                            DownloadedWallpaperDao downloadedWallpaperDao = (DownloadedWallpaperDao) DatabaseManager.getInstance().createItemDao(1);
                            DownloadedWallpaperBean local = downloadedWallpaperDao.findItemById(wallpaperInfo.getPhotoId());
                            if (local != null) {
                                local.type = 104;
                                local.localThumbPath = targetPath + thumpName;
                                local.localPath = localPath;
                                downloadedWallpaperDao.updateItem(local);
                            } else {
                                DownloadedWallpaperBean downloadedWallpaperBean = new DownloadedWallpaperBean();
                                downloadedWallpaperBean.photoId = wallpaperInfo.getPhotoId();
                                downloadedWallpaperBean.type = 104;
                                downloadedWallpaperBean.localThumbPath = targetPath + thumpName;
                                downloadedWallpaperBean.localPath = localPath;
                                downloadedWallpaperDao.saveItem(downloadedWallpaperBean);
                            }
                        }
                        // The flag must be set before the 999 message is sent, or handleMessage
                        // could see it still false. After an IOException the preview still
                        // proceeds without the thumbnail file.
                        thumbSaved = true;
                        progressHandler.sendEmptyMessage(999);
                    } catch (IOException e) {
                        e.printStackTrace();
                        thumbSaved = true;
                        progressHandler.sendEmptyMessage(999);
                    }
                }
            }).start();
            // zipSaved takes the helper's return value, and the helper is handed progressHandler.
            // A false result means no 999 message from this run can show the preview.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    zipSaved = TridimenFileHelper.requestSaveZIPFile(progressHandler, originalPath, localPath, ThridimenPreviewActivity.this, wallpaperInfo, false);
                    progressHandler.sendEmptyMessage(999);
                }
            }).start();
        }
    }

    /**
     * Loads the downloaded layers into the existing renderer, then applies the same VIP-or-record
     * unlock check as initViews.
     */
    private void showPreviewReady() {
        tridimenView.updateWallpaper(localPath, previewHeight);
        DownloadedWallpaperBean downloadedWallpaperBean = ((DownloadedWallpaperDao) DatabaseManager.getInstance()
                .createItemDao(1)).findItemById(wallpaperInfo.getPhotoId());
        if (!isVip && downloadedWallpaperBean == null) {
            loadingProgressText.setVisibility(View.GONE);
            findViewById(R.id.set_layout).setVisibility(View.GONE);
            findViewById(R.id.rl_loading).setVisibility(View.GONE);
            findViewById(R.id.unlock_layout).setVisibility(View.VISIBLE);

        } else {
            loadingProgressText.setVisibility(View.GONE);
            findViewById(R.id.set_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_loading).setVisibility(View.GONE);
            findViewById(R.id.unlock_layout).setVisibility(View.GONE);
        }
        thumbImage.setVisibility(View.GONE);
        // Hides the thumbnail again 500 ms later, on top of the immediate hide.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                thumbImage.setVisibility(View.GONE);
            }
        }, 500);
        // Reveals the button whose click listener was attached in iniTridimenPatterVewBtn.
        findViewById(R.id.save_btn).setVisibility(View.VISIBLE);
    }

    /**
     * Set by the lock screen and main-plus-lock choices, and read when the result page is built.
     */
    private boolean wallpaperSetRequested = false;

    /**
     * Posts the navigation 5 ms later: it starts WallpaperResultActivity, passing on the "from"
     * extra when present, and then finishes this activity.
     */
    private void openResultPage() {
        WallpaperUtils.setBrokenState(this, false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(fromSource))
                    intent.putExtra("from", fromSource);
                boolean updateService = wallpaperSetRequested;
                intent.setClass(ThridimenPreviewActivity.this, WallpaperResultActivity.class);
                // commit writes synchronously, so the carousel switch is already off when the
                // result page starts.
                SharedPrefsKeys.getSettingShared(ThridimenPreviewActivity.this).edit().putBoolean("setting_wallpaper_carousel_switch", false).commit();
                startActivity(intent);
                finish();
            }
        }, 5);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Drops any messages that arrive while the activity is finishing, so a late download never
        // touches views being torn down.
        if (isFinishing()) {
            return false;
        }

        // Values 0 to 100 are progress percentages. For example, 42 shows the loading text
        // followed by "42%" and sets the bar to 42.
        if (msg.what >= 0 && msg.what <= 100) {
            if (loadingProgressText != null) {
                loadingProgressText.setText(getString(R.string.loading) + msg.what + "%");
            }
            if (loadingProgressBar != null) {
                loadingProgressBar.setProgress(msg.what);
            }
        }
        // Either thread may send 999 first. Only the message that arrives after both flags are
        // true shows the preview.
        if (msg.what == 999 && thumbSaved && zipSaved) {
            showPreviewReady();
            return true;
        }
        return false;
    }

    /**
     * Scans the running services for one in this app's uid with the given class name. An empty
     * list, or any exception, yields false.
     */
    public boolean isServiceExisted(String className) {
        try {
            ActivityManager activityManager = (ActivityManager) this
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                    .getRunningServices(Integer.MAX_VALUE);
            if (!(serviceList.size() > 0)) {
                return false;
            }
            for (int i = 0; i < serviceList.size(); i++) {
                if (serviceList.get(i).uid == android.os.Process.myUid() && serviceList.get(i).service.getClassName().equals(className)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isVip = false;

    /**
     * A finished wallpaper chooser (request code 0, RESULT_OK) goes to the result page. Otherwise,
     * when SystemSettingsUtil.isMiui() is true, the running service is checked again 500 ms later
     * and the result page opens if it is found.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            openResultPage();
        } else {
            if (SystemSettingsUtil.isMiui()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        serviceRunning = isServiceExisted("com.talmenix.zedge.wallpaper.maker.themes.service.TridimenWallpaperService");
                        if (serviceRunning) {
                            openResultPage();
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * Receives the choice made in SetWallpaperDialog; dismissing the dialog does nothing.
     */
    private SetWallpaperDialog.SetWallpaperDialogCallback wallpaperDialogCallback = new SetWallpaperDialog.SetWallpaperDialogCallback() {
        @Override
        public void onDissmiss() {
        }

        // Stores the 3D type and path in settings and goes straight to the result page without
        // contacting the live wallpaper service.
        @Override
        public void onLockScreen() {
            wallpaperSetRequested = true;
            FlurryStats.flurrySetWallpaperType("lock_screen");
            WallpaperUtils.setWallpaperType(ThridimenPreviewActivity.this, "3d_type");
            WallpaperUtils.set3dWallpaperPath(ThridimenPreviewActivity.this, localPath);
            openResultPage();
        }

        // Stores the type and path, pushes them to the bound service, then either refreshes a
        // running wallpaper service or opens the system chooser.
        @Override
        public void onMainLockScreen() {
            wallpaperSetRequested = true;
            FlurryStats.flurrySetWallpaperType("main_and_lock_screen");
            WallpaperUtils.setWallpaperType(ThridimenPreviewActivity.this, "3d_type");
            WallpaperUtils.set3dWallpaperPath(ThridimenPreviewActivity.this, localPath);
            if (remoteService != null) {
                try {
                    remoteService.updateLocalPath(localPath);
                    remoteService.updateLocal3dType("3d_type");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // A running TridimenWallpaperService is told to reload by broadcast. Otherwise the
            // chooser result returns through onActivityResult with request code 0.
            if (serviceRunning) {
                sendBroadcast(new Intent().setAction(TridimenWallpaperService.ACTION_UPDATE_WALLPAPER));
                openResultPage();
            } else {
                try {
                    // Opens the system chooser preset to TridimenWallpaperService. Devices that
                    // can't open it get a toast instead.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(getApplication(), TridimenWallpaperService.class));
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                    ToastUtil.showToast(ThridimenPreviewActivity.this, getString(R.string.unsuport_main_screen));
                    e.printStackTrace();
                }
            }
        }

        // Unlike onMainLockScreen, this leaves wallpaperSetRequested unset and stores no type or
        // path in settings. It only updates the bound service before broadcasting or opening the
        // chooser.
        @Override
        public void onMainScreen() {
            FlurryStats.flurrySetWallpaperType("main_screen");
            if (remoteService != null) {
                try {
                    remoteService.updateLocalPath(localPath);
                    remoteService.updateLocal3dType("3d_type");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            if (serviceRunning) {
                sendBroadcast(new Intent().setAction(TridimenWallpaperService.ACTION_UPDATE_WALLPAPER));
                openResultPage();
            } else {
                try {
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(getApplication(), TridimenWallpaperService.class));
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                    ToastUtil.showToast(ThridimenPreviewActivity.this, getString(R.string.unsuport_main_screen));
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * A first back press only closes the unlock overlay. A later one may show an interstitial,
     * then sets RESULT_CANCELED and leaves.
     */
    @Override
    public void onBackPressed() {
        if (findViewById(R.id.in_unlock).getVisibility() == View.VISIBLE) {
            findViewById(R.id.in_unlock).setVisibility(View.GONE);
        } else {
            if (WallpaperUtils.shouldShowBackInterstitial(this)) {
                InterstitialAdManager.getInstance().showInterstitialAd();
            }
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }

    }

    /**
     * btn_unlock opens the unlock overlay, cha closes it and ll_unlock_free plays a rewarded ad. A
     * false return from showAd prints a message to standard output.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_unlock:
                findViewById(R.id.in_unlock).setVisibility(View.VISIBLE);
                break;
            case R.id.cha:
                findViewById(R.id.in_unlock).setVisibility(View.GONE);
                break;
            case R.id.ll_unlock_free:
                //观看激励视频
                if (RewardAdManager.getInstance(this).showAd()) {

                } else {
                    System.out.println("没看成");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initViews, because initGdx attaches the renderer view into rl_preview
        // from this layout.
        setContentView(R.layout.activity_thriddimen_preview_n);
        InterstitialAdManager.getInstance().requestAd();
        RewardAdManager.getInstance(this).requestAd();

        WallpaperUtils.updatePreviewTimes(this);
        // Read before initViews because its unlock check uses it. onResume reads it again.
        isVip = WallpaperUtils.isVipForWallpaper(this);
        likeManager = new WallpaperDataLoader(this);
        AdConfigUtils.updatePreviewInfo(this);

        Intent intent = new Intent(this, WallLibGdxChangePathService.class);
        // BIND_AUTO_CREATE starts the service if needed; remoteService stays null until the
        // connection callback fires.
        serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        EventBus.getDefault().register(this);
        // Registers first, so this activity also receives any events it posts itself.
        EventBus.getDefault().post(new PreviewOpenEvent());
        serviceRunning = isServiceExisted("com.talmenix.zedge.wallpaper.maker.themes.service.TridimenWallpaperService");
        wallpaperInfo = (MediaAdItem) getIntent().getSerializableExtra("wallpaper_info");
        fromSource = getIntent().getStringExtra("from");
        // Entries from the downloaded list already point at the unpacked folder, so their path is
        // used as-is and the like and download stats are hidden.
        if (!TextUtils.isEmpty(fromSource) && "hasDownload".equals(fromSource)) {
            localPath = wallpaperInfo.getPath();
            findViewById(R.id.ll_downloaded_content).setVisibility(View.GONE);
            findViewById(R.id.ll_like).setVisibility(View.GONE);
        } else {
            originalPath = wallpaperInfo.getPath();
            String baseDir = getFilesDir().getAbsolutePath() + "/3d_resource/";
            String tempName = originalPath.substring(originalPath.lastIndexOf("/") + 1);
            // Drops the last four characters of the archive name. For example, "abc.zip" gives
            // files/3d_resource/abc/, so names shorter than four characters throw
            // StringIndexOutOfBoundsException.
            localPath = baseDir + tempName.substring(0, tempName.length() - 4) + "/";
        }

        initViews();


        initAd();
        loadAd();
        //启动传感器start
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        PackageManager packageManager = this.getPackageManager();
        // Gyroscope readings are integrated into an accumulated tilt. Without a gyroscope, the
        // gravity sensor drives the offsets instead.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)) {
            gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            sensorListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    if (lastSensorTime != 0) {
                        // Sensor timestamps are nanoseconds, so dT is ten times the elapsed
                        // seconds. For example, a 20 ms gap gives 0.2.
                        final float dT = (event.timestamp - lastSensorTime) * 1e-08f;  //触发时间
                        // Adds rotation rate times dT, pairing values[1] with offset 0 and
                        // values[0] with offset 1. For example, 0.5 rad/s over dT 0.2 adds 0.1.
                        rawOffsets[0] = rawOffsets[0] + event.values[1] * dT;
                        rawOffsets[1] = rawOffsets[1] + event.values[0] * dT;

                        // Keeps the accumulated tilt within ±6.5 on offset 0 and ±4.5 on offset 1,
                        // so the layers cannot drift without limit.
                        if (rawOffsets[0] > 6.5f) {
                            rawOffsets[0] = 6.5f;
                        }
                        if (rawOffsets[0] < -6.5f) {
                            rawOffsets[0] = -6.5f;
                        }
                        if (rawOffsets[1] > 4.5f) {
                            rawOffsets[1] = 4.5f;
                        }
                        if (rawOffsets[1] < -4.5f) {
                            rawOffsets[1] = -4.5f;
                        }
                    }

                    lastSensorTime = event.timestamp;
                    // Exponential smoothing that keeps 80% of the old value each event. Starting
                    // from 0 with a raw 5, the smoothed value goes 1.0, 1.8, 2.44 over three
                    // events.
                    smoothedOffsets[0] = smoothedOffsets[0] * damping + rawOffsets[0] * (1 - damping);
                    smoothedOffsets[1] = smoothedOffsets[1] * damping + rawOffsets[1] * (1 - damping);

                    updateUI2();
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            };
        } else {
            // The gravity branch also falls back to the getDefaultSensor result, which is
            // registered below.
            gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            sensorListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    if (lastSensorTime != 0) {
                        final float dT = (event.timestamp - lastSensorTime) * 1e-08f;  //触发时间
                        // Not accumulated: each event replaces the offset. For example, 9.8 on
                        // values[1] with dT 0.2 gives 9.8 * 0.2 * 6 = 11.76, clamped to ±40 and
                        // ±60.
                        rawOffsets[0] = event.values[1] * dT * 6.0f;
                        rawOffsets[1] = event.values[0] * dT * 6.0f;

                        if (rawOffsets[0] > 40.0f) {
                            rawOffsets[0] = 40.0f;
                        }
                        if (rawOffsets[0] < -40.0f) {
                            rawOffsets[0] = -40.0f;
                        }
                        if (rawOffsets[1] > 60.0f) {
                            rawOffsets[1] = 60.0f;
                        }
                        if (rawOffsets[1] < -60.0f) {
                            rawOffsets[1] = -60.0f;
                        }
                    }

                    lastSensorTime = event.timestamp;
                    smoothedOffsets[0] = smoothedOffsets[0] * damping + rawOffsets[0] * (1 - damping);
                    smoothedOffsets[1] = smoothedOffsets[1] * damping + rawOffsets[1] * (1 - damping);

                    updateUI();
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            };
        }
        // The third argument is the sampling period in microseconds, which the platform treats
        // only as a hint.
        sensorManager.registerListener(sensorListener, gyroSensor, 100);
        // Attaches the click listener to save_btn, which stays hidden until showPreviewReady
        // reveals it.
        iniTridimenPatterVewBtn();


    }


    /**
     * Reports a download-type like on a background thread. The result is not read.
     */
    public void statusLikeToServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WallpaperApi.wallpaperLike(ThridimenPreviewActivity.this, true,
                        wallpaperInfo.getPhotoId(), "download", "");
            }
        }).start();
    }

    /**
     * Only indices 0 and 1 are read or written by the sensor listeners.
     */
    private float[] rawOffsets = new float[]{0, 0, 0, 0};
    /**
     * Weight kept from the previous smoothed value. 1 - damping = 0.2 is the weight of the new raw
     * value.
     */
    private final float damping = 0.8f;
    private float[] smoothedOffsets = new float[]{0, 0, 0, 0};
    /**
     * Zero until the first event, so the first reading sets the time and smooths toward the raw
     * offsets without adding anything to them.
     */
    private long lastSensorTime;
    private float spareA = 0f;
    private float spareB = 0f;
    private float spareC = 0f;
    private float spareD = 0f;
    private float spareE = 0f;
    private float spareF = 0f;

    /**
     * Used by the gravity branch: offset 1 drives x and offset 0 drives y, each scaled by the
     * layer's factor and sensitivity.
     */
    public void updateUI() {
        if (tridimenView != null) {
            final int length = nearDepthFactors.length;
            // farDepthFactors has six entries, so the renderer must hold at most six layers.
            for (int index = 0; index < tridimenView.layers.size(); index++) {
                float x = smoothedOffsets[1] * farDepthFactors[index] * sensitivity;
                float y = smoothedOffsets[0] * farDepthFactors[index] * sensitivity;
                tridimenView.layers.get(index).setThisPosition(x, y);
            }
        }
    }

    /**
     * Used by the gyroscope branch: x is the negated offset 0 and y is offset 1, the opposite axis
     * pairing to updateUI.
     */
    public void updateUI2() {
        if (tridimenView != null) {
            final int length = nearDepthFactors.length;
            for (int index = 0; index < tridimenView.layers.size(); index++) {
                float x = -smoothedOffsets[0] * farDepthFactors[index] * sensitivity;
                float y = smoothedOffsets[1] * farDepthFactors[index] * sensitivity;
                tridimenView.layers.get(index).setThisPosition(x, y);
            }
        }
    }


    /**
     * Refreshes VIP status each time the activity comes back, so later unlock checks in
     * showPreviewReady see the current value.
     */
    @Override
    public void onResume() {
        isVip = WallpaperUtils.isVipForWallpaper(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        EventBus.getDefault().unregister(this);
        // Unbinds only if the bind succeeded. The catch covers an unbind the system rejects.
        if (serviceBound) {
            try {
                this.unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Releases the banner before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Local display count only, seeded from wallpaperInfo.likes in initViews.
     */
    private int likeCount = 0;
    private boolean liked = false;

    /**
     * Flips the state, animates the heart, changes the count by one and sends the new state. Users
     * without an id go through loginAndLike.
     */
    private void toggleLike() {
        FlurryStats.flurryWallpaperSelectedLike(wallpaperInfo.compressQuality);
        liked = !liked;
        // Shrinks the heart to zero over 200 ms, swaps the icon, then grows it back. scaleXBy(1)
        // adds 1 to the current scale of 0.
        likeHeart.animate().scaleX(0).scaleY(0).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                likeHeart.setImageResource(liked ? R.drawable.heart_selected : R.drawable.heart_unselected_white);
                likeHeart.animate().scaleXBy(1).scaleY(1).setDuration(80);
            }
        });
        // For example, 10 likes become 11 on a like and go back to 10 on the next tap.
        likeCount = liked ? likeCount + 1 : likeCount - 1;
        likeCountText.setText(String.valueOf(likeCount));
        String uid = WallpaperUtils.getUserId(ThridimenPreviewActivity.this);
        if (TextUtils.isEmpty(uid)) {
            likeManager.loginAndLike(liked, wallpaperInfo.getPhotoId());
        } else {
            likeManager.wallPaperLike(liked, wallpaperInfo.getPhotoId(), uid);
        }
    }

    private void toUpdateWallpaperInfo() {
        AdConfigUtils.updatePreviewInfo(this);
    }

    /**
     * Each tap creates and shows a new dialog wired to wallpaperDialogCallback.
     */
    private void iniTridimenPatterVewBtn() {
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wallpaperDialog = new SetWallpaperDialog(ThridimenPreviewActivity.this, wallpaperDialogCallback);
                wallpaperDialog.show();
            }
        });
    }

    /**
     * On success, stores a download record if none exists, type 104, which unlocks this
     * wallpaper in later showPreviewReady checks. It then shows the set controls.
     */
    public void onEventMainThread(DownloadFinishEvent event) {
        // A failed download leaves the layout unchanged.
        if (event.success) {
            DownloadedWallpaperDao dao = (DownloadedWallpaperDao) DatabaseManager.getInstance().createItemDao(1);
            // An existing record, such as one saved by the VIP path in loadWallpaperResources, is
            // kept as it is.
            if (dao.findItemById(wallpaperInfo.getPhotoId()) == null) {
                DownloadedWallpaperBean downloadedWallpaperBean = new DownloadedWallpaperBean();
                String targetPath = WallpaperUtils.getThumbFolderPath(this);
                String thumpName = wallpaperInfo.getThumbPath().substring(wallpaperInfo.getThumbPath().lastIndexOf("/") + 1);
                downloadedWallpaperBean.photoId = wallpaperInfo.getPhotoId();
                downloadedWallpaperBean.localThumbPath = targetPath + thumpName;
                downloadedWallpaperBean.type = 104;
                downloadedWallpaperBean.localPath = localPath;
                downloadedWallpaperBean.path = wallpaperInfo.getPath();
                downloadedWallpaperBean.thumbPath = wallpaperInfo.getThumbPath();
                dao.saveItem(downloadedWallpaperBean);
            }

            // Also closes the unlock overlay, so a download started from it leaves the set
            // controls showing.
            findViewById(R.id.set_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.unlock_layout).setVisibility(View.GONE);
            findViewById(R.id.loading_layout).setVisibility(View.GONE);
            findViewById(R.id.in_unlock).setVisibility(View.GONE);
        }
    }

    /**
     * Only marks the wallpaper service as running, so later choices broadcast an update instead of
     * opening the chooser.
     */
    public void onEventMainThread(ServiceConnectedEvent event) {
        serviceRunning = true;
    }

    /**
     * Marks the service as running and leaves for the result page.
     */
    public void onEventMainThread(WallpaperChangedEvent event) {
        serviceRunning = true;
        openResultPage();
    }

    private int retryCount = 0;

    /**
     * Looks up the ad container each call.
     */
    private void initAd() {
        adContainer = (FrameLayout) findViewById(R.id.fl_ad);
        // Creates the banner only once per activity. The ad unit id is picked by WallpaperUtils.
        if (adView == null) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(WallpaperUtils.getAdmobBannerRandomAdId("SCREEN_LOCK_AD"));
            adView.setAdListener(new ThridimenAdListener());
        }
    }

    /**
     * Does nothing when no banner exists. The loaded banner is placed by
     * ThridimenAdListener.onAdLoaded.
     */
    private void loadAd() {
        if (adView != null) {
            AdRequest adRequest = AdRequestFactory.getAdRequestBuilder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Only onAdLoaded adds behavior; the other callbacks just call the base class.
     */
    class ThridimenAdListener extends AdListener {

        @Override
        public void onAdClosed() {
            super.onAdClosed();

        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);

        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();

        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Skips placing the banner when the load finishes after the activity has begun
            // finishing.
            if (isFinishing()) {
                return;
            }
            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
                // Clears the container first, so the banner is never added twice when another ad
                // load completes.
                adContainer.removeAllViews();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup
                        .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                adContainer.addView(adView, params);
                adContainer.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();

        }
    }
}
