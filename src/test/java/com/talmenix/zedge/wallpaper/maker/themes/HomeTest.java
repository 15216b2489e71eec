package com.talmenix.zedge.wallpaper.maker.themes;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talmenix.zedge.wallpaper.maker.themes.activity.CategoryDetailActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.CategorySecondActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.MainActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.PermissionsListActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.QuitGuideActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.SettingsActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.fragment.ThreeDFragment;
import com.talmenix.zedge.wallpaper.maker.themes.activity.fragment.VideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;
import unnamed.CategoryFragment;
import unnamed.EventListFragment;
import unnamed.HdFragment;
import unnamed.MainFragment;
import unnamed.MainTabsFragment;
import unnamed.MediaAdItem;
import unnamed.SharedPrefsKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tabs and drawer, the recommend feed, the HD/video/3D tabs, the categories. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The request record is cleared before the activity is built, so requestField sees only what
     * this launch and the later steps send.
     */
    static ActivityController<MainActivity> home() {
        StandInHost.server();
        StandInServer.clearRequests();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The fragment of that type anywhere under the activity (tabs and the pager's pages). */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Breadth-first walk: the list grows while it is read, and each fragment's child manager
        // joins the end. That is how pages inside MainTabsFragment's pager are reached. The first
        // match in that order is returned, or null.
        List<FragmentManager> managers = new ArrayList<>();
        managers.add(activity.getSupportFragmentManager());
        for (int i = 0; i < managers.size(); i++) {
            for (Fragment f : managers.get(i).getFragments()) {
                if (type.isInstance(f)) {
                    return type.cast(f);
                }
                managers.add(f.getChildFragmentManager());
            }
        }
        return null;
    }

    /** The wallpapers a page's grid shows once its first page is in. */
    static List<MediaAdItem> gridItems(View page, int moreThan) {
        // Waits up to 15 s for more than moreThan entries and fails the test if they never come.
        // Every adapter entry is cast to MediaAdItem.
        final AdapterView<?> grid = ((PullToRefreshBase<?>) page.findViewById(R.id.rv_category_detail_list)).getRefreshableView();
        assertTrue(StandInHost.waitFor(() -> grid.getAdapter().getCount() > moreThan, 15000));
        List<MediaAdItem> items = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            items.add((MediaAdItem) grid.getAdapter().getItem(i));
        }
        return items;
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Draining the main looper runs posted work, such as fragment transactions and delivered
        // load callbacks, before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String requestField(String action, String field) {
        List<StandInServer.Request> found = StandInServer.requests(action);
        // Takes the latest request for that action. It is null when the action was never sent or
        // the field is absent.
        return found.isEmpty() ? null : found.get(found.size() - 1).params.get(field);
    }

    /**
     * Category and theme hide the main tabs, and back returns to them. With no overlay permission,
     * back on the home screen starts QuitGuideActivity for result 99 with the draw-over prompt.
     * Choosing exit there and passing its result back finishes MainActivity.
     */
    @Test
    public void tabsDrawerAndBackThroughTheQuitGuide() {
        MainActivity main = home().get();
        click(main.getWindow().getDecorView(), R.id.rl_category);
        assertFalse(fragment(main, CategoryFragment.class).isHidden());
        assertTrue(fragment(main, MainTabsFragment.class).isHidden());
        click(main.getWindow().getDecorView(), R.id.rl_theme);
        assertFalse(fragment(main, EventListFragment.class).isHidden());
        main.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(fragment(main, MainTabsFragment.class).isHidden());
        click(main.getWindow().getDecorView(), R.id.settings_btn);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.onBackPressed();
        ShadowActivity.IntentForResult guide = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(99, guide.requestCode);
        assertEquals(R.layout.dialog_quit_draw_over_all_prompt, guide.intent.getIntExtra("quit_guide_layout_id", 0));
        Activity quit = Robolectric.buildActivity(QuitGuideActivity.class, guide.intent).setup().get();
        click(quit.getWindow().getDecorView(), R.id.quit_guide_exit);
        shadowOf(main).receiveResult(guide.intent, shadowOf(quit).getResultCode(), null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateDialogShowsOnceAfterAWallpaperWasSaved() {
        StandInHost.server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The flag is written before setup so that the first create and resume see it. The resume
        // after pause must not show a second dialog.
        SharedPrefsKeys.getStatShared(controller.get()).edit().putBoolean("save_wallpaper_success", true).commit();
        controller.setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        controller.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void notificationQuitPromptComesOnceADayThenTwoBacksExit() {
        // With overlay permission, the first back offers the notification prompt instead. After
        // it, one back only toasts quithint and the next one finishes the activity.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = home().get();
        main.onBackPressed();
        Intent guide = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(R.layout.dialog_quit_notification_prompt, guide.getIntExtra("quit_guide_layout_id", 0));
        Robolectric.buildActivity(QuitGuideActivity.class, guide).setup();
        main.onBackPressed();
        assertEquals(main.getString(R.string.quithint), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // A second launch in the same test gets no guide, because the prompt comes once a day, and
        // its first back does not exit.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.onBackPressed();
        assertEquals(null, shadowOf(again).getNextStartedActivityForResult());
        assertFalse(again.isFinishing());
    }

    @Test
    public void feedShowsRowsAHeaderAdAndThePermissionBannerAndLoadsMore() {
        MainActivity main = home().get();
        View page = fragment(main, MainFragment.class).getView();
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) page.findViewById(R.id.lv);
        final ListView feed = (ListView) pull.getRefreshableView();
        // the header and the home page's 27 items (pages 1-3) in rows of three
        assertTrue(StandInHost.waitFor(() -> feed.getAdapter().getCount() == 10, 15000));
        assertTrue(StandInHost.waitFor(() -> page.findViewById(R.id.layout_admob).getVisibility() == View.VISIBLE, 5000));
        // Pulling up asks for page 4 with page size 9 on the recommend topic. The app sends this
        // as topic_list "recommend,4,9", and one more row appears in the feed.
        StandInHost.pullUp(pull);
        assertTrue(StandInHost.waitFor(() -> feed.getAdapter().getCount() == 11, 15000));
        assertEquals("recommend,4,9", requestField("get_topic_data", "topic_list"));
        StandInHost.pullUp(pull);
        // The second pull must end loading: the pull view's mode turns DISABLED.
        assertTrue(StandInHost.waitFor(() -> pull.getMode() == PullToRefreshBase.Mode.DISABLED, 15000));
        click(page, R.id.ll_permission_guide);
        assertEquals(PermissionsListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hdVideoAnd3dTabsShowTheirTypeAndPage() {
        MainActivity main = home().get();
        View tabs = fragment(main, MainTabsFragment.class).getView();
        Fragment[] pages = {fragment(main, HdFragment.class), fragment(main, VideoFragment.class), fragment(main, ThreeDFragment.class)};
        int[] titles = {R.id.tv_hd_title, R.id.tv_video_title, R.id.tv_3d_title};
        // The types line up with the titles by index: HD 105, video 103, 3D 104. Each item's
        // compressQuality carries its wallpaper type. The pager's page 0 is another tab, so these
        // are pages 1 to 3.
        int[] types = {105, 103, 104};
        for (int i = 0; i < 3; i++) {
            tabs.findViewById(titles[i]).performClick();
            assertEquals(i + 1, ((android.support.v4.view.ViewPager) tabs.findViewById(R.id.vp)).getCurrentItem());
            for (MediaAdItem item : gridItems(pages[i].getView(), 0)) {
                assertEquals(types[i], item.compressQuality);
            }
        }
        // Requests are cleared so that pg "2" can only come from the HD grid's pull-up.
        StandInServer.clearRequests();
        StandInHost.pullUp(pages[0].getView().findViewById(R.id.rv_category_detail_list));
        assertTrue(StandInHost.waitFor(() -> "2".equals(requestField("get_page_data", "pg")), 15000));
        assertEquals("105", requestField("get_page_data", "type"));
    }

    @Test
    public void videoTabRetriesAfterANetworkError() {
        // The server goes offline before launch, so the video tab's first load fails and shows its
        // error layout. Reload runs after the server is back.
        StandInHost.offline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = fragment(main, VideoFragment.class).getView();
        assertTrue(StandInHost.waitFor(() -> page.findViewById(R.id.ll_network_error).getVisibility() == View.VISIBLE, 15000));
        StandInHost.server();
        click(page, R.id.btn_reload);
        boolean found = false;
        // This waits for more than one item and asks only that some item has type 103.
        for (MediaAdItem item : gridItems(page, 1)) {
            found |= item.compressQuality == 103;
        }
        assertTrue(found);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rv_category_detail_list).getVisibility());
    }

    @Test
    public void categoryOpensItsTypeTabsAndPages() {
        MainActivity main = home().get();
        click(main.getWindow().getDecorView(), R.id.rl_category);
        View list = fragment(main, CategoryFragment.class).getView();
        final ListView categories = (ListView) list.findViewById(R.id.lv_page);
        assertTrue(StandInHost.waitFor(() -> categories.getAdapter().getCount() > 2, 15000));
        categories.performItemClick(null, 2, 0); // the header, "All", then the first category
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CategorySecondActivity.class.getName(), opened.getComponent().getClassName());
        Activity second = Robolectric.buildActivity(CategorySecondActivity.class, opened).setup().get();
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_video).getVisibility());
        PullToRefreshBase<?> grid = (PullToRefreshBase<?>) second.findViewById(R.id.rv);
        assertTrue(StandInHost.waitFor(() -> grid.getRefreshableView().getAdapter().getCount() > 2, 15000));
        click(second.getWindow().getDecorView(), R.id.tv_video);
        // The video tab sends type 103, and its grid then holds 2 entries.
        assertTrue(StandInHost.waitFor(() -> "103".equals(requestField("get_page_data", "type")), 15000));
        assertTrue(StandInHost.waitFor(() -> grid.getRefreshableView().getAdapter().getCount() == 2, 15000));
        StandInServer.clearRequests();
        // There is no wait after returning to All: its pages are still held and shown at once. The
        // next pull-up asks for page 2 with type 0, which means all types.
        click(second.getWindow().getDecorView(), R.id.tv_all);
        assertTrue(grid.getRefreshableView().getAdapter().getCount() > 2);
        StandInHost.pullUp(grid);
        assertTrue(StandInHost.waitFor(() -> "2".equals(requestField("get_page_data", "pg")), 15000));
        assertEquals("0", requestField("get_page_data", "type"));

        // A tab whose first page fails after the user went back to a tab with items leaves that
        // tab shown.
        StandInHost.offline();
        second.findViewById(R.id.tv_vr).performClick();
        second.findViewById(R.id.tv_all).performClick();
        // The condition is never true, so this only lets 2 s pass for the failed requests to come
        // back.
        StandInHost.waitFor(() -> false, 2000);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.layout_network_error).getVisibility());
    }

    @Test
    public void categoryHeaderOpensAllWallpapersOfAType() {
        MainActivity main = home().get();
        click(main.getWindow().getDecorView(), R.id.rl_category);
        click(fragment(main, CategoryFragment.class).getView(), R.id.tv_type_video);
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The header's video entry opens CategoryDetailActivity with type_from_main 103. Its
        // VideoFragment grid must show only type-103 items.
        assertEquals(103, opened.getIntExtra("type_from_main", 0));
        FragmentActivity detail = (FragmentActivity) Robolectric.buildActivity(CategoryDetailActivity.class, opened).setup().get();
        for (MediaAdItem item : gridItems(fragment(detail, VideoFragment.class).getView(), 0)) {
            assertEquals(103, item.compressQuality);
        }
    }
}
