/*
 * Checks and requests the permissions the app depends on: drawing over other apps, runtime
 * storage, phone-state and camera access, notification-listener access and writing system
 * settings. Checks return booleans, while requests open the matching system or vendor settings
 * screen. Vendor-specific screens are tried where SystemSettingsUtil recognises the ROM, with
 * generic screens as the fallback. resumeNotificationMonitor and toggleNotificationListenerService
 * restart NotificationMonitorService by cycling its component state when it is not running in this
 * process.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.WallpaperApplication;
import com.talmenix.zedge.wallpaper.maker.themes.service.NotificationMonitorService;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    /**
     * Returns false instead of throwing when the target activity cannot be started, which lets
     * requestVivoAlterPermission move on to the next screen.
     */
    private static boolean startActivitySafely(Context context,
                                               Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean allowAlertWindowPermission(Context context) {
        // Before API 23 there is no canDrawOverlays, so the answer comes from the vendor checks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return allowAlertWindowPermissionLowVersion(context);
        } else {
            return Settings.canDrawOverlays(context);
        }
    }

    public static boolean allowAlertWindowPermissionLowVersion(Context context) {
        // Starts as true, so on a ROM matched by neither vendor check the permission is assumed
        // granted; only a failed vendor check turns it false.
        boolean result = true;
        if (SystemSettingsUtil.isMiui()) {
            if (!SystemSettingsUtil.isMiuiPopupAllowed(context)) {
                result = false;
            }
        } else if (SystemSettingsUtil.isEMUI() || SystemSettingsUtil.checkIsHuaweiRom()) {
            if (!SystemSettingsUtil.checkHuaWeiFloatWindowPermission(context)) {
                result = false;
            }
        }
        return result;
    }


    static String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
    };

    static String[] guidePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA

    };

    /**
     * Returns true when a request was sent and false when all four permissions are already
     * granted. Only the missing ones are requested: if only CAMERA is denied, the array is just
     * {CAMERA}. The result arrives in the activity's onRequestPermissionsResult with request code
     * 2.
     */
    public static boolean grantGuidePreviewPermission(Activity permissionRequestor) {
        List<String> ungrantedPermissions = new ArrayList<>();
        for (int i = 0; i < guidePermissions.length; i++) {
            if ((ContextCompat.checkSelfPermission(permissionRequestor,
                    guidePermissions[i]) != PackageManager.PERMISSION_GRANTED)) {
                ungrantedPermissions.add(guidePermissions[i]);
            }
        }
        if (ungrantedPermissions.isEmpty()) {
            return false;
        } else {
            ActivityCompat.requestPermissions(permissionRequestor, ungrantedPermissions.toArray(new String[ungrantedPermissions.size()]), 2);
            return true;
        }
    }


    public static boolean hasSelfPermission(Context context, String permission) {
        // Any exception from the check, not only a denial, yields false.
        try {
            if (ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isEnabledNotification(Context context) {
        String pkgName = context.getPackageName();
        // The setting holds flattened component names joined by colons, e.g.
        // pkg/.Listener:other/.Service; null or empty means no listener is enabled.
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    // Matches on package name only, so access counts as enabled if any listener
                    // component of this package is in the list.
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    private static final String[] typeNames = {
            "int",
            "int",
            "string",
    };

    /**
     * Launches one settings activity when emuiVersion is above 19.0, another when it is exactly
     * 19.0, and nothing below that; startActivity is called directly, so an exception from it
     * reaches the caller.
     */
    public static void openHuaWeiFloatingWindow(Context context, double emuiVersion) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName comp = null;
        if (emuiVersion > 19.0) {
            comp = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        } else if (emuiVersion == 19.0) {
            comp = new ComponentName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
        }

        if (null != comp) {
            intent.setComponent(comp);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void requestAlertWindowPermission(Context context) {
        // From API 23 on, except where isMiui() is true, the standard overlay screen for this
        // package opens, and only if the permission is still missing. Otherwise the checks fall
        // through in order: the isEMUI() screen, then PermissionNavigator, then the app's details
        // page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !SystemSettingsUtil.isMiui()) {
            if (!Settings.canDrawOverlays(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else if (SystemSettingsUtil.isEMUI()) {
            openHuaWeiFloatingWindow(context, SystemSettingsUtil.getEMUIVersion());
        } else if (SystemSettingsUtil.isMiui()) {
            PermissionNavigator.toPermissionEditorActivity(context);
        } else {
            WallpaperApplication.showInstalledAppDetails(context, context.getPackageName(), 0);
        }

    }

    public static void requestNotificationPermission(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is added so a context that is not an activity can start the
        // settings screen.
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 请求写设置的系统权限
     */
    public static void requestWriteSettings(Activity activity) {
        // Request code 102 is what the activity's onActivityResult receives when the user returns.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, 102);
    }

    public static void requestVivoAlterPermission(Context context) {
        // The same intent, carrying this package and the app name as extras, is retargeted at
        // three screens in turn; each is tried only when the previous start failed, and a failure
        // of the last, the plain system settings, is ignored.
        Intent intent = new Intent();
        intent.putExtra("packagename", context.getPackageName());
        intent.putExtra("title", context.getString(R.string.app_name));
        ComponentName comp = ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.SoftPermissionDetailActivity");
        intent.setComponent(comp);
        if (!startActivitySafely(context, intent)) {
            comp = ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.SoftPermissionDetailActivity");
            intent.setComponent(comp);
            if (!startActivitySafely(context, intent)) {
                comp = ComponentName.unflattenFromString("com.android.settings/.Settings");
                intent.setComponent(comp);
                startActivitySafely(context, intent);
            }

        }

    }

    public static void resumeNotificationMonitor(final Context context) {
        final ComponentName componentName = new ComponentName(context,
                NotificationMonitorService.class);

        // getRunningServices is given Integer.MAX_VALUE so no running service is cut off from the
        // list.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
            if (runningServices == null) {
                return;
            }
            boolean isRunning = false;
            for (ActivityManager.RunningServiceInfo service : runningServices) {
                // The pid check counts the service as running only when it lives in this process.
                if (service.service.equals(componentName) && service.pid == android.os.Process.myPid()) {
                    isRunning = true;
                }
            }
            if (isRunning) {
                return;
            }
            // Toggling happens only when the service was not found; any Throwable from the lookup
            // or the toggle is swallowed.
            toggleNotificationListenerService(context);
        } catch (Throwable t) {

        }
    }

    public static void toggleNotificationListenerService(Context context) {
        ComponentName thisComponent = new ComponentName(context,
                NotificationMonitorService.class);

        PackageManager pm = context.getPackageManager();

        // Disable must come before enable so the component ends enabled; DONT_KILL_APP keeps this
        // process alive through both state changes.
        pm.setComponentEnabledSetting(thisComponent,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(thisComponent,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

}
