package unnamed;

import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Device and ROM helpers of the lock screen and its control centre: overlay window type, system
 * bars, keyguard, vendor ROM checks, and the quick toggles (volume, brightness, rotation, rest mode,
 * Wi-Fi, mobile data, Bluetooth). The volume slider and rest mode work on the ring stream.
 */
public class SystemSettingsUtil {

    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Window type of the lock overlay: from O on only TYPE_APPLICATION_OVERLAY is allowed; before,
     * TYPE_SYSTEM_ERROR shows above the keyguard.
     */
    public static int getWinDowsType(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * The framework's config_showNavigationBar, overridden by the qemu.hw.mainkeys property ("1"
     * means hardware keys, so no bar).
     */
    public static boolean hasNavBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBar = id > 0 && resources.getBoolean(id);
        String mainKeys = getSystemProperty("qemu.hw.mainkeys");
        if ("1".equals(mainKeys)) {
            hasNavBar = false;
        } else if ("0".equals(mainKeys)) {
            hasNavBar = true;
        }
        return hasNavBar;
    }

    /**
     * True when the system lock screen asks for a PIN, pattern or password.
     */
    public static boolean isKeyguardSecure(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }

    /**
     * True while the system keyguard is showing.
     */
    public static boolean isInLockScreen(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Opens the system screen-lock chooser, where the user can set the system lock to none; falls
     * back to the security settings.
     */
    public static void cancelScreenPwdByUser(Context context) {
        if (!startSettings(context, new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD))) {
            startSettings(context, new Intent(Settings.ACTION_SECURITY_SETTINGS));
        }
    }

    /**
     * Opens the system fingerprint enrolment (API 28+), else the security settings.
     */
    public static void setFingerprint(Context context) {
        if (Build.VERSION.SDK_INT < 28 || !startSettings(context, new Intent(Settings.ACTION_FINGERPRINT_ENROLL))) {
            startSettings(context, new Intent(Settings.ACTION_SECURITY_SETTINGS));
        }
    }

    private static boolean startSettings(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isEMUI() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
    }

    public static boolean checkIsHuaweiRom() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("huawei");
    }

    /**
     * The EMUI API level (ro.build.hw_emui_api_level), 0 when absent or not a number.
     */
    public static double getEMUIVersion() {
        try {
            return Double.parseDouble(getSystemProperty("ro.build.hw_emui_api_level"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isMiuiPopupAllowed(Context context) {
        return checkAlertWindowOp(context);
    }

    public static boolean checkHuaWeiFloatWindowPermission(Context context) {
        return checkAlertWindowOp(context);
    }

    /**
     * Below M these ROMs keep the overlay permission as app op 24 (SYSTEM_ALERT_WINDOW); the hidden
     * checkOp is reached by reflection. Anything that fails counts as allowed, as on other ROMs.
     */
    private static boolean checkAlertWindowOp(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            Object mode = checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
            return ((Integer) mode) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------- control centre toggles ----------------

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getMaxVolume(Context context) {
        return audio(context).getStreamMaxVolume(AudioManager.STREAM_RING);
    }

    public static int getCurrentVolume(Context context) {
        return audio(context).getStreamVolume(AudioManager.STREAM_RING);
    }

    public static void setVolume(Context context, int volume) {
        try {
            audio(context).setStreamVolume(AudioManager.STREAM_RING, volume, 0);
        } catch (SecurityException e) {
            // Changing the ring volume in Do Not Disturb needs notification policy access.
            e.printStackTrace();
        }
    }

    /**
     * Rest mode is the ringer set to silent (vibrate where silent needs policy access).
     */
    public static boolean isRestOpen(Context context) {
        return audio(context).getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    public static void openRest(Context context) {
        try {
            audio(context).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } catch (SecurityException e) {
            audio(context).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        }
    }

    public static void closeRest(Context context) {
        try {
            audio(context).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Screen brightness 0-255; the callers check the write-settings permission before writing.
     */
    public static int getCurrentLightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    public static void setLightness(Context context, int lightness) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, lightness);
    }

    public static boolean isAutoBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static void startAutoBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static void stopAutoBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * True while the rotation lock is on, i.e. auto-rotate (ACCELEROMETER_ROTATION) is 0.
     */
    public static boolean getRotationStatus(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
    }

    /**
     * Writes ACCELEROMETER_ROTATION: 1 turns auto-rotate on (lock off), 0 off (lock on).
     */
    public static void setRotationStatus(Context context, int status) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, status);
    }

    public static int getWifiState(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? WifiManager.WIFI_STATE_UNKNOWN : wifiManager.getWifiState();
    }

    /**
     * From Android 10 apps may not switch Wi-Fi; the Wi-Fi settings open instead.
     */
    public static void setWifiData(Context context, boolean enabled) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.setWifiEnabled(enabled)) {
            startSettings(context, new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    public static boolean getBluetoothStatus() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static void setBluetooth(boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        try {
            if (enabled) {
                adapter.enable();
            } else {
                adapter.disable();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether mobile data is on. arg is passed on to the hidden getter of old releases (null
     * there).
     */
    public static boolean getMobileDataState(Context context, Object[] arg) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return telephonyManager.isDataEnabled();
            }
            Method getter = telephonyManager.getClass().getMethod("getDataEnabled");
            return (Boolean) getter.invoke(telephonyManager, arg);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only the system may switch mobile data on current releases: when the hidden setter is refused,
     * the data settings open so the user can switch it there.
     */
    public static void setMobileData(Context context, boolean enabled) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Method setter = TelephonyManager.class.getMethod("setDataEnabled", boolean.class);
            setter.invoke(telephonyManager, enabled);
        } catch (Exception e) {
            startSettings(context, new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
        }
    }

    /**
     * Package name of an installed calculator (the first package whose name contains "calculator"),
     * or "" when there is none.
     */
    public static String findcalculator(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            if (info.packageName.toLowerCase().contains("calculator")) {
                return info.packageName;
            }
        }
        return "";
    }
}
