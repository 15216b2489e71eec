package unnamed;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.flurry.android.FlurryAgent;
import com.mopub.test.manager.TestManager;
import com.talmenix.zedge.wallpaper.maker.themes.StandInHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The SDK layer's start, the catalogue, downloads and the analytics events (jobs 1, 2, 3, 6, 7). */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private static final String MEDIA = "https://api.wallpaper.example/media/";
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() {
        StandInHost.server();
        FreshProcess.clear();
        StandInServer.clearRequests();
    }

    @After
    public void endProcess() {
        StandInHost.server();
        FreshProcess.clear();
        StandInServer.clearRequests();
    }

    /** A loader callback's answer, and whether it came on the main thread. */
    static class Answer<T> implements DataCallback<T>, DataCallback2<T> {
        T data;
        int code;
        boolean done;
        boolean onMain;

        @Override
        public void onSuccess(T data) {
            end(data, 0);
        }

        @Override
        public void onFailure(int code, String msg) {
            end(null, code);
        }

        @Override
        public void onFailure(T data, int code, String msg) {
            end(data, code);
        }

        private void end(T data, int code) {
            this.data = data;
            this.code = code;
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    private static boolean all(Answer<?>... answers) {
        for (Answer<?> answer : answers) {
            if (!answer.done) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void appStartRunsTheSdkLayer() throws Exception {
        assertTrue(StandInHost.waitFor(() -> !StandInServer.requests("/app_encrypt.php").isEmpty()
                && !AdConfigUtils.getAdmobAdId(app, "SPLASH_AD", "").isEmpty(), 10000));
        Map<String, String> sent = StandInServer.requests("/app_encrypt.php").get(0).params;
        assertEquals(app.getPackageName(), sent.get("pkg_name"));
        assertEquals("116", sent.get("cid"));
        assertEquals("gp_new", sent.get("ch"));
        assertEquals(10, PrefsManager.getManager(app).getInt("key_sdk_version", 0));
        assertEquals(Arrays.asList("admob_interstitial", "facebook"),
                WallpaperRepository.getInstance().getPriorityList("SPLASH_AD", false));
        Field channel = TestManager.class.getDeclaredField("channel");
        channel.setAccessible(true);
        assertEquals("gp_new", channel.get(TestManager.getInstance(app)));
    }

    @Test
    public void catalogueAnswersReachTheScreensClassesOnTheMainThread() {
        WallpaperDataLoader loader = new WallpaperDataLoader(app);
        Answer<MediaAdGroup> home = new Answer<>();
        Answer<List<SizedItem>> categories = new Answer<>();
        Answer<WallpaperPage> videos = new Answer<>();
        Answer<List<MediaAdItem>> topic = new Answer<>();
        Answer<List<MediaAdItem>> found = new Answer<>();
        loader.getMainData(home);
        loader.getCategoryList(categories);
        loader.getCategoryData(1, 9, 1, 103, videos);
        loader.getTopicData("9", 1, 9, topic);
        loader.searchWallpaper("panorama", 1, 20, found);
        loader.getHotKeys();
        assertTrue(StandInHost.waitFor(() -> all(home, categories, videos, topic, found)
                && SharedPrefsKeys.getStatShared(app).contains("hot_keywords"), 10000));
        assertTrue(home.onMain && categories.onMain && videos.onMain && topic.onMain && found.onMain);

        AdItem blueHour = home.data.adItems.get(0);
        assertEquals(7, blueHour.pxId);
        assertEquals("#3F51B5", blueHour.bgColorFrom);
        assertEquals("#2196F3", blueHour.bgColorTo);
        assertEquals(9, home.data.mediaItems.size());
        assertEquals("All", categories.data.get(0).name);
        assertEquals(1, categories.data.get(1).width);
        assertEquals("100,102,103,104,105", categories.data.get(0).thumbPath);
        assertEquals(103, videos.data.page);
        assertEquals(Arrays.asList(301L, 302L), ids(videos.data.wallpapers));
        assertTrue(videos.data.wallpapers.get(0).isHasVoice());
        assertEquals(Arrays.asList(107L, 203L, 304L, 403L, 501L), ids(topic.data));
        assertEquals(Arrays.asList(102, 102, 102, 102), types(found.data));
        assertEquals("[\"sea\",\"cat\",\"sunset\",\"forest\",\"space\",\"city\",\"3d\",\"abstract\"]",
                SharedPrefsKeys.getStatShared(app).getString("hot_keywords", ""));

        AdItem newTopic = WallpaperApi.getNewTopic(app, "8,9");
        assertEquals("Seas and night skies in blue.", newTopic.intro);
        List<MediaAdItem> recommended = WallpaperApi.getRecommendWallpaper(app, "105", "106");
        assertEquals(1, recommended.size());
        assertFalse(Arrays.asList(105L, 106L).contains(recommended.get(0).getPhotoId()));

        loader.wallPaperEvent("preview", 501);
        loader.wallPaperLike(true, 501, "10001");
        assertTrue(StandInHost.waitFor(() -> !StandInServer.requests("just_like").isEmpty()
                && !StandInServer.requests("event_statistics").isEmpty(), 10000));
        assertEquals("501", StandInServer.requests("event_statistics").get(0).params.get("obj_id"));
        Map<String, String> like = StandInServer.requests("just_like").get(0).params;
        assertEquals(Arrays.asList("1", "501", "like", "10001"),
                Arrays.asList(like.get("is_like"), like.get("obj_id"), like.get("type"), like.get("user_no")));
    }

    private static List<Long> ids(List<MediaAdItem> items) {
        List<Long> ids = new ArrayList<>();
        for (MediaAdItem item : items) {
            ids.add(item.getPhotoId());
        }
        return ids;
    }

    private static List<Integer> types(List<MediaAdItem> items) {
        List<Integer> types = new ArrayList<>();
        for (MediaAdItem item : items) {
            types.add(item.compressQuality);
        }
        return types;
    }

    @Test
    public void withoutNetworkTheScreensGetCode999OnTheMainThread() {
        StandInHost.offline();
        WallpaperDataLoader loader = new WallpaperDataLoader(app);
        Answer<List<MediaAdItem>> found = new Answer<>();
        Answer<WallpaperPage> page = new Answer<>();
        loader.searchWallpaper("sea", 1, 20, found);
        loader.getCategoryData(2, 9, 0, 105, page);
        assertTrue(StandInHost.waitFor(() -> all(found, page), 20000));
        assertEquals(999, found.code);
        assertTrue(found.onMain);
        assertEquals(999, page.code);
        assertEquals(105, page.data.page);
        assertEquals(2, page.data.pageCount);
    }

    @Test
    public void aGuestLogsInBeforeItsFirstLike() {
        WallpaperDataLoader loader = new WallpaperDataLoader(app);
        loader.loginAndLike(true, 303);
        assertTrue(StandInHost.waitFor(() -> !StandInServer.requests("just_like").isEmpty(), 10000));
        String user = SharedPrefsKeys.getStatShared(app).getString("user_id", "");
        assertFalse(user.isEmpty());
        assertEquals("guest", StandInServer.requests("login").get(0).params.get("plat_type"));
        assertEquals(user, StandInServer.requests("just_like").get(0).params.get("user_no"));
        MediaAdItem liked = new MediaAdItem();
        liked.setPhotoId(303);
        assertTrue(loader.isLiked(liked));
    }

    @Test
    public void homeDataCountsAUserAsNewForTwoDays() {
        WallpaperApi.getMainPageData(app);
        SharedPrefsKeys.getStatShared(app).edit()
                .putLong("user_first_launch_date", System.currentTimeMillis() - 2L * 24 * 3600 * 1000).commit();
        WallpaperApi.getMainPageData(app);
        List<StandInServer.Request> sent = StandInServer.requests("get_homepage_data");
        assertEquals("1", sent.get(0).params.get("is_new"));
        assertEquals("0", sent.get(sent.size() - 1).params.get("is_new"));
    }

    /** Collects the progress messages a download sends to its handler. */
    static class Progress extends Handler {
        final List<Integer> steps = new ArrayList<>();

        Progress() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            steps.add(msg.what);
        }
    }

    @Test
    public void downloadsGoThroughATmpFileAndReportProgress() throws Exception {
        String dir = new File(app.getFilesDir(), "onlineVideos").getPath() + "/";
        Progress video = new Progress();
        Progress vr = new Progress();
        assertTrue(WallpaperApi.downloadVideo(MEDIA + "301_clip.mp4", dir, video));
        assertTrue(WallpaperApi.downloadVrImg(MEDIA + "201_vr_201.jpg", dir, vr));
        StandInHost.waitFor(() -> false, 300);
        assertEquals(Arrays.asList(99, 100), video.steps);
        assertEquals(Arrays.asList(99), vr.steps);
        assertEquals(2589, new File(dir, "301_clip.mp4").length());
        assertEquals(962, new File(dir, "201_vr_201.jpg").length());
        assertFalse(new File(dir, "301_clip.mp4.tmp").exists());

        Bitmap thumb = HttpBitmapLoader.doPostReturnString(MEDIA + "101_img_101.png", null);
        assertEquals(Arrays.asList(270, 480), Arrays.asList(thumb.getWidth(), thumb.getHeight()));
        assertEquals(1919, HttpBitmapLoader.getFileByte(MEDIA + "401_scene.zip", null).length);
    }

    @Test
    public void aStoredDownloadIsKeptAndAFailedOneLeavesNoFile() throws Exception {
        String dir = new File(app.getFilesDir(), "onlineImages").getPath() + "/";
        Progress progress = new Progress();
        assertTrue(new File(dir).mkdirs() && new File(dir, "102_img_102.png.tmp").createNewFile());
        assertTrue(WallpaperApi.downloadImg(MEDIA + "102_img_102.png", dir, progress));
        assertFalse(new File(dir, "102_img_102.png.tmp").exists());
        assertTrue(WallpaperApi.downloadImg(MEDIA + "102_img_102.png", dir, progress));
        assertEquals(1, StandInServer.requests("/media/102_img_102.png").size());

        assertFalse(WallpaperApi.downloadImg(MEDIA + "999_none.png", dir, progress));
        assertFalse(new File(dir, "999_none.png").exists() || new File(dir, "999_none.png.tmp").exists());
        assertNull(HttpBitmapLoader.getFileByte(MEDIA + "999_none.png", null));
    }

    /** The upload state of each event_data row, oldest first: "0" new, "2" being sent, "1" sent. */
    private List<String> eventRows() {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = new EventDbHelper(app).getReadableDatabase();
        try (Cursor c = db.query("event_data", new String[]{"type"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                rows.add(c.getString(0));
            }
        }
        return rows;
    }

    private static JSONArray uploaded(int index) throws Exception {
        return new JSONObject(StandInServer.requests("/app_entry.php").get(index).body).getJSONArray("events");
    }

    @Test
    public void statsAreStoredUploadedMarkedAndDeleted() throws Exception {
        FlurryStats.flurryScreenLockWallPaperTypeAllStat("live_type");
        assertTrue(FlurryAgent.getLoggedEvents().contains("screen_lock_stat {wallpaper_type=live_type}"));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(StandInHost.waitFor(() -> !StandInServer.requests("/app_entry.php").isEmpty(), 20000));
        JSONObject event = uploaded(0).getJSONObject(0);
        assertEquals("screen_lock_stat", event.getString("name"));
        assertEquals("live_type", event.getJSONObject("param").getString("wallpaper_type"));
        assertTrue(StandInHost.waitFor(() -> "1".equals(eventRows().get(0)), 10000));

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(StandInHost.waitFor(() -> eventRows().isEmpty(), 10000));
    }

    @Test
    public void tenEventsGoAtOnceAndARefusedBatchIsSentAgain() throws Exception {
        assertTrue(StandInHost.waitFor(() -> !AdConfigUtils.getAdmobAdId(app, "SPLASH_AD", "").isEmpty(), 10000));
        try (ScriptedServer refusing = new ScriptedServer(200, "{\"status\":{\"code\":1,\"timestamp\":1}}")) {
            for (int i = 0; i < 9; i++) {
                FlurryStats.flurryCategoryId(i);
            }
            StandInHost.waitFor(() -> false, 1000);
            assertEquals(0, refusing.hits("/app_entry.php"));
            FlurryStats.flurryCategoryId(9);
            assertTrue(StandInHost.waitFor(() -> refusing.hits("/app_entry.php") == 1 && eventRows().size() == 10, 5000));
            StandInHost.waitFor(() -> false, 500);
        }
        assertEquals("2", eventRows().get(9));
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
        assertNotNull(resolver.insert(uri, values));
        values.put("value", "2");
        assertNotNull(resolver.insert(uri, values));
        try (Cursor c = resolver.query(uri, new String[]{"value"}, "key=?", new String[]{"session"}, null)) {
            assertEquals(1, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals("2", c.getString(0));
        }
    }
}
