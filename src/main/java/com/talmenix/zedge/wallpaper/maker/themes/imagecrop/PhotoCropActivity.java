/*
 * A crop screen that shows an image in a CropImageView with the configured aspect and saves the
 * crop as a PNG on a background thread. It stores the crop in the downloaded-wallpaper table and
 * opens the preview. onCreate checks the config, sets up the views and crop, and loads the source
 * from a "crop_pic" intent. The crop button starts a worker that calls onSaveClicked and posts
 * MSG_RESULT, and a failure reported through setCropSaveException posts MSG_FAILED instead. The
 * handler, made on the main thread, does all UI, database and navigation work and ends with result
 * 1002 and finish.
 */
package com.talmenix.zedge.wallpaper.maker.themes.imagecrop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.activity.CropPhotoPreviewActivity;
import com.talmenix.zedge.wallpaper.maker.themes.imagecrop.widget.crop.CropImageActivity;
import com.talmenix.zedge.wallpaper.maker.themes.imagecrop.widget.crop.CropImageView;
import com.talmenix.zedge.wallpaper.maker.themes.module.database.DownloadedWallpaperBean;

import java.io.File;
import java.util.HashMap;

import unnamed.DatabaseManager;
import unnamed.DownloadedWallpaperDao;
import unnamed.GalleryConfig;
import unnamed.GalleryLauncher;
import unnamed.GalleryThemeConfig;
import unnamed.ImageUtils;
import unnamed.MediaAdItem;
import unnamed.WallpaperUtils;

public class PhotoCropActivity extends CropImageActivity implements View.OnClickListener {

    private CropImageView cropView;
    private RelativeLayout backHolder;
    private ImageView cropButton;
    private GalleryConfig cropConfig;
    private GalleryThemeConfig galleryTheme;
    private HashMap<String, MediaAdItem> selectedPhotos;
    /**
     * action starts as an empty string until onCreate reads the intent; resultPath ends up as the
     * path of the saved crop.
     */
    private String action = "", resultPath;
    private File editCacheFolder;
    /**
     * Limits takeResult to one run per activity instance.
     */
    private int takeCount = 0;
    private boolean cropSaved;
    /**
     * volatile because setCropSaveException may set it on another thread while the save thread
     * reads it after onSaveClicked.
     */
    private volatile boolean cropFailed;
    ProgressDialog progressDialog;

    private void initViews() {
        cropView = (CropImageView) findViewById(R.id.iv_crop_photo);
        backHolder = (RelativeLayout) findViewById(R.id.iv_back_holder);
        cropButton = (ImageView) findViewById(R.id.fab_crop);
    }

    /**
     * A null item leaves filePath empty; the source is set only when the config enables cropping.
     */
    private void loadSource(MediaAdItem photoItem) {
        String filePath = "";
        if (photoItem != null) {
            filePath = photoItem.getPath();
        }

        if (cropConfig.isCrop()) {
            setSourceUri(Uri.fromFile(new File(filePath)));
        }
    }

    private void bindClicks() {
        backHolder.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        findViewById(R.id.detail_ly).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_crop:
                FlurryAgent.logEvent("crop_local_wallpaper");
                System.gc();
                try {
                    // The name is the current time in milliseconds, so each save makes a new file
                    // in the folder given by WallpaperUtils.
                    String fileName = System.currentTimeMillis() + ".png";
                    String cropFilePath = WallpaperUtils.getPhotoAfterCropImgName(this) + fileName;
                    final File cropFile = new File(cropFilePath);

                    // The dialog cannot be cancelled (the final false) and the crop button is
                    // hidden, so a second save cannot start while one runs; both are restored only
                    // on MSG_FAILED.
                    progressDialog = ProgressDialog.show(PhotoCropActivity.this, null, getString(R.string.saving), true, false);
                    findViewById(R.id.fab_crop_ly).setVisibility(View.GONE);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Reset on each attempt so a failure from an earlier save does not
                            // block this one.
                            cropFailed = false;
                            onSaveClicked(cropFile, false, fileName);
                            // Posts nothing when the save reported an error or left no file
                            // behind.
                            if (cropFailed || !cropFile.exists()) {
                                return;
                            }
                            Message msg = new Message();
                            msg.obj = cropFile.getPath();
                            msg.what = MSG_RESULT;
                            // Posting through the handler moves the result onto the main thread,
                            // where views, dialogs and activities can be touched.
                            handler.sendMessageDelayed(msg, 300);
                        }
                    }).start();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_back_holder:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_crop);

        galleryTheme = GalleryLauncher.getGalleryTheme();
        cropConfig = GalleryLauncher.getGalleryConfig();
        // Without a gallery config or theme the screen backs out, and return keeps the later lines
        // from dereferencing null.
        if (cropConfig == null || galleryTheme == null) {
            onBackPressed();
            return;
        }
        // select_map is optional; a missing extra gives an empty map, which takeResult can then
        // clear and fill.
        selectedPhotos = (HashMap<String, MediaAdItem>) getIntent().getSerializableExtra("select_map");
        if (selectedPhotos == null) {
            selectedPhotos = new HashMap<String, MediaAdItem>();
        }

        editCacheFolder = GalleryLauncher.getGalleryConfig().getEditPhotoCacheFolder();

        initViews();
        bindClicks();

        // The aspect and the crop frame both come from the config's crop width and height, and
        // they are set before a source is assigned below.
        setAspect(cropConfig.getCropWidth(), cropConfig.getCropHeight());
        initCrop(cropView, cropConfig.isCropSquare(), cropConfig.getCropWidth(), cropConfig.getCropHeight());

        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getStringExtra("action");
            // take_pic sets no source here, so the view stays empty until takeResult supplies one.
            if ("take_pic".equals(action)) {

            } else if ("crop_pic".equals(action)) {
                String path = intent.getStringExtra("path");
                // A missing or empty path leaves the crop view without a source.
                if (path != null && !"".equals(path)) {
                    setSourceUri(Uri.fromFile(new File(path)));
                }

            }
        }

    }

    @Override
    public void onDestroy() {
        ImageUtils.recycleImageView(cropView);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * MSG_SAVED only forwards its path as MSG_RESULT, so both messages end in the same result
     * handling.
     */
    private final int MSG_SAVED = 1, MSG_FAILED = 2, MSG_RESULT = 3;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_SAVED) {
                String filePath = (String) msg.obj;

                Message msgNew = handler.obtainMessage();
                msgNew.what = MSG_RESULT;
                msgNew.obj = filePath;
                handler.sendMessage(msgNew);

            } else if (msg.what == MSG_FAILED) {
                // On failure the user is told, the dialog is closed and the crop button is shown
                // again, so another attempt can be made.
                Toast.makeText(PhotoCropActivity.this, getString(R.string.crop_fail), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                findViewById(R.id.fab_crop_ly).setVisibility(View.VISIBLE);

            } else if (msg.what == MSG_RESULT) {

                MediaAdItem photoItem = new MediaAdItem();
                photoItem.compressQuality = 100;
                String filePath = (String) msg.obj;
                // cropSaved is set before the check below, so any non-empty path gives imagepath =
                // path and updatelist = true; only an empty or null path keeps the defaults.
                resultPath = filePath;
                photoItem.setPath(filePath);
                cropSaved = true;

                Intent data = new Intent();
                data.putExtra("imagepath", "");
                data.putExtra("updatelist", false);
                if (cropSaved && resultPath != null && !"".equals(resultPath)) {
                    data.putExtra("imagepath", resultPath);
                    data.putExtra("updatelist", true);
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Saves the crop as a finished download with progress 100 and the current time,
                // and uses the crop file for the path, local path and both thumbnail paths.
                DownloadedWallpaperDao wallpaperDao = (DownloadedWallpaperDao) DatabaseManager.getInstance().createItemDao(1);
                DownloadedWallpaperBean item = new DownloadedWallpaperBean();
                item.downloadTime = System.currentTimeMillis();
                item.progress = 100;
                item.localPath = photoItem.getPath();
                item.path = photoItem.getPath();
                item.thumbPath = photoItem.getPath();
                item.localThumbPath = photoItem.getPath();
                wallpaperDao.saveItem(item);

                // The preview starts before finish, so it is already on top when this screen
                // closes.
                Intent intent = new Intent(PhotoCropActivity.this, CropPhotoPreviewActivity.class);
                intent.putExtra("cropPath", photoItem.getPath());
                intent.putExtra("is_exist_bg", true);
                startActivity(intent);

                // Finishing removes the crop screen, so back from the preview does not return
                // here; result 1002 closes the picker as well.
                setResult(1002, data);
                finish();
            }

        }

    };

    /**
     * Sets cropFailed first, so a save thread that has not yet checked will skip MSG_RESULT;
     * MSG_FAILED then restores the UI on the main thread.
     */
    @Override
    public void setCropSaveException(Throwable t) {
        cropFailed = true;
        handler.sendEmptyMessage(MSG_FAILED);
    }

    /**
     * Only the first photo is accepted, and later calls return at once. The selection is cut down
     * to that one photo, keyed by its path. The crop source is set through loadSource, and
     * resultPath is preset to the original path.
     */
    @Override
    protected void takeResult(MediaAdItem photoItem) {
        if (takeCount > 0) {
            return;
        }
        takeCount++;
        selectedPhotos.clear();
        selectedPhotos.put(photoItem.getPath(), photoItem);
        loadSource(photoItem);
        resultPath = photoItem.getPath();
    }
}
