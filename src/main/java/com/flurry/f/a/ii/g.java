package com.flurry.f.a.ii;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import unnamed.EventDbHelper;
import unnamed.AnalyticsContract;

/**
 * Exposes the single analytics_data table. Every method ignores the path of the URI it gets, and
 * only insert matches rows by the key column.
 */
public class g extends ContentProvider {
    EventDbHelper dbHelper = null;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return this.dbHelper.getReadableDatabase().delete("analytics_data", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        SQLiteDatabase readableDatabase;
        boolean exists;
        Cursor cursor = null;
        long rowId;
        try {
            readableDatabase = this.dbHelper.getReadableDatabase();
            // Any exception from the lookup or the write falls to the catch, which closes the
            // cursor and returns null.
            cursor = readableDatabase.query("analytics_data", null, "key=?", new String[]{contentValues.getAsString("key")}, null, null, null);
            if (cursor != null) {
                // Compares keys again in Java on each matched row. A null cursor, or no row with
                // an equal key, counts as absent.
                while (true) {
                    if (!cursor.moveToNext()) {
                        exists = false;
                        break;
                    } else if (cursor.getString(cursor.getColumnIndex("key")).equals(contentValues.getAsString("key"))) {
                        exists = true;
                        break;
                    }
                }
            } else {
                exists = false;
            }
            // Replace the row with the same key, or add a new one
            if (exists) {
                rowId = readableDatabase.update("analytics_data", contentValues, "key=?", new String[]{contentValues.getAsString("key")}) > 0
                        ? DatabaseUtils.longForQuery(readableDatabase, "SELECT rowid FROM analytics_data WHERE key=?", new String[]{contentValues.getAsString("key")})
                        : 0;
            } else {
                rowId = readableDatabase.insert("analytics_data", null, contentValues);
            }
            // insert gives -1 on failure and update gives 0 when nothing matched, so neither case
            // notifies observers.
            if (rowId > 0) {
                Uri withAppendedId = ContentUris.withAppendedId(Uri.parse(AnalyticsContract.CONTENT_URI), rowId);
                getContext().getContentResolver().notifyChange(withAppendedId, null);
                if (cursor != null) {
                    cursor.close();
                }
                return withAppendedId;
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    @Override
    public boolean onCreate() {
        this.dbHelper = new EventDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor query = this.dbHelper.getReadableDatabase().query("analytics_data", projection, selection, selectionArgs, null, null, sortOrder);
        // Watches the caller's URI, so a change notified under it or a child URI, as insert does,
        // refreshes this cursor.
        query.setNotificationUri(getContext().getContentResolver(), uri);
        return query;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return this.dbHelper.getReadableDatabase().update("analytics_data", contentValues, selection, selectionArgs);
    }
}
