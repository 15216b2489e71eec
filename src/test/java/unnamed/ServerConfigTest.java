/*
 * Checks the server config from the first fetch to the ad rules that read it: the parameters the
 * app sends, the values it stores in PrefsManager, and how AdConfigUtils, PriorityListHolder and
 * WallpaperRepository answer from it. A later fetch is triggered by an unlock broadcast once the
 * stored last-fetch time is old enough. ScriptedServer supplies answers StandInServer does not
 * give: a failing status code, and a plain config holding only a global section.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;

import com.talmenix.zedge.wallpaper.maker.themes.StandInHost;
import com.talmenix.zedge.wallpaper.maker.themes.WallpaperApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The SDK layer's start and its server config: fetched, stored and read by the ad rules */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest extends FreshProcess {
    private final Application app = RuntimeEnvironment.getApplication();


    /**
     * StandInServer's config carries this splash id, so seeing it means the fetch was decoded and
     * stored.
     */
    private boolean configFromStandIn() {
        return StandInHost.waitFor(() -> "standin-admob-splash".equals(AdConfigUtils.getAdmobAdId(app, "SPLASH_AD", "")), 10000);
    }

    /** An unlock after the 4 hours; at minute 0 and 30 the code skips half of these at random, so wait that out. */
    private void unlockHoursAfterTheLastFetch() {
        // A last fetch five hours ago is past the four-hour gap, so the next unlock should fetch
        // again.
        PrefsManager.getManager(app).put("key_server_config_last_time", System.currentTimeMillis() - 5 * 3600 * 1000L);
        while (Calendar.getInstance().get(Calendar.MINUTE) % 30 == 0) {
            StandInHost.waitFor(() -> false, 1000);
        }
        // The unlock broadcast is what starts the fetch.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
    }

    @Test
    public void startFetchesTheConfigDecodesItAndTheAdRulesReadIt() {
        assertTrue(configFromStandIn());
        // The first /app_encrypt.php request is the config fetch; it names the package, the cid
        // and the default channel.
        Map<String, String> sent = StandInServer.requests("/app_encrypt.php").get(0).params;
        assertEquals(Arrays.asList(app.getPackageName(), "116", "gp_new"),
                Arrays.asList(sent.get("pkg_name"), sent.get("cid"), sent.get("ch")));
        // The SDK version, the raw config JSON and the country code from the answer are all
        // stored.
        assertEquals(10, PrefsManager.getManager(app).getInt("key_sdk_version", 0));
        assertTrue(PrefsManager.getManager(app).getString("key_server_config_string", "").startsWith("{"));
        assertEquals("US", PrefsManager.getManager(app).getString("key_country_code", ""));
        // Ad ids, banner groups and the click-delay block are read per placement from the stored
        // config.
        assertEquals("standin-fb-quit", AdConfigUtils.getFbAdId(app, "QUIT_INTERSTITIAL_AD", ""));
        assertEquals(Collections.singletonList("standin-admob-lock-banner"), AdConfigUtils.getBannerAdGroup("SCREEN_LOCK_AD"));
        ClickDelay block = AdConfigUtils.getBannerBlockSetting("SCREEN_LOCK_AD");
        assertTrue(block.enabled);
        assertEquals(1500, block.delay);
        assertTrue(AdConfigUtils.getServerConfigration().splashConfig.autoLaunchEnabled);
        assertEquals(30, AdConfigUtils.getServerExternalMagicSetting().maxAdsPerDay);
        // The placement's network order comes from the config as well.
        assertEquals(Arrays.asList("admob", "admob_banner", "facebook"), PriorityListHolder
                .initInstance(app, WallpaperApplication.getInstance()).getPriorityList(app, "SCREEN_LOCK_AD"));
    }

    @Test
    public void anUnlockWithinFourHoursFetchesNothingAndAFailedAnswerKeepsTheConfig() throws Exception {
        assertTrue(configFromStandIn());
        // Clears the log so that only requests caused by this unlock are counted.
        StandInServer.clearRequests();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        StandInHost.waitFor(() -> false, 1000);
        // An unlock within four hours of the last fetch sends nothing.
        assertTrue(StandInServer.requests("/app_encrypt.php").isEmpty());

        // An answer with status code 3 is taken as failed.
        try (ScriptedServer failing = new ScriptedServer(200,
                "{\"status\":{\"code\":3,\"timestamp\":1,\"country_code\":\"\",\"encrypt\":0},\"data\":\"{}\"}")) {
            unlockHoursAfterTheLastFetch();
            assertTrue(StandInHost.waitFor(() -> failing.hits("/app_encrypt.php") == 1, 10000));
            // Pauses half a second so the failed answer is fully handled before the config is
            // checked.
            StandInHost.waitFor(() -> false, 500);
        }
        // The failed answer left the stored config as it was.
        assertEquals("standin-admob-splash", AdConfigUtils.getAdmobAdId(app, "SPLASH_AD", ""));
    }

    @Test
    public void aPlainConfigWithoutSectionsLeavesTheCodesDefaults() throws Exception {
        assertTrue(configFromStandIn());
        // An unencrypted answer (encrypt 0) whose data holds only a globalConfig section.
        try (ScriptedServer plain = new ScriptedServer(200, "{\"status\":{\"code\":0,\"timestamp\":1,\"country_code\":\"DE\","
                + "\"encrypt\":0},\"data\":\"{\\\"globalConfig\\\":{\\\"maxAdsPerDay\\\":5}}\"}")) {
            unlockHoursAfterTheLastFetch();
            assertTrue(StandInHost.waitFor(() -> AdConfigUtils.getServerExternalMagicSetting().maxAdsPerDay == 5, 10000));
        }
        // With no ad-id section, each call returns the default its caller passes in.
        assertEquals("own-id", AdConfigUtils.getAdmobAdId(app, "SPLASH_AD", "own-id"));
        assertEquals("own-id", AdConfigUtils.getFbAdId(app, "SPLASH_AD", "own-id"));
        // The priority list is empty, and native groups and the banner block fall back to empty or
        // off.
        assertTrue(WallpaperRepository.getInstance().getPriorityList("SPLASH_AD", false).isEmpty());
        assertNull(AdConfigUtils.getNativeAdGroup("SCREEN_LOCK_AD"));
        assertFalse(AdConfigUtils.getBannerBlockSetting("SCREEN_LOCK_AD").enabled);
        // The unlock interstitial is off, and its delay falls back to 5500 ms.
        assertFalse(AdConfigUtils.isLoadUnlockInterstitial(app));
        assertEquals(5500, AdConfigUtils.getUnlockInterstitialSetting(app).delayMillis);
        // With no splash section, splashConfig is null.
        assertNull(AdConfigUtils.getServerConfigration().splashConfig);
    }
}
