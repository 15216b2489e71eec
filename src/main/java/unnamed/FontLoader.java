package unnamed;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

/**
 * Loads the app's icon font from the assets once at start (WallpaperApplication.onCreate).
 */
public class FontLoader {
    private static Typeface iconFont;

    /**
     * A missing or broken font asset is logged and leaves the default typeface in place, so the
     * app still starts.
     */
    public static void init(AssetManager assets, String fontPath) {
        try {
            iconFont = Typeface.createFromAsset(assets, fontPath);
        } catch (RuntimeException e) {
            Log.w("FontLoader", "font asset not loaded: " + fontPath, e);
            iconFont = Typeface.DEFAULT;
        }
    }
}
