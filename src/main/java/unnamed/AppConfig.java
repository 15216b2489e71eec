/*
 * Gathers the separate ad, locker, placement, template, feature, interstitial, style and splash
 * configs into one serializable object. Every field starts null until assigned.
 */
package unnamed;

import java.io.Serializable;

public class AppConfig implements Serializable {

    public AdIdsConfig adIds;

    public AdFrequencyConfig displayConfig;
    public AdLoadConfig loadConfig;

    public GlobalAdConfig globalConfig;

    public LockerSettings lockerSettings;

    public AdPlacementMap placements;

    public AdTemplateMap adTemplates;

    public FeatureConfig featureConfig;
    public InterstitialConfig interstitialConfig;
    public StyleConfig styleConfig;
    public ServerConfig splashConfig;

    public AppConfig() {
    }
}
