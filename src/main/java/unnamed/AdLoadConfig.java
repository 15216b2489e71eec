/*
 * Decides whether an ad may be loaded by comparing two timestamps kept in the stat
 * SharedPreferences against a fixed screen-lock interval and a random delay.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.Random;

public class AdLoadConfig implements Serializable {

    public int screenLockIntervalMinutes = 10;

    public int minRandomIntervalMinutes = 60;

    public int maxRandomIntervalMinutes = 120;

    public AdLoadConfig() { }


    /**
     * Picks a whole number of minutes uniformly in [min, max] inclusive, hence the +1: with the
     * defaults 60 and 120 there are 61 choices, and 75 minutes gives 4,500,000 ms. Max must be at
     * least min, because nextInt throws on a bound of zero or less.
     */
    private long randomLoadDelayMillis() {
        int range = maxRandomIntervalMinutes - minRandomIntervalMinutes + 1;
        int minutes = new Random().nextInt(range) + minRandomIntervalMinutes;
        return minutes * 60 * 1000;
    }


    public boolean isLoadAd(Context context) {
        SharedPreferences statShared = SharedPrefsKeys.getStatShared(context);
        // Missing keys read as 0, so on a fresh install both elapsed times are measured from the
        // epoch and both checks pass.
        long mScreenOnTime = statShared.getLong("screen_lock_showed", 0);
        long pageTime = statShared.getLong("slpage_last_load_ad_time", 0);

        // The screen-lock threshold is 10 minutes by default, i.e. 600,000 ms since the stored
        // screen_lock_showed time.
        boolean screenLockElapsed = System.currentTimeMillis() - mScreenOnTime
                >= screenLockIntervalMinutes * 60 * 1000;

        // the random delay is only drawn once the screen lock interval has passed
        return screenLockElapsed
                && System.currentTimeMillis() - pageTime >= randomLoadDelayMillis();
    }
}
