/*
 * Serializable global ad settings: one PopupSetting per ad slot, each null until assigned, plus
 * plain switches and counters. Among the booleans only showOnHome defaults to true.
 * refreshIntervalSeconds starts at 30, and maxAdsPerDay, lastUpdateTime and versionCode start at
 * 0.
 */
package unnamed;

import java.io.Serializable;

public class GlobalAdConfig implements Serializable {

    public PopupSetting splashAd;
    public PopupSetting interstitialAd;
    public PopupSetting nativeAd;
    public PopupSetting rewardAd;
    public PopupSetting exitAd;
    public PopupSetting unlockAd;
    public PopupSetting lockBannerAd;
    public PopupSetting wallpaperAd;

    public boolean adEnabled = false;

    public int refreshIntervalSeconds = 30;

    public boolean showOnUnlock = false;

    public boolean showOnLock = false;

    public boolean showOnHome = true;

    public int maxAdsPerDay = 0;

    public boolean preloadEnabled = false;

    public boolean testMode = false;

    public long lastUpdateTime = 0;

    public int versionCode = 0;

    public GlobalAdConfig() { }
}
