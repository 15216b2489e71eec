/*
 * Opens wallpaper.db at schema version 1 with a single downloaded-wallpapers table, held as one
 * process-wide instance. getInstance falls back to SdkBootstrap.context when init was not called,
 * and throws if that is null too.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database (wallpaper.db) and its DAOs. init(Context) is called once at start
 * (AppSetupManager) with the application.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    /** createItemDao kind of the downloaded wallpapers table. */
    public static final int DOWNLOADED_WALLPAPERS = 1;

    private static DatabaseManager instance;

    private DatabaseManager(Context context) {
        // Uses the application context, so the long-lived instance never holds on to an activity.
        super(context.getApplicationContext(), "wallpaper.db", null, 1);
    }

    /**
     * A second call keeps the first instance and ignores the context it is given.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            Context context = SdkBootstrap.context;
            if (context == null) {
                throw new IllegalStateException("DatabaseManager.init(Context) has not been called");
            }
            init(context);
        }
        return instance;
    }

    /** The DAO of a table; 1 is the downloaded wallpapers. */
    public DownloadedWallpaperDao createItemDao(int kind) {
        // Any kind other than 1 throws, because that is the only table there is.
        if (kind != DOWNLOADED_WALLPAPERS) {
            throw new IllegalArgumentException("No table of kind " + kind);
        }
        return new DownloadedWallpaperDao(this);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DownloadedWallpaperDao.TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, photo_id INTEGER, type INTEGER, path TEXT,"
                + " thumb_path TEXT, local_path TEXT, local_thumb_path TEXT, blur_path TEXT,"
                + " has_voice INTEGER, download_time INTEGER, progress INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table with all its rows, then creates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + DownloadedWallpaperDao.TABLE);
        onCreate(db);
    }
}
