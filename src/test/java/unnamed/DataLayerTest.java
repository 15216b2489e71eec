/*
 * Checks three parts of the data layer. The first is the home-page request's is_new flag. The
 * second is the path of analytics events from FlurryStats into the event_data table, up to
 * /app_entry.php and out again. The third is the analytics content provider's one-row-per-key
 * rule. Event rows are read straight from EventDbHelper's database, where the type column holds
 * each row's upload state. StandInServer and ScriptedServer log the uploads, and a screen-unlock
 * broadcast drives the later resend and cleanup steps.
 */
package unnamed;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.talmenix.zedge.wallpaper.maker.themes.StandInHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The home data's new-user rule, the analytics events and the analytics provider */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest extends FreshProcess {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeDataCountsAUserAsNewForTwoDays() {
        // The first request goes out with the first-launch date as start-up left it. The date is
        // then moved two days back before the second request.
        WallpaperApi.getMainPageData(app);
        SharedPrefsKeys.getStatShared(app).edit()
                .putLong("user_first_launch_date", System.currentTimeMillis() - 2L * 24 * 3600 * 1000).commit();
        WallpaperApi.getMainPageData(app);
        List<StandInServer.Request> sent = StandInServer.requests("get_homepage_data");
        // The user is new on the first request and no longer new at two days.
        assertEquals("1", sent.get(0).params.get("is_new"));
        assertEquals("0", sent.get(sent.size() - 1).params.get("is_new"));
    }

    /** The upload state of each event_data row, oldest first: "0" new, "2" being sent, "1" sent. */
    private List<String> eventRows() {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = new EventDbHelper(app).getReadableDatabase();
        // Ordered by _id, so index 0 is the oldest row and index 9 the tenth.
        try (Cursor c = db.query("event_data", new String[]{"type"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                rows.add(c.getString(0));
            }
        }
        return rows;
    }

    private static JSONArray uploaded(int index) throws Exception {
        // Each upload body is JSON holding an events array; index picks the request in the order
        // the server logged it.
        return new JSONObject(StandInServer.requests("/app_entry.php").get(index).body).getJSONArray("events");
    }

    @Test
    public void statsAreStoredUploadedMarkedAndDeleted() throws Exception {
        FlurryStats.flurryScreenLockWallPaperTypeAllStat("live_type");
        // Moves the main looper thirty seconds so the scheduled upload can start, then waits in
        // real time for the request to arrive.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(StandInHost.waitFor(() -> !StandInServer.requests("/app_entry.php").isEmpty(), 20000));
        JSONObject event = uploaded(0).getJSONObject(0);
        assertEquals("screen_lock_stat", event.getString("name"));
        assertEquals("live_type", event.getJSONObject("param").getString("wallpaper_type"));
        // A successful upload marks the row as sent ("1").
        assertTrue(StandInHost.waitFor(() -> "1".equals(eventRows().get(0)), 10000));

        // An unlock deletes the rows already sent.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(StandInHost.waitFor(() -> eventRows().isEmpty(), 10000));
    }

    @Test
    public void tenEventsGoAtOnceAndARefusedBatchIsSentAgain() throws Exception {
        // Waits until the server config is in place before the app is pointed at the refusing
        // server.
        assertTrue(StandInHost.waitFor(() -> !AdConfigUtils.getAdmobAdId(app, "SPLASH_AD", "").isEmpty(), 10000));
        // Answers 200, but with a status code of 1, which leaves the batch unaccepted.
        try (ScriptedServer refusing = new ScriptedServer(200, "{\"status\":{\"code\":1,\"timestamp\":1}}")) {
            for (int i = 0; i < 9; i++) {
                FlurryStats.flurryCategoryId(i);
            }
            StandInHost.waitFor(() -> false, 1000);
            // Nine events stay in the table; none are uploaded yet.
            assertEquals(0, refusing.hits("/app_entry.php"));
            FlurryStats.flurryCategoryId(9);
            // The tenth event sends all ten rows in a single upload.
            assertTrue(StandInHost.waitFor(() -> refusing.hits("/app_entry.php") == 1 && eventRows().size() == 10, 5000));
            StandInHost.waitFor(() -> false, 500);
        }
        // After the refused upload, the rows are left in the "being sent" state.
        assertEquals("2", eventRows().get(9));
        // Back on StandInServer, an unlock sends the whole batch of ten again, and its rows are
        // then marked as sent.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(StandInHost.waitFor(() -> !StandInServer.requests("/app_entry.php").isEmpty(), 10000));
        assertEquals(10, uploaded(0).length());
        assertTrue(StandInHost.waitFor(() -> "1".equals(eventRows().get(9)), 10000));
    }

    @Test
    public void theAnalyticsProviderKeepsOneRowPerKey() {
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse(AnalyticsContract.CONTENT_URI);
        ContentValues values = new ContentValues();
        values.put("key", "session");
        values.put("value", "1");
        // Both inserts use the same key; the second replaces the first instead of adding a row.
        assertNotNull(resolver.insert(uri, values));
        values.put("value", "2");
        assertNotNull(resolver.insert(uri, values));
        try (Cursor c = resolver.query(uri, new String[]{"value"}, "key=?", new String[]{"session"}, null)) {
            // A single row is left for the key, and it holds the later value.
            assertEquals(1, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals("2", c.getString(0));
        }
    }
}
