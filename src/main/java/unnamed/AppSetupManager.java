package unnamed;

import android.app.Application;

/**
 * Start-up setup run once in the main process (WallpaperApplication.onCreate): hands the
 * application context to the local database, whose users call DatabaseManager.getInstance()
 * without one, and records the first launch date that the server requests read (is_new).
 */
public class AppSetupManager {
    private static AppSetupManager instance;
    private boolean initialized = false;

    private AppSetupManager() {
    }

    public static synchronized AppSetupManager getInstance() {
        if (instance == null) {
            instance = new AppSetupManager();
        }
        return instance;
    }

    public synchronized void init(Application application) {
        if (initialized) {
            return;
        }
        initialized = true;
        DatabaseManager.init(application);
        WallpaperUtils.updateUserFirstLaunchTime(application);
    }
}
