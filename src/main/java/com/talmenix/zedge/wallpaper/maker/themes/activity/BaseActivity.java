/*
 * Base screen for the app's activities. On create it colours the status bar on API 21 and up, gets
 * a Firebase Analytics instance and starts a Flurry session, which onDestroy ends. On create and
 * on each resume it logs the screen's name to Flurry, using the manifest label, or the simple
 * class name when the label is empty or equal to the app name. onResume also reports user activity
 * to AppTracker. Subclasses must call through to these lifecycle methods so that each session
 * start is paired with its end.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppTracker;
import android.support.v4.view.ViewCompat;

public class BaseActivity extends Activity {

    /**
     * Public so subclasses can log Firebase events; null until onCreate runs.
     */
    public FirebaseAnalytics analytics;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 21) {
            // Runs before a subclass calls setContentView, so the content view may have no child
            // yet; setStatusBarUpperAPI21 checks for that.
            setStatusBarUpperAPI21(getResources().getColor(R.color.new_white_title_bg));
            // Asks for dark status-bar icons, drawn over the colour set above.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        analytics = FirebaseAnalytics.getInstance(this);

        FlurryAgent.onStartSession(this);

        try {
            PackageManager pm = getPackageManager();
            ActivityInfo info = pm.getActivityInfo(getComponentName(), 0);
            String activityTitle = info.loadLabel(pm).toString();

            String appName = getResources().getString(R.string.app_name);

            // loadLabel falls back to the application's label when the activity has none, so a
            // match with the app name means the screen has no label of its own. The simple class
            // name is used instead, e.g. "x.y.SomeActivity" gives "SomeActivity".
            if (activityTitle == null || "".equals(activityTitle) || appName.equals(activityTitle)) {
                String fullPath = info.name;
                int pointIndex = fullPath.lastIndexOf(".");
                activityTitle = fullPath.substring(pointIndex + 1);

                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("ActivityName", activityTitle);
                // At create time the name goes into the "ActivityName" parameter of one
                // "Activitycreated" event; onResume instead uses the name itself as the event
                // name.
                FlurryAgent.logEvent("Activitycreated", articleParams);
            } else {
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("ActivityName", activityTitle);
                FlurryAgent.logEvent("Activitycreated", articleParams);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports user activity on each resume.
        AppTracker.onUserActive();

        try {
            PackageManager pm = getPackageManager();
            ActivityInfo info = pm.getActivityInfo(getComponentName(), 0);
            String activityTitle = info.loadLabel(pm).toString();

            String appName = getResources().getString(R.string.app_name);

            if (activityTitle == null || "".equals(activityTitle) || appName.equals(activityTitle)) {
                String fullPath = info.name;
                int pointIndex = fullPath.lastIndexOf(".");
                activityTitle = fullPath.substring(pointIndex + 1);
                // Logged as an event named after the screen, once per resume.
                FlurryAgent.logEvent(activityTitle);
            } else {
                FlurryAgent.logEvent(activityTitle);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @TargetApi(21)
    public void setStatusBarUpperAPI21(int statusColor) {
        Window window = getWindow();

        // The translucent-status flag must be cleared and the system-bar background flag set, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(statusColor);

        ViewGroup contentView = ((ViewGroup) findViewById(android.R.id.content));
        View childView = contentView.getChildAt(0);
        // The child is null when no layout has been set yet, as when called from onCreate above;
        // in that case only the colour changes.
        if (childView != null) {
            ViewCompat.setFitsSystemWindows(childView, true);
        }
    }
}
