/*
 * Gathers device, app, locale and channel values into a string map that the WallpaperApi requests
 * start from. getBaseParam calls the other helpers and AppTracker, and it builds a new map on
 * every call, so callers may add entries freely.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class CommonParams {

    private static String getTimeZoneId() {
        TimeZone tz = TimeZone.getDefault();
        return (tz.getID());
    }

    public static String getAndroidID(Context context) {
        String androidID = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes an empty string, so the "aid" entry holds a string rather than
        // null.
        if (androidID == null) {
            androidID = "";
        }
        return androidID;
    }

    public static String getAndroidOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getApkVersion(Context context) {
        // Integer.MAX_VALUE is returned when the package lookup throws, so callers never see the
        // exception.
        int verCode = Integer.MAX_VALUE;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            verCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }

    public static Map<String, String> getBaseParam(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("aid", getAndroidID(context));
        params.put("timezone", getTimeZoneId());
        params.put("pkg_name", context.getPackageName());
        params.put("cid", "116");
        params.put("os_ver", getAndroidOsVersion());
        params.put("ver", String.valueOf(getApkVersion(context)));
        params.put("model_code", getDeviceModel());
        params.put("ch", AppTracker.getCh());
        params.put("sub_ch", AppTracker.getSubCh());
        // Joins language and country with a hyphen, for example "en-US"; an empty country yields
        // "en-".
        params.put("language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
        return params;
    }

    public static String getDeviceModel() {
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        // An empty manufacturer falls back to BRAND and then to "UNKNOWN"; only emptiness is
        // tested at each step.
        if ((manufacturer != null && manufacturer.isEmpty())) {
            manufacturer = Build.BRAND;
            if ((manufacturer != null && manufacturer.isEmpty())) {
                manufacturer = "UNKNOWN";
            }
        }
        // Strips a leading manufacturer name, ignoring case, along with one following space,
        // underscore or hyphen. The separator cases come first so that the separator is removed as
        // well. Example: manufacturer "Xyz" with model "xyz-A1" gives "Xyz A1", and model
        // "XyzPhone" gives "Xyz Phone".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase() + " ")) {
            model = model.substring(manufacturer.length() + 1);
        } else if (model.toLowerCase().startsWith(manufacturer.toLowerCase() + "_")) {
            model = model.substring(manufacturer.length() + 1);
        } else if (model.toLowerCase().startsWith(manufacturer.toLowerCase() + "-")) {
            model = model.substring(manufacturer.length() + 1);
        } else if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            model = model.substring(manufacturer.length());
        }
        return manufacturer + " " + model;
    }
}
