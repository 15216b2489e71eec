/*
 * Drives the app's start in Robolectric: the application launching its lock service and rebinding
 * a daemon, the splash choosing its ad and next screen from launch counts and a swapped-in server
 * config, the first-run guide with its permission trampolines, and the permissions list. runSplash
 * and launcher are reused by other test classes to push notification and shortcut intents through
 * the splash. Tests that swap the stored server config put the fetched one back in a finally
 * block, so the restore happens even when an assertion fails.
 */
package com.talmenix.zedge.wallpaper.maker.themes;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.activity.AllowAlertWindowPermissionActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.GuideActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.GuideStartActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.MainActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.PermissionsListActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.SplashActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.fragment.WriteSettingsPermissionActivity;
import com.talmenix.zedge.wallpaper.maker.themes.service.DaemonService;
import com.talmenix.zedge.wallpaper.maker.themes.service.ScreenLockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.PrefsManager;
import unnamed.SharedPrefsKeys;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start with its keep-alive pair, the splash, the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {

    /** Runs the splash to its end: its ad shows and closes (the splash pauses under the ad's screen). */
    static List<String> runSplash(Intent intent) {
        StandInHost.server();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // Eleven seconds of looper time carry the splash through its logo and ad timing, as in the
        // returning-user test where the ad is on 11 s after the start.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The pause and resume stand for the ad's screen closing over the splash, which lets the
        // splash go on to its next activity.
        splash.pause().resume();
        List<String> started = new ArrayList<>();
        // getNextStartedActivity hands back the newest intent first, so inserting each at the
        // front leaves the list oldest first; callers read the final destination from the last
        // element.
        for (Intent next; (next = shadowOf(splash.get()).getNextStartedActivity()) != null; ) {
            started.add(0, next.getComponent().getClassName()); // the newest comes first
        }
        return started;
    }

    /**
     * Stands for the launcher icon's tap: an ACTION_MAIN intent aimed at SplashActivity.
     */
    static Intent launcher() {
        return new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).setAction(Intent.ACTION_MAIN);
    }

    @Test
    public void appStartRunsTheLockServiceAndRestartsItsDaemonWhenItDies() {
        Application app = RuntimeEnvironment.getApplication();
        // Idling runs the start work the application posted on creation; no activity is built in
        // this test.
        shadowOf(getMainLooper()).idle();
        ShadowApplication shadow = shadowOf(app);
        assertEquals(ScreenLockService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        assertTrue(SharedPrefsKeys.getStatShared(app).getBoolean("is_new_user", false));
        // Exactly one bound connection is expected; calling its onServiceDisconnected with
        // DaemonService's name must make the app start DaemonService again.
        List<ServiceConnection> bound = shadow.getBoundServiceConnections();
        assertEquals(1, bound.size());
        bound.get(0).onServiceDisconnected(new ComponentName(app, DaemonService.class));
        assertEquals(DaemonService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
    }

    /** Puts a server config in place of the fetched one; gives back the fetched one. */
    static String serverConfig(String json) {
        final PrefsManager prefs = PrefsManager.getManager(RuntimeEnvironment.getApplication());
        // Waits up to 5 s for the app's own fetch to stamp key_server_config_last_time, so the
        // test's config goes in after the fetched one. On timeout it swaps anyway and hands back
        // whatever was stored, the empty string if nothing was.
        StandInHost.waitFor(() -> prefs.getLong("key_server_config_last_time", 0) > 0, 5000);
        String fetched = prefs.getString("key_server_config_string", "");
        prefs.put("key_server_config_string", json);
        return fetched;
    }

    /**
     * Splash ad priority with facebook ahead of admob, plus auto launch after 3000 ms; the
     * returning-user test idles exactly those 3 s after the ad appears.
     */
    static final String FACEBOOK_FIRST = "{\"placements\":{\"placements\":{\"SPLASH_AD\":{\"priority\":[\"facebook\",\"admob\"]}}},"
            + "\"splashConfig\":{\"autoLaunchEnabled\":true,\"autoLaunchDelay\":3000}}";

    @Test
    public void returningUserSplashTakesTheServersAdOrderAndMovesOnByItself() {
        StandInHost.server();
        Application app = RuntimeEnvironment.getApplication();
        // A launch count of 3 and a set launch_guide flag make this a returning user, who skips
        // the guide.
        SharedPrefsKeys.getStatShared(app).edit().putInt(SharedPrefsKeys.launchTimesKey, 3).putBoolean("launch_guide", true).commit();
        String fetched = serverConfig(FACEBOOK_FIRST);
        try {
            // Taken before setup because setup already advances the looper clock; e.g. if setup
            // moved it 1500 ms, the idle below runs 9500 ms and lands 11000 ms after creation.
            long created = SystemClock.uptimeMillis();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
            // the logo animation has run during setup; 11 s after the start the ad is on
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(created + 11000 - SystemClock.uptimeMillis()));
            assertEquals(View.VISIBLE, splash.findViewById(R.id.nativeAdContainer).getVisibility());
            assertEquals(View.VISIBLE, splash.findViewById(R.id.skip_layout).getVisibility());
            // The ad is up and nothing has been started yet, so the splash has not moved on early.
            assertNull(shadowOf(splash).getNextStartedActivity());
            // The 3000 ms auto-launch delay from FACEBOOK_FIRST elapses here, after which the
            // splash must have opened MainActivity.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            PrefsManager.getManager(app).put("key_server_config_string", fetched);
        }
        // These checks run after the finally block, with the app's fetched config back in place.
        assertEquals(1, SharedPrefsKeys.getStatShared(app).getInt("lanuch_times", 0));
        assertTrue(SharedPrefsKeys.getFingerEnableShared(app).contains("is_hardware_detected"));
        assertTrue(StandInHost.waitFor(() -> SharedPrefsKeys.getStatShared(app).getString("hot_keywords", "").contains("sunset"), 10000));
    }

    @Test
    public void overTheLockScreenTheSplashShowsItsLoadedAdOnUnlock() {
        StandInHost.server();
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsKeys.getStatShared(app).edit().putInt(SharedPrefsKeys.launchTimesKey, 3).putBoolean("launch_guide", true).commit();
        // Restricted input mode makes the keyguard report the device as locked, so the splash runs
        // as if over the lock screen.
        shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        // An admob-only priority, so the ad that loads is admob's.
        String fetched = serverConfig("{\"placements\":{\"placements\":{\"SPLASH_AD\":{\"priority\":[\"admob\"]}}}}");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
            // A condition that is never true turns waitFor into a plain 2 s wait that keeps
            // running the looper while the ad loads in the background.
            StandInHost.waitFor(() -> false, 2000);
            // ACTION_USER_PRESENT is the system's unlock broadcast; idling delivers it, and a
            // visible skip layout shows the loaded ad came up.
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            shadowOf(getMainLooper()).idle();
            assertEquals(View.VISIBLE, splash.findViewById(R.id.skip_layout).getVisibility());
        } finally {
            PrefsManager.getManager(app).put("key_server_config_string", fetched);
        }
    }

    @Test
    public void newUserSplashShowsOnlyTheInterstitialWhateverTheServerOrder() {
        StandInHost.server();
        // No launch count or guide flag is seeded, so the app treats this as a new user even
        // though the config puts facebook first.
        String fetched = serverConfig(FACEBOOK_FIRST);
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
            // The native ad container stays GONE, and the assertNull after the guide's start shows
            // no other activity was queued.
            assertEquals(View.GONE, splash.findViewById(R.id.nativeAdContainer).getVisibility());
            assertEquals(GuideStartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            PrefsManager.getManager(RuntimeEnvironment.getApplication()).put("key_server_config_string", fetched);
        }
    }

    @Test
    public void firstRunGoesThroughTheGuideAndItsPermissionsToHome() {
        List<String> started = runSplash(launcher());
        // With no prior launch, the splash's last start is the guide's first screen.
        assertEquals(GuideStartActivity.class.getName(), started.get(started.size() - 1));
        Activity start = Robolectric.buildActivity(GuideStartActivity.class).setup().get();
        // The start button asks for a batch of runtime permissions; each is granted in the shadow
        // and also reported granted in the result array.
        start.findViewById(R.id.btn_guide_start).performClick();
        String[] asked = shadowOf(start).getLastRequestedPermission().requestedPermissions;
        int[] granted = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            shadowOf(start).grantPermissions(asked[i]);
            granted[i] = PackageManager.PERMISSION_GRANTED;
        }
        // Robolectric records the request but never answers it, so the test calls
        // onRequestPermissionsResult itself with request code 2, after which the start screen
        // opens GuideActivity.
        start.onRequestPermissionsResult(2, asked, granted);
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class,
                shadowOf(start).getNextStartedActivity()).setup();
        guide.get().findViewById(R.id.btn_guide_allow).performClick();
        // With overlay permission missing, the allow button opens the trampoline, whose own start
        // is the system overlay settings screen.
        Activity trampoline = StandInHost.follow(guide.get());
        assertEquals(AllowAlertWindowPermissionActivity.class, trampoline.getClass());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(trampoline).getNextStartedActivity().getAction());
        // Granting overlays and then pausing and resuming the guide stand for coming back from
        // settings; the next tap moves on to the notification listener step.
        ShadowSettings.setCanDrawOverlays(true);
        guide.pause().resume();
        guide.get().findViewById(R.id.btn_guide_allow).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(guide.get()).getNextStartedActivity().getAction());
        // Listing a component in the app's own package under enabled_notification_listeners makes
        // the app find listener access on resume, which ends the guide at MainActivity with
        // launch_guide set.
        Settings.Secure.putString(guide.get().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(guide.get(), "x.Listener").flattenToString());
        guide.pause().resume();
        assertEquals(MainActivity.class.getName(), shadowOf(guide.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharedPrefsKeys.getStatShared(start).getBoolean("launch_guide", false));
    }

    @Test
    public void writeSettingsTrampolineAsksOnceThenCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // MODE_ERRORED on the write_settings op makes the app's write-settings check fail, so the
        // trampoline has to ask.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode("android:write_settings",
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        ActivityController<WriteSettingsPermissionActivity> trampoline = Robolectric.buildActivity(WriteSettingsPermissionActivity.class).setup();
        ShadowActivity.IntentForResult asked = shadowOf(trampoline.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.intent.getAction());
        assertFalse(trampoline.get().isFinishing());
        // The pause and resume stand for returning from the settings screen; afterwards the
        // trampoline finishes instead of asking again.
        trampoline.pause().resume();
        assertTrue(trampoline.get().isFinishing());
    }

    @Test
    public void permissionsListAsksForAMissingPermissionAndShowsItGranted() {
        Activity list = Robolectric.buildActivity(PermissionsListActivity.class).setup().get();
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.ll_permission_rows);
        // Row 0 is the camera row; before any grant its state reads the allow label.
        TextView cameraState = (TextView) rows.getChildAt(0).findViewById(R.id.tv_permission_state);
        assertEquals(list.getString(R.string.shell_permission_allow), cameraState.getText().toString());
        rows.getChildAt(0).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(list).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer the request, so the result with request code 3 is delivered
        // by hand; the same row's label then reads granted.
        list.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(list.getString(R.string.shell_permission_granted), cameraState.getText().toString());
    }
}
