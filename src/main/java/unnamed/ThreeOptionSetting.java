package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * A placement of AdPlacementMap: the order the ad networks are tried in ("admob", "facebook",
 * "admob_interstitial", "admob_banner") and the click blocking after a banner or a native ad.
 */
public class ThreeOptionSetting implements Serializable {
    public List<String> priority;
    public ClickDelay bannerBlock;
    public ClickDelay nativeBlock;
}
