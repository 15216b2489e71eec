package com.talmenix.zedge.wallpaper.maker.themes;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.talmenix.zedge.wallpaper.maker.themes.activity.Custom3dActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.Custom3dPreviewActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.MainActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.RippleActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.Select3dLayerActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.ThridimenPreviewActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.WallpaperResultActivity;
import com.talmenix.zedge.wallpaper.maker.themes.service.TridimenWallpaperService;
import com.talmenix.zedge.wallpaper.maker.themes.service.WallLibGdxChangePathService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.Layer3dBean;
import unnamed.MediaAdItem;
import unnamed.SharedPrefsKeys;
import unnamed.SrcListBackground;
import unnamed.TridimenFileHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The 3D preview and its scene files, the custom 3D editor and its preview, the ripple wallpaper. Their GL views are built (ShadowDeviceEgl); with no surface here, nothing is drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreeDJobsTest {
    @After
    public void endProcess() throws Exception {
        WallpaperJobsTest.newDatabase();
    }

    /**
     * Picks the first item of the layer list the editor opened and hands its result back; with
     * failFirst its first download fails with no network and a second tap retries it.
     */
    private static void pickLayer(Activity editor, int expectedType, boolean failFirst) {
        // The editor must have started Select3dLayerActivity with the requested layer type in its
        // type extra: 0 for the first pick in the editor test, 1 for the second.
        Activity select = WallpaperJobsTest.next(editor, Select3dLayerActivity.class);
        assertEquals(expectedType, select.getIntent().getIntExtra("type", -1));
        GridView grid = (GridView) select.findViewById(R.id.gv_material_select_list);
        assertTrue(StandInHost.waitFor(() -> grid.getAdapter().getCount() > 0, 10000));
        if (failFirst) {
            // Offline stays in force until server() below, so this tap's download is the one that
            // fails.
            StandInHost.offline();
            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
            View overlay = select.findViewById(R.id.v_download);
            // The download overlay going GONE marks the failed attempt's end; the screen must stay
            // open for a retry rather than finish.
            assertTrue(StandInHost.waitFor(() -> overlay.getVisibility() == View.GONE, 10000));
            assertFalse(select.isFinishing());
            StandInHost.server();
        }
        // The retry taps the same first item; a finishing screen means the download worked and a
        // result was set.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(StandInHost.waitFor(select::isFinishing, 10000));
        // Robolectric does not route a result between separately built activities, so the select
        // screen's result code and intent are handed to the editor by hand.
        Shadows.shadowOf(editor).receiveResult(select.getIntent(), Shadows.shadowOf(select).getResultCode(),
                Shadows.shadowOf(select).getResultIntent());
    }

    @Test
    public void theEditorBuildsACustomSceneFromServerBackgroundsAndLayersNearestFirst() {
        Activity main = WallpaperJobsTest.home();
        main.findViewById(R.id.custom_3d_btn).performClick();
        Activity editor = WallpaperJobsTest.next(main, Custom3dActivity.class);
        editor.findViewById(R.id.v_add_layer).performClick();
        // Type 0 is picked first, with its first download failing, then type 1.
        pickLayer(editor, 0, true);
        editor.findViewById(R.id.v_add_layer).performClick();
        pickLayer(editor, 1, false);
        ViewGroup preview = (ViewGroup) editor.findViewById(R.id.rl_preview);
        // Both picked images must show in the editor's preview as its first two children.
        assertTrue(StandInHost.waitFor(() -> ((ImageView) preview.getChildAt(0)).getDrawable() != null
                && ((ImageView) preview.getChildAt(1)).getDrawable() != null, 10000));

        editor.findViewById(R.id.tv_preview).performClick();
        Intent next = Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(Custom3dPreviewActivity.class.getName(), next.getComponent().getClassName());
        // The scene travels to the preview as the serializable 3d_bean extra.
        List<Layer3dBean> layers = ((SrcListBackground) next.getSerializableExtra("3d_bean")).layers;
        assertEquals(2, layers.size());
        // Nearest first: the layer picked second (mat_701) leads and the one picked first
        // (bg3d_601) follows.
        assertTrue(layers.get(0).path.endsWith("mat_701.png"));
        assertTrue(layers.get(1).path.endsWith("bg3d_601.png"));
        for (Layer3dBean layer : layers) {
            // laid out from the image's real size, which the file on disk has
            BitmapFactory.Options size = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the image header, giving the file's pixel size without
            // decoding the pixels.
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(layer.path, size);
            assertEquals(size.outWidth, layer.width);
            assertEquals(size.outHeight, layer.height);
        }

        // The preview is built from the same intent and must put its GL view under rl_preview.
        Activity apply = Robolectric.buildActivity(Custom3dPreviewActivity.class, next).setup().get();
        assertSceneIn(apply, R.id.rl_preview);
        // Setting it for the lock screen goes on to the result screen and stores the custom type
        // and the scene JSON, which parses back into both layers.
        WallpaperJobsTest.set(apply, R.id.lock_screen);
        WallpaperJobsTest.next(apply, WallpaperResultActivity.class);
        SharedPreferences settings = SharedPrefsKeys.getSettingShared(apply);
        assertEquals("custom_3d_type", settings.getString("settings_wallpaper_type", ""));
        assertEquals(2, TridimenFileHelper.createSrcListFromJson(settings.getString("settings_custom_3d_json", "")).size());
    }

    /** The scene's GL view sits in its container (its GL thread waits for a surface this host never gives). */
    private static void assertSceneIn(Activity screen, int container) {
        // Searches the whole window for the GLSurfaceView; comparing its parent's id with the
        // container catches a scene placed anywhere else.
        assertEquals(container, ((View) LockScreenJobsTest.find(screen.getWindow().getDecorView(), GLSurfaceView.class).getParent()).getId());
    }

    @Test
    public void aThreeDWallpaperFromItsTabDownloadsItsSceneAndHandsItToTheLiveWallpaper() {
        // The binder comes from a service instance built and created right here, so whatever the
        // preview sends through its binding runs in that instance.
        Application app = RuntimeEnvironment.getApplication();
        // the system connects the preview to the app's own path service
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WallLibGdxChangePathService.class),
                Robolectric.buildService(WallLibGdxChangePathService.class).create().get().onBind(null));
        Activity main = WallpaperJobsTest.home();
        WallpaperJobsTest.clickTile(main, R.id.tv_3d_title, 104);
        Activity preview = WallpaperJobsTest.preview(main);
        String zip = WallpaperJobsTest.name(WallpaperJobsTest.info(preview));
        // The folder name is the zip name less its last four characters, e.g. 401_scene.zip
        // unpacks to files/3d_resource/401_scene/.
        String folder = app.getFilesDir() + "/3d_resource/" + zip.substring(0, zip.length() - 4) + "/";
        // unpacked into its folder as layers, nearest first, each covering the screen with the tilt margin
        SrcListBackground scene = TridimenFileHelper.creatTridimenFromRegularResource(folder, app);
        List<String> names = new ArrayList<>();
        for (Layer3dBean layer : scene.layers) {
            names.add(new File(layer.path).getName());
            // Each layer's scaled size must cover the canvas plus 10%; e.g. a 1080-wide canvas
            // needs at least 1187 scaled pixels, the minus one allowing for float rounding.
            assertTrue(layer.width * layer.scale >= scene.canvasWidth * 1.1f - 1);
            assertTrue(layer.height * layer.scale >= scene.canvasHeight * 1.1f - 1);
        }
        // The files come out as 3.png, 2.png, 1.png, so the highest number is the nearest layer.
        assertEquals(java.util.Arrays.asList("3.png", "2.png", "1.png"), names);
        assertSceneIn(preview, R.id.rl_preview);

        WallpaperJobsTest.set(preview, R.id.main_lock_screen);
        // Setting it on the main lock screen starts the live wallpaper chooser for a result, with
        // TridimenWallpaperService preselected.
        Intent chooser = Shadows.shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, TridimenWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Both the tridimen_wallpaper prefs and the settings prefs must record the same unpacked
        // folder.
        assertEquals(folder, app.getSharedPreferences("tridimen_wallpaper", Context.MODE_PRIVATE).getString("local_path", ""));
        assertEquals("3d_type", SharedPrefsKeys.getSettingShared(app).getString("settings_wallpaper_type", ""));
        assertEquals(folder, SharedPrefsKeys.getSettingShared(app).getString("settings_3d_path", ""));
    }

    @Test
    public void aThreeDPreviewWhoseThumbnailCannotBeDownloadedStillOffersToSetIt() {
        StandInHost.server();
        MediaAdItem item = WallpaperJobsTest.item(401, 104, "401_scene.zip");
        // The item keeps its scene zip but gets a thumbnail URL that the test expects to fail.
        item.setThumbPath("https://api.wallpaper.example/media/401_missing.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThridimenPreviewActivity.class).putExtra("wallpaper_info", item);
        Activity preview = Robolectric.buildActivity(ThridimenPreviewActivity.class, intent).setup().get();
        // Up to 20 s are allowed for the set controls to appear despite the failed thumbnail.
        assertTrue(StandInHost.waitFor(() -> preview.findViewById(R.id.set_layout).getVisibility() == View.VISIBLE, 20000));
    }

    @Test
    public void aPickedPictureBecomesTheRippleOfTheLockScreen() throws Exception {
        StandInHost.server();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ripple_btn).performClick();
        ActivityController<RippleActivity> screen = Robolectric.buildActivity(RippleActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup();
        // The ripple screen's GL view must sit under fl_ripple_preview.
        assertSceneIn(screen.get(), R.id.fl_ripple_preview);
        screen.get().findViewById(R.id.btn_ripple_pick).performClick();
        Intent pick = Shadows.shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(main.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 600 by 900 PNG in the cache dir stands for the user's picture; it is answered to
            // the GET_CONTENT request as a file URI.
            Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The old instance is kept so the wait below can tell when the controller's activity has
        // been replaced after the result.
        Activity before = screen.get();
        Shadows.shadowOf(before).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // the screen comes back around the saved copy
        assertTrue(StandInHost.waitFor(() -> screen.get() != before, 10000));

        // Set leads to the result screen and stores ripple_type with a copy of the picture, not
        // the picture itself, under settings_3d_path.
        screen.get().findViewById(R.id.btn_ripple_set).performClick();
        assertEquals(WallpaperResultActivity.class.getName(),
                Shadows.shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences settings = SharedPrefsKeys.getSettingShared(main);
        assertEquals("ripple_type", settings.getString("settings_wallpaper_type", ""));
        File copy = new File(settings.getString("settings_3d_path", ""));
        assertTrue(copy.exists() && !copy.equals(picture));
        File blur = new File(settings.getString("settings_ripple_blur_path", ""));
        // The blur file must exist and share the copy's file name.
        assertTrue(blur.exists() && blur.getName().equals(copy.getName()));
    }

    @Test
    public void aSceneThatCannotBeDownloadedLeavesNoFolderThatWouldCountAsDownloaded() {
        Context app = RuntimeEnvironment.getApplication();
        // The server property is process-wide, so the finally block restores it for the tests that
        // follow even if an assertion fails.
        StandInHost.offline();
        try {
            String folder = app.getFilesDir() + "/3d_resource/401_scene/";
            assertFalse(TridimenFileHelper.requestSaveZIPFile(null, "https://api.wallpaper.example/media/401_scene.zip",
                    folder, app, WallpaperJobsTest.item(401, 104, "401_scene.zip"), false));
            // No folder may be left behind, because an existing folder would count as a downloaded
            // scene.
            assertFalse(new File(folder).exists());
        } finally {
            StandInHost.server();
        }
    }
}
