package com.talmenix.zedge.wallpaper.maker.themes;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talmenix.zedge.wallpaper.maker.themes.activity.DailyWallpaperRecommend;
import com.talmenix.zedge.wallpaper.maker.themes.activity.EventActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.MainActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.Settings2Activity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.ThridimenPreviewActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.WallpaperPerviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.AdItem;
import unnamed.EventListFragment;
import unnamed.MediaAdItem;
import unnamed.NotificationHelper;
import unnamed.WallpaperApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topics and the new-topic notification, the daily recommendation, its shortcut and notifications. */
@RunWith(RobolectricTestRunner.class)
public class TopicsDailyTest {

    /** The tap on the notification the app posted last: the intent its content opens. */
    static Intent tapNotification() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the content PendingIntent of the first entry in the posted notifications and
        // returns the intent saved in it; the tests push that intent through the splash as the
        // tap.
        return shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    static int gridCount(Activity page, int atLeast) {
        final PullToRefreshBase<?> grid = (PullToRefreshBase<?>) page.findViewById(R.id.gv_paged);
        // Waits up to 15 s for at least atLeast items but returns the count either way, so a page
        // that is short or has too many items fails the caller's equality check.
        StandInHost.waitFor(() -> grid.getRefreshableView().getCount() >= atLeast, 15000);
        return grid.getRefreshableView().getCount();
    }

    @Test
    public void topicsTabOpensATopicWithItsWallpapers() {
        MainActivity main = HomeTest.home().get();
        HomeTest.click(main.getWindow().getDecorView(), R.id.rl_theme);
        final ListView rows = (ListView) HomeTest.fragment(main, EventListFragment.class).getView().findViewById(R.id.lv_page);
        // The topic list must reach exactly 9 rows; tapping row 0 then opens the first topic.
        assertTrue(StandInHost.waitFor(() -> rows.getAdapter().getCount() == 9, 15000));
        rows.performItemClick(null, 0, 0);
        Activity topic = StandInHost.follow(main);
        assertEquals(EventActivity.class, topic.getClass());
        assertEquals("Blue hour", ((TextView) topic.findViewById(R.id.tv_paged_title)).getText().toString());
        assertEquals(4, gridCount(topic, 4));
    }

    @Test
    public void newTopicNotificationOpensTheTopicThroughTheSplash() throws Exception {
        StandInHost.server();
        final Application app = RuntimeEnvironment.getApplication();
        final AdItem[] topic = new AdItem[1];
        // The request runs on its own thread and is joined, keeping the blocking network call off
        // the main thread; the one-slot array carries the result out of the lambda.
        Thread fetch = new Thread(() -> topic[0] = WallpaperApi.getNewTopic(app, "7,8"));
        fetch.start();
        fetch.join();
        NotificationHelper.send(app, topic[0], Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        List<String> started = ShellStartTest.runSplash(tapNotification());
        // The tap passes through the splash and must end on EventActivity.
        assertEquals(EventActivity.class.getName(), started.get(started.size() - 1));
    }

    @Test
    public void dailyRecommendationPagesUntilTheServerRunsOut() {
        MainActivity main = HomeTest.home().get();
        main.findViewById(R.id.shortcut_btn).performClick();
        Activity daily = StandInHost.follow(main);
        assertEquals(DailyWallpaperRecommend.class, daily.getClass());
        // The first page holds 21 wallpapers; one pull up loads 9 more for 30, and the next pull
        // finds nothing, so the grid's pull mode switches to DISABLED and the count stays at 30.
        assertEquals(21, gridCount(daily, 21));
        PullToRefreshBase<?> grid = (PullToRefreshBase<?>) daily.findViewById(R.id.gv_paged);
        StandInHost.pullUp(grid);
        assertEquals(30, gridCount(daily, 30));
        StandInHost.pullUp(grid);
        assertTrue(StandInHost.waitFor(() -> grid.getMode() == PullToRefreshBase.Mode.DISABLED, 15000));
        assertEquals(30, grid.getRefreshableView().getCount());
    }

    @Test
    public void shortcutFromSettingsOpensTheDailyPageThroughTheSplash() {
        StandInHost.server();
        Activity settings = Robolectric.buildActivity(Settings2Activity.class).setup().get();
        settings.findViewById(R.id.rl_shortcut).performClick();
        Intent install = null;
        // Keeps the last INSTALL_SHORTCUT broadcast among all those sent; its
        // EXTRA_SHORTCUT_INTENT is what the installed shortcut would fire.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            install = "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction()) ? sent : install;
        }
        List<String> started = ShellStartTest.runSplash((Intent) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
        assertEquals(DailyWallpaperRecommend.class.getName(), started.get(started.size() - 1));
    }

    @Test
    public void recommendNotificationOpensTheRecommendedWallpapersPreview() throws Exception {
        StandInHost.server();
        final Application app = RuntimeEnvironment.getApplication();
        final List<List<MediaAdItem>> recommended = new java.util.ArrayList<>();
        Thread fetch = new Thread(() -> recommended.add(WallpaperApi.getRecommendWallpaper(app, "401", "402")));
        fetch.start();
        fetch.join();
        MediaAdItem wallpaper = recommended.get(0).get(0);
        // The first recommendation must not carry either id passed in, 401 or 402.
        assertTrue(wallpaper.getPhotoId() != 401 && wallpaper.getPhotoId() != 402);
        NotificationHelper.send(app, wallpaper, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        List<String> started = ShellStartTest.runSplash(tapNotification());
        // A compressQuality of 104 routes to the 3D preview; any other value routes to the plain
        // wallpaper preview.
        assertEquals((wallpaper.compressQuality == 104 ? ThridimenPreviewActivity.class : WallpaperPerviewActivity.class).getName(),
                started.get(started.size() - 1));
    }
}
