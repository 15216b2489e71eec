package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The local-stat preferences file (e.g. "today_refresh_times"), kept apart from the settings and
 * stat files.
 */
public class LocalStatPrefs {

    public static SharedPreferences getLocalStatShared(Context context) {
        return context.getSharedPreferences("local_stat", Context.MODE_PRIVATE);
    }
}
