/*
 * Checks a returning user's cold start. The splash is built and the activity it starts is followed
 * until one appears; that activity must be MainActivity. Its pull-to-refresh feed must then hold
 * more than one row, and StandInServer must have logged a get_homepage_data request.
 */
package com.talmenix.zedge.wallpaper.maker.themes;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talmenix.zedge.wallpaper.maker.themes.activity.MainActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;
import unnamed.SharedPrefsKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherReachesHomeWithTheFeedFromTheServer() {
        // Called before the splash is built, so that the homepage request made on the way to the
        // feed is already logged by StandInServer when the last assertion reads it.
        StandInHost.server();
        // A returning user: the guide of the first start was seen.
        SharedPrefsKeys.getStatShared(RuntimeEnvironment.getApplication()).edit().putBoolean("launch_guide", true).commit();
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Activity[] next = new Activity[1];
        // The lambda writes each result of following the splash into the one-slot array, because a
        // lambda can only capture effectively final locals; the wait gives up after 20000 ms.
        assertTrue(StandInHost.waitFor(() -> (next[0] = StandInHost.follow(splash)) != null, 20000));
        assertEquals(MainActivity.class, next[0].getClass());
        final ListView feed = ((PullToRefreshListView) next[0].findViewById(R.id.lv)).getRefreshableView();
        // An adapter alone is not enough: its count must be above one before the 20000 ms wait
        // runs out.
        assertTrue(StandInHost.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 1, 20000));
        assertFalse(StandInServer.requests("get_homepage_data").isEmpty());
    }
}
