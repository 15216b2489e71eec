/*
 * Shows one item of the wallpaper carousel full screen and lets the user delete it, swap in
 * another downloaded item, or toggle its sound. The list and the index arrive as intent extras,
 * and the item's compressQuality picks the display: 100 shows a still image through the image
 * loader, 103 plays a video on a SurfaceView, and 102 shows a panorama decoded on a worker thread
 * and handed back through bitmapHandler. onResume records the wallpaper currently in use, which
 * blocks deleting that item. Replacing, deleting and onDestroy each save the list as JSON under
 * "wallpaper_carousel_data".
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.io.File;
import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.ImageRequestManager;
import com.google.gson.Gson;
import unnamed.LiveWallpaperPlayer;
import unnamed.PhotoItem;
import unnamed.SharedPrefsKeys;
import unnamed.SurfaceDisplay;
import unnamed.ToastUtil;
import unnamed.WallpaperUtils;

public class CarouselReplaceActivity extends BaseActivity implements View.OnClickListener {

    private View backButton, deleteButton, replaceButton, volumeButton;
    private ImageView tempImage, volumeImage;
    /**
     * The in-use wallpaper's file name, or its full path for the 3d type, refreshed in onResume
     * and compared with the shown item before a delete.
     */
    private String currentWallpaperPath;
    /**
     * Index into carouselItems of the item on screen; read from the intent with a default of 0.
     */
    private int currentPosition = -1;
    private List<PhotoItem> carouselItems;
    private SurfaceView videoView;
    private LiveWallpaperPlayer videoPlayer;
    private boolean voiceOn = false;
    private VrPanoramaView panoView;
    /**
     * Receives message 1 from the decode thread in showOnlineVrImage and loads the bitmap into the
     * panorama view on the main thread.
     */
    private Handler bitmapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The decode can finish after the screen has started closing; skipping the load then
            // avoids touching a view that is shutting down.
            if (isFinishing()) {
                return;
            }

            if (msg.what == 1) {
                showPanoramaBitmap(loadedBitmap);
            }
        }
    };
    private RelativeLayout vrContainer;
    /**
     * Written by the worker thread before it posts message 1, and read by the handler.
     */
    private Bitmap loadedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_replace_carousel);

        bindViews();

        // The caller must pass a serializable List of PhotoItem under this key.
        carouselItems = (List<PhotoItem>) getIntent().getSerializableExtra("CarouselAdapterListInfo");
        currentPosition = getIntent().getIntExtra("CarouselAdapterPosition", 0);

        if (carouselItems.size() > 0 && currentPosition >= 0) {
            PhotoItem photoItem = carouselItems.get(currentPosition);
            // File name after the last slash, e.g. "/a/b/c.mp4" gives "c.mp4"; video and panorama
            // files are looked up by this name in their own folders.
            String photoName = photoItem.getPath().substring(photoItem.getPath().lastIndexOf("/") + 1);

            // Values other than 100, 103 and 102 leave the display views as the layout sets them.
            if (photoItem.compressQuality == 100) {
                showImageWallpaper(photoItem);

            } else if (photoItem.compressQuality == 103) {
                showVideoWallpaper(photoItem, photoName);
            } else if (photoItem.compressQuality == 102) {
                showOnlineVrImage(photoName);
                replaceButton.setBackgroundColor(getResources().getColor(R.color.main_bg_20180207));
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (videoPlayer != null) {
            videoPlayer.onDestroy();
        }
        if (panoView != null) {
            panoView.shutdown();
        }

        // Items whose compressQuality is 97 are taken out before the list is saved.
        for (int i = 0; i < carouselItems.size(); i++) {
            if (carouselItems.get(i).compressQuality == 97) {
                carouselItems.remove(i);
            }
        }
        SharedPreferences wallpaperShared = SharedPrefsKeys.getWallpaperShared(this);
        Gson jsonHelper = new Gson();
        String carouselInfo = jsonHelper.toJson(carouselItems);
        // commit writes synchronously, so the saved list is stored before onDestroy returns.
        wallpaperShared.edit().putString("wallpaper_carousel_data", carouselInfo).commit();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.onPause();
        }
        if (panoView != null) {
            panoView.pauseRendering();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onResume();
        }
        if (panoView != null) {
            panoView.resumeRendering();
        }

        // Reads the stored path for whichever wallpaper type is active; an unknown type leaves the
        // path empty, and currentWallpaperPath stays unchanged.
        String type = WallpaperUtils.getWallpaperType(this);
        String lastWallPath = "";

        if (type.equals("common_type")) {
            SharedPreferences statShared = SharedPrefsKeys.getStatShared(this);
            lastWallPath = statShared.getString("current_wallpaper_normal_path", "");

        } else if (type.equals("vr_type")) {
            lastWallPath = WallpaperUtils.getVRWallpaperPath(this);
        } else if (type.equals("live_type")) {
            lastWallPath = WallpaperUtils.getLiveWallpaperPath(this);
        } else if (type.equals("3d_type")) {
            lastWallPath = WallpaperUtils.get3dWallpaperPath(this);
        }

        if (!TextUtils.isEmpty(lastWallPath)) {
            // The 3d type keeps the whole path, while other types keep only the file name, which
            // is what the delete check compares.
            if (type.equals("3d_type")) {
                currentWallpaperPath = lastWallPath;
            } else {
                currentWallpaperPath = lastWallPath.substring(lastWallPath.lastIndexOf("/") + 1);
            }
        }
    }

    private void bindViews() {
        videoView = (SurfaceView) findViewById(R.id.video_bg);
        tempImage = (ImageView) findViewById(R.id.img_temp);

        volumeButton = findViewById(R.id.volume_btn);
        volumeButton.setOnClickListener(this);
        replaceButton = findViewById(R.id.replace_btn);
        replaceButton.setOnClickListener(this);
        volumeImage = (ImageView) findViewById(R.id.volume_img);
        deleteButton = findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);
        backButton = findViewById(R.id.ll_back);
        backButton.setOnClickListener(this);
        vrContainer = (RelativeLayout) findViewById(R.id.rl_vr_bg);
    }

    private void onBackButtonClick() {
        onBackPressed();
    }

    private void showImageWallpaper(PhotoItem photoItem) {
        // Tears down any panorama view first so that only one display is live.
        if (panoView != null) {
            panoView.pauseRendering();
            panoView.shutdown();
            panoView = null;
            vrContainer.removeAllViews();
        }

        videoView.setVisibility(View.GONE);
        vrContainer.setVisibility(View.GONE);
        tempImage.setVisibility(View.VISIBLE);
        File file = new File(photoItem.getPath());

        // Loads the local file into tempImage with no placeholder and no fade.
        ImageRequestManager.with(this).load(file).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate().disallowHardwareConfig().placeholder(0).into(tempImage);
    }

    private void showVideoWallpaper(PhotoItem photoItem, String photoName) {
        if (panoView != null) {
            panoView.pauseRendering();
            panoView.shutdown();
            panoView = null;
            vrContainer.removeAllViews();
        }

        tempImage.setVisibility(View.GONE);
        vrContainer.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);

        // The volume button appears only for items with sound; playback starts muted, and voiceOn
        // starts false to match.
        if (photoItem.isHasVoice()) {
            volumeButton.setVisibility(View.VISIBLE);
        }

        String videoPath = WallpaperUtils.getVideoFolderPath(this) + photoName;

        // Releases any earlier player before a new one is created.
        if (videoPlayer != null) {
            videoPlayer.onDestroy();
            videoPlayer = null;
        }

        videoPlayer = new LiveWallpaperPlayer();
        videoPlayer.setDisplay(new SurfaceDisplay(videoView));

        // Errors while setting the source or starting playback are printed, and the screen stays
        // open with an empty video view.
        try {
            videoPlayer.setSource(videoPath);
            videoPlayer.play();
            videoPlayer.CloseVolume();
            videoPlayer.onResume();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPanoramaBitmap(Bitmap localBitmap) {

        VrPanoramaView.Options localOptions = new VrPanoramaView.Options();
        localOptions.inputType = 2;

        // Hides the panorama widget's fullscreen, info and stereo-mode buttons before loading the
        // image.
        panoView.setFullscreenButtonEnabled(false);
        panoView.setInfoButtonEnabled(false);
        panoView.setStereoModeButtonEnabled(false);
        panoView.loadImageFromBitmap(localBitmap, localOptions);

        replaceButton.setBackgroundColor(Color.parseColor("#997178ff"));
    }

    private void showOnlineVrImage(final String fileName) {
        // Reuses an existing panorama view; otherwise it creates one that fills vrContainer.
        if (panoView == null) {
            panoView = new VrPanoramaView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            vrContainer.addView(panoView, params);
        }

        videoView.setVisibility(View.GONE);
        tempImage.setVisibility(View.GONE);
        vrContainer.setVisibility(View.VISIBLE);

        // Without a gyroscope the panorama still loads, and the user is shown a toast.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)) {
            ToastUtil.showToast(this, getText(R.string.not_suppose_gyroscope));
        }

        // Decoding runs off the main thread; the result goes to loadedBitmap, and the handler is
        // told to show it only if the VR container is still visible.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String OnlineVRImagesPath = WallpaperUtils.OnlineVRImagesDir(CarouselReplaceActivity.this) + File.separator + fileName;
                    loadedBitmap = BitmapFactory.decodeFile(OnlineVRImagesPath);
                    if (vrContainer != null && vrContainer.getVisibility() == View.VISIBLE) {
                        bitmapHandler.sendEmptyMessage(1);
                    }
                } catch (Throwable exception) {
                    exception.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 11 is the replace picker started in onClick; result code 12 carries the chosen
        // item under "carouselReplaceInfo".
        if (requestCode == 11 && resultCode == 12) {

            PhotoItem data2 = (PhotoItem) data.getSerializableExtra("carouselReplaceInfo");
            if (carouselItems.size() > 0 && currentPosition >= 0) {
                boolean selectExists = false;
                // Scans all but the last element for the chosen photo id, and a match swaps places
                // with the current slot. Example: [A,B,C,X] with current 0 and B chosen gives
                // [B,A,C,X], and dropping the last element below leaves [B,A,C].
                for (int i = 0; i < carouselItems.size() - 1; i++) {
                    PhotoItem photoItem = carouselItems.get(i);
                    if (photoItem.getPhotoId() == data2.getPhotoId()) {
                        carouselItems.set(i, carouselItems.get(currentPosition));
                        carouselItems.set(currentPosition, data2);
                        selectExists = true;
                    }
                }

                // With no match, the chosen item simply overwrites the current slot.
                if (!selectExists) {
                    carouselItems.set(currentPosition, data2);
                }
                // The last element is dropped before saving, as the delete path also does.
                carouselItems.remove(carouselItems.size() - 1);
                Gson jsonHelper = new Gson();
                String carouselInfo = jsonHelper.toJson(carouselItems);
                SharedPreferences wallpaperShared = SharedPrefsKeys.getWallpaperShared(CarouselReplaceActivity.this);
                wallpaperShared.edit().putString("wallpaper_carousel_data", carouselInfo).commit();
            }
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                onBackButtonClick();
                break;

            case R.id.delete_btn:
                if (carouselItems.size() > 0 && currentPosition >= 0) {
                    // The wallpaper now in use cannot be deleted: its file name, set in onResume,
                    // is compared with the shown item's file name.
                    if (!TextUtils.isEmpty(currentWallpaperPath) && currentWallpaperPath.equals(carouselItems.get(currentPosition).getPath().substring(carouselItems.get(currentPosition).getPath().lastIndexOf("/") + 1))) {
                        ToastUtil.showToast(CarouselReplaceActivity.this, getText(R.string.can_not_delete_this));
                        return;
                    }
                }
                new AlertDialog.Builder(CarouselReplaceActivity.this).setTitle(getString(R.string.prompt_name)).setMessage(getString(R.string.wallpaper_carousel_replace_delete)).setNegativeButton(getResources().getString(R.string.securit_email_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getResources().getString(R.string.securit_email_dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the list's last element and then the shown item, and saves the
                        // rest, or null once nothing remains.
                        if (carouselItems.size() > 0 && currentPosition >= 0) {
                            carouselItems.remove((carouselItems.size() - 1));
                            carouselItems.remove(currentPosition);

                            Gson jsonHelper = new Gson();
                            SharedPreferences wallpaperShared = SharedPrefsKeys.getWallpaperShared(CarouselReplaceActivity.this);
                            if (carouselItems.size() > 0) {
                                String carouselInfo = jsonHelper.toJson(carouselItems);
                                wallpaperShared.edit().putString("wallpaper_carousel_data", carouselInfo).commit();
                            } else {
                                wallpaperShared.edit().putString("wallpaper_carousel_data", null).commit();
                            }
                            // Any deletion resets the stored stat_lock_number_carousel counter to
                            // 0.
                            SharedPrefsKeys.getStatShared(CarouselReplaceActivity.this).edit().putInt("stat_lock_number_carousel", 0).commit();
                            finish();
                        }
                        dialog.dismiss();
                    }
                }).create().show();
                break;

            case R.id.replace_btn:
                Intent intent = new Intent(CarouselReplaceActivity.this, HasDownloadedActivity.class);
                intent.putExtra("from", "WallpaperCarouselReplace");
                // The result comes back in onActivityResult with request code 11.
                startActivityForResult(intent, 11);
                break;

            case R.id.volume_btn:
                if (voiceOn) {
                    voiceOn = false;
                    volumeImage.setImageResource(R.drawable.voice_off_shadow);
                    if (videoPlayer != null) {
                        videoPlayer.CloseVolume();
                    }

                } else {
                    voiceOn = true;
                    volumeImage.setImageResource(R.drawable.voice_on_shadow);
                    if (videoPlayer != null) {
                        videoPlayer.OpenVolume();
                    }
                }
                // Stores the sound state on the shown item's failed field, which is saved with the
                // list on the next write.
                carouselItems.get(currentPosition).failed = voiceOn;
                break;

            default:
                break;
        }
    }
}
