package com.talmenix.zedge.wallpaper.maker.themes;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talmenix.zedge.wallpaper.maker.themes.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README): the stand-in server behind wallpaper.server, then the launcher
 * SplashActivity under Robolectric, followed to the screen it opens, which is printed with its
 * visible texts. Not one of the tests (surefire's default names leave it out): run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        System.out.println("stand-in server: " + StandInHost.server());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("started: " + screen.getClass().getName());
        final Activity splash = screen;
        final Activity[] next = new Activity[1];
        StandInHost.waitFor(() -> (next[0] = StandInHost.follow(splash)) != null, 20000);
        if (next[0] != null) {
            screen = next[0];
            View feed = screen.findViewById(R.id.lv);
            if (feed instanceof PullToRefreshListView) {
                final ListView list = ((PullToRefreshListView) feed).getRefreshableView();
                StandInHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 20000);
            }
        }
        System.out.println("screen: " + screen.getClass().getName());
        for (String text : StandInHost.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
    }
}
