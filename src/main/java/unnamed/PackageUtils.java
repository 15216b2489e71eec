/*
 * Two lookups on this app's own package through the PackageManager, each catching any exception
 * and falling back to null or 0 instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

    /** A manifest meta-data value of the application as text; null when absent. */
    public static String getAppMetaData(Context context, String key) {
        try {
            // Without GET_META_DATA, metaData is null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.containsKey(key)) {
                Object value = info.metaData.get(key);
                // Non-text values become text: a numeric meta-data value 123 comes back as "123".
                return value == null ? null : String.valueOf(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The app's versionCode; 0 when the lookup fails. */
    @SuppressWarnings("deprecation")
    public static int pkgVersion(Context context) {
        try {
            // Reads the int versionCode; the deprecation is suppressed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
