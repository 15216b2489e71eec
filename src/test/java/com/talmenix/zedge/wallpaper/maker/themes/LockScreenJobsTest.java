/*
 * Drives the lock flow under Robolectric. The lock service is started from its queued service
 * intent, and a screen-on broadcast makes it start a lock activity. That activity is built from
 * the captured intent and then swiped, tapped or given a PIN. Wallpaper type and lock settings go
 * into the setting preferences before the screen comes on, and unlocks are read back from the stat
 * preferences. The static helpers here are shared with PasswordTest. Tests depend on freshProcess
 * having run first, and on the main looper being idled after each broadcast or click so that
 * posted work has finished before anything is asserted.
 */
package com.talmenix.zedge.wallpaper.maker.themes;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmenix.zedge.wallpaper.maker.themes.activity.Lock3dActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.MainActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.PreviewActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.ScreenLock3dActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.ScreenLockActivity;
import com.talmenix.zedge.wallpaper.maker.themes.service.NotificationMonitorService;
import com.talmenix.zedge.wallpaper.maker.themes.service.ScreenLockService;
import com.talmenix.zedge.wallpaper.maker.themes.view.Lock.ScreenLock3dDefault;
import com.talmenix.zedge.wallpaper.maker.themes.view.dialog.CameraSelectDialog;
import com.talmenix.zedge.wallpaper.maker.themes.view.screenlock.PasswordView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.PhotoItem;
import unnamed.SharedPrefsKeys;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock service, the lock screens, their notifications and the preview's control centre. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenJobsTest {

    /** The process-wide singletons of the lock (one process on a device) outlive a test's application here. */
    @Before
    public void freshProcess() throws Exception {
        // PasswordTest's own setup reaches this method too, through a new instance of this class.
        StandInHost.server();
        for (Class<?> type : new Class<?>[]{unnamed.ScreenStateManager.class, unnamed.FlashlightManager.class,
                ScreenLockService.class, ScreenLockActivity.class, ScreenLock3dActivity.class, Lock3dActivity.class}) {
            // Reflection finds the static field named instance on each listed class, and
            // setAccessible lets it be written whatever its access modifier. A class without that
            // field makes getDeclaredField throw NoSuchFieldException, which fails the setup.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // The target object is null because the field is static; clearing it means the next
            // test starts with no instance set.
            instance.set(null, null);
        }
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task due by then, so delayed
     * posts fire at once instead of after real waiting.
     */
    static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The lock service as it runs after boot (or the app's start); the screen state then reaches it. */
    static void runLockService(Application app) {
        // Idles first, so that service starts still posted on the main thread reach the
        // started-services queue before it is searched.
        shadowOf(getMainLooper()).idle();
        Intent service;
        // Pops started-service intents and throws away all that are not for ScreenLockService. If
        // none is queued, getNextStartedService returns null and the getComponent call throws a
        // NullPointerException.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(ScreenLockService.class.getName()));
        // Only create and one startCommand run, with flags 0 and start id 1. The controller never
        // destroys the service, so whatever it set up stays in place for the screen-on broadcasts
        // sent afterwards.
        Robolectric.buildService(ScreenLockService.class, service).create().startCommand(0, 1);
    }

    /** The screen comes on: the lock screen the service starts for it, built. */
    static Activity screenOn(Application app) {
        // The service must be running before the broadcast. If it starts no activity, sendScreenOn
        // returns null and build fails on it.
        runLockService(app);
        return build(sendScreenOn(app));
    }

    static Intent sendScreenOn(Application app) {
        // Receivers only run once the looper is idled after the broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(getMainLooper()).idle();
        // Consumes one entry from the started-activity queue. The result is null when the
        // broadcast started nothing, which the lock-off check relies on.
        return shadowOf(app).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static Activity build(Intent intent) {
        try {
            // The class is looked up from the intent's component name, and the activity is built
            // with that same intent, so extras set by the service reach it. setup runs the
            // lifecycle up to resumed and visible.
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // Rethrown unchecked, so callers need no throws clause. It only happens if the
            // component names a class that is not on the test classpath.
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger swiping the lock pager to the right, towards page 0. */
    static void swipeRight(View pager) {
        long t = SystemClock.uptimeMillis();
        // Half the height keeps the whole drag at the pager's vertical middle.
        float y = pager.getHeight() / 2f;
        // All events share down time t. Ten moves 10 ms apart carry x from 20 to 270 (20 + 10 ×
        // 25), a 250 px drag to the right. The up is sent at t + 110 on x = 270.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 25, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 270, y, 0));
        // A second of looper time lets the pager settle and any unlock that landing on page 0
        // triggers run to its end.
        idle(1000);
    }

    static int unlockTimes(Context context) throws Exception {
        // Parses the stat preference today_unlock_info as JSON and returns unlock_times. With the
        // key absent, the empty-string default makes JSONObject throw JSONException, so every
        // caller reads it only after an unlock has finished the lock.
        return new JSONObject(SharedPrefsKeys.getStatShared(context).getString("today_unlock_info", "")).getInt("unlock_times");
    }

    @Test
    public void bootStartsTheLockServiceWhichShowsTheLockScreenWhenTheScreenComesOn() {
        Application app = RuntimeEnvironment.getApplication();
        // The app's own start is processed first, so its service start is in the queue the loop
        // below empties.
        shadowOf(getMainLooper()).idle();
        while (shadowOf(app).getNextStartedService() != null) {
            // the app's own start runs the service too; the boot's start is what is looked at
        }
        // The boot broadcast is sent into an emptied queue, so the ScreenLockService start that
        // screenOn finds can only have come from the boot receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ScreenLockActivity lock = (ScreenLockActivity) screenOn(app);
        assertTrue(lock.rootView.isAttachedToWindow());
        // The lock opens on item 1; later tests swipe it towards item 0.
        assertEquals(1, lock.viewPager.getCurrentItem());
        assertFalse(((TextView) lock.rootView.findViewById(R.id.time_text)).getText().toString().isEmpty());
    }

    @Test
    public void eachWallpaperTypePicksItsLockScreenAndTheLockSettingTurnsItOff() {
        Application app = RuntimeEnvironment.getApplication();
        runLockService(app);
        String[] types = {"common_type", "vr_type", "live_type", "broken_type", "3d_type", "custom_3d_type", "ripple_type"};
        // Parallel arrays: entry i of withOverlay is the expected activity for types[i] with the
        // overlay permission granted, and entry i of ownWindow is the one without it. Only 3d_type
        // and custom_3d_type change with the permission, from ScreenLock3dActivity to
        // Lock3dActivity. ripple_type stays on ScreenLock3dActivity either way.
        Class<?>[] withOverlay = {ScreenLockActivity.class, ScreenLockActivity.class, ScreenLockActivity.class,
                ScreenLockActivity.class, ScreenLock3dActivity.class, ScreenLock3dActivity.class, ScreenLock3dActivity.class};
        Class<?>[] ownWindow = {ScreenLockActivity.class, ScreenLockActivity.class, ScreenLockActivity.class,
                ScreenLockActivity.class, Lock3dActivity.class, Lock3dActivity.class, ScreenLock3dActivity.class};
        for (int i = 0; i < types.length; i++) {
            // The single running service handles all fourteen broadcasts, two for each of the
            // seven types.
            SharedPrefsKeys.getSettingShared(app).edit().putString("settings_wallpaper_type", types[i]).commit();
            ShadowSettings.setCanDrawOverlays(true);
            // The type name is the assertion message, so a failure names the type that picked the
            // wrong activity. Each sendScreenOn consumes its own started-activity entry, so the
            // two checks never read the same intent.
            assertEquals(types[i], withOverlay[i].getName(), sendScreenOn(app).getComponent().getClassName());
            ShadowSettings.setCanDrawOverlays(false);
            assertEquals(types[i], ownWindow[i].getName(), sendScreenOn(app).getComponent().getClassName());
        }
        // Turning main_setting_lock_on off must stop the service from starting any activity, so
        // the next screen-on yields null.
        SharedPrefsKeys.getSettingShared(app).edit().putBoolean("main_setting_lock_on", false).commit();
        assertNull(sendScreenOn(app));
    }

    @Test
    public void theTwoDLockScreenShowsTheBackgroundOfTheWallpaperType() {
        Application app = RuntimeEnvironment.getApplication();
        String[] types = {"vr_type", "live_type", "broken_type", "common_type"};
        // types has four entries but layers only three. Layer j must be visible exactly when i ==
        // j, so common_type (i = 3) must show none of the three layers.
        int[] layers = {R.id.vr_container, R.id.playerContainer, R.id.img_broken};
        for (int i = 0; i < types.length; i++) {
            SharedPrefsKeys.getSettingShared(app).edit().putString("settings_wallpaper_type", types[i]).commit();
            ScreenLockActivity lock = Robolectric.buildActivity(ScreenLockActivity.class).setup().get();
            for (int j = 0; j < layers.length; j++) {
                assertEquals(types[i] + " " + j, i == j, lock.rootView.findViewById(layers[j]).getVisibility() == View.VISIBLE);
            }
            // img_bg is not checked for broken_type (i = 2). For vr and live types it must be
            // hidden, and only common_type shows it.
            if (i != 2) {
                assertEquals(types[i], i == 3, lock.rootView.findViewById(R.id.img_bg).getVisibility() == View.VISIBLE);
            }
            lock.finish();
        }
    }

    @Test
    public void aSwipeUnlocksCountsTheUnlockAfterTheLockAdAndMovesTheCarouselOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<PhotoItem> carousel = new ArrayList<>();
        // Two carousel entries, with compressQuality 102 and 100 and paths built from those
        // numbers. After the unlock, the first entry's path (102) is expected as settings_vr_path
        // with type vr_type.
        for (int quality : new int[]{102, 100}) {
            PhotoItem item = new PhotoItem();
            item.compressQuality = quality;
            item.setPath("/sdcard/wallpapers/" + quality + ".jpg");
            carousel.add(item);
        }
        // The list is stored as Gson JSON under wallpaper_carousel_data, and the carousel switch
        // is turned on.
        SharedPrefsKeys.getWallpaperShared(app).edit().putString("wallpaper_carousel_data", new Gson().toJson(carousel)).commit();
        SharedPrefsKeys.getSettingShared(app).edit().putBoolean("setting_wallpaper_carousel_switch", true).commit();
        // the lock screen was first shown long ago, so its ad may load
        SharedPrefsKeys.getStatShared(app).edit().putLong("screen_lock_showed", 1).commit();
        ScreenLockActivity lock = (ScreenLockActivity) screenOn(app);
        // Two seconds of looper time let the delayed work after screen-on run. After that, the
        // delete-all control and at least one child in the ad container are expected.
        idle(2000);
        assertEquals(View.VISIBLE, lock.rootView.findViewById(R.id.tv_delete_all).getVisibility());
        assertTrue(((ViewGroup) lock.rootView.findViewById(R.id.ad_container_layout)).getChildCount() > 0);

        // One swipe finishes the lock, counts one unlock, applies the carousel entry and sets
        // stat_lock_number_carousel to 1.
        swipeRight(lock.viewPager);
        assertTrue(lock.isFinishing());
        assertEquals(1, unlockTimes(app));
        assertEquals("vr_type", SharedPrefsKeys.getSettingShared(app).getString("settings_wallpaper_type", ""));
        assertEquals("/sdcard/wallpapers/102.jpg", SharedPrefsKeys.getSettingShared(app).getString("settings_vr_path", ""));
        assertEquals(1, SharedPrefsKeys.getStatShared(app).getInt("stat_lock_number_carousel", 0));
    }

    /** The scene's GL view lies under the pages (its GL thread waits for a surface this host never gives). */
    static void assertSceneUnderThePages(View root) {
        // Checks only the parent of the first GLSurfaceView found depth-first: its id must be
        // rl_3d.
        assertEquals(R.id.rl_3d, ((View) find(root, GLSurfaceView.class).getParent()).getId());
    }

    @Test
    public void theThreeDLockScreenUnlocksWithASwipeAndTheRippleOneWithThePin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsKeys.getSettingShared(app).edit().putString("settings_wallpaper_type", "3d_type").commit();
        // With the overlay permission granted, 3d_type maps to ScreenLock3dActivity, as the
        // mapping test shows.
        ShadowSettings.setCanDrawOverlays(true);
        ScreenLock3dActivity lock = (ScreenLock3dActivity) screenOn(app);
        assertTrue(lock.rootView.isAttachedToWindow());
        assertSceneUnderThePages(lock.rootView);
        assertEquals(1, lock.viewPager.getCurrentItem());
        // For this activity the time text is searched under screenLockDefault rather than
        // rootView.
        assertFalse(((TextView) lock.screenLockDefault.findViewById(R.id.time_text)).getText().toString().isEmpty());
        swipeRight(lock.viewPager);
        assertTrue(lock.isFinishing());
        assertEquals(1, unlockTimes(app));

        // Switches to ripple_type and to PIN mode: type_string 1 with number_string 1234 are the
        // values PasswordTest.storePin writes.
        SharedPrefsKeys.getSettingShared(app).edit().putString("settings_wallpaper_type", "ripple_type")
                .putInt("type_string", 1).putString("number_string", "1234").commit();
        // Only a screen-on is sent here. The service started by screenOn above is still running,
        // and calling runLockService again would find no queued service start.
        ScreenLock3dActivity ripple = (ScreenLock3dActivity) build(sendScreenOn(app));
        assertSceneUnderThePages(ripple.rootView);
        // With a PIN stored, the swipe no longer finishes the lock. Entering 1234 on the
        // PasswordView does, and the count rises to 2.
        swipeRight(ripple.viewPager);
        assertFalse(ripple.isFinishing());
        PasswordTest.keys(find(ripple.rootView, PasswordView.class), "1234");
        assertTrue(ripple.isFinishing());
        assertEquals(2, unlockTimes(app));
    }

    @Test
    public void withoutTheOverlayPermissionTheThreeDLockRunsInItsOwnWindowAndThePinUnlocks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // custom_3d_type with the overlay permission never granted in this test maps to
        // Lock3dActivity, as the mapping test expects.
        SharedPrefsKeys.getSettingShared(app).edit().putString("settings_wallpaper_type", "custom_3d_type")
                .putInt("type_string", 1).putString("number_string", "1234").commit();
        Lock3dActivity lock = (Lock3dActivity) screenOn(app);
        // All lookups in this test start from the window's decor view.
        View window = lock.getWindow().getDecorView();
        assertSceneUnderThePages(window);
        assertFalse(((TextView) find(window, ScreenLock3dDefault.class).findViewById(R.id.time_text)).getText().toString().isEmpty());
        swipeRight(lock.viewPager);
        // With a PIN stored, the swipe only moves the pager to page 0, where the PIN pad is found.
        assertEquals(0, lock.viewPager.getCurrentItem());
        PasswordTest.keys(find(window, PasswordView.class), "1234");
        assertTrue(lock.isFinishing());
        assertEquals(1, unlockTimes(app));
    }

    static NotificationMonitorService postNotification(Application app, PendingIntent open) {
        // A listener is created, and a notification from another package with id 7 on channel mail
        // is added to its shadow's active list. It is then passed to onNotificationPosted
        // directly, because nothing delivers it through the system. open may be null, which gives
        // a notification with no content intent.
        NotificationMonitorService listener = Robolectric.buildService(NotificationMonitorService.class).create().get();
        Notification notification = new Notification.Builder(app, "mail").setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle("Mail").setContentText("You have mail").setContentIntent(open).build();
        shadowOf(listener).addActiveNotification("com.example.mail", 7, notification);
        listener.onNotificationPosted(listener.getActiveNotifications()[0]);
        // Lets the lock screen's list and counter take in the posted notification.
        shadowOf(getMainLooper()).idle();
        return listener;
    }

    @Test
    public void notificationsReachTheLockScreenListAndDeleteAllClearsThemInTheSystem() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenLockActivity lock = (ScreenLockActivity) screenOn(app);
        // No content intent is needed: this test only counts and clears.
        NotificationMonitorService listener = postNotification(app, null);
        // The counter shows the number of notifications as text, so one posted notification reads
        // "1".
        assertEquals("1", ((TextView) lock.screenLockView.findViewById(R.id.notifi_num)).getText().toString());

        lock.screenLockView.findViewById(R.id.notification_btn).performClick();
        shadowOf(getMainLooper()).idle();
        View dropDown = lock.screenLockView.findViewById(R.id.ddv);
        assertTrue(dropDown.isShown());
        assertEquals("Mail", ((TextView) dropDown.findViewById(R.id.tv_lock_notification_title)).getText().toString());
        // Delete all must clear both the lock screen's count and the listener's active
        // notifications. The latter is checked on the same instance postNotification returned.
        dropDown.findViewById(R.id.tv_delete_all).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, lock.screenLockView.countMsgCount());
        assertEquals(0, listener.getActiveNotifications().length);
    }

    @Test
    public void tappingANotificationOpensItAndBringsUpThePasswordPage() {
        Application app = RuntimeEnvironment.getApplication();
        // A PIN is stored so that the lock has a password page to turn to.
        SharedPrefsKeys.getSettingShared(app).edit().putInt("type_string", 1).putString("number_string", "1234").commit();
        ScreenLockActivity lock = (ScreenLockActivity) screenOn(app);
        Intent mail = new Intent(Intent.ACTION_VIEW).setPackage("com.example.mail");
        // The content intent opens an activity in the posting package. Android 12 and later
        // require a mutability flag on a PendingIntent.
        postNotification(app, PendingIntent.getActivity(app, 0, mail, PendingIntent.FLAG_IMMUTABLE));
        lock.screenLockView.findViewById(R.id.notification_btn).performClick();
        shadowOf(getMainLooper()).idle();
        lock.screenLockView.findViewById(R.id.ll_lock_notification_content).performClick();
        shadowOf(getMainLooper()).idle();
        // Tapping the entry starts the notification's intent. Because a PIN is stored, the lock
        // then moves to page 0 rather than finishing.
        assertEquals("com.example.mail", shadowOf(app).getNextStartedActivity().getPackage());
        assertEquals(0, lock.viewPager.getCurrentItem());
        assertFalse(lock.isFinishing());
    }

    @Test
    public void thePreviewsControlCentreSwitchesTheDeviceSettingsAndOpensTheApps() {
        Application app = RuntimeEnvironment.getApplication();
        // Camera "0" reports a flash unit and the CAMERA permission is granted, so the flashlight
        // toggle has a torch to switch.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", flash);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Wi-Fi is compared with its earlier state, since the toggle is expected to flip it either
        // way.
        boolean wifiWasOn = wifi.isWifiEnabled();

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.preview_btn).performClick();
        Activity preview = StandInHost.follow(main);
        assertEquals(PreviewActivity.class, preview.getClass());

        preview.findViewById(R.id.rl_wifi_under).performClick();
        assertNotEquals(wifiWasOn, wifi.isWifiEnabled());
        preview.findViewById(R.id.rl_bluetooth_under).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        View volume = preview.findViewById(R.id.csv_volume_under);
        long t = SystemClock.uptimeMillis();
        // A touch down at the volume control's right edge (x = its width) must set the ring stream
        // to its maximum.
        volume.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, volume.getWidth(), 0, 0));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
        preview.findViewById(R.id.rl_rest_mode_under).performClick();
        // Any ringer mode other than normal passes, so both silent and vibrate are accepted.
        assertNotEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        preview.findViewById(R.id.rl_flashlight_under).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Mobile data is also compared with its earlier state rather than with a fixed value.
        boolean dataWasOn = phone.isDataEnabled();
        preview.findViewById(R.id.rl_mobile_data_under).performClick();
        assertNotEquals(dataWasOn, phone.isDataEnabled());
        preview.findViewById(R.id.rl_direction_lock_under).performClick();
        // Direction lock must set ACCELEROMETER_ROTATION to 1; if the setting is absent, the
        // default 0 is read and the check fails.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        preview.findViewById(R.id.ll_brightness_auto_under).performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0));
        preview.findViewById(R.id.rl_alarm_clock_under).performClick();
        // The alarm tile is checked only by the action of the intent it starts from the preview.
        assertEquals(AlarmClock.ACTION_SET_ALARM, shadowOf(preview).getNextStartedActivity().getAction());
        preview.findViewById(R.id.rl_camera_under).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CameraSelectDialog);
        // After the camera tile is tapped, the torch switched on earlier must be off again.
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }
}
