/*
 * Shows a cropped image as a fullscreen preview and applies it as a wallpaper. In onCreate the
 * image path comes from the "cropPath" extra and is decoded into a bitmap. The save button opens a
 * dialog whose callbacks run a worker thread: it sets the home wallpaper through WallpaperManager,
 * or writes a blurred copy and hands both paths to WallpaperUtils for the lock screen, or does
 * both. Each successful run posts message 999 to the main-thread handler, which opens
 * WallpaperResultActivity and finishes. Showing the progress dialog also starts a native ad load
 * that walks an ordered list of ad networks, moving to the next one after each failure.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.WallpaperApplication;
import com.talmenix.zedge.wallpaper.maker.themes.view.dialog.CarouselPromptDialog;
import com.talmenix.zedge.wallpaper.maker.themes.view.dialog.SavePicProgressDialog;
import com.talmenix.zedge.wallpaper.maker.themes.view.dialog.SetWallpaperDialog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.PhotoItem;
import unnamed.WallpaperDataLoader;
import unnamed.WallpaperUtils;
import unnamed.PriorityListHolder;
import unnamed.InterstitialAdManager;
import unnamed.AdConfigUtils;
import unnamed.SharedPrefsKeys;
import unnamed.AdRequestFactory;
import unnamed.ToastUtil;

public class CropPhotoPreviewActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    /**
     * Created with this activity as its callback while the activity is being constructed, so it is
     * bound to the main looper. Worker threads post to it, and handleMessage then runs on the UI
     * thread.
     */
    private Handler handler = new Handler(this);
    /**
     * Path of the original cropped file, read from the "cropPath" extra and later passed alongside
     * blurPath to setScreenLockWallpaper.
     */
    private String imagePath;
    /**
     * Each apply resets this to the same "corp.png" file, so every new apply overwrites the
     * previous blurred image.
     */
    private String blurPath;
    /**
     * Ad network names in priority order for the "SAVE_RESULT" placement. It stays null if
     * onCreate had no image path.
     */
    private List<String> priorityList;
    private boolean wallpaperApplied = false;
    private SavePicProgressDialog savePicDialog;
    /**
     * Decoded once in onCreate and read by every worker thread. It is null when the path was empty
     * or decoding failed.
     */
    private Bitmap previewBitmap;
    private WallpaperManager wallpaperManager;

    /**
     * The dialog is built once and then reused. Callers run this on the UI thread before starting
     * their worker, so savePicDialog is non-null by the time handleMessage dismisses it.
     */
    private void showSaveProgress() {
        if (savePicDialog == null) {
            savePicDialog = new SavePicProgressDialog(this);
            savePicDialog.setContent(getString(R.string.saving_process));
        }
        savePicDialog.show();
        restartAdLoading();
    }

    // Loads the ad network at the given position of the priority list; "facebook" and "none" load nothing.
    private void loadAdAt(int index) {
        try {
            // Running past the end stops the chain. With the fallback list ["admob"], one failure
            // moves the index to 1 and nothing more loads. If priorityList was never set, size()
            // throws inside the outer try and the call does nothing.
            if (index >= priorityList.size()) return;
            String adType;
            // Any exception from the lookup falls back to AdMob instead of ending the chain.
            try {
                adType = priorityList.get(index);
            } catch (Exception e) {
                adType = "admob";
            }

            // "facebook" and "none" start no load, so no failure callback fires and the chain ends
            // at that entry.
            if ("facebook".equalsIgnoreCase(adType)) {
            } else if ("admob".equalsIgnoreCase(adType)) {
                loadAdmobNativeAd();
            } else if ("none".equalsIgnoreCase(adType)) {
            } else {
                // Unrecognised names are treated as AdMob.
                loadAdmobNativeAd();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Exceptions from the holder are only logged. A null or empty result is replaced by ["admob"],
     * so loadAdAt always has at least one entry after this runs.
     */
    private void loadPriorityList() {
        try {
            priorityList = PriorityListHolder.initInstance(getApplicationContext(), (WallpaperApplication) getApplication()).getPriorityList(getApplicationContext(), "SAVE_RESULT");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (priorityList == null || priorityList.size() == 0) {
            priorityList = new ArrayList<>();
            priorityList.add("admob");
        }
    }

    /**
     * Doubles as the index of the next network to try in priorityList.
     */
    private int adFailureCount = 0;

    /**
     * Starting again at 0 means each new save retries from the highest-priority network, not from
     * wherever an earlier chain stopped.
     */
    private void restartAdLoading() {
        adFailureCount = 0;
        loadAdAt(adFailureCount);
    }

    private void loadAdmobNativeAd() {
        // Uses the ad unit id configured for "SAVE_RESULT", with an empty default.
        AdLoader.Builder builder = new AdLoader.Builder(this, AdConfigUtils.getAdmobAdId(this, "SAVE_RESULT", ""));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The ad is kept on the application object, which outlives this activity; the
                // activity finishes soon after the apply.
                if (unifiedNativeAd == null) return;
                ((WallpaperApplication) getApplication()).setAdmobWallpaperResultNativeAd(unifiedNativeAd);
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Advances to the next entry. For example, with [admob, facebook], a failure at
                // index 0 moves to index 1, which loads nothing and so ends the chain.
                adFailureCount++;
                loadAdAt(adFailureCount);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        }).build().loadAd(AdRequestFactory.getAdRequestBuilder().build());
    }

    /**
     * Every message is treated as "apply finished"; msg.what is not checked. The isFinishing guard
     * skips the navigation once the user has already left.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (isFinishing()) {
            return false;
        }
        savePicDialog.dismiss();
        // commit() writes synchronously, so the carousel switch is off before the result screen
        // starts.
        SharedPrefsKeys.getSettingShared(CropPhotoPreviewActivity.this).edit().putBoolean("setting_wallpaper_carousel_switch", false).commit();
        Intent intent = new Intent();
        intent.setClass(CropPhotoPreviewActivity.this, WallpaperResultActivity.class);
        startActivity(intent);
        // Finishing here removes the preview from the back stack, so Back on the result screen
        // does not return to it.
        finish();
        return true;
    }


    @Override
    public void onBackPressed() {
        // The interstitial is shown before the default handling finishes the activity.
        if (WallpaperUtils.shouldShowBackInterstitial(CropPhotoPreviewActivity.this)) {
            InterstitialAdManager.getInstance().showInterstitialAd();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.save_btn:
                // The callback chosen here decides whether the home screen, the lock screen or
                // both are set.
                new SetWallpaperDialog(this, setWallpaperCallback).show();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The interstitial is requested early so it may be ready when onBackPressed asks to show
        // it.
        InterstitialAdManager.getInstance().requestAd();

        WallpaperUtils.updatePreviewTimes(CropPhotoPreviewActivity.this);

        // Window flags are set before setContentView so the layout is laid out fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop_photo_preview);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        wallpaperManager = WallpaperManager.getInstance(CropPhotoPreviewActivity.this);
        imagePath = getIntent().getStringExtra("cropPath");

        // With no path, no bitmap is shown and no ad list is loaded, so later ad loading does
        // nothing.
        if (!TextUtils.isEmpty(imagePath)) {
            ImageView imgWlpr = (ImageView) findViewById(R.id.img_bg);
            // Decodes at full resolution. A failed decode gives null, which the ImageView accepts.
            previewBitmap = BitmapFactory.decodeFile(imagePath);
            imgWlpr.setImageBitmap(previewBitmap);
            loadPriorityList();
        }
    }

    @Override
    protected void onDestroy() {
        if (savePicDialog != null) {
            savePicDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * edit opens the carousel list screen only when it has entries, but finishes this activity in
     * either case. set runs the lock-screen apply and also turns the carousel switch off.
     */
    private CarouselPromptDialog.CarouselPromptDialogCallback carouselPromptCallback = new CarouselPromptDialog.CarouselPromptDialogCallback() {
        @Override
        public void edit(View view) {
            List<PhotoItem> list = WallpaperDataLoader.getCarouselList(CropPhotoPreviewActivity.this);
            if (list.size() > 0) {
                Intent intent = new Intent(CropPhotoPreviewActivity.this, HasDownloadedActivity.class);
                intent.putExtra("from", "WallpaperCarousel");
                // The cast needs the runtime list type to be Serializable, or putExtra cannot
                // accept it.
                intent.putExtra("CarouselAdaptersData", (Serializable) list);
                startActivity(intent);
            }
            finish();
        }

        @Override
        public void set() {
            showSaveProgress();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The separator and the trailing "/" make the directory string end in a slash,
                    // so appending "corp.png" gives a file inside "blur".
                    String fileDir = WallpaperUtils.OnlineImagesDir(CropPhotoPreviewActivity.this) + File.separator + "blur" + "/";
                    File file = new File(fileDir);
                    // The directories must exist before the blurred bitmap is written into them.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    blurPath = fileDir + "corp.png";
                    WallpaperUtils.saveBlurBitmapAsFile(CropPhotoPreviewActivity.this, previewBitmap, blurPath);
                    WallpaperUtils.setWallpaperType(CropPhotoPreviewActivity.this, "common_type");
                    WallpaperUtils.setScreenLockWallpaper(CropPhotoPreviewActivity.this,
                            imagePath, blurPath);
                    // This runs on the worker thread; handleMessage writes the same false value
                    // again on the main thread.
                    SharedPrefsKeys.getSettingShared(CropPhotoPreviewActivity.this).edit().putBoolean("setting_wallpaper_carousel_switch", false).commit();
                    // The result screen opens 1.5 s after the work completes, not immediately.
                    handler.sendEmptyMessageDelayed(999, 1500L);
                }
            }).start();

        }
    };

    /**
     * Same as carouselPromptCallback except that set first applies previewBitmap as the home
     * wallpaper.
     */
    private CarouselPromptDialog.CarouselPromptDialogCallback carouselPromptBitmapCallback = new CarouselPromptDialog.CarouselPromptDialogCallback() {
        @Override
        public void edit(View view) {
            List<PhotoItem> list = WallpaperDataLoader.getCarouselList(CropPhotoPreviewActivity.this);
            if (list.size() > 0) {
                Intent intent = new Intent(CropPhotoPreviewActivity.this, HasDownloadedActivity.class);
                intent.putExtra("from", "WallpaperCarousel");
                intent.putExtra("CarouselAdaptersData", (Serializable) list);
                startActivity(intent);
            }
            finish();
        }

        @Override
        public void set() {

            showSaveProgress();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An IOException here is only logged, and the blur and lock-screen steps
                        // still run afterwards.
                        wallpaperManager.setBitmap(previewBitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    String fileDir = WallpaperUtils.OnlineImagesDir(CropPhotoPreviewActivity.this) + File.separator + "blur" + "/";
                    File file = new File(fileDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    blurPath = fileDir + "corp.png";
                    WallpaperUtils.saveBlurBitmapAsFile(CropPhotoPreviewActivity.this, previewBitmap, blurPath);
                    WallpaperUtils.setWallpaperType(CropPhotoPreviewActivity.this, "common_type");
                    WallpaperUtils.setScreenLockWallpaper(CropPhotoPreviewActivity.this,
                            imagePath, blurPath);
                    SharedPrefsKeys.getSettingShared(CropPhotoPreviewActivity.this).edit().putBoolean("setting_wallpaper_carousel_switch", false).commit();
                    handler.sendEmptyMessageDelayed(999, 1500L);
                }
            }).start();

        }
    };

    private SetWallpaperDialog.SetWallpaperDialogCallback setWallpaperCallback = new SetWallpaperDialog.SetWallpaperDialogCallback() {
        // Dismissing the chooser without picking a target does nothing.
        @Override
        public void onDissmiss() {

        }

        @Override
        public void onLockScreen() {
            // Lock screen only. WallpaperManager.setBitmap is not called, so the home wallpaper is
            // left unchanged.
            showSaveProgress();
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String fileDir = WallpaperUtils.OnlineImagesDir(CropPhotoPreviewActivity.this) + File.separator + "blur" + "/";
                    File file = new File(fileDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    blurPath = fileDir + "corp.png";
                    WallpaperUtils.saveBlurBitmapAsFile(CropPhotoPreviewActivity.this, previewBitmap, blurPath);
                    WallpaperUtils.setWallpaperType(CropPhotoPreviewActivity.this, "common_type");
                    WallpaperUtils.setScreenLockWallpaper(CropPhotoPreviewActivity.this,
                            imagePath, blurPath);
                    // Set on the worker thread, and only on the two paths that set the lock
                    // screen.
                    wallpaperApplied = true;
                    handler.sendEmptyMessageDelayed(999, 1500L);
                }
            }).start();
        }

        @Override
        public void onMainLockScreen() {
            showSaveProgress();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        wallpaperManager.setBitmap(previewBitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    String fileDir = WallpaperUtils.OnlineImagesDir(CropPhotoPreviewActivity.this) + File.separator + "blur" + "/";
                    File file = new File(fileDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    blurPath = fileDir + "corp.png";
                    WallpaperUtils.saveBlurBitmapAsFile(CropPhotoPreviewActivity.this, previewBitmap, blurPath);
                    WallpaperUtils.setWallpaperType(CropPhotoPreviewActivity.this, "common_type");
                    WallpaperUtils.setScreenLockWallpaper(CropPhotoPreviewActivity.this,
                            imagePath, blurPath);
                    wallpaperApplied = true;
                    handler.sendEmptyMessageDelayed(999, 1500L);
                }
            }).start();
        }

        @Override
        public void onMainScreen() {
            showSaveProgress();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        wallpaperManager.setBitmap(previewBitmap);
                        handler.sendEmptyMessageDelayed(999, 1500L);
                    } catch (IOException e) {
                        e.printStackTrace();
                        savePicDialog.dismiss();
                        ToastUtil.showToast(CropPhotoPreviewActivity.this, getString(R.string.crop_fail));
                    }
                }
            }).start();
        }
    };
}
