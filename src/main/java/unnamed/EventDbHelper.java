package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The analytics database: event_data holds the events waiting for upload (EventDatabase), and
 * analytics_data the key/value rows the provider com.flurry.f.a.ii.g serves.
 */
public class EventDbHelper extends SQLiteOpenHelper {

    public EventDbHelper(Context context) {
        super(context, "analytics_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS event_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, "
                + "send INTEGER, start_time INTEGER, timing INTEGER, param TEXT, type TEXT DEFAULT '0')");
        db.execSQL("CREATE TABLE IF NOT EXISTS analytics_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS event_data");
        db.execSQL("DROP TABLE IF EXISTS analytics_data");
        onCreate(db);
    }
}
