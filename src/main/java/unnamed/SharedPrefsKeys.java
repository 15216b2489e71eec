package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preference files, one getter each, and the keys named here rather than as literals.
 * The files are opened multi-process because the lock screen and the wallpaper services read them
 * too.
 */
public class SharedPrefsKeys {
    /** Launches counted by WallpaperUtils.updateLaunchTimes (MainActivity). */
    public static final String launchTimesKey = "launch_times";
    /** Set once the user has tapped the change-layout control. */
    public static final String changeLayoutClickKey = "change_layout_click";

    /** Usage statistics: counters, dates, cached server data. */
    public static SharedPreferences getStatShared(Context context) {
        return open(context, "stat_prefs");
    }

    /** User settings: wallpaper type and paths, lock options, clock format. */
    public static SharedPreferences getSettingShared(Context context) {
        return open(context, "setting_prefs");
    }

    /** Fingerprint state: hardware detected, real or soft mode, soft fingerprint password. */
    public static SharedPreferences getFingerEnableShared(Context context) {
        return open(context, "finger_enable_prefs");
    }

    /** The wallpaper carousel list. */
    public static SharedPreferences getWallpaperShared(Context context) {
        return open(context, "wallpaper_prefs");
    }

    /** Values the server decides, such as the wallpaper display type. */
    public static SharedPreferences getServerShared(Context context) {
        return open(context, "server_prefs");
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences open(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }
}
