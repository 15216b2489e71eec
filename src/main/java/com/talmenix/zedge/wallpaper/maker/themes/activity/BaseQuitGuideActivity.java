/*
 * Minimal base screen without status-bar styling. It creates a Firebase Analytics instance and
 * starts a Flurry session on create, ends that session on destroy, and on each resume reports user
 * activity and logs the screen's label, or its simple class name, as a Flurry event.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talmenix.zedge.wallpaper.maker.themes.R;

import unnamed.AppTracker;

public class BaseQuitGuideActivity extends Activity {

    /**
     * Public so subclasses can log Firebase events; null until onCreate runs.
     */
    public FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);

        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppTracker.onUserActive();
        try {
            PackageManager pm = getPackageManager();
            ActivityInfo info = pm.getActivityInfo(getComponentName(), 0);
            String activityTitle = info.loadLabel(pm).toString();

            String appName = getResources().getString(R.string.app_name);

            // An empty label, or one equal to the app name, gives way to the class's simple name.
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
}
