/*
 * Shows a full-screen preview of one wallpaper item passed in the launching Intent and downloads
 * it first when it is not on disk. The user can then apply it as a still, panorama or video live
 * wallpaper, save a copy, like it or unlock it. onCreate wires the views and calls initData, which
 * either renders the local file or starts download threads. Those threads send progress to
 * progressHandler and outcomes to resultHandler, whose codes 1 to 4 drive rendering, error exit,
 * the result screen and failure toasts. compressQuality picks the branch everywhere: 100 and 105
 * are images, 102 a panorama, 103 a video.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.module.database.DownloadedWallpaperBean;
import com.talmenix.zedge.wallpaper.maker.themes.service.VideoLiveWallpaperService;
import com.talmenix.zedge.wallpaper.maker.themes.view.dialog.SetWallpaperDialog;

import java.io.File;
import java.io.IOException;

import unnamed.FileUtil;
import unnamed.ServiceExistInfo;
import unnamed.ActivityExistInfo;
import unnamed.ServiceExistStatus;
import unnamed.ActivityExistStatus;
import unnamed.MediaAdItem;
import unnamed.DownloadFinishEvent;
import unnamed.WallpaperDataLoader;
import unnamed.ImageRequestManager;
import unnamed.DatabaseManager;
import unnamed.DownloadedWallpaperDao;
import unnamed.WallpaperApi;
import unnamed.WallpaperUtils;
import unnamed.FlurryStats;
import unnamed.HttpBitmapLoader;
import unnamed.LoopStateStore;
import unnamed.LiveWallpaperPlayer;
import unnamed.SurfaceDisplay;
import unnamed.InterstitialAdManager;
import unnamed.RewardAdManager;
import unnamed.AdConfigUtils;
import unnamed.SharedPrefsKeys;
import unnamed.SystemSettingsUtil;
import unnamed.AdRequestFactory;
import unnamed.ToastUtil;
import de.greenrobot.event.EventBus;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Serves as its own click listener and as the Handler.Callback behind progressHandler, so download
 * progress arrives in handleMessage below.
 */
public class WallpaperPerviewActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    /**
     * Read in onCreate and again in onResume. When true, finished downloads are written to the
     * downloaded-wallpaper table, and hideLoadingScreen shows the set controls instead of the
     * unlock layout.
     */
    private boolean isVip = false;
    /**
     * Main-thread handler used only to delay resumeWallpaperTask; onDestroy removes that task from
     * it.
     */
    private Handler delayHandler = new Handler();
    /**
     * Value of the "from" extra. "hasDownload" means the item's path already names a local file;
     * any other value, or null, means files are looked up under the online download folders.
     */
    private String from = null;
    private TextView downloadButton;
    /** 预览的Wallpaper的一些 信息（需要从前一个Activity传来-_-||） */
    private MediaAdItem wallpaperInfo;
    /**
     * Last path segment of the item's path, set in initData; the image, panorama, video, thumbnail
     * and blurred copy are all stored under this name, each in its own folder.
     */
    private String fileName;
    /**
     * Shows the item's thumbnail while the full file loads; hideLoadingScreen hides it.
     */
    private ImageView tempImageView;

    private ImageView bgImageView;
    private SurfaceView videoSurfaceView;
    private VrPanoramaView vrPanoramaView;
    /**
     * Toggles for the video preview that are written to the live-wallpaper settings when a video
     * is applied. Both start false, which matches the muted start in displayVideoBg.
     */
    private boolean loopOn = false, voiceOn = false;

    private ImageView repeatImageView, volumeImageView;
    private RelativeLayout previewAdLayout;
    private View loadingLayout;
    private TextView loadingText;
    private ProgressBar loadingProgressBar;
    private View volumeButton;
    private View repeatButton;
    /**
     * Sends preview, download, set and like events and answers isLiked for the initial heart
     * state.
     */
    private WallpaperDataLoader eventTracker;

    /** 收藏处理 */
    private int likeCount = 0;

    private boolean liked = false;
    private ImageView likeHeartView;
    private TextView likeCountView;
    private TextView downloadCountView;
    private VrPanoramaView.Options vrOptions;
    /**
     * Kept in a field so onDestroy can recycle the decoded panorama and shut the view down.
     */
    private Bitmap panoramaBitmap;
    /**
     * Obtained in onCreate; the worker threads in setWallpaperCallback call setBitmap on it.
     */
    private WallpaperManager systemWallpaperManager;

    /**
     * Decodes the downloaded panorama from the VR folder and hands it to the panorama view. It is
     * posted to resultHandler, which was created on the main thread, so it runs there after the
     * current message. Any Throwable, including an out-of-memory error while decoding, is only
     * logged and leaves the view empty.
     */
    private Runnable vrLoadTask = new Runnable() {
        public void run() {
            try {
                String vrFileName = WallpaperUtils.OnlineVRImagesDir(WallpaperPerviewActivity.this) + File.separator + fileName;
                panoramaBitmap = BitmapFactory.decodeFile(vrFileName);
                loadVrBitmap(panoramaBitmap);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    };

    /**
     * Base time for the delayed result in downloadVr, whose target moment is startTime plus 2500
     * ms.
     */
    private long startTime = 0;
    /**
     * Bound to this activity as its callback, so every message a download routine sends here lands
     * in handleMessage as a progress percentage.
     */
    private Handler progressHandler = new Handler(this);
    private int pendingCount = 0;
    private boolean firstShow = true;

    /**
     * Set once a lock-screen or main-plus-lock target has been chosen in the set dialog.
     */
    private boolean wallpaperSetDone = false;

    /**
     * Guards the save button against repeated taps while a set is in progress. It is cleared by
     * messages 3 and 4, by dismissing the dialog and by onResume.
     */
    private boolean saving = false;
    /**
     * Main-thread handler through which worker threads and callbacks report outcomes. Every
     * message is dropped once the activity is finishing, so a late download result cannot act on a
     * closing screen.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
            // Message 1: the file is now on disk, so render it with the viewer for its type.
            case 1:
                firstShow = true;
                if (wallpaperInfo.compressQuality == 100 || wallpaperInfo.compressQuality == 105) {
                    displayImgBg();
                } else if (wallpaperInfo.compressQuality == 102) {
                    displayVrBg();
                } else if (wallpaperInfo.compressQuality == 103) {
                    displayVideoBg();
                }
                return;
            // Message 2: download failed. After the toast, the break leads to finish() below and
            // the preview closes.
            case 2:
                Toast.makeText(WallpaperPerviewActivity.this, getString(R.string.network_error_try_again),
                        Toast.LENGTH_LONG).show();
                break;
            // Message 3: the wallpaper was applied. Open the result screen, write false to the
            // carousel switch setting, then finish(). Senders delay it by 5 ms.
            case 3:
                saving = false;
                Intent intent = new Intent();
                boolean realset = wallpaperSetDone;
                intent.setClass(WallpaperPerviewActivity.this, WallpaperResultActivity.class);
                intent.putExtra("from", from);
                startActivity(intent);
                SharedPrefsKeys.getSettingShared(WallpaperPerviewActivity.this).edit()
                        .putBoolean("setting_wallpaper_carousel_switch", false).commit();
                break;
            // Message 4: applying failed. Only a toast is shown; the preview stays open and saving
            // is cleared so the button works again.
            case 4:
                saving = false;
                ToastUtil.showToast(WallpaperPerviewActivity.this, getString(R.string.crop_fail));
                return;
            default:
                return;
            }

            finish();
        }
    };

    private TextView guideTextView;
    private boolean voiceGuideShown = false;// 点击声音图标的guide
    private boolean loopGuideShown = false;// 点击循环图标的guide
    private boolean saveGuideShown = false;// 保存guide
    private View saveGuideView;

    /** SD卡 操作 */
    private View saveToLocalView;
    /**
     * Receives the outcome of FileUtil.copyFile started by saveToLocal: what 0 for failure, 1 for
     * success.
     */
    private Handler saveResultHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
            case 0:// 保存失败
                ToastUtil.showToast(WallpaperPerviewActivity.this, getString(R.string.save_fail));
                break;
            case 1:// 保存成功
                ToastUtil.showToast(WallpaperPerviewActivity.this,
                        getString(R.string.save_success) + "\n" + "/lock_screen/" + fileName);// 文件保存在了/lock_screen文件夹下的
                break;
            }
        }
    };

    private FrameLayout adContainer;
    private AdView adView;
    private View saveButton;

    /**
     * Progress callback for progressHandler, with msg.what carrying the percent. A value of 42
     * shows the loading text followed by "42%" and moves the bar to 42. Once the activity is
     * finishing it returns false and touches no view.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (isFinishing()) {
            return false;
        }
        if (loadingText != null) {
            loadingText.setText(getString(R.string.loading) + msg.what + "%");
        }
        if (loadingProgressBar != null) {
            loadingProgressBar.setProgress(msg.what);
        }
        return true;
    }

    /***
     * 设置壁纸的回调
     */
    private SetWallpaperDialog.SetWallpaperDialogCallback setWallpaperCallback = new SetWallpaperDialog.SetWallpaperDialogCallback() {
        // Applies the item to the home screen only. Images are decoded and passed to
        // WallpaperManager.setBitmap on a new thread; a null decode or an IOException sends
        // message 4, and success records the save and sends message 3. Videos store the loop
        // choice for the main screen and go through setLiveWallpaper. Panoramas and other types do
        // nothing here.
        @Override
        public void onMainScreen() {
            String filePath;
            // For downloaded items the image path is the item's own path; otherwise the file sits
            // under the online images folder, named by fileName.
            if (!TextUtils.isEmpty(from) && from.equals("hasDownload")) {
                FlurryStats.flurrySetWallpaperType("main__screen");
                if (wallpaperInfo.compressQuality == 100 || wallpaperInfo.compressQuality == 105) {
                    final String path11 = wallpaperInfo.getPath();
                    Thread t12 = new Thread(new Runnable() {
                        public void run() {
                            try {
                                Bitmap bmpCurrWall = BitmapFactory.decodeFile(path11);
                                // If the manager from onCreate is missing it is fetched here; both
                                // branches then decode, set and report the same way.
                                if (systemWallpaperManager != null) {
                                    if (bmpCurrWall != null) {
                                        systemWallpaperManager.setBitmap(bmpCurrWall);
                                        // 在设置成功之后会跳转到结果页面
                                        markWallpaperSaved();
                                        resultHandler.sendEmptyMessageDelayed(3, 5);
                                    } else {
                                        resultHandler.sendEmptyMessage(4);
                                    }
                                } else {
                                    systemWallpaperManager = WallpaperManager.getInstance(WallpaperPerviewActivity.this);
                                    if (bmpCurrWall != null) {
                                        systemWallpaperManager.setBitmap(bmpCurrWall);
                                        markWallpaperSaved();
                                        resultHandler.sendEmptyMessageDelayed(3, 5);
                                    } else {
                                        resultHandler.sendEmptyMessage(4);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                resultHandler.sendEmptyMessage(4);
                            }
                        }
                    });
                    t12.start();
                } else if (wallpaperInfo.compressQuality == 103) {
                    // The video file is the video folder path directly followed by fileName, the
                    // same form displayVideoBg plays from.
                    StringBuilder sb11 = new StringBuilder();
                    filePath = sb11.append(WallpaperUtils.getVideoFolderPath(WallpaperPerviewActivity.this))
                            .append(fileName).toString();
                    LoopStateStore.setMainScreenLoopState(WallpaperPerviewActivity.this, loopOn);
                    // 16 is the request code onActivityResult checks when the live-wallpaper
                    // chooser returns.
                    setLiveWallpaper(getApplicationContext(), WallpaperPerviewActivity.this, 16, filePath);
                }
            } else {
                if (wallpaperInfo.compressQuality == 100 || wallpaperInfo.compressQuality == 105) {
                    final String path11 = WallpaperUtils.OnlineImagesDir(WallpaperPerviewActivity.this)
                            + File.separator + fileName;
                    Thread t12 = new Thread(new Runnable() {
                        public void run() {
                            try {
                                // Unlike the "hasDownload" branch, this path uses
                                // systemWallpaperManager directly.
                                Bitmap bmp = BitmapFactory.decodeFile(path11);
                                if (bmp == null) {
                                    resultHandler.sendEmptyMessage(4);
                                    return;
                                }
                                systemWallpaperManager.setBitmap(bmp);
                                markWallpaperSaved();
                                resultHandler.sendEmptyMessageDelayed(3, 5);
                            } catch (IOException e) {
                                e.printStackTrace();
                                resultHandler.sendEmptyMessage(4);
                            }
                        }
                    });
                    t12.start();
                } else if (wallpaperInfo.compressQuality == 103) {
                    StringBuilder sb11 = new StringBuilder();
                    filePath = sb11.append(WallpaperUtils.getVideoFolderPath(WallpaperPerviewActivity.this))
                            .append(fileName).toString();
                    LoopStateStore.setMainScreenLoopState(WallpaperPerviewActivity.this, loopOn);
                    setLiveWallpaper(getApplicationContext(), WallpaperPerviewActivity.this, 16, filePath);
                }
            }

        }

        @Override
        public void onMainLockScreen() {
            // Set before any work starts, so it stays true even if the later set fails.
            wallpaperSetDone = true;
            FlurryStats.flurrySetWallpaperType("main_and_lock_screen");
            String filePath;
            String filePath2;
            if (!TextUtils.isEmpty(from) && from.equals("hasDownload")) {
                if (wallpaperInfo.compressQuality == 100 || wallpaperInfo.compressQuality == 105) {
                    final String path11 = wallpaperInfo.getPath();
                    Thread t12 = new Thread(new Runnable() {
                        public void run() {
                            try {
                                Bitmap bmpCurrWall = BitmapFactory.decodeFile(path11);
                                if (systemWallpaperManager != null) {
                                    if (bmpCurrWall != null) {
                                        systemWallpaperManager.setBitmap(bmpCurrWall);
                                        resultHandler.sendEmptyMessageDelayed(3, 5);
                                    }
                                } else {
                                    systemWallpaperManager = WallpaperManager.getInstance(WallpaperPerviewActivity.this);
                                    if (bmpCurrWall != null) {
                                        systemWallpaperManager.setBitmap(bmpCurrWall);
                                        resultHandler.sendEmptyMessageDelayed(3, 5);
                                    }
                                }
                                // The blurred copy is looked up under the online images folder
                                // even for downloaded items, since the download routines always
                                // write it there.
                                String path12 = WallpaperUtils.OnlineImagesDir(WallpaperPerviewActivity.this)
                                        + File.separator + "blur/" + fileName;
                                WallpaperUtils.setScreenLockWallpaper(WallpaperPerviewActivity.this, path11, path12);
                                WallpaperUtils.setWallpaperType(WallpaperPerviewActivity.this, "common_type");
                                markWallpaperSaved();
                                resultHandler.sendEmptyMessageDelayed(3, 5);
                            } catch (IOException e) {
                                e.printStackTrace();
                                resultHandler.sendEmptyMessage(4);
                            }
                        }
                    });
                    t12.start();
                    return;
                } else if (wallpaperInfo.compressQuality == 103) {
                    StringBuilder sb11 = new StringBuilder();
                    filePath = sb11.append(WallpaperUtils.getVideoFolderPath(WallpaperPerviewActivity.this))
                            .append(fileName).toString();
                    StringBuilder sb12 = new StringBuilder();
                    filePath2 = sb12
                            .append(WallpaperUtils.OnlineImagesDir(WallpaperPerviewActivity.this)).append(File.separator)
                            .append("blur/").append(fileName).toString();
                    setLiveWallpaper(getApplicationContext(), WallpaperPerviewActivity.this, 16, filePath);
                    // The blurred path is passed only when that file exists; otherwise only the
                    // video path is stored.
                    File f11 = new File(filePath2);
                    if (!f11.exists()) {
                        WallpaperUtils.setLiveWallpaperPath(WallpaperPerviewActivity.this, filePath);
                    } else {
                        WallpaperUtils.setLiveWallpaperPath(WallpaperPerviewActivity.this, filePath, filePath2);
                    }
                } else {
                    return;
                }
            } else {
                if (wallpaperInfo.compressQuality == 100 || wallpaperInfo.compressQuality == 105) {
                    final String path11 = WallpaperUtils.OnlineImagesDir(WallpaperPerviewActivity.this)
                            + File.separator + fileName;
                    Thread t12 = new Thread(new Runnable() {
                        public void run() {
                            try {
                                Bitmap bmp = BitmapFactory.decodeFile(path11);
                                if (bmp == null) {
                                    resultHandler.sendEmptyMessage(4);
                                    return;
                                }
                                systemWallpaperManager.setBitmap(bmp);
                                String path12 = WallpaperUtils.OnlineImagesDir(WallpaperPerviewActivity.this)
                                        + File.separator + "blur/" + fileName;
                                WallpaperUtils.setScreenLockWallpaper(WallpaperPerviewActivity.this, path11, path12);
                                WallpaperUtils.setWallpaperType(WallpaperPerviewActivity.this, "common_type");
                                markWallpaperSaved();
                                resultHandler.sendEmptyMessageDelayed(3, 5);
                            } catch (IOException e) {
                                e.printStackTrace();
                                resultHandler.sendEmptyMessage(4);
                            }
                        }
                    });
                    t12.start();
                    return;
                } else if (wallpaperInfo.compressQuality == 103) {
                    StringBuilder sb11 = new StringBuilder();
                    filePath = sb11.append(WallpaperUtils.getVideoFolderPath(WallpaperPerviewActivity.this))
                            .append(fileName).toString();
                    StringBuilder sb12 = new StringBuilder();
                    filePath2 = sb12
                            .append(WallpaperUtils.OnlineImagesDir(WallpaperPerviewActivity.this)).append(File.separator)
                            .append("blur/").append(fileName).toString();
                    setLiveWallpaper(getApplicationContext(), WallpaperPerviewActivity.this, 16, filePath);
                    File f11 = new File(filePath2);
                    if (!f11.exists()) {
                        WallpaperUtils.setLiveWallpaperPath(WallpaperPerviewActivity.this, filePath);
                    } else {
                        WallpaperUtils.setLiveWallpaperPath(WallpaperPerviewActivity.this, filePath, filePath2);
                    }
                } else {
                    return;
                }
            }
            // Reached only by the two video branches. Records the live type, the sound toggle,
            // whether the video has sound, and the same loop choice for both screens.
            WallpaperUtils.setWallpaperType(WallpaperPerviewActivity.this, "live_type");
            WallpaperUtils.setLiveWallpaperVoice(WallpaperPerviewActivity.this, voiceOn);
            WallpaperUtils.setCurrentVideoHasVoice(WallpaperPerviewActivity.this, wallpaperInfo.isHasVoice());
            LoopStateStore.setMainScreenLoopState(WallpaperPerviewActivity.this, loopOn);
            LoopStateStore.setLockScreenLoopState(WallpaperPerviewActivity.this, loopOn);
        }

        @Override
        public void onLockScreen() {
            FlurryStats.flurrySetWallpaperType("lock_screen");
            String filePath;
            String filePath2;
            if (!TextUtils.isEmpty(from) && from.equals("hasDownload")) {
                if (wallpaperInfo.compressQuality == 100 || wallpaperInfo.compressQuality == 105) {
                    final String path11 = wallpaperInfo.getPath();
                    StringBuilder sb11 = new StringBuilder();
                    String path12 = sb11
                            .append(WallpaperUtils.OnlineImagesDir(WallpaperPerviewActivity.this)).append(File.separator)
                            .append("blur/").append(fileName).toString();
                    WallpaperUtils.setScreenLockWallpaper(WallpaperPerviewActivity.this, path11, path12);
                    WallpaperUtils.setWallpaperType(WallpaperPerviewActivity.this, "common_type");
                    // 然后直接退出
                    markWallpaperSaved();
                    wallpaperSetDone = true;
                    resultHandler.sendEmptyMessageDelayed(3, 5);
                    return;
                } else if (wallpaperInfo.compressQuality == 103) {
                    StringBuilder sb11 = new StringBuilder();
                    filePath = sb11.append(WallpaperUtils.getVideoFolderPath(WallpaperPerviewActivity.this))
                            .append(fileName).toString();
                    StringBuilder sb12 = new StringBuilder();
                    filePath2 = sb12
                            .append(WallpaperUtils.OnlineImagesDir(WallpaperPerviewActivity.this)).append(File.separator)
                            .append("blur/").append(fileName).toString();
                    File f11 = new File(filePath2);
                    if (!f11.exists()) {
                        WallpaperUtils.setLiveWallpaperPath(WallpaperPerviewActivity.this, filePath);
                    } else {
                        WallpaperUtils.setLiveWallpaperPath(WallpaperPerviewActivity.this, filePath, filePath2);
                    }
                } else {
                    // Panorama and any other type: nothing to store, but the flow still reports
                    // success and moves to the result screen.
                    markWallpaperSaved();
                    wallpaperSetDone = true;
                    resultHandler.sendEmptyMessageDelayed(3, 5);
                    return;
                }
            } else {
                if (wallpaperInfo.compressQuality == 100 || wallpaperInfo.compressQuality == 105) {
                    final String path11 = WallpaperUtils.OnlineImagesDir(WallpaperPerviewActivity.this)
                            + File.separator + fileName;
                    StringBuilder sb11 = new StringBuilder();
                    String path12 = sb11
                            .append(WallpaperUtils.OnlineImagesDir(WallpaperPerviewActivity.this)).append(File.separator)
                            .append("blur/").append(fileName).toString();
                    WallpaperUtils.setScreenLockWallpaper(WallpaperPerviewActivity.this, path11, path12);
                    WallpaperUtils.setWallpaperType(WallpaperPerviewActivity.this, "common_type");
                    markWallpaperSaved();
                    wallpaperSetDone = true;
                    resultHandler.sendEmptyMessageDelayed(3, 5);
                    return;
                } else if (wallpaperInfo.compressQuality == 103) {
                    StringBuilder sb11 = new StringBuilder();
                    filePath = sb11.append(WallpaperUtils.getVideoFolderPath(WallpaperPerviewActivity.this))
                            .append(fileName).toString();
                    StringBuilder sb12 = new StringBuilder();
                    filePath2 = sb12
                            .append(WallpaperUtils.OnlineImagesDir(WallpaperPerviewActivity.this)).append(File.separator)
                            .append("blur/").append(fileName).toString();
                    File f11 = new File(filePath2);
                    if (!f11.exists()) {
                        WallpaperUtils.setLiveWallpaperPath(WallpaperPerviewActivity.this, filePath);
                    } else {
                        WallpaperUtils.setLiveWallpaperPath(WallpaperPerviewActivity.this, filePath, filePath2);
                    }
                } else {
                    markWallpaperSaved();
                    wallpaperSetDone = true;
                    resultHandler.sendEmptyMessageDelayed(3, 5);
                    return;
                }
            }
            // Shared tail for the two video branches; the image and other-type branches have
            // already returned.
            LoopStateStore.setLockScreenLoopState(WallpaperPerviewActivity.this, loopOn);
            WallpaperUtils.setWallpaperType(WallpaperPerviewActivity.this, "live_type");
            WallpaperUtils.setLiveWallpaperVoice(WallpaperPerviewActivity.this, voiceOn);
            WallpaperUtils.setCurrentVideoHasVoice(WallpaperPerviewActivity.this, wallpaperInfo.isHasVoice());
            markWallpaperSaved();
            wallpaperSetDone = true;
            resultHandler.sendEmptyMessageDelayed(3, 5);
        }

        @Override
        public void onDissmiss() {
            saving = false;
        }
    };

    /**
     * Renders the downloaded image from the online images folder, centre-cropped through the image
     * loader, then swaps the loading overlay for the controls and may show the one-time save
     * guide. Called from message 1 and from initData when the file already exists.
     */
    public void displayImgBg() {
        String bigImgPath = WallpaperUtils.OnlineImagesDir(this) + File.separator + fileName;
        File file = new File(bigImgPath);
        ImageRequestManager.with(this).load(file).centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate().disallowHardwareConfig().placeholder(0).into(bgImageView);
        bgImageView.setVisibility(View.VISIBLE);
        hideLoadingScreen();
        showSaveGuide();
    }

    /**
     * Same steps as displayImgBg, but for a downloaded item whose path is already a local file.
     */
    public void displayLocalImgBg(String bigImgPath) {
        File file = new File(bigImgPath);
        ImageRequestManager.with(this).load(file).centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate().disallowHardwareConfig().placeholder(0).into(bgImageView);
        bgImageView.setVisibility(View.VISIBLE);
        hideLoadingScreen();
        showSaveGuide();
    }

    /**
     * Plays the video from the video folder on the preview surface. The sound button appears only
     * for type 103 items marked as having sound, while the loop button always appears. Playback
     * starts muted whatever voiceOn holds; the volume button then toggles it. A failure to start
     * playback is only logged, and the surface is still shown.
     */
    public void displayVideoBg() {
        if (wallpaperInfo.compressQuality == 103 && wallpaperInfo.isHasVoice()) {
            volumeButton.setVisibility(View.VISIBLE);
        }
        repeatButton.setVisibility(View.VISIBLE);
        String vidPath = WallpaperUtils.getVideoFolderPath(this) + fileName;
        // Kept in a field so onPause, onResume, onDestroy and the volume button can reach the
        // player.
        videoPlayer = new LiveWallpaperPlayer();
        videoPlayer.setDisplay(new SurfaceDisplay(videoSurfaceView));
        try {
            videoPlayer.setSource(vidPath);
            videoPlayer.play();
            videoPlayer.CloseVolume();
            videoPlayer.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideLoadingScreen();
        videoSurfaceView.setVisibility(View.VISIBLE);
        showGuides();
    }

    /**
     * Null until a video preview starts; every use in this class checks for null first.
     */
    private LiveWallpaperPlayer videoPlayer;

    /**
     * Warns when the device has no gyroscope but still loads the panorama. The load runs as
     * vrLoadTask on the main thread after the current message returns, while the view is shown at
     * once.
     */
    public void displayVrBg() {
        PackageManager manager = this.getPackageManager();
        if (!manager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)) {
            ToastUtil.showToast(this, getText(R.string.not_suppose_gyroscope));
        }
        resultHandler.post(vrLoadTask);
        vrPanoramaView.setVisibility(View.VISIBLE);
        hideLoadingScreen();
    }

    /**
     * 从网络上获取 数据--》显示
     */
    public void downloadHDImg() {
        // Downloads a type 105 image on a worker thread into the online images folder, sending
        // progress to progressHandler. It then writes a blurred copy under blur/ and sends message
        // 1; a failure to build that copy does not stop the preview. For VIP users a record of
        // type 105 is saved unless one with the same photo id exists.
        new Thread(new Runnable() {
            public void run() {
                String url = wallpaperInfo.getPath();
                StringBuilder sb11 = new StringBuilder();
                String pathOfBigImage = sb11
                        .append(WallpaperUtils.OnlineImagesDir(WallpaperPerviewActivity.this)).append(File.separator)
                        .toString();
                boolean success = WallpaperApi.downloadImg(url, pathOfBigImage, progressHandler);
                StringBuilder sb12 = new StringBuilder();
                String blurpath = sb12
                        .append(WallpaperUtils.OnlineImagesDir(WallpaperPerviewActivity.this)).append(File.separator)
                        .append("blur/").toString();
                StringBuilder sb13 = new StringBuilder();
                String blurFileName = sb13.append(blurpath).append(fileName).toString();
                // The blur folder is created even when the download failed.
                File blurDic = new File(blurpath);
                if (!blurDic.exists()) {
                    blurDic.mkdirs();
                }

                if (success) {
                    // Tracks whether message 1 has gone out. An exception after that point, for
                    // example in the database write, must not also send message 2 and close a
                    // preview that is already showing.
                    boolean shown = false;
                    try {
                        try {
                            Bitmap bmp = BitmapFactory.decodeFile(pathOfBigImage + fileName);
                            WallpaperUtils.saveBlurBitmapAsFile(WallpaperPerviewActivity.this, bmp, blurFileName);
                        } catch (Throwable th) {
                            // As when saveBlurBitmapAsFile fails: the image is there, only its
                            // blurred copy is missing.
                            th.printStackTrace();
                        }
                        FlurryStats.flurryWallpaperDownloadStat(true);
                        resultHandler.sendEmptyMessage(1);
                        shown = true;
                        // Only VIP users get a database record here; for others, the
                        // DownloadFinishEvent handler below saves the record once a success event
                        // arrives.
                        if (isVip) {
                            DownloadedWallpaperBean p = new DownloadedWallpaperBean();
                            p.photoId = wallpaperInfo.getPhotoId();
                            p.type = 105;
                            p.blurPath = blurFileName;
                            p.localPath = pathOfBigImage + fileName;
                            p.path = wallpaperInfo.getPath();
                            p.thumbPath = wallpaperInfo.getThumbPath();
                            // The full image also serves as the local thumbnail, so no separate
                            // thumbnail file is fetched for images.
                            p.localThumbPath = pathOfBigImage + fileName;
                            DownloadedWallpaperDao dao = (DownloadedWallpaperDao) DatabaseManager.getInstance()
                                    .createItemDao(1);
                            DownloadedWallpaperBean pp = dao.findItemById(p.photoId);
                            if (pp == null) {
                                dao.saveItem(p);
                            }
                        }
                        return;
                    } catch (Throwable th) {
                        th.printStackTrace();
                        if (shown) {
                            return;
                        }
                    }
                } else {
                    FlurryStats.flurryWallpaperDownloadStat(false);
                }

                // Reached on a failed download. Message 2 then closes the preview.
                resultHandler.sendEmptyMessage(2);
            }
        }).start();
    }

    /**
     * Runs the same steps as downloadHDImg; the only difference is that the stored record type is
     * 100.
     */
    public void downloadImg() {
        new Thread(new Runnable() {
            public void run() {
                String url = wallpaperInfo.getPath();
                StringBuilder sb11 = new StringBuilder();
                String pathOfBigImage = sb11
                        .append(WallpaperUtils.OnlineImagesDir(WallpaperPerviewActivity.this)).append(File.separator)
                        .toString();
                boolean success = WallpaperApi.downloadImg(url, pathOfBigImage, progressHandler);
                StringBuilder sb12 = new StringBuilder();
                String blurpath = sb12
                        .append(WallpaperUtils.OnlineImagesDir(WallpaperPerviewActivity.this)).append(File.separator)
                        .append("blur/").toString();
                StringBuilder sb13 = new StringBuilder();
                String blurFileName = sb13.append(blurpath).append(fileName).toString();
                File blurDic = new File(blurpath);
                if (!blurDic.exists()) {
                    blurDic.mkdirs();
                }

                if (success) {
                    boolean shown = false;
                    try {
                        try {
                            Bitmap bmp = BitmapFactory.decodeFile(pathOfBigImage + fileName);
                            WallpaperUtils.saveBlurBitmapAsFile(WallpaperPerviewActivity.this, bmp, blurFileName);
                        } catch (Throwable th) {
                            // As when saveBlurBitmapAsFile fails: the image is there, only its
                            // blurred copy is missing.
                            th.printStackTrace();
                        }
                        FlurryStats.flurryWallpaperDownloadStat(true);
                        resultHandler.sendEmptyMessage(1);
                        shown = true;
                        if (isVip) {
                            DownloadedWallpaperBean p = new DownloadedWallpaperBean();
                            p.photoId = wallpaperInfo.getPhotoId();
                            p.type = 100;
                            p.blurPath = blurFileName;
                            p.localPath = pathOfBigImage + fileName;
                            p.path = wallpaperInfo.getPath();
                            p.thumbPath = wallpaperInfo.getThumbPath();
                            p.localThumbPath = pathOfBigImage + fileName;
                            DownloadedWallpaperDao dao = (DownloadedWallpaperDao) DatabaseManager.getInstance()
                                    .createItemDao(1);
                            DownloadedWallpaperBean pp = dao.findItemById(p.photoId);
                            if (pp == null) {
                                dao.saveItem(p);
                            }
                        }
                        return;
                    } catch (Throwable th) {
                        th.printStackTrace();
                        if (shown) {
                            return;
                        }
                    }
                } else {
                    FlurryStats.flurryWallpaperDownloadStat(false);
                }

                resultHandler.sendEmptyMessage(2);
            }
        }).start();
    }

    public void downloadVideo() {
        // Starts two independent threads. The first downloads the video and sends message 1 or 2;
        // the second fetches the thumbnail and saves it and a blurred copy. Neither waits for the
        // other. For VIP users both write the same database row, each filling in its own fields.
        new Thread(new Runnable() {
            public void run() {
                String url = wallpaperInfo.getPath();
                String pathOfBigImage = WallpaperUtils.getVideoFolderPath(WallpaperPerviewActivity.this);
                boolean success = WallpaperApi.downloadVideo(url, pathOfBigImage, progressHandler);
                long costTime = startTime;
                long spendTime = System.currentTimeMillis();
                if (success) {
                    FlurryStats.flurryVideoDownloadStat(true);
                    resultHandler.sendEmptyMessage(1);
                    if (isVip) {
                        DownloadedWallpaperDao dao = (DownloadedWallpaperDao) DatabaseManager.getInstance()
                                .createItemDao(1);
                        // Both threads do a find-then-insert-or-update on the same photo id.
                        // Locking on the class makes that pair atomic across them, so whichever
                        // runs second updates the row the first created instead of inserting a
                        // second one.
                        synchronized (WallpaperPerviewActivity.class) {
                        DownloadedWallpaperBean pp = dao.findItemById(wallpaperInfo.getPhotoId());

                        if (pp != null) {
                            pp.type = 103;// change state
                            pp.localPath = pathOfBigImage + fileName;
                            pp.path = wallpaperInfo.getPath();
                            pp.thumbPath = wallpaperInfo.getThumbPath();
                            dao.updateItem(pp);
                        } else {
                            DownloadedWallpaperBean p = new DownloadedWallpaperBean();
                            p.photoId = wallpaperInfo.getPhotoId();
                            p.type = 103;
                            p.localPath = pathOfBigImage + fileName;
                            p.path = wallpaperInfo.getPath();
                            p.thumbPath = wallpaperInfo.getThumbPath();
                            if (wallpaperInfo.isHasVoice()) {
                                p.hasVoice = 1;
                            } else {
                                p.hasVoice = 0;
                            }
                            dao.saveItem(p);
                        }
                        }
                    }

                } else {
                    FlurryStats.flurryVideoDownloadStat(false);
                    resultHandler.sendEmptyMessage(2);
                }
                return;
            }
        }).start();
        // Thumbnail thread: an IOException here is only logged. The preview waits only on the
        // video thread, so it is not affected.
        new Thread(new Runnable() {
            public void run() {
                StringBuilder sb12 = new StringBuilder();
                String blurpath = sb12
                        .append(WallpaperUtils.OnlineImagesDir(WallpaperPerviewActivity.this)).append(File.separator)
                        .append("blur/").toString();
                WallpaperUtils.checkFolderExist(blurpath);
                StringBuilder sb13 = new StringBuilder();
                String blurFileName = sb13.append(blurpath).append(fileName).toString();
                Log.i("breezeWPA", "blurPath1:" + blurFileName);
                Bitmap bmp;
                try {
                    // One fetched thumbnail bitmap feeds both the saved thumbnail and the blurred
                    // copy; it is recycled only after both writes.
                    bmp = HttpBitmapLoader.doPostReturnString(wallpaperInfo.getThumbPath(), null);
                    String thumbFolder = WallpaperUtils.getThumbFolderPath(WallpaperPerviewActivity.this);
                    WallpaperUtils.saveThumbBitmapAsFile(WallpaperPerviewActivity.this, bmp, fileName);
                    WallpaperUtils.saveBlurBitmapAsFile(WallpaperPerviewActivity.this, bmp, blurFileName);
                    if (bmp != null) {
                        bmp.recycle();
                    }
                    if (isVip) {
                        DownloadedWallpaperDao dao = (DownloadedWallpaperDao) DatabaseManager.getInstance()
                                .createItemDao(1);
                        synchronized (WallpaperPerviewActivity.class) {
                        DownloadedWallpaperBean pp = dao.findItemById(wallpaperInfo.getPhotoId());
                        if (pp != null) {
                            pp.type = 103;// change state
                            pp.localThumbPath = thumbFolder + fileName;
                            pp.blurPath = blurFileName;
                            dao.updateItem(pp);
                        } else {
                            DownloadedWallpaperBean p = new DownloadedWallpaperBean();
                            p.photoId = wallpaperInfo.getPhotoId();
                            p.type = 103;
                            p.localThumbPath = thumbFolder + fileName;
                            p.blurPath = blurFileName;
                            if (wallpaperInfo.isHasVoice()) {
                                p.hasVoice = 1;
                            } else {
                                p.hasVoice = 0;
                            }
                            dao.saveItem(p);
                        }
                        }
                    }

                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                return;
            }
        }).start();
    }

    public void downloadVr() {
        // Same two-thread layout as downloadVideo, but the file goes to the VR folder with record
        // type 102 and the result message is delayed.
        new Thread(new Runnable() {
            public void run() {
                String url = wallpaperInfo.getPath();
                StringBuilder sb11 = new StringBuilder();
                String pathOfBigImage = sb11
                        .append(WallpaperUtils.OnlineVRImagesDir(WallpaperPerviewActivity.this)).append(File.separator)
                        .toString();
                boolean success = WallpaperApi.downloadVrImg(url, pathOfBigImage, progressHandler);
                // Result delivery waits until startTime plus 2500 ms. With startTime 10000 and the
                // clock at 11000, timeNeed is 1500 ms. Once that moment has passed the value is
                // negative, and Handler sends at once.
                long costTime = startTime + 2500;
                long spendTime = System.currentTimeMillis();
                long timeNeed = costTime - spendTime;
                if (success) {
                    FlurryStats.flurryVRDownloadStat(true);
                    resultHandler.sendEmptyMessageDelayed(1, timeNeed);

                    if (isVip) {
                        DownloadedWallpaperDao dao = (DownloadedWallpaperDao) DatabaseManager.getInstance()
                                .createItemDao(1);
                        synchronized (WallpaperPerviewActivity.class) {
                        DownloadedWallpaperBean pp = dao.findItemById(wallpaperInfo.getPhotoId());

                        if (pp != null) {
                            pp.type = 102;// change state
                            pp.localPath = pathOfBigImage + fileName;
                            pp.path = wallpaperInfo.getPath();
                            pp.thumbPath = wallpaperInfo.getThumbPath();
                            dao.updateItem(pp);
                        } else {
                            DownloadedWallpaperBean p = new DownloadedWallpaperBean();
                            p.photoId = wallpaperInfo.getPhotoId();
                            p.type = 102;
                            p.localPath = pathOfBigImage + fileName;
                            p.path = wallpaperInfo.getPath();
                            p.thumbPath = wallpaperInfo.getThumbPath();
                            dao.saveItem(p);
                        }
                        }
                    }
                } else {
                    FlurryStats.flurryVRDownloadStat(false);
                    resultHandler.sendEmptyMessageDelayed(2, timeNeed);
                }
                return;
            }
        }).start();

        new Thread(new Runnable() {
            public void run() {
                StringBuilder sb12 = new StringBuilder();
                String blurpath = sb12
                        .append(WallpaperUtils.OnlineImagesDir(WallpaperPerviewActivity.this)).append(File.separator)
                        .append("blur/").toString();
                WallpaperUtils.checkFolderExist(blurpath);
                StringBuilder sb13 = new StringBuilder();
                String blurFileName = sb13.append(blurpath).append(fileName).toString();
                Bitmap bmp;
                try {
                    bmp = HttpBitmapLoader.doPostReturnString(wallpaperInfo.getThumbPath(), null);
                    String thumbFolder = WallpaperUtils.getThumbFolderPath(WallpaperPerviewActivity.this);
                    WallpaperUtils.saveThumbBitmapAsFile(WallpaperPerviewActivity.this, bmp, fileName);
                    WallpaperUtils.saveBlurBitmapAsFile(WallpaperPerviewActivity.this, bmp, blurFileName);
                    if (bmp != null) {
                        bmp.recycle();
                    }
                    if (isVip) {
                        DownloadedWallpaperDao dao = (DownloadedWallpaperDao) DatabaseManager.getInstance()
                                .createItemDao(1);
                        synchronized (WallpaperPerviewActivity.class) {
                        DownloadedWallpaperBean pp = dao.findItemById(wallpaperInfo.getPhotoId());
                        if (pp != null) {
                            pp.type = 102;// change state
                            pp.localThumbPath = thumbFolder + fileName;
                            pp.blurPath = blurFileName;
                            dao.updateItem(pp);
                        } else {
                            DownloadedWallpaperBean p = new DownloadedWallpaperBean();
                            p.photoId = wallpaperInfo.getPhotoId();
                            p.type = 102;
                            p.localThumbPath = thumbFolder + fileName;
                            p.blurPath = blurFileName;
                            dao.saveItem(p);
                        }
                        }
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                return;
            }
        }).start();

    }

    /**
     * Picks the download routine by type. Any other value starts nothing, so the loading overlay
     * stays up.
     */
    public void downloadWallPaper() {
        if (wallpaperInfo.compressQuality == 100) {
            downloadImg();
        } else if (wallpaperInfo.compressQuality == 105) {
            downloadHDImg();
        } else if (wallpaperInfo.compressQuality == 102) {
            downloadVr();
        } else if (wallpaperInfo.compressQuality == 103) {
            downloadVideo();
        }
    }

    /**
     * Swaps the loading overlay for the controls. The set controls appear when the user is VIP or
     * the photo id already has a downloaded record; otherwise the unlock layout appears. The
     * record lookup runs on the calling thread, which is the main thread for every caller here.
     */
    public void hideLoadingScreen() {
        DownloadedWallpaperDao dao = (DownloadedWallpaperDao) DatabaseManager.getInstance()
                .createItemDao(1);
        DownloadedWallpaperBean pp = dao.findItemById(wallpaperInfo
                .getPhotoId());
        if (isVip || pp != null) {
            loadingText.setVisibility(View.GONE);
            findViewById(R.id.set_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_loading).setVisibility(View.GONE);
            findViewById(R.id.unlock_layout).setVisibility(
                    View.GONE);
        } else {
            loadingText.setVisibility(View.GONE);
            findViewById(R.id.set_layout).setVisibility(View.GONE);
            findViewById(R.id.rl_loading).setVisibility(View.GONE);
            findViewById(R.id.unlock_layout).setVisibility(
                    View.VISIBLE);
        }
        tempImageView.setVisibility(View.GONE);
    }

    /**
     * Decides how the preview is reached: downloaded items render their local copy directly,
     * missing files start a download, and files already on disk render from the online folders.
     * Each path also sends a preview or download event.
     */
    public void initData() {
        // fileName is everything after the last slash, so "photos/abc.jpg" gives "abc.jpg". A path
        // with no slash gives lastIndexOf -1, and adding 1 keeps the whole path. A null path
        // throws here, and onCreate handles that by finishing.
        fileName = wallpaperInfo.getPath().substring(wallpaperInfo.getPath().lastIndexOf("/") + 1);
        boolean exist = WallpaperUtils.isWallPaperExist(this, wallpaperInfo);
        // Downloaded items hide the download counters and the like row, and render straight from
        // disk.
        if (!TextUtils.isEmpty(from) && from.equals("hasDownload")) {
            findViewById(R.id.ll_downloaded_content).setVisibility(View.GONE);
            findViewById(R.id.ll_like).setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            eventTracker.wallPaperEvent("preview", wallpaperInfo.getPhotoId());
            if (wallpaperInfo.compressQuality == 100 || wallpaperInfo.compressQuality == 105) {
                displayLocalImgBg(wallpaperInfo.getPath());
            } else if (wallpaperInfo.compressQuality == 102) {
                displayVrBg();
            } else if (wallpaperInfo.compressQuality == 103) {
                displayVideoBg();
            }
            return;
        }
        // File not on disk: start the download and report it to the server; message 1 renders the
        // item once it is saved.
        if (!exist) {
            downloadButton.setVisibility(View.GONE);
            eventTracker.wallPaperEvent("download", wallpaperInfo.getPhotoId());
            downloadWallPaper();
            statusDownloadToServer();
            return;
        }
        downloadButton.setVisibility(View.GONE);
        eventTracker.wallPaperEvent("preview", wallpaperInfo.getPhotoId());
        if (wallpaperInfo.compressQuality == 100 || wallpaperInfo.compressQuality == 105) {
            displayImgBg();
        } else if (wallpaperInfo.compressQuality == 102) {
            displayVrBg();
        } else if (wallpaperInfo.compressQuality == 103) {
            displayVideoBg();
        }
    }

    /**
     * inputType 2 is the panorama library's TYPE_STEREO_OVER_UNDER value, so the bitmap is read as
     * stacked left-eye and right-eye images. The fullscreen, info and stereo buttons are hidden.
     */
    private void loadVrBitmap(Bitmap panoramaBitmap) {
        vrOptions = new VrPanoramaView.Options();
        vrOptions.inputType = 2;
        vrPanoramaView.setFullscreenButtonEnabled(false);
        vrPanoramaView.setInfoButtonEnabled(false);
        vrPanoramaView.setStereoModeButtonEnabled(false);
        vrPanoramaView.loadImageFromBitmap(panoramaBitmap, vrOptions);
    }

    /**
     * Back first closes the unlock overlay when it is open. Otherwise it may show an interstitial
     * and leaves with result 0, which is RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (findViewById(R.id.in_unlock).getVisibility() == View.VISIBLE) {
            findViewById(R.id.in_unlock).setVisibility(View.GONE);
        } else {
            if (WallpaperUtils.shouldShowBackInterstitial(this)) {
                InterstitialAdManager.getInstance().showInterstitialAd();// 显示插屏广告
            }
            setResult(0);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Set button. It records the photo id and a set event, then opens the target dialog for
        // images and videos. Panoramas skip the dialog: their path is stored directly and message
        // 3 finishes. The two "from" branches below run the same code.
        case R.id.save_btn:
            if (saving) {
                Toast.makeText(this, getString(R.string.wallpaper_is_saving), Toast.LENGTH_LONG).show();
                return;// 防多次点击
            }
            saving = true;
            SharedPrefsKeys.getStatShared(this).edit()
                    .putString("set_as_wallpaper_id", String.valueOf(wallpaperInfo.getPhotoId())).commit();

            eventTracker.wallPaperEvent("set", wallpaperInfo.getPhotoId());
            SetWallpaperDialog dialog;
            String filePath;
            String filePath2;
            if (!TextUtils.isEmpty(from) && from.equals("hasDownload")) {
                if (wallpaperInfo.compressQuality == 100 || wallpaperInfo.compressQuality == 105) {
                    dialog = new SetWallpaperDialog(this, setWallpaperCallback);// 调出弹出框确定放在何处
                    dialog.show();
                } else if (wallpaperInfo.compressQuality == 102) {
                    StringBuilder sb11 = new StringBuilder();
                    filePath = sb11.append(WallpaperUtils.OnlineVRImagesDir(this)).append(File.separator)
                            .append(fileName).toString();
                    StringBuilder sb12 = new StringBuilder();
                    filePath2 = sb12
                            .append(WallpaperUtils.OnlineImagesDir(this)).append(File.separator).append("blur/")
                            .append(fileName).toString();
                    File f11 = new File(filePath2);
                    if (!f11.exists()) {
                        WallpaperUtils.setVRWallpaperPath(this, filePath);
                    } else {
                        WallpaperUtils.setVRWallpaperPath(this, filePath, filePath2);
                    }
                    WallpaperUtils.setWallpaperType(this, "vr_type");
                    markWallpaperSaved();
                    resultHandler.sendEmptyMessageDelayed(3, 5);
                } else if (wallpaperInfo.compressQuality == 103) {
                    dialog = new SetWallpaperDialog(this, setWallpaperCallback);// 调出弹出框确定放在何处
                    dialog.show();
                }
            } else {
                if (wallpaperInfo.compressQuality == 100 || wallpaperInfo.compressQuality == 105) {
                    dialog = new SetWallpaperDialog(this, setWallpaperCallback);// 调出弹出框确定放在何处
                    dialog.show();
                } else if (wallpaperInfo.compressQuality == 102) {
                    StringBuilder sb11 = new StringBuilder();
                    filePath = sb11.append(WallpaperUtils.OnlineVRImagesDir(this)).append(File.separator)
                            .append(fileName).toString();
                    StringBuilder sb12 = new StringBuilder();
                    filePath2 = sb12
                            .append(WallpaperUtils.OnlineImagesDir(this)).append(File.separator).append("blur/")
                            .append(fileName).toString();
                    File f11 = new File(filePath2);
                    if (!f11.exists()) {
                        WallpaperUtils.setVRWallpaperPath(this, filePath);
                    } else {
                        WallpaperUtils.setVRWallpaperPath(this, filePath, filePath2);
                    }
                    WallpaperUtils.setWallpaperType(this, "vr_type");
                    markWallpaperSaved();
                    resultHandler.sendEmptyMessageDelayed(3, 5);
                } else if (wallpaperInfo.compressQuality == 103) {
                    dialog = new SetWallpaperDialog(this, setWallpaperCallback);// 调出弹出框确定放在何处
                    dialog.show();
                }
            }
            break;
        // Turns sound on or off on the playing preview. voiceOn is written to the live-wallpaper
        // settings only when a video is applied.
        case R.id.volume_btn:
            if (voiceOn) {
                voiceOn = false;
                volumeImageView.setImageResource(R.drawable.voice_off_shadow);
                if (videoPlayer != null) {
                    videoPlayer.CloseVolume();
                }
            } else {
                voiceOn = true;
                volumeImageView.setImageResource(R.drawable.voice_on_shadow);// 换图片
                if (videoPlayer != null) {
                    videoPlayer.OpenVolume();
                }
            }
            break;
        // Only flips the loop flag, its icon and a toast; the flag is written to the loop settings
        // when the video is applied.
        case R.id.repeat_btn:
            int notifyText = 0;
            if (loopOn) {
                loopOn = false;
                repeatImageView.setImageResource(R.drawable.loop_off_icon);// 换图片
                notifyText = R.string.loop_play_off;
            } else {
                loopOn = true;
                repeatImageView.setImageResource(R.drawable.loop_on_icon);
                notifyText = R.string.loop_play_on;
            }
            ToastUtil.showToast(this, getString(notifyText));
            break;
        case R.id.ll_save_to_local:
            saveToLocal();
            break;
        // Opens the unlock overlay; the cha button and Back close it.
        case R.id.btn_unlock:
            findViewById(R.id.in_unlock).setVisibility(View.VISIBLE);// 蒙层
            break;
        case R.id.cha:
            findViewById(R.id.in_unlock).setVisibility(View.GONE);// 蒙层
            break;
        // Manual download runs the same steps initData takes when the file is missing.
        case R.id.tv_download:
            downloadButton.setVisibility(View.GONE);
            eventTracker.wallPaperEvent("download", wallpaperInfo.getPhotoId());
            downloadWallPaper();
            statusDownloadToServer();
            break;
        // Shows a rewarded ad; when showAd returns false, the code only prints a line.
        case R.id.ll_unlock_free:
            if (!RewardAdManager.getInstance(this).showAd()) {
                System.out.println("没看成");
            }
            break;
        // Like toggle. The heart shrinks to zero over 200 ms, swaps its image, then grows back
        // over 80 ms. The count moves by one locally, so 10 becomes 11 on a like and 10 again on
        // an unlike. Users with no stored user id go through loginAndLike instead of
        // wallPaperLike.
        case R.id.img_like_heart:
            FlurryStats.flurryWallpaperSelectedLike(wallpaperInfo.compressQuality);
            liked = !liked;
            likeHeartView.animate().scaleX(0f).scaleY(0f).setDuration(200).withEndAction(new Runnable() {
                public void run() {
                    if (liked) {
                        likeHeartView.setImageResource(R.drawable.heart_selected);
                    } else {
                        likeHeartView.setImageResource(R.drawable.heart_unselected_white);
                    }
                    likeHeartView.animate().scaleXBy(1f).scaleY(1f).setDuration(80);
                }
            });

            likeCount = (liked ? likeCount + 1 : likeCount - 1);
            likeCountView.setText(String.valueOf(likeCount));

            String userId = WallpaperUtils.getUserId(this);
            if (TextUtils.isEmpty(userId)) {
                eventTracker.loginAndLike(liked, wallpaperInfo.getPhotoId());
            } else {
                eventTracker.wallPaperLike(liked, wallpaperInfo.getPhotoId(), userId);
            }
            break;

        default:
            break;
        }

    }

    /**
     * Runs the one-time video guides. Each flag is persisted as soon as its guide is shown. With
     * both flags unset and a video that has sound: the voice hand shows, the first tap switches to
     * the loop hand, and the second tap finds both flags true and hides the guide. Without sound,
     * the loop hand shows directly; any tap that ends the guides moves on to the save guide.
     */
    private void showGuides() {
        voiceGuideShown = SharedPrefsKeys.getStatShared(this).getBoolean("voice_guide", false);
        loopGuideShown = SharedPrefsKeys.getStatShared(this).getBoolean("loop_guide", false);
        // Both guides already seen in an earlier session: go straight to the save guide, which
        // returns early when it too has been shown.
        if (voiceGuideShown && loopGuideShown) {
            showSaveGuide();
            return;
        }
        View rl_guide = findViewById(R.id.rl_guide);
        guideTextView = (TextView) findViewById(R.id.tv_guide_text);
        if (!voiceGuideShown) {
            if (wallpaperInfo.isHasVoice()) {
                rl_guide.setVisibility(View.VISIBLE);
                findViewById(R.id.hand_voice).setVisibility(View.VISIBLE);
                guideTextView.setText(getString(R.string.this_button_can_turn_on_off_voice));
                SharedPrefsKeys.getStatShared(this).edit().putBoolean("voice_guide", true).commit();
                rl_guide.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        voiceGuideShown = true;
                        if (loopGuideShown) {
                            v.setVisibility(View.GONE);
                            showSaveGuide();
                        } else {
                            guideTextView.setText(getString(R.string.this_button_can_control_loop));
                            findViewById(R.id.hand_loop).setVisibility(View.VISIBLE);
                            findViewById(R.id.hand_voice).setVisibility(View.GONE);
                            loopGuideShown = true;
                            SharedPrefsKeys.getStatShared(WallpaperPerviewActivity.this).edit()
                                    .putBoolean("loop_guide", true).commit();
                        }
                    }
                });
            } else {
                if (loopGuideShown) {
                    showSaveGuide();
                } else {
                    SharedPrefsKeys.getStatShared(this).edit().putBoolean("loop_guide", true).commit();
                    rl_guide.setVisibility(View.VISIBLE);
                    findViewById(R.id.hand_loop).setVisibility(View.VISIBLE);
                    guideTextView.setText(getString(R.string.this_button_can_control_loop));
                    rl_guide.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            showSaveGuide();
                        }
                    });
                }
            }
        } else {
            SharedPrefsKeys.getStatShared(this).edit().putBoolean("loop_guide", true).commit();
            rl_guide.setVisibility(View.VISIBLE);
            findViewById(R.id.hand_loop).setVisibility(View.VISIBLE);
            guideTextView.setText(getString(R.string.this_button_can_control_loop));
            rl_guide.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    showSaveGuide();
                }
            });
        }
    }

    /**
     * Shows the save-to-local hint once per install; the "save_guide" flag is written before the
     * hint appears, and a tap hides both hint views.
     */
    private void showSaveGuide() {
        saveGuideShown = SharedPrefsKeys.getStatShared(this).getBoolean("save_guide", false);
        if (saveGuideShown) {
            return;
        }
        saveGuideShown = true;
        SharedPrefsKeys.getStatShared(this).edit().putBoolean("save_guide", true).commit();
        View rl_guide_for_save_to_local = findViewById(R.id.rl_guide_for_save_to_local);
        saveGuideView = findViewById(R.id.save_guide_kuang);
        saveGuideView.setVisibility(View.VISIBLE);
        rl_guide_for_save_to_local.setVisibility(View.VISIBLE);
        rl_guide_for_save_to_local.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                saveGuideView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Types 104 and 102 cannot be saved. Images are copied from the online images folder and
     * anything else from the video folder. FileUtil.copyFile reports the result to
     * saveResultHandler.
     */
    private void saveToLocal() {
        if (wallpaperInfo.compressQuality == 104 || wallpaperInfo.compressQuality == 102) {
            ToastUtil.showToast(this, getString(R.string.can_not_save));
            return;
        }
        String filePath;
        if (wallpaperInfo.compressQuality == 100 || wallpaperInfo.compressQuality == 105) {
            StringBuilder sb = new StringBuilder();
            filePath = sb
                    .append(WallpaperUtils.OnlineImagesDir(this))
                    .append(File.separator).append(fileName)
                    .toString();
        } else {
            StringBuilder sb = new StringBuilder();
            filePath = sb.append(WallpaperUtils.getVideoFolderPath(this)).append(fileName).toString();
        }
        ToastUtil.showToast(this, getString(R.string.saving_process));
        FileUtil.copyFile(filePath, fileName, saveResultHandler);// 文件保存在了/lock_screen文件夹下的
    }

    /**
     * Clears the broken-wallpaper flag and marks a successful save in the stat preferences. It is
     * called on the success paths alongside message 3.
     */
    private void markWallpaperSaved() {
        WallpaperUtils.setBrokenState(this, false);
        SharedPrefsKeys.getStatShared(this).edit().putBoolean("save_wallpaper_success", true).commit();
    }

    /**************************************************
     * 下面是ad拉取
     **************************************************/

    private void initAdView() {
        // Creates the banner only once, with a smart size and a unit id chosen through
        // WallpaperUtils. It is not attached to the container until onAdLoaded.
        adContainer = (FrameLayout) findViewById(R.id.fl_ad);
        if (adView == null) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(WallpaperUtils.getAdmobBannerRandomAdId("SCREEN_LOCK_AD"));
            adView.setAdListener(new AdLoadListener());
        }
    }

    /**
     * Does nothing if initAdView has not created the banner.
     */
    private void loadAd() {
        if (adView != null) {
            AdRequest adRequest = AdRequestFactory.getAdRequestBuilder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Only onAdLoaded adds behaviour; the other overrides just call super.
     */
    class AdLoadListener extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // A load that completes after the activity starts finishing must not touch its views.
            if (isFinishing() || adView == null) {
                return;
            }
            adView.setVisibility(View.VISIBLE);
            // Removing all children first detaches the banner from an earlier add, since adding a
            // view that still has a parent throws.
            adContainer.removeAllViews();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            adContainer.addView(adView, params);
            adContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    }

    /**
     * Sets up the whole screen. It requests ads, marks the window fullscreen, reads VIP status,
     * the "from" extra and the item, binds every view and listener, seeds the like and download
     * counts, registers for events, then calls initData. Any exception from initData finishes the
     * activity.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InterstitialAdManager.getInstance().requestAd();
        WallpaperUtils.updatePreviewTimes(this);
        // Fullscreen is set before setContentView so the layout is inflated into the fullscreen
        // window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RewardAdManager.getInstance(this).requestAd();
        isVip = WallpaperUtils.isVipForWallpaper(this);
        eventTracker = new WallpaperDataLoader(this);
        systemWallpaperManager = WallpaperManager.getInstance(this);
        from = getIntent().getStringExtra("from");
        setContentView(R.layout.activity_wallpaper_perview_n);
        tempImageView = (ImageView) findViewById(R.id.img_temp);
        // The launching Intent must carry this extra, because wallpaperInfo is dereferenced on the
        // next statement and throughout the class.
        wallpaperInfo = (MediaAdItem) getIntent().getSerializableExtra("wallpaper_info");
        AdConfigUtils.updatePreviewInfo(this);
        ImageRequestManager.with(this).load(wallpaperInfo.getThumbPath())
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate().disallowHardwareConfig().disallowHardwareConfig().placeholder(0)
                .into(tempImageView);

        downloadButton = (TextView) findViewById(R.id.tv_download);
        downloadButton.setOnClickListener(this);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText = (TextView) findViewById(R.id.tv_loading_progress);
        loadingText.setText(getString(R.string.loading));
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);

        volumeButton = findViewById(R.id.volume_btn);
        volumeButton.setOnClickListener(this);
        volumeImageView = (ImageView) findViewById(R.id.volume_img);
        repeatButton = findViewById(R.id.repeat_btn);
        repeatButton.setOnClickListener(this);
        repeatImageView = (ImageView) findViewById(R.id.repeat_img);

        bgImageView = (ImageView) findViewById(R.id.img_bg);
        vrPanoramaView = (VrPanoramaView) findViewById(R.id.vr_bg);
        videoSurfaceView = (SurfaceView) findViewById(R.id.video_bg);
        saveButton = findViewById(R.id.save_btn);
        saveButton.setOnClickListener(this);

        likeHeartView = (ImageView) findViewById(R.id.img_like_heart);
        likeHeartView.setOnClickListener(this);
        // The like and download counters are seeded from the item's server counts.
        likeCount = wallpaperInfo.likes;
        likeCountView = (TextView) findViewById(R.id.tv_like_count);
        likeCountView.setText(String.valueOf(wallpaperInfo.likes));
        downloadCountView = (TextView) findViewById(R.id.tv_download_count);
        downloadCountView.setText(String.valueOf(wallpaperInfo.downloads));

        // The heart state comes from the tracker, separately from the server like count.
        liked = eventTracker.isLiked(wallpaperInfo);
        if (liked) {
            likeHeartView.setImageResource(R.drawable.heart_selected);
        } else {
            likeHeartView.setImageResource(R.drawable.heart_unselected_white);
        }

        saveToLocalView = findViewById(R.id.ll_save_to_local);// 保存到sd卡
        saveToLocalView.setOnClickListener(this);
        // Registering before the post lets this activity receive the ServiceExistInfo and
        // ServiceExistStatus events handled below.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new ActivityExistInfo(true));

        previewAdLayout = (RelativeLayout) findViewById(R.id.preview_loading_ad_layout_);
        findViewById(R.id.btn_unlock).setOnClickListener(this);
        findViewById(R.id.cha).setOnClickListener(this);
        findViewById(R.id.ll_unlock_free).setOnClickListener(this);
        initAdView();
        loadAd();
        // Any exception while choosing or starting the preview closes the activity instead of
        // leaving a half-built screen.
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Releases resources in order: the panorama bitmap and view, then the video player, the
     * pending delayed task, the event subscription and the banner.
     */
    @Override
    protected void onDestroy() {
        if (panoramaBitmap != null) {// destoryBitmaps
            try {
                panoramaBitmap.recycle();
                vrPanoramaView.shutdown();// 仅destory了view
            } catch (Exception e) {
            }
        }
        if (videoPlayer != null) {
            videoPlayer.onDestroy();
        }
        // Cancels a pending resumeWallpaperTask so it cannot run after the activity is destroyed.
        delayHandler.removeCallbacks(resumeWallpaperTask);
        EventBus.getDefault().unregister(this);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.onPause();
        }
    }

    /**
     * Updated from ServiceExistInfo events. When true, setLiveWallpaper skips the chooser and only
     * broadcasts the new video path.
     */
    public boolean serviceRunning = false;
    /**
     * Updated from ServiceExistStatus events and read by resumeWallpaperTask.
     */
    private boolean serviceExists = false;

    /**
     * EventBus calls onEventMainThread handlers on the main thread, so these fields are only
     * written there.
     */
    public void onEventMainThread(ServiceExistInfo event) {
        serviceRunning = event.getServiceExist();
    }

    public void onEventMainThread(ServiceExistStatus event) {
        serviceExists = event.getServiceExist();
    }

    /**
     * On a success event, builds a record with the item's type and its local, blurred and
     * thumbnail paths, saves it unless the photo id already has one, then shows the set controls
     * and closes the unlock overlay. A failure event is ignored.
     */
    public void onEventMainThread(DownloadFinishEvent event) {
        if (event.success) {
            String localPath;
            if (wallpaperInfo.compressQuality == 105 || wallpaperInfo.compressQuality == 100) {
                StringBuilder sb11 = new StringBuilder();
                localPath = sb11.append(WallpaperUtils.OnlineImagesDir(this)).append(File.separator)
                        .toString();
            } else if (wallpaperInfo.compressQuality == 102) {
                StringBuilder sb12 = new StringBuilder();
                localPath = sb12.append(WallpaperUtils.OnlineVRImagesDir(this)).append(File.separator)
                        .toString();
            } else {
                StringBuilder sb13 = new StringBuilder();
                localPath = sb13.append(WallpaperUtils.getVideoFolderPath(this)).append(File.separator)
                        .toString();
            }
            // blurPath
            StringBuilder sb14 = new StringBuilder();
            String blurPath = sb14
                    .append(WallpaperUtils.OnlineImagesDir(this)).append(File.separator)
                    .append("blur/").toString();
            StringBuilder sb15 = new StringBuilder();
            String blurFileName = sb15.append(blurPath).append(fileName).toString();
            String thumbFolder = WallpaperUtils.getThumbFolderPath(this);
            DownloadedWallpaperBean p = new DownloadedWallpaperBean();
            p.photoId = wallpaperInfo.getPhotoId();
            p.type = wallpaperInfo.compressQuality;
            p.blurPath = blurFileName;
            p.localPath = localPath + fileName;
            p.path = wallpaperInfo.getPath();
            p.thumbPath = wallpaperInfo.getThumbPath();
            p.localThumbPath = thumbFolder + fileName;
            DownloadedWallpaperDao dao = (DownloadedWallpaperDao) DatabaseManager.getInstance()
                    .createItemDao(1);
            DownloadedWallpaperBean pp = dao.findItemById(p.photoId);
            if (pp == null) {
                dao.saveItem(p);
            }
            findViewById(R.id.set_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.unlock_layout).setVisibility(View.GONE);
            findViewById(R.id.loading_layout).setVisibility(View.GONE);

            findViewById(R.id.in_unlock).setVisibility(View.GONE);
        }
    }

    /**
     * Re-reads VIP status and clears the save guard each time the activity returns to the
     * foreground, for example after the live-wallpaper chooser closes.
     */
    @Override
    protected void onResume() {
        isVip = WallpaperUtils.isVipForWallpaper(this);
        saving = false;
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onResume();
        }
    }

    /**
     * Starts the video live wallpaper. When the service is not known to be running, it stores the
     * path, opens the system chooser with the given request code and broadcasts the path with
     * enable true. When the service is running, it stores the path, broadcasts it with enable
     * false and reports success at once. Any exception sends message 4.
     */
    public void setLiveWallpaper(Context context, Activity activity, int requestCode, String filePath) {
        try {
            if (!serviceRunning) {
                Intent wallIntent = new Intent();
                // ACTION_CHANGE_LIVE_WALLPAPER with a target component exists from API 16, so
                // SDK_INT above 15 opens this app's service directly; older systems get the
                // generic chooser.
                if (Build.VERSION.SDK_INT > 15) {
                    wallIntent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    wallIntent.putExtra(
                            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(context.getApplicationContext().getPackageName(),
                                    VideoLiveWallpaperService.class.getCanonicalName()));
                } else {
                    wallIntent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                }

                // The path is written to the wallpaper preferences before the chooser starts.
                SharedPrefsKeys.getWallpaperShared(getApplicationContext()).edit()
                        .putString("live_wallpaper_video_path", filePath).commit();
                // The chooser's outcome comes back in onActivityResult with this request code.
                activity.startActivityForResult(wallIntent, requestCode);
                Intent intent = new Intent(VideoLiveWallpaperService.ACTION_VIDEO_CHANGE);
                intent.putExtra(VideoLiveWallpaperService.EXTRA_ENABLE, true);
                intent.putExtra(VideoLiveWallpaperService.EXTRA_VIDEO_PATH, filePath);
                activity.sendBroadcast(intent);
            } else {
                // Service already running: no chooser is opened; the service is only pointed at
                // the new video and success is reported.
                SharedPrefsKeys.getWallpaperShared(getApplicationContext()).edit()
                        .putString("live_wallpaper_video_path", filePath).commit();
                Intent intent = new Intent(VideoLiveWallpaperService.ACTION_VIDEO_CHANGE);
                intent.putExtra(VideoLiveWallpaperService.EXTRA_VIDEO_PATH, filePath);
                intent.putExtra(VideoLiveWallpaperService.EXTRA_ENABLE, false);
                activity.sendBroadcast(intent);
                markWallpaperSaved();
                resultHandler.sendEmptyMessageDelayed(3, 5);
            }
        } catch (Exception e) {
            // Any exception, such as no activity able to handle the chooser intent, ends in the
            // failure toast of message 4.
            e.printStackTrace();
            resultHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Delay in milliseconds before resumeWallpaperTask checks the service again after a non-OK
     * chooser result.
     */
    private static final int SHOW_ACTIVITY_RESULT_TIME = 700;
    /**
     * Posts ActivityExistStatus, then acts on serviceExists as currently stored. If it is set, the
     * wallpaper counts as applied and message 3 follows; otherwise serviceRunning is cleared so
     * the next attempt opens the chooser again.
     */
    private Runnable resumeWallpaperTask = new Runnable() {
        public void run() {
            EventBus.getDefault().post(new ActivityExistStatus(true));
            if (serviceExists) {
                markWallpaperSaved();
                resultHandler.sendEmptyMessageDelayed(3, 5);
            } else {
                serviceRunning = false;
            }
        }
    };

    // 此处为设置完动态壁纸后的回调
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // 16 matches the request code passed to setLiveWallpaper.
        if (requestCode == 16) {
            boolean ok = (resultCode == Activity.RESULT_OK);
            if (ok) {
                markWallpaperSaved();
                resultHandler.sendEmptyMessageDelayed(3, 5);
            } else {
                // When SystemSettingsUtil.isMiui() is true, a non-OK result is checked again after
                // 700 ms instead of being treated as a cancel; elsewhere it is simply ignored.
                if (SystemSettingsUtil.isMiui()) {
                    delayHandler.postDelayed(resumeWallpaperTask, SHOW_ACTIVITY_RESULT_TIME);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reports the download on a worker thread through the like endpoint with action "download";
     * the result is not checked.
     */
    public void statusDownloadToServer() {
        new Thread(new Runnable() {
            public void run() {
                WallpaperApi.wallpaperLike(WallpaperPerviewActivity.this, true, wallpaperInfo.getPhotoId(), "download", "");
            }
        }).start();
    }

}
