package unnamed;

import android.content.Context;

/**
 * Whether a video wallpaper plays in a loop, kept apart for the home screen (the live wallpaper
 * service) and the lock screen. Both default to false.
 */
public class LoopStateStore {

    public static boolean getMainScreenLoopState(Context context) {
        return SharedPrefsKeys.getSettingShared(context).getBoolean("main_screen_loop_state", false);
    }

    public static void setMainScreenLoopState(Context context, boolean loop) {
        SharedPrefsKeys.getSettingShared(context).edit().putBoolean("main_screen_loop_state", loop).apply();
    }

    public static boolean getLockScreenLoopState(Context context) {
        return SharedPrefsKeys.getSettingShared(context).getBoolean("lock_screen_loop_state", false);
    }

    public static void setLockScreenLoopState(Context context, boolean loop) {
        SharedPrefsKeys.getSettingShared(context).edit().putBoolean("lock_screen_loop_state", loop).apply();
    }
}
