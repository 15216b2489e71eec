package unnamed;

import com.talmenix.zedge.wallpaper.maker.themes.WallpaperApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one FingerprintManager per tag for the process. The tag
 * "com.talmenix.zedge.wallpaper.maker.themes.fingerprint_native" (the only one the app uses) and
 * any other tag give the system fingerprint API. A manager starts with the application context when
 * the main process has one; setupFPApi/checkOSKeyGuardState set it otherwise.
 */
public class FingerprintHelper {

    private static final Map<String, FingerprintManager> managers = new HashMap<String, FingerprintManager>();

    public static synchronized FingerprintManager getFingerprintManager(String tag) {
        FingerprintManager manager = managers.get(tag);
        if (manager == null) {
            WallpaperApplication app = WallpaperApplication.getInstance();
            manager = new NativeFingerprintManager(app);
            if (app != null) {
                manager.checkOSKeyGuardState(app);
            }
            managers.put(tag, manager);
        }
        return manager;
    }
}
