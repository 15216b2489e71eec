/*
 * FragmentActivity counterpart of the base screen. It colours the status bar on API 21 and up,
 * starts a Flurry session on create and ends it on destroy, and on each resume reports user
 * activity and logs the screen name as a Flurry event. It has no Firebase instance and logs no
 * create-time event.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.talmenix.zedge.wallpaper.maker.themes.R;

import unnamed.AppTracker;
import android.support.v4.view.ViewCompat;

public class BaseFragmentActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 21) {
            // Uses a fixed ARGB colour rather than a resource; it is applied before subclasses set
            // their layout.
            setStatusBarUpperAPI21(0xff5d64df);
        }

        FlurryAgent.onStartSession(this);
    }

    @Override
    public void onDestroy() {
        // Here the session ends before super.onDestroy, the reverse of BaseActivity; either way
        // each start is paired with one end.
        FlurryAgent.onEndSession(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        AppTracker.onUserActive();

        try {
            PackageManager pm = getPackageManager();
            ActivityInfo info = pm.getActivityInfo(getComponentName(), 0);
            String activityTitle = info.loadLabel(pm).toString();

            String appName = getResources().getString(R.string.app_name);

            // The name falls back to the simple class name, e.g. "x.y.SomeActivity" gives
            // "SomeActivity", because substring takes what follows the last dot.
            if (activityTitle == null || "".equals(activityTitle) || appName.equals(activityTitle)) {
                String fullPath = info.name;
                int pointIndex = fullPath.lastIndexOf(".");
                activityTitle = fullPath.substring(pointIndex + 1);
                FlurryAgent.logEvent(activityTitle);
            } else {
                FlurryAgent.logEvent(activityTitle);
            }
        } catch (Exception e) {
        }
    }

    @TargetApi(21)
    public void setStatusBarUpperAPI21(int statusColor) {
        Window window = getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(statusColor);

        ViewGroup contentView = ((ViewGroup) findViewById(android.R.id.content));
        View childView = contentView.getChildAt(0);
        // The child is null if no layout has been set yet; then only the colour changes.
        if (childView != null) {
            ViewCompat.setFitsSystemWindows(childView, true);
        }
    }
}
