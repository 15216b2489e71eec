package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * An ad template of AdTemplateMap: the AdMob banner units and the AdMob native units a slot picks
 * from at random (WallpaperUtils.getAdmobBannerRandomAdId / getAdmobNativeRandomAdId).
 */
public class StringListPair implements Serializable {
    public List<String> bannerIds;
    public List<String> nativeIds;
}
