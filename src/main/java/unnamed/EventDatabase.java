/*
 * Wraps the event_data SQLite table, using its "type" column as a delivery state: '0' means saved,
 * '2' means picked for the current upload and '1' means uploaded. A round moves rows through these
 * states in order: insertEvents, updateNeedSendData, queryWillSend, then updateSendSuccess on
 * success, with deleteSendSuccessEvent clearing rows marked '1' at the start of the next round.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class EventDatabase {

    private static EventDatabase instance;

    private EventDbHelper dbHelper;

    private EventDatabase(Context context) {
        dbHelper = new EventDbHelper(context);
    }

    private SQLiteDatabase getWritableDb() {
        return dbHelper.getWritableDatabase();
    }

    protected static EventDatabase getManager(Context context) {
        // The context from the first call builds the helper; contexts passed later are ignored.
        if (null == instance) {
            synchronized (EventDatabase.class) {
                if (null == instance) {
                    instance = new EventDatabase(context);
                }
            }
        }
        return instance;

    }

    /**
     * Saves new events with type '0', waiting to be sent.
     */
    protected void insertEvents(List<EventLog> logs) {
        // Each row is inserted on its own, without a transaction; an empty list writes nothing.
        SQLiteDatabase db = getWritableDb();
        for (EventLog log : logs) {
            ContentValues values = new ContentValues();
            values.put("name", log.getName());
            values.put("send", log.getSendTime());
            values.put("start_time", log.getStarTime());
            values.put("timing", log.getTimingTime());
            values.put("param", log.getData());
            values.put("type", "0");
            db.insert("event_data", null, values);
        }
    }

    protected void deleteSendSuccessEvent() {
        SQLiteDatabase db = getWritableDb();
        String sql = "DELETE FROM event_data WHERE type = '1'";
        db.execSQL(sql);
    }

    protected ArrayList<EventLog> queryWillSend() {
        SQLiteDatabase db = getWritableDb();
        // Only rows in state '2' are read; with none, an empty list is returned after the cursor
        // is closed.
        Cursor cursor = db.query("event_data", null, "type=?", new String[]{"2"}, null, null, null);
        ArrayList<EventLog> logs = new ArrayList<>();
        while (cursor.moveToNext()) {
            EventLog log = new EventLog();
            log.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            log.setName(cursor.getString(cursor.getColumnIndex("name")));
            log.setSendTime(cursor.getLong(cursor.getColumnIndex("send")));
            log.setStarTime(cursor.getLong(cursor.getColumnIndex("start_time")));
            log.setTimingTime(cursor.getLong(cursor.getColumnIndex("timing")));
            log.setData(cursor.getString(cursor.getColumnIndex("param")));
            log.setType(cursor.getString(cursor.getColumnIndex("type")));
            logs.add(log);
        }
        cursor.close();
        return logs;

    }

    protected void updateNeedSendData() {
        SQLiteDatabase db = getWritableDb();
        // Promotes every saved row at once; rows inserted afterwards stay '0' until the next
        // round.
        String sql = "UPDATE event_data SET type = '2' WHERE type = '0'";
        db.execSQL(sql);

    }

    protected void updateSendSuccess() {
        SQLiteDatabase db = getWritableDb();
        // Only rows picked for the upload become '1', so rows saved while the request was in
        // flight are not marked as sent.
        String sql = "UPDATE event_data SET type = '1' WHERE type = '2'";
        db.execSQL(sql);
    }


}
