package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmenix.zedge.wallpaper.maker.themes.module.database.DownloadedWallpaperBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded wallpapers table: one row per download record, found by the wallpaper's id.
 */
public class DownloadedWallpaperDao {
    static final String TABLE = "downloaded_wallpaper";
    private final DatabaseManager database;

    DownloadedWallpaperDao(DatabaseManager database) {
        this.database = database;
    }

    /** The latest record of a wallpaper, or null. */
    public DownloadedWallpaperBean findItemById(long photoId) {
        List<DownloadedWallpaperBean> items = query("photo_id=?", new String[]{String.valueOf(photoId)});
        return items.isEmpty() ? null : items.get(0);
    }

    /** Every record, newest first; empty when there is none. */
    public List<DownloadedWallpaperBean> findAllItems() {
        return query(null, null);
    }

    /** Adds a record; a record without a download time gets the current time. */
    public void saveItem(DownloadedWallpaperBean item) {
        if (item.downloadTime == 0) {
            item.downloadTime = System.currentTimeMillis();
        }
        item.id = database.getWritableDatabase().insert(TABLE, null, toValues(item));
    }

    /** Writes back a record read from this table (or, without its row id, every record of its wallpaper). */
    public void updateItem(DownloadedWallpaperBean item) {
        SQLiteDatabase db = database.getWritableDatabase();
        if (item.id > 0) {
            db.update(TABLE, toValues(item), "_id=?", new String[]{String.valueOf(item.id)});
        } else {
            db.update(TABLE, toValues(item), "photo_id=?", new String[]{String.valueOf(item.photoId)});
        }
    }

    private List<DownloadedWallpaperBean> query(String selection, String[] args) {
        List<DownloadedWallpaperBean> items = new ArrayList<>();
        Cursor cursor = database.getReadableDatabase().query(TABLE, null, selection, args, null, null, "_id DESC");
        try {
            while (cursor.moveToNext()) {
                DownloadedWallpaperBean item = new DownloadedWallpaperBean();
                item.id = cursor.getLong(cursor.getColumnIndex("_id"));
                item.photoId = cursor.getLong(cursor.getColumnIndex("photo_id"));
                item.type = cursor.getInt(cursor.getColumnIndex("type"));
                item.path = cursor.getString(cursor.getColumnIndex("path"));
                item.thumbPath = cursor.getString(cursor.getColumnIndex("thumb_path"));
                item.localPath = cursor.getString(cursor.getColumnIndex("local_path"));
                item.localThumbPath = cursor.getString(cursor.getColumnIndex("local_thumb_path"));
                item.blurPath = cursor.getString(cursor.getColumnIndex("blur_path"));
                item.hasVoice = cursor.getInt(cursor.getColumnIndex("has_voice"));
                item.downloadTime = cursor.getLong(cursor.getColumnIndex("download_time"));
                item.progress = cursor.getInt(cursor.getColumnIndex("progress"));
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    private static ContentValues toValues(DownloadedWallpaperBean item) {
        ContentValues values = new ContentValues();
        values.put("photo_id", item.photoId);
        values.put("type", item.type);
        values.put("path", item.path);
        values.put("thumb_path", item.thumbPath);
        values.put("local_path", item.localPath);
        values.put("local_thumb_path", item.localThumbPath);
        values.put("blur_path", item.blurPath);
        values.put("has_voice", item.hasVoice);
        values.put("download_time", item.downloadTime);
        values.put("progress", item.progress);
        return values;
    }
}
