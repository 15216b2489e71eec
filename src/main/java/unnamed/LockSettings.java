/*
 * Reads and writes lock-screen settings in the preferences object returned by
 * SharedPrefsKeys.getSettingShared: the password style and type, the digit and pattern button
 * styles, the stored digit and pattern passwords, the lock switch, and the vibration and
 * track-path flags. Each getter supplies its own default, so callers never see a missing value,
 * and each setter writes a single key.
 */
package unnamed;

import android.content.Context;

public class LockSettings {
    public static int getPwdStyle(Context context) {
        // Defaults to 3 when nothing is stored; setPwdStyle writes this same type_string key.
        return (SharedPrefsKeys.getSettingShared(context).getInt("type_string", 3));
    }

    public static void setPwdStyle(Context context, int type) {
        SharedPrefsKeys.getSettingShared(context).edit().putInt("type_string", type).apply();
    }

    public static boolean isHideTrackPath(Context context) {
        return SharedPrefsKeys.getSettingShared(context).getBoolean("zedge.live.wallpaper.hide_track_path_statu", false);
    }

    public static String getNumberBtnType(Context context) {
        return SharedPrefsKeys.getSettingShared(context).getString("number_btn_type", "zedge.live.wallpaper.unlock_type_number_normal");
    }

    public static void setNumberBtnType(Context context, String type) {
        SharedPrefsKeys.getSettingShared(context).edit().putString("number_btn_type", type).apply();
    }

    public static String getGestureBtnType(Context context) {
        return SharedPrefsKeys.getSettingShared(context).getString("gesture_btn_type", "zedge.live.wallpaper.unlock_type_pattern_normal");
    }

    public static void setGestureBtnType(Context context, String type) {
        SharedPrefsKeys.getSettingShared(context).edit().putString("gesture_btn_type", type).apply();
    }

    /**
     * An empty string means no digit password has been saved; getGesturePwd follows the same rule
     * for the pattern password.
     */
    public static String getNumberPwd(Context context) {
        return SharedPrefsKeys.getSettingShared(context).getString("number_string", "");
    }

    public static int getPwdType(Context context) {
        // Reads pwd_type, a key separate from the type_string that getPwdStyle reads, with the
        // same default of 3.
        return SharedPrefsKeys.getSettingShared(context).getInt("pwd_type", 3);
    }

    public static void updateNumberPwd(Context context, String strString) {
        SharedPrefsKeys.getSettingShared(context).edit().putString("number_string", strString).apply();
    }

    public static String getGesturePwd(Context context) {
        return SharedPrefsKeys.getSettingShared(context).getString("gesture_string", "");
    }

    public static void updateGesturePwd(Context context, String strString) {
        SharedPrefsKeys.getSettingShared(context).edit().putString("gesture_string", strString).apply();
    }

    public static void switchLocker(Context context, boolean open) {
        // Uses commit rather than apply, so the lock switch is written to storage before this
        // method returns; the other setters here apply asynchronously.
        SharedPrefsKeys.getSettingShared(context).edit().putBoolean("main_setting_lock_on", open).commit();
    }

    public static boolean getVibrateStatus(Context context) {
        return SharedPrefsKeys.getSettingShared(context).getBoolean("main_setting_unlock_vibration", false);
    }

}
