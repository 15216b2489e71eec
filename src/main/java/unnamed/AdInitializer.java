package unnamed;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Starts the Facebook Audience Network SDK once, in the main process (WallpaperApplication.onCreate);
 * AdMob is started next to it with MobileAds.initialize.
 */
public class AdInitializer {

    public static void init(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!AudienceNetworkAds.isInitialized(appContext)) {
            AudienceNetworkAds.initialize(appContext);
        }
    }
}
