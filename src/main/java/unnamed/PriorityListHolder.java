/*
 * Keeps one lazily created instance whose constructor ignores its arguments; getPriorityList
 * forwards a category to WallpaperRepository's singleton with false, ignoring the context.
 */
package unnamed;

import android.content.Context;

import com.talmenix.zedge.wallpaper.maker.themes.WallpaperApplication;

import java.util.List;

public class PriorityListHolder {
    private static PriorityListHolder instance;

    private PriorityListHolder(Context context, WallpaperApplication application) {

    }

    public static PriorityListHolder initInstance(Context context, WallpaperApplication application) {

        // Later calls return the first instance, and their arguments are not used.
        if (instance != null) {
            return instance;
        }
        instance = new PriorityListHolder(context, application);
        return instance;
    }


    public List<String> getPriorityList(Context activityContext, String theme_category) {
        WallpaperRepository repository = WallpaperRepository.getInstance();
        return repository.getPriorityList(theme_category, false);
    }


}
