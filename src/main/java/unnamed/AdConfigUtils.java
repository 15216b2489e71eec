package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * The ad rules of the server config (AppConfig, held by ComponentLoader): unit ids by section,
 * unit groups and click blocking by slot, load and unlock-interstitial rules, the splash section.
 * A section or value the server did not send gives the model's own default.
 */
public class AdConfigUtils {

    /** The whole typed config; its sections may be null. */
    public static AppConfig getServerConfigration() {
        return ComponentLoader.getInstance().getConfig(null);
    }

    private static AppConfig config(Context context) {
        return ComponentLoader.getInstance().getConfig(context);
    }

    /** The AdMob unit id of a section, or defaultId when the server gave none. */
    public static String getAdmobAdId(Context context, String section, String defaultId) {
        AdIdsConfig ids = config(context).adIds;
        String id = ids == null ? "" : ids.getAdmobAdId(section);
        return TextUtils.isEmpty(id) ? defaultId : id;
    }

    /** The Facebook placement id of a section, or defaultId when the server gave none. */
    public static String getFbAdId(Context context, String section, String defaultId) {
        AdIdsConfig ids = config(context).adIds;
        String id = ids == null ? "" : ids.getFbAdId(section);
        return TextUtils.isEmpty(id) ? defaultId : id;
    }

    /** The AdMob banner units of a slot; null when the server gave none. */
    public static List<String> getBannerAdGroup(String slotId) {
        StringListPair template = template(slotId);
        return template == null ? null : template.bannerIds;
    }

    /** The AdMob native units of a slot; null when the server gave none. */
    public static List<String> getNativeAdGroup(String slotId) {
        StringListPair template = template(slotId);
        return template == null ? null : template.nativeIds;
    }

    private static StringListPair template(String slotId) {
        AdTemplateMap templates = getServerConfigration().adTemplates;
        if (templates == null || templates.templates == null) {
            return null;
        }
        return templates.templates.get(slotId);
    }

    /** Click blocking after a banner of the placement is opened; never null (off by default). */
    public static ClickDelay getBannerBlockSetting(String placement) {
        ThreeOptionSetting setting = placement(placement);
        return setting != null && setting.bannerBlock != null ? setting.bannerBlock : new ClickDelay();
    }

    /** Click blocking after a native ad of the placement is opened; never null (off by default). */
    public static ClickDelay getNativeBlockSetting(String placement) {
        ThreeOptionSetting setting = placement(placement);
        return setting != null && setting.nativeBlock != null ? setting.nativeBlock : new ClickDelay();
    }

    private static ThreeOptionSetting placement(String placement) {
        AdPlacementMap placements = getServerConfigration().placements;
        if (placements == null || placements.placements == null) {
            return null;
        }
        return placements.placements.get(placement);
    }

    /** The global ad section; never null. */
    public static GlobalAdConfig getServerExternalMagicSetting() {
        GlobalAdConfig global = getServerConfigration().globalConfig;
        return global != null ? global : new GlobalAdConfig();
    }

    /** Whether the lock screen may load an ad now (AdLoadConfig's intervals). */
    public static boolean isLoadSLAd(Context context) {
        AdLoadConfig loadConfig = config(context).loadConfig;
        return (loadConfig != null ? loadConfig : new AdLoadConfig()).isLoadAd(context);
    }

    /** Whether the unlock interstitial may be loaded now (InterstitialConfig's rules). */
    public static boolean isLoadUnlockInterstitial(Context context) {
        return interstitial(context).isLoadInterstitial(context);
    }

    public static UnlockInterstitialSetting getUnlockInterstitialSetting(Context context) {
        UnlockInterstitialSetting setting = new UnlockInterstitialSetting();
        setting.delayMillis = interstitial(context).delayMillis;
        return setting;
    }

    private static InterstitialConfig interstitial(Context context) {
        InterstitialConfig interstitial = config(context).interstitialConfig;
        return interstitial != null ? interstitial : new InterstitialConfig();
    }

    /** Counts a shown unlock interstitial in today's {date, show_times}, read by InterstitialConfig. */
    public static void updateUnlockInterstitialShowTimes(Context context) {
        countToday(context, "unlock_interstitial_show_info", "show_times");
    }

    /** Counts an opened wallpaper preview in today's {date, preview_times}. */
    public static void updatePreviewInfo(Context context) {
        countToday(context, "preview_info", "preview_times");
    }

    private static void countToday(Context context, String key, String field) {
        SharedPreferences statShared = SharedPrefsKeys.getStatShared(context);
        String today = DisplayUtils.getDateStringForToday();
        int times = 0;
        try {
            JSONObject stored = new JSONObject(statShared.getString(key, "{}"));
            if (today.equals(stored.optString("date"))) {
                times = stored.optInt(field, 0);
            }
        } catch (Exception e) {
            // unreadable: counting starts again from today
        }
        try {
            JSONObject updated = new JSONObject();
            updated.put("date", today);
            updated.put(field, times + 1);
            statShared.edit().putString(key, updated.toString()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
