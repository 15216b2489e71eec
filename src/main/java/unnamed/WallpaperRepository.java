package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the screens get the ad network order of a placement (SPLASH_AD, MAIN_PAGE,
 * SCREEN_LOCK_AD, ...), through PriorityListHolder.
 */
public class WallpaperRepository {
    private static WallpaperRepository instance;

    public static WallpaperRepository getInstance() {
        if (instance == null) {
            synchronized (WallpaperRepository.class) {
                if (instance == null) {
                    instance = new WallpaperRepository();
                }
            }
        }
        return instance;
    }

    /**
     * A copy of the placement's order, which the caller may change; empty when the server gave
     * none, so the caller's own default applies. refresh rebuilds the table from the config first.
     */
    public List<String> getPriorityList(String placement, boolean refresh) {
        List<String> list = AdPriorityManager2.getInstance().getAdPriorityData(refresh).get(placement);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }
}
