/*
 * Serializable feature switches and counters read straight from public fields. By default only
 * enableExit is true, with banner refresh 2, interstitial cooldown 4 and 50 load retries.
 */
package unnamed;

import java.io.Serializable;

public class FeatureConfig implements Serializable {

    public boolean enableBanner = false;
    public boolean enableInterstitial = false;
    public int bannerRefreshSeconds = 2;

    public int interstitialCooldown = 4;

    public boolean enableNative = false;

    public boolean enableReward = false;

    public boolean enableExit = true;

    public boolean enableSplash = false;

    public int maxLoadRetries = 50;

    public boolean enableDebug = false;

    public FeatureConfig() { }
}
