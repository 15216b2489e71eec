/*
 * Checks the app's ad frequency rules by seeding the stat preferences or the package's install
 * time, then asking AdConfigUtils, InterstitialConfig or the application's held quit interstitial
 * again. FreshProcess gives each test a fresh start-up state. Robolectric's main looper is
 * advanced by hand, so delayed posts run only when a test moves the clock. The quit test first
 * waits for the server config, because its ad unit id comes from there.
 */
package unnamed;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.talmenix.zedge.wallpaper.maker.themes.StandInHost;
import com.talmenix.zedge.wallpaper.maker.themes.WallpaperApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad and frequency rules: unlock interstitial, lock-screen ad loads, the quit interstitial */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest extends FreshProcess {
    /**
     * Milliseconds in one minute. The day and hour offsets below are built from it; for example, 2
     * * 24 * 60 * MINUTE is two days.
     */
    private static final long MINUTE = 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The stat preferences the rules read and write. Tests seed them with JSON strings and
     * timestamps under the rules' own keys.
     */
    private final SharedPreferences stat = SharedPrefsKeys.getStatShared(app);


    @Test
    public void theQuitInterstitialShowsAfterTheServersDelayAndCountsForTheDay() throws Exception {
        // The quit ad unit id exists only after the server config has been fetched and stored, so
        // the test waits up to ten seconds for it.
        assertTrue(StandInHost.waitFor(() -> !AdConfigUtils.getAdmobAdId(app, "QUIT_INTERSTITIAL_AD", "").isEmpty(), 10000));
        WallpaperApplication application = WallpaperApplication.getInstance();
        final boolean[] opened = {false};
        InterstitialAd quit = new InterstitialAd(application);
        quit.setAdUnitId(AdConfigUtils.getAdmobAdId(application, "QUIT_INTERSTITIAL_AD", ""));
        quit.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                opened[0] = true;
            }
        });
        quit.loadAd(AdRequestFactory.getAdRequestBuilder().build());
        // Runs the posted load result, so isLoaded() reports the finished load.
        ShadowLooper.idleMainLooper();
        assertTrue(quit.isLoaded());
        // The quit event shows the ad the application holds. The null check further down shows the
        // application lets go of it once shown.
        application.setAdmobInterstitialAdQuit(quit);

        EventBus.getDefault().post(new AdsQuitEvent());
        // Five seconds of looper time must not open the ad, but one more second must, so the delay
        // falls after five seconds and by six.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(opened[0]);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(opened[0]);
        assertNull(application.getAdmobInterstitialAdQuit());
        // A shown quit ad is counted in the same daily record as the unlock interstitial, so
        // show_times goes to 1.
        assertEquals(1, new JSONObject(stat.getString("unlock_interstitial_show_info", "")).getInt("show_times"));
    }

    /**
     * Writes the unlock record in the form the rule reads: a yyyy-MM-dd date and a count. A date
     * other than today's is a record left from an earlier day.
     */
    private void unlocks(long day, int times) throws Exception {
        JSONObject info = new JSONObject();
        info.put("date", DisplayUtils.getTimeString(day, "yyyy-MM-dd"));
        info.put("unlock_times", times);
        stat.edit().putString("today_unlock_info", info.toString()).commit();
    }

    @Test
    public void theUnlockInterstitialWaitsForADayThreeUnlocksAndADailySlot() throws Exception {
        InterstitialConfig rule = new InterstitialConfig();
        // With the chance at 100, the random part of the rule does not decide the asserts below;
        // each assert turns on the one input just changed.
        rule.showChancePercent = 100;
        long now = System.currentTimeMillis();
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.firstInstallTime = now;
        unlocks(now, 3);
        // The rule is off by default, so even three unlocks today give false.
        assertFalse(rule.isLoadInterstitial(app));
        rule.enabled = true;
        // Enabled, but installed this very moment, so the install is too new.
        assertFalse(rule.isLoadInterstitial(app));
        installed.firstInstallTime = now - 2 * 24 * 60 * MINUTE;
        // Installed two days ago with three unlocks today, every condition holds.
        assertTrue(rule.isLoadInterstitial(app));
        unlocks(now, 2);
        // Two unlocks today are below the three needed.
        assertFalse(rule.isLoadInterstitial(app));
        unlocks(now - 24 * 60 * MINUTE, 5);
        // Five unlocks dated yesterday do not count for today.
        assertFalse(rule.isLoadInterstitial(app));
        unlocks(now, 3);
        // Recording one show uses up today's slot, so three unlocks are refused again.
        AdConfigUtils.updateUnlockInterstitialShowTimes(app);
        assertFalse(rule.isLoadInterstitial(app));
    }

    @Test
    public void lockScreenAdsWaitTenMinutesAfterTheFirstLockAndAnHourAfterTheLastLoad() {
        long now = System.currentTimeMillis();
        // With no first-lock time stored, a load is allowed.
        assertTrue(AdConfigUtils.isLoadSLAd(app));
        stat.edit().putLong("screen_lock_showed", now - 9 * MINUTE).commit();
        // Nine minutes since the lock screen first showed is still inside the ten-minute wait.
        assertFalse(AdConfigUtils.isLoadSLAd(app));
        stat.edit().putLong("screen_lock_showed", now - 11 * MINUTE).putLong("slpage_last_load_ad_time", now - 59 * MINUTE).commit();
        // The ten minutes have passed, but a load 59 minutes ago is still within the hour.
        assertFalse(AdConfigUtils.isLoadSLAd(app));
        stat.edit().putLong("slpage_last_load_ad_time", now - 121 * MINUTE).commit();
        // A load 121 minutes ago clears the hour, so a load is allowed again.
        assertTrue(AdConfigUtils.isLoadSLAd(app));
    }
}
