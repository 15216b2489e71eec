/*
 * Robolectric tests that drive the wallpaper app's screens end to end and then check files, shared
 * preferences, the shadow WallpaperManager, requests recorded by StandInServer and shadow media
 * players. Static helpers are chained in order. home() follows the splash to the loaded feed,
 * clickTile() finds and clicks a tile tagged with an item type, and preview() follows to the
 * preview and waits for its set button. set() then picks a target in the dialog, and next() takes
 * the following screen and checks its class. Process-wide state is reset around each test: the
 * DatabaseManager singleton, FreshProcess state and the engines attached by bindWallpaper. The
 * static PLAYERS list is refilled only by trackPlayers before playing() reads it.
 */
package com.talmenix.zedge.wallpaper.maker.themes;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.display.DisplayManagerGlobal;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talmenix.zedge.wallpaper.maker.themes.activity.AdmobInterstitialNativeAdActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.CarouselReplaceActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.CarouselThridimenPreviewActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.HasDownloadedActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.MainActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.SettingsActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.SplashActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.WallpaperCarouselActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.WallpaperPerviewActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.WallpaperResultActivity;
import com.talmenix.zedge.wallpaper.maker.themes.module.database.DownloadedWallpaperBean;
import com.talmenix.zedge.wallpaper.maker.themes.service.VideoLiveWallpaperService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManagerGlobal;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;
import unnamed.DatabaseManager;
import unnamed.DownloadedWallpaperDao;
import unnamed.FreshProcess;
import unnamed.MediaAdItem;
import unnamed.PhotoItem;
import unnamed.SharedPrefsKeys;
import unnamed.WallpaperApi;
import unnamed.WallpaperDataLoader;
import unnamed.WallpaperUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Preview, set, the video live wallpaper, the downloaded list and the carousel entries. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperJobsTest {
    /**
     * Shadows of the MediaPlayers created since the last trackPlayers call, filled by its create
     * listener. Being static, nothing but trackPlayers empties it, so a test must call
     * trackPlayers before it relies on playing().
     */
    private static final List<ShadowMediaPlayer> PLAYERS = new ArrayList<>();
    /**
     * Detach actions added by bindWallpaper, one per attached engine, run by endProcess after each
     * test.
     */
    private final List<Runnable> unbind = new ArrayList<>();

    @BeforeClass
    public static void newProcess() {
        // Runs once before the first test of the class, so state left by an earlier class in the
        // same JVM is not seen here.
        FreshProcess.clear();
    }

    @After
    public void endProcess() throws Exception {
        // A device runs each test's app in a new process; here the engine count of the video
        // wallpaper, the database singleton and the start-up layer's (the preloaded ads) would
        // outlive the test.
        for (Runnable detach : unbind) {
            // Detaches each engine bound during the test; a failed detach surfaces as the
            // IllegalStateException thrown inside the runnable and fails the teardown.
            detach.run();
        }
        // Nulling the singleton makes the next test's DatabaseManager.getInstance() build a new
        // instance.
        newDatabase();
        FreshProcess.clear();
    }

    /**
     * Reflectively sets DatabaseManager's static field named instance to null; if no such field
     * exists, getDeclaredField throws and every test's teardown fails.
     */
    static void newDatabase() throws Exception {
        Field database = DatabaseManager.class.getDeclaredField("instance");
        // setAccessible lets the field be written even when it is not visible here, and the null
        // target passed to set works only because the field is static.
        database.setAccessible(true);
        database.set(null, null);
    }

    /** The launcher, followed to the home screen with its feed loaded. */
    static Activity home() {
        // The server is prepared before the splash is built so that the requests made at start-up
        // are answered.
        StandInHost.server();
        // A returning user: the guide of the first start was seen.
        SharedPrefsKeys.getStatShared(RuntimeEnvironment.getApplication()).edit().putBoolean("launch_guide", true).commit();
        // setup() runs the splash through create, start, resume and becoming visible.
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Activity[] next = new Activity[1];
        // Polls for up to 20 seconds until follow returns the activity the splash started; the
        // one-element array carries that activity out of the lambda.
        assertTrue(StandInHost.waitFor(() -> (next[0] = StandInHost.follow(splash)) != null, 20000));
        // R.id.lv is a PullToRefreshListView, and the rows live in its inner refreshable ListView.
        final ListView feed = ((PullToRefreshListView) next[0].findViewById(R.id.lv)).getRefreshableView();
        // A loaded feed is taken to mean an adapter holding more than one row, polled for up to 20
        // seconds.
        assertTrue(StandInHost.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 1, 20000));
        return next[0];
    }

    /** Clicks the home tab title, then the first tile on screen showing an item of the type (the adapters tag tiles with their item). */
    static void clickTile(Activity main, int tabTitle, int type) {
        // Switches to the tab first, then searches the whole decor view again on each poll for up
        // to 20 seconds, because the tab's list may fill later.
        main.findViewById(tabTitle).performClick();
        final View[] tile = new View[1];
        assertTrue(StandInHost.waitFor(() -> (tile[0] = findTile(main.getWindow().getDecorView(), type)) != null, 20000));
        // The click runs the tile's own listener, which is expected to start the activity that
        // preview() or next() then takes.
        tile[0].performClick();
    }

    /**
     * Depth-first search. A shown list view with an adapter is searched by asking the adapter for
     * each position's view, so rows not yet laid out are covered too. Any other view group is
     * searched child by child. The first match wins, and null means nothing matched.
     */
    private static View findTile(View view, int type) {
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null && view.isShown()) {
            ListAdapter adapter = ((AbsListView) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // getView with a null convertView builds a new row view, so the tile found is the
                // adapter's fresh copy rather than a child attached to the list.
                View found = tagged(adapter.getView(i, null, (ViewGroup) view), type);
                if (found != null) {
                    return found;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTile(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A view matches when its plain tag or its tag keyed by R.xml.device_admin is a MediaAdItem
     * whose compressQuality equals type; otherwise its children are searched depth first.
     */
    private static View tagged(View view, int type) {
        for (Object tag : new Object[] {view.getTag(), view.getTag(R.xml.device_admin)}) {
            if (tag instanceof MediaAdItem && ((MediaAdItem) tag).compressQuality == type) {
                return view;
            }
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop at once and
        // returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tagged(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The preview the tile opened, once its download is done and the set button shows. */
    static Activity preview(Activity from) {
        // Unlike next(), the started activity is taken without polling, so the tile click must
        // already have started it; the poll that follows waits only for the download.
        Activity preview = StandInHost.follow(from);
        // set_layout turning visible is the sign used here that the download has finished.
        assertTrue(StandInHost.waitFor(() -> preview.findViewById(R.id.set_layout).getVisibility() == View.VISIBLE, 20000));
        return preview;
    }

    /** A preview opened as the list adapters open it. */
    static Activity preview(MediaAdItem item, String from) {
        StandInHost.server();
        // Same extras as the adapters put on the intent; from may be null, and the aFailedDownload
        // test leaves it out altogether.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperPerviewActivity.class)
                .putExtra("wallpaper_info", item).putExtra("from", from);
        Activity preview = Robolectric.buildActivity(WallpaperPerviewActivity.class, intent).setup().get();
        assertTrue(StandInHost.waitFor(() -> preview.findViewById(R.id.set_layout).getVisibility() == View.VISIBLE, 20000));
        return preview;
    }

    /**
     * Builds an item whose path and thumbnail are the same URL ending in the file name. name()
     * reads that name back, so item(101, 100, "101_img_101.png") is expected to land at
     * onlineImages/101_img_101.png.
     */
    static MediaAdItem item(long id, int type, String file) {
        MediaAdItem item = new MediaAdItem();
        item.setPhotoId(id);
        item.compressQuality = type;
        item.setPath("https://api.wallpaper.example/media/" + file);
        item.setThumbPath("https://api.wallpaper.example/media/" + file);
        return item;
    }

    static MediaAdItem info(Activity preview) {
        // Returns the item the preview was opened with, read back from its own intent rather than
        // from the tile.
        return (MediaAdItem) preview.getIntent().getSerializableExtra("wallpaper_info");
    }

    /**
     * Takes the text after the last slash; for a path without a slash lastIndexOf gives -1, so
     * substring(0) returns the whole path.
     */
    static String name(MediaAdItem item) {
        return item.getPath().substring(item.getPath().lastIndexOf('/') + 1);
    }

    /** Clicks the preview's set button and the dialog's choice. */
    static void set(Activity preview, int choice) {
        // The latest dialog is read right after the click, so the set button must open it
        // synchronously; choice is a view id inside it, such as R.id.lock_screen, R.id.main_screen
        // or R.id.main_lock_screen.
        preview.findViewById(R.id.save_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    /**
     * Polls for up to 10 seconds for the next started activity, then fails unless its class is
     * exactly type, so a subclass does not pass.
     */
    static Activity next(Activity from, Class<?> type) {
        final Activity[] next = new Activity[1];
        assertTrue(StandInHost.waitFor(() -> (next[0] = StandInHost.follow(from)) != null, 10000));
        assertEquals(type, next[0].getClass());
        return next[0];
    }

    static android.graphics.Bitmap systemWallpaper(Context context) {
        // The bitmap the shadow WallpaperManager holds for the home screen, which stays null when
        // nothing set the system wallpaper.
        return Shadows.shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    static String lockPath(Context context) {
        // Reads current_wallpaper_normal_path from the stat preferences, which the tests compare
        // with the downloaded file's path.
        return SharedPrefsKeys.getStatShared(context).getString("current_wallpaper_normal_path", "");
    }

    /**
     * What the system does once the user confirms a live wallpaper: binds the service, attaches an
     * engine as the home screen's wallpaper with the screen on, and shows it. Returns the service.
     */
    <T extends WallpaperService> T bindWallpaper(Class<T> type) throws Exception {
        // Commits the default display as on through the shadow's changeDisplay, reached by
        // reflection, so the engine attaches with the screen on.
        DisplayManagerGlobal displays = DisplayManagerGlobal.getInstance();
        DisplayInfo screen = displays.getDisplayInfo(Display.DEFAULT_DISPLAY);
        screen.committedState = Display.STATE_ON;
        Method change = ShadowDisplayManagerGlobal.class.getDeclaredMethod("changeDisplay", int.class, DisplayInfo.class);
        change.setAccessible(true);
        change.invoke(Shadow.extract(displays), Display.DEFAULT_DISPLAY, screen);

        // create() runs the service's onCreate before it is bound.
        T service = Robolectric.buildService(type).create().get();
        final IWallpaperEngine[] engine = new IWallpaperEngine[1];
        // The connection is a dynamic proxy: it records the engine passed to attachEngine, answers
        // asBinder with a new Binder and returns null for every other call.
        IWallpaperConnection connection = (IWallpaperConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IWallpaperConnection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("attachEngine")) {
                        engine[0] = (IWallpaperEngine) args[0];
                    }
                    return method.getName().equals("asBinder") ? new Binder() : null;
                });
        // onBind with the wallpaper service action returns the service's binder, wrapped here as
        // IWallpaperService.
        final IWallpaperService binder = IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)));
        final IBinder window = new Binder();
        // Attaches at 1080 by 1920 on the default display with the system wallpaper flag; window
        // is kept as the token that detach needs later.
        binder.attach(connection, window, 2013, false, 1080, 1920, new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
        // The engine reaches the proxy asynchronously, so it is polled for up to 5 seconds.
        assertTrue(StandInHost.waitFor(() -> engine[0] != null, 5000));
        engine[0].setVisibility(true);
        // The condition never holds, so this is a fixed 300 ms pause that lets posted work run
        // after the engine is shown.
        StandInHost.waitFor(() -> false, 300);
        // Detach is put off until endProcess so the engine stays alive through the test's checks;
        // the binder's checked exceptions are rethrown unchecked.
        unbind.add(() -> {
            try {
                binder.detach(window);
                // Another fixed pause, 200 ms, so the detach is handled before the next test
                // starts.
                StandInHost.waitFor(() -> false, 200);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return service;
    }

    /** Players made from now on, and the video files they may open. */
    static void trackPlayers(String... paths) {
        // Clears shadows kept from earlier calls before the new listener starts recording.
        PLAYERS.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> PLAYERS.add(shadow));
        for (String path : paths) {
            // Each path gets media info with a 60000 ms duration and no preparation delay, so
            // players opening these files have known media.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    /**
     * Returns the first tracked player in STARTED state, in creation order, or null when none has
     * started.
     */
    static ShadowMediaPlayer playing() {
        for (ShadowMediaPlayer player : PLAYERS) {
            if (player.getState() == ShadowMediaPlayer.State.STARTED) {
                return player;
            }
        }
        return null;
    }

    @Test
    public void previewDownloadsWithProgressThenLikesAndSavesACopy() {
        // Checks the downloaded file, the full progress bar and the blur copy, then the like and
        // the copy saved to external storage.
        Activity main = home();
        clickTile(main, R.id.tv_recommend_title, 100);
        Activity preview = preview(main);
        MediaAdItem item = info(preview);
        File file = new File(preview.getFilesDir(), "onlineImages/" + name(item));
        assertTrue(file.length() > 0);
        assertEquals(100, ((ProgressBar) preview.findViewById(R.id.loading_progress_bar)).getProgress());
        assertTrue(new File(preview.getFilesDir(), "onlineImages/blur/" + name(item)).exists());

        preview.findViewById(R.id.img_like_heart).performClick();
        // The count is read right after the click and must already be the item's likes plus one.
        assertEquals(String.valueOf(item.likes + 1), ((TextView) preview.findViewById(R.id.tv_like_count)).getText().toString());
        // Polls the just_like requests that StandInServer recorded until one carries all three
        // expected params.
        assertTrue(StandInHost.waitFor(() -> StandInServer.requests("just_like").stream().anyMatch(r -> "like".equals(r.params.get("type"))
                && "1".equals(r.params.get("is_like")) && String.valueOf(item.getPhotoId()).equals(r.params.get("obj_id"))), 10000));

        preview.findViewById(R.id.ll_save_to_local).performClick();
        File copy = new File(Environment.getExternalStorageDirectory(), "lock_screen/" + name(item));
        // The copy is polled for up to 10 seconds until its length equals the downloaded file's.
        assertTrue(StandInHost.waitFor(() -> copy.length() == file.length(), 10000));
    }

    @Test
    public void setOnBothScreensOpensTheResultScreenWithItsAdThenHome() {
        // Setting on both screens must update the system bitmap, the lock path, the wallpaper type
        // and the lock setting, then show the result screen's ads.
        Activity main = home();
        clickTile(main, R.id.tv_hd_title, 105);
        Activity preview = preview(main);
        File file = new File(preview.getFilesDir(), "onlineImages/" + name(info(preview)));
        set(preview, R.id.main_lock_screen);
        Activity result = next(preview, WallpaperResultActivity.class);

        assertNotNull(systemWallpaper(preview));
        assertEquals(file.getPath(), lockPath(preview));
        assertEquals("common_type", WallpaperUtils.getWallpaperType(preview));
        assertTrue(SharedPrefsKeys.getSettingShared(result).getBoolean("main_setting_lock_on", false));
        // Either container counts: the first filled with a child view, or the second shown.
        assertTrue(StandInHost.waitFor(() -> ((ViewGroup) result.findViewById(R.id.admob_container)).getChildCount() > 0
                || result.findViewById(R.id.fb_nativeAdContainer).isShown(), 10000));
        // the interstitial the preview preloaded (the server's list gives Facebook) is shown and marked so
        assertTrue(((WallpaperApplication) result.getApplication()).getResultInterstitialAdDirty());
        result.findViewById(R.id.ll_back).performClick();
        // The back button of the result screen starts MainActivity.
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theResultScreenOpensTheNativeInterstitialFirstAndOnlyOnce() {
        Activity main = home();
        // The config is set after home(), so it governs the result screen opened later and puts
        // the native unit before the plain one for RESULT_INTERSTITIAL.
        ShellStartTest.serverConfig("{\"adIds\":{\"adsById\":{\"RESULT_INTERSTITIAL\":{\"url\":\"native-unit\"}}},"
                + "\"placements\":{\"placements\":{\"RESULT_INTERSTITIAL\":{\"priority\":[\"admob_native\",\"admob\"]}}}}");
        clickTile(main, R.id.tv_recommend_title, 100);
        Activity preview = preview(main);
        set(preview, R.id.lock_screen);
        // The result screen itself starts the interstitial activity, whose ad unit holds exactly
        // one view.
        Activity ad = next(next(preview, WallpaperResultActivity.class), AdmobInterstitialNativeAdActivity.class);
        assertEquals(1, ((ViewGroup) ad.findViewById(R.id.adUnit)).getChildCount());
        // the ad was taken: a second result screen does not open it again
        Activity again = Robolectric.buildActivity(WallpaperResultActivity.class).setup().get();
        // A fresh result screen starts nothing at all.
        assertNull(Shadows.shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theVideoLiveWallpaperPlaysTheChosenVideoWithTheVoiceSetting() throws Exception {
        Activity main = home();
        clickTile(main, R.id.tv_video_title, 103);
        Activity preview = preview(main);
        // getVideoFolderPath is joined to the file name with no separator, so the folder path must
        // already end in one.
        String video = new File(WallpaperUtils.getVideoFolderPath(preview) + name(info(preview))).getPath();
        preview.findViewById(R.id.volume_btn).performClick();
        set(preview, R.id.main_lock_screen);
        // A live wallpaper is not applied directly; the preview starts the system chooser for a
        // result, naming this app's VideoLiveWallpaperService.
        Intent chooser = Shadows.shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(preview, VideoLiveWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // From here the test does what the system does after the user confirms: it tracks players
        // for the video and binds the service.
        trackPlayers(video);
        bindWallpaper(VideoLiveWallpaperService.class);
        ShadowMediaPlayer player = playing();
        // The started player's source must be the video the preview downloaded.
        assertEquals(DataSource.toDataSource(video), player.getDataSource());
        // with sound, as the preview set it
        assertEquals(1f, player.getLeftVolume(), 0f);

        // The voice switch of the settings screen (on, then off) reaches the running wallpaper.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The two clicks toggle the setting twice, and the fixed 200 ms pause lets the change
        // reach the running engine before the volume is read.
        settings.findViewById(R.id.wallpaper_live_voice_btn).performClick();
        settings.findViewById(R.id.wallpaper_live_voice_btn).performClick();
        StandInHost.waitFor(() -> false, 200);
        assertEquals(0f, player.getLeftVolume(), 0f);
    }

    @Test
    public void whileTheVideoWallpaperRunsANewVideoIsSwitchedToWithoutTheChooser() throws Exception {
        // The first video is set in place before binding, so setting a second one from a preview
        // must switch the running engine, and the result screen opens with no chooser in between.
        Activity first = preview(item(301, 103, "301_clip.mp4"), null);
        String firstVideo = WallpaperUtils.getVideoFolderPath(first) + "301_clip.mp4";
        String secondVideo = WallpaperUtils.getVideoFolderPath(first) + "302_clip.mp4";
        // Stored directly in the wallpaper preferences, not through a preview set, so the service
        // has a path to play when it binds.
        SharedPrefsKeys.getWallpaperShared(first).edit().putString("live_wallpaper_video_path", firstVideo).commit();
        trackPlayers(firstVideo, secondVideo);
        bindWallpaper(VideoLiveWallpaperService.class);
        assertEquals(DataSource.toDataSource(firstVideo), playing().getDataSource());

        Activity second = preview(item(302, 103, "302_clip.mp4"), null);
        set(second, R.id.main_screen);
        next(second, WallpaperResultActivity.class);
        // playing() returns the first started player, so this holds only if the first video's
        // player no longer counts as started or was given the new source.
        assertEquals(DataSource.toDataSource(secondVideo), playing().getDataSource());
    }

    @Test
    public void theSetTargetDecidesWhatChanges() {
        // Each target is checked against both the system bitmap and the lock path.
        Activity lockOnly = preview(item(101, 100, "101_img_101.png"), null);
        set(lockOnly, R.id.lock_screen);
        next(lockOnly, WallpaperResultActivity.class);
        // lock_screen alone leaves the system bitmap unset but records the lock path.
        assertNull(systemWallpaper(lockOnly));
        assertEquals(new File(lockOnly.getFilesDir(), "onlineImages/101_img_101.png").getPath(), lockPath(lockOnly));

        Activity mainOnly = preview(item(102, 100, "102_img_102.png"), null);
        set(mainOnly, R.id.main_screen);
        next(mainOnly, WallpaperResultActivity.class);
        assertNotNull(systemWallpaper(mainOnly));
        // main_screen alone sets the system bitmap and leaves item 101's lock path in place; both
        // activities share the app's files dir.
        assertEquals(new File(lockOnly.getFilesDir(), "onlineImages/101_img_101.png").getPath(), lockPath(mainOnly));

        // A panorama has no choice: it becomes the lock screen's at once.
        Activity vr = preview(item(201, 102, "201_vr_201.jpg"), null);
        // A type-102 item takes the save button straight to the result screen, with no dialog to
        // click.
        vr.findViewById(R.id.save_btn).performClick();
        next(vr, WallpaperResultActivity.class);
        assertEquals("vr_type", WallpaperUtils.getWallpaperType(vr));
    }

    @Test
    public void aFailedDownloadClosesThePreviewWithANetworkErrorAndLeavesNoFile() {
        // The item names a file the server is expected to lack, so its download fails.
        StandInHost.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperPerviewActivity.class)
                .putExtra("wallpaper_info", item(999, 100, "999_missing.png"));
        Activity preview = Robolectric.buildActivity(WallpaperPerviewActivity.class, intent).setup().get();
        // The preview closes itself within 10 seconds and shows network_error_try_again.
        assertTrue(StandInHost.waitFor(preview::isFinishing, 10000));
        assertEquals(preview.getString(R.string.network_error_try_again), ShadowToast.getTextOfLatestToast());
        // Only the blur folder remains in onlineImages, so the failed download left no image
        // behind.
        assertArrayEquals(new String[] {"blur"}, new File(preview.getFilesDir(), "onlineImages").list());
    }

    @Test
    public void aDownloadIsWrittenUnderTmpAndRenamedAndAStaleTmpIsDropped() throws Exception {
        // server() returns the base URL, which is joined here with the media path.
        String url = StandInHost.server() + "/media/101_img_101.png";
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "d");
        folder.mkdirs();
        // A 100000-byte file under the final name plus .tmp, left in place before the download.
        File stale = new File(folder, "101_img_101.png.tmp");
        FileOutputStream out = new FileOutputStream(stale);
        out.write(new byte[100000]);
        out.close();
        final List<Integer> progress = new ArrayList<>();
        // The handler records each message's what field, which the download sends as its progress.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> progress.add(msg.what));

        // downloadImg is given the folder with a trailing slash and returns true on success.
        assertTrue(WallpaperApi.downloadImg(url, folder.getPath() + "/", handler));
        // Lets the queued handler messages be delivered before progress is read.
        StandInHost.waitFor(() -> false, 100);
        // Only the final file remains: the stale .tmp is gone and the download was renamed to its
        // final name.
        assertEquals(Arrays.asList("101_img_101.png"), Arrays.asList(folder.list()));
        // Its length must equal the catalogue file under stubs, resolved from the working
        // directory.
        assertEquals(new File("stubs/catalogue/media/img_101.png").length(), new File(folder, "101_img_101.png").length());
        // The last progress message must be 100.
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
    }

    @Test
    public void theDownloadedListOpensAWallpaperFromItsLocalFile() {
        // The row opened from the downloaded list must hide the like row, send a preview event and
        // set the same local file that the online download wrote.
        Activity main = home();
        clickTile(main, R.id.tv_recommend_title, 100);
        Activity online = preview(main);
        File file = new File(online.getFilesDir(), "onlineImages/" + name(info(online)));
        // Closes the online preview; its download stays as the single row of the downloaded list.
        online.onBackPressed();

        main.findViewById(R.id.downloaded_btn).performClick();
        Activity downloaded = next(main, HasDownloadedActivity.class);
        GridView grid = (GridView) downloaded.findViewById(R.id.gv_downloaded);
        assertEquals(1, grid.getAdapter().getCount());
        // Counts the event_statistics requests before the click, so the first new one sits at this
        // index.
        int downloads = StandInServer.requests("event_statistics").size();
        // performItemClick with a fresh row view fires the grid's item click listener for position
        // 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Activity local = preview(downloaded);
        assertEquals("hasDownload", local.getIntent().getStringExtra("from"));
        assertEquals(View.GONE, local.findViewById(R.id.ll_like).getVisibility());
        assertTrue(StandInHost.waitFor(() -> StandInServer.requests("event_statistics").size() > downloads, 5000));
        assertEquals("preview", StandInServer.requests("event_statistics").get(downloads).params.get("type"));

        set(local, R.id.lock_screen);
        next(local, WallpaperResultActivity.class);
        // The lock path is the same file the online preview downloaded.
        assertEquals(file.getPath(), lockPath(local));
    }

    @Test
    public void aCarouselEntryIsReplacedFromTheDownloadsButTheWallpaperInUseIsNotDeleted() throws Exception {
        // The carousel holds photos 1 and 2 and a 3D scene, and photo 1 is the lock screen in use;
        // photo 3 is only a download.
        Context app = RuntimeEnvironment.getApplication();
        StandInHost.server();
        List<PhotoItem> carousel = new ArrayList<>();
        // createItemDao(1) is cast to the downloads dao, where the rows are saved.
        DownloadedWallpaperDao dao = (DownloadedWallpaperDao) DatabaseManager.getInstance().createItemDao(1);
        for (int id = 1; id <= 3; id++) {
            File file = new File(app.getFilesDir(), "onlineImages/p" + id + ".png");
            file.getParentFile().mkdirs();
            // Each image is an empty file; only its path matters to the rows and the carousel.
            new FileOutputStream(file).close();
            DownloadedWallpaperBean row = new DownloadedWallpaperBean();
            row.photoId = id;
            row.type = 100;
            row.localPath = file.getPath();
            dao.saveItem(row);
            // Photos 1 and 2 join the carousel and photo 3 stays a download only, so it can
            // replace an entry later.
            if (id < 3) {
                PhotoItem photo = new PhotoItem();
                photo.setPhotoId(id);
                photo.setPath(file.getPath());
                photo.compressQuality = 100;
                carousel.add(photo);
            }
        }
        // and a 3D entry: its scene folder with one layer
        File layer = new File(app.getFilesDir(), "3d_resource/4_scene/1.png");
        // The 3D entry's path is the scene folder with a trailing slash, and a 90 by 160 PNG
        // inside it is its one layer.
        layer.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(layer)) {
            android.graphics.Bitmap.createBitmap(90, 160, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoItem scene = new PhotoItem();
        scene.setPhotoId(4);
        scene.setPath(layer.getParent() + "/");
        scene.compressQuality = 104;
        carousel.add(scene);
        // The carousel is stored as Gson JSON in the wallpaper preferences, in the order 1, 2,
        // then scene 4.
        SharedPrefsKeys.getWallpaperShared(app).edit().putString("wallpaper_carousel_data", new Gson().toJson(carousel)).commit();
        WallpaperUtils.setWallpaperType(app, "common_type");
        // Makes photo 1 the lock screen wallpaper in use, which is why its delete is refused
        // further down.
        WallpaperUtils.setScreenLockWallpaper(app, carousel.get(0).getPath(), "");

        ActivityController<WallpaperCarouselActivity> carouselScreen = Robolectric.buildActivity(WallpaperCarouselActivity.class).setup();
        Activity screen = carouselScreen.get();
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) screen.findViewById(R.id.rv_carousel);
        // The RecyclerView is measured and laid out by hand at 1080 by 1920, so view holders exist
        // to be clicked.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity entry = next(screen, CarouselReplaceActivity.class);
        entry.findViewById(R.id.delete_btn).performClick();
        // Deleting the entry in use only shows can_not_delete_this.
        assertEquals(entry.getString(R.string.can_not_delete_this), ShadowToast.getTextOfLatestToast());

        entry.findViewById(R.id.replace_btn).performClick();
        Activity downloads = next(entry, HasDownloadedActivity.class);
        GridView list = (GridView) downloads.findViewById(R.id.gv_downloaded);
        // the newest download first: the third, which is not in the carousel
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Robolectric does not pass a result between activities on its own, so the downloads
        // screen's result code and intent are handed to the entry by hand.
        Shadows.shadowOf(entry).receiveResult(downloads.getIntent(), Shadows.shadowOf(downloads).getResultCode(),
                Shadows.shadowOf(downloads).getResultIntent());
        // Photo 3 replaces photo 1 at position 0, photo 2 stays second, and the list keeps three
        // entries.
        List<PhotoItem> stored = WallpaperDataLoader.getCarouselList(app);
        assertEquals(3, stored.size());
        assertEquals(3, stored.get(0).getPhotoId());
        assertEquals(2, stored.get(1).getPhotoId());

        // back on the carousel (read again), the 3D entry opens its scene, and deleting it drops it
        carouselScreen.pause().resume();
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // Position 2 holds the 3D scene entry.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity threeD = next(screen, CarouselThridimenPreviewActivity.class);
        // The 3D preview puts a GLSurfaceView directly under fl_3d_preview;
        // LockScreenJobsTest.find locates it by class.
        assertEquals(R.id.fl_3d_preview, ((View) LockScreenJobsTest.find(threeD.getWindow().getDecorView(),
                android.opengl.GLSurfaceView.class).getParent()).getId());
        threeD.findViewById(R.id.delete_btn).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog's positive button must finish the screen within 5 seconds.
        assertTrue(StandInHost.waitFor(threeD::isFinishing, 5000));
        // The scene is dropped, leaving photo 3 then photo 2 in the stored list.
        assertEquals(Arrays.asList(3L, 2L), WallpaperDataLoader.getCarouselList(app).stream().map(PhotoItem::getPhotoId)
                .collect(java.util.stream.Collectors.toList()));
    }
}
