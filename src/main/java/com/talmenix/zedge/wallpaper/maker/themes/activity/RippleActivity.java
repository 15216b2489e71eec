/*
 * Lets the user try and set the ripple lock-screen wallpaper. onCreate reads the saved picture
 * path, empties it when the file is gone, and hands it to RippleBackground for the live preview.
 * Pick opens the system content picker; savePicture then decodes and stores the chosen picture on
 * a worker thread, after which the activity recreates itself so that onCreate reads the path
 * again. Set derives the blurred copy's path from the picture's file name and passes both to
 * WallpaperUtils before leaving for the result screen.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.RippleBackground;
import unnamed.SharedPrefsKeys;
import unnamed.ToastUtil;
import unnamed.WallpaperUtils;

/**
 * The ripple wallpaper for the lock screen: a picture that ripples where it is touched, shown
 * here to try. The picture is one from the gallery (copied to the app's files with a blurred copy
 * beside it, and kept as "settings_ripple_path") or, without one, plain water. Set makes it the
 * lock screen wallpaper ("ripple_type") and opens the result screen.
 */
public class RippleActivity extends BaseActivityFor3D implements View.OnClickListener {
    /**
     * Request code checked in onActivityResult so that results of other requests are ignored.
     */
    private static final int REQUEST_PICK_PICTURE = 1;

    /**
     * Path of the picture in use; empty means none, and it is never null once onCreate has run,
     * since TextUtils.isEmpty also covers null.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ripple);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_ripple_pick).setOnClickListener(this);
        findViewById(R.id.btn_ripple_set).setOnClickListener(this);

        imagePath = SharedPrefsKeys.getSettingShared(this).getString("settings_ripple_path", "");
        // A stored path whose file has gone is dropped, so the preview and a later Set use no
        // picture rather than a missing file.
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            imagePath = "";
        }
        FrameLayout container = (FrameLayout) findViewById(R.id.fl_ripple_preview);
        container.addView(initializeForView(new RippleBackground(imagePath)), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.btn_ripple_pick:
                try {
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_PICTURE);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showToast(this, getString(R.string.open_gallery_fail));
                }
                break;
            case R.id.btn_ripple_set:
                setRippleWallpaper();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a Uri goes on; cancelling the picker does nothing.
        if (requestCode != REQUEST_PICK_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        final Uri picture = data.getData();
        // Decoding and writing files can be slow, so they run off the main thread, and the outcome
        // is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean saved = savePicture(picture);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left while the picture was being saved; a finishing
                        // activity is neither recreated nor toasted.
                        if (isFinishing()) {
                            return;
                        }
                        if (saved) {
                            // Built again around the new picture.
                            recreate();
                        } else {
                            ToastUtil.showToast(RippleActivity.this, getString(R.string.open_gallery_fail));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Copies the picture, reduced to about the screen's size, to onlineImages/ripple_<time>.jpg and
     * its blurred copy to onlineImages/blur/ under the same name.
     */
    private boolean savePicture(Uri picture) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The longer screen side is the size the picture must still reach after reduction.
        int target = Math.max(metrics.widthPixels, metrics.heightPixels);
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(picture);
            // The first pass reads only the size; the stream is used up by it, so it is opened
            // again for the real decode.
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Halves while the halved longer side still reaches target. Example: a 1080x1920
            // screen gives target 1920; a 4000x3000 photo goes to sample 2 (2000 ≥ 1920) and stops
            // before 4 (1000), decoding at 2000x1500.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= target) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(picture);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                return false;
            }
            // A time-stamped name makes each pick a new file; the blurred copy reuses it, so
            // setRippleWallpaper can find it from the picture's name alone.
            String name = "ripple_" + System.currentTimeMillis() + ".jpg";
            File blurFolder = new File(WallpaperUtils.OnlineImagesDir(this), "blur");
            // mkdirs also creates the onlineImages folder, so the main file can be written right
            // after this.
            if (!blurFolder.exists() && !blurFolder.mkdirs()) {
                return false;
            }
            File file = new File(WallpaperUtils.OnlineImagesDir(this), name);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            WallpaperUtils.saveBlurBitmapAsFile(this, bitmap, new File(blurFolder, name).getAbsolutePath());
            // Recycled only after both the JPEG and the blurred copy have been written from it.
            bitmap.recycle();
            // The method's result is whatever saveLastRipplePath returns, so a failure there
            // counts as a failed pick.
            return WallpaperUtils.saveLastRipplePath(this, file.getAbsolutePath());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void setRippleWallpaper() {
        String blurPath = "";
        if (!TextUtils.isEmpty(imagePath)) {
            // Looks under onlineImages/blur for the same file name that savePicture wrote; if that
            // blurred copy is missing, blurPath stays empty.
            File blur = new File(new File(WallpaperUtils.OnlineImagesDir(this), "blur"), new File(imagePath).getName());
            if (blur.exists()) {
                blurPath = blur.getAbsolutePath();
            }
        }
        WallpaperUtils.setScreenLockRippleWallpaper(this, imagePath, blurPath);
        WallpaperUtils.setWallpaperType(this, "ripple_type");
        // Setting a wallpaper by hand turns the carousel off, as everywhere else.
        SharedPrefsKeys.getSettingShared(this).edit().putBoolean("setting_wallpaper_carousel_switch", false).commit();
        Intent intent = new Intent(this, WallpaperResultActivity.class);
        intent.putExtra("from", "ripple");
        startActivity(intent);
        // Finishes, so back from the result screen does not return to this preview.
        finish();
    }
}
