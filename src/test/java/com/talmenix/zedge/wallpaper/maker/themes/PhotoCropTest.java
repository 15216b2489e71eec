/*
 * Drives the gallery-photo crop flow end to end under Robolectric, from a device holding one 800 x
 * 600 PNG and a provider that answers every query with the shared PHOTOS cursor. Setup registers
 * that provider under the "media" authority, marks external storage mounted and grants
 * READ_MEDIA_IMAGES, so the picker can list the photo. The main test walks home, downloads,
 * picker, crop and preview through WallpaperJobsTest.next. It checks the saved crop's shape and
 * colours, hands activity results back by hand, then sets the crop on both screens.
 */
package com.talmenix.zedge.wallpaper.maker.themes;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import com.talmenix.zedge.wallpaper.maker.themes.activity.CropPhotoPreviewActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.HasDownloadedActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.WallpaperResultActivity;
import com.talmenix.zedge.wallpaper.maker.themes.imagecrop.PhotoCropActivity;
import com.talmenix.zedge.wallpaper.maker.themes.imagecrop.PhotoPickUpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.GalleryLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A photo of the gallery, cropped to the screen's shape, set as wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class PhotoCropTest {
    /**
     * Returned by every Gallery query whatever the uri, projection or selection; rows are only
     * added, one in each setup.
     */
    static final MatrixCursor PHOTOS = new MatrixCursor(new String[] {"_id", "_data", "bucket_id", "bucket_display_name"});

    /** The device's photos as its media store lists them. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return PHOTOS;
        }

        /**
         * Type lookups and writes return null or 0 rows changed.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void aPhoneWithAPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 800 x 600, red on the left half, blue on the right
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        // Filling blue first and then painting columns 0 to 399 red splits the image at x = 400.
        // Any centred crop narrower than 800 then has red near its left edge and blue near its
        // right.
        photo.eraseColor(Color.BLUE);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 600; y++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        // The row's _data column carries this file's absolute path, and PNG keeps the exact
        // colours the pixel asserts compare against.
        File file = new File(app.getCacheDir(), "DCIM/beach.png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        PHOTOS.addRow(new Object[] {7L, file.getPath(), "b1", "DCIM"});
        // "media" is MediaStore's authority, so media-store queries resolve to Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    @After
    public void endProcess() throws Exception {
        WallpaperJobsTest.newDatabase();
    }

    @Test
    public void theCropScreenWithoutAGalleryConfigClosesQuietly() {
        // With no gallery config, creating the crop screen must finish it at once instead of
        // showing it.
        GalleryLauncher.setmGalleryConfig(null);
        ActivityController<PhotoCropActivity> crop = Robolectric.buildActivity(PhotoCropActivity.class).create();
        assertTrue(crop.get().isFinishing());
        crop.destroy();
    }

    @Test
    public void aGalleryPhotoIsCroppedToTheScreenSetOnBothScreensAndListedWithTheDownloads() {
        Activity main = WallpaperJobsTest.home();
        main.findViewById(R.id.downloaded_btn).performClick();
        Activity downloads = WallpaperJobsTest.next(main, HasDownloadedActivity.class);
        downloads.findViewById(R.id.tv_add_photo).performClick();
        Activity picker = WallpaperJobsTest.next(downloads, PhotoPickUpActivity.class);
        GridView photos = (GridView) picker.findViewById(R.id.gv_photo_list);
        // Loading is waited on until the grid shows exactly the one PHOTOS row; the assert fails
        // if it never does within the limit.
        assertTrue(StandInHost.waitFor(() -> photos.getAdapter().getCount() == 1, 10000));
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        Activity crop = WallpaperJobsTest.next(picker, PhotoCropActivity.class);
        crop.findViewById(R.id.fab_crop).performClick();
        Activity preview = WallpaperJobsTest.next(crop, CropPhotoPreviewActivity.class);

        // The framed centre of the photo in the screen's shape, at most the screen's size.
        String path = preview.getIntent().getStringExtra("cropPath");
        Bitmap cropped = BitmapFactory.decodeFile(path);
        int screenWidth = crop.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = crop.getResources().getDisplayMetrics().heightPixels;
        // Ratio must match the screen's within 0.01. For a 320 x 470 screen, the widest centred
        // frame of 800 x 600 is about 408 x 600, spanning x 196 to 604, then scaled down to fit
        // 320 x 470.
        assertEquals(screenWidth / (float) screenHeight, cropped.getWidth() / (float) cropped.getHeight(), 0.01f);
        assertTrue(cropped.getWidth() <= screenWidth && cropped.getHeight() <= screenHeight);
        // Column 1 maps back to about x 197, in the red half, and width - 2 maps to about x 602,
        // in the blue half.
        assertEquals(Color.RED, cropped.getPixel(1, cropped.getHeight() / 2));
        assertEquals(Color.BLUE, cropped.getPixel(cropped.getWidth() - 2, cropped.getHeight() / 2));

        // The saved crop closes the picker and its caller lists it.
        Shadows.shadowOf(picker).receiveResult(crop.getIntent(), Shadows.shadowOf(crop).getResultCode(), Shadows.shadowOf(crop).getResultIntent());
        Shadows.shadowOf(downloads).receiveResult(picker.getIntent(), Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        GridView listed = (GridView) downloads.findViewById(R.id.gv_downloaded);
        assertEquals(1, listed.getAdapter().getCount());

        // This is the both-screens option. Afterwards a system wallpaper must exist, and the lock
        // screen must use the same file the preview got as cropPath.
        WallpaperJobsTest.set(preview, R.id.main_lock_screen);
        WallpaperJobsTest.next(preview, WallpaperResultActivity.class);
        assertNotNull(WallpaperJobsTest.systemWallpaper(preview));
        assertEquals(path, WallpaperJobsTest.lockPath(preview));
    }
}
