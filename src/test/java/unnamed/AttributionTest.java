/*
 * Checks how the app gets its install referrer and channel, and how it reports launches and daily
 * activity. The requests go to StandInServer or ScriptedServer, and the referrer comes from a
 * referrer service bound through Robolectric's package manager. The referrer is asked for on
 * timers, so tests move the main looper's clock with idleSeconds. Where the app's worker threads
 * and the server must answer while that clock stands still, tests use settle instead. Assertions
 * read the records kept in PrefsManager and the request logs the servers keep.
 */
package unnamed;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.mopub.test.manager.TestManager;
import com.talmenix.zedge.wallpaper.maker.themes.StandInHost;
import com.talmenix.zedge.wallpaper.maker.themes.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Install referrer, channel, the daily activity post and the launch records */
@RunWith(RobolectricTestRunner.class)
public class AttributionTest extends FreshProcess {
    /**
     * The referrer the bound service returns. The retry test shows its utm_source ending up as the
     * channel and its utm_medium as the sub-channel.
     */
    private static final String REFERRER = "utm_source=promo&utm_medium=spring";
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsManager prefs = PrefsManager.getManager(app);


    /** The app store arrives: its install-referrer service answers with REFERRER. */
    private void installStore() throws Exception {
        // Registers the store package, its referrer service and the bind action's intent filter
        // with the shadow package manager, so a bind for that action resolves to this component.
        ComponentName name = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        ServiceInfo service = new ServiceInfo();
        service.packageName = name.getPackageName();
        service.name = name.getClassName();
        service.applicationInfo = new ApplicationInfo();
        service.applicationInfo.packageName = name.getPackageName();
        PackageInfo store = new PackageInfo();
        store.packageName = name.getPackageName();
        store.versionCode = 80837300;
        store.applicationInfo = service.applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(app.getPackageManager()).addOrUpdateService(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(name,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        final Binder binder = new Binder();
        // attachInterface under the interface's descriptor lets queryLocalInterface hand back this
        // object. Its c() answers every request bundle with install_referrer set to REFERRER.
        binder.attachInterface(new IGetInstallReferrerService() {
            @Override
            public Bundle c(Bundle request) {
                Bundle answer = new Bundle();
                answer.putString("install_referrer", REFERRER);
                return answer;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
        // Makes bindService for that component connect straight to this binder instead of failing.
        shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
    }

    private static void idleSeconds(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /**
     * Only /app_encrypt.php posts that carry a referrer parameter count as channel posts. The
     * config fetch also uses that path without one, as the retry test shows, so those are dropped.
     */
    private List<StandInServer.Request> channelPosts() {
        List<StandInServer.Request> posts = StandInServer.requests("/app_encrypt.php");
        posts.removeIf(request -> !request.params.containsKey("referrer"));
        return posts;
    }

    @Test
    public void launchesAreRecordedAndTheDayIsPostedOnce() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // used_day_base reaching today's day of the year marks the daily post as done, so this
        // waits for that post.
        assertTrue(StandInHost.waitFor(() -> prefs.getInt("used_day_base", 0) == DisplayUtils.getTodayDayInYear(), 10000));
        Map<String, String> posted = StandInServer.requests("/app_api.php").get(0).params;
        // This was the first launch, so launch_number is 1 and first_launch_time matches the
        // stored first-launch time.
        assertEquals("1", posted.get("launch_number"));
        assertEquals(String.valueOf(prefs.getLong("key_firstLaunch_time", 0)), posted.get("first_launch_time"));
        // A server time from the answer was stored.
        assertTrue(prefs.getLong("key_first_server_time", 0) > 0);

        Robolectric.buildActivity(SplashActivity.class).setup();
        // A waitFor whose condition never holds is a plain one-second pause, giving a second daily
        // post time to appear before counting.
        StandInHost.waitFor(() -> false, 1000);
        assertEquals(2, prefs.getLong("key_launch_number", 0));
        // The second launch on the same day raises the counter to 2 but sends no second daily
        // post.
        assertEquals(1, StandInServer.requests("/app_api.php").size());
    }

    @Test
    public void aFailedDailyPostIsMadeAgainOnTheNextScreen() throws Exception {
        // Every request gets a 500 while this server is open. is_base_posting_data turning false
        // marks the failed attempt as finished.
        try (ScriptedServer down = new ScriptedServer(500, "")) {
            AppTracker.onUserActive();
            assertTrue(StandInHost.waitFor(() -> down.hits("/app_api.php") == 1
                    && !prefs.getBoolean("is_base_posting_data", true), 10000));
        }
        assertFalse(prefs.getBoolean("base_post_success", true));
        // The next onUserActive goes to StandInServer again, posts again and succeeds, and only
        // then is today's day recorded.
        AppTracker.onUserActive();
        assertTrue(StandInHost.waitFor(() -> prefs.getBoolean("base_post_success", false), 10000));
        assertEquals(DisplayUtils.getTodayDayInYear(), prefs.getInt("used_day_base", 0));
    }

    @Test
    public void withoutAStoreTheReferrerIsAskedForThreeTimesThenLeft() throws Exception {
        // For fifty seconds of looper time, every ask for the referrer finds no store to bind.
        // After that, the store appearing and thirty more seconds bring no referrer, no channel
        // post and no new channel.
        idleSeconds(50);
        installStore();
        idleSeconds(30);
        StandInHost.waitFor(() -> false, 2000);
        assertFalse(prefs.contains("key_referrer_20190225"));
        assertTrue(channelPosts().isEmpty());
        // With no referrer, the channel stays at gp_new.
        assertEquals("gp_new", AppTracker.getCh());
    }

    @Test
    public void aReferrerFromARetryGivesTheChannelTheServerDecodes() throws Exception {
        // The store appears after the app has started, so the referrer comes from a later ask;
        // sixteen seconds of looper time reach it.
        installStore();
        idleSeconds(16);
        assertTrue(StandInHost.waitFor(() -> "spring".equals(AppTracker.getSubCh()), 10000));
        // The raw referrer is stored and also posted unchanged to the server.
        assertEquals(REFERRER, prefs.getString("key_referrer_20190225", ""));
        assertEquals(REFERRER, channelPosts().get(0).params.get("referrer"));
        // The channel the server returns for that referrer is stored and set in TestManager's
        // private channel field, which is read here by reflection.
        assertEquals("promo", prefs.getString("key_channel", ""));
        Field channel = TestManager.class.getDeclaredField("channel");
        channel.setAccessible(true);
        assertEquals("promo", channel.get(TestManager.getInstance(app)));
        // Once the channel is known, a config fetch goes out with ch=promo and no referrer.
        assertTrue(StandInHost.waitFor(() -> StandInServer.requests("/app_encrypt.php").stream()
                .anyMatch(r -> "promo".equals(r.params.get("ch")) && !r.params.containsKey("referrer")), 10000));
    }

    /** Lets the app's threads and the servers work while the main looper runs what is due, its clock standing still. */
    private static boolean settle(Callable<Boolean> done, long millis) throws Exception {
        // Polls every 20 ms of real time, running only the main-looper tasks already due, until
        // done is true; returns false once millis have passed.
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    @Test
    public void aFailedChannelPostIsTriedFourTimesFiveSecondsApart() throws Exception {
        try (ScriptedServer down = new ScriptedServer(500, "")) {
            installStore();
            idleSeconds(16);
            // The first channel post is refused with a 500.
            assertTrue(settle(() -> down.hits("/app_encrypt.php") == 1, 10000));
            // Each round shows four seconds bringing no new post and the fifth second bringing the
            // next one, so attempts 2 to 4 come five seconds apart.
            for (int retry = 2; retry <= 4; retry++) {
                final int expected = retry;
                settle(() -> false, 300); // the failure reaches the main looper, which schedules the retry
                idleSeconds(4);
                settle(() -> false, 300);
                assertEquals(expected - 1, down.hits("/app_encrypt.php"));
                idleSeconds(1);
                assertTrue(settle(() -> down.hits("/app_encrypt.php") == expected, 10000));
            }
            // After the fourth failure the posting flag clears. Ten more seconds bring no fifth
            // attempt, and the channel stays at its default.
            assertTrue(settle(() -> !prefs.getBoolean("key_is_posting_channel", true), 10000));
            idleSeconds(10);
            settle(() -> false, 300);
            assertEquals(4, down.hits("/app_encrypt.php"));
        }
        assertEquals("gp_new", AppTracker.getCh());
    }
}
