/*
 * Base for photo screens that need GalleryLauncher's gallery config; onCreate and onResume finish
 * the activity whenever that config is null. On create it registers with AppManager, creates a
 * MediaScanner and reads the screen size, and on destroy it reverses the first two. A camera
 * result with request code 1001 becomes a MediaAdItem with a random id, is scanned as image/jpeg,
 * and goes to the subclass through takeResult.
 */
package com.talmenix.zedge.wallpaper.maker.themes.imagecrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;

import com.talmenix.zedge.wallpaper.maker.themes.activity.BaseActivity;

import unnamed.AppManager;
import unnamed.DeviceUtils;
import unnamed.GalleryLauncher;
import unnamed.MediaAdItem;
import unnamed.MediaScanner;
import unnamed.RandomUtils;

public abstract class PhotoBaseActivity extends BaseActivity {

    private MediaScanner mediaScanner;
    private Uri photoUri;

    /**
     * Fallback sizes that hold only until onCreate reads the real display metrics.
     */
    protected int screenWidth = 720, screenHeight = 1280;


    protected abstract void takeResult(MediaAdItem photoItem);

    private void scanImageFile(String filePath) {
        mediaScanner.scanFile(filePath, "image/jpeg");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                // The result is used only with RESULT_OK and a known photoUri; any other outcome
                // for this code leaves the screen through onBackPressed.
                if (resultCode == Activity.RESULT_OK && photoUri != null) {
                    String filePath = photoUri.getPath();
                    MediaAdItem photoItem = new MediaAdItem();
                    // The id is a random number from RandomUtils between 10000 and 99999.
                    photoItem.setPhotoId(RandomUtils.getRandom(10000, 99999));
                    photoItem.setPath(filePath);
                    scanImageFile(filePath);
                    takeResult(photoItem);
                } else {
                    this.onBackPressed();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (GalleryLauncher.getGalleryConfig() == null) {
            // super.onCreate still runs before finish, because an Activity that skips it throws
            // SuperNotCalledException.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        AppManager.getActivityManager().addActivity(this);

        mediaScanner = new MediaScanner(this);

        DisplayMetrics dm = DeviceUtils.getScreenPix(this);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }


    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();
        if (mediaScanner != null) {
            mediaScanner.unScanFile();
        }

        AppManager.getActivityManager().finishActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (GalleryLauncher.getGalleryConfig() == null) {
            finish();
            return;
        }
    }
}
