/*
 * Gates an unlock interstitial through a chain of checks, each of which returns false early: the
 * enabled flag, install age, today's unlock count, today's show count, and finally a random draw.
 * Both counts come from JSON strings in the stat SharedPreferences. Each string is stamped with a
 * date, and its count is used only when that date equals today's date string.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Random;

import org.json.JSONObject;

public class InterstitialConfig implements Serializable {

    public boolean enabled = false;

    public int delayMillis = 5500;

    public int dailyShowLimit = 1;

    public int showChancePercent = 20;

    public int unlockTimesRequired = 3;

    public int installDaysRequired = 1;

    public InterstitialConfig() { }


    public boolean isLoadInterstitial(Context context) {
        if (!enabled) return false;

        SharedPreferences statShared = SharedPrefsKeys.getStatShared(context);

        int installDays = DisplayUtils.getInstallDateBetweenNow(context);
        // With the default installDaysRequired of 1, a value of 0 from DisplayUtils blocks the
        // interstitial.
        if (installDays < installDaysRequired) return false;

        // A missing value, a date other than today or any parse failure all count as 0 unlocks,
        // which fails the default requirement of 3.
        String unlockDataStr = statShared.getString("today_unlock_info", "");
        int unlockTimes = 0;
        if (!TextUtils.isEmpty(unlockDataStr)) {
            try {
                JSONObject unlockData = new JSONObject(unlockDataStr);
                String unlockDate = unlockData.getString("date");
                if (DisplayUtils.getDateStringForToday().equals(unlockDate)) {
                    unlockTimes = unlockData.getInt("unlock_times");
                } else {
                    unlockTimes = 0;
                }
            } catch (Exception ignore) {
                unlockTimes = 0;
            }
        }

        // For example, 2 recorded unlocks today against the default 3 returns false here.
        if (unlockTimes < unlockTimesRequired) return false;

        // Read the same way as the unlock info, but the count is taken from show_times.
        String showDataStr = statShared.getString("unlock_interstitial_show_info", "");
        int showTimes = 0;
        if (!TextUtils.isEmpty(showDataStr)) {
            try {
                JSONObject showData = new JSONObject(showDataStr);
                String showDate = showData.getString("date");
                if (DisplayUtils.getDateStringForToday().equals(showDate)) {
                    showTimes = showData.getInt("show_times");
                } else {
                    showTimes = 0;
                }
            } catch (Exception ignore) {
                showTimes = 0;
            }
        }

        // With the default dailyShowLimit of 1, a single recorded show today blocks any more; a
        // stale date resets the count to 0.
        if (showTimes >= dailyShowLimit) return false;

        // nextInt(100) yields 0 to 99, so the default 20 passes for draws 0 to 19, a 20 percent
        // chance. A value of 0 never passes and 100 or more always passes.
        boolean canShow = new Random().nextInt(100) < showChancePercent;
        return canShow;
    }
}
